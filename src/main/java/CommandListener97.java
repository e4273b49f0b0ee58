/*
 * With no selected nodes it shows a warning and starts nothing; otherwise it builds a CopyTask
 * from this listener and the main window, sets isExporting and starts it. Failures reset the menu
 * state to 0 and are reported.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class CommandListener97 implements ActionListener 
{
	
	//A:Some class variables
	private final Main outer;
	
	public CommandListener97(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try 
		{
			// Only an empty selection skips the task.
			if (outer.graphPanel.selectedNodes.size() == 0)
			{
				JOptionPane.showMessageDialog(outer.parentFrame, "Please select some nodes", "No Nodes Selected",
						JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				BackgroundTask task = new CopyTask(this, outer.mainWindow);
				outer.isExporting = true;
				task.start();
			}
		} 
		catch (Exception e)
		{
			try 
			{
				outer.setMenuState(0);
				new ErrorReporter(e, outer.mainWindow);
			} 
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(CommandListener97 listener) {
		return listener.outer;
	}
}
