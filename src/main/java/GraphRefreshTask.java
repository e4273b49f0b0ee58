/*
 * Background task that saves the network with fileSaver.saveNetwork(false) on the worker thread,
 * then blocks until the progress dialog is disposed on the event thread, and only then clears
 * isExporting. A failure in the event-thread step closes the dialog and is reported there. Any
 * other failure, such as an interrupted wait, goes to the outer handler. compute returns null in
 * every case.
 */
import javax.swing.SwingUtilities;

public class GraphRefreshTask extends BackgroundTask
{
	private final CommandListener6 state;
	public GraphRefreshTask(CommandListener6 state, Main main)
	{
		super(main);
		this.state = state;
	}
	public Object compute()
	{
		try
		{
			CommandListener6.getOuter(state).fileSaver.saveNetwork(false);
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final GraphRefreshTask task;
				{task = (GraphRefreshTask)GraphRefreshTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener6.getOuter(getState(task)).mainWindow.disposeProgressDialog();
					}
					catch (Exception e)
					{
						try
						{
							CommandListener6.getOuter(getState(task)).mainWindow.closeProgressDialog();
							new ErrorReporter(e, CommandListener6.getOuter(getState(task)).mainWindow);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			CommandListener6.getOuter(state).isExporting = false;
			return null;
		}
		catch (Exception e)
		{
			try
			{
				CommandListener6.getOuter(state).mainWindow.closeProgressDialog();
				new ErrorReporter(e, CommandListener6.getOuter(state).mainWindow);
			}
			catch (Exception errorReportingException) {}
			return null;
		}
	}
	public static CommandListener6 getState(GraphRefreshTask w) {return w.state;}
}
