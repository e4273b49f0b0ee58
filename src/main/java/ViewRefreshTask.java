/*
 * Opens a network file through the owning command listener's outer object, posting menu state 2 to
 * the Swing event thread before the load and state 0 after it. Errors in either posted step, or in
 * the load itself, are reported and leave the menus at state 0 with isExporting cleared.
 */
import javax.swing.SwingUtilities;

/**
 * Adds a chosen file to the open network off the Swing thread, disabling the menus until it finishes.
 */
public class ViewRefreshTask extends BackgroundTask {

    private final CommandListener5 owner;

    public ViewRefreshTask(CommandListener5 owner, Main Main) {
        super(Main);
        this.owner = owner;
    }

    public Object compute() {

        try {
            // Posted with invokeLater and not awaited, so openNetworkFile may start before the
            // menus show state 2.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        CommandListener5.getOuter(owner).setMenuState(2);
                    } catch (Exception e) {
                        try {
                            CommandListener5.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, CommandListener5.getOuter(owner).mainWindow);
                            CommandListener5.getOuter(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });
            CommandListener5.getOuter(owner).openNetworkFile();

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        CommandListener5.getOuter(owner).setMenuState(0);
                    } catch (Exception e) {
                        try {
                            CommandListener5.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, CommandListener5.getOuter(owner).mainWindow);
                            CommandListener5.getOuter(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });

            // Cleared on the calling thread, possibly before the queued menu reset has run.
            CommandListener5.getOuter(owner).isExporting = false;

        } catch (Exception e) {
            try {
                CommandListener5.getOuter(owner).isExporting = false;
                new ErrorReporter(e, CommandListener5.getOuter(owner).mainWindow);
                CommandListener5.getOuter(owner).setMenuState(0);
            } catch (Exception err) {
            }
        }
        // Returns null on both success and failure.
        return null;

    }
}
