/*
 * A modal dialog for changing one size setting at a time: edge width through an editable combo
 * box, arrow size and node size through sliders. Each show method builds its control and a
 * listener that writes the new value into the Main default, applies it to the selected edges or
 * nodes, marks the document modified, syncs the matching toolbar box and redraws. It then wraps
 * the control in a JOptionPane that has a single Close button and packs the dialog. None of the
 * show methods makes the dialog visible; the caller does that afterwards, and because the dialog
 * is modal that call blocks until it closes.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog window for adjusting the size of various network features.
 */

public class SettingsDialog extends JDialog { 
 /**public: calls JDialog(); for construction
 pre: main != null
 post: none
 @param frame    the frame above which this dialog is poised
 @param main     the Main to which this dialog belongs
 @exception Exception    if the construction fails */
	 public SettingsDialog(Frame frame, Main main) throws Exception {
        // Being modal, setVisible(true) on this dialog does not return to its caller until the
        // dialog is hidden.
        super(frame, true); this.setModal(true);
        this.main = main;
	 }//SettingsDialog
 /**public: shows the edge size dialog
 pre: none
 post: none
 @exception Exception    if the display fails */
	 public void showEdgeSize() throws Exception {
        setTitle("Edge Size");

        Object[] content = {"Edge Size:"};

        // Centres the dialog over the graph panel.
        setLocationRelativeTo(main.graphPanel);

        Vector edgeVector = new Vector();

        // Builds the list entries in steps of a tenth starting at 0.1. Repeated addition of 0.1
        // drifts slightly, and the rounding below absorbs that drift.
        for (double x = 0.1; x < 9.90; x += 0.1) {
            double size = x;
            String shavian = "";

            // A negative value would get a leading minus and be made positive, so only the
            // magnitude is formatted.
            if (size < 0.0) {
                shavian += "-";

                size = size * -1;
            }

            // Adding half of 0.1 rounds to one decimal place. For example, 2.4999999 becomes
            // 2.5499999, which later yields "2.5".
            double accuracy = Math.pow(10.0, (double)-1);
            size += (0.5 * accuracy);

            String numberString = "";

            // The whole part is written first and then removed. For 2.5499999 the text becomes "2"
            // and 0.5499999 is left. Below 1.0 the text starts with "0".
            if (size > 1.0) {
                int firstnum = (int)size;
                numberString = shavian + firstnum;
                size = size - (double)firstnum;
            }

            else
                numberString = shavian + "0";

            if (size > 0.0) {
                numberString += ".";
                double modifier = Math.pow(10.0, 1);
                // Adding 1 before scaling keeps a leading digit, so a zero tenth survives the int
                // conversion. For example, 1.05 gives a remainder of 0.05, then 1.05, then 10.5,
                // then 10, and "10".substring(1) is "0", so the entry reads "1.0".
                size += 1;
                size = size * modifier;
                String x2string = "" + (int)size;
                numberString += x2string.substring(1);
            }

            edgeVector.add(numberString);

        }


        // Editable, so the user can type a size that is not in the list; the listener below checks
        // its range.
        edgeCombo = new JComboBox(edgeVector);
        edgeCombo.setToolTipText("Edge Size");
        edgeCombo.setFont(new Font("SansSerif", Font.PLAIN, 12));
        edgeCombo.setBackground(Color.white);
        edgeCombo.setEditable(true);
        // Double.toString gives text such as "1.0", which matches the list's format. The selection
        // is made before the listener is attached, so it does not trigger an update.
        edgeCombo.setSelectedItem((new Double(main.defaultEdgeSize)).toString());
        edgeCombo.setMaximumRowCount(10);

        edgeCombo.setVisible(true);

        edgeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    try {
                        // The current default is saved first, so an out-of-range entry can be put
                        // back to it.
                        edgeValue = main.defaultEdgeSize;
                        // Typed text that is not a number throws NumberFormatException, which the
                        // outer catch reports.
                        double edgeSize = (new Double((String)edgeCombo.getSelectedItem())).doubleValue();
                        // Same bounds as the generated list, inclusive at both ends.
                        if (edgeSize >= 0.1 && edgeSize <= 9.9) {
                            main.defaultEdgeSize = edgeSize;
                            // selectedEdges holds Integer keys into the colour manager's edge
                            // table. Only the selected edges get the new width.
                            Enumeration links = main.graphPanel.selectedEdges.elements();
                            while (links.hasMoreElements())
                                ((Link)main.colourManager.edges.get((Integer)links.nextElement())).setLineWidth(main.defaultEdgeSize);
                            // Marks the document modified and updates the title only on the first
                            // change after a save.
                            if (!main.isUnsaved()) {
                                main.markModified();
                                main.updateTitle();
                            }
                            // Keeps the toolbar edge size combo in step with this dialog's value.
                            main.menuSet.edgeSizeBox.setSelectedItem((new Double(main.defaultEdgeSize)).toString());
                            // Redraws after every change so the new width shows at once.
                            main.graphPanel.redraw();
                            // The accepted size becomes the fallback for the next rejected entry.
                            edgeValue = main.defaultEdgeSize;
                        }
                        else
                            edgeCombo.setSelectedItem((new Double(edgeValue)).toString());
                    } catch (ClassCastException ev) {
                        // On a bad cast the toolbar edge size combo, not this one, is reset to the
                        // last accepted value.
                        main.menuSet.edgeSizeBox.setSelectedItem((new Double(edgeValue)).toString());
                        // Reports the bad cast after the toolbar box has been reset.
                        new ErrorReporter(ev, main);
                    }
                } catch (Exception ev) {
                    // Any other failure, including a number that cannot be parsed, is only
                    // reported; the defaults stay as they were.
                    try {
                        new ErrorReporter(ev, main);
                    } catch (Exception e1) {}
                }
            }
        });

        Object[] message = {edgeCombo};
        Object[] options = {"Close"};

        // Because an options array is given, the pane shows just the single Close button rather
        // than Yes and No.
        optionPane = new JOptionPane(message,
                                    JOptionPane.PLAIN_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);


        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE this listener is the only handling of the window's close box,
        // and it both hides and disposes the dialog.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                dispose();
            }
        });

        //Handle the Close button.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                try {
                    String prop = e.getPropertyName();

                    // Reacts only while the dialog is showing and only to value changes coming
                    // from this pane.
                    if (isVisible() && (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();

                        // Skips the event that the reset below fires, since setting
                        // UNINITIALIZED_VALUE triggers this listener again.
                        if (value == JOptionPane.UNINITIALIZED_VALUE)
                            {} //ignore reset
                        else {
                            // The value is reset because a property change fires only when the
                            // value differs, so without the reset a second press of Close would go
                            // unnoticed.
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                            // Close is the only option, so pressing it hides and disposes the
                            // dialog.
                            if (value.equals("Close")) {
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

        // Sizes the dialog to its content; showing it is left to the caller.
        pack();
    }//showEdgeSize
 /**public: shows the Arrow size dialog
 pre: none
 post: none
 @exception Exception    if the display fails */
	 public void showArrowSize() throws Exception {
        setTitle("Arrow Size");

        Object[] content = {"Arrow Size:"};

        setLocationRelativeTo(main.graphPanel);

        // Sizes run from 1 to 10. A default outside that range makes JSlider throw
        // IllegalArgumentException, and this method passes it on to its caller.
        JSlider arrowSlider = new JSlider(JSlider.HORIZONTAL,
                                              1, 10, main.defaultArrowSize);
        // Ticks and labels start at the minimum, so labels appear at 1 and 6.
        arrowSlider.setMajorTickSpacing(5);
        arrowSlider.setMinorTickSpacing(1);
        arrowSlider.setPaintTicks(true);
        arrowSlider.setPaintLabels(true);
        arrowSlider.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10,10,10,10),
                BorderFactory.createTitledBorder("Arrow Size")));

        arrowSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                try {
                    JSlider source = (JSlider)e.getSource();
                    // Acts only once the knob is released, so a drag causes one update rather than
                    // one for each step.
                    if (!source.getValueIsAdjusting()) {
                        int arrowScale = (int)source.getValue();
                        // The default is set before the selected edges get the new arrow scale.
                        main.defaultArrowSize = arrowScale;
                        Enumeration links = main.graphPanel.selectedEdges.elements();
                        while (links.hasMoreElements())
                            ((Link)main.colourManager.edges.get((Integer)links.nextElement())).setBaseScale(arrowScale);
                        if (!main.isUnsaved()) {
                            main.markModified();
                            main.updateTitle();
                        }
                        // The toolbar arrow size combo is indexed from 0 while the slider starts
                        // at 1, so size 1 selects index 0.
                        main.menuSet.arrowSizeBox.setSelectedIndex(arrowScale - 1);
                        // Redraws so the new arrows show at once.
                        main.graphPanel.redraw();
                    }
                } catch (Exception ev) {
                    try {
                        new ErrorReporter(ev, main);
                    } catch (Exception e1) {}
                }
            }
        });

        Object[] message = {arrowSlider};
        Object[] options = {"Close"};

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

        //Handle the Close button.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                try {
                    String prop = e.getPropertyName();

                    if (isVisible() && (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();

                        if (value == JOptionPane.UNINITIALIZED_VALUE)
                            {} //ignore reset
                        else {
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                            if (value.equals("Close")) {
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

        pack();
    }//showArrowSize
 /**public: shows the node size dialog
 pre: none
 post: none
 @exception Exception    if the display fails */
	 public void showNodeSize() throws Exception{
        setTitle("Node Size");

        Object[] content = {"Node Size:"};

        setLocationRelativeTo(main.graphPanel);

        // Sizes run from 5 to 99, and the default must lie in that range or the constructor
        // throws.
        JSlider nodeSlider = new JSlider(JSlider.HORIZONTAL,
                                              5, 99, main.defaultNodeSize);
        // Labels start at the minimum, so they read 5, 15 and on up to 95.
        nodeSlider.setMajorTickSpacing(10);
        nodeSlider.setMinorTickSpacing(1);
        nodeSlider.setPaintTicks(true);
        nodeSlider.setPaintLabels(true);
        nodeSlider.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10,10,10,10),
                BorderFactory.createTitledBorder("Node Size")));

        nodeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                try {
                    JSlider source = (JSlider)e.getSource();
                    if (!source.getValueIsAdjusting()) {
                        int nodeScale = (int)source.getValue();
                        // The keys of the selected nodes are looked up in the colour manager's
                        // node table.
                        Enumeration nodes = main.graphPanel.getSelectedNodes().elements();
                        while (nodes.hasMoreElements()) {
                            PieSlice node = (PieSlice)main.colourManager.nodes.get(nodes.nextElement());
                            node.setWidth((double)nodeScale);
                            // The label is rebuilt at the current zoom, as the toolbar's node size box does.
                            node.applyFontScale(main.graphPanel.zoom);
                        }
                        // The default is updated after every selected node has been resized.
                        main.defaultNodeSize = nodeScale;
                        if (!main.isUnsaved()) {
                            main.markModified();
                            main.updateTitle();
                        }
                        // The toolbar box starts at size 5, so size 5 selects index 0 and size 99
                        // selects index 94.
                        main.menuSet.nodeSizeBox.setSelectedIndex(nodeScale - 5);
                        main.graphPanel.redraw();
                    }
                } catch (Exception ev) {
                    try {
                        new ErrorReporter(ev, main);
                    } catch (Exception e1) {}
                }
            }
        });

        Object[] message = {nodeSlider};
        Object[] options = {"Close"};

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

        //Handle the Close button.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                try {
                    String prop = e.getPropertyName();

                    if (isVisible() && (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();

                        if (value == JOptionPane.UNINITIALIZED_VALUE)
                            {} //ignore reset
                        else {
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                            if (value.equals("Close")) {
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

        pack();
    }//showNodeSize
 /**public: sets the current edge value
 pre: none
 post: none
 
 @param edgeSize    the current edge size */
	 public static double setEdgeValue(SettingsDialog dialog, double edgeSize)
        {   return dialog.edgeValue = edgeSize;    }
	 /**
	  * Static accessor that takes the dialog as an argument; it returns null until showEdgeSize
	  * has run.
	  */
	 public static JComboBox getEdgeCombo(SettingsDialog dialog)
	 	{ return dialog.edgeCombo; }
	 /**
	  * Holds the last accepted edge size, or whatever setEdgeValue assigned.
	  */
	 public static double getEdgeValue(SettingsDialog dialog)
	 	{ return dialog.edgeValue; }
	 /**
	  * Null until one of the show methods has built the pane; each call replaces it.
	  */
	 public static JOptionPane getOptionPane(SettingsDialog dialog)
	 	{ return dialog.optionPane; }
	 /**
	  * Used by every listener for the graph panel, the colour manager, the toolbar boxes and error
	  * reporting.
	  */
	 public Main main;	// the Main to which this dialog belongs
	 private JComboBox edgeCombo;	// the combo box used to display and adjust the edge size value
	 private double edgeValue;	// the current edge size
	 private JOptionPane optionPane;	// the option pane associated with this dialog

}
