/*
 * Non-modal dialog owned by the given frame that builds a NodeList over main's parentFrame.
 */
import java.awt.Frame;

import javax.swing.JDialog;

public class OptionsDialog extends JDialog
{
	public Main main;
	private NodeList nodeList;
	
	public OptionsDialog(Frame frame, Main main) throws Exception
	{
		super(frame, true);
		this.setModal(false);
		this.main = main;
		nodeList = new NodeList(this.main.parentFrame, this.main);
	}
}
