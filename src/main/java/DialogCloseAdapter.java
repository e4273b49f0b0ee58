import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Handles the window's close control for the dialog with interactions. isExporting is cleared at
 * once on the calling thread, while hiding and disposing are queued, so the dialog stays up until
 * the event queue reaches them.
 */
public class DialogCloseAdapter extends WindowAdapter {
    
  //
  // Global variables
  //
    
  private final NodeList dialog;
    
  public DialogCloseAdapter(NodeList dialog) {
        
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
  
  static public NodeList getDialog(DialogCloseAdapter dia) {
    return dia.dialog;
  }
}
