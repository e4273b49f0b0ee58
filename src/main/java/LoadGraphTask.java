/*
 * Expands one gene's node with a table's interactions and redraws the graph on a background
 * thread, handing UI steps to the Swing event thread. It waits for CloseWindowTask to run, then
 * updates the model here: selection reset, node expansion, name pruning, term lists and edge
 * weights. It then recomputes selection and visibility and queues the dependent UI updates.
 * History is restored if any exists, the progress label is set and waited for, the network is
 * drawn, and the progress dialog is queued for disposal. Every failure goes to ErrorReporter, and
 * most failure paths also clear isExporting and reset the menu to state 0.
 */
import javax.swing.SwingUtilities;

public class LoadGraphTask extends BackgroundTask {

    public LoadGraphTask(TaskStartListener owner, Main app) {
		super(app);
		this.owner = owner;
	}

	public Object compute() {
		try {
			// Runs CloseWindowTask on the event thread and waits for it to finish before any model
			// change below.
			SwingUtilities.invokeAndWait(new CloseWindowTask(this));			
			owner.getOwner().getOwner().main.resetSelectedGenes();
			// The gene id is boxed as the lookup key.
			PieSlice slice = (PieSlice)owner.getOwner().getOwner().main.colourManager.nodes.get(new Integer(owner.getOwner().getGene()));
			// The table's interactions are added for this slice.
			owner.getOwner().getOwner().main.colourManager.expandNode(NodeList.getInteractionIds(owner.getOwner().getOwner()), slice);
			// These steps run on the background thread in this order: name lists, GO terms, then
			// edge weights.
			owner.getOwner().getOwner().main.colourManager.experimentIndex.pruneNames();
			owner.getOwner().getOwner().main.colourManager.ownerIndex.pruneNames();
			owner.getOwner().getOwner().main.colourManager.annotationFilter.buildTermLists();
			owner.getOwner().getOwner().main.colourManager.updateEdgeWeights();				
			// redraw is only queued, so it may run before or after the redraw below.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						owner.getOwner().getOwner().main.graphPanel.redraw();
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.isExporting = false;
							new ErrorReporter(e, owner.getOwner().getOwner().main);
							owner.getOwner().getOwner().main.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
			// Selection and visibility are recomputed here on the background thread, after the
			// model updates above.
			owner.getOwner().getOwner().main.graphPanel.updateSelection();
			owner.getOwner().getOwner().main.graphPanel.updateVisibility();
			// Unconnected nodes are hidden only when loners are not shown.
			if (!owner.getOwner().getOwner().main.graphPanel.isShowingLoners()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							owner.getOwner().getOwner().main.colourManager.hideUnconnectedNodes(false);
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
						owner.getOwner().getOwner().main.exportDialog.updateVisibilityControls();
						owner.getOwner().getOwner().main.exportDialog.updateVisibleEdgeCount();
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.isExporting = false;
							new ErrorReporter(e, owner.getOwner().getOwner().main);
							owner.getOwner().getOwner().main.setMenuState(0);
						} catch (Exception e2) {}
					}
				}
			});
			// restoreHistory is called only when history holds at least one entry.
			if (owner.getOwner().getOwner().main.history.size() > 0) {
				owner.getOwner().getOwner().main.graphPanel.restoreHistory();
			}
			// Waits for the label to show before drawNetwork runs on this thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						owner.getOwner().getOwner().main.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.isExporting = false;
							new ErrorReporter(e, owner.getOwner().getOwner().main);
							owner.getOwner().getOwner().main.setMenuState(0);
						} catch (Exception e2) {}					
					}
				}
			});
			// Drawing runs on this thread, after the progress text has been set.
			owner.getOwner().getOwner().main.graphPanel.drawNetwork(false);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The bar is made visible again before the dialog is disposed.
						owner.getOwner().getOwner().main.colourManager.progressDialog.progressBar.setVisible(true);
						owner.getOwner().getOwner().main.disposeProgressDialog();
					} catch (Exception e) {
						try {
							owner.getOwner().getOwner().main.closeProgressDialog();
							new ErrorReporter(e, owner.getOwner().getOwner().main);
						} catch (Exception e2) {}
					}
				}
			});
		
			// Reached only if every step above succeeded; queued UI steps may still be pending.
			owner.getOwner().getOwner().main.isExporting = false;
		} catch (Exception e) {
			// If ErrorReporter throws, the menu reset that follows is skipped, because the inner
			// catch discards the error.
			try {
				owner.getOwner().getOwner().main.isExporting = false;
				new ErrorReporter(e, owner.getOwner().getOwner().main);
				owner.getOwner().getOwner().main.setMenuState(0);
			} catch (Exception e2) {}
		}
		return null;
	}	

	private final TaskStartListener owner;

	/**
	 * Static accessor that gives other classes the private owner of a given task.
	 */
	public static TaskStartListener getOwner(LoadGraphTask task) {
		return task.owner;
	}

}
