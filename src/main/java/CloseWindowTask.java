/**
 * Hides and disposes the interactions dialog before its interactions are added. Runs on the event
 * dispatch thread through invokeAndWait.
 */
public class CloseWindowTask implements Runnable {
    private final LoadGraphTask task;

    public CloseWindowTask(LoadGraphTask task) {
        this.task = task;
    }

    public void run() {
        // The dialog is three owners up from the task.
        NodeList dialog = LoadGraphTask.getOwner(task).getOwner().getOwner();
        try {
            dialog.setVisible(false);
            dialog.dispose();
        }
        catch (Exception e) {
            // On failure the exporting flag and menu state are reset around the report; any error
            // during this recovery is dropped.
            try {
                dialog.main.isExporting = false;
                new ErrorReporter(e, dialog.main);
                dialog.main.setMenuState(0);
            }
            catch (Exception ee) {}
        }
    }
}
