/*
 * Work is split between the task's own thread and two runnables queued on the Swing event thread,
 * with openFile running between them. The export flag on getOuter(owner) is cleared on both the
 * success and the failure path. Each runnable reports its own failure, clears the flag and tries
 * to return the menu to state 0. The runnables reach the listener through the static getOwner
 * accessor.
 */
import javax.swing.SwingUtilities;

/**
 * Runs fileSaver.openFile off the event thread, with menu state 2 set before it and 0 after.
 */
public class StepTask extends BackgroundTask {
    private final CommandListener45 owner;
    
    public StepTask(CommandListener45 task, Main main) {
        super(main);
        owner = task;
    }
    
    public Object compute() {       
        try {
            // Queued without waiting, so openFile may begin before menu state 2 is applied.
            SwingUtilities.invokeLater(
                new Runnable() {
                    private final StepTask outer;
                         {
                        outer = StepTask.this;
                    }
                    public void run() {
                        try {
                            CommandListener45.getOuter(
                                StepTask.getOwner(
                                    outer
                                )
                            ).setMenuState(2);
                        }
                        catch (Exception e) {
                            // A failure setting state 2 clears the flag, reports the error and
                            // tries state 0; openFile still runs.
                            try {
                                CommandListener45.getOuter(
                                    StepTask.getOwner(
                                        outer
                                    )
                                ).isExporting = false;
                                  new        ErrorReporter(e,CommandListener45.getOuter(StepTask.getOwner(outer)).mainWindow);
                                  CommandListener45.getOuter(StepTask.getOwner(outer)).setMenuState(0);
                            }
                            catch (Exception e1) {
                              }
                        }
                    }
                }
            );
            // Runs on the task's thread; an exception here goes to the outer catch, so the state 0
            // runnable below is never queued.
            CommandListener45.getOuter(
                owner
            ).fileSaver.openFile();
            // Queued after the state 2 runnable, and the event thread runs queued tasks in order,
            // so state 0 always lands after state 2.
            SwingUtilities.invokeLater(
                new Runnable() {
                    private final StepTask outer;
                         {
                        outer = StepTask.this;
                    }
                    public void run() {
                        try {
                                CommandListener45.getOuter(StepTask.getOwner(outer)).setMenuState(0);
                        }
                        catch (Exception e) {
                            try {
                                CommandListener45.getOuter(StepTask.getOwner(outer)).isExporting = false;
                                    new        ErrorReporter(e,CommandListener45.getOuter(StepTask.getOwner(outer)).mainWindow);
                                    CommandListener45.getOuter(StepTask.getOwner(outer)).setMenuState(0);
                            }
                            catch (Exception e1) {
                            }
                        }
                    }
                }
            );
            // Cleared right after queuing, so it may be false before menu state 0 is applied.
            CommandListener45.getOuter(
                owner
            ).isExporting = false;
        }
        catch (Exception e) {
            // The error is reported before the menu reset is queued; if ErrorReporter throws, the
            // reset is not queued. Otherwise it runs after the already queued state 2, leaving the
            // menu at 0.
            try {
                CommandListener45.getOuter(
                    owner
                ).isExporting = false;
                  new        ErrorReporter(e,CommandListener45.getOuter(owner).mainWindow);
                  SwingUtilities.invokeLater(
                      new Runnable() {
                          public void run() {
                              try {
                                  CommandListener45.getOuter(owner).setMenuState(0);
                              }
                              catch (Exception e2) {
                              }
                          }
                      }
                  );
            }
            catch (Exception e1) {
            }
        }
        // The task produces no result value.
        return null;
    }
    
    /**
     * Static accessor the anonymous runnables use to reach the listener.
     */
    public static CommandListener45 getOwner(StepTask task) {
        return task.owner;
    }
}
