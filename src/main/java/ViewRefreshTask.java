import javax.swing.SwingUtilities;

/**
 * Reopens the network file off the Swing thread, disabling the menus until it finishes.
 */
public class ViewRefreshTask extends BackgroundTask {

    private final ViewRefreshAction owner;

    public ViewRefreshTask(ViewRefreshAction owner, Main Main) {
        super(Main);
        this.owner = owner;
    }

    public Object compute() {

        try {
            // Menu state 2 is set while the file is loading; the queued call may run after loading
            // begins.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        ViewRefreshAction.getMain(owner).setMenuState(2);
                    } catch (Exception e) {
                        try {
                            ViewRefreshAction.getMain(owner).isExporting = false;
                            new ErrorReporter(e, ViewRefreshAction.getMain(owner).mainWindow);
                            ViewRefreshAction.getMain(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });
            // Runs on the thread that calls compute, not in the event queue.
            ViewRefreshAction.getMain(owner).openNetworkFile();

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        ViewRefreshAction.getMain(owner).setMenuState(0);
                    } catch (Exception e) {
                        try {
                            ViewRefreshAction.getMain(owner).isExporting = false;
                            new ErrorReporter(e, ViewRefreshAction.getMain(owner).mainWindow);
                            ViewRefreshAction.getMain(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });

            // Cleared before the queued menu reset may have run.
            ViewRefreshAction.getMain(owner).isExporting = false;

        } catch (Exception e) {
            // On failure the flag and menu state are reset directly, and reporting errors are
            // swallowed.
            try {
                ViewRefreshAction.getMain(owner).isExporting = false;
                new ErrorReporter(e, ViewRefreshAction.getMain(owner).mainWindow);
                ViewRefreshAction.getMain(owner).setMenuState(0);
            } catch (Exception err) {
            }
        }
        return null;

    }
}
