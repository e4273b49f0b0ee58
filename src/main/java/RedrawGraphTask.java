/*
 * Recomputes a dual-ring layout and redraws the graph on a background thread, passing UI updates
 * to the Swing event thread. Menu state 2 is queued and the layout runs here. invokeAndWait then
 * holds drawing until the progress text is set, and after drawing a menu reset and disposal of the
 * progress dialog are queued.
 */
import javax.swing.SwingUtilities;

public class RedrawGraphTask extends BackgroundTask {

	private final CommandListener111 owner;

	public RedrawGraphTask(CommandListener111 owner, Main app) {
		super(app);
		this.owner = owner;
	}

	public Object compute() {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOuter().mainWindow.setMenuState(2);
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.closeProgressDialog();
							new ErrorReporter(e, owner.getOuter().mainWindow);
						} catch (Exception e2) {}
					}	
				}
			});
			// Passes false where DrawNetworkTask3 passes true; apart from this, the two tasks
			// differ only in their outer catch.
			owner.getOuter().graphPanel.dualRingLayout(false);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						owner.getOuter().mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.isExporting = false;
							new ErrorReporter(e, owner.getOuter().mainWindow);
							owner.getOuter().mainWindow.setMenuState(0);
						} catch (Exception e2) {}					}
				}
			});
			owner.getOuter().graphPanel.drawNetwork(false);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOuter().mainWindow.setMenuState(0);
						owner.getOuter().mainWindow.disposeProgressDialog();
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.closeProgressDialog();
							new ErrorReporter(e, owner.getOuter().mainWindow);
						} catch (Exception e2) {}
					}
				}
			});
			// Reached only when every step above succeeded; queued steps may still be pending.
			owner.getOuter().mainWindow.isExporting = false;
		} catch (Exception e) {
			// On this path the progress dialog is closed, which clears isExporting, and the menu
			// reset is queued after the queued menu state 2.
			try {
				// The menu reset is queued before the dialog is closed and the error is reported.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							owner.getOuter().mainWindow.setMenuState(0);
						} catch (Exception e2) {}
					}
				});
				owner.getOuter().mainWindow.closeProgressDialog();
				new ErrorReporter(e, owner.getOuter().mainWindow);
			} catch (Exception e2) {}
		}
		return null;
	}

}
