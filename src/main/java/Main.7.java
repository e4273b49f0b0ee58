import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Main window. Its members are read and written directly by the panels, loaders and dialogs, so
 * most state here is public fields rather than accessors.
 */
public class Main extends JFrame
{
	public boolean applet2 = false;

	public boolean isExporting = false;
	public JFileChooser dataChooser;
	public OspreyFileFilter defaultFilter;
	public GeneListFileFilter nodeRenderer;
	public NetworkFileFilter csvFilterInstance;

//	direct menu access
	public JMenuBar menuBar;
	// selected items
	public Vector dataRows;

	public Vector categoryFlags;

	// graph panel
	public GraphPanel graphPanel;

	// scrollable components for graph
	public JScrollPane networkScrollPane;

	/**
	 * Most methods reach members through this reference rather than through this. It must be set
	 * before any of them run, or they throw a NullPointerException.
	 */
	public Main mainWindow;

	// layout components for network layout
	public JScrollPane detailScrollPane;
	public JSplitPane leftSplitPane;

	// split panel
	public JSplitPane leftSplit;

	// network tool bar
	public NetworkToolBar menuSet;

	// Button Group for Source Selection
	public ButtonGroup buttonGroup;

	// second Button Group for Source Selection
	public ButtonGroup colourGroup;

	public boolean allowLocalFiles;

	// file I/O tool
	public OspreyFileLoader fileSaver;

	// network model: nodes, edges and colour tables
	public InteractionNetworkLoader colourManager;

	// database information
	public String databaseDisplayName = "Yeast GRID";

	public String serverHost = "bioserver.example"; // database host name
	public String databaseName = "yeast_grid"; // database name
	public String databaseOption1 = "NONE";
	public String databaseFlag = "FALSE";

	/**
	 * Set to true just before a file is loaded and back to false after the graph is refreshed. An
	 * exception during a load leaves it true.
	 */
	public boolean isDirty = false;

	public boolean colourModified = false;

	public boolean antialias = true;

	// menus
	public JMenu fileMenu;
	public JMenu editMenu;
	public JMenu colourMenu;

//	context menu
	public JPopupMenu contextMenu;

	public JCheckBox labelCheck;

	public String databaseStatusText = new String();

	// toggle to true if network is modified
	public boolean changed = false;

	// menu items
	public JMenuItem removeNodesItem;
	public JMenuItem reloadItem;
	public JMenuItem connectItem;

	public GraphToolBar exportDialog;

	public JFrame parentFrame;

	public Hashtable colourMap;
	public Hashtable goColors;
	public Hashtable edgeColours;
	public Hashtable colorMap;

	public Color defaultColour;

	public boolean useProxy = false;
	public String annotationHost = "";
	public String proxyPort = "";
	public String proxyUser = "";
	public String proxyPassword = "";

	public Vector history;

	private String currentPath;
	private int counter;

