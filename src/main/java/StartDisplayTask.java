import javax.swing.SwingUtilities;

public class StartDisplayTask extends BackgroundTask {

    private final DisplayWindow window;

    public StartDisplayTask(DisplayWindow window, Main main) {
        super(main);

        this.window = window;
    }

    public Object compute() {

        try {

            // Queued, not awaited: the status-2 update and the status-0 update below keep their
            // order on the event thread, but setActive(false) may run before either.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        DisplayWindow.getOuter(window).displayController.setStatus(
                            2
                        );

                    } catch (Exception e) {

                        try {

                            DisplayWindow.getOuter(window).displayController.reset();
                            new ErrorReporter(e, DisplayWindow.getOuter(window).displayController);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Called from the worker thread, not the event thread.
            DisplayWindow.getOuter(window).displayController.painter.setActive(false);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        DisplayWindow.getOuter(window).displayController.setStatus(
                            0
                        );
                        DisplayWindow.getOuter(window).displayController.refresh();

                    } catch (Exception e) {

                        try {

                            DisplayWindow.getOuter(window).displayController.reset();
                            new ErrorReporter(e, DisplayWindow.getOuter(window).displayController);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Cleared on success only; an exception reaching the outer catch leaves busy
            // unchanged.
            DisplayWindow.getOuter(window).displayController.busy = false;

            return null;

        } catch (Exception e) {

            // If reset() throws, the report is skipped and the exception is dropped.
            try {

                DisplayWindow.getOuter(window).displayController.reset();
                new ErrorReporter(e, DisplayWindow.getOuter(window).displayController);

            } catch (Exception e2) {}

            return null;
        }
    }
}
