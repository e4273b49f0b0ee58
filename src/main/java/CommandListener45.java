/*
 * Builds a StepTask from this listener and the main window, sets isExporting and starts it; a
 * failure resets the menu state to 0 and repaints the frame before reporting.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener45 implements ActionListener 
{

	private final Main outer;
	
	public CommandListener45(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new StepTask(this, outer.mainWindow);
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try 
			{
				outer.setMenuState(0);
				// Repaints the frame through its own Graphics before the error report appears.
				outer.parentFrame.update(outer.parentFrame.getGraphics());
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener45 listener) {
		return listener.outer;
	}
}
