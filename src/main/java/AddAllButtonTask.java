//
// Builds the button that has the task of adding all the interactions
// within the table.
//

public class AddAllButtonTask implements Runnable {
    
  /**
   * Runs on the event dispatch thread through invokeAndWait from NodeList, so the button is stored
   * in the dialog before the dialog reads it. The gene is kept for the listener, which can reach
   * it through getGene.
   */
  private final NodeList dialog;
  private final int gene; 
    
  //
  // AddAllButtonTask
  //
    
  public AddAllButtonTask(NodeList dialog , int gene) {
        
    //
    // Load our variables
    //
        
    this.dialog=dialog;
    this.gene=gene;
  }
    
  //
  // Build the button on the event dispatch thread
  //
    
  public void run() {
    try {
            
      //
      // Build a button to allow all the interactions to be
      // loaded a button press
      //
            
      NodeList.setAddAllButton(dialog, new javax.swing.JButton("Add All Interactions"));
      NodeList.getAddAllButton(dialog).setToolTipText("Add All Interactions");
            
      //
      // Add a button listener to detect button press events
      //
            
      NodeList.getAddAllButton(dialog).addActionListener(new TaskStartListener(this));
    }
    catch (Exception e) {  
      try {
	dialog.main.isExporting=false;
	ErrorReporter eR=new ErrorReporter(e, dialog.main);		
		   
	//
	// Reset the main menu state
	//
		   
	dialog.main.setMenuState(0);		
      }
      catch (Exception ee) {
	// Do Nothing
      }	       			
    }
  }
    
  public NodeList getOwner() {
    return dialog;
  }
    
  public int getGene() {
    return gene;
  }
}
