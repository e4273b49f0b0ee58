import javax.swing.SwingUtilities;

/**
 * Runs playback start off the event thread; status changes go through invokeLater so Swing state
 * is only touched on the event thread while player.start() runs here.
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
            // order on the event thread, but player.start() may run before either.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        PlaybackWindow.getOuter(window).controller.setStatus(
                            2
                        );

                    } catch (Exception e) {

                        try {

                            PlaybackWindow.getOuter(window).controller.reset();
                            new ErrorReporter(e, PlaybackWindow.getOuter(window).controller);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Set before start() so anything reading playing during startup already sees it true.
            PlaybackWindow.getOuter(window).playing = true;
            PlaybackWindow.getOuter(window).player.start();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    try {

                        PlaybackWindow.getOuter(window).controller.setStatus(
                            0
                        );
                        PlaybackWindow.getOuter(window).controller.refresh();

                    } catch (Exception e) {

                        try {

                            PlaybackWindow.getOuter(window).controller.reset();
                            new ErrorReporter(e, PlaybackWindow.getOuter(window).controller);

                        } catch (Exception e2) {}
                    }
                }
            });

            // Cleared on success only; on failure busy stays as it was.
            PlaybackWindow.getOuter(window).busy = false;

            return null;

        } catch (Exception e) {

            try {

                PlaybackWindow.getOuter(window).controller.reset();
                new ErrorReporter(e, PlaybackWindow.getOuter(window).controller);

            } catch (Exception e2) {}

            return null;
        }
    }
}
