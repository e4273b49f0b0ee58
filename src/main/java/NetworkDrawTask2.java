/*
 * Background task that lays the network out as a single circle and then draws it. The two heavy
 * steps run on the task's own thread, and short UI steps go to the Swing event thread between
 * them. The order is: queue hiding the context menu and setting menu state 2, run the layout, wait
 * until the progress text is shown, draw, and then queue the redraw, reset the menu to state 0 and
 * dispose the progress dialog. The inner runnables reach the listener through the static getOwner
 * accessor.
 */
import javax.swing.SwingUtilities;

public class NetworkDrawTask2 extends BackgroundTask {
    private final CommandListener39 owner;
    
    public NetworkDrawTask2(CommandListener39 task,Main main) {
        super(main);
        owner = task;
    }
    
    public Object compute() {
        try {
            // Queued without waiting, so the layout below may start before the context menu is
            // hidden and menu state 2 is applied.
            SwingUtilities.invokeLater(
                new Runnable() {
                    private final NetworkDrawTask2 outer;
                    {
                        outer = NetworkDrawTask2.this;
                    }
                    public void run() {
                        try {
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).contextMenu.setVisible(false);
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).setMenuState(2);
                        }
                        catch (Exception e) {
                            try {
                                // A failure in this UI step clears the export flag, reports the
                                // error and returns the menu to state 0; the layout still goes
                                // ahead.
                                CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.isExporting = false;
                                  new        ErrorReporter(e,CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow);
                                  CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.setMenuState(0);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            // Runs on compute's thread, not the event thread; an exception here skips to the outer
            // catch, so neither the draw nor the final UI step is queued.
            CommandListener39.getOuter(owner).graphPanel.oneCircleLayout();
            
            // invokeAndWait blocks until the progress text is set, so the message is up before
            // drawing starts.
            SwingUtilities.invokeAndWait(
                new Runnable() {
                    private final NetworkDrawTask2 outer;
                         {
                        outer = NetworkDrawTask2.this;
                    }
                    public void run() {
                        try {
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
                        }
                        catch (Exception e) {
                            try {
                                CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.isExporting = false;
                                    new        ErrorReporter(e,CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow);
                                    CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.setMenuState(0);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            
            // Drawing also runs on this thread; false is passed through unchanged.
            CommandListener39.getOuter(owner).graphPanel.drawNetwork(false);
            
            SwingUtilities.invokeLater(
                new Runnable() {
                    
                    private final NetworkDrawTask2 outer;
                         {
                        outer = NetworkDrawTask2.this;
                    }
                    // Redraws and resets the menu before disposing the progress dialog. If any
                    // step fails, the dialog is closed instead and the error reported.
                    public void run() {
                        try {
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.graphPanel.redraw();
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.setMenuState(0);
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.colourManager.progressDialog.progressBar.setVisible(true);
                            CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.disposeProgressDialog();
                        }
                        catch (Exception e) {
                            try {
                                CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.closeProgressDialog();
                                  new        ErrorReporter(e,CommandListener39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            // Cleared right after the final runnable is queued, so it can be false before that
            // runnable has run.
            CommandListener39.getOuter(owner).isExporting = false;
        }
        catch (Exception e) {
            // On failure the progress dialog is closed and the error reported. The menu reset is
            // queued too, so it follows the queued menu state 2 even when this fails first.
            try {
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            try {
                                CommandListener39.getOuter(owner).mainWindow.setMenuState(0);
                            }
                            catch (Exception e2) {
                            }
                        }
                    }
                );
                // The dialog is closed and the error reported here on compute's thread; an
                // exception from either is swallowed.
                CommandListener39.getOuter(owner).mainWindow.closeProgressDialog();
                  new        ErrorReporter(e,CommandListener39.getOuter(owner).mainWindow);
            }
            catch (Exception e1) {
            }
        }
        // The task produces no result value.
        return null;
    }
    
    public static CommandListener39 getOwner(NetworkDrawTask2 task) {
        return task.owner;
    }
}
