import javax.swing.SwingUtilities;

/**
 * Saves the colour index (visible entries only) off the event thread; status changes go through
 * invokeLater so Swing state is only touched on the event thread while saveImage() runs here.
 */
public class StartPlaybackTask extends BackgroundTask {

    private final PlaybackWindow window;

    public StartPlaybackTask(PlaybackWindow window, Main main) {
        super(main);

        this.window = window;
    }

    public Object compute() {

        try {

            // Queued, not awaited: the status-2 update and the status-0 update below run in this
            // order on the event thread, but saveImage() may run before either.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        PlaybackWindow.getOuter(window).setMenuState(
                            2
                        );

                    } catch (Exception e) {

                        try {

                            PlaybackWindow.getOuter(window).closeProgressDialog();
                            new ErrorReporter(e, PlaybackWindow.getOuter(window).mainWindow);

                        } catch (Exception e2) {}
                    }
                }
            });

            // true: the colour index holds only the visible entries.
            PlaybackWindow.getOuter(window).antialias = true;
            PlaybackWindow.getOuter(window).fileSaver.saveImage();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        PlaybackWindow.getOuter(window).setMenuState(
                            0
                        );
                        PlaybackWindow.getOuter(window).disposeProgressDialog();

                    } catch (Exception e) {

                        try {

                            PlaybackWindow.getOuter(window).closeProgressDialog();
                            new ErrorReporter(e, PlaybackWindow.getOuter(window).mainWindow);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Cleared here on success; the failure path below clears it too.
            PlaybackWindow.getOuter(window).isExporting = false;

            return null;

        } catch (Exception e) {

            try {

                PlaybackWindow.getOuter(window).isExporting = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            PlaybackWindow.getOuter(window).setMenuState(
                                0
                            );
                        } catch (Exception e3) {}
                    }
                });
                PlaybackWindow.getOuter(window).closeProgressDialog();
                new ErrorReporter(e, PlaybackWindow.getOuter(window).mainWindow);

            } catch (Exception e2) {}

            return null;
        }
    }
}
