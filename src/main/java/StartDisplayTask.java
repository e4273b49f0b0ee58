/*
 * Saves the network on the calling thread while the menus show state 2, then queues a return to
 * state 0 and the disposal of the progress dialog. Both menu updates are posted with invokeLater,
 * so only their order relative to each other is fixed. isExporting is cleared on both success and
 * failure. The failure path also queues state 0, then closes the progress dialog and opens an
 * ErrorReporter. Errors raised while reporting are dropped, and compute returns null on both
 * paths.
 */
import javax.swing.SwingUtilities;

public class StartDisplayTask extends BackgroundTask {

    private final DisplayWindow window;

    public StartDisplayTask(DisplayWindow window, Main main) {
        super(main);

        this.window = window;
    }

    public Object compute() {

        try {

            // Queued, not awaited: the status-2 update and the status-0 update below keep their
            // order on the event thread, but saveNetwork(false) may run before either.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        DisplayWindow.getOwner(window).app.setMenuState(
                            2
                        );

                    } catch (Exception e) {

                        try {

                            DisplayWindow.getOwner(window).app.closeProgressDialog();
                            new ErrorReporter(e, DisplayWindow.getOwner(window).app);

                        } catch (Exception e2) {}
                    }
                }
            });

            // If this throws, the second invokeLater is never queued, so the return to state 0
            // comes from the catch block instead.
            DisplayWindow.getOwner(window).app.fileSaver.saveNetwork(false);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        DisplayWindow.getOwner(window).app.setMenuState(
                            0
                        );
                        // On success the dialog is disposed; the error paths call
                        // closeProgressDialog instead.
                        DisplayWindow.getOwner(window).app.disposeProgressDialog();

                    } catch (Exception e) {

                        try {

                            DisplayWindow.getOwner(window).app.closeProgressDialog();
                            new ErrorReporter(e, DisplayWindow.getOwner(window).app);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Cleared here on success; an exception reaching the outer catch clears busy
            // and this flag there.
            DisplayWindow.getOwner(window).app.isExporting = false;

            return null;

        } catch (Exception e) {

            try {

                DisplayWindow.getOwner(window).app.isExporting = false;
                // This is posted rather than run directly, so setMenuState stays on the event
                // thread even though the flag above is set on the calling thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            DisplayWindow.getOwner(window).app.setMenuState(
                                0
                            );
                        } catch (Exception e3) {}
                    }
                });
                DisplayWindow.getOwner(window).app.closeProgressDialog();
                new ErrorReporter(e, DisplayWindow.getOwner(window).app);

            } catch (Exception e2) {}

            return null;
        }
    }
}
