/*
 * Builds a ViewRefreshTask from this listener and the main window, sets isExporting and starts it;
 * a failure is only reported, with no menu reset.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener5 implements ActionListener 
{
	private final Main outer;
	
	public CommandListener5(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new ViewRefreshTask(this, outer.mainWindow);
			// Set after construction, so a failing task constructor leaves the flag untouched.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try 
			{
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener5 listener) {
		return listener.outer;
	}
}
