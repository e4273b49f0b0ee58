/*
 * Hides visible nodes by their count of visible neighbours or by their distance from the
 * selection, then updates Main's title, graph and export controls. setFilterType stores the type
 * and builds an option pane with one number field. Pressing Apply validates the number and calls
 * applyFilter, which picks its branch from filterType. Both branches count neighbours through
 * getNeighbours, which skips hidden nodes, so each node hidden here changes the counts that
 * follow.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The connection filters: asks for a value and hides the visible nodes that have fewer
 * connections (1 minimum, 2 iterative minimum) or lie deeper than it from the selected nodes
 * (3 depth). A node is hidden with its links disabled; the loader's removeConnectivityFilter
 * shows them again. setFilterType builds the content, so it must run before the dialog is shown.
 */
public class FilterDialog extends JDialog{

	public Main main;
	// 0 none, 1 minimum, 2 iterative minimum, 3 depth
	public int filterType = 0;
	/**
	 * Rebuilt by each setFilterType call, with the field it reads.
	 */
	private JOptionPane optionPane;
	private JTextField valueField;


	public FilterDialog(Frame parent, Main mainFrame) throws Exception {
		super(parent, true);
		setModal(true);
		main = mainFrame;
	}


	/**
	 * Any type other than 1 or 2 gets the depth title and label.
	 */
	public void setFilterType(int type) throws Exception {
		filterType = type;
		String label = "Minimum connections:";
		if (type == 1) {setTitle("Minimum Filter");}
		else if (type == 2) {setTitle("Iterative Minimum");}
		else {setTitle("Depth Filter"); label = "Depth from selected:";}
		setLocationRelativeTo(main.parentFrame);

		valueField = new JTextField(5);
		Object[] array = {label, valueField};
		Object[] options = {"Apply", "Close"};
		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
		JOptionPane.YES_NO_OPTION, null, options, options[0]);
		setContentPane(optionPane);

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Closing by the window button disposes the dialog without filtering.
		addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent we) {setVisible(false); dispose(); }});

		optionPane.addPropertyChangeListener(new PropertyChangeListener(){

			public void propertyChange(PropertyChangeEvent e){
				try{
					String propertyName = e.getPropertyName();
					if(isVisible() && (e.getSource() == optionPane) && propertyName.equals(JOptionPane.VALUE_PROPERTY)){

						Object value = optionPane.getValue();
						// Ignores the change event raised by resetting the value below.
						if (value == JOptionPane.UNINITIALIZED_VALUE) {return;}
						// The reset lets the same button fire again when it is pressed a second
						// time.
						optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

						if (value.equals("Apply")){
							int limit;
							// Text that is not a number becomes -1, so it is rejected like a
							// negative value.
							try {limit = Integer.parseInt(valueField.getText().trim());}
							catch (NumberFormatException nfe) {limit = -1;}
							if (limit < 0) {
								JOptionPane.showMessageDialog(FilterDialog.this, "Please enter a whole number of 0 or more",
										"Invalid Value", JOptionPane.WARNING_MESSAGE);
								// Returning before setVisible(false) keeps the dialog open so the
								// value can be corrected.
								return;
							}
							// The depth filter needs a start set; without one it would hide every
							// visible node.
							if (filterType == 3 && main.graphPanel.selectedNodes.size() == 0) {
								JOptionPane.showMessageDialog(FilterDialog.this, "Please select some nodes",
										"No Nodes Selected", JOptionPane.WARNING_MESSAGE);
								return;
							}
							applyFilter(limit);
						}
						setVisible(false);
						dispose();
					}
				}
				catch(Exception ex){ try{ new ErrorReporter(ex, main); }catch(Exception ex2){} }
			}
		});
	}


	private void applyFilter(int limit) throws Exception {
		if (filterType == 3) {
			// breadth first from the selected nodes over the visible links
			Vector reached = new Vector(main.graphPanel.selectedNodes);
			// Holds the ids first reached in the last round; the loop stops after limit rounds or
			// when a round finds nothing new. Limit 0 keeps only the selected nodes, limit 1 adds
			// their direct visible neighbours.
			Vector level = new Vector(reached);
			for (int depth = 0; depth < limit && level.size() > 0; depth++) {
				Vector next = new Vector();
				for (int i = 0; i < level.size(); i++) {
					Vector neighbours = getNeighbours((PieSlice)main.colourManager.nodes.get(level.get(i)));
					for (int j = 0; j < neighbours.size(); j++) {
						if (!reached.contains(neighbours.get(j))) {
							reached.add(neighbours.get(j));
							next.add(neighbours.get(j));
						}
					}
				}
				level = next;
			}
			Enumeration nodes = main.colourManager.nodes.elements();
			while (nodes.hasMoreElements()) {
				PieSlice node = (PieSlice)nodes.nextElement();
				// Selected nodes are always in reached, so they are never hidden here.
				if (node.isVisible() && !reached.contains(new Integer(node.getIndex()))) {hideNode(node);}
			}
		}
		else {
			// the minimum filter makes one pass, the iterative one repeats it until no node goes
			boolean hidden = true;
			while (hidden) {
				// All low nodes are collected before any is hidden, so one pass judges every node
				// by the counts at its start. On a chain A-B-C with limit 2, pass one hides A and
				// C, and the iterative filter's pass two then hides B. A limit of 0 hides nothing.
				Vector lowNodes = new Vector();
				Enumeration nodes = main.colourManager.nodes.elements();
				while (nodes.hasMoreElements()) {
					PieSlice node = (PieSlice)nodes.nextElement();
					if (node.isVisible() && getNeighbours(node).size() < limit) {lowNodes.add(node);}
				}
				for (int i = 0; i < lowNodes.size(); i++) {hideNode((PieSlice)lowNodes.get(i));}
				hidden = filterType == 2 && lowNodes.size() > 0;
			}
		}

		// Marks Main modified only when it is not already unsaved.
		if (!main.isUnsaved()) {main.markModified(); main.updateTitle();}
		main.graphPanel.updateVisibility();
		main.exportDialog.updateVisibilityControls();
		main.exportDialog.updateVisibleEdgeCount();
		// Enables the control that shows the filtered nodes again.
		main.detailPanel.connectivityOffButton.setEnabled(true);
		main.openItem.setEnabled(true);
		main.colourModified = true;
	}


	// ids of the visible nodes joined to node by an active link
	private Vector getNeighbours(PieSlice node) throws Exception {
		Vector neighbours = new Vector();
		Vector links = node.getMemberIndices();
		for (int i = 0; i < links.size(); i++) {
			Link link = (Link)main.colourManager.edges.get(links.get(i));
			if (link == null || !link.isActive()) {continue;}
			// The other end is whichever end is not this node.
			Integer other = new Integer(link.getFromId() == node.getIndex() ? link.getToId() : link.getFromId());
			PieSlice otherNode = (PieSlice)main.colourManager.nodes.get(other);
			// Checking the id keeps two links to the same node from counting twice.
			if (otherNode != null && otherNode.isVisible() && !neighbours.contains(other)) {neighbours.add(other);}
		}
		return neighbours;
	}


	private void hideNode(PieSlice node) throws Exception {
		// Once isVisible is false, getNeighbours and the filter loops skip this node for the rest
		// of the run.
		node.setVisible(false);
		node.deselectMembers(2);
	}

}
