import javax.swing.SwingUtilities;

/**
 * Runs the layout off the event thread, with menu state 2 while it runs and state 0 afterwards.
 */
public class RunLayoutTask extends BackgroundTask {

	private final Main$9 task;


	public RunLayoutTask(Main$9 task, Main app) {

		super(app);
		this.task = task;
	}


	public Object compute(){
		
		// now we also to the layout process
		try{

			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
					
					try{
					
					// set the menuing
					task.main.mainFrame.setMenuState(2);
					
					} catch(Exception e1) {
				
						try{ 
							
							// component failure
							task.main.mainFrame.closeProgressDialog();
							new ErrorReporter(e1, task.main.mainFrame);
				
					} catch(Exception e){}
					}
				}
			});
					
			// run the layout
			task.main.antialias = false;
			// antialias is set false before the layout and is not set back by this task.
			task.main.fileSaver.runLayout();

			// lastly we exit the running state which turns on the menu
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
			
					try{
					
					// turn everything on / stop
					task.main.mainFrame.setMenuState(0);
					task.main.mainFrame.disposeProgressDialog();
					
					} catch(Exception e1) {
				
						try{ 
							
							// component failure
							task.main.mainFrame.closeProgressDialog();
							new ErrorReporter(e1, task.main.mainFrame);
				
					} catch(Exception e){}
					}
				}
			});

			// Cleared once the restore has been queued, not after it has run.
			task.main.isExporting = false;


		} catch(Exception e1) {
		
			// A layout failure closes the progress dialog and reports the error. Errors from the
			// reporting are dropped.
			try{ 
							
				// component failure
				task.main.mainFrame.closeProgressDialog();
				new ErrorReporter(e1, task.main.mainFrame);
		
			} catch(Exception e){}
		}
		
		
		return null;
	}


// end of task
}
