/*
 * Action listener for the toolbar's New button: each click builds a SaveFileTask from this
 * listener and the owner's app, sets app.isExporting, starts the task, and hands any exception to
 * ErrorReporter.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NewNetworkListener implements ActionListener {
  private final NetworkToolBar owner;

  public NewNetworkListener(NetworkToolBar itb) {
    super();
    owner = itb;
  }

  public void actionPerformed(ActionEvent event){
    try{
      BackgroundTask bt = new SaveFileTask(this,owner.app);
      owner.app.isExporting = true;
      bt.start();
    }catch(Exception e){
      try{
        new ErrorReporter(e, owner.app);
      }catch(Exception e2){}
    }     
  }
  public NetworkToolBar getOwner() {
    return owner;
  }
  public static NetworkToolBar getOwner(NewNetworkListener x) {    
    return x.owner;
  }
}
