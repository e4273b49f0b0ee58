/*
 * Saves the network on a background thread, then waits on the Swing event thread for the progress
 * dialog to be disposed before clearing the exporting flag and returning null.
 */
import javax.swing.SwingUtilities;

public class FinishTask extends BackgroundTask {
        
    private final CommandListener24 owner;

    public FinishTask(CommandListener24 owner,Main mainApp) {
        super(mainApp);
	this.owner = owner;
    }
    public Object compute(){

        try{ 
                
                owner.outer.fileSaver.saveNetwork(true);
                // invokeAndWait makes the dialog disposal finish before isExporting is cleared.
                SwingUtilities.invokeAndWait(new Runnable(){ 
                    public void run() { 
                        try { 
                            owner.outer.mainWindow.disposeProgressDialog(); 
                        } catch (Exception e){ try { owner.outer.mainWindow.closeProgressDialog(); new ErrorReporter(e,owner.outer.mainWindow); } catch (Exception e2) {} 
                        }
                    }
                });
                // If saving throws, this assignment is skipped and isExporting keeps its value;
                // the catch only closes the dialog and reports the error.
                owner.outer.isExporting = false;
                return null;
	    

        }
        catch(Exception e){   try { owner.outer.mainWindow.closeProgressDialog(); new ErrorReporter(e,owner.outer.mainWindow); } catch (Exception e2) {} return null; }
    }
}
