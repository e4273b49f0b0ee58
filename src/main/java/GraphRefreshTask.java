import javax.swing.SwingUtilities;

public class GraphRefreshTask extends BackgroundTask
{
	private final GraphRefreshOwner state;
	public GraphRefreshTask(GraphRefreshOwner state, Main main)
	{
		super(main);
		this.state = state;
	}
	/**
	 * Turns saving on, then disposes the progress dialog on the event thread and waits for that
	 * before clearing isExporting.
	 */
	public Object compute()
	{
		try
		{
			GraphRefreshOwner.getOuter(state).fileSaver.setSaving(true);
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final GraphRefreshTask task;
				{task = (GraphRefreshTask)GraphRefreshTask.this;} 
				public void run() 
				{
					try
					{
						GraphRefreshOwner.getOuter(getState(task)).mainWindow.disposeProgressDialog();
					}
					catch (Exception e)
					{
						try
						{
							GraphRefreshOwner.getOuter(getState(task)).mainWindow.closeProgressDialog();
							new ErrorReporter(e, GraphRefreshOwner.getOuter(getState(task)).mainWindow);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			GraphRefreshOwner.getOuter(state).isExporting = false;
			return null;
		}
		catch (Exception e)
		{
			try
			{
				GraphRefreshOwner.getOuter(state).mainWindow.closeProgressDialog();
				new ErrorReporter(e, GraphRefreshOwner.getOuter(state).mainWindow);
			}
			catch (Exception errorReportingException) {}
			return null;
		}
	}
	/**
	 * Lets the anonymous Runnable reach the owner through its captured task.
	 */
	public static GraphRefreshOwner getState(GraphRefreshTask w) {return w.state;}
}
