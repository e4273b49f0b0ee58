import javax.swing.SwingUtilities;

/**
 * A background task that clears the progress panel of the controller's window.
 */

public class ArrangeTask extends BackgroundTask {
 /**public: calls BackgroundTask(); for construction
 pre: main != null
 post: none
 @param owner    the controller that owns this task
 @param main     the Main object that owns this task */
	 public ArrangeTask(Controller owner, Main main) {
	 	super(main);
	 	this.owner = owner;
	 }//ArrangeTask
 /**public: executes the background task
 pre: none
 post: none
 @return result    null */
	 public Object compute() {
        try {
            // Queued, so the stage may switch to 2 after clear() below has already started.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Controller.getOuter(owner).window.setStage(2);
                    } catch (Exception e) {
                        try {
                            Controller.getOuter(owner).window.drawing = false;
                            new ErrorReporter(e, Controller.getOuter(owner).window);
                            Controller.getOuter(owner).window.setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The panel is cleared on the background thread, not on the Swing event thread.
            Controller.getOuter(owner).window.progressPanel.clear();

            // Queued after the stage-2 update, so the event thread applies it afterwards and the
            // stage ends at 0.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Controller.getOuter(owner).window.setStage(0);
                    } catch (Exception e) {
                        try {
                            Controller.getOuter(owner).window.drawing = false;
                            new ErrorReporter(e, Controller.getOuter(owner).window);
                            Controller.getOuter(owner).window.setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The drawing flag is cleared here without waiting for the queued stage reset.
            Controller.getOuter(owner).window.drawing = false;

            return null;
        } catch (Exception e) {
            try {
                // Errors thrown on this thread clear the flag and reset the stage just as the
                // event-thread handlers do.
                Controller.getOuter(owner).window.drawing = false;
                new ErrorReporter(e, Controller.getOuter(owner).window);
                Controller.getOuter(owner).window.setStage(0);
            } catch (Exception e2) {
            }
            return null;
        }
    }//compute

	/** the controller that owns this task */	private final Controller owner;

}
