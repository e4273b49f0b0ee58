import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Close handling for the dialog that says there are no more interactions. isExporting is cleared
 * immediately, then hide and dispose are queued to the event thread. Unlike the Close button, this
 * path also disposes the dialog.
 */
public class EmptyDialogCloseAdapter extends WindowAdapter {
    
  //
  // Global variables
  //
    
  private final NodeList dialog;
    
  public EmptyDialogCloseAdapter(NodeList dialog) {
        
    //
    // Set our globals
    //
        
    this.dialog=dialog;
  }
    
  //
  // ( Window Listener ) What to do when the window starts to close
  //
    
  public void windowClosing(WindowEvent e) {

    //
    // No longer exporting the dialog
    //
        
    dialog.main.isExporting=false;

    //
    // Hide and dispose of the dialog window
    //
    
    SwingUtilities.invokeLater(new Runnable() {
	public void run() {
	  try {
	    dialog.setVisible(false);
	    dialog.dispose();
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
    }
      );
  }
  
  //
  // Allow this class to get at the globals
  //
  
  static public NodeList getDialog(EmptyDialogCloseAdapter eDCA) {
    return eDCA.dialog;
  }
}
