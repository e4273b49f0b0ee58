/*
 * Runs the spoked dual ring layout and then the drawing on the worker thread. Queued event-thread
 * steps set menu state 2 at the start, then restore state 0 and dispose the progress dialog at the
 * end. After a normal run main.isExporting is cleared; each step that throws closes the progress
 * dialog or restores the menus and shows an ErrorReporter.
 */
import javax.swing.SwingUtilities;

/**
 * Advanced Settings' "Apply to ALL nodes": the spoked dual ring layout on every visible node, then
 * the network is drawn. Every change to Swing components is handed to the event thread.
 */
public class ProgressTask extends BackgroundTask {

    private final Main main;

    public ProgressTask(RunTaskListener owner, Main main) {
        super(main);
        this.main = main;
    }

    public Object compute() {
        try {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        main.setMenuState(2);
                    } catch (Exception e) { try { main.closeProgressDialog(); new ErrorReporter(e, main); } catch (Exception e2) { } }
                }
            });
            main.graphPanel.spokedDualRingLayout(true);
            // invokeAndWait blocks this worker until the "Drawing the Network" text is set, so the
            // message is up before drawNetwork starts.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        main.colourManager.progressDialog.reportArea.setText("Progress: " + "\n\n" + "Drawing the Network");
                    } catch (Exception e) { try { main.isExporting = false; new ErrorReporter(e, main); main.setMenuState(0); } catch (Exception e2) { } }
                }
            });
            main.graphPanel.drawNetwork(false);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        main.setMenuState(0);
                        main.disposeProgressDialog();
                    } catch (Exception e) { try { main.closeProgressDialog(); new ErrorReporter(e, main); } catch (Exception e2) { } }
                }
            });
            // Cleared on the worker right after the final step is queued, so it may already be
            // false while the menus are still disabled.
            main.isExporting = false;
            return null;
        } catch (Exception e) { try { main.closeProgressDialog(); new ErrorReporter(e, main); } catch (Exception e2) { } return null; }
    }
}
