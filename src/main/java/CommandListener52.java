/*
 * Builds a GraphDrawTask from this listener and the main window, sets isExporting and starts it; a
 * failure resets the menu state to 0 and is reported.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener52 implements ActionListener 
{
	
	private final Main outer;
	
	public CommandListener52(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new GraphDrawTask(this, outer.mainWindow);
			// Set after construction, so a failing task constructor leaves the flag untouched.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try 
			{
				outer.setMenuState(0);
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener52 listener) {
		return listener.outer;
	}
}
