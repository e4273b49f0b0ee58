import javax.swing.SwingUtilities;

/**
 * Redraws the graph in the background, mixing invokeLater calls that do not wait with one
 * invokeAndWait.
 */
public class GraphDrawTask extends BackgroundTask
{
	private final GraphDrawOwner state;
	public GraphDrawTask(GraphDrawOwner state, Main main)
	{
		super(main);
		this.state = state;
	}
	public Object compute()
	{
		try 
		{
			// Queued without waiting, so the work below can start before the load dialog is
			// hidden.
			SwingUtilities.invokeLater(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						GraphDrawOwner.getOuter(getState(task)).loadDialog.setVisible(false);
						GraphDrawOwner.getOuter(getState(task)).setMenuState(2);
					}
					catch (Exception e)
					{
						try
						{
							GraphDrawOwner.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, GraphDrawOwner.getOuter(getState(task)).mainWindow);
							GraphDrawOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// These steps run on the calling thread, between the queued UI updates.
			GraphDrawOwner.getOuter(state).resetSelectedGenes();
			GraphDrawOwner.getOuter(state).colourManager.resetZoom();
			GraphDrawOwner.getOuter(state).colourManager.refreshLayout();
			GraphDrawOwner.getOuter(state).colourManager.systemLists.refreshLists();
			GraphDrawOwner.getOuter(state).colourManager.geneLists.clearLists();
			GraphDrawOwner.getOuter(state).colourManager.interactionLists.reloadAll();
			GraphDrawOwner.getOuter(state).graphPanel.refresh();
			GraphDrawOwner.getOuter(state).mainWindow.graphPanel.rebuild();
			SwingUtilities.invokeLater(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						GraphDrawOwner.getOuter(getState(task)).exportDialog.reset();
						GraphDrawOwner.getOuter(getState(task)).exportDialog.refresh();
					}
					catch (Exception e)
					{
						try
						{
							GraphDrawOwner.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, GraphDrawOwner.getOuter(getState(task)).mainWindow);
							GraphDrawOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// With no edges, the colour source is switched off.
			if (!GraphDrawOwner.getOuter(state).mainWindow.graphPanel.hasEdges()) 
			{
				GraphDrawOwner.getOuter(state).colourManager.setSourceEnabled(false);
			}
			// History is replayed only when it holds entries.
			if (GraphDrawOwner.getOuter(state).history.size() > 0) 
			{
				GraphDrawOwner.getOuter(state).graphPanel.restoreHistory(); 
			}
			// The event thread runs queued events in order, so the Runnables queued earlier have
			// run once this returns.
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						GraphDrawOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.messageLabel.setText("Progress: \n\nDrawing the Network");
					}
					catch (Exception e)
					{
						try
						{
							GraphDrawOwner.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, GraphDrawOwner.getOuter(getState(task)).mainWindow);
							GraphDrawOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			GraphDrawOwner.getOuter(state).graphPanel.setDrawEdges(false);
			// Not waited for, so isExporting below may be cleared before the progress dialog is
			// disposed.
			SwingUtilities.invokeLater(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						GraphDrawOwner.getOuter(getState(task)).mainWindow.graphPanel.reset();
						GraphDrawOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						GraphDrawOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.progressBar.setVisible(true);
						GraphDrawOwner.getOuter(getState(task)).mainWindow.disposeProgressDialog();
					}
					catch (Exception e)
					{
						try
						{
							GraphDrawOwner.getOuter(getState(task)).mainWindow.closeProgressDialog();
							new ErrorReporter(e, GraphDrawOwner.getOuter(getState(task)).mainWindow);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			GraphDrawOwner.getOuter(state).isExporting = false;
			return null;
		}
		catch (Exception e)
		{
			try
			{
				GraphDrawOwner.getOuter(state).mainWindow.closeProgressDialog();
				new ErrorReporter(e, GraphDrawOwner.getOuter(state).mainWindow);
			}
			catch (Exception errorReportingException) {}
			return null;
		}
	}
	public static GraphDrawOwner getState(GraphDrawTask lhr) {return lhr.state;}
}
