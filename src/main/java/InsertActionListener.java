import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//handles clicks on the new node dialog's Insert button
public class InsertActionListener implements ActionListener {
    private final NewNodeDialog dialog;

    public InsertActionListener(NewNodeDialog dialog) {
        this.dialog = dialog;
    }

    //starts a background task that adds the typed names
    public void actionPerformed(ActionEvent ev){
        try{
            BackgroundTask task = new AddNodeTask(this, dialog.main);
            // The flag is raised before start() so it is already set when the task runs; the catch
            // clears it again if creating or starting the task fails.
            dialog.main.isExporting = true;
            task.start();
        }
        catch (Exception e){
            try{
                dialog.main.isExporting = false;
                new ErrorReporter(e, dialog.main);}
            catch (Exception ex){
                //ignore error if showing error message doesn't work
            }
        }
    }

    public static NewNodeDialog getOwner(InsertActionListener listener) {
        return listener.dialog;
    }
}
