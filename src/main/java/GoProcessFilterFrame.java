/*
 * Shows a window for choosing which GO processes the graph keeps. It has an upper list of every
 * known process, a lower list of those now in the filter, and a transfer panel between them. The
 * constructor only sets the icon, so refresh must run to build or rebuild the content from
 * annotationFilter's allTerms and selectedTerms, turning each GO id into a display name. Apply to
 * Graph maps the names back through termOf, replaces selectedTerms, turns loners off and reruns
 * the graph's visibility.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GoProcessFilterFrame extends JFrame
{
	public Main main;
	/**
	 * Failures while setting the icon are reported through ErrorReporter rather than thrown. With
	 * applet2 set, no icon is set.
	 */
	public GoProcessFilterFrame(Frame frame, Main main) throws Exception
	{
		this.main = main;
		
		try //set the frame icon
		{
			if (!this.main.applet2)
			{
				// With local files, the icon is read from a path under System/; otherwise it comes
				// from a fixed remote URL. Both use the file name that resourceNames gives for the
				// same key.
				if (this.main.allowLocalFiles) {this.setIconImage(Toolkit.getDefaultToolkit().getImage("System/" + this.main.resourceNames.lookupResourceFile("smallOsprey3.jpg")));}
				else {this.setIconImage(Toolkit.getDefaultToolkit().getImage(new URL("http://images.example:80/grid/Graph/System/" + this.main.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));}
			}
		}
		catch (Exception e) {new ErrorReporter(e, this.main);}
	}
	public void refresh() throws Exception
	{
		setTitle("Filter by Go Process");
		Container contentPane = getContentPane();
		// The panel reads process lists once, when it is built, so a later change shows only after
		// refresh runs again.
		class GoProcessFilterPanel extends JPanel
		{
		public NodeListPanel visibleProcessesList;
		public NodeListPanel existingProcessesList;
		public JButton applyButton;
		public JButton closeButton;
		/**
		 * Both dialog and owner hold this frame; Close and the window listener hide and dispose it
		 * through getDialog.
		 */
		private JFrame dialog;
		// declared so the initializer below may throw
		GoProcessFilterPanel() throws Exception {}
		{
			// The final owner field is assigned in this instance initializer, which runs as part
			// of construction, so the listeners made below can already call getOwner.
			owner = GoProcessFilterFrame.this;
			setAutoscrolls(true);
			dialog = GoProcessFilterFrame.this;
			existingProcessesList = new NodeListPanel("Existing Go Processes:", main);
			// Refreshed before allTerms is read, so the left list is current.
			main.colourManager.annotationFilter.buildTermLists();
			Enumeration e = main.colourManager.annotationFilter.allTerms.elements();
			while (e.hasMoreElements())
			{
				// goNamesOf gives the display name of a term; termOf maps the names back when
				// Apply runs.
				String processName = main.colourManager.annotationFilter.goNamesOf((String)e.nextElement());
				existingProcessesList.addItem(processName);
			}
			visibleProcessesList = new NodeListPanel("Visible Go Processes:", main);
			e = main.colourManager.annotationFilter.selectedTerms.elements();
			while (e.hasMoreElements())
			{
				String processName = main.colourManager.annotationFilter.goNamesOf((String)e.nextElement());
				visibleProcessesList.addItem(processName);
			}
			applyButton = new JButton("Apply to Graph");
			applyButton.addActionListener(new ActionListener() 
			{
				private final GoProcessFilterPanel panel;
				{panel = GoProcessFilterPanel.this;} 
				public void actionPerformed(ActionEvent e) 
				{
					try
					{
						// Cleared first, so processes moved out of the visible list drop out of the
						// filter.
						panel.getOwner().main.colourManager.annotationFilter.selectedTerms.clear();
						Enumeration e2 = panel.visibleProcessesList.getItems();
						// The title is only updated when the main window goes from saved to
						// unsaved.
						if (!panel.getOwner().main.isUnsaved()) {panel.getOwner().main.markModified(); panel.getOwner().main.updateTitle();}
						while (e2.hasMoreElements()) {panel.getOwner().main.colourManager.annotationFilter.selectedTerms.add(termOf((String)e2.nextElement()));}
						// setShowLoners runs updateVisibility itself, forcing redrawEnabled on for
						// that call and then restoring the false set here. The flag is then set
						// true so that the calls after it are not skipped.
						panel.getOwner().main.graphPanel.redraw();panel.getOwner().main.graphPanel.redrawEnabled = false;
						panel.getOwner().main.graphPanel.setShowLoners(false);panel.getOwner().main.graphPanel.redrawEnabled = true;
						panel.getOwner().main.graphPanel.updateVisibility();
						panel.getOwner().main.colourManager.hideUnconnectedNodes(false);
						panel.getOwner().main.exportDialog.updateVisibilityControls();
						panel.getOwner().main.exportDialog.updateVisibleEdgeCount();
						// A filter now applies, so the panel button and the exitItem that the
						// filters-off button clicks are enabled.
						panel.getOwner().main.detailPanel.filtersOffButton.setEnabled(true);
						panel.getOwner().main.exitItem.setEnabled(true);
						panel.getOwner().main.hasSelection = true;
						panel.getOwner().main.graphPanel.updateVisibility();
					}
					catch (Exception exception) {try {new ErrorReporter(exception, panel.getOwner().main);} catch (Exception reportException) {}}
				}
			});
			closeButton = new JButton("Close");
			closeButton.addActionListener(new ActionListener() 
			{
				private final GoProcessFilterPanel panel;
				{panel = GoProcessFilterPanel.this;} 
				public void actionPerformed(ActionEvent e) 
				{
					try
					{
						panel.getDialog().setVisible(false);
						panel.getDialog().dispose();
					}
					catch (Exception exception) {try {new ErrorReporter(exception, panel.getOwner().main);} catch (Exception reportException) {}}
				}
			});
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			setLayout(gridbag);
			c.fill = GridBagConstraints.BOTH;
			c.ipady = 150;
			c.ipadx = 350;
			c.gridx = 0;
			c.gridy = 0;
			gridbag.setConstraints(existingProcessesList, c);
			add(existingProcessesList);
			c.fill = GridBagConstraints.NONE;
			c.ipady = 0;
			// The transfer row is 350 wide when osName starts with "WINDOWS", otherwise
			// 400.
			if (main.osName.startsWith("WINDOWS")) {c.ipadx = 350;} else {c.ipadx = 400;}
			c.gridx = 0;
			c.gridy = 1;
			// Moves entries between the two lists; Apply to Graph reads only the lower list.
			ListTransferPanel existingVisibleTransfer = new ListTransferPanel(existingProcessesList, visibleProcessesList, main);
			gridbag.setConstraints(existingVisibleTransfer, c);
			add(existingVisibleTransfer);
			c.fill = GridBagConstraints.BOTH;
			c.ipady = 150;
			c.ipadx = 350;
			c.weightx = 0;
			c.gridx = 0;
			c.gridy = 2;
			gridbag.setConstraints(visibleProcessesList, c);
			add(visibleProcessesList);
			c.fill = GridBagConstraints.NONE;
			c.ipady = 0;
			c.ipadx = 0;
			c.weightx = 0;
			c.gridx = 0;
			c.gridy = 3;
			gridbag.setConstraints(applyButton, c);
			add(applyButton);
			c.fill = GridBagConstraints.NONE;
			c.ipady = 0;
			c.ipadx = 0;
			c.weightx = 0;
			// The last row takes all spare height, so the rows above stay packed at the top.
			c.weighty = 10;
			c.gridx = 0;
			c.gridy = 4;
			gridbag.setConstraints(closeButton, c);
			add(closeButton);
			// JPanel has no window events, so this registers on the enclosing frame
			addWindowListener(new WindowAdapter() {private final GoProcessFilterPanel panel; {panel = GoProcessFilterPanel.this;} public void windowClosing(WindowEvent e) {panel.getDialog().setVisible(false);panel.getDialog().dispose();}});
		}
		public GoProcessFilterFrame getOwner() {return owner;}
		public JFrame getDialog() {return dialog;}
		private final GoProcessFilterFrame owner;
		}
		JPanel processPanel = new GoProcessFilterPanel();
		JScrollPane filterScrollPane = new JScrollPane(processPanel);
		// An empty ActionMap with no parent leaves the scroll pane without its default keyboard
		// scrolling actions.
		filterScrollPane.setActionMap(new ActionMap());
		filterScrollPane.setVisible(true);
		// Cleared so that calling refresh again does not stack a second scroll pane.
		contentPane.removeAll();
		contentPane.add(filterScrollPane);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {private final GoProcessFilterFrame owner; {owner = GoProcessFilterFrame.this;} public void windowClosing(WindowEvent e) {owner.setVisible(false);owner.dispose();}});
	}
	// The lists show the process names (grouped ones joined by " && "); the filter holds their GO ids.
	private String termOf(String name) throws Exception
	{
		String term = "";
		// StringTokenizer splits on each '&' character, so "x && y" gives "x " and " y", which are
		// trimmed before lookup.
		StringTokenizer st = new StringTokenizer(name, "&&");
		while (st.hasMoreElements())
		{
			String part = st.nextToken().trim();
			Object id = main.colourManager.annotationFilter.nameToGo.get(part);
			term = (term.equals("") ? "" : term + " && ") + (id == null ? part : (String)id);
		}
		return term;
	}
}
