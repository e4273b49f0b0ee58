/*
 * Lays out the graph as a dual ring and draws it on a background thread, passing UI work to the
 * Swing event thread. Menu state 2 is queued first and the layout is computed here. Then
 * invokeAndWait blocks until the progress text is set, so the text shows before drawing starts.
 * After drawing, a return to menu state 0 and disposal of the progress dialog are queued.
 */
import javax.swing.SwingUtilities;

public class DrawNetworkTask3 extends BackgroundTask {

	private final CommandListener109 owner;

	public DrawNetworkTask3(CommandListener109 owner, Main app) {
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
			owner.getOuter().graphPanel.dualRingLayout(true);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						owner.getOuter().mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.isExporting = false;
							new ErrorReporter(e, owner.getOuter().mainWindow);
							owner.getOuter().mainWindow.setMenuState(0);
						} catch (Exception e2) {}
					}	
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
		
			// Cleared on this thread once the final step is queued, possibly before that step has
			// run.
			owner.getOuter().mainWindow.isExporting = false;
		} catch (Exception e) {
			try {
				owner.getOuter().mainWindow.closeProgressDialog();
				new ErrorReporter(e, owner.getOuter().mainWindow);
			} catch (Exception e2) {}
		}
		return null;
	}
}
