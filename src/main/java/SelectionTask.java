/*
 * Loads the interactions among the selected nodes on the worker thread, then the event thread
 * prunes the experiment and owner indexes and rebuilds the annotation term lists. After that the
 * worker updates selection and visibility and draws the network. Every reach into the program goes
 * through NodeSelectionHost.getOuter(owner), and errors are reported against its mainWindow. Menu
 * state 2 is queued first and state 0 in the last queued step, which also refreshes the export
 * dialog's visibility controls and edge count and disposes the progress dialog.
 */
import javax.swing.SwingUtilities;

/**
 * Inserts the interactions among the selected nodes off the Swing thread (Insert menu), then
 * redraws the network, disabling the menus until it finishes.
 */
public class SelectionTask extends BackgroundTask {

    private final NodeSelectionHost owner;

    public SelectionTask(NodeSelectionHost owner, Main Main) {
        super(Main);
        this.owner = owner;
    }

    public Object compute() {

        try {
            // invokeLater queues the menu change without waiting, so loadNodeInteractions may
            // already be running when the menus are disabled.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        NodeSelectionHost.getOuter(owner).setMenuState(2);
                    } catch (Exception e) {
                        try {
                            NodeSelectionHost.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, NodeSelectionHost.getOuter(owner).mainWindow);
                            NodeSelectionHost.getOuter(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });
            NodeSelectionHost.getOuter(owner).colourManager.loadNodeInteractions();

            // The colour indexes are recalculated on the event thread before the graph is updated.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    try {
                        NodeSelectionHost.getOuter(owner).colourManager.experimentIndex.pruneNames();
                        NodeSelectionHost.getOuter(owner).colourManager.ownerIndex.pruneNames();
                        NodeSelectionHost.getOuter(owner).colourManager.annotationFilter.buildTermLists();
                    } catch (Exception e) {
                        try {
                            NodeSelectionHost.getOuter(owner).isExporting = false;
                            new ErrorReporter(e, NodeSelectionHost.getOuter(owner).mainWindow);
                            NodeSelectionHost.getOuter(owner).setMenuState(0);
                        } catch (Exception err) {
                        }
                    }
                }
            });
            // These run on the worker only after invokeAndWait has returned, so they see the
            // pruned indexes and rebuilt term lists.
            NodeSelectionHost.getOuter(owner).graphPanel.updateSelection();
            NodeSelectionHost.getOuter(owner).graphPanel.updateVisibility();
            NodeSelectionHost.getOuter(owner).graphPanel.drawNetwork(false);

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        // Queued after drawNetwork returns, so the visibility controls and visible
                        // edge count include the inserted interactions.
                        NodeSelectionHost.getOuter(owner).exportDialog.updateVisibilityControls();
                        NodeSelectionHost.getOuter(owner).exportDialog.updateVisibleEdgeCount();
                        NodeSelectionHost.getOuter(owner).setMenuState(0);
                        NodeSelectionHost.getOuter(owner).disposeProgressDialog();
                    } catch (Exception e) {
                        try {
                            NodeSelectionHost.getOuter(owner).closeProgressDialog();
                            new ErrorReporter(e, NodeSelectionHost.getOuter(owner).mainWindow);
                        } catch (Exception err) {
                        }
                    }
                }
            });

            // Set on the worker as soon as the last step is queued, possibly before that step has
            // run on the event thread.
            NodeSelectionHost.getOuter(owner).isExporting = false;

        } catch (Exception e) {
            // A failure in the load, the update or the drawing closes the progress dialog and
            // shows the error; compute still returns null.
            try {
                NodeSelectionHost.getOuter(owner).closeProgressDialog();
                new ErrorReporter(e, NodeSelectionHost.getOuter(owner).mainWindow);
            } catch (Exception err) {
            }
        }
        return null;

    }
}
