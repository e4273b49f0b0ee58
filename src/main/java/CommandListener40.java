/*
 * Builds an OpenFileTask from this listener and the main window, sets isExporting and starts it; a
 * failure resets the menu state to 0 and is reported.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener40 implements ActionListener 
{

	//A:Some class variables
	private final Main outer;
	
	public CommandListener40(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new OpenFileTask(this, outer.mainWindow);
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
	public Main getOuter() {
		return outer;
	}

	/**
	 * Static twin of the accessor above, returning the same stored Main.
	 */
	public static Main getOuter(CommandListener40 listener) {
		return listener.outer;
	}
}
