import javax.swing.SwingUtilities;

/**
 *   A background task that prepares the progress panel of the network window.
 *   
 */

public class DrawTask extends BackgroundTask { 
 /**public: calls BackgroundTask(); for construction
 pre: none
 post: none
 @param owner    the network display window that owns this task
 @param main    the Main to which this BackgroundTask belongs */
	 public DrawTask(MainApp owner, Main main) {
        super (main);
        this.owner = owner;
	 }//DrawTask
 /**public: executes the background task
 pre: none
 post: none
 @return result    null*/
	 public Object compute() {
        try {
            // Stage 2 is queued, so the event thread applies it while prepare() runs here.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        MainApp.getMain(owner).setStage(2);
                    } catch (Exception e) {
                        try {
                            MainApp.getMain(owner).drawing = false;
                            new ErrorReporter(e, MainApp.getMain(owner).networkWindow);
                            MainApp.getMain(owner).setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });



            // The progress panel is prepared on the background thread, between the two queued
            // stage updates.
            MainApp.getMain(owner).networkWindow.progressPanel.prepare();

            // Stage 0 and finishStage are queued behind stage 2 so they apply afterwards; a
            // failure there aborts the window.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        MainApp.getMain(owner).setStage(0);
                        MainApp.getMain(owner).networkWindow.finishStage();
                    } catch (Exception e) {
                        try {
                            MainApp.getMain(owner).networkWindow.abort();
                            new ErrorReporter(e, MainApp.getMain(owner).networkWindow);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The drawing flag is cleared before the queued finishStage has necessarily run.
            MainApp.getMain(owner).drawing = false;
            return null;
        } catch (Exception e) {
            // Failures on this thread clear the flag and reset the stage instead of aborting the
            // window.
            try {
                MainApp.getMain(owner).drawing = false;
                new ErrorReporter(e, MainApp.getMain(owner).networkWindow);
                MainApp.getMain(owner).setStage(0);
            } catch (Exception e2) {
            }
        }
        return null;
    }//compute

	/** the network display window that owns this task */	private final MainApp owner;
	 public static MainApp getOwner(DrawTask task) { return task.owner; }

}
