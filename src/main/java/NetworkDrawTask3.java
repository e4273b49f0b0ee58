import javax.swing.SwingUtilities;

/**
 * Builds and draws the network outside the event queue, posting menu and progress updates to the
 * Swing thread.
 */
public class NetworkDrawTask3 extends BackgroundTask {

  private final NetworkLoadAction owner;
  
  public NetworkDrawTask3(NetworkLoadAction owner, Main Main) {
    super(Main);
    this.owner = owner;
  }
  
  public Object compute() {
    try {
      // Queued, not waited on, so hiding the menu may happen after buildNetwork has started.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            NetworkLoadAction.getMain(owner).contextMenu.setVisible(false);
            NetworkLoadAction.getMain(owner).mainWindow.setMenuState(2);
          } catch (Exception e) {
            try {
              NetworkLoadAction.getMain(owner).mainWindow.isExporting = false;
              new ErrorReporter(e, NetworkLoadAction.getMain(owner).mainWindow);
              NetworkLoadAction.getMain(owner).mainWindow.setMenuState(0);
            } catch (Exception err) {}
          }
        }
      });

      NetworkLoadAction.getMain(owner).graphPanel.buildNetwork();

      // invokeAndWait blocks until the progress text is painted, so it appears before drawing
      // starts; it throws if compute runs on the event dispatch thread.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            NetworkLoadAction.getMain(owner).mainWindow.colourManager.progressDialog.progressLabel.setText("Progress: \n\nDrawing the Network");
            NetworkLoadAction.getMain(owner).mainWindow.colourManager.progressDialog.progressPanel.revalidate();
            // update with getGraphics paints at once instead of waiting for a queued repaint.
            NetworkLoadAction.getMain(owner).mainWindow.colourManager.progressDialog.update(NetworkLoadAction.getMain(owner).mainWindow.colourManager.progressDialog.getGraphics());
            NetworkLoadAction.getMain(owner).mainWindow.colourManager.progressDialog.progressPanel.update(NetworkLoadAction.getMain(owner).mainWindow.colourManager.progressDialog.progressPanel.getGraphics());
          } catch (Exception e) {
            try {
              NetworkLoadAction.getMain(owner).mainWindow.isExporting = false;
              new ErrorReporter(e, NetworkLoadAction.getMain(owner).mainWindow);
              NetworkLoadAction.getMain(owner).mainWindow.setMenuState(0);
            } catch (Exception err) {}
          }
        }
      });

      NetworkLoadAction.getMain(owner).graphPanel.drawNetwork(false);

      // Menu state 0 and disposing the progress dialog happen only after drawNetwork returns.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            NetworkLoadAction.getMain(owner).mainWindow.setMenuState(0);
            NetworkLoadAction.getMain(owner).mainWindow.disposeProgressDialog();
          } catch (Exception e) {
            try {
              NetworkLoadAction.getMain(owner).mainWindow.isExporting = false;
              new ErrorReporter(e, NetworkLoadAction.getMain(owner).mainWindow);
              NetworkLoadAction.getMain(owner).mainWindow.setMenuState(0);
              NetworkLoadAction.getMain(owner).mainWindow.parentFrame.show();
            } catch (Exception err) {}
          }
        }
      });

      // Cleared on this thread, so it can be false before the queued reset above has run.
      NetworkLoadAction.getMain(owner).isExporting = false;
    } catch (Exception err) {
      try {
        NetworkLoadAction.getMain(owner).mainWindow.closeProgressDialog();
        new ErrorReporter(err, NetworkLoadAction.getMain(owner).mainWindow);
      } catch (Exception er) {}
    }
    return null;
  }
}
