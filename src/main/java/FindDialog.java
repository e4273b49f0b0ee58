import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edit > Find and the toolbar's Find Node button: selects the visible nodes whose name or screen
 * name is the typed text (case ignored) and scrolls to the first of them.
 */
public class FindDialog extends JDialog { 
 /**public: calls JDialog(); for construction
 pre: main != null
 post: none
 @param frame    the frame above which this dialog is poised
 @param main     the Main to which this dialog belongs
 @exception Exception    if the construction fails */
	 public FindDialog(Frame frame, Main main) throws Exception {
        // The dialog is modal, so the caller's setVisible(true) blocks until Find succeeds or the
        // dialog is closed.
        super(frame, true); this.setModal(true);
        this.main = main;
	 }//FindDialog
 /**public: builds the find dialog; the caller sizes and shows it
 pre: none
 post: none
 @exception Exception    if the build fails */
	 public void build() throws Exception {
        setTitle("Find Node");

        // The dialog is placed relative to main.parentFrame, so main must be set before build
        // runs.
        setLocationRelativeTo(main.parentFrame);

        nameField = new JTextField();

        Object[] message = {"Node Name:", nameField};
        Object[] options = {"Find", "Close"};

        // The custom options replace the YES/NO buttons, and the pane's value becomes the pressed
        // label, "Find" or "Close".
        optionPane = new JOptionPane(message,
                                    JOptionPane.PLAIN_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);

        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                dispose();
            }
        });

        //Handle the Find and Close buttons.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                try {
                    String prop = e.getPropertyName();

                    // Only value changes of this pane matter, and only while the dialog is shown.
                    // The reset below fires another change, which the UNINITIALIZED_VALUE check
                    // then skips.
                    if (isVisible() && (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();

                        if (value == JOptionPane.UNINITIALIZED_VALUE)
                            {} //ignore reset
                        else {
                            // JOptionPane fires only when its value changes. Resetting it lets a
                            // second press of Find, after a miss, fire again.
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                            if (value.equals("Find")) {
                                // On a miss the dialog stays open, so the text can be edited and
                                // tried again.
                                if (findNode(nameField.getText().trim())) {
                                    setVisible(false);
                                    dispose();
                                }
                            }
                            else if (value.equals("Close")) {
                                setVisible(false);
                                dispose();
                            }
                        }

                    }
                } catch (Exception ev) {
                    try {
                        new ErrorReporter(ev, main);
                    } catch (Exception e1) {}
                }
            }
        });
    }//build
 /**public: selects the visible nodes called name
 pre: none
 post: the matching nodes are the selection
 @param name    the node name or screen name to look for
 @return true if a node was found
 @exception Exception    if the search fails */
	 public boolean findNode(String name) throws Exception {
        // Blank text, after the caller's trim, returns false with no message, and the selection is
        // left as it was.
        if (name.equals(""))
            return false;
        PieSlice first = null;
        Enumeration nodes = main.colourManager.nodes.elements();
        while (nodes.hasMoreElements()) {
            PieSlice node = (PieSlice)nodes.nextElement();
            if (node.isVisible() && (name.equalsIgnoreCase(node.getName()) || name.equalsIgnoreCase(node.getLabel()))) {
                // Only the first match clears the old selection, so every visible match ends up
                // selected together.
                if (first == null) {
                    // Only a match replaces the old selection.
                    main.graphPanel.clearSelection();
                    first = node;
                }
                main.graphPanel.selectNode(node);
            }
        }
        if (first == null) {
            // With no match, the previous selection is kept and the dialog stays up.
            JOptionPane.showMessageDialog(this, "No node called " + name + " was found.",
                                          "Node Not Found", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        main.graphPanel.updateSelectionMenus();
        // The node's bounding square is its origin with its width used on both sides. The
        // coordinates are cut to int.
        main.graphPanel.scrollRectToVisible(new Rectangle((int)first.getOriginX(), (int)first.getOriginY(),
                                                          (int)first.getWidth(), (int)first.getWidth()));
        main.graphPanel.redraw();
        return true;
    }//findNode
	 public Main main;	// the Main to which this dialog belongs
	 private JTextField nameField;	// the node name typed by the user
	 private JOptionPane optionPane;	// the option pane associated with this dialog

}
