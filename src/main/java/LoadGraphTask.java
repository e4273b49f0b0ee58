import javax.swing.SwingUtilities;

public class LoadGraphTask extends BackgroundTask {

    public LoadGraphTask(TaskStartListener owner, Main app) {
		super(app);
		this.owner = owner;
	}

	public Object compute() {
		try {
			// Waits until the window is closed before any state is reset.
			SwingUtilities.invokeAndWait(new CloseWindowTask(this));			
			owner.getOwner().getOwner().main.resetSelectedGenes();
			// The gene id is boxed as the lookup key. The result is cast to SliceType, so any
			// other stored type throws ClassCastException.
			SliceType slice = (SliceType)owner.getOwner().getOwner().main.colourManager.edgeColours.get(new Integer(owner.getOwner().getGene()));
			// The slice is registered under the interaction ids taken from the owner's owner.
			owner.getOwner().getOwner().main.colourManager.registerSlice(NodeList.getInteractionIds(owner.getOwner().getOwner()), slice);
			// These steps run on the background thread in this order: refresh, node colours,
			// source filter, then font colours.
			owner.getOwner().getOwner().main.colourManager.refresh();			
			owner.getOwner().getOwner().main.colourManager.nodeColours.reset();
			owner.getOwner().getOwner().main.colourManager.sourceFilter.clear();
			owner.getOwner().getOwner().main.colourManager.fontColours.apply();				
			// finishDrawing is only queued, so it may run before or after the redraw below.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOwner().getOwner().main.graphPanel.finishDrawing();
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.isExporting = false;
							new ErrorReporter(e, owner.getOwner().getOwner().main);
							owner.getOwner().getOwner().main.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
			owner.getOwner().getOwner().main.graphPanel.redrawGraph();
			owner.getOwner().getOwner().main.graphPanel.refreshView();
			// Colours are turned off only when no graph was produced.
			if (!owner.getOwner().getOwner().main.graphPanel.hasGraph()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							owner.getOwner().getOwner().main.colourManager.setColoursEnabled(false);
						} catch (Exception e) {
							try {
								owner.getOwner().getOwner().main.isExporting = false;
								new ErrorReporter(e, owner.getOwner().getOwner().main);
								owner.getOwner().getOwner().main.setMenuState(0);
							} catch (Exception e2) {}
						}
					}
				});
			}			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOwner().getOwner().main.exportDialog.reset();
						owner.getOwner().getOwner().main.exportDialog.refresh();
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.isExporting = false;
							new ErrorReporter(e, owner.getOwner().getOwner().main);
							owner.getOwner().getOwner().main.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
			// History is restored only when it holds at least one entry.
			if (owner.getOwner().getOwner().main.history.size() > 0) {
				owner.getOwner().getOwner().main.graphPanel.restoreHistory();
			}
			// Waits for the label to show before showGraph runs on this thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						owner.getOwner().getOwner().main.colourManager.menuSet.progressLabel.setText("Progress: \n\nDrawing the Network");
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.isExporting = false;
							new ErrorReporter(e, owner.getOwner().getOwner().main);
							owner.getOwner().getOwner().main.setMenuState(0);
						} catch (Exception e2) {}					
					}
				}
			});
			owner.getOwner().getOwner().main.graphPanel.showGraph();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The dialog is shown and then disposed within the same event.
						owner.getOwner().getOwner().main.colourManager.menuSet.progressDialog.setVisible(true);
						owner.getOwner().getOwner().main.disposeProgressDialog();
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.closeProgressDialog();
							new ErrorReporter(e, owner.getOwner().getOwner().main);
						} catch (Exception e2) {}
					}
				}
			});
		
			owner.getOwner().getOwner().main.isExporting = false;
		} catch (Exception e) {
			// The error path also returns the menu to state 0, unlike the finishing runnable
			// above.
			try {
				owner.getOwner().getOwner().main.isExporting = false;
				new ErrorReporter(e, owner.getOwner().getOwner().main);
				owner.getOwner().getOwner().main.setMenuState(0);
			} catch (Exception e2) {}
		}
		return null;
	}	

	private final TaskStartListener owner;

}
