import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs a network load as a chain of steps, handing each Swing update to the event thread and
 * waiting for it before the next background step.
 */
public class NetworkLoadTask extends BackgroundTask
{
	private final NetworkLoadOwner state;
	public NetworkLoadTask(NetworkLoadOwner state, Main main)
	{
		super(main);
		this.state = state;
	}
	public Object compute()
	{
		try
		{
			// Reset to -1 first so that, when no prompt is shown, the check after the prompt does
			// not match 0.
			Main.setListIndex(NetworkLoadOwner.getOuter(state), -1);
			// Prompt only when the window is changed or has no status text, and only if edge
			// colours exist.
			if ((NetworkLoadOwner.getOuter(state).mainWindow.changed || NetworkLoadOwner.getOuter(state).mainWindow.databaseStatusText.length() <= 0) && NetworkLoadOwner.getOuter(state).mainWindow.colourManager.edgeColours.size() > 0)
			{
				// invokeAndWait blocks until the choice is stored, so the check after the prompt
				// sees it.
				SwingUtilities.invokeAndWait(new Runnable() 
				{
					private final NetworkLoadTask task;
					{task = (NetworkLoadTask)NetworkLoadTask.this;} 
					public void run() 
					{
						try
						{
							Object[] options = {"Yes, Save File", "No, Discard Changes"};
							// Stores 0 for "Yes, Save File", 1 for the default "No, Discard
							// Changes", or -1 if the dialog is closed.
							Main.setListIndex(NetworkLoadOwner.getOuter(getState(task)), JOptionPane.showOptionDialog(NetworkLoadOwner.getOuter(getState(task)).mainWindow.parentFrame, "This file has been modified!\nDo you want to save this file?", "Modified File Exists", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]));
						}
						catch (Exception e)
						{
							try
							{
								NetworkLoadOwner.getOuter(getState(task)).mainWindow.closeProgressDialog();
								new ErrorReporter(e, NetworkLoadOwner.getOuter(getState(task)).mainWindow);
							}
							catch (Exception errorReportingException) {}
						}
					}
				});
			}
			// Index 0 means the first option was chosen.
			if (Main.getListIndex(NetworkLoadOwner.getOuter(state)) == 0) {NetworkLoadOwner.getOuter(state).mainWindow.fileSaver.setSaving(false);}
			// Stays true while loading and is cleared only after drawing has been prepared.
			NetworkLoadOwner.getOuter(state).mainWindow.isDirty = true;
			// The path is relative to the working directory.
			NetworkLoadOwner.getOuter(state).fileSaver.load(new File("Datasets/" + Main.getCurrentPath(NetworkLoadOwner.getOuter(state))));
			NetworkLoadOwner.getOuter(state).databaseStatusText = "";
			NetworkLoadOwner.getOuter(state).changed = true;
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.updateTitle();
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.graphPanel.redrawPending = false;
						NetworkLoadOwner.getOuter(getState(task)).graphPanel.setRedraw(true);
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.graphPanel.redrawPending = true;
						// update with the component's own Graphics paints at once instead of
						// waiting for a queued repaint. The bar moves to 4 here and 5 later.
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.messageLabel.setText("Progress: \n\nInitializing the Network");
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.progressBar.setValue(4);
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.progressBar.revalidate();
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.update(NetworkLoadOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.getGraphics());
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.progressBar.update(NetworkLoadOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.progressBar.getGraphics());

					}
					catch (Exception e)
					{
						try
						{
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, NetworkLoadOwner.getOuter(getState(task)).mainWindow);
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			NetworkLoadOwner.getOuter(state).graphPanel.refresh();
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						NetworkLoadOwner.getOuter(getState(task)).colourManager.applyColours();
						NetworkLoadOwner.getOuter(getState(task)).colourManager.repaintAll();
					}
					catch (Exception e)
					{
						try
						{
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, NetworkLoadOwner.getOuter(getState(task)).mainWindow);
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			NetworkLoadOwner.getOuter(state).graphPanel.prepare();
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						NetworkLoadOwner.getOuter(getState(task)).exportDialog.reset();
						NetworkLoadOwner.getOuter(getState(task)).exportDialog.refresh();
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.messageLabel.setText("Progress: \n\nDrawing the Network");
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.progressBar.setValue(5);
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.progressBar.revalidate();
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.update(NetworkLoadOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.getGraphics());
						NetworkLoadOwner.getOuter(getState(task)).colourManager.progressDialog.progressBar.update(NetworkLoadOwner.getOuter(getState(task)).mainWindow.colourManager.progressDialog.progressBar.getGraphics());
					}
					catch (Exception e)
					{
						try
						{
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.isExporting = false;
							new ErrorReporter(e, NetworkLoadOwner.getOuter(getState(task)).mainWindow);
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.setMenuState(0);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// Reached only if no step above threw.
			NetworkLoadOwner.getOuter(state).mainWindow.isDirty = false; 
			NetworkLoadOwner.getOuter(state).graphPanel.finish();
			SwingUtilities.invokeAndWait(new Runnable() 
			{
				private final NetworkLoadTask task;
				{task = (NetworkLoadTask)NetworkLoadTask.this;} 
				public void run() 
				{
					try
					{
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.parentFrame.update(NetworkLoadOwner.getOuter(getState(task)).mainWindow.parentFrame.getGraphics());
						NetworkLoadOwner.getOuter(getState(task)).mainWindow.disposeProgressDialog();
					}
					catch (Exception e)
					{
						try
						{
							NetworkLoadOwner.getOuter(getState(task)).mainWindow.closeProgressDialog();
							new ErrorReporter(e, NetworkLoadOwner.getOuter(getState(task)).mainWindow);
						}
						catch (Exception errorReportingException) {}
					}
				}
			});
			// Reached only if no step above threw; the outer catch does not clear this flag.
			NetworkLoadOwner.getOuter(state).isExporting = false;
			return null;
		}
		catch (Exception e)
		{
			try
			{
				NetworkLoadOwner.getOuter(state).mainWindow.closeProgressDialog();
				new ErrorReporter(e, NetworkLoadOwner.getOuter(state).mainWindow);
			}
			catch (Exception errorReportingException) {}
			return null;
		}
	}
	/**
	 * Lets the anonymous Runnables reach the owner through their captured task.
	 */
	public static NetworkLoadOwner getState(NetworkLoadTask t) {return t.state;}
}
