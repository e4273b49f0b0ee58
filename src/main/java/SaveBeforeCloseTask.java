import javax.swing.SwingUtilities;

/**
 * Saves the file on the worker thread, then runs the close sequence again on the event thread: once
 * saved, the network no longer counts as modified, so the program closes without asking again.
 */
public class SaveBeforeCloseTask extends BackgroundTask {
        
    private final WindowCloseListener owner;

    public SaveBeforeCloseTask(WindowCloseListener owner,Main mainApp) {
        super(mainApp);
	this.owner = owner;
    }
    public Object compute(){

        try{ 
                
                // If saving throws, the outer catch reports it and the close sequence is not run
                // again.
                WindowCloseListener.getOuter(owner).fileSaver.saveNetwork(false);
                // invokeAndWait keeps compute from returning until the close sequence has run on
                // the event thread.
                SwingUtilities.invokeAndWait(new Runnable(){ 
                    public void run() { 
                        try { 
                            // The dialog is disposed and isExporting cleared first, so the rerun
                            // sees the flag false.
                            WindowCloseListener.getOuter(owner).disposeProgressDialog(); 
                            WindowCloseListener.getOuter(owner).isExporting = false;
                            // Passes a null event. This rerun works only while windowClosing does
                            // not read its argument.
                            owner.windowClosing(null);
                        } catch (Exception e){ try { WindowCloseListener.getOuter(owner).closeProgressDialog(); new ErrorReporter(e,WindowCloseListener.getOuter(owner)); } catch (Exception e2) {} 
                        }
                    }
                });
                return null;
	    

        }
        catch(Exception e){   try { WindowCloseListener.getOuter(owner).closeProgressDialog(); new ErrorReporter(e,WindowCloseListener.getOuter(owner)); } catch (Exception e2) {} return null; }
    }
}
