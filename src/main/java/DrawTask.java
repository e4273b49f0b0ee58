import javax.swing.SwingUtilities;

/**
 *   A background task that exports the graph (File > Export).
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
            // Stage 2 is queued, so the event thread applies it while export() runs here.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        MainApp.getOuter(owner).setMenuState(2);
                    } catch (Exception e) {
                        try {
                            MainApp.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, MainApp.getOuter(owner).mainWindow);
                            MainApp.getOuter(owner).setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });



            // The graph is exported on the background thread, between the two queued
            // stage updates.
            MainApp.getOuter(owner).fileSaver.export();

            // Stage 0 and the dialog disposal are queued behind stage 2 so they apply afterwards; a
            // failure there aborts the window.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        MainApp.getOuter(owner).setMenuState(0);
                        MainApp.getOuter(owner).mainWindow.disposeProgressDialog();
                    } catch (Exception e) {
                        try {
                            MainApp.getOuter(owner).mainWindow.closeProgressDialog();
                            new ErrorReporter(e, MainApp.getOuter(owner).mainWindow);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The drawing flag is cleared before the queued disposal has necessarily run.
            MainApp.getOuter(owner).isExporting = false;
            return null;
        } catch (Exception e) {
            // Failures on this thread clear the flag and reset the stage instead of closing the
            // window.
            try {
                MainApp.getOuter(owner).isExporting = false;
                new ErrorReporter(e, MainApp.getOuter(owner).mainWindow);
                MainApp.getOuter(owner).setMenuState(0);
            } catch (Exception e2) {
            }
        }
        return null;
    }//compute

	/** the network display window that owns this task */	private final MainApp owner;
	 public static MainApp getOwner(DrawTask task) { return task.owner; }

}
