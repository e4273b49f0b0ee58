import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener39 implements ActionListener 
{
	
	//A:Some class variables
	private final Main outer;
	
	public CommandListener39(Main outer) {
		// Holds the main window that the started task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new NetworkDrawTask2(this, outer.mainWindow);
			// Busy is raised before start so the running task already sees it set.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e)
		{
			try 
			{
				// This path closes the progress dialog rather than resetting the status before reporting; handler
				// errors are swallowed.
				outer.closeProgressDialog();
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee)
			{}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener39 listener) {
		return listener.outer;
	}
}
