import javax.swing.SwingUtilities;

/**
 * Prepares and draws the network off the event thread, handing every widget update to the event
 * thread.
 */
public class NetworkDrawTask2 extends BackgroundTask {
    private final Main$39 owner;
    
    public NetworkDrawTask2(Main$39 task,Main main) {
        super(main);
        owner = task;
    }
    
    public Object compute() {
        try {
            // Queued without waiting, so prepareNetwork may start before the context menu is
            // hidden and menu state 2 is set.
            SwingUtilities.invokeLater(
                new Runnable() {
                    private final NetworkDrawTask2 outer;
                    {
                        outer = NetworkDrawTask2.this;
                    }
                    public void run() {
                        try {
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).contextMenu.setVisible(false);
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).setMenuState(2);
                        }
                        catch (Exception e) {
                            try {
                                Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.isExporting = false;
                                  new        ErrorReporter(e,Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow);
                                  Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.setMenuState(0);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            Main$39.getOuter(owner).graphPanel.prepareNetwork();
            
            // invokeAndWait makes sure the progress label reads "Drawing the Network" before
            // drawNetwork starts.
            SwingUtilities.invokeAndWait(
                new Runnable() {
                    private final NetworkDrawTask2 outer;
                         {
                        outer = NetworkDrawTask2.this;
                    }
                    public void run() {
                        try {
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.colourManager.progressDialog.progressLabel.setText("Progress: \n\nDrawing the Network");
                        }
                        catch (Exception e) {
                            try {
                                Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.isExporting = false;
                                    new        ErrorReporter(e,Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow);
                                    Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.setMenuState(0);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            
            Main$39.getOuter(owner).graphPanel.drawNetwork(false);
            
            // Queued without waiting, so finishing, menu state 0 and closing the progress dialog
            // run after compute has moved on.
            SwingUtilities.invokeLater(
                new Runnable() {
                    
                    private final NetworkDrawTask2 outer;
                         {
                        outer = NetworkDrawTask2.this;
                    }
                    public void run() {
                        try {
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.graphPanel.finishDrawing();
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.setMenuState(0);
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.colourManager.progressDialog.progressFrame.setVisible(true);
                            Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.disposeProgressDialog();
                        }
                        catch (Exception e) {
                            try {
                                Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow.closeProgressDialog();
                                  new        ErrorReporter(e,Main$39.getOuter(NetworkDrawTask2.getOwner(outer)).mainWindow);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            // This can run before the queued finishing steps have executed.
            Main$39.getOuter(owner).isExporting = false;
        }
        catch (Exception e) {
            // On failure the progress dialog is closed and the error reported. The menu state is
            // left unchanged here.
            try {
                Main$39.getOuter(owner).mainWindow.closeProgressDialog();
                  new        ErrorReporter(e,Main$39.getOuter(owner).mainWindow);
            }
            catch (Exception e1) {
            }
        }
        return null;
    }
    
    public static Main$39 getOwner(NetworkDrawTask2 task) {
        return task.owner;
    }
}
