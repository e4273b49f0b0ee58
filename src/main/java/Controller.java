/*
 * Action listener for the toolbar's Open button: each click builds an ArrangeTask from this
 * listener and the owner's app, sets app.isExporting before starting it, and hands any exception
 * to ErrorReporter.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 public class Controller implements ActionListener{
    private final NetworkToolBar owner;

  public Controller(NetworkToolBar owner) {
    super();
    this.owner = owner;
  }
            
  public void actionPerformed(ActionEvent event){
    try{			    
	  BackgroundTask bt = new ArrangeTask(this,owner.app);
	  owner.app.isExporting = true;	  	 			
	  bt.start();
    }catch(Exception e){
      try{
        new ErrorReporter(e,owner.app);
      }catch(Exception e2){}
    }		                      
   }	
  public static NetworkToolBar getOwner(Controller x) {    
    return x.owner;
  }      
}
