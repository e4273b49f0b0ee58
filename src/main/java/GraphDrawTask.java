/*
 * Background task that rebuilds the graph's selection, colour-index and filter data, then redraws
 * the network, handing Swing work to the event thread between worker steps. The anonymous
 * Runnables reach the shared state through the static getState on their captured task. The
 * invokeLater steps are only queued, so the worker may run later steps before they do; the single
 * invokeAndWait step blocks the worker. compute returns null on every path, and any failure while
 * reporting an error is dropped.
 */
import javax.swing.SwingUtilities;

public class GraphDrawTask extends BackgroundTask
{
	private final CommandListener52 state;
	public GraphDrawTask(CommandListener52 state, Main main)
	{
		super(main);
		this.state = state;
	}
	public Object compute()
	{
		try 
		{
			// Only queued: hiding the context menu and setting menu state 2 may run after the
			// worker has already begun the rebuild below.
			SwingUtilities.invokeLater(new Runnable() 
			{
				// The enclosing task is stored by an instance initializer, so run can read state
				// through getState(task).
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener52.getOuter(getState(task)).contextMenu.setVisible(false);
						CommandListener52.getOuter(getState(task)).setMenuState(2);
					}
					catch (Exception e)
					{
						try
						{
							CommandListener52.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, CommandListener52.getOuter(getState(task)).mainWindow);
							CommandListener52.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// Selection, colour indices and annotation term lists are rebuilt before either panel
			// recomputes visibility.
			CommandListener52.getOuter(state).resetSelectedGenes();
			CommandListener52.getOuter(state).colourManager.reloadSelectedNodes();
			CommandListener52.getOuter(state).colourManager.updateEdgeVisibility();
			CommandListener52.getOuter(state).colourManager.experimentIndex.pruneNames();
			CommandListener52.getOuter(state).colourManager.ownerIndex.pruneNames();
			CommandListener52.getOuter(state).colourManager.annotationFilter.buildTermLists();
			CommandListener52.getOuter(state).graphPanel.updateSelection();
			CommandListener52.getOuter(state).mainWindow.graphPanel.updateVisibility();
			SwingUtilities.invokeLater(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener52.getOuter(getState(task)).exportDialog.updateVisibilityControls();
						CommandListener52.getOuter(getState(task)).exportDialog.updateVisibleEdgeCount();
					}
					catch (Exception e)
					{
						try
						{
							CommandListener52.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, CommandListener52.getOuter(getState(task)).mainWindow);
							CommandListener52.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			if (!CommandListener52.getOuter(state).mainWindow.graphPanel.hasEdges()) 
			{
				CommandListener52.getOuter(state).colourManager.hideUnconnectedNodes(false);
			}
			if (CommandListener52.getOuter(state).history.size() > 0) 
			{
				CommandListener52.getOuter(state).graphPanel.restoreHistory(); 
			}
			// Unlike the other steps, this one blocks the worker until the "Drawing the Network"
			// text is set, so the text is in place before drawNetwork starts.
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener52.getOuter(getState(task)).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
					}
					catch (Exception e)
					{
						try
						{
							CommandListener52.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, CommandListener52.getOuter(getState(task)).mainWindow);
							CommandListener52.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			CommandListener52.getOuter(state).graphPanel.drawNetwork(false);
			// Runs after drawNetwork returns. On failure it closes the progress dialog rather than
			// resetting isExporting and the menu state.
			SwingUtilities.invokeLater(new Runnable() 
			{
				private final GraphDrawTask task;
				{task = (GraphDrawTask)GraphDrawTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener52.getOuter(getState(task)).mainWindow.graphPanel.updateVisibility();
						CommandListener52.getOuter(getState(task)).mainWindow.setMenuState(0);
						CommandListener52.getOuter(getState(task)).mainWindow.colourManager.progressDialog.progressBar.setVisible(true);
						CommandListener52.getOuter(getState(task)).mainWindow.disposeProgressDialog();
					}
					catch (Exception e)
					{
						try
						{
							CommandListener52.getOuter(getState(task)).mainWindow.closeProgressDialog();
							new ErrorReporter(e, CommandListener52.getOuter(getState(task)).mainWindow);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// Cleared on the worker right after the last step is queued, so it can read false
			// before that step has run on the event thread.
			CommandListener52.getOuter(state).isExporting = false;
			return null;
		}
		catch (Exception e)
		{
			// Any exception from the worker steps, including an interrupted invokeAndWait, closes
			// the progress dialog and is reported.
			try
			{
				CommandListener52.getOuter(state).mainWindow.closeProgressDialog();
				new ErrorReporter(e, CommandListener52.getOuter(state).mainWindow);
			}
			catch (Exception errorReportingException) {}
			return null;
		}
	}
	public static CommandListener52 getState(GraphDrawTask lhr) {return lhr.state;}
}
