import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A titled list of names, as the filter frames and ListTransferPanel use it.
 */
public class NodeListPanel extends JPanel{

	public JList list;
	/**
	 * One shared Vector. getSelectedIndices refills it on every call and clearAll empties it, so a
	 * caller holding it sees both changes.
	 */
	public Vector selectedIndices;
	public Main main;
	private DefaultListModel items;

	public NodeListPanel(String title, Main mainFrame) throws Exception{
		super(new BorderLayout());
		main = mainFrame;
		items = new DefaultListModel();
		list = new JList(items);
		// short, as the filter frames pad each list by 150 px inside their 650 x 600 window
		list.setVisibleRowCount(3);
		selectedIndices = new Vector();
		setBorder(BorderFactory.createTitledBorder(title));
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public void addItem(String item) throws Exception{
		items.addElement(item);
	}

	public void clearAll() throws Exception{
		items.clear();
		// Clearing the selection too leaves no selected index pointing into the now empty model.
		list.clearSelection();
		selectedIndices.clear();
	}

	public boolean containsItem(String item) throws Exception{
		return items.contains(item);
	}

	public Object getItem(int index) throws Exception{
		return items.get(index);
	}

	public Enumeration getItems() throws Exception{
		return items.elements();
	}

	// The selected indices in ascending order, as Integers.
	public Vector getSelectedIndices() throws Exception{
		// The shared Vector is refilled in place and returned; no new one is made.
		selectedIndices.clear();
		int[] indices = list.getSelectedIndices();
		for (int i = 0; i < indices.length; i++)
			selectedIndices.add(new Integer(indices[i]));
		return selectedIndices;
	}

	public void removeAt(int index) throws Exception{
		// The index must lie within the model, or DefaultListModel throws. selectedIndices is not
		// adjusted here.
		items.remove(index);
	}
}
