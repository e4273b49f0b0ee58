/*
 * Stores the action command as the current path, then builds a NetworkLoadTask from this listener
 * and the main window, sets isExporting and starts it; failures are only reported.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener62 implements ActionListener 
{
	
	//A:Some class variables
	private final Main outer;
	
	//Constructor
	public CommandListener62(Main outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent ae) 
	{
		try
		{
			// Runs first, so a failing path update means no task is built or started.
			Main.setCurrentPath(outer, ae.getActionCommand());
			BackgroundTask task = new NetworkLoadTask(this, outer.mainWindow);
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try 
			{
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee){}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener62 listener) {
		return listener.outer;
	}
}
