/*
 * Replaces the contents of the interaction id vector with the ids at the selected table rows, then
 * runs a graph load directly inside this task.
 */
import java.util.Vector;

/**
 * Background task for Add Selected Interactions: keeps only the table rows the user selected and
 * then adds them as Add All Interactions does.
 */
public class NetworkDrawTask extends BackgroundTask {
    private final NetworkPanel owner;
    private final Main main;

    public NetworkDrawTask(NetworkPanel owner, Main main) {
        super(main);
        this.owner = owner;
        this.main = main;
    }

    public Object compute() {
        try {
            TableHolder holder = NetworkPanel.getDialog(owner);
            NodeList dialog = TableHolder.getDialog(holder);
            Vector ids = NodeList.getInteractionIds(dialog);
            int[] rows = dialog.table.getSelectedRows();
            Vector selected = new Vector();
            for (int i = 0; i < rows.length; i++) {
                // Selected row indexes look up ids by position, e.g. rows {2, 0} keep ids[2] then
                // ids[0].
                selected.add(ids.get(rows[i]));
            }
            // The returned vector itself is cleared and refilled, so any holder of it sees only
            // the selection.
            ids.clear();
            ids.addAll(selected);
            // Calling compute rather than start runs the load on this task's thread and returns
            // its result.
            return new LoadGraphTask(new TaskStartListener(new AddAllButtonTask(dialog, TableHolder.getGene(holder))), main).compute();
        } catch (Exception e) {
            try {
                // On failure the export flag and menu state are reset, and null is returned.
                main.isExporting = false;
                new ErrorReporter(e, main);
                main.setMenuState(0);
            } catch (Exception e2) {}
        }
        return null;
    }
}
