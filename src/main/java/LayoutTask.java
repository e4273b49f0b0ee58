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
                // The concentric layout runs on the background thread before the progress label is
                // changed.
                RunListener.getOwner(owner).getWindow().main.graphPanel.concentricCirclesLayout();
                // Waits for the label update so the text is showing before the network is drawn.
                SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");

                            } catch (Exception e) {
                                try {
                                    RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.isExporting = false;
                                    new ErrorReporter(e, RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main);
                                    RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.setMenuState(0);
                                } catch (Exception e2) {
                                }
                            }
                        }
                    });
                // The network is redrawn before the queued disposeProgressDialog below runs.
                RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.graphPanel.drawNetwork(false);

                

                // disposeProgressDialog is queued on the event thread, and a failure there aborts the window
                // and reports the error.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.disposeProgressDialog();
                            } catch (Exception e) {
                                try {
                                    RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.closeProgressDialog();
                                    new ErrorReporter(e, RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main);
                                } catch (Exception e2) {
                                }
                            }
                        }
                    });

                // The busy flag is cleared here, possibly before the queued disposeProgressDialog has
                // run.
                RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.isExporting = false;
                return null;
            } catch (Exception e) {
                try {
                    // Failures on this thread abort the window rather than only resetting the
                    // stage.
                    RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main.closeProgressDialog();
                    new ErrorReporter(e, RunListener.getOwner(LayoutTask.getOwner(LayoutTask.this)).getWindow().main);
                } catch (Exception e2) {
                }
                return null;
            }
        }//compute

	/** the run listener that owns this task */	private final RunListener owner;
	 public static RunListener getOwner(LayoutTask task) { return task.owner; }

}