	/**
	 * Writes the current function colour table to Preferences/defaultGoProcessColours.txt,
	 * relative to the working directory, and replaces any existing file. The format is a begin
	 * marker, one "name<TAB>rgb" line per entry, then an end marker.
	 */
	public void saveDefaultColours() throws Exception
	{
		try
		{	
			/* SAVE COLOUR FILE */

			File f0 = new File("Preferences/");

			// The write happens only if the directory exists or mkdirs() creates it. The two
			// branches write the same content, so a format change has to be made in both.
			if(f0.exists())
			{

				File f = new File("Preferences/defaultGoProcessColours.txt");
				FileWriter fw = new FileWriter(f);
				BufferedWriter out = new BufferedWriter(fw);

				out.write("beginDefaultFunctionColours");
				out.newLine();

				StringBuffer sb = null;

				Hashtable ht = null;

				// The auto-scroll table wins over the grid table, and the default table is used
				// only when neither flag is set.
				if(mainWindow.isAutoScroll)
				{
					ht = colourManager.annotationFilter.getAutoScrollColours();
				}
				else if(mainWindow.isShowGrid)
				{
					ht = colourManager.annotationFilter.getGridColours();
				}
				else
				{
					ht = colourManager.annotationFilter.getColours();
				}

				Enumeration e = ht.keys();

				// Lines come out in hashtable order, which is unspecified, so readers must not
				// depend on line order.
				while(e.hasMoreElements())
				{
					String s = (String)e.nextElement();
					Color c = (Color)ht.get(s);

					sb = new StringBuffer();
					sb.append(s);
					sb.append("\t");
					// getRGB() packs alpha, red, green and blue into one signed int. Opaque
					// colours come out negative, e.g. opaque red is 0xFFFF0000 = -16711680 and
					// opaque white is -1.
					sb.append(c.getRGB());

					out.write(sb.toString());
					out.newLine();
				}

				out.write("endDefaultFunctionColours");
				out.newLine();

				out.close();

				out = null;
			}
			else
			{
				if(f0.mkdirs())
				{
					/* SAVE COLOUR FILE */

					File f = new File("Preferences/defaultGoProcessColours.txt");

					FileWriter fw = new FileWriter(f);
					BufferedWriter out = new BufferedWriter(fw);

					out.write("beginDefaultFunctionColours");
					out.newLine();

					StringBuffer sb = null;

					Hashtable ht = null;

					if(mainWindow.isAutoScroll)
					{
						ht = colourManager.annotationFilter.getAutoScrollColours();
					}
					else if(mainWindow.isShowGrid)
					{
						ht = colourManager.annotationFilter.getGridColours();
					}
					else
					{
						ht = colourManager.annotationFilter.getColours();
					}

					Enumeration e = ht.keys();

					while(e.hasMoreElements())
					{
						String s = (String)e.nextElement();
						Color c = (Color)ht.get(s);

						sb = new StringBuffer();
						sb.append(s);
						sb.append("\t");
						sb.append(c.getRGB());

						out.write(sb.toString());
						out.newLine();
					}

					out.write("endDefaultFunctionColours");
					out.newLine();

					out.close();

					out = null;
				}
				else
				{
					JOptionPane.showMessageDialog(parentFrame,"There was an error creating the default sources text file.");
				}
			}
		}
                catch(Exception err)
		{
			JOptionPane.showMessageDialog(parentFrame,"There was an error creating the default sources text file.");
			ErrorReporter rpt = new ErrorReporter(err, mainWindow);
		}
	}

	/**
	 * These are fields rather than locals because the anonymous Runnables below must assign them,
	 * and Java lets inner classes assign only fields.
	 */
	private int openDialogResult;
	private File currentFile;
	private FileFilter fileFilter;

