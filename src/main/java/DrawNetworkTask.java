/*
 * Runs the network layout and drawing on a background thread while posting each user-interface
 * change to the Swing event thread. The order is: queue menu state 2, run concentricCirclesLayout,
 * wait until the progress text announces drawing, run drawNetwork(false), then queue menu state 0
 * with disposal of the progress dialog, and finally clear isExporting. Both the success path and
 * the failure path return null.
 */
import javax.swing.SwingUtilities;

public class DrawNetworkTask extends BackgroundTask {
        
    private final CommandListener119 owner;

    public DrawNetworkTask(CommandListener119 owner,Main mainApp) {
        super(mainApp);
	this.owner = owner;
    }

    public Object compute(){

        try {
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    try {
                        owner.outer.mainWindow.setMenuState(2);
                    } catch (Exception e){ try { owner.outer.mainWindow.closeProgressDialog(); new ErrorReporter(e,owner.outer.mainWindow); } catch (Exception e2) { } }
                }
            });    
            owner.outer.graphPanel.concentricCirclesLayout();
            // invokeAndWait blocks this thread until the progress text is set, so the message is
            // showing before the drawing starts.
            SwingUtilities.invokeAndWait(new Runnable(){
                public void run() {
                    try {
                        owner.outer.mainWindow.colourManager.progressDialog.reportArea.setText("Progress: " + "\n\n" + "Drawing the Network");
                    } catch (Exception e){ try { owner.outer.mainWindow.isExporting = false; new ErrorReporter(e,owner.outer.mainWindow); owner.outer.mainWindow.setMenuState(0); } catch (Exception e2) {} }
                }
            });
            owner.outer.graphPanel.drawNetwork(false);
            SwingUtilities.invokeLater(new Runnable(){
                public void run() { 
                    try {
                        owner.outer.mainWindow.setMenuState(0);
                        owner.outer.mainWindow.disposeProgressDialog();
                    } catch (Exception e){ try { owner.outer.mainWindow.closeProgressDialog(); new ErrorReporter(e,owner.outer.mainWindow); } catch (Exception e2) {} }
                }
            }); 
            // Cleared on the worker thread right after the cleanup is queued, so it can become
            // false before the menu state and dialog have been reset.
            owner.outer.mainWindow.isExporting = false;
            
            return null;
        } catch (final Exception e){
            try {
                owner.outer.mainWindow.isExporting = false;
                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        try { owner.outer.mainWindow.closeProgressDialog(); new ErrorReporter(e,owner.outer.mainWindow); owner.outer.mainWindow.setMenuState(0); } catch (Exception e2) {}
                    }
                });
            } catch (Exception e2) {}
            return null;
        }
    }
}
