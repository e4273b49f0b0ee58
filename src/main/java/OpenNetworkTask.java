import javax.swing.SwingUtilities;

/**
 * Lays out the concentric circles (right-click menu) off the event thread. The menu stays in state 2 while the task runs and goes
 * back to state 0 once drawing is done.
 */
public class OpenNetworkTask extends BackgroundTask {

	private final CommandListener69 task;


	public OpenNetworkTask(CommandListener69 task, Main app) {

		super(app);
		this.task = task;
	}


	public Object compute() {
	

		// now we open the network
		try{
			
			// This is queued and not waited for, so openNetwork may start before the menu and
			// context menu are updated.
			SwingUtilities.invokeLater(new Runnable(){
				
				public void run(){
			
					try{
						
					// remove the context menu if necessary
					task.outer.contextMenu.setVisible(false);
										
					// set the menuing for a network being created
					task.outer.mainWindow.setMenuState(2);
	
					} catch(Exception e1) {

						try{ task.outer.mainWindow.closeProgressDialog();
							 new ErrorReporter(e1, task.outer.mainWindow); }catch(Exception e){}
					}
				}
			});			
	
			
			// loading the network
			task.outer.graphPanel.concentricCirclesLayout();
			
			// Blocks until the progress text is set, so the label changes before drawing starts.
			SwingUtilities.invokeAndWait(new Runnable(){
		
		
				public void run(){
			
					try{
					
					task.outer.mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					
					} catch(Exception e1) {
					
						try{ 
							
							task.outer.mainWindow.isExporting = false; 
							new ErrorReporter(e1, task.outer.mainWindow);
							task.outer.mainWindow.setMenuState(0); 
				
					} catch(Exception e){}
					}
				}
			});
			
					
			// drawing the network
			task.outer.graphPanel.drawNetwork(false);
				
			// lastly we exit the running state which turns on the menu
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
			
					try{

					task.outer.mainWindow.setMenuState(0);
					task.outer.mainWindow.disposeProgressDialog();
	
					} catch(Exception e1) {

						try{ task.outer.mainWindow.closeProgressDialog();
							 new ErrorReporter(e1, task.outer.mainWindow); }catch(Exception e){}
					}
				}
			});
			
			// This is cleared on the worker thread, possibly before the queued menu restore has
			// run.
			task.outer.mainWindow.isExporting = false;


		} catch(Exception e1) {
		
			// A failure while opening or drawing closes the progress dialog and is reported.
			// Errors from the reporting itself are dropped.
			// The menu reset is queued too, so it follows the queued menu state 2.
			try{ task.outer.mainWindow.closeProgressDialog();
				 SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						try{ task.outer.mainWindow.setMenuState(0); }catch(Exception e2){}
					}
				 });
				 new ErrorReporter(e1, task.outer.mainWindow); }catch(Exception e){}
		}
		
		
		return null;
	}


// end of class
}
