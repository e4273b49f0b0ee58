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
	 	super(main);
	 	this.owner = owner;
	 }
 /**public: executes the background task
 pre: none
 post: none
 @return result    null */
	 public Object compute() {
        try {
            // Queued rather than waited for, so the stage change can run after the background work
            // below has already begun.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        GraphWindowHost.getMain(owner).progressDialog.setVisible(false);
                        GraphWindowHost.getMain(owner).setStage(2);
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getMain(owner).networkWindow.drawing = false;
                            new ErrorReporter(e, GraphWindowHost.getMain(owner).networkWindow);
                            GraphWindowHost.getMain(owner).networkWindow.setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });
            // Progress starts off the event thread; the Swing calls that follow go through
            // invokeAndWait so the UI is reset before data loading begins.
            GraphWindowHost.getMain(owner).networkModel.startProgress();
            // Waits until the progress bar, counter and timer are reset and the graph is refreshed
            // before continuing.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        GraphWindowHost.getMain(owner).networkWindow.networkModel.progressBar.reset();
                        GraphWindowHost.getMain(owner).networkWindow.networkModel.counter.reset();
                        GraphWindowHost.getMain(owner).networkWindow.networkModel.timer.stop();
                        

                        GraphWindowHost.getMain(owner).networkWindow.graphView.refreshGraph();
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getMain(owner).networkWindow.drawing = false;
                            new ErrorReporter(e, GraphWindowHost.getMain(owner).networkWindow);
                            GraphWindowHost.getMain(owner).networkWindow.setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });
            GraphWindowHost.getMain(owner).networkModel.finishProgress();

           
            // Loading and layout run on this background thread so the event thread stays free to
            // repaint.
            GraphWindowHost.getMain(owner).networkWindow.graphView.loadData();

            GraphWindowHost.getMain(owner).networkWindow.graphView.layoutGraph();

            // When layout did not finish, the progress display is hidden before the drawing stage
            // goes on.
            if (!GraphWindowHost.getMain(owner).networkWindow.graphView.isLaidOut()) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            GraphWindowHost.getMain(owner).networkWindow.networkModel.setProgressVisible(false);

                        } catch (Exception e) {
                            try {
                                GraphWindowHost.getMain(owner).networkWindow.drawing = false;
                                new ErrorReporter(e, GraphWindowHost.getMain(owner).networkWindow);
                                GraphWindowHost.getMain(owner).networkWindow.setStage(0);
                            } catch (Exception e2) {
                            }
                        }
                    }
                });
            }

            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        // Hiding and then showing the spinner restarts it for the drawing phase.
                        GraphWindowHost.getMain(owner).spinner.hide();
                        GraphWindowHost.getMain(owner).spinner.show();
                        GraphWindowHost.getMain(owner).networkWindow.networkModel.progressView.progressLabel.setText("Progress: \n\nDrawing the Network");
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getMain(owner).networkWindow.drawing = false;
                            new ErrorReporter(e, GraphWindowHost.getMain(owner).networkWindow);
                            GraphWindowHost.getMain(owner).networkWindow.setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The graph view stays disabled until the queued finishStage below runs.
            GraphWindowHost.getMain(owner).graphView.setEnabled(false);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        GraphWindowHost.getMain(owner).networkWindow.setStage(0);
                        GraphWindowHost.getMain(owner).networkWindow.finishStage();
                    } catch (Exception e) {
                        try {
                            GraphWindowHost.getMain(owner).networkWindow.drawing = false;
                            new ErrorReporter(e, GraphWindowHost.getMain(owner).networkWindow);
                            GraphWindowHost.getMain(owner).networkWindow.setStage(0);
                        } catch (Exception e2) {
                        }
                    }
                }
            });

            // The drawing flag is cleared on the task thread, possibly before the queued stage
            // reset has run.
            GraphWindowHost.getMain(owner).drawing = false;
            return null;
        } catch (Exception e) {
            try {
                // Any failure outside the event-thread callbacks aborts the network window and
                // reports the error there.
                GraphWindowHost.getMain(owner).networkWindow.abort();
                new ErrorReporter(e, GraphWindowHost.getMain(owner).networkWindow);
            } catch (Exception e2) {
            }
            return null;
        }
    }//compute

	/** graph window to which this renderer belongs */	private final GraphWindowHost owner;

}
