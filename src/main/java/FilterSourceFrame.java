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

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * This is a frame for choosing which sources are visible in the graph
 */
public class FilterSourceFrame extends JFrame
{

	/**
	 * filterDialog is a separate frame and is only stored. The layout and close handling below act
	 * on this frame itself.
	 */
	public FilterSourceFrame(Frame frame, Main app) throws Exception
	{
		this.app = app;
		filterDialog = new JFrame("Filter by Source");
		try {
			if (!app.applet2) {
                // The icon is set only when applet2 is false. It comes from a local path when
                // local files are allowed, otherwise from a remote URL. Errors are reported, not
                // thrown.
                setIconImage(app.allowLocalFiles ?
                    (Toolkit.getDefaultToolkit().getImage("System/" + app.resourceNames.lookupResourceFile("smallOsprey3.jpg"))) :
                    (Toolkit.getDefaultToolkit().getImage(new URL(
                        "http://graphs.example:80/grid/Graph/System/" + app.resourceNames.lookupResourceFile("smallOsprey3.jpg")))));
            }
		} catch (Exception e) {
			new ErrorReporter(e, app);
		}
	}

    /**
	 * Lay out all the Components depending on settings
	 */
	public void refresh() throws Exception
	{
		// just a little more setup actually
		setTitle("Filter by Source");
		// Each call replaces the content but adds two more window-closing listeners.
		Container contentPane = getContentPane();

		JPanel blankPanel =
			new JPanel()
		{
			private JFrame dialog;
			public  NodeListPanel visibleSourcesList, existingSourcesList;
			public  JButton applyButton, closeButton;

			{
				// do some normal JPanel initializations
				setAutoscrolls(true);

				// dialog is this frame, so Close and the window listener hide and dispose this
				// frame.
				dialog = (JFrame)FilterSourceFrame.this;

				// visibleSourcesList is titled "Existing Sources" and filled from sourceNames.
				// existingSourcesList is titled "Visible Sources:" and filled from groupNames.
				visibleSourcesList =
					new NodeListPanel("Existing Sources", app);

                for (Enumeration e = app.colourManager.ownerIndex.sourceNames.elements(); e.hasMoreElements() ;)
                {
                    // Elements are cast to String, so any other type stops the panel from being
                    // built.
                    String next = (String)e.nextElement();
                    visibleSourcesList.addItem(next);
                }
				existingSourcesList =
					new NodeListPanel("Visible Sources:", app);
                for (Enumeration e = app.colourManager.ownerIndex.groupNames.elements(); e.hasMoreElements();)
                {
                    String next = (String)e.nextElement();
                    existingSourcesList.addItem(next);
                }

				//The Apply to Graph Button
				applyButton = new JButton("Apply to Graph");
				applyButton.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent event){
							try{				
								//recalculate the list of visible sources
								app.colourManager.ownerIndex.groupNames.clear();

								// The new visible set is whatever existingSourcesList holds after
								// the transfers.
								Enumeration items = existingSourcesList.getItems();

                                // This runs between the clear and the refill, while groupNames
                                // is empty.
                                if(!app.isUnsaved()) {
                                    app.markModified();
                                    app.updateTitle();
                                }
								while(items.hasMoreElements()){
									app.colourManager.ownerIndex.groupNames.add(items.nextElement());
								}

								app.graphPanel.redraw();
								// redrawEnabled is false only around setShowLoners(false) and true again
								// before the full update.
								app.graphPanel.redrawEnabled = false;
								app.graphPanel.setShowLoners(false);
								app.graphPanel.redrawEnabled = true;
								app.graphPanel.updateVisibility();
								// Nodes left without an edge are hidden after every apply.
								app.colourManager.hideUnconnectedNodes(false);
								app.exportDialog.updateVisibilityControls();
								app.exportDialog.updateVisibleEdgeCount();
								app.detailPanel.filtersOffButton.setEnabled(true);
								app.exitItem.setEnabled(true);
								app.hasSelection = true;
								app.graphPanel.drawNetwork(false);
							} catch (Exception e){
								try {
									new ErrorReporter(e, app);
								} catch (Exception e2) {}
							}
						}});

