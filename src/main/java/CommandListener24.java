import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener24 implements ActionListener 
{
	
	private final Main outer;
	
	public CommandListener24(Main outer) {
		// Holds the main window that the started task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new CommandTask24(this, outer.app);
			// Busy is raised before start so the running task already sees it set.
			outer.busy = true;
			task.start();
		} 
		catch (Exception e)
		{
			try 
			{
				// Here busy is cleared before the report, and the status reset comes after it.
				outer.busy = false;
				new ErrorReporter(e, outer.app);
				outer.setStatus(0);
			}
			catch (Exception ee) {}	
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener24 listener) {
		return listener.outer;
	}
}
