import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunListener
    implements ActionListener{
    private final AdvancedSettingsFrame.NetworkWorkspace owner;

    public RunListener(AdvancedSettingsFrame.NetworkWorkspace owner) {
        this.owner=owner;
    }
    
    public static AdvancedSettingsFrame.NetworkWorkspace getOwner(RunListener listener) {
        return listener.owner;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            //run a layout on the network in the background
            BackgroundTask layout=new LayoutTask(this,owner.getWindow().main);
            owner.getWindow().main.isExporting=true;
            layout.start();
        }
        catch(Exception exc) {
            try {
                //let an ErrorReporter deal with any errors
                new ErrorReporter(exc,owner.getWindow().main);
            }
            //if we get an exception while dealing with the exception...give up!
            catch(Exception excNular) {
                
            }
        }
    }
}
