import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// starts a background task on the owner's detail pane
public class NetworkPanel implements ActionListener {

public NetworkPanel(TableHolder dialog) {
       this.dialog = dialog;
}

public void actionPerformed(ActionEvent e) {
   // Any failure while creating or starting the task clears the busy flag again before reporting;
   // a failure inside the reporter itself is dropped.
   try{
     // flag the pane as busy, then run the task
	   BackgroundTask task = new NetworkDrawTask(this,TableHolder.getDialog(dialog).main);
	  TableHolder.getDialog(dialog).main.isExporting = true;
	  task.start();
   }  catch (Exception err) { try{TableHolder.getDialog(dialog).main.isExporting = false;new ErrorReporter (err,TableHolder.getDialog(dialog).main);} catch (Exception e1) {} }
}

public static TableHolder getDialog(NetworkPanel panel) {
       return panel.dialog;
}

 private final TableHolder dialog;
 }
