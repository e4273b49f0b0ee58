import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//A:Listener that starts the draw task
public class MainApp implements ActionListener
{
	
	//A:Some class variables
	private final Main outer;
	
	/**
	 * Keeps the main window so the started task can reach it through getOuter.
	 */
	public MainApp(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{	
		try 
		{
			// The busy flag is set only after the task is built, so a failing constructor leaves
			// it unset.
			BackgroundTask task = new DrawTask(this, outer.mainWindow);
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try 
			{
				// Status 0 is reset before the report so a failed start leaves no stale status.
				outer.setMenuState(0);
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(MainApp listener) {
		return listener.outer;
	}
}
