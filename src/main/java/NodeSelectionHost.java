import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//A:Listener that starts the selection task
public class NodeSelectionHost implements ActionListener
{
	//A:Some class variables
	private final Main outer;	
	
	public NodeSelectionHost(Main outer) {
		// Holds the main window that the selection task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new SelectionTask(this, outer.app);
			// Busy is raised before start so the running task already sees it set.
			outer.busy = true;
			task.start();
		} 
		catch (Exception e)
		{
			try 
			{
				// This path calls clearState before reporting; any error thrown inside this
				// handler is swallowed.
				outer.app.clearState();
				new ErrorReporter(e, outer.app);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(NodeSelectionHost listener) {
		return listener.outer;
	}
}
