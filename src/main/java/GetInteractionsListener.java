import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//handles clicks on the get interactions button
    public class GetInteractionsListener implements ActionListener {
        private final GeneInfoPanel panel;

        public GetInteractionsListener(GeneInfoPanel panel) {
            this.panel = panel;
        }

        //starts a background task for the selected gene
        public void actionPerformed(ActionEvent ev){
        try{
            // Clicks do nothing unless a gene is shown; showEdge clears orfName.
            if (!panel.orfName.equals("")){
                BackgroundTask task = new ShowDialogTask(this, GeneInfoPanel.getMain(panel));
                // isExporting is raised before start so it is already true when the task begins.
                // Any exception here lowers it again.
                GeneInfoPanel.getMain(panel).isExporting = true;
                task.start();
            }
        }
        catch (Exception e){
            try{
                GeneInfoPanel.getMain(panel).isExporting = false;
                new ErrorReporter(e, GeneInfoPanel.getMain(panel));}
            catch (Exception ex){
                //ignore error if showing error message doesn't work
            }
        }
        return;
        }

        public static GeneInfoPanel getPanel(GetInteractionsListener listener) {
            return listener.panel;
        }
    }
