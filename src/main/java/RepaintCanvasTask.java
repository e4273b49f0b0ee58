/*
 * Hides the context menu and repaints the parent frame on the Swing event thread, waits for that,
 * then runs the spoked dual-ring layout and draws the network on the calling thread. Failures
 * close the progress dialog and open an ErrorReporter, and compute returns null either way.
 */
import javax.swing.SwingUtilities;

public class RepaintCanvasTask extends BackgroundTask {

    private final CanvasWindow window;

    public RepaintCanvasTask(CanvasWindow window, Main main) {
        super(main);

        this.window = window;
    }

    public Object compute() {

        try {

            // invokeAndWait blocks until the frame update finishes, so the layout never overlaps
            // the on-screen paint.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {

                    try {

                        CanvasWindow.getOuter(window).contextMenu.setVisible(false);
                        CanvasWindow.getOuter(window).parentFrame.update(
                            CanvasWindow.getOuter(window).parentFrame.getGraphics()
                        );

                    } catch (Exception e) {

                        // The exception is caught here on the event thread, so invokeAndWait still
                        // returns normally and the layout below runs anyway.
                        try {

                            CanvasWindow.getOuter(window).closeProgressDialog();
                            new ErrorReporter(e, CanvasWindow.getOuter(window).mainWindow);

                        } catch (Exception e2) {}
                    }
                }
            });

            CanvasWindow.getOuter(window).graphPanel.spokedDualRingLayout(false);
            CanvasWindow.getOuter(window).graphPanel.drawNetwork(false);
            // This is reset only after drawing returns; the outer catch leaves it set.
            CanvasWindow.getOuter(window).isExporting = false;

            return null;

        } catch (Exception e) {

            try {

                CanvasWindow.getOuter(window).closeProgressDialog();
                new ErrorReporter(e, CanvasWindow.getOuter(window).mainWindow);

            } catch (Exception e2) {}

            return null;
        }
    }
}
