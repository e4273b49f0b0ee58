/*
 * Refreshes and redraws the graph on a background thread, handing UI steps to the Swing event
 * thread. It queues hiding the context menu and setting menu state 2. On this thread it then
 * reloads selected nodes, prunes name lists, rebuilds term lists, updates edge visibility, and
 * recomputes selection and visibility. It may hide unconnected nodes and restore history, waits
 * for the progress label, draws the network, and queues a redraw, a menu reset and disposal of the
 * progress dialog.
 */
import javax.swing.SwingUtilities;

public class OpenFileTask extends BackgroundTask {

    public OpenFileTask(CommandListener40 owner, Main app) {
		super(app);
		this.owner = owner;
	}

	public Object compute() {
		try {
			// Queued, so it may run after the model work below has begun.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOuter().contextMenu.setVisible(false);
						owner.getOuter().setMenuState(2);
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.isExporting = false;
							new ErrorReporter(e, owner.getOuter().mainWindow);
							owner.getOuter().mainWindow.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
			owner.getOuter().resetSelectedGenes();
			owner.getOuter().colourManager.reloadSelectedNodes();
			owner.getOuter().colourManager.experimentIndex.pruneNames();			
			owner.getOuter().colourManager.ownerIndex.pruneNames();
			owner.getOuter().colourManager.annotationFilter.buildTermLists();
			owner.getOuter().colourManager.updateEdgeVisibility();				
			owner.getOuter().graphPanel.updateSelection();
			owner.getOuter().mainWindow.graphPanel.updateVisibility();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOuter().exportDialog.updateVisibilityControls();
						owner.getOuter().exportDialog.updateVisibleEdgeCount();
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.isExporting = false;
							new ErrorReporter(e, owner.getOuter().mainWindow);
							owner.getOuter().mainWindow.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
			// Unconnected nodes are hidden here, on this thread, only when the graph panel reports
			// no edges.
			if (!owner.getOuter().mainWindow.graphPanel.hasEdges()) {
				owner.getOuter().colourManager.hideUnconnectedNodes(false);
			}
			if (owner.getOuter().history.size() > 0) {
				owner.getOuter().graphPanel.restoreHistory();
			}
			// Blocks until the label is set, so it shows before drawNetwork starts.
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
			// The redraw comes after drawNetwork has returned, in the same queued step as the menu
			// reset and the dispose.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOuter().mainWindow.graphPanel.redraw();
						owner.getOuter().mainWindow.setMenuState(0);
						owner.getOuter().mainWindow.colourManager.progressDialog.progressBar.setVisible(true);
						owner.getOuter().mainWindow.disposeProgressDialog();
					} catch (Exception e) {
						try {
							owner.getOuter().mainWindow.isExporting = false;
							new ErrorReporter(e, owner.getOuter().mainWindow);
							owner.getOuter().mainWindow.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
		
			// Cleared once every step is queued; the queued steps may not have run yet.
			owner.getOuter().isExporting = false;
		} catch (Exception e) {
			try {
				// Error Handler
				owner.getOuter().isExporting = false;
				new ErrorReporter(e, owner.getOuter().mainWindow);
				owner.getOuter().setMenuState(0);
			} catch (Exception e2) {}
		}
		return null;
	}	

	private final CommandListener40 owner;

}
