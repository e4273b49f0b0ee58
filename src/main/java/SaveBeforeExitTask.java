import javax.swing.SwingUtilities;

/**
 * Saves the file on the worker thread, then runs the exit sequence again on the event thread: once
 * saved, the network no longer counts as modified, so the program closes without asking again.
 */
public class SaveBeforeExitTask extends BackgroundTask {
        
    private final CommandListener67 owner;

    public SaveBeforeExitTask(CommandListener67 owner,Main mainApp) {
        super(mainApp);
	this.owner = owner;
    }
    public Object compute(){

        try{ 
                
                // If saving throws, the outer catch reports it and the exit sequence is not run
                // again.
                CommandListener67.getOuter(owner).fileSaver.saveNetwork(false);
                // compute returns only after the exit sequence has run on the event thread.
                SwingUtilities.invokeAndWait(new Runnable(){ 
                    public void run() { 
                        try { 
                            // The progress dialog goes and isExporting is cleared before the
                            // rerun, so that step sees the flag false.
                            CommandListener67.getOuter(owner).disposeProgressDialog(); 
                            CommandListener67.getOuter(owner).isExporting = false;
                            // A null event is passed, which holds only while actionPerformed does
                            // not read it.
                            owner.actionPerformed(null);
                        } catch (Exception e){ try { CommandListener67.getOuter(owner).closeProgressDialog(); new ErrorReporter(e,CommandListener67.getOuter(owner)); } catch (Exception e2) {} 
                        }
                    }
                });
                return null;
	    

        }
        catch(Exception e){   try { CommandListener67.getOuter(owner).closeProgressDialog(); new ErrorReporter(e,CommandListener67.getOuter(owner)); } catch (Exception e2) {} return null; }
    }
}
