import javax.swing.SwingUtilities;

/**
 * Creates the default spokes (right-click menu) off the event thread: menu state 2, layout,
 * relabel, draw, then menu state 0.
 */
public class ImportNetworkTask extends BackgroundTask {

	private final CommandListener81 task;


	public ImportNetworkTask(CommandListener81 task, Main app) {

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
					task.outer.contextMenu.setVisible(false);

					// set the menuing for a network being created
					task.outer.mainWindow.setMenuState(2);
					
					} catch(Exception e1) {
				
						try{ task.outer.mainWindow.closeProgressDialog();
							 new ErrorReporter(e1, task.outer.mainWindow); }catch(Exception e){}
					}
				}
			});			
	

			
			// importing the network
			task.outer.graphPanel.spokesLayout(false);
			
			
			// Waits for the label change, so "Drawing the Network" appears before drawNetwork
			// starts.
			SwingUtilities.invokeAndWait(new Runnable(){
	
				public void run(){
		
					try{
					
					task.outer.mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					
					} catch(Exception e1) {
				
						try{ 
							
							// If the label cannot be set, the menu is restored here, but the
							// worker thread still goes on to draw.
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

					// turn the menu back on
					task.outer.mainWindow.setMenuState(0);
					task.outer.mainWindow.disposeProgressDialog();
					
					} catch(Exception e1) {

						try{ task.outer.mainWindow.closeProgressDialog();
							 new ErrorReporter(e1, task.outer.mainWindow); }catch(Exception e){}
					}
				}
			});
			
			// Set on the worker thread, while the menu restore may still be queued.
			task.outer.mainWindow.isExporting = false;


		} catch(Exception e1) {
		
			// An import or draw failure closes the progress dialog. Errors from the reporting are
			// dropped.
			try{ 
				
				task.outer.mainWindow.isExporting = false;
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						try{ task.outer.mainWindow.setMenuState(0); }catch(Exception e2){}
					}
				});
				task.outer.mainWindow.closeProgressDialog();
				new ErrorReporter(e1, task.outer.mainWindow);
		
			} catch(Exception e){}
		}
		
		
		return null;
	}


// end of task
}
