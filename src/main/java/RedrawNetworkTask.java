import javax.swing.SwingUtilities;

/**
 * Lays out the nodes on one circle and redraws the network off the event thread. The menu is held in state 2 until drawing
 * finishes.
 */
public class RedrawNetworkTask extends BackgroundTask {

	private final CommandListener31 task;


	public RedrawNetworkTask(CommandListener31 task, Main app) {

		super(app);
		this.task = task;
	}


	public Object compute() {

		// redrawing the network
		try{
		
			// Queued without waiting. If setting the menu fails, isExporting is cleared and the
			// menu is returned to state 0.
			SwingUtilities.invokeLater(new Runnable(){
				
				public void run(){
				
					try{
					
					task.outer.mainWindow.setMenuState(2);
					
					} catch(Exception e1) {

						try{ 
							
							task.outer.mainWindow.isExporting = false; 
							new ErrorReporter(e1, task.outer.mainWindow);
							task.outer.mainWindow.setMenuState(0);
				
					} catch(Exception e){}
					}
				}
			});
			

			// rebuilding the network
			task.outer.graphPanel.oneCircleLayout();
			
	
			// changing the dialog for the drawing network
			SwingUtilities.invokeAndWait(new Runnable(){
			
				public void run(){
				

					try{
					
					task.outer.mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					task.outer.mainWindow.colourManager.progressDialog.scrollPane.revalidate();

					// Painting through update(getGraphics()) happens inside this call, so the new
					// text is on screen before drawNetwork takes over.
					task.outer.mainWindow.colourManager.progressDialog.update( task.outer.mainWindow.colourManager.progressDialog.getGraphics() );
					task.outer.mainWindow.colourManager.progressDialog.scrollPane.paintImmediately(task.outer.mainWindow.colourManager.progressDialog.scrollPane.getVisibleRect());

					} catch(Exception e1) {

						try{
							
							// On failure the menu is restored here, but the worker thread still
							// goes on to draw.
							task.outer.mainWindow.isExporting = false;
							new ErrorReporter(e1, task.outer.mainWindow);
							task.outer.mainWindow.setMenuState(0);
				
					} catch(Exception e){}
					}
				}
			});

				
			// drawing the vertices
			task.outer.graphPanel.drawNetwork(false);

			// lastly we exit the running state which turns on the menu			
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
					
					try{

					// restoring the menu
					task.outer.mainWindow.setMenuState(0);
					// The progress dialog is disposed only after the menu returns to state 0.
					task.outer.mainWindow.disposeProgressDialog();
					
					} catch(Exception e1) {

						try{ 
							
							task.outer.mainWindow.closeProgressDialog();
							new ErrorReporter(e1, task.outer.mainWindow);
				
					} catch(Exception e){}
					}
				}
			});

			task.outer.isExporting = false;


		} catch(Exception e1) {
		
		// A rebuild or draw failure closes the progress dialog and reports the error. Errors from
		// the reporting are dropped.
		task.outer.isExporting = false;
		try{ 
			
			task.outer.mainWindow.closeProgressDialog();
			new ErrorReporter(e1, task.outer.mainWindow);
				
		} catch(Exception e){}
		SwingUtilities.invokeLater(new Runnable(){
			
			public void run(){
				
				try{ task.outer.mainWindow.setMenuState(0); } catch(Exception e){}
			}
		});
		}
		
		
		return null;
	}


// end of task
}
