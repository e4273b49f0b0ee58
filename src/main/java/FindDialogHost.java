import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

//A:Class that opens up the report window dialog
public class FindDialogHost implements ActionListener
{
	private final Main outer;
	
	public FindDialogHost(Main outer) {
		// Holds the main window that the dialog task reads back through getOuter.
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			// With no selected nodes the task never starts and a message is shown instead.
			if (outer.graphPanel.selectedNodes.size() > 0)
			{
				BackgroundTask task = new ShowFindDialogTask(this, outer.mainWindow);
				// Busy is raised before start so the running task already sees it set.
				outer.isExporting = true;
				task.start();
			}
			else
			{
				JOptionPane.showMessageDialog(outer.parentFrame, "Please select at least 1 node before viewing node report!!",
						"No Selected Nodes!", JOptionPane.ERROR_MESSAGE);
			}
		} 
		catch (Exception e)
		{
			// Only the error is reported; errors inside the report are swallowed.
			try {new ErrorReporter(e, outer.mainWindow);} catch (Exception ee) {}
		} 
	}		
	
	//A:Lets the started task reach the main window
	public static Main getOuter(FindDialogHost listener) {
		return listener.outer;
	}
}
