import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//A:Listener that starts the redraw task
public class RedrawHost implements ActionListener
{
	//A:Some class variables
	private final Main outer;
	
	public RedrawHost(Main outer) {
		// Holds the main window that the redraw task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new RepaintTask2(outer, outer.mainWindow);
			// Busy is raised before start so the running task already sees it set.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			// Only the error is reported; errors inside the report are swallowed.
			try {new ErrorReporter(e, outer.mainWindow);} catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(RedrawHost listener) {
		return listener.outer;
	}
}
