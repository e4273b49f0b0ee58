/*
 * Repaints the parent frame on the Swing event thread and waits for it, then runs the spokes
 * layout and draws the network on the calling thread, clearing isExporting afterwards. Unlike the
 * canvas task, it does not touch a context menu. Failures close the progress dialog and open an
 * ErrorReporter, and compute returns null either way.
 */
import javax.swing.SwingUtilities;

public class RepaintPanelTask extends BackgroundTask {

    private final PanelWindow window;

    public RepaintPanelTask(PanelWindow window, Main main) {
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

                        PanelWindow.getOuter(window).parentFrame.update(
                            PanelWindow.getOuter(window).parentFrame.getGraphics()
                        );

                    } catch (Exception e) {

                        // A failed repaint is reported here on the event thread, so invokeAndWait
                        // returns normally and the layout still runs.
                        try {

                            PanelWindow.getOuter(window).closeProgressDialog();
                            new ErrorReporter(e, PanelWindow.getOuter(window).mainWindow);

                        } catch (Exception e2) {}
                    }
                }
            });

            PanelWindow.getOuter(window).graphPanel.spokesLayout(true);
            PanelWindow.getOuter(window).graphPanel.drawNetwork(false);
            PanelWindow.getOuter(window).isExporting = false;

            return null;

        } catch (Exception e) {

            try {

                PanelWindow.getOuter(window).closeProgressDialog();
                new ErrorReporter(e, PanelWindow.getOuter(window).mainWindow);

            } catch (Exception e2) {}

            return null;
        }
    }
}
