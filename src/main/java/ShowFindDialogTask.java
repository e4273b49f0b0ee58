/*
 * Queues menu state 2, has importDialog generate its report on the worker thread, then queues menu
 * state 0 and clears isExporting. All access to the program goes through
 * FindDialogHost.getOuter(owner). When a step throws, the error is reported against its
 * mainWindow, isExporting is cleared and menu state 0 is restored, whether the failure is on the
 * event thread or the worker.
 */
import javax.swing.SwingUtilities;

/**
 * Builds and shows the report of the selected nodes off the Swing thread, disabling the menus until it
 * finishes.
 */
public class ShowFindDialogTask extends BackgroundTask {

    private final FindDialogHost owner;

    public ShowFindDialogTask(FindDialogHost owner, Main Main) {
        super(Main);
        this.owner = owner;
    }

    public Object compute() {

        try {
            // Menu state 2 is set while the report is built; the queued call may run after the report
            // has begun.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        FindDialogHost.getOuter(owner).setMenuState(2);
                    } catch (Exception e) {
                        try {
                            FindDialogHost.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, FindDialogHost.getOuter(owner).mainWindow);
                            FindDialogHost.getOuter(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });
            // Runs on the worker thread while the menus are disabled; if it throws, the outer
            // catch reports the error and restores the menus.
            FindDialogHost.getOuter(owner).importDialog.generateReport();

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        FindDialogHost.getOuter(owner).setMenuState(0);
                    } catch (Exception e) {
                        try {
                            FindDialogHost.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, FindDialogHost.getOuter(owner).mainWindow);
                            FindDialogHost.getOuter(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });

            // Cleared right after menu state 0 is queued, so it may be false while the menus are
            // still disabled.
            FindDialogHost.getOuter(owner).isExporting = false;

        } catch (Exception e) {
            try {
                FindDialogHost.getOuter(owner).isExporting = false;
                new ErrorReporter(e, FindDialogHost.getOuter(owner).mainWindow);
                FindDialogHost.getOuter(owner).setMenuState(0);
            } catch (Exception err) {
            }
        }
        // compute returns null on success and on failure alike; the outcome shows only through the
        // dialogs, the menu state and isExporting.
        return null;

    }
}
