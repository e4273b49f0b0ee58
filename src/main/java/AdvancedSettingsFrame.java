/*
 * Builds and hosts a tabbed settings window whose controls start from the current fields of a
 * shared Main object and write each change straight back to it. The constructor stores main first
 * and then builds the inner NetworkWorkspace panel. Each of that panel's build methods creates one
 * tab's components, seeds them from main and attaches listeners, and buildFrame later wraps the
 * panel in a scroll pane as the frame's content. Most listeners set a field or call a setter on
 * main, then have main.graphPanel update visibility and redraw, and many also set the matching
 * controls on main and main.exportDialog to the same state. Nearly every listener catches its own
 * exceptions and passes them to ErrorReporter, and positions are fixed pixel bounds with a second
 * set used when main.osName starts with "WINDOWS".
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Holds main, the workspace panel and the draw, drag and proxy check boxes as outer fields. The
 * inner panel's listeners reach those fields through AdvancedSettingsFrame.this rather than
 * through the workspace itself.
 */
public class AdvancedSettingsFrame extends JFrame
{

	// Builds the tabbed settings panel and sets the title bar icon

	public AdvancedSettingsFrame(Frame parent, Main main) throws Exception
	{

		// main must be assigned before the workspace is built, because every build method in
		// NetworkWorkspace reads main's current settings while creating its controls.
		this.main = main;

		// All tabs are built here, so the controls show main's settings as they are when the frame
		// is constructed, not when it is later shown. Several combo boxes also send their starting
		// values back to main's setters during this build.
		this.settingsPanel = new NetworkWorkspace();

		this.settingsFrame = new JFrame("Advanced Settings");

		try
		{
			// No icon is set when applet2 is true. Otherwise the image comes from the local System
			// folder when allowLocalFiles is true and from a remote address when it is false, with
			// the file name resolved through main.resourceNames in both cases.
			if (!this.main.applet2)
			{
				if (this.main.allowLocalFiles)
				{
					this.setIconImage(Toolkit.getDefaultToolkit().getImage("System/" + this.main.resourceNames.lookupResourceFile("smallOsprey3.jpg"))); //SET TITLE BAR ICON (window title bar)
				}
				else
				{
					this.setIconImage(Toolkit.getDefaultToolkit().getImage(new URL("http://graphs.example:80/grid/Graph/System/" + this.main.resourceNames.lookupResourceFile("smallOsprey3.jpg")))); //SET TITLE BAR ICON
				}
			}

		}
		catch (Exception e)
		{
			// A failed icon load is reported but not rethrown, so the frame is still built,
			// without an icon.
			new ErrorReporter(e, this.main);
		}


	}
	// END OF CONSTRUCTOR

