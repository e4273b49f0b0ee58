import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Finishing work for a layout run: drains the pending nodes and edges, saves the dataset, prepares
 * and finishes the graph, then updates the dialogs. Swing calls go through the event queue, and
 * the rest runs on the calling thread.
 */
public class LayoutTask2 extends BackgroundTask {
    
  //
  // Our instance of MainLayoutTask
  //
    
  private final MainLayoutTask task;
    
  //
  // LayoutTask2
  //
    
  public LayoutTask2(MainLayoutTask task, Main main) {
    super(main);
    this.task=task;
  }

  //
  // This will represent the main computational work we wish to displace
  // into a specific background thread
  //
    
  public Object compute() {
        
    try {
            
      //
      // Flag the main window as busy
      //
            
      MainLayoutTask.getOuter(task).mainWindow.isDirty=true;
            
      //
      // Number of remaining pending nodes
      //
                
      int i2=MainLayoutTask.getOuter(task).mainWindow.graphPanel.pendingNodes.size()-1;
            
      //
      // Loop through all the remaining nodes and unhighlight them
      //
            
      for (int i5=0; i5<=i2; i5++) {
	// The loop always takes element 0 and then removes it, draining the vector front to back. The
	// count is fixed beforehand because the vector shrinks; with 3 pending, i2 is 2 and the loop
	// runs for 0, 1 and 2.
	PieSlice deadSlice=(PieSlice)MainLayoutTask.getOuter(task).mainWindow.colourManager.pieMap.get((Integer)MainLayoutTask.getOuter(task).mainWindow.graphPanel.pendingNodes.get(0));
                
	deadSlice.unhover();
                
	//
	// Remove the node from the pending pile and add it the list of done nodes
	//
                
	MainLayoutTask.getOuter(task).mainWindow.graphPanel.pendingNodes.removeElementAt(0);
	// The slice's own index goes into doneNodes, not the key it was looked up by.
	MainLayoutTask.getOuter(task).mainWindow.graphPanel.doneNodes.add(new Integer(deadSlice.getIndex()));
      }
            
      //
      // Loop through all the remaining edges and unhighlight them
      // as well
      //
            
      int i3=MainLayoutTask.getOuter(task).mainWindow.graphPanel.pendingEdges.size();
            
      // Same draining pattern as for the nodes, written with size and < instead of size-1 and <=.
      // Both run once per pending entry.
      for (int i6=0; i6<i3; i6++) {
	Link deadLink=(Link)MainLayoutTask.getOuter(task).mainWindow.colourManager.linkMap.get((Integer)MainLayoutTask.getOuter(task).mainWindow.graphPanel.pendingEdges.get(0));
                
	deadLink.unhighlight();
                 
	//
	// Remove the edge from the pending pile and add it the list of done edges
	//
                 
	MainLayoutTask.getOuter(task).mainWindow.graphPanel.pendingEdges.removeElementAt(0);
	// doneEdges receives the link's style value.
	MainLayoutTask.getOuter(task).mainWindow.graphPanel.doneEdges.add(new Integer(deadLink.getStyle()));
      }
            
      //
      // Write the contents of the graph to the current dataset file
      //
            
      MainLayoutTask.getOuter(task).fileSaver.save(new File("Datasets/"+Main.getCurrentPath(MainLayoutTask.getOuter(task))));
            
      //
      // Prepare the graph for finishing
      //
      
      MainLayoutTask.getOuter(task).graphPanel.prepare();
            
      // invokeAndWait makes the selection clear and redraw complete before finish() runs below.
      SwingUtilities.invokeAndWait(new Runnable() {
	  public void run() {
	    try {

	      //
	      // Clear the selection and redraw
	      //
                    
	      MainLayoutTask.getOuter(task).mainWindow.colourManager.clearSelection();
	      MainLayoutTask.getOuter(task).mainWindow.colourManager.redraw();
                    
	    }
	    catch (Exception e) {  
	      try {
		MainLayoutTask.getOuter(task).mainWindow.isExporting=false;
		ErrorReporter eR=new ErrorReporter(e, MainLayoutTask.getOuter(task).mainWindow);		
                   
		//
		// Reset the main menu state
		//
                   
		MainLayoutTask.getOuter(task).mainWindow.setMenuState(0);		
	      }
	      catch (Exception ee) {
		// Do Nothing
	      }	       			
	    }
	  }
        }
        );
            
      MainLayoutTask.getOuter(task).graphPanel.finish();
            
      SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	    try {

	      MainLayoutTask.getOuter(task).exportDialog.reset();
	      MainLayoutTask.getOuter(task).exportDialog.show();
                    
	      //
	      // Update the progress bar on the progress dialog window
	      //
                    
	      MainLayoutTask.getOuter(task).mainWindow.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Drawing the Network");
	      // Sets the bar to 4. update() with getGraphics paints the dialog and bar at once instead
	      // of waiting for a repaint.
	      MainLayoutTask.getOuter(task).colourManager.progressDialog.progressBar.setValue(4);
	      MainLayoutTask.getOuter(task).colourManager.progressDialog.progressBar.revalidate();
	      MainLayoutTask.getOuter(task).colourManager.progressDialog.update(MainLayoutTask.getOuter(task).mainWindow.colourManager.progressDialog.getGraphics());
	      MainLayoutTask.getOuter(task).colourManager.progressDialog.progressBar.update(MainLayoutTask.getOuter(task).mainWindow.colourManager.progressDialog.progressBar.getGraphics());
	    
	    }
	    catch (Exception e) {  
	      try {
		MainLayoutTask.getOuter(task).mainWindow.isExporting=false;
		ErrorReporter eR=new ErrorReporter(e, MainLayoutTask.getOuter(task).mainWindow);		
                   
		//
		// Reset the main menu state
		//
                   
		MainLayoutTask.getOuter(task).mainWindow.setMenuState(0);		
	      }
	      catch (Exception ee) {
		// Do Nothing
	      }	       			
	    }
	  }
        }
        );
            
      //
      // Clear the busy flag and redraw the graph
      //
            
      MainLayoutTask.getOuter(task).mainWindow.isDirty=false;
      MainLayoutTask.getOuter(task).graphPanel.redraw();
            
      //
      // Hide the progress dialog window
      //
            
      SwingUtilities.invokeLater(new Runnable() {
	  // This is queued after the progress update above, and invokeLater runs tasks in order, so
	  // the label change happens before the dialog is disposed.
	  public void run() {
	    try {
	      MainLayoutTask.getOuter(task).mainWindow.disposeProgressDialog();
	    }
	    catch (Exception e) {
	      try {
		MainLayoutTask.getOuter(task).mainWindow.closeProgressDialog();
		ErrorReporter eR=new ErrorReporter(e, MainLayoutTask.getOuter(task).mainWindow);		      
	      }
	      catch (Exception ee) {
		// Do Nothing
	      }	       			
	    }
	  }
        }
        );
            
      //
      // Update the menu bar
      //
            
      MainLayoutTask.getOuter(task).isExporting=false;
    }
    catch (Exception e) {    // Die gracefully
            
      //
      // Hide the progress bar dialog
      //
      
      try {
	// Any failure closes the progress dialog and is reported; a failure of the report itself is
	// swallowed.
	MainLayoutTask.getOuter(task).mainWindow.closeProgressDialog();
	ErrorReporter eR=new ErrorReporter(e, MainLayoutTask.getOuter(task).mainWindow);		      
      }
      catch (Exception ee) {
	// Do Nothing
      }	       			
    }
        
    // Always null; the result carries no value.
    return null;
  }
    
  //
  // Allow this object to get its Outer Object's Variables
  //
    
  static public MainLayoutTask getTask(LayoutTask2 ljc) {
    return ljc.task;
  }
}
