/*
 * Runs a spokes layout and a full network draw in compute on the calling thread, posting the UI
 * changes around them to the Swing event thread. The progress update uses invokeAndWait so the
 * message is painted before drawing starts. Every posted UI step reports its own errors, resets
 * the menu state to 0 and clears the main window's isExporting flag.
 */
import javax.swing.SwingUtilities;

public class NetworkDrawTask3 extends BackgroundTask {

  private final CommandListener30 owner;
  
  public NetworkDrawTask3(CommandListener30 owner, Main Main) {
    super(Main);
    this.owner = owner;
  }
  
  public Object compute() {
    try {
      // Queued, not awaited, so hiding the context menu and menu state 2 may take effect after
      // spokesLayout has begun.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            CommandListener30.getOuter(owner).contextMenu.setVisible(false);
            CommandListener30.getOuter(owner).mainWindow.setMenuState(2);
          } catch (Exception e) {
            try {
              CommandListener30.getOuter(owner).mainWindow.isExporting = false;
              new ErrorReporter(e, CommandListener30.getOuter(owner).mainWindow);
              CommandListener30.getOuter(owner).mainWindow.setMenuState(0);
            } catch (Exception err) {}
          }
        }
      });

      CommandListener30.getOuter(owner).graphPanel.spokesLayout(true);

      // Blocks until the text is set and painted; update with the dialog's Graphics and
      // paintImmediately force a synchronous repaint instead of waiting on the repaint queue.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            CommandListener30.getOuter(owner).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
            CommandListener30.getOuter(owner).mainWindow.colourManager.progressDialog.scrollPane.revalidate();
            CommandListener30.getOuter(owner).mainWindow.colourManager.progressDialog.update(CommandListener30.getOuter(owner).mainWindow.colourManager.progressDialog.getGraphics());
            CommandListener30.getOuter(owner).mainWindow.colourManager.progressDialog.scrollPane.paintImmediately(CommandListener30.getOuter(owner).mainWindow.colourManager.progressDialog.scrollPane.getVisibleRect());
          } catch (Exception e) {
            try {
              CommandListener30.getOuter(owner).mainWindow.isExporting = false;
              new ErrorReporter(e, CommandListener30.getOuter(owner).mainWindow);
              CommandListener30.getOuter(owner).mainWindow.setMenuState(0);
            } catch (Exception err) {}
          }
        }
      });

      CommandListener30.getOuter(owner).graphPanel.drawNetwork(false);

      // Also queued, so this menu reset and the progress dialog disposal can run after isExporting
      // below has been cleared and compute has returned.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            CommandListener30.getOuter(owner).mainWindow.setMenuState(0);
            CommandListener30.getOuter(owner).mainWindow.disposeProgressDialog();
          } catch (Exception e) {
            try {
              CommandListener30.getOuter(owner).mainWindow.isExporting = false;
              new ErrorReporter(e, CommandListener30.getOuter(owner).mainWindow);
              CommandListener30.getOuter(owner).mainWindow.setMenuState(0);
              CommandListener30.getOuter(owner).mainWindow.parentFrame.show();
            } catch (Exception err) {}
          }
        }
      });

      CommandListener30.getOuter(owner).isExporting = false;
    } catch (Exception err) {
      // A failure in layout or drawing closes the progress dialog and reports the error; compute
      // returns null either way.
      try {
        CommandListener30.getOuter(owner).mainWindow.closeProgressDialog();
        new ErrorReporter(err, CommandListener30.getOuter(owner).mainWindow);
      } catch (Exception er) {}
    }
    return null;
  }
}
