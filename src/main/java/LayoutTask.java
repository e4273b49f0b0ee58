import javax.swing.SwingUtilities;

/**
 *  A background task for drawing the network in the graph view.
 */

public class LayoutTask extends BackgroundTask { 
 /**public: calls BackgroundTask(); for construction
 pre: none
 post: none
 @param owner    the run listener that owns this task
 @param main     the Main to which this task belongs */
	 public LayoutTask(RunListener owner, Main main) {
	 	super(main);
	 	this.owner = owner;
	 }//LayoutTask
 /**public: executes the background task
 pre: none
 post: none
 @return result    null */
    	public Object compute() {
            try {
                // The graph view is reset on the background thread before the progress label is
                // changed.
                NetworkWorkspace.getWorkspace(RunListener.getOwner(owner)).window.graphView.reset();
                // Waits for the label update so the text is showing before the view is disabled.
                SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.networkModel.progressView.progressLabel.setText("Progress: \n\nDrawing the Network");

                            } catch (Exception e) {
                                try {
                                    NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.drawing = false;
                                    new ErrorReporter(e, NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window);
                                    NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.setStage(0);
                                } catch (Exception e2) {
                                }
                            }
                        }
                    });
                // The view stays disabled until the queued finishStage below runs.
                NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.graphView.setEnabled(false);

                

                // finishStage is queued on the event thread, and a failure there aborts the window
                // and reports the error.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.finishStage();
                            } catch (Exception e) {
                                try {
                                    NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.abort();
                                    new ErrorReporter(e, NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window);
                                } catch (Exception e2) {
                                }
                            }
                        }
                    });

                // The drawing flag is cleared here, possibly before the queued finishStage has
                // run.
                NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.drawing = false;
                return null;
            } catch (Exception e) {
                try {
                    // Failures on this thread abort the window rather than only resetting the
                    // stage.
                    NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window.abort();
                    new ErrorReporter(e, NetworkWorkspace.getWorkspace(RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this))).window);
                } catch (Exception e2) {
                }
                return null;
            }
        }//compute

	/** the run listener that owns this task */	private final RunListener owner;
	 public static RunListener getOwner(LayoutTask task) { return task.owner; }

}
