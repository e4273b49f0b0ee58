import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Superimposes a bundled dataset: drains the pending nodes and edges, adds the dataset, prepares
 * and finishes the graph, then updates the dialogs. Swing calls go through the event queue, and
 * the rest runs on the calling thread.
 */
public class LayoutTask2 extends BackgroundTask {
    
  //
  // Our instance of CommandListener99
  //
    
  private final CommandListener99 task;
    
  //
  // LayoutTask2
  //
    
  public LayoutTask2(CommandListener99 task, Main main) {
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
            
      CommandListener99.getOuter(task).mainWindow.isDirty=true;
            
      //
      // Number of remaining pending nodes
      //
                
      int i2=CommandListener99.getOuter(task).mainWindow.graphPanel.selectedNodes.size()-1;
            
      //
      // Loop through all the remaining nodes and unhighlight them
      //
            
      for (int i5=0; i5<=i2; i5++) {
	// The loop always takes element 0 and then removes it, draining the vector front to back. The
	// count is fixed beforehand because the vector shrinks; with 3 pending, i2 is 2 and the loop
	// runs for 0, 1 and 2.
	PieSlice deadSlice=(PieSlice)CommandListener99.getOuter(task).mainWindow.colourManager.nodes.get((Integer)CommandListener99.getOuter(task).mainWindow.graphPanel.selectedNodes.get(0));
                
	deadSlice.unhover();
                
	//
	// Remove the node from the pending pile and add it the list of done nodes
	//
                
	CommandListener99.getOuter(task).mainWindow.graphPanel.selectedNodes.removeElementAt(0);
	// The slice's own index goes into doneNodes, not the key it was looked up by.
	CommandListener99.getOuter(task).mainWindow.graphPanel.unselectedNodes.add(new Integer(deadSlice.getIndex()));
      }
            
      //
      // Loop through all the remaining edges and unhighlight them
      // as well
      //
            
      int i3=CommandListener99.getOuter(task).mainWindow.graphPanel.selectedEdges.size();
            
      // Same draining pattern as for the nodes, written with size and < instead of size-1 and <=.
      // Both run once per pending entry.
      for (int i6=0; i6<i3; i6++) {
	Link deadLink=(Link)CommandListener99.getOuter(task).mainWindow.colourManager.edges.get((Integer)CommandListener99.getOuter(task).mainWindow.graphPanel.selectedEdges.get(0));
                
	deadLink.unhighlight();
                 
	//
	// Remove the edge from the pending pile and add it the list of done edges
	//
                 
	CommandListener99.getOuter(task).mainWindow.graphPanel.selectedEdges.removeElementAt(0);
	// unselectedEdges receives the link's edge id.
	CommandListener99.getOuter(task).mainWindow.graphPanel.unselectedEdges.add(new Integer(deadLink.getEdgeId()));
      }
            
      //
      // Write the contents of the graph to the current dataset file
      //
            
      CommandListener99.getOuter(task).fileSaver.readOspreyFile(new File("Datasets/"+Main.getCurrentPath(CommandListener99.getOuter(task))));
            
      //
      // Prepare the graph for finishing
      //
      
      CommandListener99.getOuter(task).graphPanel.updateSelection();
            
      // invokeAndWait makes the selection clear and redraw complete before finish() runs below.
      SwingUtilities.invokeAndWait(new Runnable() {
	  public void run() {
	    try {

	      //
	      // Recalculate the colour indexes
	      //
                    
	      CommandListener99.getOuter(task).mainWindow.colourManager.experimentIndex.pruneNames();
	      CommandListener99.getOuter(task).mainWindow.colourManager.ownerIndex.pruneNames();
                    
	    }
	    catch (Exception e) {  
	      try {
		CommandListener99.getOuter(task).mainWindow.isExporting=false;
		ErrorReporter eR=new ErrorReporter(e, CommandListener99.getOuter(task).mainWindow);		
                   
		//
		// Reset the main menu state
		//
                   
		CommandListener99.getOuter(task).mainWindow.setMenuState(0);		
	      }
	      catch (Exception ee) {
		// Do Nothing
	      }	       			
	    }
	  }
        }
        );
            
      CommandListener99.getOuter(task).graphPanel.updateVisibility();
            
      SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	    try {

	      CommandListener99.getOuter(task).exportDialog.updateVisibilityControls();
	      CommandListener99.getOuter(task).exportDialog.updateVisibleEdgeCount();
                    
	      //
	      // Update the progress bar on the progress dialog window
	      //
                    
	      CommandListener99.getOuter(task).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Drawing the Network");
	      // Sets the bar to 4. update() with getGraphics paints the dialog and bar at once instead
	      // of waiting for a repaint.
	      CommandListener99.getOuter(task).colourManager.progressDialog.progressBar.setValue(4);
	      CommandListener99.getOuter(task).colourManager.progressDialog.progressBar.revalidate();
	      CommandListener99.getOuter(task).colourManager.progressDialog.update(CommandListener99.getOuter(task).mainWindow.colourManager.progressDialog.getGraphics());
	      CommandListener99.getOuter(task).colourManager.progressDialog.progressBar.update(CommandListener99.getOuter(task).mainWindow.colourManager.progressDialog.progressBar.getGraphics());
	    
	    }
	    catch (Exception e) {  
	      try {
		CommandListener99.getOuter(task).mainWindow.isExporting=false;
		ErrorReporter eR=new ErrorReporter(e, CommandListener99.getOuter(task).mainWindow);		
                   
		//
		// Reset the main menu state
		//
                   
		CommandListener99.getOuter(task).mainWindow.setMenuState(0);		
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
            
      CommandListener99.getOuter(task).mainWindow.isDirty=false;
      CommandListener99.getOuter(task).graphPanel.redraw();
            
      //
      // Hide the progress dialog window
      //
            
      SwingUtilities.invokeLater(new Runnable() {
	  // This is queued after the progress update above, and invokeLater runs tasks in order, so
	  // the label change happens before the dialog is disposed.
	  public void run() {
	    try {
	      CommandListener99.getOuter(task).mainWindow.disposeProgressDialog();
	    }
	    catch (Exception e) {
	      try {
		CommandListener99.getOuter(task).mainWindow.closeProgressDialog();
		ErrorReporter eR=new ErrorReporter(e, CommandListener99.getOuter(task).mainWindow);		      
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
            
      CommandListener99.getOuter(task).isExporting=false;
    }
    catch (Exception e) {    // Die gracefully
            
      //
      // Hide the progress bar dialog
      //
      
      try {
	// Any failure closes the progress dialog and is reported; a failure of the report itself is
	// swallowed.
	CommandListener99.getOuter(task).mainWindow.closeProgressDialog();
	ErrorReporter eR=new ErrorReporter(e, CommandListener99.getOuter(task).mainWindow);		      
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
    
  static public CommandListener99 getTask(LayoutTask2 ljc) {
    return ljc.task;
  }
}
