/**
 * Builds the Add Selected button for NodeList. It runs through invokeAndWait, so the button is
 * stored in the dialog before NodeList reads it. The NetworkPanel listener is given this task,
 * whose accessors expose both dialog and gene.
 */
public class TableHolder implements Runnable {
    
  //
  // Global variables
  //
    
  private final NodeList dialog;
  private final int gene;
    
  public TableHolder(NodeList dialog, int gene) {
        
    //
    // Set our globals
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
      // Build a button to allow a selected few interactions to be
      // loaded up at a button press
      //
            
      NodeList.setAddSelectedButton(dialog, new javax.swing.JButton("Add Selected Interactions"));
      NodeList.getAddSelectedButton(dialog).setToolTipText("Add Selected Interactions");
            
      //
      // Add a button listener to detect button press events
      //
            
      NodeList.getAddSelectedButton(dialog).addActionListener(new NetworkPanel(this));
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
    
  //
  // Allow this class to get at the globals
  //
  
  static public NodeList getDialog(TableHolder tH) {
    return tH.dialog;
  }
  
  static public int getGene(TableHolder tH) {
    return tH.gene;
  }
}
