import javax.swing.SwingUtilities;

/**
 * A background task for the toolbar.s Open button: opens a network file (as File > Open).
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
            // Queued, so the stage may switch to 2 after openFile() below has already started.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Controller.getOwner(owner).app.setMenuState(2);
                    } catch (Exception e) {
                        try {
                            Controller.getOwner(owner).app.isExporting = false;
                            new ErrorReporter(e, Controller.getOwner(owner).app);
                            Controller.getOwner(owner).app.setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The file is opened on the background thread, not on the Swing event thread.
            Controller.getOwner(owner).app.fileSaver.openFile();

            // Queued after the stage-2 update, so the event thread applies it afterwards and the
            // stage ends at 0.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Controller.getOwner(owner).app.setMenuState(0);
                    } catch (Exception e) {
                        try {
                            Controller.getOwner(owner).app.isExporting = false;
                            new ErrorReporter(e, Controller.getOwner(owner).app);
                            Controller.getOwner(owner).app.setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The drawing flag is cleared here without waiting for the queued stage reset.
            Controller.getOwner(owner).app.isExporting = false;

            return null;
        } catch (Exception e) {
            try {
                // Errors thrown on this thread clear the flag and reset the stage just as the
                // event-thread handlers do.
                Controller.getOwner(owner).app.isExporting = false;
                new ErrorReporter(e, Controller.getOwner(owner).app);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            Controller.getOwner(owner).app.setMenuState(0);
                        } catch (Exception e3) {
                        }
                    }
                });
            } catch (Exception e2) {
            }
            return null;
        }
    }//compute

	/** the controller that owns this task */	private final Controller owner;

}
