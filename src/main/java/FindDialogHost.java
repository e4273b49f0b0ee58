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
			// With no nodes in the model the task never starts and a message is shown instead.
			if (outer.model.nodes.size() > 0)
			{
				BackgroundTask task = new ShowFindDialogTask(this, outer.app);
				// This sets busy on outer.app before the task starts.
				outer.app.busy = true;
				task.start();
			}
			else
			{
				JOptionPane.showMessageDialog(outer.frame, "Please select at least 1 node before viewing node report!!",
						"No Selected Nodes!", JOptionPane.ERROR_MESSAGE);
			}
		} 
		catch (Exception e)
		{
			// Only the error is reported; errors inside the report are swallowed.
			try {new ErrorReporter(e, outer.app);} catch (Exception ee) {}
		} 
	}		
	
	//A:Lets the started task reach the main window
	public static Main getOuter(FindDialogHost listener) {
		return listener.outer;
	}
}
