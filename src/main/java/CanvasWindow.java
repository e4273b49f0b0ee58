import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//A:Listener that starts the canvas task
public class CanvasWindow implements ActionListener
{
	//A:Some class variables
	private final Main outer;
	
	//A:Constructor
	public CanvasWindow(Main outer) {
		// Holds the main window that the canvas task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{				
			BackgroundTask task = new RepaintCanvasTask(this, outer.mainWindow);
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
	public static Main getOuter(CanvasWindow listener) {
		return listener.outer;
	}
}
