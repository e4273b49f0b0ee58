/*
 * Builds a FinishTask from this listener and the main window, sets isExporting and starts it; on
 * failure it clears isExporting, reports the error, then resets the menu state to 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener24 implements ActionListener 
{
	
	final Main outer;
	
	public CommandListener24(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new FinishTask(this, outer.mainWindow);
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e)
		{
			try 
			{
				outer.isExporting = false;
				new ErrorReporter(e, outer.mainWindow);
				outer.setMenuState(0);
			}
			catch (Exception ee) {}	
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener24 listener) {
		return listener.outer;
	}
}
