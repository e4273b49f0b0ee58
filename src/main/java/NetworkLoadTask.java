/*
 * Background task that loads a network file from the Datasets folder, first offering to save
 * unsaved changes, then refreshes the graph and the progress dialog. Loading, visibility and
 * selection work runs on the worker thread. Each Swing step runs through invokeAndWait, so it
 * finishes before the worker continues. The answer to the save prompt is stored with
 * Main.setListIndex and read back with Main.getListIndex. Step failures either reset isExporting
 * and the menu state or close the progress dialog, and are reported. compute returns null in all
 * cases.
 */
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NetworkLoadTask extends BackgroundTask
{
	private final CommandListener62 state;
	public NetworkLoadTask(CommandListener62 state, Main main)
	{
		super(main);
		this.state = state;
	}
	public Object compute()
	{
		try
		{
			// Reset to -1 first, so when no prompt is shown the stored answer is not 0 and nothing
			// is saved.
			Main.setListIndex(CommandListener62.getOuter(state), -1);
			// The prompt appears only when at least one node exists and either changed is true or
			// databaseStatusText is empty. For example, an empty node collection skips it whatever
			// the flags are.
			if ((CommandListener62.getOuter(state).mainWindow.changed || CommandListener62.getOuter(state).mainWindow.databaseStatusText.length() <= 0) && CommandListener62.getOuter(state).mainWindow.colourManager.nodes.size() > 0)
			{
				SwingUtilities.invokeAndWait(new Runnable() 
				{
					private final NetworkLoadTask task;
					{task = (NetworkLoadTask)NetworkLoadTask.this;} 
					public void run() 
					{
						try
						{
							Object[] options = {"Yes, Save File", "No, Discard Changes"};
							// showOptionDialog returns the index of the chosen option: 0 for "Yes,
							// Save File", 1 for "No, Discard Changes", or
							// JOptionPane.CLOSED_OPTION (-1) if the dialog is closed. Option 1 is
							// the default button, and with a custom options array only these two
							// buttons appear.
							Main.setListIndex(CommandListener62.getOuter(getState(task)), JOptionPane.showOptionDialog(CommandListener62.getOuter(getState(task)).mainWindow.parentFrame, "This file has been modified!\nDo you want to save this file?", "Modified File Exists", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]));
						}
						catch (Exception e)
						{
							try
							{
								CommandListener62.getOuter(getState(task)).mainWindow.closeProgressDialog();
								new ErrorReporter(e, CommandListener62.getOuter(getState(task)).mainWindow);
							}
							catch (Exception errorReportingException) {}
						}
					}
				});
			}
			// Only answer 0 saves. Answers 1 and -1 fall through, and the load below runs whatever
			// was chosen.
			if (Main.getListIndex(CommandListener62.getOuter(state)) == 0) {CommandListener62.getOuter(state).mainWindow.fileSaver.saveNetwork(false);}
			// isDirty stays true through loading and the following visibility and selection
			// passes, and is cleared just before the last visibility pass.
			CommandListener62.getOuter(state).mainWindow.isDirty = true;
			// The path is relative to the working directory: a current path of "net1" opens
			// Datasets/net1.
			CommandListener62.getOuter(state).fileSaver.loadOspreyFile(new File("Datasets/" + Main.getCurrentPath(CommandListener62.getOuter(state))));
			CommandListener62.getOuter(state).databaseStatusText = "";
			CommandListener62.getOuter(state).changed = true;
			// The worker waits here until the title, the setShowLoners(true) call and progress
			// value 4 are applied, then recomputes visibility itself.
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener62.getOuter(getState(task)).mainWindow.updateTitle();
						// redrawEnabled is false only around setShowLoners(true) and is set to
						// true afterwards, whatever its earlier value was.
						CommandListener62.getOuter(getState(task)).mainWindow.graphPanel.redrawEnabled = false;
						CommandListener62.getOuter(getState(task)).graphPanel.setShowLoners(true);
						CommandListener62.getOuter(getState(task)).mainWindow.graphPanel.redrawEnabled = true;
						CommandListener62.getOuter(getState(task)).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nInitializing the Network");
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.progressBar.setValue(4);
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.progressBar.revalidate();
						// update(getGraphics()) paints the dialog and its bar at once, instead of
						// queuing a repaint behind this step.
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.update(CommandListener62.getOuter(getState(task)).mainWindow.colourManager.progressDialog.getGraphics());
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.progressBar.update(CommandListener62.getOuter(getState(task)).mainWindow.colourManager.progressDialog.progressBar.getGraphics());

					}
					catch (Exception e)
					{
						try
						{
							CommandListener62.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, CommandListener62.getOuter(getState(task)).mainWindow);
							CommandListener62.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			CommandListener62.getOuter(state).graphPanel.updateVisibility();
			// Both colour indices prune their names on the event thread, between the worker's
			// visibility and selection updates.
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener62.getOuter(getState(task)).colourManager.experimentIndex.pruneNames();
						CommandListener62.getOuter(getState(task)).colourManager.ownerIndex.pruneNames();
					}
					catch (Exception e)
					{
						try
						{
							CommandListener62.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, CommandListener62.getOuter(getState(task)).mainWindow);
							CommandListener62.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			CommandListener62.getOuter(state).graphPanel.updateSelection();
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						CommandListener62.getOuter(getState(task)).exportDialog.updateVisibilityControls();
						CommandListener62.getOuter(getState(task)).exportDialog.updateVisibleEdgeCount();
						CommandListener62.getOuter(getState(task)).mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
						// Progress moves from 4 to 5 together with the "Drawing the Network" text,
						// after the export dialog's visibility controls and edge count are
						// refreshed.
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.progressBar.setValue(5);
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.progressBar.revalidate();
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.update(CommandListener62.getOuter(getState(task)).mainWindow.colourManager.progressDialog.getGraphics());
						CommandListener62.getOuter(getState(task)).colourManager.progressDialog.progressBar.update(CommandListener62.getOuter(getState(task)).mainWindow.colourManager.progressDialog.progressBar.getGraphics());
					}
					catch (Exception e)
					{
						try
						{
							CommandListener62.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, CommandListener62.getOuter(getState(task)).mainWindow);
							CommandListener62.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			CommandListener62.getOuter(state).mainWindow.isDirty = false; 
			CommandListener62.getOuter(state).graphPanel.updateVisibility();
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						// Paints the parent frame at once, before the progress dialog is disposed.
						CommandListener62.getOuter(getState(task)).mainWindow.parentFrame.update(CommandListener62.getOuter(getState(task)).mainWindow.parentFrame.getGraphics());
						CommandListener62.getOuter(getState(task)).mainWindow.disposeProgressDialog();
					}
					catch (Exception e)
					{
						try
						{
							CommandListener62.getOuter(getState(task)).mainWindow.closeProgressDialog();
							new ErrorReporter(e, CommandListener62.getOuter(getState(task)).mainWindow);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// Reached only if no step above threw; on error closeProgressDialog clears this flag.
			CommandListener62.getOuter(state).isExporting = false;
			return null;
		}
		catch (Exception e)
		{
			try
			{
				// Reached by exceptions outside the Runnables' own handlers, such as a failing
				// save or load or an interrupted wait. The progress dialog is closed, then the
				// error is reported.
				CommandListener62.getOuter(state).mainWindow.closeProgressDialog();
				new ErrorReporter(e, CommandListener62.getOuter(state).mainWindow);
			}
			catch (Exception errorReportingException) {}
			return null;
		}
	}
	/**
	 * Static accessor through which the Runnables, holding only the task, reach its private state.
	 */
	public static CommandListener62 getState(NetworkLoadTask t) {return t.state;}
}