	/**
	 * Opens a gene list, network or Osprey file chosen by the user. It uses
	 * SwingUtilities.invokeAndWait, which throws an Error when called on the event dispatch
	 * thread, so this must run on a worker thread.
	 */
	public void openNetworkFile() throws Exception
	{
		String fileName = new String();
		int returnVal = 0;

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try
				{
					// Each Runnable handles its own errors. It clears the exporting flag, resets
					// the menu state to 0 and reports the error, and the inner catch discards
					// failures of the reporting itself.
					openDialogResult = dataChooser.showOpenDialog(parentFrame);
				}
				catch(Exception err)
				{
					try
					{
						// SET THIS FLAG TO FALSE
						mainWindow.isExporting = false;

						// REPORT THE ERROR
						ErrorReporter rpt = new ErrorReporter(err, mainWindow);
						mainWindow.setMenuState(0);
					}
					catch(Exception err2){}
				}
			}
		});

		if(openDialogResult == JFileChooser.APPROVE_OPTION)
		{
			int size = mainWindow.graphPanel.colourMenu.size();

			// The loop runs size times but always takes and removes element 0, so it drains the
			// vector from the front. Each node is unhovered and its index is moved to labelCheck.
			for(int i = size - 1; i >= 0; i--)
			{
				PieSlice temp1 = (PieSlice)mainWindow.colourManager.nodes.get((Integer)mainWindow.graphPanel.colourMenu.get(0));
				temp1.unhover();

				mainWindow.graphPanel.colourMenu.removeElementAt(0);
				mainWindow.graphPanel.labelCheck.add(new Integer(temp1.getIndex()));
			}

			int size2 = mainWindow.graphPanel.goColors.size();

			// This drains the vector the same way as above, unhighlighting each edge and moving
			// its style value to defaultColour.
			for(int i = 0; i < size2; i++)
			{
				Link temp = (Link)mainWindow.colourManager.edges.get((Integer)mainWindow.graphPanel.goColors.get(0));

				temp.unhighlight();
				mainWindow.graphPanel.goColors.removeElementAt(0);
				mainWindow.graphPanel.defaultColour.add(new Integer(temp.getStyle()));
			}

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try
					{
						currentFile = dataChooser.getSelectedFile();
					}
					catch(Exception err)
					{
						try
						{
							// SET THIS FLAG TO FALSE
							mainWindow.isExporting = false;

							// REPORT THE ERROR
							ErrorReporter rpt = new ErrorReporter(err, mainWindow);
							mainWindow.setMenuState(0);
						}
						catch(Exception err2){}
					}
				}
			});

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try
					{
						fileFilter = mainWindow.dataChooser.getFileFilter();
					}
					catch(Exception err)
					{
						try
						{
							// SET THIS FLAG TO FALSE
							mainWindow.isExporting = false;

							// REPORT THE ERROR
							ErrorReporter rpt = new ErrorReporter(err, mainWindow);
							mainWindow.setMenuState(0);
						}
						catch(Exception err2){}
					}
				}
			});

			// Filters are compared by reference, so only the exact instances held in these fields
			// match. With any other filter, the hover and highlight state is still cleared above,
			// but nothing is loaded.
			if(fileFilter == nodeRenderer)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							// Events are turned off while the graph is cleared, so listeners do
							// not react to the partial state. Only the gene list branch clears the
							// graph first.
							mainWindow.graphPanel.eventsEnabled = false;
							graphPanel.clearGraph(true);
							mainWindow.graphPanel.eventsEnabled = true;

						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				mainWindow.isDirty = true;
				fileSaver.loadGeneList(currentFile, false);

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							// The indices and colours are recalculated after the load and before
							// buildGraph, so the graph is built from current values.
							colourManager.experimentIndex.recalculate();
							colourManager.ownerIndex.recalculate();
							colourManager.annotationFilter.restoreColours();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				graphPanel.buildGraph();

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							colourManager.saveNetworkSnapshot();
							colourManager.restoreView();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				graphPanel.layoutGraph();

				// invokeLater does not wait, so this update can run after refreshGraph below.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try
						{
							mainWindow.exportDialog.updateItems();
							mainWindow.exportDialog.refresh();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				mainWindow.isDirty = false;

				graphPanel.refreshGraph();
			}

			else if(fileFilter == csvFilterInstance)
			{
				mainWindow.isDirty = true;
				fileSaver.loadNetwork(currentFile, false);

				SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
						try
						{
                                                	colourManager.experimentIndex.recalculate();
                                                	colourManager.ownerIndex.recalculate();
                                                	colourManager.annotationFilter.restoreColours();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
                                        }
                                });

				graphPanel.buildGraph();

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							colourManager.saveNetworkSnapshot();
							colourManager.restoreView();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				graphPanel.layoutGraph();

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try
						{
							mainWindow.exportDialog.updateItems();
							mainWindow.exportDialog.refresh();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				mainWindow.isDirty = false;

				graphPanel.refreshGraph();
			}
			else if(fileFilter == mainWindow.defaultFilter)
			{
				mainWindow.isDirty = true;
				fileSaver.loadOspreyFile(currentFile);

				graphPanel.buildGraph();

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							colourManager.saveNetworkSnapshot();
							colourManager.restoreView();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				graphPanel.layoutGraph();

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try
						{
							mainWindow.exportDialog.updateItems();
							mainWindow.exportDialog.refresh();

							mainWindow.colourManager.progressDialog.statusText.setText("Progress: \n\nDrawing the Network");
							mainWindow.colourManager.progressDialog.progressBar.setValue(4);
							mainWindow.colourManager.progressDialog.progressBar.revalidate();
						}
						catch(Exception err)
						{
							try
							{
								// SET THIS FLAG TO FALSE
								mainWindow.isExporting = false;

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
								mainWindow.setMenuState(0);
							}
							catch(Exception err2){}
						}
					}
				});

				mainWindow.isDirty = false;

				graphPanel.refreshGraph();

				// invokeLater runs tasks in order, so the dialog is disposed only after the
				// progress update queued above. If disposing fails, the dialog is closed instead,
				// which also resets the exporting flag and menu state.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try
						{
							mainWindow.disposeProgressDialog();
						}
						catch(Exception err)
						{
							try
							{
								mainWindow.closeProgressDialog();

								// REPORT THE ERROR
								ErrorReporter rpt = new ErrorReporter(err, mainWindow);
							}
							catch(Exception err2){}
						}
					}
				});
			}
		}
	}

	/**
	 * Removes the selected nodes that are hovered. Before each removal, the end nodes of the
	 * node's member edges are disabled.
	 */
	public void deleteSelectedNodes() throws Exception
	{
		Vector d = graphPanel.getSelectedNodes();

		int size = d.size();
		for (int i = 0; i < size; i++)
		{
			// Grab the next selected node
			PieSlice temp = (PieSlice)colourManager.nodes.get(d.get(0));

			if (temp.isHovered())
			{
				// Get member indices for node
				Vector memberIndices = temp.getMemberIndices();

				for (int k = 0; k < memberIndices.size(); k++)
				{
					// Get member edge and disable both of its end nodes
					Link tempLink = (Link)mainWindow.colourManager.edges.get(memberIndices.get(k));
					PieSlice tempNodeFrom = (PieSlice)mainWindow.colourManager.nodes.get(new Integer(tempLink.fromId));
					tempNodeFrom.setEnabled(false);
					PieSlice tempNodeTo = (PieSlice)mainWindow.colourManager.nodes.get(new Integer(tempLink.toId));
					tempNodeTo.setEnabled(false);
				}

				changed = true;
				updateTitle();
				temp.unhover();
				colourManager.removeNode(temp.getIndex());
			}
		}
		// Node visibility is updated only when no visible nodes remain.
		if(!graphPanel.hasVisibleNodes())
		{
			colourManager.updateNodeVisibility(false);
		}
		// Clears the details panel. getGraphics() returns null when the component is not
		// displayable; otherwise the context is disposed after the repaint.
		mainWindow.dataModel.setNodeDetails(null,"","","","",0,"","","","",null);
		mainWindow.dataModel.setEdgeDetails("","","","",null,null);
		Graphics data =mainWindow.dataModel.getGraphics();
		if(data != null)
		{
			mainWindow.dataModel.update(data);
			data.dispose();
		}
		colourManager.experimentIndex.recalculate();
		colourManager.ownerIndex.recalculate();
		colourManager.annotationFilter.restoreColours();
		exportDialog.updateItems();
		exportDialog.refresh();	
		mainWindow.graphPanel.updateSelection();
		graphPanel.refreshGraph();
		contextMenu.setVisible(false);
	}
	
	/**
	 * Types 1 to 3 show a warning and types 4 to 6 show an error. Any other value shows nothing.
	 */
	public void showConnectionWarning(int warningType) throws Exception
	{
		switch(warningType)
		{
			case 1:
			{
				String messageText = "One or more operations could not be completed because Osprey is in offline mode\n" +
						     "or you do not have an active connection to the Internet. To correct this situation\n" +
						     "switch to online mode, establish an active connection to the Internet, or contact your system administrator.";
				String errorTitle = "No Internet Connection Available";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.WARNING_MESSAGE);
				break;
			}
			case 2:
			{
				String messageText = "Osprey could not detect an Internet connection, and has switched to offline mode.\n" +
						    "While in offline mode, some operations will be unavailable. Before switching back to\n" +
						    "online mode, first connect your computer to an active Internet connection.";
				String errorTitle = "No Internet Connection Available";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.WARNING_MESSAGE);
				break;
			}
			case 3:
			{
				String messageText = "Osprey is currently running in offline mode! This feature is not available without an\n" +
						    "active Internet connection. Please switch to online mode and try again!";
				String errorTitle = "No Internet Connection Available";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.WARNING_MESSAGE);
				break;
			}
			case 4:
			{
				String messageText = "Osprey is unable to switch into online mode because an Internet connection\n" +
						     "still cannot be found. Please re-establish the connection and try again!\n" +
						     "If you continue to have problems, contact your system administrator!\n";
				String errorTitle = "Unable to Find Active Internet Connection";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.ERROR_MESSAGE);
				break;
			}
			case 5:
			{
				String messageText = "Osprey is unable to work in online mode because an Internet connection\n" +
						     "cannot be found. Please re-establish the connection and try again!\n\n" + 
						     "The file will be loaded without any annotation, please reload the file\n" +
						     "once you re-establish the connection to obtain the annotation\n\n" + 
						     "If you continue to have problems, contact your system administrator!\n";
				String errorTitle = "Unable to Find Active Internet Connection";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.ERROR_MESSAGE);
				break;
			}
			case 6:
			{
				String messageText = "Osprey is unable to work in online mode because an Internet connection\n" +
						     "cannot be found. Please re-establish the connection and try again!\n\n" + 
						     "The genes will be loaded without any annotation, please reload the genes\n" +
						     "once you re-establish the connection to obtain the annotation\n\n" + 
						     "If you continue to have problems, contact your system administrator!\n";
				String errorTitle = "Unable to Find Active Internet Connection";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.ERROR_MESSAGE);
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Only type 1 shows a dialog.
	 */
	public void showNetworkLossWarning(int warningType) throws Exception
	{
		switch(warningType)
		{	
			case 1:
			{
				String messageText = "Osprey was unable to recover from a sudden loss in Internet connectivity. Please\n" +
						    "check your Internet connection! As a result, we were unable to continue with the\n" +
						    "current network, and have switched into offline mode! If this problem continues to occur\n" +
						    "contact your system administrator for further assistance!!\n\n" +
						    "\"Chaos Reigns Within\nReflect, Repent, and Re-try\nOrder Shall Return\"\n" +
						    "                -- Unknown Author";
				String errorTitle = "Fatal Loss of Network Connectivity!";

				JOptionPane.showMessageDialog(parentFrame,messageText,errorTitle,JOptionPane.ERROR_MESSAGE);
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public void resetNetwork() throws Exception
	{
		resetDocument();
		databaseStatusText = "";
		updateTitle();

		// initialLayout is set before resetGraph, so the reset sees it.
		graphPanel.initialLayout = true;
		graphPanel.resetGraph(false);

		exportDialog.updateItems();
		exportDialog.refresh();	
	}

	/**
	 * Removes every highlighted edge and disables both of its end nodes. Indices, colours and the
	 * details panel are refreshed once, after the loop.
	 */
	public void removeSelectedEdges() throws Exception
	{
		Enumeration e = colourManager.edges.elements();

		while(e.hasMoreElements())
		{
			Link temp = (Link)e.nextElement();

			if(temp.isHighlighted())
			{
				// disable both end nodes of the edge
				PieSlice tempNodeFrom = (PieSlice)mainWindow.colourManager.nodes.get(new Integer(temp.fromId));
				tempNodeFrom.setEnabled(false);
				PieSlice tempNodeTo = (PieSlice)mainWindow.colourManager.nodes.get(new Integer(temp.toId));
				tempNodeTo.setEnabled(false);

				changed = true;
				updateTitle();
				temp.unhighlight();
				colourManager.removeEdge(temp.getStyle());

				// Visibility is checked after each removal, not once at the end.
				if(!graphPanel.hasVisibleNodes())
				{
					colourManager.updateNodeVisibility(false);
				}
			}
		}

		colourManager.experimentIndex.recalculate();
		colourManager.ownerIndex.recalculate();
		colourManager.annotationFilter.restoreColours();
		exportDialog.updateItems();
		exportDialog.refresh();	
		mainWindow.graphPanel.updateSelection();

		mainWindow.dataModel.setNodeDetails(null,"","","","",0,"","","","",null);
		mainWindow.dataModel.setEdgeDetails("","","","",null,null);
		Graphics data = mainWindow.dataModel.getGraphics();
		if(data != null)
		{
			mainWindow.dataModel.update(data);
			data.dispose();
		}

		graphPanel.refreshGraph();
	}

	public void syncNetworkButtons()
	{
		// Nothing is synchronised unless local files are allowed. The second group and the
		// connection label are updated only when applet2 is false.
		if(allowLocalFiles)
		{
			Enumeration e = buttonGroup.getElements();

			while(e.hasMoreElements())
			{
				JRadioButton jrb = (JRadioButton)e.nextElement();

				// Buttons are matched on their visible text. If several match, the ButtonGroup
				// leaves the last one selected.
				if(jrb.getText().equals(mainWindow.databaseDisplayName))
				{
					jrb.setSelected(true);
				}
			}

			if(!applet2)
			{
				e = colourGroup.getElements();
	
				while(e.hasMoreElements())
				{
					JRadioButton jrb = (JRadioButton)e.nextElement();
			
					if(jrb.getText().equals(mainWindow.databaseDisplayName))
					{
						jrb.setSelected(true);
					}
				}

				mainWindow.clusterEngine.sourcePanel.connectionLabel.setText("Currently Connected to: " + mainWindow.databaseDisplayName);
			}
		}
	}	

	public void setSelectedItems(Vector v)
	{
		try
		{
			// Only a vector of exactly 30 items is applied. Any other size is ignored without
			// notice.
			if(v.size() == 30)
			{
				dataRows = new Vector();
				// dataRows refers to the caller's vector itself, so later changes to v show up
				// here.
				dataRows = v;

				mainWindow.clusterEngine.sourcePanel.setSourceItems(dataRows);

				graphPanel.updateSourceItems();
				graphPanel.refreshGraph();
			}
		}
		catch(Exception e)
		{	
			try
			{
				ErrorReporter rpt = new ErrorReporter(e, mainWindow);
			}
			catch(Exception e2){}
		}
	}

	/**
	 * Copies the element references of categoryFlags into a new vector; the elements themselves
	 * are shared. A null categoryFlags is reported through ErrorReporter.
	 */
	public void copySourceItems()
	{
		try
		{
			dataRows = new Vector();

			for(int i = 0; i < categoryFlags.size(); i++)
			{
				dataRows.add(categoryFlags.get(i));
			}
		}
		catch(Exception e)
		{	
			try
			{
				ErrorReporter rpt = new ErrorReporter(e, mainWindow);
			}
			catch(Exception e2){}
		}
	}

	/**
	 * Hides the dialog but keeps it, and also clears the exporting flag and resets the menu state.
	 * disposeProgressDialog does neither of those two.
	 */
	public void closeProgressDialog() throws Exception
	{
		// CLOSING THE PROGRESS DIALOG
		if(mainWindow.colourManager.progressDialog != null)
		{
			mainWindow.colourManager.progressDialog.setVisible(false);
		}

		mainWindow.isExporting = false;
		mainWindow.setMenuState(0);

		// When colourFileName starts with "MAC", the parent frame is shown again.
		if(mainWindow.colourFileName.startsWith("MAC"))
		{
			mainWindow.parentFrame.setVisible(true);
		}
	}

	public void disposeProgressDialog() throws Exception
	{
		// DISPOSING THE PROGRESS DIALOG
		if(mainWindow.colourManager.progressDialog != null)
		{
			mainWindow.colourManager.progressDialog.setVisible(false);
			mainWindow.colourManager.progressDialog.headerPanel.setVisible(false);
			mainWindow.colourManager.progressDialog.bodyPanel.setVisible(false);
			mainWindow.colourManager.progressDialog.footerPanel.setVisible(false);

			// The dialog is hidden, its panels are hidden and its size is set before dispose.
			mainWindow.colourManager.progressDialog.setSize(new Dimension(500, 200));
			mainWindow.colourManager.progressDialog.dispose();
		}

		if(mainWindow.colourFileName.startsWith("MAC"))
		{
			mainWindow.parentFrame.setVisible(true);
		}
	}

	public void setAnnotationInfo(boolean p, String nhsrv, String nhpt, String nhusr, String nhpwrd)
	{
		useProxy = p;
		annotationHost = nhsrv;
		proxyPort = nhpt;
		proxyUser = nhusr;
		proxyPassword = nhpwrd;
	}
	
	/**
	 * This returns the flag set by setAnnotationInfo.
	 */
	public boolean isAnnotated()
	{
		return useProxy;
	}
	
	/**
	 * These static setters return their argument so they can be used inside expressions. The open
	 * dialog fields they write are the ones openNetworkFile reads after its dialogs.
	 */
	public static String setCurrentPath(Main x, String s)
	{
		x.currentPath = s; return s;
	}

	public static int setListIndex(Main x, int i)
	{
		x.counter = i; return i;
	}
	
	public static int getListIndex(Main x)
	{
		return x.counter;
	}
	
	public static String getCurrentPath(Main x)
	{
		return x.currentPath;
	}

	public static int setOpenDialogResult(Main x, int val)
	{
		x.openDialogResult = val; return val;
	}

	public static File setSelectedFile(Main x, File f)
	{
		x.currentFile = f; return f;
	}

	public static FileFilter setSelectedFilter(Main x, FileFilter f)
	{
		x.fileFilter = f; return f;
	}
}
