import javax.swing.SwingUtilities;

public class RepaintCanvasTask extends BackgroundTask {

    private final CanvasWindow window;

    public RepaintCanvasTask(CanvasWindow window, Main main) {
        super(main);

        this.window = window;
    }

    public Object compute() {

        try {

            // invokeAndWait blocks until the canvas update finishes, so drawFrame() never overlaps
            // the on-screen paint.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {

                    try {

                        CanvasWindow.getOuter(window).controller.canvas.update(
                            CanvasWindow.getOuter(window).controller.canvas.getGraphics()
                        );

                    } catch (Exception e) {

                        try {

                            CanvasWindow.getOuter(window).controller.reset();
                            new ErrorReporter(e, CanvasWindow.getOuter(window).controller);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Runs on this worker thread after the event-thread update has returned.
            CanvasWindow.getOuter(window).renderer.drawFrame();
            CanvasWindow.getOuter(window).busy = false;

            return null;

        } catch (Exception e) {

            // Reporting errors are swallowed so compute() still returns null.
            try {

                CanvasWindow.getOuter(window).controller.reset();
                new ErrorReporter(e, CanvasWindow.getOuter(window).controller);

            } catch (Exception e2) {}

            return null;
        }
    }
}
