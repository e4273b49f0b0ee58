import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunListener
    implements ActionListener{
    private final NetworkWindow.NetworkWorkspace owner;

    public RunListener(NetworkWindow.NetworkWorkspace owner) {
        this.owner=owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            //run a layout on the network in the background
            BackgroundTask layout=new LayoutTask(this,NetworkWindow.NetworkWorkspace.getWindow(owner).network);
            NetworkWindow.NetworkWorkspace.getWindow(owner).network.running=true;
            layout.start();
        }
        catch(Exception exc) {
            try {
                //let an ErrorReporter deal with any errors
                new ErrorReporter(exc,NetworkWindow.NetworkWorkspace.getWindow(owner).network);
            }
            //if we get an exception while dealing with the exception...give up!
            catch(Exception excNular) {
                
            }
        }
    }
}
