import javax.swing.SwingUtilities;

public class RepaintPanelTask extends BackgroundTask {

    private final PanelWindow window;

    public RepaintPanelTask(PanelWindow window, Main main) {
        super(main);

        this.window = window;
    }

    public Object compute() {

        try {

            // invokeAndWait blocks until the panel update finishes, so drawPanel() never overlaps
            // the on-screen paint.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {

                    try {

                        PanelWindow.getOuter(window).controller.canvas.update(
                            PanelWindow.getOuter(window).controller.canvas.getGraphics()
                        );

                    } catch (Exception e) {

                        try {

                            PanelWindow.getOuter(window).controller.reset();
                            new ErrorReporter(e, PanelWindow.getOuter(window).controller);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Runs on this worker thread after the event-thread update has returned.
            PanelWindow.getOuter(window).renderer.drawPanel();
            PanelWindow.getOuter(window).busy = false;

            return null;

        } catch (Exception e) {

            // Reporting errors are swallowed so compute() still returns null.
            try {

                PanelWindow.getOuter(window).controller.reset();
                new ErrorReporter(e, PanelWindow.getOuter(window).controller);

            } catch (Exception e2) {}

            return null;
        }
    }
}
