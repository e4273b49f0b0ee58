import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Save button that runs StartDisplayTask as a BackgroundTask for the owning
 * toolbar's app.
 */
public class DisplayWindow implements ActionListener {
  private final NetworkToolBar owner;

  public DisplayWindow(NetworkToolBar itb) {
    super();
    owner = itb;
  }

  public void actionPerformed(ActionEvent event){
    try{
      BackgroundTask bt = new StartDisplayTask(this ,owner.app);
      // The flag is set only after the task has been built, so a failing constructor leaves it
      // unset.
      owner.app.isExporting = true;
      bt.start();
    }catch(Exception e){
      try{
        new ErrorReporter(e, owner.app);
      }catch(Exception e2){}
    }         
  }
  public static NetworkToolBar getOwner(DisplayWindow x) {    
    return x.owner;
  }
}