	public void buildFrame() throws Exception
	{

		// Each call clears the content pane before adding the scroll pane, so calling this again
		// replaces the content rather than stacking a second copy. The same settingsPanel instance
		// is wrapped each time.
		this.setTitle("Advanced Settings");

		this.setLocationRelativeTo(this.main.parentFrame);

		Container contentPane = this.getContentPane();

		JScrollPane settingsScrollPanel = new JScrollPane((this.settingsPanel));

		settingsScrollPanel.setActionMap(new ActionMap());

		settingsScrollPanel.setVisible(true);

		contentPane.removeAll();
		contentPane.add(settingsScrollPanel); // adds the main panel, which is tabbed into other panels.

		// With DO_NOTHING_ON_CLOSE the frame ignores the close button by itself, and the listener
		// below decides what happens. It hides the frame and then disposes it, which frees its
		// native window but keeps this object and its workspace for a later buildFrame.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				AdvancedSettingsFrame.this.setVisible(false);
				AdvancedSettingsFrame.this.dispose();
			}
		});

	}
	// END OF METHOD buildFrame

	public void showFrame() throws Exception
	{
		// Only rebuilds the content and never calls setVisible, so the caller still has to show
		// the frame afterwards.
		buildFrame();                   // re-build the frame contents
	}
	//end of method showFrame

	public class NetworkWorkspace extends JPanel implements ItemListener
	{
		/**
		 * Builds every tab's contents in turn and keeps the main holder panels and many controls
		 * in public fields, so other objects can reach individual controls through this panel
		 * after the build.
		 */
		public NetworkWorkspace() throws Exception
		{

			this.tabbedPane = new JTabbedPane();

			JPanel colorNodesEdgesShapesPanel = new JPanel(); //main panel to hold component panels

			//build NODE COLOUR panel  for tab
			this.nodeColourPanel = buildNodeColourPanel();

			//build EDGE COLOUR panel for tab
			Component edgeColourPanel = buildEdgeColourPanel();

			// Node colour choices take the top strip through BorderLayout NORTH, and edge colour
			// choices fill the space below through CENTER.
			colorNodesEdgesShapesPanel.setLayout(new BorderLayout());
			colorNodesEdgesShapesPanel.add(nodeColourPanel, BorderLayout.NORTH);
			colorNodesEdgesShapesPanel.add(edgeColourPanel, BorderLayout.CENTER);

			tabbedPane.addTab("Colour Nodes/Edges By", colorNodesEdgesShapesPanel);

			//build graph colouring panel for tab
			graphColouringPanel = new JPanel();
			Component colourGraphByPanel = buildGraphColourPanel();
			Component alwaysOspreyPanel = buildAlwaysOspreyPanel();

			// The graph colour radios sit on top and the always-Osprey check box fills the rest of
			// the tab.
			graphColouringPanel.setLayout(new BorderLayout());
			graphColouringPanel.add(colourGraphByPanel, BorderLayout.NORTH);
			graphColouringPanel.add(alwaysOspreyPanel, BorderLayout.CENTER);

			tabbedPane.addTab("Colouring Graph", graphColouringPanel);


			//build spoked dual ring and concentric circles panels for tabs
			spokedDualRingPanel = new JPanel();
			concentricPanel = new JPanel();
			// The concentric panel is built before the spoked dual ring panel, but the tabs are
			// added in the opposite order below; only the addTab order decides where each tab
			// appears.
			Component c = buildConcentricPanel();
			Component d = buildSpokedDualRingPanel();

			// With a null layout the child panel is not resized by its holder and keeps the 580 by
			// 330 bounds it gave itself.
			spokedDualRingPanel.setLayout(null);
			spokedDualRingPanel.add(d);
			spokedDualRingPanel.setBounds(0, 0, 580, 330);

			concentricPanel.setLayout(null);
			concentricPanel.add(c);
			concentricPanel.setBounds(0, 0, 580, 330);

			tabbedPane.addTab("Spoked Dual Ring", spokedDualRingPanel);
			tabbedPane.addTab("Concentric Circles", concentricPanel);
			// The index counts from zero over the tabs added so far: node and edge colouring,
			// graph colouring, then Spoked Dual Ring. Adding a tab earlier in this constructor
			// would shift which tab opens first.
			tabbedPane.setSelectedIndex(2); // the "Spoked Dual Ring" tab

			//build spoke layout panel for tab
			this.spokeLayoutPanel = new JPanel();

			Component spokeLayout = buildSpokeLayoutPanel();

			// Here the child is added before the layout is set to null, the reverse of the other
			// holders. The child still ends up placed by the bounds it set for itself.
			spokeLayoutPanel.add(spokeLayout);

			spokeLayoutPanel.setLayout(null);
			spokeLayoutPanel.setBounds(0, 0, 580, 330);

			tabbedPane.addTab("Spoke layout Settings", spokeLayoutPanel);

			////////////////////////////////////////////////////
			Component spriteDrawFlagPanel = this.buildDrawPanel();
			// The drawing, dragging and background panels go into the tabbed pane directly, with
			// no null-layout holder, so the tabbed pane sizes them.
			tabbedPane.addTab("Drawing Graph", spriteDrawFlagPanel);

			Component dragFlagPanel = this.buildDragPanel();
			tabbedPane.addTab("Dragging Graph", dragFlagPanel);

			Component backgroundPanel = this.buildBackgroundPanel();
			tabbedPane.addTab("BackGround", backgroundPanel);

			// build GO Order -based UIs
			//////////////////////////////////////////////////////
			this.functionalClusteringPanel = new JPanel();
			Component f = this.buildGoOrderPanel();

			functionalClusteringPanel.setLayout(null);
			functionalClusteringPanel.setBounds(0, 0, 580, 330);
			functionalClusteringPanel.add(f);

			tabbedPane.addTab("Functional Clustering", functionalClusteringPanel);

			//build Proxies panel for tab
			this.proxiesTabPanel = new JPanel();

			Component proxyPanel = buildProxyPanel();

			proxiesTabPanel.setLayout(null);
			proxiesTabPanel.setBounds(0, 0, 580, 330);
			proxiesTabPanel.add(proxyPanel);

			tabbedPane.addTab("Proxies", proxiesTabPanel);

			//database Settings panel
			this.databaseTabPanel = new JPanel();

			Component databasePanel = buildDatabasePanel();

			databaseTabPanel.setLayout(null);
			databaseTabPanel.add(databasePanel);
			databaseTabPanel.setBounds(0, 0, 580, 330);
			tabbedPane.addTab("Database Settings", databaseTabPanel);


			// The preferred size of 620 by 385 is what the enclosing scroll pane's viewport uses
			// to decide whether scroll bars are needed.
			this.setLayout(new BorderLayout());
			this.add(tabbedPane);
			this.setPreferredSize(new Dimension(620, 385));
		}

		// the frame holding this panel; the layout Apply listeners reach main through it
		public AdvancedSettingsFrame getWindow()
		{
			return AdvancedSettingsFrame.this;
		}

		/**
		 * Builds the proxy tab. The enabled state of the four fields and their labels follows
		 * webProxyBox, both when the tab is built and whenever the box changes.
		 */
		public Component buildProxyPanel() throws Exception
		{
			//make proxy panel
			this.proxySettingsPanel = new JPanel();
			this.proxySettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Proxy Settings")));

			//check boxes######################################

			webProxyBox = new JCheckBox("Web Proxy (HTTP)");

			// The listener uses proxy fields and labels created further down. It cannot run before
			// they exist, because the box first changes state in the setSelected call made after
			// they are built.
			webProxyBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					try
					{
						// Setting the box to the state it already has raises no new item event, so
						// the calls inside each branch do not re-enter this listener.
						if (AdvancedSettingsFrame.this.webProxyBox.isSelected())
						{
							AdvancedSettingsFrame.this.webProxyBox.setSelected(true);
							proxyUserNameField.setEnabled(true);
							proxyPasswordField.setEnabled(true);
							proxyUrlField.setEnabled(true);
							proxyPortField.setEnabled(true);
							proxyUrlLabel.setEnabled(true);
							proxyPortLabel.setEnabled(true);
							proxyUserNameLabel.setEnabled(true);
							proxyPasswordLabel.setEnabled(true);
						}
						else
						{
							AdvancedSettingsFrame.this.webProxyBox.setSelected(false);
							proxyUserNameField.setEnabled(false);
							proxyPasswordField.setEnabled(false);
							proxyUrlField.setEnabled(false);
							proxyPortField.setEnabled(false);
							proxyUrlLabel.setEnabled(false);
							proxyPortLabel.setEnabled(false);
							proxyUserNameLabel.setEnabled(false);
							proxyPasswordLabel.setEnabled(false);
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			//labels ##################################3
			proxyUrlLabel = new JLabel("Proxy URL:");
			// The labels are kept in fields so that the box's listener can grey them out together
			// with their fields.
			proxyPortLabel = new JLabel("Port:");
			proxyUserNameLabel = new JLabel("User Name:");
			proxyPasswordLabel = new JLabel("Password");

			//Text fields     ##################################################
			proxyUrlField = new JTextField(main.annotationHost);
			// Only the URL field is filled from main.annotationHost. Port, user name and password
			// are filled from main's proxy fields; the password goes into a JPasswordField, so its
			// text is masked on screen.
			proxyPortField = new JTextField(main.proxyPort);
			proxyUserNameField = new JTextField(main.proxyUser);
			proxyPasswordField = new JPasswordField(main.proxyPassword);

			//buttons #####################################################
			applyProxyButton = new JButton("Apply Now");

			// Validation applies only while webProxyBox is ticked. When it is ticked, an empty URL
			// or port shows a message and nothing is applied or saved. When it is not ticked, the
			// field values are passed on and saved whether or not they are empty.
			applyProxyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						boolean continueEvent = true;

						if ((proxyUrlField.getText().equals("") || proxyPortField.getText().equals("")) && AdvancedSettingsFrame.this.webProxyBox.isSelected())
						{
							JOptionPane.showMessageDialog(null, "Please fill in both the proxy's URL and port. If a user name\nand password is required fill these in as well.");

							continueEvent = false;
						}

						if (continueEvent)
						{
							// The database connection re-reads the proxy only when the proxy is switched on.
							if (AdvancedSettingsFrame.this.webProxyBox.isSelected())
							{
								// getPassword returns a char array, which is turned into a String
								// here because setAnnotationInfo takes the password as text.
								AdvancedSettingsFrame.this.main.setAnnotationInfo(true, proxyUrlField.getText(), proxyPortField.getText(), proxyUserNameField.getText(), new String(proxyPasswordField.getPassword()));

								AdvancedSettingsFrame.this.main.colourManager.database.refresh();
							}
							else
							{
								AdvancedSettingsFrame.this.main.setAnnotationInfo(false, proxyUrlField.getText(), proxyPortField.getText(), proxyUserNameField.getText(), new String(proxyPasswordField.getPassword()));
							}

							// This runs after either branch, so the on or off state and the field
							// values are saved every time Apply passes validation.
							AdvancedSettingsFrame.this.main.saveProxySettings();

						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			//set check boxes and text field to their current states!!!!
			if (main.isAnnotated())
			{
				// This initial setSelected(true) is the one call that can fire the box listener
				// during the build. setSelected(false) on a box that starts unselected changes
				// nothing and fires no event, which is why each branch also sets the enabled flags
				// directly.
				webProxyBox.setSelected(true);
				this.proxyUserNameField.setEnabled(true);
				this.proxyPasswordField.setEnabled(true);
				this.proxyUrlField.setEnabled(true);
				this.proxyPortField.setEnabled(true);
				this.proxyUrlLabel.setEnabled(true);
				this.proxyPortLabel.setEnabled(true);
				this.proxyUserNameLabel.setEnabled(true);
				this.proxyPasswordLabel.setEnabled(true);
			}
			else
			{
				webProxyBox.setSelected(false);
				this.proxyUserNameField.setEnabled(false);
				this.proxyPasswordField.setEnabled(false);
				this.proxyUrlField.setEnabled(false);
				this.proxyPortField.setEnabled(false);
				this.proxyUrlLabel.setEnabled(false);
				this.proxyPortLabel.setEnabled(false);
				this.proxyUserNameLabel.setEnabled(false);
				this.proxyPasswordLabel.setEnabled(false);
			}

			//proxy check box
			webProxyBox.setBounds(40, 50, 200, 25);


			//labels ###############################################
			proxyUrlLabel.setBounds(45, 90, 80, 25);
			// Rows are placed 35 pixels apart, at y 90, 125, 160 and 195, with labels at x 45 and
			// fields at x 150. The panel's null layout below is what makes these bounds take
			// effect.
			proxyUrlField.setBounds(150, 90, 350, 25);

			proxyPortLabel.setBounds(45, 125, 200, 25);
			proxyPortField.setBounds(150, 125, 50, 25);

			proxyUserNameLabel.setBounds(45, 160, 80, 25);
			proxyUserNameField.setBounds(150, 160, 100, 25);

			proxyPasswordLabel.setBounds(45, 195, 80, 25);
			proxyPasswordField.setBounds(150, 195, 100, 25);
			//apply button
			applyProxyButton.setBounds(230, 250, 150, 35);


			// ADD COMPONENTS  ####################################################
			proxySettingsPanel.setLayout(null);
			// The null layout means nothing moves the components from the bounds set above, and
			// the Apply button sits below the last row at y 250.
			proxySettingsPanel.setBounds(0, 0, 620, 350);

			proxySettingsPanel.add(applyProxyButton);
			proxySettingsPanel.add(webProxyBox);

			proxySettingsPanel.add(proxyUrlLabel);
			proxySettingsPanel.add(proxyPortLabel);

			proxySettingsPanel.add(proxyUrlField);
			proxySettingsPanel.add(proxyPortField);
			proxySettingsPanel.add(proxyUserNameLabel);
			proxySettingsPanel.add(proxyUserNameField);
			proxySettingsPanel.add(proxyPasswordLabel);
			proxySettingsPanel.add(proxyPasswordField);

			return proxySettingsPanel;
		}
		//end of method buildProxyPanel()

		public Component buildDatabasePanel() throws Exception
		{

			//make panel
			this.databaseSettingsPanel = new JPanel();
			this.databaseSettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Database Settings")));

			if (main.applet2) //if this is web start then offer no 'change database' option
			{
				// The note image is loaded from the classpath under /System/, with its name
				// resolved through main.resourceNames, and it takes the place of both database
				// buttons. connectedDatabaseLabel is assigned only in the other branch, so it
				// stays null after this one.
				JLabel noteLabel = new JLabel(new ImageIcon(this.getClass().getResource("/System/" + main.resourceNames.lookupResourceFile("webStartNote.gif"))));

				noteLabel.setBounds(10, 95, 600, 100);

				this.databaseSettingsPanel.setLayout(null);
				this.databaseSettingsPanel.setBounds(0, 0, 620, 210);
				this.databaseSettingsPanel.add(noteLabel);
			}
			else
			{
				// The label shows main.databaseDisplayName as it is when the tab is built, and
				// nothing here updates it afterwards.
				this.connectedDatabaseLabel = new JLabel("Currently Connected to: " + main.databaseDisplayName);

				//buttons #####################################################
				JButton changeDatabaseButton = new JButton("Change Database");

				changeDatabaseButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							//open the database selection dialog
							DatabaseSettingsDialog dataSettingsDialog = new DatabaseSettingsDialog(AdvancedSettingsFrame.this.main.clusterEngine, AdvancedSettingsFrame.this.main);

							dataSettingsDialog.setSize(new Dimension(400, 350));

							dataSettingsDialog.showInitialDialog();

							dataSettingsDialog.setVisible(true);
						}
						catch (Exception e2)
						{
							try
							{
								new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
							}
							catch (Exception e3) {}
						}
					}
				});

				JButton setDefaultDatabaseButton = new JButton("Set as Default Database");

				setDefaultDatabaseButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							// The button passes no arguments, so this saves whatever database
							// settings main holds at the moment of the click.
							AdvancedSettingsFrame.this.main.saveDatabaseSettings();
						}

						catch (Exception e2)
						{
							try
							{
								new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
							}
							catch (Exception e3) {}
						}
					}
				});

				// Outside applet2 mode the offline warning image goes below the buttons, at the
				// same bounds the note image uses in the other branch.
				JLabel noteLabel = new JLabel(new ImageIcon(this.getClass().getResource("/System/" + main.resourceNames.lookupResourceFile("offlineWarning.gif"))));


				//layout ########################################################

				this.connectedDatabaseLabel.setBounds(45, 35, 300, 25);
				changeDatabaseButton.setBounds(45, 65, 150, 25);
				setDefaultDatabaseButton.setBounds(250, 65, 200, 25);
				noteLabel.setBounds(10, 95, 600, 100);


				// ADD COMPONENTS  ####################################################
				this.databaseSettingsPanel.setLayout(null);
				this.databaseSettingsPanel.setBounds(0, 0, 620, 210);

				this.databaseSettingsPanel.add(this.connectedDatabaseLabel);
				this.databaseSettingsPanel.add(changeDatabaseButton);
				this.databaseSettingsPanel.add(setDefaultDatabaseButton);

				this.databaseSettingsPanel.add(noteLabel);
			}
			return databaseSettingsPanel;
		}

		/**
		 * Changes the node colour mode by selecting a radio on the workspace reached through
		 * main.clusterEngine.settingsPanel. Selecting it runs that radio's item listener, which
		 * updates main.colorByFunction and the related controls. The work is queued with
		 * invokeLater, so this method returns at once and the change happens later on the event
		 * thread. On failure, main.isExporting is cleared and setMenuState(0) is called after the
		 * error is reported.
		 */
		public void setNodeColourMode(final boolean goMode) throws Exception
		{

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						if (goMode)
						{
							main.clusterEngine.settingsPanel.nodeColourGoRadio.setSelected(true);
						}
						else
						{
							main.clusterEngine.settingsPanel.nodeColourUserRadio.setSelected(true);
						}
					}
					catch (Exception e)
					{
						try
						{
							main.isExporting = false;
							new ErrorReporter(e, main);
							main.setMenuState(0);
						}
						catch (Exception e2) {}
					}
				}
			});

		}

		/**
		 * Works like setNodeColourMode but for edges. Index 0 selects User Defined, 1 Experimental
		 * System and 2 Source, the same numbering main.colorEdgesBy uses; any other index selects
		 * nothing and changes nothing.
		 */
		public void setEdgeColourMode(final int index) throws Exception
		{

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						if (index == 0)
						{
							main.clusterEngine.settingsPanel.edgeColourUserRadio.setSelected(true);
						}
						else if (index == 1)
						{
							main.clusterEngine.settingsPanel.edgeColourExpRadio.setSelected(true);
						}
						else if (index == 2)
						{
							main.clusterEngine.settingsPanel.edgeColourSourceRadio.setSelected(true);
						}
					}
					catch (Exception e)
					{
						try
						{
							main.isExporting = false;
							new ErrorReporter(e, main);
							main.setMenuState(0);
						}
						catch (Exception e2) {}
					}
				}
			});

		}

		/**
		 * Installs a new list model that reads directly from the given Vector. Installing a model
		 * also clears the list's selection.
		 */
		public void updateGoOrderList(Vector items) throws Exception
		{
			this.goOrderList.setListData(items);
		}

		/**
		 * Builds the tab that orders the rows in main.dataRows through the list, the four move
		 * buttons and the Default Order button, together with the gap, clustering and degree
		 * choices.
		 */
		public Component buildGoOrderPanel() throws Exception
		{

			//make GO order panel
			this.goOrderPanel = new JPanel();
			this.goOrderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Visible GO Process Order")));

			// The model built from main.dataRows reads that Vector directly, so the in-place moves
			// made by the drag handler below change what the list shows without any new
			// setListData call.
			goOrderList = new JList(main.dataRows);

			goOrderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Records the row selected at the press; the drag handler compares against it to tell
			// when the pointer has moved to another row.
			goOrderList.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					dragIndex = goOrderList.getSelectedIndex();
				}
			});

			goOrderList.addMouseMotionListener(new MouseMotionAdapter()
			{
				public void mouseDragged(MouseEvent e)
				{
					// JList moves its selection to the row under the pointer during a drag, so a
					// new selected index means the pointer has crossed into another row. Example:
					// with rows A, B and C, pressing on A gives dragIndex 0. Dragging onto the
					// third row makes currentIndex 2, removing A leaves B, C, and inserting at 2
					// gives B, C, A.
					int currentIndex = goOrderList.getSelectedIndex();
					if (currentIndex == dragIndex)
					{
						return; // no drag yet!
					}
					// move the dragged row to the row now under the mouse
					String students = (String) main.dataRows.remove(dragIndex);
					main.dataRows.add(currentIndex, students);
					// Keeping dragIndex on the moved row lets a single drag carry the row across
					// several rows, one step at a time.
					dragIndex = currentIndex;
				}

			});

			JScrollPane listPanel = new JScrollPane(goOrderList);

			//create buttons ##############################################

			JButton moveTopButton = new JButton();

			ImageIcon shapeImage;
			// Each move button's icon comes from the classpath under /System/ when allowLocalFiles
			// is true and from a remote address when it is false. The file name is resolved
			// through main.resourceNames in both cases.
			if (main.allowLocalFiles)
			{
				shapeImage = new ImageIcon(this.getClass().getResource("/System/" + main.resourceNames.lookupResourceFile("top.gif")));

				moveTopButton = new JButton(shapeImage);
			}
			else
			{
				shapeImage = new ImageIcon(new URL("http://graphs.example:80/grid/Graph/System/" + main.resourceNames.lookupResourceFile("top.gif")));

				moveTopButton = new JButton(shapeImage);
			}



			moveTopButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						int index = goOrderList.getSelectedIndex();

						// Builds the new order with the selected row first and the others in their
						// old order. Example: rows A, B, C and D with C selected (index 2) become
						// C, A, B, D.
						if (index != -1)
						{ //move the selected row to the top
							Vector newData = new Vector();

							newData.add(main.dataRows.get(index));

							for (int i = 0; i < main.dataRows.size(); i++)
							{
								if (i != index)
								{
									newData.add(main.dataRows.get(i));
								}
							}

							// main.dataRows is replaced by a new Vector rather than reordered in
							// place, while the list's model still reads the old one. The list
							// therefore has to be given a new model, which also clears the
							// selection.
							main.dataRows = new Vector();

							for (int i = 0; i < newData.size(); i++)
							{
								main.dataRows.add(newData.get(i));
							}

							//reset list data
							goOrderList.setListData(main.getDataRows());


							main.graphPanel.updateVisibility();
							main.graphPanel.redraw();

						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, main);
						}
						catch (Exception e3) {}
					}
				}
			});

			JButton moveTitleButton = new JButton();

			if (main.allowLocalFiles)
			{
				shapeImage = new ImageIcon(this.getClass().getResource("/System/" + main.resourceNames.lookupResourceFile("up.gif")));

				moveTitleButton = new JButton(shapeImage);
			}
			else
			{
				shapeImage = new ImageIcon(new URL("http://graphs.example:80/grid/Graph/System/" + main.resourceNames.lookupResourceFile("up.gif")));

				moveTitleButton = new JButton(shapeImage);
			}

			moveTitleButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						int index = goOrderList.getSelectedIndex();

						// Index 0 is already at the top and -1 means nothing is selected, so both
						// are skipped. Example: rows A, B and C with C selected (index 2) become
						// A, C, B, and the selection follows C to index 1.
						if (index != 0 && index != -1)
						{ //if not at first row, swap with the row above
							String selectedRow = (String) main.dataRows.get(index);
							main.dataRows.setElementAt(main.dataRows.get(index - 1), index);
							main.dataRows.setElementAt(selectedRow, index - 1);

							// The swap is done in place, yet setListData still installs a fresh
							// model and clears the selection. The next line puts the selection
							// back on the moved row.
							goOrderList.setListData(main.dataRows);

							goOrderList.setSelectedIndex(index - 1);

							main.graphPanel.updateVisibility();
							main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, main);
						}
						catch (Exception e3) {}
					}
				}
			});


			JButton moveShapeButton = new JButton();

			if (main.allowLocalFiles)
			{
				shapeImage = new ImageIcon(this.getClass().getResource("/System/" + main.resourceNames.lookupResourceFile("down.gif")));
				moveShapeButton = new JButton(shapeImage);
			}
			else
			{
				shapeImage = new ImageIcon(new URL("http://graphs.example:80/grid/Graph/System/" + main.resourceNames.lookupResourceFile("down.gif")));
				moveShapeButton = new JButton(shapeImage);
			}

			moveShapeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						int index = goOrderList.getSelectedIndex();

						// The last row cannot move down, and -1 means nothing is selected. For an
						// empty list size() - 1 is also -1, so the same test covers that case.
						// Example: rows A, B and C with A selected (index 0) become B, A, C, with
						// the selection moved to index 1.
						if (index != main.dataRows.size() - 1 && index != -1)
						{ //swap with the row below
							String selectedRow = (String) main.dataRows.get(index);
							main.dataRows.setElementAt(main.dataRows.get(index + 1), index);
							main.dataRows.setElementAt(selectedRow, index + 1);

							goOrderList.setListData(main.dataRows);

							goOrderList.setSelectedIndex(index + 1);

							main.graphPanel.updateVisibility();
							main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, main);
						}
						catch (Exception e3) {}
					}
				}
			});

			JButton moveBottomButton = new JButton();

			if (main.allowLocalFiles)
			{
				shapeImage = new ImageIcon(this.getClass().getResource("/System/" + main.resourceNames.lookupResourceFile("bottom.gif")));
				moveBottomButton = new JButton(shapeImage);
			}
			else
			{
				shapeImage = new ImageIcon(new URL("http://graphs.example:80/grid/Graph/System/" + main.resourceNames.lookupResourceFile("bottom.gif")));
				moveBottomButton = new JButton(shapeImage);
			}

			moveBottomButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						int index = goOrderList.getSelectedIndex();

						// Uses the same rebuild as the move-to-top button, but with the selected
						// row added last. Example: rows A, B, C and D with B selected (index 1)
						// become A, C, D, B.
						if (index != -1)
						{ //move the selected row to the bottom
							Vector newData = new Vector();


							for (int i = 0; i < main.dataRows.size(); i++)
							{
								if (i != index)
								{
									newData.add(main.dataRows.get(i));
								}
							}

							newData.add(main.dataRows.get(index));

							// As with move to top, a new Vector replaces main.dataRows, so the
							// list needs a new model and its selection is cleared.
							main.dataRows = new Vector();

							for (int i = 0; i < newData.size(); i++)
							{
								main.dataRows.add(newData.get(i));
							}

							//reset list data
							goOrderList.setListData(main.getDataRows());


							main.graphPanel.updateVisibility();
							main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, main);
						}
						catch (Exception e3) {}
					}
				}
			});


			//Checkboxes and combo Boxes ####################################
			//make labels #############################################3
			JLabel localGroupTimefontsLabel = new JLabel();
			localGroupTimefontsLabel.setText("Gap size between clusters:");

			//Create The ComboBox (JComboBox) ############################################################33
			Vector localGroups = new Vector(4);

			localGroups.addElement("None");
			localGroups.addElement("Small");
			localGroups.addElement("Medium");
			localGroups.addElement("Large");

			JComboBox groupTimeBox = new JComboBox(localGroups);

			// Four visible rows show all four gap choices without a scroll bar.
			groupTimeBox.setMaximumRowCount(4);

			// The listener is attached before the default is chosen below, so choosing the default
			// calls setGapSize with the current value. Only "None", "Small", "Medium" and "Large"
			// can be selected. A stored value outside these leaves no selection.
			groupTimeBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						//gap size combo
						JComboBox cb = (JComboBox) e.getSource();
						String gapSize = (String) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setGapSize(gapSize);
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			//set default value of gap size combo Box
			groupTimeBox.setSelectedIndex(localGroups.indexOf(main.getGapSize()));


			JLabel clusteringPanellabel = new JLabel();

			clusteringPanellabel.setText("Functional Clustering:");

			Vector clusterOptions = new Vector(2);
			clusterOptions.addElement("ON");
			clusterOptions.addElement("OFF");

			JComboBox clusteringComboBox = new JComboBox(clusterOptions);

			clusteringComboBox.setMaximumRowCount(2);

			// The listener is attached before the default is set, so setting it calls setClustering
			// with the current state. "ON" maps to true and "OFF" maps to false.
			clusteringComboBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						//cluster option combo box
						JComboBox cb = (JComboBox) e.getSource();
						String optionName = (String) cb.getSelectedItem();

						// Any item other than "ON" or "OFF" is ignored, and the box offers no
						// other items.
						if (optionName.equals("ON"))
						{
							AdvancedSettingsFrame.this.main.setClustering(true);
						}
						else if (optionName.equals("OFF"))
						{
							AdvancedSettingsFrame.this.main.setClustering(false);
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			//set default value of clustering combo Box
			String clusterValue = "OFF";

			if (main.isClustering())
			{
				clusterValue = "ON";
			}
			else
			{
				clusterValue = "OFF";
			}

			clusteringComboBox.setSelectedIndex(clusterOptions.indexOf(clusterValue));

			//degree of colouring combobox################################
			JLabel localDegreelabel = new JLabel();

			localDegreelabel.setText("Degree of GO Process colouring:");

			degreeOptions = new Vector();
			degreeOptions.addElement("1");
			degreeOptions.addElement("2");
			degreeOptions.addElement("3");
			degreeOptions.addElement("4");
			degreeOptions.addElement("5");
			degreeOptions.addElement("6");
			degreeOptions.addElement("7");
			degreeOptions.addElement("8");
			degreeOptions.addElement("All");

			degreeCombo = new JComboBox(degreeOptions);

			// Five of the nine degree choices are visible at once, and the rest scroll.
			degreeCombo.setMaximumRowCount(5);

			// Unlike the gap and clustering boxes, this box gets its selection before its listener
			// is attached, so building the tab neither changes main.category nor redraws.
			// main.category is matched as text against "1" to "8" and "All"; any other value gives
			// index -1 and leaves the box with no selection.
			String selectedDegree = main.category;

			//set default value of degree combo Box
			degreeCombo.setSelectedIndex(degreeOptions.indexOf(selectedDegree));

			degreeCombo.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						//degree combo
						JComboBox cb = (JComboBox) e.getSource();
						String degreeName = (String) cb.getSelectedItem();

						// This listener stores the chosen text itself, so it puts "1" to "8" or
						// "All" into main.category, not a number.
						AdvancedSettingsFrame.this.main.category = degreeName;

						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();
					}
					catch (Exception e2)
					{
						try {
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						} catch (Exception e3) {}
					}
				}
			});

			JButton defaultSort = new JButton("Default Order");

			defaultSort.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// After copySourceItems resets main's row order, the list gets a new model
						// from main.getDataRows() so that it reads whatever Vector main now holds.
						// The graph is then redrawn to match.
						AdvancedSettingsFrame.this.main.copySourceItems();

						goOrderList.setListData(main.getDataRows());

						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			//####
			if (main.osName.startsWith("WINDOWS"))
			{
				// When osName starts with "WINDOWS", narrower combo positions are used.
				// Both branches share the list and button placement.
				this.goOrderPanel.setBounds(0, 0, 620, 350);
				listPanel.setBounds(30, 30, 300, 200);

				moveTopButton.setBounds(340, 30, 50, 45);
				moveTitleButton.setBounds(340, 90, 50, 35);
				moveShapeButton.setBounds(340, 140, 50, 35);
				moveBottomButton.setBounds(340, 190, 50, 45);

				localGroupTimefontsLabel.setBounds(30, 250, 240, 20);
				groupTimeBox.setBounds(190, 250, 70, 20);

				clusteringPanellabel.setBounds(30, 280, 240, 20);
				clusteringComboBox.setBounds(190, 280, 70, 20);

				localDegreelabel.setBounds(350, 250, 220, 20);
				degreeCombo.setBounds(520, 250, 50, 20);
				defaultSort.setBounds(420, 110, 140, 30);
			}
			else
			{
				this.goOrderPanel.setBounds(0, 0, 620, 350);
				listPanel.setBounds(30, 30, 300, 200);

				moveTopButton.setBounds(340, 30, 50, 45);
				moveTitleButton.setBounds(340, 90, 50, 35);
				moveShapeButton.setBounds(340, 140, 50, 35);
				moveBottomButton.setBounds(340, 190, 50, 45);

				localGroupTimefontsLabel.setBounds(30, 250, 240, 20);
				groupTimeBox.setBounds(210, 250, 100, 20);

				clusteringPanellabel.setBounds(30, 280, 240, 20);
				clusteringComboBox.setBounds(210, 280, 100, 20);

				localDegreelabel.setBounds(330, 250, 220, 20);
				degreeCombo.setBounds(540, 250, 50, 20);
				defaultSort.setBounds(420, 110, 140, 30);
			}

			// The bounds set in either branch above take effect only because this panel has no
			// layout manager.
			this.goOrderPanel.setLayout(null);

			this.goOrderPanel.add(listPanel);

			this.goOrderPanel.add(moveTopButton);
			this.goOrderPanel.add(moveTitleButton);
			this.goOrderPanel.add(moveShapeButton);
			this.goOrderPanel.add(moveBottomButton);

			this.goOrderPanel.add(localGroupTimefontsLabel);
			this.goOrderPanel.add(groupTimeBox);

			this.goOrderPanel.add(clusteringPanellabel);
			this.goOrderPanel.add(clusteringComboBox);

			this.goOrderPanel.add(localDegreelabel);
			this.goOrderPanel.add(degreeCombo);

			this.goOrderPanel.add(defaultSort);

			return this.goOrderPanel;
		}
		//end of method buildGoOrderPanel

		public Component buildBackgroundPanel() throws Exception
		{

			//make background panel
			this.backgroundPanel = new JPanel();
			// The panel's own background shows main's current default colour, and it is updated
			// together with main and the graph panel when a new colour is chosen.
			this.backgroundPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			this.backgroundPanel.setBackground(main.getBackgroundColor());

			//create buttons
			JButton changeBackgroundButton = new JButton("Change Default Background Colour");

			changeBackgroundButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// showDialog blocks until the chooser closes and returns null on cancel,
						// which the test below treats as no change. The second part of that test
						// compares object identity with main's current Color, not equality.
						Color bgColor = JColorChooser.showDialog(AdvancedSettingsFrame.this.main.parentFrame, "Choose Background Colour", AdvancedSettingsFrame.this.main.getBackgroundColor());

						if (bgColor != null && bgColor != AdvancedSettingsFrame.this.main.getBackgroundColor())
						{
							AdvancedSettingsFrame.this.main.setBackgroundColor(bgColor);

							backgroundPanel.setBackground(bgColor);

							AdvancedSettingsFrame.this.main.graphPanel.setBackgroundColour(bgColor);
							AdvancedSettingsFrame.this.main.graphPanel.redraw();

							// This repaint is the workspace panel's own, so the tab is painted
							// again with its new background.
							repaint();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			//add components
			backgroundPanel.add(changeBackgroundButton);


			return backgroundPanel;
		}

		/**
		 * Acts only on SELECTED events, so the DESELECTED event a combo box also fires for its old
		 * item is ignored and each change is applied once. The event source picks the setting:
		 * firstComboBox sets the font name, indexComboBox sets the style as the selected index,
		 * and any other source is read as secondComboBox for the font size. Example: choosing the
		 * third style entry stores 2 in main.defaultFontStyle.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			try
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					Object source = event.getSource(); //get source of event

					if (source == firstComboBox)
					{
						String selectedFont = (String) firstComboBox.getSelectedItem();
						AdvancedSettingsFrame.this.main.defaultFontName = selectedFont;
					}
					else if (source == indexComboBox)
					{
						int selectedIndex = indexComboBox.getSelectedIndex();
						AdvancedSettingsFrame.this.main.defaultFontStyle = selectedIndex;
					}
					else // font Size is selected
					{
						String selectedFontSize = (String) secondComboBox.getSelectedItem();
						AdvancedSettingsFrame.this.main.defaultFontSize = selectedFontSize;
					}
				}
			}
			catch (Exception e)
			{
				try
				{
					new ErrorReporter(e, AdvancedSettingsFrame.this.main);
				}
				catch (Exception e2) {}
			}

		}

		// NODE COLOUR PANEL
		public Component buildNodeColourPanel() throws Exception
		{

			//make node colour panel
			JPanel colorNodesPanel = new JPanel();
			colorNodesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Colour Nodes By:")));

			// Both radios get their starting selection from main.colorByFunction before any
			// listener is attached, so building the tab leaves main unchanged.
			String name = "User Defined";

			this.nodeColourUserRadio = new JRadioButton(name);
			this.nodeColourUserRadio.setActionCommand(name);

			if (main.colorByFunction)
			{
				this.nodeColourUserRadio.setSelected(false);
			}
			else
			{
				this.nodeColourUserRadio.setSelected(true);
			}

			// The listener ignores the event's state, so it runs both when this radio becomes
			// selected and when it is deselected. When the user picks the other radio, the group
			// deselects this one first and then selects the other, so the other radio's listener
			// runs last and its values are the ones that remain.
			this.nodeColourUserRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.colorByFunction = false;
						// The export dialog's node colour button is relabelled so that both
						// windows show the same mode.
						AdvancedSettingsFrame.this.main.exportDialog.nodeColourButton.updateLabel("User Defined");
						// The Go Process filter is offered only while nodes are coloured by GO process, as the
						// status bar's combo does.
						AdvancedSettingsFrame.this.main.detailPanel.goProcessFilterButton.setEnabled(false);
						AdvancedSettingsFrame.this.main.goProcessFilterItem.setEnabled(false);
						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			name = "By Go Process";

			this.nodeColourGoRadio = new JRadioButton(name);

			this.nodeColourGoRadio.setActionCommand(name);

			if (main.colorByFunction)
			{
				this.nodeColourGoRadio.setSelected(true);
			}
			else
			{
				this.nodeColourGoRadio.setSelected(false);
			}

			this.nodeColourGoRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.colorByFunction = true;
						AdvancedSettingsFrame.this.main.exportDialog.nodeColourButton.updateLabel("GO Process");
						AdvancedSettingsFrame.this.main.detailPanel.goProcessFilterButton.setEnabled(true);
						AdvancedSettingsFrame.this.main.goProcessFilterItem.setEnabled(true);
						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			// Group the Node radio buttons.

			ButtonGroup groupNodes = new ButtonGroup();
			groupNodes.add(this.nodeColourUserRadio);
			groupNodes.add(this.nodeColourGoRadio);

			colorNodesPanel.add(nodeColourUserRadio);
			colorNodesPanel.add(nodeColourGoRadio);

			return colorNodesPanel;
		}
		//end of method buildNodeColourPanel

		// GRAPH COLOUR PANEL ####################################
		public Component buildGraphColourPanel() throws Exception
		{

			//make graph colour panel
			JPanel colorNodesPanel = new JPanel();
			colorNodesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Colour Graph According to:")));

			String name = "Default Colours";

			this.defaultColoursRadio = new JRadioButton(name);
			this.defaultColoursRadio.setActionCommand(name);

			// Each radio starts selected when both flags its listener turns off are already false.
			// Default Colours needs grid and legend off, User Defined needs auto-scroll and legend
			// off, and Osprey File Colours needs auto-scroll and grid off.
			if (!main.isShowGrid && !main.isShowLegend)
			{
				this.defaultColoursRadio.setSelected(true);
			}
			else
			{
				this.defaultColoursRadio.setSelected(false);
			}

			this.defaultColoursRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						// Each of the three radios writes all three of isAutoScroll, isShowLegend
						// and isShowGrid and turns exactly one of them on: auto-scroll for
						// Default, grid for User Defined and legend for Osprey File. As with the
						// node radios, the listener also runs on deselection, and the newly
						// selected radio runs last.
						AdvancedSettingsFrame.this.main.isAutoScroll = true;
						AdvancedSettingsFrame.this.main.isShowLegend = false;
						AdvancedSettingsFrame.this.main.isShowGrid = false;

						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();

					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			name = "User Defined Colours";

			this.userColoursRadio = new JRadioButton(name);
			this.userColoursRadio.setActionCommand(name);

			if (!main.isAutoScroll && !main.isShowLegend)
			{
				this.userColoursRadio.setSelected(true);
			}
			else
			{
				this.userColoursRadio.setSelected(false);
			}

			this.userColoursRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.isShowGrid = true;
						AdvancedSettingsFrame.this.main.isAutoScroll = false;
						AdvancedSettingsFrame.this.main.isShowLegend = false;

						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();

					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});



			name = "Osprey File Colours";

			this.ospreyColoursRadio = new JRadioButton(name);
			this.ospreyColoursRadio.setActionCommand(name);

			if (!main.isAutoScroll && !main.isShowGrid)
			{
				this.ospreyColoursRadio.setSelected(true);
			}
			else
			{
				this.ospreyColoursRadio.setSelected(false);
			}

			this.ospreyColoursRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.isShowGrid = false;
						AdvancedSettingsFrame.this.main.isAutoScroll = false;
						AdvancedSettingsFrame.this.main.isShowLegend = true;

						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();
						AdvancedSettingsFrame.this.main.graphPanel.redraw();
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			// Group the graph colour radio buttons.

			ButtonGroup groupNodes = new ButtonGroup();
			groupNodes.add(this.defaultColoursRadio);
			groupNodes.add(this.userColoursRadio);
			groupNodes.add(this.ospreyColoursRadio);

			colorNodesPanel.add(this.defaultColoursRadio);
			colorNodesPanel.add(this.userColoursRadio);
			colorNodesPanel.add(this.ospreyColoursRadio);

			return colorNodesPanel;
		}
		//end of method buildGraphColourPanel


		//ALWAYS OSPREY FILE #######################################
		public Component buildAlwaysOspreyPanel() throws Exception
		{

			JPanel alwaysOspreyPanel = new JPanel();

			String name = "Always default to colouring by Osprey File";

			this.alwaysOspreyCheckBox = new JCheckBox(name);
			this.alwaysOspreyCheckBox.setActionCommand(name);

			if (main.colourByOspreyFile)
			{
				this.alwaysOspreyCheckBox.setSelected(true);
			}
			else
			{
				this.alwaysOspreyCheckBox.setSelected(false);
			}

			// This listener only stores the flag in main.colourByOspreyFile; it does not update
			// visibility or redraw.
			this.alwaysOspreyCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						if (alwaysOspreyCheckBox.isSelected())
						{
							AdvancedSettingsFrame.this.main.colourByOspreyFile = true;
						}
						else
						{
							AdvancedSettingsFrame.this.main.colourByOspreyFile = false;
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			alwaysOspreyPanel.add(this.alwaysOspreyCheckBox);

			return alwaysOspreyPanel;
		}
		//end of method buildAlwaysOspreyPanel


		// EDGE COLOUR PANEL
		public Component buildEdgeColourPanel() throws Exception
		{

			//make edge colour panel
			JPanel colorEdgesPanel = new JPanel();
			colorEdgesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Colour Edges By:")));

			// The local named lineWidth holds main.colorEdgesBy, the edge colour mode: 0 selects
			// User Defined below, 1 Experimental System and 2 Source.
			int lineWidth = main.colorEdgesBy;

			String name = "User Defined";

			this.edgeColourUserRadio = new JRadioButton(name);
			this.edgeColourUserRadio.setActionCommand(name);

			if (lineWidth == 0)
			{
				this.edgeColourUserRadio.setSelected(true);
			}
			else
			{
				this.edgeColourUserRadio.setSelected(false);
			}

			// All three edge radios run the same sequence and differ only in the mode number, the
			// export dialog label, and which filter controls they enable. User Defined enables
			// none, mode 1 enables the experimental system button and menu item, and mode 2
			// enables the source button and closeItem. As with the node radios, the listener also
			// runs on deselection, so the radio being selected runs last and sets the final state.
			this.edgeColourUserRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.colorEdgesBy = 0;
						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();

						// Each mode change turns loner nodes on, so the export dialog's loner
						// button text and main.hideLonersButton are set to show that.
						AdvancedSettingsFrame.this.main.exportDialog.lonerNodesButton.setText("Loner Nodes? YES");

						AdvancedSettingsFrame.this.main.linearRadio.setSelected(true);
						// redrawEnabled is off only while setShowLoners(true) runs and is turned
						// back on right after.
						AdvancedSettingsFrame.this.main.graphPanel.redrawEnabled = false;

						AdvancedSettingsFrame.this.main.graphPanel.setShowLoners(true);

						AdvancedSettingsFrame.this.main.graphPanel.redrawEnabled = true;

						AdvancedSettingsFrame.this.main.linearRadio.setSelected(true);
						AdvancedSettingsFrame.this.main.hideLonersButton.setSelected(false);


						AdvancedSettingsFrame.this.main.exportDialog.updateVisibilityControls();
						AdvancedSettingsFrame.this.main.exportDialog.updateVisibleEdgeCount();

						AdvancedSettingsFrame.this.main.exportDialog.edgeColourButton.updateLabel("User Defined");

						AdvancedSettingsFrame.this.main.detailPanel.sourceFilterButton.setEnabled(false);
						AdvancedSettingsFrame.this.main.detailPanel.expSystemFilterButton.setEnabled(false);
						AdvancedSettingsFrame.this.main.closeItem.setEnabled(false);
						AdvancedSettingsFrame.this.main.experimentalSystemFilterItem.setEnabled(false);

						// While graphPanel.ready is false no redraw happens, and the listener only
						// stores the mode and updates the controls.
						if (AdvancedSettingsFrame.this.main.graphPanel.ready)
						{
							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			name = "By Experimental System";

			this.edgeColourExpRadio = new JRadioButton(name);
			this.edgeColourExpRadio.setActionCommand(name);

			if (lineWidth == 1)
			{
				this.edgeColourExpRadio.setSelected(true);
			}
			else
			{
				this.edgeColourExpRadio.setSelected(false);
			}

			this.edgeColourExpRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.colorEdgesBy = 1;
						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();

						AdvancedSettingsFrame.this.main.exportDialog.lonerNodesButton.setText("Loner Nodes? YES");

						AdvancedSettingsFrame.this.main.linearRadio.setSelected(true);
						AdvancedSettingsFrame.this.main.graphPanel.redrawEnabled = false;
						AdvancedSettingsFrame.this.main.graphPanel.setShowLoners(true);
						AdvancedSettingsFrame.this.main.graphPanel.redrawEnabled = true;

						AdvancedSettingsFrame.this.main.linearRadio.setSelected(true);
						AdvancedSettingsFrame.this.main.hideLonersButton.setSelected(false);


						AdvancedSettingsFrame.this.main.exportDialog.updateVisibilityControls();
						AdvancedSettingsFrame.this.main.exportDialog.updateVisibleEdgeCount();

						AdvancedSettingsFrame.this.main.exportDialog.edgeColourButton.updateLabel("Exp System");

						AdvancedSettingsFrame.this.main.detailPanel.sourceFilterButton.setEnabled(false);
						AdvancedSettingsFrame.this.main.detailPanel.expSystemFilterButton.setEnabled(true);
						AdvancedSettingsFrame.this.main.closeItem.setEnabled(false);
						AdvancedSettingsFrame.this.main.experimentalSystemFilterItem.setEnabled(true);


						if (AdvancedSettingsFrame.this.main.graphPanel.ready)
						{
							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			name = "By Source";

			this.edgeColourSourceRadio = new JRadioButton(name);
			this.edgeColourSourceRadio.setActionCommand(name);

			if (lineWidth == 2)
			{
				this.edgeColourSourceRadio.setSelected(true);
			}
			else
			{
				this.edgeColourSourceRadio.setSelected(false);
			}

			this.edgeColourSourceRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						AdvancedSettingsFrame.this.main.colorEdgesBy = 2;
						AdvancedSettingsFrame.this.main.graphPanel.updateVisibility();

						AdvancedSettingsFrame.this.main.exportDialog.lonerNodesButton.setText("Loner Nodes? YES");

						AdvancedSettingsFrame.this.main.linearRadio.setSelected(true);
						AdvancedSettingsFrame.this.main.graphPanel.redrawEnabled = false;
						AdvancedSettingsFrame.this.main.graphPanel.setShowLoners(true);
						AdvancedSettingsFrame.this.main.graphPanel.redrawEnabled = true;

						AdvancedSettingsFrame.this.main.linearRadio.setSelected(true);
						AdvancedSettingsFrame.this.main.hideLonersButton.setSelected(false);


						AdvancedSettingsFrame.this.main.exportDialog.updateVisibilityControls();
						AdvancedSettingsFrame.this.main.exportDialog.updateVisibleEdgeCount();

						AdvancedSettingsFrame.this.main.exportDialog.edgeColourButton.updateLabel("Source");

						AdvancedSettingsFrame.this.main.detailPanel.sourceFilterButton.setEnabled(true);
						AdvancedSettingsFrame.this.main.detailPanel.expSystemFilterButton.setEnabled(false);
						AdvancedSettingsFrame.this.main.closeItem.setEnabled(true);
						AdvancedSettingsFrame.this.main.experimentalSystemFilterItem.setEnabled(false);

						if (AdvancedSettingsFrame.this.main.graphPanel.ready)
						{
							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			// Group the Edge radio buttons.

			ButtonGroup groupEdges = new ButtonGroup();
			groupEdges.add(this.edgeColourUserRadio);
			groupEdges.add(this.edgeColourExpRadio);
			groupEdges.add(this.edgeColourSourceRadio);

			colorEdgesPanel.add(this.edgeColourUserRadio);
			colorEdgesPanel.add(this.edgeColourExpRadio);
			colorEdgesPanel.add(this.edgeColourSourceRadio);

			return colorEdgesPanel;
		}
		//end of method buildEdgeColourPanel


		// SPOKED DUAL RING LAYOUT PANEL FOR CHOOSING THE MIN EDGES FOR IN AND OUT

		public Component buildSpokedDualRingPanel() throws Exception
		{

			// JPanel(false) builds the panel without double buffering.
			JPanel dualRingPanel = new JPanel(false);
			dualRingPanel.setBounds(0, 0, 580, 330);
			dualRingPanel.setLayout(null);
			dualRingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Spoked Dual Ring:")));

			//labels
			JLabel localInLabel = new JLabel();
			localInLabel.setText("Min edges for INNER ring in spoke layouts:");

			JLabel localOutLabel = new JLabel();
			localOutLabel.setText("Min edges for OUTER ring in spoke layouts:");

			JLabel localColumnWidthLabel = new JLabel();
			localColumnWidthLabel.setText("Capacity of smallest ring of spoke layouts:");

			JLabel localRowHeightLabel = new JLabel();
			localRowHeightLabel.setText("Size of smallest ring of spoke layouts:");

			//Create The ComboBox (JComboBox) ############################################################33
			Vector inData = new Vector(50);

			// The inner-ring minimum choices run from 6 to 50, which is 45 items; the 50 passed to
			// the Vector is only its starting capacity.
			for (int j = 6; j < 51; j++)
			{
				inData.addElement(new Integer(j));
			}

			// Outer-ring minimum choices: 1 to 5.
			Vector out = new Vector(5);

			for (int j = 1; j < 6; j++)
			{
				out.addElement(new Integer(j));
			}


			// Ring capacity choices: 2 to 50, which is 49 items.
			Vector capacity = new Vector(50);

			for (int j = 2; j < 51; j++)
			{
				capacity.addElement(new Integer(j));
			}

			// Ring size choices: 10 to 50, which is 41 items.
			Vector size = new Vector(50);

			for (int j = 10; j < 51; j++)
			{
				size.addElement(new Integer(j));
			}



			//combo boxes for spoked dual ring
			JComboBox columnWidthBox = new JComboBox(inData);
			columnWidthBox.setMaximumRowCount(9);

			// All four listeners are attached before the default selections are set further down.
			// JComboBox fires an action event on every setSelectedIndex, so building the tab calls
			// each setter once with main's current value.
			columnWidthBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						JComboBox cb = (JComboBox) e.getSource();
						Integer ok = (Integer) cb.getSelectedItem();
						// This box sets the inner-ring minimum through setInnerHubMin. The next
						// three boxes set the outer minimum, the node minimum and the small circle
						// size.
						AdvancedSettingsFrame.this.main.setInnerHubMin(ok.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			JComboBox spaceBetweenBox = new JComboBox(out);
			spaceBetweenBox.setMaximumRowCount(9);

			spaceBetweenBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						JComboBox cb = (JComboBox) e.getSource();
						Integer ok = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setOuterHubMin(ok.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			JComboBox wIn = new JComboBox(capacity);
			wIn.setMaximumRowCount(9);

			wIn.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						JComboBox cb = (JComboBox) e.getSource();
						Integer ok = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setNodeMin(ok.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			JComboBox wOut = new JComboBox(size);
			wOut.setMaximumRowCount(9);

			wOut.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						JComboBox cb = (JComboBox) e.getSource();
						Integer ok = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setSmallCircleSizeCC(ok.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			//set default values of the combo boxes
			columnWidthBox.setSelectedIndex(inData.indexOf(new Integer(main.getInnerHubMin())));

			// Each default is found by value, and indexOf compares with equals, so a new Integer
			// matches the stored one. Example: an inner minimum of 10, set just above, is at index
			// 4 in the 6 to 50 list. A value outside a list's range gives -1 and leaves that box
			// with no selection.
			spaceBetweenBox.setSelectedIndex(out.indexOf(new Integer(main.getOuterHubMin())));

			wIn.setSelectedIndex(capacity.indexOf(new Integer(main.getNodeMin())));

			wOut.setSelectedIndex(size.indexOf(new Integer(main.getSmallCircleSizeCC())));



			//buttons #####################################################
			JButton getDualRingButton = new JButton("Apply to ALL nodes");

			getDualRingButton.addActionListener(new RunTaskListener(this));

			//labels

			if (main.osName.startsWith("WINDOWS"))
			{
				// On Windows the boxes sit at x 240 and are 40 pixels wide. Elsewhere they sit at
				// x 350, are 60 wide, and the Apply button is wider.
				localInLabel.setBounds(25, 25, 360, 20);
				columnWidthBox.setBounds(240, 25, 40, 20);


				localOutLabel.setBounds(25, 50, 360, 20);
				spaceBetweenBox.setBounds(240, 50, 40, 20);


				localColumnWidthLabel.setBounds(25, 75, 360, 20);
				wIn.setBounds(240, 75, 40, 20);
				localRowHeightLabel.setBounds(25, 100, 240, 20);
				wOut.setBounds(240, 100, 40, 20);

				getDualRingButton.setBounds(35, 145, 150, 25);
			}
			else
			{
				localInLabel.setBounds(25, 25, 360, 20);
				columnWidthBox.setBounds(350, 25, 60, 20);


				localOutLabel.setBounds(25, 50, 360, 20);
				spaceBetweenBox.setBounds(350, 50, 60, 20);


				localColumnWidthLabel.setBounds(25, 75, 350, 20);
				wIn.setBounds(350, 75, 60, 20);
				localRowHeightLabel.setBounds(25, 100, 260, 20);
				wOut.setBounds(350, 100, 60, 20);

				getDualRingButton.setBounds(35, 145, 250, 25);
			}

			dualRingPanel.add(localInLabel);
			dualRingPanel.add(columnWidthBox);


			dualRingPanel.add(localOutLabel);
			dualRingPanel.add(spaceBetweenBox);


			dualRingPanel.add(localColumnWidthLabel);
			dualRingPanel.add(wIn);
			dualRingPanel.add(localRowHeightLabel);
			dualRingPanel.add(wOut);

			dualRingPanel.add(getDualRingButton);

			return dualRingPanel;
		}
		//end of method buildSpokedDualRingPanel



		public Component buildConcentricPanel() throws Exception
		{

			//-----------------------------------------------------------------------------
			JPanel placePanel = new JPanel(false);
			placePanel.setBounds(0, 0, 580, 330);
			placePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Concentric Circles:")));

			JLabel numbersLabel = new JLabel();
			numbersLabel.setText("Number of rings:");

			JLabel seedLabel = new JLabel();
			seedLabel.setText("Size of smallest ring (percentage of screen):");

			JLabel ringSpaceLabel = new JLabel();
			ringSpaceLabel.setText("Capacity of smallest ring (percentage of total nodes):");

			//Create The ComboBox (JComboBox) ############################################################33

			Vector spacing = new Vector();

			// One Vector of 2 to 50 backs all three boxes below. The boxes share those items, but
			// each one keeps its own selection.
			for (int i = 2; i < 51; i++)
			{
				spacing.addElement(new Integer(i));
			}

			JComboBox circleNumbersBox = new JComboBox(spacing);

			circleNumbersBox.setMaximumRowCount(9);

			circleNumbersBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						//number of rings
						JComboBox cb = (JComboBox) e.getSource();
						Integer newSpacing = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setNumConcentricCircles(newSpacing.intValue());

					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			JComboBox seedSizeBox = new JComboBox(spacing);

			seedSizeBox.setMaximumRowCount(9);

			seedSizeBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						//size of smallest ring
						JComboBox cb = (JComboBox) e.getSource();
						Integer newSpacing = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setSmallCircleSize(newSpacing.intValue());

					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			JComboBox ringSpaceBox = new JComboBox(spacing);

			ringSpaceBox.setMaximumRowCount(9);

			ringSpaceBox.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						//capacity of smallest ring
						JComboBox cb = (JComboBox) e.getSource();
						Integer newSpacing = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setPercentOfNodesInSmallCircle(newSpacing.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			//set default values of the combo boxes
			seedSizeBox.setSelectedIndex(spacing.indexOf(new Integer(main.getSmallCircleSize())));

			// The defaults are set after the listeners are attached, so building the tab calls
			// setSmallCircleSize, setPercentOfNodesInSmallCircle and setNumConcentricCircles once
			// each with main's current values, in that order. Example: a ring count of 5 is at
			// index 3 in the 2 to 50 list.
			ringSpaceBox.setSelectedIndex(spacing.indexOf(new Integer(main.getPercentOfNodesInSmallCircle())));

			circleNumbersBox.setSelectedIndex(spacing.indexOf(new Integer(main.getNumConcentricCircles())));

			//buttons #####################################################
			JButton getCircleButton = new JButton("Apply to selected nodes");

			getCircleButton.addActionListener(new RunListener(this));

			placePanel.setLayout(null);

			// On Windows the boxes are 40 wide and placed close to their labels. Elsewhere they
			// are 60 wide, and both long labels have their boxes at x 400.
			if (main.osName.startsWith("WINDOWS"))
			{
				numbersLabel.setBounds(25, 25, 80, 20);
				circleNumbersBox.setBounds(120, 25, 40, 20);

				seedLabel.setBounds(25, 50, 270, 20);
				seedSizeBox.setBounds(285, 50, 40, 20);

				ringSpaceLabel.setBounds(25, 75, 280, 20);
				ringSpaceBox.setBounds(300, 75, 40, 20);

				getCircleButton.setBounds(35, 105, 200, 25);
			}
			else
			{
				numbersLabel.setBounds(25, 25, 150, 20);
				circleNumbersBox.setBounds(170, 25, 60, 20);

				seedLabel.setBounds(25, 50, 350, 20);
				seedSizeBox.setBounds(400, 50, 60, 20);

				ringSpaceLabel.setBounds(25, 75, 350, 20);
				ringSpaceBox.setBounds(400, 75, 60, 20);

				getCircleButton.setBounds(35, 105, 250, 25);
			}

			placePanel.add(numbersLabel);
			placePanel.add(circleNumbersBox);

			placePanel.add(seedLabel);
			placePanel.add(seedSizeBox);

			placePanel.add(ringSpaceLabel);
			placePanel.add(ringSpaceBox);

			placePanel.add(getCircleButton);

			return placePanel;
		}
		//end of method buildConcentricPanel



		// SPOKE LAYOUT PANEL
		public Component buildSpokeLayoutPanel() throws Exception
		{

			JPanel layoutPanel = new JPanel(false);

			layoutPanel.setBounds(0, 0, 580, 330);

			layoutPanel.setLayout(null);

			//make parameters panel
			layoutPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Spoke Layout Settings:")));

			//labels
			JLabel localColumnWidthLabel = new JLabel();
			localColumnWidthLabel.setText("Capacity of smallest ring:");

			JLabel localRowHeightLabel = new JLabel();
			localRowHeightLabel.setText("Size of smallest ring:");

			//Create The ComboBox (JComboBox) ############################################################33
			Vector inData = new Vector(50);

			// Capacity of the smallest ring: 2 to 50.
			for (int j = 2; j < 51; j++)
			{
				inData.addElement(new Integer(j));
			}

			Vector out = new Vector(50);

			// Size of the smallest ring: 10 to 50.
			for (int j = 10; j < 51; j++)
			{
				out.addElement(new Integer(j));
			}

			// These boxes drive setNodeMinAdd and setSmallCircleSizeAdd. Those are separate from
			// setNodeMin and setSmallCircleSizeCC, which the similar boxes on the Spoked Dual Ring
			// tab call.
			JComboBox wIn = new JComboBox(inData);
			wIn.setMaximumRowCount(9);

			wIn.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						JComboBox cb = (JComboBox) e.getSource();
						Integer ok = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setNodeMinAdd(ok.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			JComboBox wOut = new JComboBox(out);
			wOut.setMaximumRowCount(9);

			wOut.addActionListener (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						JComboBox cb = (JComboBox) e.getSource();
						Integer ok = (Integer) cb.getSelectedItem();
						AdvancedSettingsFrame.this.main.setSmallCircleSizeAdd(ok.intValue());
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			//set default values of the combo boxes
			wIn.setSelectedIndex(inData.indexOf(new Integer(main.getNodeMinAdd())));

			// As on the other layout tabs, the listeners are already attached, so these two calls
			// send main's current values back through the setters.
			wOut.setSelectedIndex(out.indexOf(new Integer(main.getSmallCircleSizeAdd())));

			//labels

			if (main.osName.startsWith("WINDOWS"))
			{
				localColumnWidthLabel.setBounds(25, 25, 240, 20);
				wIn.setBounds(240, 25, 40, 20);
				localRowHeightLabel.setBounds(25, 50, 240, 20);
				wOut.setBounds(240, 50, 40, 20);
			}
			else
			{
				localColumnWidthLabel.setBounds(25, 25, 280, 20);
				wIn.setBounds(280, 25, 60, 20);
				localRowHeightLabel.setBounds(25, 50, 280, 20);
				wOut.setBounds(280, 50, 60, 20);
			}

			layoutPanel.add(localColumnWidthLabel);
			layoutPanel.add(wIn);
			layoutPanel.add(localRowHeightLabel);
			layoutPanel.add(wOut);


			return layoutPanel;
		}
		//end of method buildSpokeLayoutPanel


		//  DRAW THESE OPTIONS PANEL
		public Component buildDrawPanel() throws Exception
		{

			// Each box here mirrors one drawing flag in main, sets the boxes of the same name on
			// main and main.exportDialog to the same state, and redraws the graph.
			JPanel draw = new JPanel(false);

			draw.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Draw the selected items:")));


			//Draw edges and shapes and labels #################################################
			drawEdgesBox = new JCheckBox("Edges");

			if (main.drawEdges)
			{
				drawEdgesBox.setSelected(true);
			}
			else
			{
				drawEdgesBox.setSelected(false);
			}

			drawEdgesBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						// The branch below is chosen from the box's own isSelected, not from the
						// event, so the flag always matches what the box shows.
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.drawEdgesBox.isSelected())
						{
							AdvancedSettingsFrame.this.main.drawEdges = false;

							AdvancedSettingsFrame.this.main.exportDialog.drawEdgesBox.setSelected(false);

							AdvancedSettingsFrame.this.main.drawEdgesBox.setSelected(false);

							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
						else
						{
							AdvancedSettingsFrame.this.main.drawEdges = true;

							AdvancedSettingsFrame.this.main.exportDialog.drawEdgesBox.setSelected(true);

							AdvancedSettingsFrame.this.main.drawEdgesBox.setSelected(true);

							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			drawNodesBox = new JCheckBox("Nodes");

			if (main.drawNodes)
			{
				drawNodesBox.setSelected(true);
			}
			else
			{
				drawNodesBox.setSelected(false);
			}


			drawNodesBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.drawNodesBox.isSelected())
						{

							AdvancedSettingsFrame.this.main.drawNodes = false;

							AdvancedSettingsFrame.this.main.exportDialog.drawNodesBox.setSelected(false);

							AdvancedSettingsFrame.this.main.drawNodesBox.setSelected(false);

							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
						else
						{

							AdvancedSettingsFrame.this.main.drawNodes = true;

							AdvancedSettingsFrame.this.main.exportDialog.drawNodesBox.setSelected(true);

							AdvancedSettingsFrame.this.main.drawNodesBox.setSelected(true);

							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			drawLabelsBox = new JCheckBox("Labels");

			if (main.drawLabels)
			{
				drawLabelsBox.setSelected(true);
			}
			else
			{
				drawLabelsBox.setSelected(false);
			}

			drawLabelsBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.drawLabelsBox.isSelected())
						{

							AdvancedSettingsFrame.this.main.drawLabels = false;

							AdvancedSettingsFrame.this.main.exportDialog.drawLabelsBox.setSelected(false);

							AdvancedSettingsFrame.this.main.drawLabelsBox.setSelected(false);

							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
						else
						{
							AdvancedSettingsFrame.this.main.drawLabels = true;

							AdvancedSettingsFrame.this.main.exportDialog.drawLabelsBox.setSelected(true);

							AdvancedSettingsFrame.this.main.drawLabelsBox.setSelected(true);

							AdvancedSettingsFrame.this.main.graphPanel.redraw();
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			drawArrowsBox = new JCheckBox("Arrows");

			if (main.drawArrows)
			{
				drawArrowsBox.setSelected(true);
			}
			else
			{
				drawArrowsBox.setSelected(false);
			}

			drawArrowsBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.drawArrowsBox.isSelected())
						{

							AdvancedSettingsFrame.this.main.drawArrows = false;

							AdvancedSettingsFrame.this.main.exportDialog.drawArrowsBox.setSelected(false);

							AdvancedSettingsFrame.this.main.drawArrowsBox.setSelected(false);

						}
						else
						{
							AdvancedSettingsFrame.this.main.drawArrows = true;

							AdvancedSettingsFrame.this.main.exportDialog.drawArrowsBox.setSelected(true);

							AdvancedSettingsFrame.this.main.drawArrowsBox.setSelected(true);

						}

						// The arrows box redraws once after either branch, where the other draw
						// boxes redraw inside each branch.
						AdvancedSettingsFrame.this.main.graphPanel.redraw();
					}
					catch (Exception e)
					{
						try
						{
							new ErrorReporter(e, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e2) {}
					}
				}
			});


			//  ADD COMPONENTS ############################################################
			draw.add(drawNodesBox);

			// Nodes is added just before this line, so the panel's default flow layout shows the
			// boxes as Nodes, Edges, Labels, Arrows rather than in the order they were built.
			draw.add(drawEdgesBox);
			draw.add(drawLabelsBox);
			draw.add(drawArrowsBox);

			return draw;
		}
		//END OF buildDrawPanel METHOD


		//  DRAG THESE OPTIONS PANEL
		public Component buildDragPanel() throws Exception
		{

			// The drag boxes mirror main's drag flags and set the matching boxes elsewhere, like
			// the draw boxes, but none of them redraws the graph.
			JPanel drag = new JPanel(false);

			drag.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("Draw the selected items while dragging the graph:")));


			//drag edges and shapes and labels #################################################
			dragEdgesBox = new JCheckBox("Edges");

			if (main.dragEdges)
			{
				dragEdgesBox.setSelected(true);
			}
			else
			{
				dragEdgesBox.setSelected(false);
			}

			dragEdgesBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						// As in the draw tab, the decision below uses the box's current state
						// rather than the event.
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.dragEdgesBox.isSelected())
						{
							AdvancedSettingsFrame.this.main.dragEdges = false;

							AdvancedSettingsFrame.this.main.exportDialog.dragEdgesBox.setSelected(false);

							AdvancedSettingsFrame.this.main.dragEdgesBox.setSelected(false);
						}
						else
						{
							AdvancedSettingsFrame.this.main.dragEdges = true;

							AdvancedSettingsFrame.this.main.exportDialog.dragEdgesBox.setSelected(true);

							AdvancedSettingsFrame.this.main.dragEdgesBox.setSelected(true);
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			dragNodesBox = new JCheckBox("Nodes");

			if (main.dragNodes)
			{
				dragNodesBox.setSelected(true);
			}
			else
			{
				dragNodesBox.setSelected(false);
			}


			dragNodesBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.dragNodesBox.isSelected())
						{

							AdvancedSettingsFrame.this.main.dragNodes = false;

							AdvancedSettingsFrame.this.main.exportDialog.dragNodesBox.setSelected(false);

							AdvancedSettingsFrame.this.main.dragNodesBox.setSelected(false);
						}
						else
						{

							AdvancedSettingsFrame.this.main.dragNodes = true;

							AdvancedSettingsFrame.this.main.exportDialog.dragNodesBox.setSelected(true);

							AdvancedSettingsFrame.this.main.dragNodesBox.setSelected(true);
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			dragLabelsBox = new JCheckBox("Labels");

			if (main.dragLabels)
			{
				dragLabelsBox.setSelected(true);
			}
			else
			{
				dragLabelsBox.setSelected(false);
			}

			dragLabelsBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.dragLabelsBox.isSelected())
						{

							AdvancedSettingsFrame.this.main.dragLabels = false;

							AdvancedSettingsFrame.this.main.exportDialog.dragLabelsBox.setSelected(false);

							AdvancedSettingsFrame.this.main.directedCheck.setSelected(false);

						}
						else
						{
							AdvancedSettingsFrame.this.main.dragLabels = true;

							AdvancedSettingsFrame.this.main.exportDialog.dragLabelsBox.setSelected(true);

							AdvancedSettingsFrame.this.main.directedCheck.setSelected(true);
						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});

			dragAlwaysBox = new JCheckBox("Always");

			if (main.dragAlways)
			{
				dragAlwaysBox.setSelected(true);
			}
			else
			{
				dragAlwaysBox.setSelected(false);
			}

			dragAlwaysBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					try
					{
						event.getItemSelectable();

						//return the state of the flag
						if (!AdvancedSettingsFrame.this.dragAlwaysBox.isSelected())
						{

							AdvancedSettingsFrame.this.main.dragAlways = false;

							// For the Always box, the matching export dialog control is
							// exportDialog.alwaysBox.
							AdvancedSettingsFrame.this.main.exportDialog.alwaysBox.setSelected(false);

							AdvancedSettingsFrame.this.main.dragAlwaysBox.setSelected(false);

						}
						else
						{

							AdvancedSettingsFrame.this.main.dragAlways = true;

							AdvancedSettingsFrame.this.main.exportDialog.alwaysBox.setSelected(true);

							AdvancedSettingsFrame.this.main.dragAlwaysBox.setSelected(true);

						}
					}
					catch (Exception e2)
					{
						try
						{
							new ErrorReporter(e2, AdvancedSettingsFrame.this.main);
						}
						catch (Exception e3) {}
					}
				}
			});


			//  ADD COMPONENTS ############################################################
			drag.add(dragNodesBox);

			drag.add(dragEdgesBox);
			drag.add(dragLabelsBox);
			drag.add(dragAlwaysBox);

			return drag;
		}
		//END OF buildDragPanel METHOD

		public JTabbedPane tabbedPane;
		public JPanel graphColouringPanel;
		public JPanel concentricPanel;
		public JPanel spokedDualRingPanel;
		public JPanel spokeLayoutPanel;
		public JPanel goOrderPanel;
		public JPanel functionalClusteringPanel;
		public JPanel backgroundPanel;
		public JPanel proxiesTabPanel;
		public JPanel proxySettingsPanel;
		public JPanel databaseTabPanel;
		public JPanel databaseSettingsPanel;

		public JRadioButton nodeColourUserRadio;
		public JRadioButton nodeColourGoRadio;
		public JRadioButton edgeColourUserRadio;
		public JRadioButton edgeColourExpRadio;
		public JRadioButton edgeColourSourceRadio;
		public JRadioButton defaultColoursRadio;
		public JRadioButton userColoursRadio;
		public JRadioButton ospreyColoursRadio;

		public JCheckBox alwaysOspreyCheckBox;

		public JPasswordField proxyPasswordField;
		public JTextField proxyUserNameField;
		public JTextField proxyUrlField;
		public JTextField proxyPortField;
		public JButton applyProxyButton;
		public JLabel proxyUrlLabel;
		public JLabel proxyPortLabel;
		public JLabel proxyUserNameLabel;
		public JLabel proxyPasswordLabel;

		public JComboBox firstComboBox;
		public JComboBox secondComboBox;
		public JComboBox indexComboBox;

		public JLabel connectedDatabaseLabel;
		public Component nodeColourPanel;
		/**
		 * Reads its rows directly from the Vector it was last given: main.dataRows at first, then
		 * whatever the move buttons, Default Order and updateGoOrderList pass in.
		 */
		public JList goOrderList;
		/**
		 * Holds the nine degree choices, "1" to "8" and "All". Its index for main.category decides
		 * degreeCombo's starting selection.
		 */
		public Vector degreeOptions;
		public JComboBox degreeCombo;

		// list index where the current drag started
		public int dragIndex;

	}
	//END OF TABBING CLASS

	public Main main;

	public JFrame settingsFrame;

	/**
	 * The draw and drag check boxes live on the outer frame, and the workspace's listeners read
	 * them through AdvancedSettingsFrame.this.
	 */
	public JCheckBox drawNodesBox;
	public JCheckBox drawEdgesBox;
	public JCheckBox drawLabelsBox;
	public JCheckBox dragNodesBox;
	public JCheckBox dragEdgesBox;
	public JCheckBox dragLabelsBox;
	public JCheckBox dragAlwaysBox;
	public JCheckBox drawArrowsBox;

	/**
	 * Also an outer field: the proxy tab's enabled state follows this box, while the fields it
	 * controls belong to the workspace.
	 */
	public JCheckBox webProxyBox;

	/**
	 * Built once in the constructor. buildFrame wraps this same instance each time, so rebuilding
	 * the frame neither rebuilds the tabs nor reads main's settings again.
	 */
	public NetworkWorkspace settingsPanel;

}
