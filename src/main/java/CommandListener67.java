import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class CommandListener67 implements ActionListener 
{
	
	//A:Some class variables
	private final Main outer;
	
	public CommandListener67(Main outer) {
		// Holds the main window that the save task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			// Do the "save check" exit sequence
			int saveFileResult = -1;

			// The prompt appears only when the network has nodes and it is modified or has no
			// file name yet.
			if ((outer.changed || (outer.databaseStatusText.length() <= 0)) && outer.colourManager.nodes.size() > 0)
			{
				Object options[] = {"Yes, Save File", "No, Discard File", "Cancel, Return to Osprey"};
				// showOptionDialog returns the chosen option index: 0 save, 1 discard, 2 cancel,
				// or -1 when the dialog is closed.
				saveFileResult = JOptionPane.showOptionDialog(outer.parentFrame, "This file has been modified!\n" +
						"Do you want to save this file before exiting?",
						"Modified File Exists", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[2]);
				if (saveFileResult == JOptionPane.CLOSED_OPTION)
					saveFileResult = 2;
			}

			// On save, exit is left to the save task and this handler returns.
			if (saveFileResult == 0) // YES
			{
				BackgroundTask task = new SaveBeforeExitTask(this, outer.mainWindow);
				outer.isExporting = true;
				task.start();
			}
			else if (saveFileResult != 2) // NO or nothing to save
			{
				// Any remaining task is stopped and then cleared before the windows close.
				if (outer.activeTask != null)
				{
					outer.activeTask.interrupt();
					outer.activeTask = null;
				}
				// Each window is hidden and then disposed, with the main frame last, before the
				// process exits with status 0.
				outer.interactionDialog.setVisible(false);
				outer.interactionDialog.dispose();
				outer.colourIndexDialog.setVisible(false);
				outer.colourIndexDialog.dispose();
				outer.importDialog.setVisible(false);
				outer.importDialog.dispose();
				outer.colourMapper.setVisible(false);
				outer.colourMapper.dispose();
				outer.renderer.setVisible(false);
				outer.renderer.dispose();
				outer.experimentalSystemDialog.setVisible(false);
				outer.experimentalSystemDialog.dispose();
				outer.layoutDialog.setVisible(false);
				outer.layoutDialog.dispose();
				outer.clusterEngine.setVisible(false);
				outer.clusterEngine.dispose();
				outer.edgeFilter.setVisible(false);
				outer.edgeFilter.dispose();
				outer.annotationPanel.setVisible(false);
				outer.annotationPanel.dispose();
				outer.parentFrame.setVisible(false);
				outer.parentFrame.dispose();
		    
				System.exit(0);
			}
		} 
		catch (Exception e)
		{
			try 
			{
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener67 listener) {
		return listener.outer;
	}
}
