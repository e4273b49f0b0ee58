import javax.swing.SwingUtilities;

/**
 * Background task for Get New Interactions: queries the shown gene's interactions into the info
 * panel's NodeList and shows that dialog.
 */
public class ShowDialogTask extends BackgroundTask {
    private final GetInteractionsListener owner;
    private final Main main;

    public ShowDialogTask(GetInteractionsListener owner, Main main) {
        super(main);
        this.owner = owner;
        this.main = main;
    }

    public Object compute() {
        try {
            final GeneInfoPanel panel = GetInteractionsListener.getPanel(owner);
            // The query runs on the thread that calls compute, for the shown gene's name and
            // index.
            panel.networkView.loadInteractions(panel.orfName, GeneInfoPanel.getGene(panel).getIndex());
            // The dialog is shown only when the load built it; its Close clears isExporting.
            if (NodeList.getOptionPane(panel.networkView) == null) {
                main.isExporting = false;
                return null;
            }
            // isExporting stays set while the dialog is open.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        panel.networkView.setLocationRelativeTo(main.parentFrame);
                        panel.networkView.setVisible(true);
                    } catch (Exception e) {
                        try {
                            // If showing fails, the dialog's Close never runs, so the flag is
                            // cleared here.
                            main.isExporting = false;
                            new ErrorReporter(e, main);
                        } catch (Exception e2) {}
                    }
                }
            });
        } catch (Exception e) {
            try {
                // A failed load clears the flag and resets the menus, because no dialog will be
                // shown.
                main.isExporting = false;
                new ErrorReporter(e, main);
                main.setMenuState(0);
            } catch (Exception e2) {}
        }
        return null;
    }
}
