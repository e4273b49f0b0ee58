import javax.swing.SwingUtilities;

/**
 * Rebuilds and redraws the network off the event thread. The menu is held in state 2 until drawing
 * finishes.
 */
public class RedrawNetworkTask extends BackgroundTask {

	private final Main$31 task;


	public RedrawNetworkTask(Main$31 task, Main app) {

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
					
					task.main.mainFrame.setMenuState(2);
					
					} catch(Exception e1) {

						try{ 
							
							task.main.mainFrame.isExporting = false; 
							new ErrorReporter(e1, task.main.mainFrame);
							task.main.mainFrame.setMenuState(0);
				
					} catch(Exception e){}
					}
				}
			});
			

			// rebuilding the network
			task.main.canvas.rebuildNetwork();
			
	
			// changing the dialog for the drawing network
			SwingUtilities.invokeAndWait(new Runnable(){
			
				public void run(){
				

					try{
					
					task.main.mainFrame.colourManager.progressDialog.progressText.setText("Progress: \n\nDrawing the Network");
					task.main.mainFrame.colourManager.progressDialog.progressPanel.revalidate();

					// Painting through update(getGraphics()) happens inside this call, so the new
					// text is on screen before drawNetwork takes over.
					task.main.mainFrame.colourManager.progressDialog.update( task.main.mainFrame.colourManager.progressDialog.getGraphics() );
					task.main.mainFrame.colourManager.progressDialog.progressPanel.update( task.main.mainFrame.colourManager.progressDialog.progressPanel.getGraphics() );

					} catch(Exception e1) {

						try{
							
							// On failure the menu is restored here, but the worker thread still
							// goes on to draw.
							task.main.mainFrame.isExporting = false;
							new ErrorReporter(e1, task.main.mainFrame);
							task.main.mainFrame.setMenuState(0);
				
					} catch(Exception e){}
					}
				}
			});

				
			// drawing the vertices
			task.main.canvas.drawNetwork(false);

			// lastly we exit the running state which turns on the menu			
			SwingUtilities.invokeLater(new Runnable(){
			
				public void run(){
					
					try{

					// restoring the menu
					task.main.mainFrame.setMenuState(0);
					// The progress dialog is disposed only after the menu returns to state 0.
					task.main.mainFrame.disposeProgressDialog();
					
					} catch(Exception e1) {

						try{ 
							
							task.main.mainFrame.closeProgressDialog();
							new ErrorReporter(e1, task.main.mainFrame);
				
					} catch(Exception e){}
					}
				}
			});

			task.main.isExporting = false;


		} catch(Exception e1) {
		
		// A rebuild or draw failure closes the progress dialog and reports the error. Errors from
		// the reporting are dropped.
		try{ 
			
			task.main.mainFrame.closeProgressDialog();
			new ErrorReporter(e1, task.main.mainFrame);
				
		} catch(Exception e){}
		}
		
		
		return null;
	}


// end of task
}