				//The Close Button
				closeButton = new JButton("Close");
				closeButton.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent event){
							try {
								dialog.setVisible(false);
								dialog.dispose();
							} catch (Exception e) {
								try {
									new ErrorReporter(e, app);
								} catch (Exception e2) {}
							}
						}});



				// Put all the components in place. (in proper sequence!)
				GridBagLayout gridbag = new GridBagLayout();
				// One constraints object is reused, so each row keeps every field that is not set
				// again.
				GridBagConstraints constraints = new GridBagConstraints();


				setLayout(gridbag);

				constraints.fill = GridBagConstraints.BOTH;
				// Adds 350 pixels of width and 150 of height to the list's size.
				constraints.ipady = 150;
				constraints.ipadx = 350;
				constraints.gridx = 0;
				constraints.gridy = 0;
				gridbag.setConstraints(visibleSourcesList, constraints);
				add(visibleSourcesList);

				constraints.fill = GridBagConstraints.NONE;
				constraints.ipady = 0;
				// The transfer row is padded by 350 when osName starts with "WINDOWS",
				// otherwise by 400.
				if(app.osName.startsWith("WINDOWS"))
					constraints.ipadx = 350;
				else
					constraints.ipadx = 400;
				constraints.gridx = 0;
				constraints.gridy = 1;
				ListTransferPanel transferButtons =
					new ListTransferPanel(visibleSourcesList, existingSourcesList, app);
				gridbag.setConstraints(transferButtons, constraints);
				add(transferButtons);

				constraints.fill = GridBagConstraints.BOTH;
				constraints.ipady = 150;
				constraints.ipadx = 350;
				constraints.weightx = 0.0;
				constraints.gridx = 0;
				constraints.gridy = 2;
				gridbag.setConstraints(existingSourcesList, constraints);
				add(existingSourcesList);

				constraints.fill = GridBagConstraints.NONE;
				constraints.ipady = 0;
				constraints.ipadx = 0;
				constraints.weightx = 0.0;
				constraints.gridx = 0;
				constraints.gridy = 3;
				gridbag.setConstraints(applyButton, constraints);
				add(applyButton);

				constraints.fill = GridBagConstraints.NONE;
				constraints.ipady = 0;
				constraints.ipadx = 0;
				constraints.weightx = 0.0;
				// Only the last row takes extra vertical space, so the rows above stay packed at
				// the top.
				constraints.weighty = 10.0;
				constraints.gridx = 0;
				constraints.gridy = 4;
				gridbag.setConstraints(closeButton, constraints);
				add(closeButton);


				//Now, allow the JFrame to be closed when the Exit button is pressed.
                //I also want it to act as dispose.
				addWindowListener(new WindowAdapter() {
					// JPanel has no addWindowListener, so this registers on the enclosing frame.
					public void windowClosing(WindowEvent we) {
						dialog.setVisible(false);
						dialog.dispose();
					}
				});
			}
		};

		// now, adapt it to a scrollpane
		JScrollPane scrollPanel = new JScrollPane(blankPanel);
		// An empty map drops the scroll pane's keyboard scrolling actions.
		scrollPanel.setActionMap(new ActionMap());
		scrollPanel.setVisible(true);

		// now finally set the scrollpane as the main component
		contentPane.removeAll();
		contentPane.add(scrollPanel);

		// Now, allow the JFrame to be closed when the Exit button is pressed.
        // I also want it to act as dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Set this up so when the dialog closes itself (windows X button) it disposes
		// properly.
		addWindowListener(new WindowAdapter() {
			// Runs as well as the listener added inside the panel, so dispose is called twice on
			// close.
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});

		}

	public Main app;
	public JFrame filterDialog;

}
