import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//handles clicks on the Add All Interactions button
public class TaskStartListener implements ActionListener {
    private final AddAllButtonTask owner;

    public TaskStartListener(AddAllButtonTask owner) {
        this.owner = owner;
    }

    //starts a background task that adds every interaction in the table
    public void actionPerformed(ActionEvent ev){
        try{
            // The task gets this listener as its owner.
            BackgroundTask task = new LoadGraphTask(this, owner.getOwner().main);
            // Set before start, so the flag is already true when the task begins.
            owner.getOwner().main.isExporting = true;
            task.start();
        }
        catch (Exception e){
            try{
                // Cleared again when creating or starting the task throws.
                owner.getOwner().main.isExporting = false;
                new ErrorReporter(e, owner.getOwner().main);}
            catch (Exception ex){
                //ignore error if showing error message doesn't work
            }
        }
    }

    public AddAllButtonTask getOwner() {
        return owner;
    }
}
