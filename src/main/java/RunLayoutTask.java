import javax.swing.SwingUtilities;

/**
 * Saves the colour index off the event thread, with menu state 2 while it runs and state 0 afterwards.
 */
public class RunLayoutTask extends BackgroundTask {

	private final CommandListener9 task;


	public RunLayoutTask(CommandListener9 task, Main app) {

		super(app);
		this.task = task;
	}


	public Object compute(){
		
		// now we also save the colour index
		try{

			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
					
					try{
					
					// set the menuing
					task.outer.mainWindow.setMenuState(2);
					
					} catch(Exception e1) {
				
						try{ 
							
							// component failure
							task.outer.mainWindow.closeProgressDialog();
							new ErrorReporter(e1, task.outer.mainWindow);
				
					} catch(Exception e){}
					}
				}
			});
					
			// save the colour index
			task.outer.antialias = false;
			// false: the colour index holds the invisible entries as well as the visible ones.
			task.outer.fileSaver.saveImage();

			// lastly we exit the running state which turns on the menu
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
			
					try{
					
					// turn everything on / stop
					task.outer.mainWindow.setMenuState(0);
					task.outer.mainWindow.disposeProgressDialog();
					
					} catch(Exception e1) {
				
						try{ 
							
							// component failure
							task.outer.mainWindow.closeProgressDialog();
							new ErrorReporter(e1, task.outer.mainWindow);
				
					} catch(Exception e){}
					}
				}
			});

			// Cleared once the restore has been queued, not after it has run.
			task.outer.isExporting = false;


		} catch(Exception e1) {
		
			// leave the running state and turn the menu back on
			task.outer.isExporting = false;
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
			
					try{
						task.outer.mainWindow.setMenuState(0);
					} catch(Exception e){}
				}
			});
		
			// A save failure closes the progress dialog and reports the error. Errors from the
			// reporting are dropped.
			try{ 
							
				// component failure
				task.outer.mainWindow.closeProgressDialog();
				new ErrorReporter(e1, task.outer.mainWindow);
		
			} catch(Exception e){}
		}
		
		
		return null;
	}


// end of task
}
