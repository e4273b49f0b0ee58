import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog to add or edit the comment of one node, or to read the comments of all nodes.
 * A node without a comment holds "NONE" or "". One of the show methods builds the content, so it
 * must run before the dialog is shown.
 */
public class CommentsDialog extends JDialog{

	public Main main;
	private PieSlice node;
	private JOptionPane optionPane;
	private JTextArea commentArea;


	public CommentsDialog(Frame parent, Main mainFrame, PieSlice node) throws Exception {
		// Modal: showing the dialog blocks the caller until a button is pressed or the window is
		// closed.
		super(parent, true);
		setModal(true);
		main = mainFrame;
		this.node = node;
	}


	public void showAddCommentDialog() throws Exception {
		setTitle("Add Comment - " + node.getLabel());
		buildDialog("", new Object[] {"Save", "Cancel"});
	}


	public void showEditCommentDialog() throws Exception {
		setTitle("Comment - " + node.getLabel());
		buildDialog(node.getComment(), new Object[] {"Save", "Delete", "Cancel"});
	}


	/**
	 * Lists every node that has a comment, by screen name. Read only.
	 */
	public void loadAllComments() throws Exception {
		setTitle("All Comments");
		String text = "";
		Enumeration nodes = main.colourManager.nodes.elements();
		while (nodes.hasMoreElements()) {
			PieSlice thisNode = (PieSlice)nodes.nextElement();
			String comment = thisNode.getComment();
			// Null, "NONE" and "" all mean no comment and are left out.
			if (comment != null && !comment.equals("NONE") && !comment.equals("")) {
				text += thisNode.getLabel() + ":\n" + comment + "\n\n";
			}
		}
		if (text.equals("")) {text = "No node has a comment.";}
		buildDialog(text, new Object[] {"Close"});
		// Read only is set after buildDialog, because buildDialog makes a new, editable area.
		commentArea.setEditable(false);
		// The caret goes to the start so the list opens at its top rather than at the last
		// comment.
		commentArea.setCaretPosition(0);
	}


	private void buildDialog(String text, Object[] options) throws Exception {
		commentArea = new JTextArea(text, 10, 30);
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		JScrollPane commentScrollPane = new JScrollPane(commentArea);
		commentScrollPane.setPreferredSize(new Dimension(350, 200));

		optionPane = new JOptionPane(commentScrollPane, JOptionPane.PLAIN_MESSAGE,
		JOptionPane.YES_NO_OPTION, null, options, options[0]);
		setContentPane(optionPane);
		pack();

		// The close box only hides and disposes, so closing leaves the comment unchanged, as
		// Cancel does.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent we) {setVisible(false); dispose(); }});

		optionPane.addPropertyChangeListener(new PropertyChangeListener(){

			public void propertyChange(PropertyChangeEvent e){
				try{
					String propertyName = e.getPropertyName();
					// Only value changes from this pane while the dialog is shown are handled.
					if(isVisible() && (e.getSource() == optionPane) && propertyName.equals(JOptionPane.VALUE_PROPERTY)){

						Object value = optionPane.getValue();
						if (value == JOptionPane.UNINITIALIZED_VALUE) {return;}
						// The value is reset so the same button can fire again; the change this
						// reset fires is ignored by the check above.
						optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

						// an empty comment is stored as NONE, as a node without one
						if (value.equals("Save") || value.equals("Delete")){
							String comment = commentArea.getText().trim();
							if (value.equals("Delete") || comment.equals("")) {comment = "NONE";}
							node.setComment(comment);
							// Saving or deleting marks the network changed and updates the title
							// before the node is refreshed.
							main.changed = true;
							main.updateTitle();
							main.dataModel.refreshGene(node);
						}
						setVisible(false);
						dispose();
					}
				}
				catch(Exception ex){ try{ new ErrorReporter(ex, main); }catch(Exception ex2){} }
			}
		});
	}

}
