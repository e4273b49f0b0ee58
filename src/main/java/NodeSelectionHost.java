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
			BackgroundTask task = new SelectionTask(this, outer.mainWindow);
			// Busy is raised before start so the running task already sees it set.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e)
		{
			try 
			{
				// This path closes the progress dialog before reporting; any error thrown inside this
				// handler is swallowed.
				outer.closeProgressDialog();
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(NodeSelectionHost listener) {
		return listener.outer;
	}
}
