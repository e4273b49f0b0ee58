import javax.swing.SwingUtilities;

/**
 * Imports a network off the event thread. This follows the same sequence as opening: menu state 2,
 * import, relabel, draw, then menu state 0.
 */
public class ImportNetworkTask extends BackgroundTask {

	private final Main$81 task;


	public ImportNetworkTask(Main$81 task, Main app) {

		super(app);
		this.task = task;
	}


	public Object compute() {


		// now we open the network
		try{

					
			// Queued without waiting, so importNetwork may begin before the menu change is
			// applied.
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
				
					try{
					
					// remove the context menu if necessary
					task.main.contextMenu.setVisible(false);

					// set the menuing for a network being created
					task.main.mainFrame.setMenuState(2);
					
					} catch(Exception e1) {
				
						try{ task.main.mainFrame.closeProgressDialog();
							 new ErrorReporter(e1, task.main.mainFrame); }catch(Exception e){}
					}
				}
			});			
	

			
			// importing the network
			task.main.canvas.importNetwork();
			
			
			// Waits for the label change, so "Drawing the Network" appears before drawNetwork
			// starts.
			SwingUtilities.invokeAndWait(new Runnable(){
	
				public void run(){
		
					try{
					
					task.main.mainFrame.colourManager.progressDialog.progressText.setText("Progress: \n\nDrawing the Network");
					
					} catch(Exception e1) {
				
						try{ 
							
							// If the label cannot be set, the menu is restored here, but the
							// worker thread still goes on to draw.
							task.main.mainFrame.isExporting = false; 
							new ErrorReporter(e1, task.main.mainFrame);
							task.main.mainFrame.setMenuState(0);	
					
					} catch(Exception e){}
				
					}
				}
			});

					
			// drawing the network
			task.main.canvas.drawNetwork(false);


			// lastly we exit the running state which turns on the menu
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
			
					try{

					// turn the menu back on
					task.main.mainFrame.setMenuState(0);
					task.main.mainFrame.disposeProgressDialog();
					
					} catch(Exception e1) {

						try{ task.main.mainFrame.closeProgressDialog();
							 new ErrorReporter(e1, task.main.mainFrame); }catch(Exception e){}
					}
				}
			});
			
			// Set on the worker thread, while the menu restore may still be queued.
			task.main.mainFrame.isExporting = false;


		} catch(Exception e1) {
		
			// An import or draw failure closes the progress dialog. Errors from the reporting are
			// dropped.
			try{ 
				
				task.main.mainFrame.closeProgressDialog();
				new ErrorReporter(e1, task.main.mainFrame);
		
			} catch(Exception e){}
		}
		
		
		return null;
	}


// end of task
}
