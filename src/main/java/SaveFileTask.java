/*
 * Asks whether to save a modified network, saves it if the user agrees, then resets the document
 * and the view. The work runs on a background thread, with dialogs and UI work on the Swing event
 * thread. The user's choice passes between the threads through NetworkToolBar's stored value.
 */
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SaveFileTask extends BackgroundTask {

	private final NewNetworkListener owner;

	public SaveFileTask(NewNetworkListener owner, Main app) {
		super(app);
		this.owner = owner;
	}

	public Object compute() {
		try {
			// -1 matches no answer, so if the prompt is skipped the save below does not run.
			NetworkToolBar.setValue(owner.getOwner(), -1);
			if ((owner.getOwner().app.changed || owner.getOwner().app.databaseStatusText.length() <= 0) && owner.getOwner().app.colourManager.nodes.size() > 0) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							Object[] options = {"Yes, Save File", "No, Discard Changes"};					
							// showOptionDialog returns the chosen index: "Yes, Save File" gives 0,
							// equal to YES_OPTION; "No" gives 1 and closing the dialog gives -1,
							// and both of these skip saving.
							NetworkToolBar.setValue(owner.getOwner(), JOptionPane.showOptionDialog(owner.getOwner().app.parentFrame,
										"This file has been modified!\nDo you want to save this file?",
										"Modified File Exists",
										JOptionPane.YES_NO_CANCEL_OPTION, 
										JOptionPane.WARNING_MESSAGE,
										null,
										options,
										options[1]));
						} catch (Exception e) {														   
								try {
								owner.getOwner().app.closeProgressDialog();
								new ErrorReporter(e, owner.getOwner().app);
							} catch (Exception e2) {}
						}
					}
				});
			
			}
			if (NetworkToolBar.getValue(owner.getOwner()) == JOptionPane.YES_OPTION) {
				owner.getOwner().app.fileSaver.saveNetwork(false);
			}
			
			
			// Runs after any save has finished; all reset steps share one event-thread call and
			// one error handler.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						owner.getOwner().app.menuSet.zoomBox.setSelectedItem((Object)new String("100%"));
						owner.getOwner().app.resetDocument();
						owner.getOwner().app.databaseStatusText = "";
						owner.getOwner().app.updateTitle();
						owner.getOwner().app.graphPanel.needsReset = true;
						owner.getOwner().app.graphPanel.drawNetwork(false);
						owner.getOwner().app.exportDialog.updateVisibilityControls();
						owner.getOwner().app.exportDialog.updateVisibleEdgeCount();
						// Forces an immediate repaint of the parent frame.
						owner.getOwner().app.parentFrame.update(owner.getOwner().app.parentFrame.getGraphics());
						owner.getOwner().app.disposeProgressDialog();
					} catch (Exception e) {														   
						try {
							owner.getOwner().app.closeProgressDialog();
							new ErrorReporter(e, owner.getOwner().app);
						} catch (Exception e2) {}
					}
				}
			});
		
			owner.getOwner().app.isExporting = false;
		} catch (Exception e) {
			try {
				owner.getOwner().app.closeProgressDialog();
				new ErrorReporter(e, owner.getOwner().app);
			} catch (Exception e2) {}
		}
		return null;
	}
}
