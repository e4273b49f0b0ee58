/*
 * Runs the graph rendering sequence on the task's background thread and hands each Swing-bound
 * step to the event thread. The heavy steps stay on the background thread: loading node
 * interactions, edge visibility, selection, layout and drawing. Name pruning, term lists,
 * visibility, hiding unconnected nodes and the dialog updates go through invokeAndWait, so the
 * background thread pauses until each has finished. The menu is set to stage 2 at the start and
 * back to 0 at the end, both queued with invokeLater. Every step reaches shared state through
 * GraphWindowHost.getOuter(owner).
 */
import javax.swing.SwingUtilities;

/**
 * A task for rendering of a network graph.
 */

public class GraphRenderTask extends BackgroundTask {
 /**public: calls BackgroundTask(); for construction
 pre: none
 post: none
 @param owner    the graph window to which this renderer belongs
 @param main     the Main object to which this task belongs */
	 public GraphRenderTask(GraphWindowHost owner, Main main) {
	 	// The base constructor only creates the thread and does not start it, so owner is assigned
	 	// before compute can read it, provided start() is called after construction.
	 	super(main);
	 	this.owner = owner;
	 }
 /**public: executes the background task
 pre: none
 post: none
 @return result    null */
	 public Object compute() {
        try {
            // Queued without waiting. The event queue runs requests in order, so this stage-2
            // update and the hidden context menu are done before the first invokeAndWait below
            // returns.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // A failure here is handled on the event thread: the flag is cleared, the
                    // error reported and the menu reset to 0, while the background steps keep
                    // going.
                    try {
                        GraphWindowHost.getOuter(owner).contextMenu.setVisible(false);
                        GraphWindowHost.getOuter(owner).setMenuState(2);
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getOuter(owner).mainWindow.isExporting = false;
                            new ErrorReporter(e, GraphWindowHost.getOuter(owner).mainWindow);
                            GraphWindowHost.getOuter(owner).mainWindow.setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });
            // Runs on the background thread before any of the name lists are pruned.
            GraphWindowHost.getOuter(owner).colourManager.loadNodeInteractions();
            // Blocks until the event thread has pruned both name indexes, rebuilt the term lists
            // and refreshed visibility. An error inside is reported there and not rethrown, so the
            // background steps continue afterwards.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        GraphWindowHost.getOuter(owner).mainWindow.colourManager.experimentIndex.pruneNames();
                        GraphWindowHost.getOuter(owner).mainWindow.colourManager.ownerIndex.pruneNames();
                        GraphWindowHost.getOuter(owner).mainWindow.colourManager.annotationFilter.buildTermLists();
                        

                        GraphWindowHost.getOuter(owner).mainWindow.graphPanel.updateVisibility();
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getOuter(owner).mainWindow.isExporting = false;
                            new ErrorReporter(e, GraphWindowHost.getOuter(owner).mainWindow);
                            GraphWindowHost.getOuter(owner).mainWindow.setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });
            // Edge visibility is recomputed only after the event-thread visibility refresh above
            // has finished.
            GraphWindowHost.getOuter(owner).colourManager.updateEdgeVisibility();

           
            // Selection and graph size are updated on this background thread so the event thread stays free to
            // repaint.
            GraphWindowHost.getOuter(owner).mainWindow.graphPanel.updateSelection();

            // The layout runs after selection is updated, and hasEdges is checked only once the
            // layout has returned.
            GraphWindowHost.getOuter(owner).mainWindow.graphPanel.layoutGraph();

            // Without edges the unconnected nodes are hidden before the drawing stage
            // goes on.
            if (!GraphWindowHost.getOuter(owner).mainWindow.graphPanel.hasEdges()) {
                // Waits so that the unconnected nodes are hidden before the visibility controls
                // and edge count are refreshed below.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            GraphWindowHost.getOuter(owner).mainWindow.colourManager.hideUnconnectedNodes(false);

                        } catch (Exception e) {
                            try {
                                GraphWindowHost.getOuter(owner).mainWindow.isExporting = false;
                                new ErrorReporter(e, GraphWindowHost.getOuter(owner).mainWindow);
                                GraphWindowHost.getOuter(owner).mainWindow.setMenuState(0);
                            } catch (Exception e2) {
                            }
                        }
                    }
                });
            }

            // Because this call blocks, the edge count and the progress text are set before
            // drawNetwork starts.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        // The status bar counts are refreshed for the drawing phase.
                        GraphWindowHost.getOuter(owner).exportDialog.updateVisibilityControls();
                        GraphWindowHost.getOuter(owner).exportDialog.updateVisibleEdgeCount();
                        GraphWindowHost.getOuter(owner).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getOuter(owner).mainWindow.isExporting = false;
                            new ErrorReporter(e, GraphWindowHost.getOuter(owner).mainWindow);
                            GraphWindowHost.getOuter(owner).mainWindow.setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The network is drawn before the queued menu reset below runs.
            GraphWindowHost.getOuter(owner).graphPanel.drawNetwork(false);

            // Queued after drawing. It resets the menu to stage 0 and disposes the progress
            // dialog; if that fails, the flag is cleared and the error reported.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        GraphWindowHost.getOuter(owner).mainWindow.setMenuState(0);
                        GraphWindowHost.getOuter(owner).mainWindow.disposeProgressDialog();
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getOuter(owner).mainWindow.isExporting = false;
                            new ErrorReporter(e, GraphWindowHost.getOuter(owner).mainWindow);
                            GraphWindowHost.getOuter(owner).mainWindow.setMenuState(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // Cleared on the outer window object, possibly before the queued reset above has run.
            GraphWindowHost.getOuter(owner).isExporting = false;
            return null;
        } catch (Exception e) {
            // Reached when a background step fails or an invokeAndWait is interrupted. It closes
            // the progress dialog and reports the error, and touches neither the menu stage nor
            // the flag.
            try {
                GraphWindowHost.getOuter(owner).mainWindow.closeProgressDialog();
                new ErrorReporter(e, GraphWindowHost.getOuter(owner).mainWindow);
            } catch (Exception e2) {
            }
            // Both paths return null, which the base class stores as the result before it queues a
            // canvas repaint.
            return null;
        }
    }//compute

	/** graph window to which this renderer belongs */	private final GraphWindowHost owner;

}
