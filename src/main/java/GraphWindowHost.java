import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//A:Listener that starts the graph rendering task
public class GraphWindowHost implements ActionListener
{
	//A:Some class Variables
	private final Main outer;
	
	public GraphWindowHost(Main outer) {
		// Holds the main window that the render task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			BackgroundTask task = new GraphRenderTask(this, outer.mainWindow);
			// Busy is raised before start so the running task already sees it set.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try 
			{
				// This path closes the progress dialog before reporting; any error thrown inside this
				// handler is swallowed.
				outer.closeProgressDialog();
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee){}
		}
	}	
	
	//A:Lets the started task reach the main window
	public static Main getOuter(GraphWindowHost listener) {
		return listener.outer;
	}
}
