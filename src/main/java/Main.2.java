import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 *	The Main class represents the driver application. All inter-component
 *	coordination is performed here.
 */
public class Main extends JFrame {

	/**
	 * Must be set before initialize. It selects web start behaviour: no frame icon, a taller
	 * splash, a fixed database list with one usable entry, and several file entries disabled.
	 */
	public boolean webStart = false;

	public String baseUrl;

	private int counter;

	private File currentFile;

	private int openDialogResult;

	private FileFilter fileFilter;

	private String currentPath;

	/** The menu bar which contains our global menus. */
	public JMenuBar menuBar;

	/** Scroll pane around the node info panel. */
	public JScrollPane infoScrollPane;

	/** Scroll pane around the filter panel. */
	public JScrollPane detailScrollPane;

	/** The split pane between the info and filter panels. */
	public JSplitPane leftSplitPane;

	/** The split pane between the left panels and the graph. */
	public JSplitPane mainSplitPane;

	public String category = "All";

	/** The button set of the main tool bar. */
	public NetworkToolBar menuSet;

	/** The group that controls which database is currently loaded. */
	public ButtonGroup buttonGroup;

	/**
	 * Filled only in local-file mode, with one button per databaseList entry.
	 */
	public ButtonGroup alternateDatabaseGroup;

	/** The list of database descriptors for selection. */
	public Vector databaseList;

	/** The database currently in use/selected. */
	public String databaseDisplayName = "Yeast GRID";

	/** The address of the currently loaded database. */
	public String serverHost = "graphhost.example";

	/** The name of currently loaded database. */
	public String databaseName = "yeast_grid";

	/**
	 * Position 3 of a database entry. A value of "na_GRID" is replaced by "NONE".
	 */
	public String databaseOption1 = "NONE";

	/**
	 * Position 4 of a database entry. It is reset to "NONE" together with option 1.
	 */
	public String databaseOption2 = "NONE";

	/**
	 * Position 5 of a database entry. Only "TRUE" passes the two options to the connection.
	 */
	public String databaseFlag = "FALSE";

	public boolean isDirty = false;

	public boolean colourModified = false;

	public boolean autoScale = true;

	public JMenu formatMenu;

	public JMenu fileMenu;

	public JMenu editMenu;

	public JMenu viewMenu;

	public JMenu insertMenu;

	public JMenu filtersMenu;

	public JMenu layoutMenu;

	public JMenu databaseMenu;

	public JMenu helpMenu;

	public JMenu circularMenu;

	public JMenu dualRingMenu;

	public JMenu spokesMenu;

	public JMenu globalMenu;

	public Hashtable goColors;

	public Hashtable edgeColours;

	public Hashtable aliasMap;

	public Hashtable colorMap;

	/** The node info panel. */
	public GeneInfoPanel dataModel;

	public Vector history;

	/** The colour index dialog for GO processes. */
	public ColourIndexFrame4 goProcessColourIndex;

	/** The colour index dialog for experimental systems. */
	public ColourIndexFrame colourIndexDialog;

	/** The colour index dialog for sources. */
	public ColourIndexFrame2 sourceColourIndex;

	/** The network statistics dialog. */
	public StatisticsDialog statisticsDialog;

	/** The dialog to filter edges by experimental system. */
	public SystemFilterFrame experimentalSystemDialog;

	/** The dialog to filter edges by source. */
	public FilterSourceFrame edgeFilter;

	/** The dialog to filter by Gene Ontology Process. */
	public GoProcessFilterFrame annotationPanel;

	/** The dialog to add interactions to the graph. */
	public AddInteractionFrame interactionDialog;

	/** The dialog to filter by connectivity. */
	public FilterDialog connectionFilterDialog;

	/** The status bar at the bottom of the frame. */
	public StatusBar statusBar;

	public NodeReportDialog importDialog;

	/** The menu that shows when the user right-clicks the graph. */
	public JPopupMenu contextMenu;

	/** The thread that runs the auto relaxation. */
	public RelaxThread relaxThread;

	public JMenuItem relaxItem;

	public JCheckBox standardButtonsCheck;

	public JCheckBox statusBarCheck;

	public String databaseStatusText = new String();

	/** Whether the loaded data has changed. */
	public boolean changed = false;

	public JMenuItem connectivityOffItem;

	public JMenuItem experimentalSystemFilterItem;

	public JMenuItem sourceFilterItem;

	public JMenuItem goProcessFilterItem;

	public JMenuItem filtersOffItem;

	public JMenuItem lockNodesItem;

	public JMenuItem insertAllSelectedItem;

	public JMenuItem removeEdgesItem;

	public JMenuItem removeNodesItem;

	public JMenuItem unlockNodesItem;

	/** The menu to select a database from amongst several. */
	public JMenuItem changeDatabaseMenu;

	public JMenuItem allInteractionsItem;

	public JMenuItem onlyInteractionsWithinItem;

	public JMenuItem newNodeItem;

	public JMenuItem workOfflineItem;

	public PrintManager printManager;

	public JMenuItem oneCircleItem;

	public JMenuItem highlyConnectedInItem;

	public JMenuItem highlyConnectedOutItem;

	public JMenuItem concentricCirclesItem;

	public JMenuItem defaultSpokesItem;

	public JMenuItem spokedDualRingItem;

	public JMenuItem concentricOptionsItem;

	public JMenuItem spokedDualRingOptionsItem;

	public JMenuItem removedOptionsItem;

	public JMenuItem forcedSpokesItem;

	public JMenuItem fitToScreenItem;

	public JMenuItem cropWhiteSpaceItem;

	public JMenuItem spokeOptionsItem;

	public JMenu openMenu;

	public JMenu superimposeMenu;

	public JMenuItem downloadDatasetsItem;

	public FilterPanel detailPanel;

	public JMenuItem oneCircleLayoutItem;

	public JMenuItem concentricCirclesLayoutItem;

	public JMenuItem createDefaultSpokesItem;

	public JMenuItem spokedDualRingLayoutItem;

	public JMenuItem createForcedSpokesItem;

	public JMenuItem insertWithinSelectedItem;

	/** The main tool bar. */
	public JToolBar mainToolBar;

	/** The application frame. */
	public JFrame parentFrame;

	/** The graph drawing panel. */
	public GraphPanel graphPanel;

	/**
	 * Created near the end of initialize and null before that.
	 */
	public InteractionNetworkLoader networkLoader;

	public Color backgroundColour;

	public Color nodeColour;

	public Color edgeColour;

	public Color defaultFontColour;

	public Color defaultColour;

	public Color arrowColour;

	private int leftMargin;

	private int edgeWidth;

	private int arrowSize;

	private int bottomMargin;

	private int fontSize;

	private int gridSpacing;

	private int clusterRadius;

	private int arrowStyle;

	private int clusterSize;

	private String annotationLevel;

	private boolean clustering = false;

	public Vector selectedCategories;

	public Vector allCategories;

	/**
	 * Left empty by initialize. Only a capacity is reserved.
	 */
	public Vector categoryFlags;

	/** The file names of the dataset folder being scanned. */
	private Vector datasetFiles = new Vector();

	/**
	 * Loop index of the dataset menu scans, kept as a field.
	 */
	private int datasetIndex = 0;

	public JRadioButton showLonersButton;

	public JRadioButton hideLonersButton;

	private ButtonGroup lonersGroup;

	/**
	 * Copied once into the drawing check boxes when the menus are built.
	 */
	public boolean drawNodes;

	public boolean drawEdges;

	public boolean drawLabels;

	/**
	 * Copied once into the dragging check boxes when the menus are built.
	 */
	public boolean dragNodes;

	public boolean dragEdges;

	public boolean dragLabels;

	public boolean dragAlways;

	public boolean drawArrows;

	public JCheckBox drawNodesBox;

	public JCheckBox drawEdgesBox;

	public JCheckBox drawLabelsBox;

	public JCheckBox drawArrowsBox;

	public JCheckBox dragNodesBox;

	public JCheckBox dragEdgesBox;

	public JCheckBox dragLabelsBox;

	public JCheckBox dragAlwaysBox;

	/**
	 * Set to 950x750 for parentFrame by initialize.
	 */
	private int frameWidth;

	private int frameHeight;

	public JFileChooser openChooser;

	public JFileChooser saveChooser;

	public JFileChooser exportChooser;

	public JFileChooser imageFilterChooser;

	public JFileChooser imageChooser;

	public JFileChooser dataChooser;

	public JpegFileFilter jpegFilter;

	public PngFileFilter pngFilter;

	public OspreyFileFilter defaultFilter;

	public SvgFileFilter svgFilter;

	public GeneListFileFilter geneListFilter;

	public NetworkFileFilter csvFilterInstance;

	public MatrixFileFilter matrixFilter;

	public String nodeColourLabel = "Node Colour";

	public ColourIndexModel colourIndex;

	/** The advanced settings dialog. */
	public AdvancedSettingsFrame advancedSettings;

	/**
	 * Must be set before initialize. When false, icons come from the server, no file choosers are
	 * created and file-related entries are disabled.
	 */
	public boolean allowLocalFiles;

	/**
	 * Dereferenced throughout initialize and its listeners. Set it before initialize, normally to
	 * this instance.
	 */
	public Main mainWindow;

	/**
	 * Used only to open the help manual when neither local files nor web start apply.
	 */
	public JApplet applet;

	/**
	 * While true, the new node dialog does not open.
	 */
	public boolean isDebug = false;

	/** True while the auto relaxation runs. */
	public boolean relaxing = false;

	/** The upper-case operating system name. */
	public String osName;

	/** Maps resource file names. */
	public ResourceNames resourceNames;

	/**
	 * The copy items start disabled and stay disabled without local file access.
	 */
	private JMenuItem copyScreenNamesItem;
	private JMenuItem copyNodeInfoItem;
	private JMenuItem copyEdgeInfoItem;
	private JMenuItem copyNeighbourEdgesItem;

	/**
	 * Builds the window, every dialog and menu, and then loads the network named by fileName. Set
	 * mainWindow, webStart and allowLocalFiles before calling, and applet too when neither mode
	 * applies. The icon lookups read mainWindow.resourceNames, which this method assigns only on
	 * this instance, so mainWindow normally refers to this object. An exception that escapes any
	 * step skips the rest of the setup and is handed to ErrorReporter by the outer catch.
	 */
	public void initialize(String fileName) {

		try {
			// Set before any component is created so that all of them pick up the system look and
			// feel. A failure is reported and setup continues with the default look.
			try {
				// Set the System Look and Feel:
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				new ErrorReporter(e, mainWindow);
			}

			// These layout values are all reset to 0 on every initialize.
			leftMargin = 0;
			edgeWidth = 0;
			arrowSize = 0;
			bottomMargin = 0;
			fontSize = 0;
			gridSpacing = 0;
			clusterRadius = 0;
			arrowStyle = 0;
			clusterSize = 0;

			annotationLevel = "Medium";
			clustering = false;

			allCategories = new Vector();
			allCategories.add("Autophagy");
			allCategories.add("Budding");
			allCategories.add("Carbohydrate Metabolism");
			allCategories.add("Cell Organization and Biogenesis");
			allCategories.add("Cell Shape and cell size control");
			allCategories.add("DNA metabolism");
			allCategories.add("DNA Damage Response");
			allCategories.add("DNA Repair");
			allCategories.add("DNA recombination");
			allCategories.add("DNA Replication");
			allCategories.add("Mating");
			allCategories.add("Ribosome Biogenesis");
			allCategories.add("Protein amino acid phosphorylation");
			allCategories.add("Protein amino acid dephosphorylation");
			allCategories.add("Protein biosynthesis");
			allCategories.add("Protein Degradation");
			allCategories.add("Protein metabolism and modification");
			allCategories.add("Protein transport");
			allCategories.add("RNA Localization");
			allCategories.add("RNA processing");
			allCategories.add("Signal transduction");
			allCategories.add("Sporulation");
			allCategories.add("Stress Response");
			allCategories.add("Transcription");
			allCategories.add("Transport");
			allCategories.add("Mating (sensu Saccharomyces)");
			allCategories.add("Cell Cycle");
			allCategories.add("Cell Growth and/or maintenance");
			allCategories.add("Metabolism");
			allCategories.add("UNKNOWN");

			// Every category starts out selected, in the same order as allCategories.
			selectedCategories = new Vector(allCategories.size());

			// Only a capacity is given. categoryFlags is left empty.
			categoryFlags = new Vector(allCategories.size());

			for (int i = 0; i < allCategories.size(); i++) {
				selectedCategories.add(allCategories.get(i));
			}

			frameWidth = 950;
			frameHeight = 750;

			resourceNames = new ResourceNames();

			// main window
			parentFrame = new JFrame("Osprey");
			try {
				if (!webStart) {
					// In local-file mode the icon comes from the classpath, otherwise it is
					// fetched from the server URL. Web start sets no icon. A failure here is
					// reported and startup continues without an icon.
					parentFrame.setIconImage(allowLocalFiles ?
							new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("smallOsprey3.jpg"))).getImage()
							: Toolkit.getDefaultToolkit().getImage(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));
				}
			} catch (Exception e) {
				new ErrorReporter(e, mainWindow);
			}
			// Closing the window does nothing by itself. The window listener added at the very end
			// of initialize is the only handler for closing.
			parentFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

			// splash screen showing the loading progress
			AboutDialog splash = new AboutDialog(this);

			// The bar runs 0..14. Later steps call setValue(15), which the bar's range model holds
			// at 14, and setValue(14) again near the end.
			JProgressBar bar = new JProgressBar(0, 14);
			JLabel label = new JLabel(" Loading class files...");
			splash.getContentPane().add(BorderLayout.CENTER, label);
			splash.getContentPane().add(BorderLayout.SOUTH, bar);
			Dimension screenSize = splash.getToolkit().getScreenSize();

			// The splash is 420 wide and 520 or 350 high, centred on the screen. On 1280x1024 the
			// local splash lands at (430,337) and the web start splash at (430,252).
			if (webStart) {
				splash.setSize(new Dimension(420, 520));
				splash.setLocation((screenSize.width - 420) / 2,
						(screenSize.height - 520) / 2);
			} else {
				splash.setSize(new Dimension(420, 350));
				splash.setLocation((screenSize.width - 420) / 2,
						(screenSize.height - 350) / 2);
			}
			splash.setVisible(true);

			// Centres a 900x800 area, but clamps to (30,30) when either margin would fall below
			// 30. A 1920x1080 screen gives (510,140). A 1024x768 screen gives a y of -16, so the
			// frame goes to (30,30).
			if (((screenSize.width - 900) / 2) < 30 || ((screenSize.height - 800) / 2) < 30) {
				parentFrame.setLocation(30, 30);
			} else {
				parentFrame.setLocation((screenSize.width - 900) / 2, (screenSize.height - 800) / 2);
			}

			colorMap = new Hashtable();
			edgeColours = new Hashtable();
			aliasMap = new Hashtable();

			colourIndex = new ColourIndexModel(nodeColourLabel);

			loadPreferences();

			// os.name is trimmed and upper-cased so the startsWith("WINDOWS"/"LINUX"/"MAC") checks
			// ignore case. For example, "Mac OS X" becomes "MAC OS X".
			osName = System.getProperty("os.name");
			osName = osName.trim();
			osName = osName.toUpperCase();

			// The choosers and filters exist only with local file access. Otherwise they stay
			// null, and every item that would open one is disabled further down.
			if (allowLocalFiles) {
				openChooser = new JFileChooser();
				dataChooser = new JFileChooser();
				defaultFilter = new OspreyFileFilter();
				geneListFilter = new GeneListFileFilter();
				csvFilterInstance = new NetworkFileFilter();

				// Hiding the accept-all filter limits these choosers to the listed filters. The
				// same filter instances are shared by openChooser and dataChooser.
				dataChooser.setAcceptAllFileFilterUsed(false);
				dataChooser.addChoosableFileFilter(geneListFilter);
				dataChooser.addChoosableFileFilter(csvFilterInstance);
				dataChooser.addChoosableFileFilter(defaultFilter);

				bar.setValue(1);
				label.setText(" Loading file I/O dialogs...");

				openChooser.setAcceptAllFileFilterUsed(false);
				openChooser.addChoosableFileFilter(geneListFilter);
				openChooser.addChoosableFileFilter(csvFilterInstance);
				openChooser.addChoosableFileFilter(defaultFilter);

				bar.setValue(2);
				label.setText(" Loading image filters...");

				saveChooser = new JFileChooser();
				exportChooser = new JFileChooser();
				imageFilterChooser = new JFileChooser();
				jpegFilter = new JpegFileFilter();
				pngFilter = new PngFileFilter();
				svgFilter = new SvgFileFilter();
				matrixFilter = new MatrixFileFilter();
				bar.setValue(3);

				imageFilterChooser.setAcceptAllFileFilterUsed(false);
				imageFilterChooser.addChoosableFileFilter(jpegFilter);
				imageFilterChooser.addChoosableFileFilter(pngFilter);
				imageFilterChooser.addChoosableFileFilter(svgFilter);

				// exportChooser reuses the JPEG, PNG and SVG filter instances of
				// imageFilterChooser and adds the matrix filter.
				exportChooser.setAcceptAllFileFilterUsed(false);
				exportChooser.addChoosableFileFilter(matrixFilter);
				exportChooser.addChoosableFileFilter(jpegFilter);
				exportChooser.addChoosableFileFilter(pngFilter);
				exportChooser.addChoosableFileFilter(svgFilter);

				imageChooser = new JFileChooser();
				// imageChooser gets its own OspreyFileFilter instance instead of defaultFilter,
				// and offers only that filter.
				OspreyFileFilter ospreyFilter = new OspreyFileFilter();
				imageChooser.setAcceptAllFileFilterUsed(false);
				imageChooser.addChoosableFileFilter(ospreyFilter);

				bar.setValue(4);
				label.setText(" Loading network filters...");
			}

			// The dialogs are owned by parentFrame and are created before any menu exists. Each
			// one advances the splash bar by one step.
			importDialog = new NodeReportDialog(mainWindow.parentFrame, mainWindow);

			goProcessColourIndex = new ColourIndexFrame4(parentFrame, mainWindow);
			goProcessColourIndex.setSize(new Dimension(300, 300));

			bar.setValue(5);
			sourceColourIndex = new ColourIndexFrame2(parentFrame, mainWindow);
			sourceColourIndex.setSize(new Dimension(300, 300));

			bar.setValue(6);
			// connection filter dialog
			connectionFilterDialog = new FilterDialog(parentFrame, mainWindow);
			connectionFilterDialog.setSize(new Dimension(200, 200));

			bar.setValue(7);
			statisticsDialog = new StatisticsDialog(parentFrame, mainWindow);
			statisticsDialog.setSize(new Dimension(150, 275));

			bar.setValue(8);
			label.setText(" Finalize Osprey Initialization...");
			// add interaction dialog
			interactionDialog = new AddInteractionFrame(parentFrame, mainWindow);
			interactionDialog.setSize(new Dimension(450, 250));

			bar.setValue(9);
			colourIndexDialog = new ColourIndexFrame(parentFrame, mainWindow);
			colourIndexDialog.setSize(new Dimension(300, 300));

			bar.setValue(10);
			advancedSettings = new AdvancedSettingsFrame(parentFrame, mainWindow);
			advancedSettings.setSize(new Dimension(650, 420));

			bar.setValue(11);
			experimentalSystemDialog = new SystemFilterFrame(parentFrame, mainWindow);

			if (osName.startsWith("WINDOWS")) {
				experimentalSystemDialog.setSize(new Dimension(650, 600));
			} else {
				experimentalSystemDialog.setSize(new Dimension(650, 600));
			}

			bar.setValue(12);
			edgeFilter = new FilterSourceFrame(parentFrame, mainWindow);

			if (osName.startsWith("WINDOWS")) {
				edgeFilter.setSize(new Dimension(650, 600));
			} else {
				edgeFilter.setSize(new Dimension(650, 600));
			}

			bar.setValue(13);
			annotationPanel = new GoProcessFilterFrame(parentFrame, mainWindow);

			if (osName.startsWith("WINDOWS")) {
				annotationPanel.setSize(new Dimension(650, 600));
			} else {
				annotationPanel.setSize(new Dimension(650, 600));
			}

			bar.setValue(14);
			label.setText(" Initializing database connection...");

			// This is Main's own content pane. It is filled below and then installed as
			// parentFrame's content pane, so parentFrame is the window actually shown.
			Container contentPane = this.getContentPane();
			parentFrame.setSize(frameWidth, frameHeight);

			// build the pop-up menu (right click menu)
			contextMenu = new JPopupMenu();
			lockNodesItem = new JMenuItem("Lock Nodes");
			unlockNodesItem = new JMenuItem("Unlock Nodes");
			insertAllSelectedItem = new JMenuItem("Insert All Interactions for Selected");
			insertWithinSelectedItem = new JMenuItem("Insert Only Interactions within Selected");
			removeEdgesItem = new JMenuItem("Remove Edges");
			removeNodesItem = new JMenuItem("Remove Nodes");

			oneCircleLayoutItem = new JMenuItem("One Circle Layout");
			oneCircleLayoutItem.addActionListener(new OneCircleLayoutAction(this));

			concentricCirclesLayoutItem = new JMenuItem("Concentric Circles Layout");
			concentricCirclesLayoutItem.addActionListener(new ConcentricCirclesLayoutAction(this));

			createDefaultSpokesItem = new JMenuItem("Create Default Spokes");
			createDefaultSpokesItem.addActionListener(new DefaultSpokesAction(this));

			createForcedSpokesItem = new JMenuItem("Create Forced Spokes");
			createForcedSpokesItem.addActionListener(new NetworkLoadAction(this));

			spokedDualRingLayoutItem = new JMenuItem("Spoked Dual Ring Layout");
			spokedDualRingLayoutItem.addActionListener(new SpokedDualRingLayoutAction(this));

			contextMenu.add(insertAllSelectedItem);
			contextMenu.add(insertWithinSelectedItem);
			contextMenu.addSeparator();
			contextMenu.add(oneCircleLayoutItem);
			contextMenu.add(concentricCirclesLayoutItem);
			contextMenu.addSeparator();
			contextMenu.add(createDefaultSpokesItem);
			contextMenu.add(createForcedSpokesItem);
			contextMenu.addSeparator();
			contextMenu.add(spokedDualRingLayoutItem);
			contextMenu.addSeparator();
			contextMenu.add(lockNodesItem);
			contextMenu.add(unlockNodesItem);
			contextMenu.addSeparator();

			contextMenu.add(removeNodesItem);
			contextMenu.add(removeEdgesItem);
			bar.setValue(15);

			removeNodesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						deleteSelectedNodes();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			removeEdgesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						removeSelectedEdges();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Unlike the Edit menu's Lock Nodes item, this one also sets changed, updates the
			// title and hides the popup.
			lockNodesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.lockSelectedNodes();
						changed = true;
						updateTitle();
						contextMenu.setVisible(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Unlike the Edit menu's Unlock Nodes item, this one also sets changed, updates the
			// title and hides the popup.
			unlockNodesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.unlockSelectedNodes();
						changed = true;
						updateTitle();
						contextMenu.setVisible(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			insertWithinSelectedItem.addActionListener(new GraphWindowHost(this));

			insertAllSelectedItem.addActionListener(new GraphPanelHolder(this));

			menuBar = new JMenuBar();

			// File Menu
			fileMenu = new JMenu("File");

			JMenu saveSpecialMenu = new JMenu("Save Special");
			JMenuItem exportItem = new JMenuItem("Export");

			JMenuItem newItem = new JMenuItem("New", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("new.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("new.gif"))));
			newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));

			openMenu = new JMenu("Open");

			JMenuItem openStandardItem = new JMenuItem("Standard", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif"))));
			openMenu.add(openStandardItem);
			openStandardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));

			downloadDatasetsItem = new JMenuItem("Download New Datasets");
			openMenu.add(downloadDatasetsItem);

			// one sub-menu per folder in Datasets/, listing its .osp files
			if (allowLocalFiles) {
				// The path is relative to the working directory. File.list returns null when the
				// folder is missing or unreadable, which the null check below covers.
				String[] folderNames = new File("Datasets/").list();

				Vector folders = new Vector();
				if (folderNames != null && folderNames.length > 0) {
					folders.addAll(Arrays.asList(folderNames));

					for (int i = 0; i < folders.size(); i++) {
						// Only subfolders become submenus. Plain files directly inside Datasets/
						// are ignored.
						if (new File("Datasets/" + (String) folders.get(i)).isDirectory()) {
							JMenu datasetMenu = new JMenu((String) folders.get(i));
							openMenu.add(datasetMenu);

							String[] fileNames = new File("Datasets/" + (String) folders.get(i)).list();

							if (fileNames != null && fileNames.length > 0) {
								datasetFiles = new Vector();
								datasetFiles.addAll(Arrays.asList(fileNames));
							} else {
								datasetMenu.setEnabled(false);
							}

							int ospFileCount = 0;
							// datasetIndex and datasetFiles are fields used as scratch. After both
							// scans they still hold the last folder visited.
							for (datasetIndex = 0; datasetIndex < datasetFiles.size(); datasetIndex++) {
								// Upper-casing makes the extension check case-insensitive, so
								// "a.osp" and "A.OSP" both match. Other files are listed but get
								// no item.
								if (((String) datasetFiles.get(datasetIndex)).toUpperCase().endsWith(".OSP")) {
									ospFileCount++;

									JMenuItem datasetItem = new JMenuItem((String) datasetFiles.get(datasetIndex));
									// The action command is "folder/file", for example
									// "Mouse/net1.osp", relative to Datasets/.
									datasetItem.setActionCommand((String) folders.get(i)
											+ "/" + (String) datasetFiles.get(datasetIndex));
									datasetMenu.add(datasetItem);
									datasetItem.addActionListener(new OpenDatasetAction(this));
								}
							}
						}
					}
				}
			}

			JMenuItem saveAsItem = new JMenuItem("Save As");

			JMenu saveColourIndexMenu = new JMenu("Save Colour Index");

			JMenu saveSettingsMenu = new JMenu("Save Settings");

			JMenuItem saveItem = new JMenuItem("Save", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("save.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("save.gif"))));
			saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));

			JMenuItem printItem = new JMenuItem("Print", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("printer.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("printer.gif"))));
			printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));

			JMenuItem onlyVisibleItem = new JMenuItem("Only Visible");

			JMenuItem superimposeStandardItem = new JMenuItem("Standard", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif"))));
			superimposeStandardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));

			superimposeMenu = new JMenu("Superimpose");
			superimposeMenu.add(superimposeStandardItem);

			if (allowLocalFiles) {
				// The folder is listed a second time for the Superimpose menu. Items here get a
				// MainLayoutTask listener instead of OpenDatasetAction.
				String[] folderNames = new File("Datasets/").list();

				Vector folders = new Vector();

				if (folderNames != null && folderNames.length > 0) {
					folders.addAll(Arrays.asList(folderNames));

					for (int i = 0; i < folders.size(); i++) {
						if (new File("Datasets/" + (String) folders.get(i)).isDirectory()) {
							JMenu datasetMenu = new JMenu((String) folders.get(i));
							superimposeMenu.add(datasetMenu);

							String[] fileNames = new File("Datasets/" + (String) folders.get(i)).list();

							if (fileNames != null && fileNames.length > 0) {
								datasetFiles = new Vector();
								datasetFiles.addAll(Arrays.asList(fileNames));
							} else {
								datasetMenu.setEnabled(false);
							}

							int ospFileCount = 0;
							for (datasetIndex = 0; datasetIndex < datasetFiles.size(); datasetIndex++) {
								if (((String) datasetFiles.get(datasetIndex)).toUpperCase().endsWith(".OSP")) {
									ospFileCount++;

									JMenuItem datasetItem = new JMenuItem((String) datasetFiles.get(datasetIndex));
									datasetItem.setActionCommand((String) folders.get(i)
											+ "/" + (String) datasetFiles.get(datasetIndex));
									datasetMenu.add(datasetItem);
									datasetItem.addActionListener(new MainLayoutTask(this));
								}
							}
						}
					}
				}
			}
			JMenuItem bothVisibleItem = new JMenuItem("Both Visible and Invisible");

			JMenuItem saveAdvancedSettingsItem = new JMenuItem("Advanced Settings");

			JMenuItem saveColourSettingsItem = new JMenuItem("Colour Settings");

			workOfflineItem = new JMenuItem("Work Offline");

			JMenuItem exitItem = new JMenuItem("Exit Osprey");

			// Edit Menu
			editMenu = new JMenu("Edit");
			copyScreenNamesItem = new JMenuItem("Copy Screen Names");
			copyNodeInfoItem = new JMenuItem("Copy Node Info");
			copyScreenNamesItem.setEnabled(false);
			copyNodeInfoItem.setEnabled(false);
			copyEdgeInfoItem = new JMenuItem("Copy Edge Info");
			copyEdgeInfoItem.setEnabled(false);
			copyNeighbourEdgesItem = new JMenuItem("Copy Neighboring Edges Info of selected Nodes");
			copyNeighbourEdgesItem.setEnabled(false);

			JMenuItem selectAllItem = new JMenuItem("Select All");
			selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
			JMenuItem invertSelectionItem = new JMenuItem("Invert Selected Nodes");
			JMenuItem selectBaitsItem = new JMenuItem("Select All Baits");
			JMenuItem updateAnnotationItem = new JMenuItem("Update Node Annotation");
			JMenuItem lockItem = new JMenuItem("Lock Nodes");

			JMenuItem zoomInItem = new JMenuItem("Zoom In", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("zoomIn.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("zoomIn.gif"))));
			zoomInItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, ActionEvent.CTRL_MASK));

			JMenuItem zoomOutItem = new JMenuItem("Zoom Out", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("zoomOut.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("zoomOut.gif"))));
			zoomOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, ActionEvent.CTRL_MASK));

			JMenuItem unlockItem = new JMenuItem("Unlock Nodes");

			JMenuItem removeNodesMenuItem = new JMenuItem("Remove Nodes");

			JMenuItem removeEdgesMenuItem = new JMenuItem("Remove Edges");

			JMenuItem findItem = new JMenuItem("Find", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("findNode.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("findNode.gif"))));
			findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));

			// Database Menu
			databaseMenu = new JMenu("Database");
			changeDatabaseMenu = new JMenu("Change Database");

			if (webStart) {
				databaseList = new Vector();
				Vector yeastGrid = new Vector();
				yeastGrid.add("Yeast GRID");
				yeastGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				yeastGrid.add("yeast_grid");
				yeastGrid.add("NONE");
				yeastGrid.add("NONE");
				yeastGrid.add("FALSE");
				databaseList.add(yeastGrid);
				Vector mouseGrid = new Vector();
				mouseGrid.add("Mouse GRID");
				mouseGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				mouseGrid.add("mouse_grid");
				mouseGrid.add("NONE");
				mouseGrid.add("NONE");
				mouseGrid.add("FALSE");
				databaseList.add(mouseGrid);
				Vector flyGrid = new Vector();
				flyGrid.add("Fly GRID");
				flyGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				flyGrid.add("fly_grid");
				flyGrid.add("NONE");
				flyGrid.add("NONE");
				flyGrid.add("FALSE");
				databaseList.add(flyGrid);
				Vector humanGrid = new Vector();
				humanGrid.add("Human GRID");
				humanGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				humanGrid.add("human_grid");
				humanGrid.add("NONE");
				humanGrid.add("NONE");
				humanGrid.add("FALSE");
				databaseList.add(humanGrid);
				Vector wormGrid = new Vector();
				wormGrid.add("Worm GRID");
				wormGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				wormGrid.add("worm_grid");
				wormGrid.add("NONE");
				wormGrid.add("NONE");
				wormGrid.add("FALSE");
				databaseList.add(wormGrid);
				Vector pombeGrid = new Vector();
				pombeGrid.add("S. Pombe GRID");
				pombeGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				pombeGrid.add("pombe_grid");
				pombeGrid.add("NONE");
				pombeGrid.add("NONE");
				pombeGrid.add("FALSE");
				databaseList.add(pombeGrid);
				Vector ratGrid = new Vector();
				ratGrid.add("Rat GRID");
				ratGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				ratGrid.add("rat_grid");
				ratGrid.add("NONE");
				ratGrid.add("NONE");
				ratGrid.add("FALSE");
				databaseList.add(ratGrid);
				Vector zebrafishGrid = new Vector();
				zebrafishGrid.add("Zebra Fish GRID");
				zebrafishGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				zebrafishGrid.add("zebrafish_grid");
				zebrafishGrid.add("NONE");
				zebrafishGrid.add("NONE");
				zebrafishGrid.add("FALSE");
				databaseList.add(zebrafishGrid);
				buttonGroup = new ButtonGroup();
				for (int i = 0; i < databaseList.size(); i++) {
					// Each databaseList entry holds, in order: display name, server host, database
					// name, option 1, option 2, and a "TRUE"/"FALSE" flag. The listeners read them
					// by these positions.
					Vector database = (Vector) databaseList.get(i);
					JRadioButton databaseButton = new JRadioButton((String) database.get(0));
					// only the current database can be chosen in this mode
					if (!databaseDisplayName.equals((String) database.get(0))) {
						databaseButton.setEnabled(false);
					} else {
						databaseButton.setSelected(true);
					}
					buttonGroup.add(databaseButton);
					databaseButton.setActionCommand(Integer.toString(i));
					changeDatabaseMenu.add(databaseButton);
					// The action command is the entry's index in databaseList as a string, parsed
					// back here. For example, "1" selects the second entry.
					databaseButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							try {
								Vector database = (Vector) databaseList.get(Integer.parseInt(event.getActionCommand()));
								databaseDisplayName = (String) database.get(0);
								serverHost = (String) database.get(1);
								databaseName = (String) database.get(2);
								databaseOption1 = (String) database.get(3);
								databaseOption2 = (String) database.get(4);
								databaseFlag = (String) database.get(5);
								// An option 1 of "na_GRID" is treated as no options, so both are
								// reset to "NONE" before connecting.
								if (databaseOption1.equals("na_GRID")) {
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
								}
								// Only a flag of "TRUE" passes the two options to the connection.
								// Any other value uses the two-argument connect.
								if (databaseFlag.equals("TRUE")) {
									networkLoader.databaseConnection.connect(serverHost, databaseName, databaseOption1, databaseOption2);
								} else {
									networkLoader.databaseConnection.connect(serverHost, databaseName);
								}
								// After switching, every loaded node is marked as not annotated
								// for the newly selected database.
								Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									((NetworkNode) enumeration.nextElement()).setAnnotated(false);
								}
								updateTitle();
							} catch (Exception e) {
								try {
									// The message is built before the fields are reset below, so
									// it names the database that failed rather than the fallback.
									String message = "There was a error connecting to the following database:\n\nDatabase Name: "
											+ databaseDisplayName + "\nIP: " + serverHost + "\nDatabase: "
											+ databaseName
											+ "\n\nPlease make sure this information is correct and \nupdate the database info file, for more information\nplease refer back to the user manual.\n\nSwitching the database to \"Yeast Grid\"";
									JTextArea area = new JTextArea(message);
									JScrollPane pane = new JScrollPane(area);
									pane.setPreferredSize(new Dimension(400, 220));
									// An empty action map removes the scroll pane's built-in
									// keyboard scrolling actions.
									pane.setActionMap(new ActionMap());
									JOptionPane.showMessageDialog(mainWindow.parentFrame, pane, "Database Connection Error", JOptionPane.INFORMATION_MESSAGE);
									// Falls back to the same values the fields start with and
									// always uses the four-argument connect. If that connect also
									// throws, the empty catch swallows it and ErrorReporter is
									// never called.
									databaseDisplayName = "Yeast GRID";
									serverHost = "graphhost.example";
									databaseName = "yeast_grid";
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
									networkLoader.databaseConnection.connect(serverHost, databaseName, databaseOption1, databaseOption2);
									Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
									while (enumeration.hasMoreElements()) {
										((NetworkNode) enumeration.nextElement()).setAnnotated(false);
									}
									updateTitle();
									updateDatabaseStatus();
									new ErrorReporter(e, mainWindow);
								} catch (Exception e1) {}
							}
						}
					});
				}
			} else if (allowLocalFiles) {
				new File("DatabaseInfo/databaseInfo.txt");
				databaseList = new Vector();
				Vector yeastGrid = new Vector();
				yeastGrid.add("Yeast GRID");
				yeastGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				yeastGrid.add("yeast_grid");
				yeastGrid.add("NONE");
				yeastGrid.add("NONE");
				yeastGrid.add("FALSE");
				databaseList.add(yeastGrid);
				Vector mouseGrid = new Vector();
				mouseGrid.add("Mouse GRID");
				mouseGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				mouseGrid.add("mouse_grid");
				mouseGrid.add("NONE");
				mouseGrid.add("NONE");
				mouseGrid.add("FALSE");
				databaseList.add(mouseGrid);
				Vector flyGrid = new Vector();
				flyGrid.add("Fly GRID");
				flyGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				flyGrid.add("fly_grid");
				flyGrid.add("NONE");
				flyGrid.add("NONE");
				flyGrid.add("FALSE");
				databaseList.add(flyGrid);
				Vector humanGrid = new Vector();
				humanGrid.add("Human GRID");
				humanGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				humanGrid.add("human_grid");
				humanGrid.add("NONE");
				humanGrid.add("NONE");
				humanGrid.add("FALSE");
				databaseList.add(humanGrid);
				Vector wormGrid = new Vector();
				wormGrid.add("Worm GRID");
				wormGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				wormGrid.add("worm_grid");
				wormGrid.add("NONE");
				wormGrid.add("NONE");
				wormGrid.add("FALSE");
				databaseList.add(wormGrid);
				Vector pombeGrid = new Vector();
				pombeGrid.add("S. Pombe GRID");
				pombeGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				pombeGrid.add("pombe_grid");
				pombeGrid.add("NONE");
				pombeGrid.add("NONE");
				pombeGrid.add("FALSE");
				databaseList.add(pombeGrid);
				Vector ratGrid = new Vector();
				ratGrid.add("Rat GRID");
				ratGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				ratGrid.add("rat_grid");
				ratGrid.add("NONE");
				ratGrid.add("NONE");
				ratGrid.add("FALSE");
				databaseList.add(ratGrid);
				Vector zebrafishGrid = new Vector();
				zebrafishGrid.add("Zebra Fish GRID");
				zebrafishGrid.add("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer");
				zebrafishGrid.add("zebrafish_grid");
				zebrafishGrid.add("NONE");
				zebrafishGrid.add("NONE");
				zebrafishGrid.add("FALSE");
				databaseList.add(zebrafishGrid);
				buttonGroup = new ButtonGroup();
				// In local-file mode every database button is enabled and none is preselected.
				for (int i = 0; i < databaseList.size(); i++) {
					Vector database = (Vector) databaseList.get(i);
					JRadioButton databaseButton = new JRadioButton((String) database.get(0));
					buttonGroup.add(databaseButton);
					databaseButton.setActionCommand(Integer.toString(i));
					changeDatabaseMenu.add(databaseButton);
					databaseButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							try {
								// Same index-based lookup as in the web start handlers; the action
								// command is the entry's position in databaseList.
								Vector database = (Vector) databaseList.get(Integer.parseInt(event.getActionCommand()));
								databaseDisplayName = (String) database.get(0);
								serverHost = (String) database.get(1);
								databaseName = (String) database.get(2);
								databaseOption1 = (String) database.get(3);
								databaseOption2 = (String) database.get(4);
								databaseFlag = (String) database.get(5);
								if (databaseOption1.equals("na_GRID")) {
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
								}
								if (databaseFlag.equals("TRUE")) {
									networkLoader.databaseConnection.connect(serverHost, databaseName, databaseOption1, databaseOption2);
								} else {
									networkLoader.databaseConnection.connect(serverHost, databaseName);
								}
								Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									((NetworkNode) enumeration.nextElement()).setAnnotated(false);
								}
								updateTitle();
								updateDatabaseStatus();
							} catch (Exception e) {
								try {
									// Built before the fields are reset so the dialog shows the
									// database that failed.
									String message = "There was a error connecting to the following database:\n\nDatabase Name: "
											+ databaseDisplayName + "\nIP: " + serverHost + "\nDatabase: "
											+ databaseName
											+ "\n\nPlease make sure this information is correct and \nupdate the database info file, for more information\nplease refer back to the user manual.\n\nSwitching the database to \"Yeast Grid\"";
									JTextArea area = new JTextArea(message);
									JScrollPane pane = new JScrollPane(area);
									pane.setPreferredSize(new Dimension(400, 220));
									pane.setActionMap(new ActionMap());
									JOptionPane.showMessageDialog(mainWindow.parentFrame, pane, "Database Connection Error", JOptionPane.INFORMATION_MESSAGE);
									databaseDisplayName = "Yeast GRID";
									serverHost = "graphhost.example";
									databaseName = "yeast_grid";
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
									networkLoader.databaseConnection.connect(serverHost, databaseName, databaseOption1, databaseOption2);
									Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
									while (enumeration.hasMoreElements()) {
										((NetworkNode) enumeration.nextElement()).setAnnotated(false);
									}
									updateTitle();
									updateDatabaseStatus();
									new ErrorReporter(e, mainWindow);
								} catch (Exception e1) {}
							}
						}
					});
				}
				alternateDatabaseGroup = new ButtonGroup();
				for (int i = 0; i < databaseList.size(); i++) {
					Vector database = (Vector) databaseList.get(i);
					JRadioButton databaseButton = new JRadioButton((String) database.get(0));
					alternateDatabaseGroup.add(databaseButton);
					databaseButton.setActionCommand(Integer.toString(i));
					databaseButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							try {
								// Same entry layout and fallback rules as the changeDatabaseMenu
								// buttons above.
								Vector database = (Vector) databaseList.get(Integer.parseInt(event.getActionCommand()));
								databaseDisplayName = (String) database.get(0);
								serverHost = (String) database.get(1);
								databaseName = (String) database.get(2);
								databaseOption1 = (String) database.get(3);
								databaseOption2 = (String) database.get(4);
								databaseFlag = (String) database.get(5);
								if (databaseOption1.equals("na_GRID")) {
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
								}
								if (databaseFlag.equals("TRUE")) {
									networkLoader.databaseConnection.connect(serverHost, databaseName, databaseOption1, databaseOption2);
								} else {
									networkLoader.databaseConnection.connect(serverHost, databaseName);
								}
								Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									((NetworkNode) enumeration.nextElement()).setAnnotated(false);
								}
								updateTitle();
								updateDatabaseStatus();
							} catch (Exception e) {
								try {
									String message = "There was a error connecting to the following database:\n\nDatabase Name: "
											+ databaseDisplayName + "\nIP: " + serverHost + "\nDatabase: "
											+ databaseName
											+ "\n\nPlease make sure this information is correct and \nupdate the database info file, for more information\nplease refer back to the user manual.\n\nSwitching the database to \"Yeast Grid\"";
									JTextArea area = new JTextArea(message);
									JScrollPane pane = new JScrollPane(area);
									pane.setPreferredSize(new Dimension(400, 220));
									pane.setActionMap(new ActionMap());
									JOptionPane.showMessageDialog(mainWindow.parentFrame, pane, "Database Connection Error", JOptionPane.INFORMATION_MESSAGE);
									databaseDisplayName = "Yeast GRID";
									serverHost = "graphhost.example";
									databaseName = "yeast_grid";
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
									networkLoader.databaseConnection.connect(serverHost, databaseName, databaseOption1, databaseOption2);
									Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
									while (enumeration.hasMoreElements()) {
										((NetworkNode) enumeration.nextElement()).setAnnotated(false);
									}
									updateTitle();
									updateDatabaseStatus();
									new ErrorReporter(e, mainWindow);
								} catch (Exception e1) {}
							}
						}
					});
				}
			}

			// View Menu
			viewMenu = new JMenu("View");
			JMenu colourIndexesMenu = new JMenu("Colour Indexes");
			JMenu toolbarsMenu = new JMenu("Toolbars");
			standardButtonsCheck = new JCheckBox("Standard Buttons");
			standardButtonsCheck.setSelected(true);
			statusBarCheck = new JCheckBox("Status Bar");
			statusBarCheck.setSelected(true);
			JMenuItem experimentalSystemsItem = new JMenuItem("Experimental Systems");
			JMenuItem sourcesItem = new JMenuItem("Sources");
			JMenuItem goProcessItem = new JMenuItem("Go Process");
			JMenu lonerNodesMenu = new JMenu("Loner Nodes");
			showLonersButton = new JRadioButton("Show");
			showLonersButton.setActionCommand("ON");
			showLonersButton.setSelected(true);
			hideLonersButton = new JRadioButton("Hide");
			hideLonersButton.setActionCommand("OFF");
			lonersGroup = new ButtonGroup();
			lonersGroup.add(showLonersButton);
			lonersGroup.add(hideLonersButton);
			JMenu drawingMenu = new JMenu("Drawing Options");
			drawNodesBox = new JCheckBox("Nodes");
			// The menu check boxes copy the draw and drag flags once, here. A later change to a
			// flag does not reach the box unless a handler updates it.
			if (mainWindow.drawNodes) {
				drawNodesBox.setSelected(true);
			} else {
				drawNodesBox.setSelected(false);
			}
			drawEdgesBox = new JCheckBox("Edges");
			if (mainWindow.drawEdges) {
				drawEdgesBox.setSelected(true);
			} else {
				drawEdgesBox.setSelected(false);
			}
			drawLabelsBox = new JCheckBox("Labels");
			if (mainWindow.drawLabels) {
				drawLabelsBox.setSelected(true);
			} else {
				drawLabelsBox.setSelected(false);
			}
			drawArrowsBox = new JCheckBox("Arrows");
			if (mainWindow.drawArrows) {
				drawArrowsBox.setSelected(true);
			} else {
				drawArrowsBox.setSelected(false);
			}
			JMenu draggingMenu = new JMenu("Dragging Options");
			dragNodesBox = new JCheckBox("Nodes");
			if (mainWindow.dragNodes) {
				dragNodesBox.setSelected(true);
			} else {
				dragNodesBox.setSelected(false);
			}
			dragEdgesBox = new JCheckBox("Edges");
			if (mainWindow.dragEdges) {
				dragEdgesBox.setSelected(true);
			} else {
				dragEdgesBox.setSelected(false);
			}
			dragLabelsBox = new JCheckBox("Labels");
			if (mainWindow.dragLabels) {
				dragLabelsBox.setSelected(true);
			} else {
				dragLabelsBox.setSelected(false);
			}
			dragAlwaysBox = new JCheckBox("Always");
			if (mainWindow.dragAlways) {
				dragAlwaysBox.setSelected(true);
			} else {
				dragAlwaysBox.setSelected(false);
			}
			JMenuItem statisticsItem = new JMenuItem("Network Statistics");
			JMenuItem nodeReportItem = new JMenuItem("Selected Node Report");
			JMenuItem commentsItem = new JMenuItem("View All Comments");

			// Insert Menu
			insertMenu = new JMenu("Insert");
			allInteractionsItem = new JMenuItem("All Interactions for Selected Nodes");
			allInteractionsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.SHIFT_MASK));
			onlyInteractionsWithinItem = new JMenuItem("Only Interactions within Selected Nodes");
			onlyInteractionsWithinItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.SHIFT_MASK));
			newNodeItem = new JMenuItem("New Node", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("addNode.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("addNode.gif"))));
			newNodeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
			JMenuItem newInteractionItem = new JMenuItem("New Interaction", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("addInteraction.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("addInteraction.gif"))));
			newInteractionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));

			// Format Menu
			formatMenu = new JMenu("Format");
			JMenu nodesFormatMenu = new JMenu("Nodes");
			JMenu edgesFormatMenu = new JMenu("Edges");
			JMenu arrowsFormatMenu = new JMenu("Arrows");
			new JMenu("Background");
			JMenu textFormatMenu = new JMenu("Text");
			JMenuItem backgroundColourItem = new JMenuItem("Background Colour");
			JMenuItem edgeColourItem = new JMenuItem("Colour");
			JMenuItem arrowColourItem = new JMenuItem("Colour");
			JMenuItem nodeColourItem = new JMenuItem("Colour");
			JMenuItem fontColourItem = new JMenuItem("Colour");
			JMenuItem advancedSettingsItem = new JMenuItem("Advanced Settings");
			JMenuItem nodeSizeItem = new JMenuItem("Size");
			JMenuItem edgeSizeItem = new JMenuItem("Size");
			JMenuItem arrowSizeItem = new JMenuItem("Size");
			JMenuItem fontItem = new JMenuItem("Font");
			JMenuItem showLabelsItem = new JMenuItem("Show");
			JMenuItem hideLabelsItem = new JMenuItem("Hide");

			// Filters Menu
			filtersMenu = new JMenu("Filters");
			JMenu connectionFiltersMenu = new JMenu("Connection Filters");
			JMenuItem minimumFilterItem = new JMenuItem("Minimum");
			JMenuItem iterativeMinimumFilterItem = new JMenuItem("Iterative Minimum");
			JMenuItem depthFilterItem = new JMenuItem("Depth");
			connectivityOffItem = new JMenuItem("Turn off Connectivity");
			JMenu networkFiltersMenu = new JMenu("Network Filters");
			experimentalSystemFilterItem = new JMenuItem("Experimental System");
			sourceFilterItem = new JMenuItem("Source");
			goProcessFilterItem = new JMenuItem("Go Process");
			filtersOffItem = new JMenuItem("Turn off Filters");

			// Layout Menu
			layoutMenu = new JMenu("Layout");
			new JMenu("Circular Layouts");
			JMenu autoRelaxMenu = new JMenu("Auto Relaxation");
			relaxItem = new JMenuItem("Start Relax");
			relaxItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));

			// opens the datasets web page in an external browser
			downloadDatasetsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The command depends on the upper-cased os.name. On Linux and Mac,
						// browsers are looked up only at fixed paths. Any other platform, or no
						// browser found, shows the address in a dialog.
						if (mainWindow.osName.startsWith("WINDOWS")) {
							Runtime runtime = Runtime.getRuntime();
							try {
								runtime.exec("explorer http://graphhost.example/grid/servlet/Downloads");
							} catch (IOException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else if (mainWindow.osName.startsWith("LINUX")) {
							Runtime runtime = Runtime.getRuntime();
							try {
								if (new File("/usr/bin/netscape").exists()) {
									runtime.exec("netscape http://graphhost.example/grid/servlet/Downloads");
								} else if (new File("/usr/bin/konqueror").exists()) {
									runtime.exec("konqueror http://graphhost.example/grid/servlet/Downloads");
								} else {
									JOptionPane.showMessageDialog(mainWindow.parentFrame,
											"Osprey was unable to open the datasets web page because it\ncouldn't find a netscape or konqueror on your system: "
											+ mainWindow.osName + "\n"
											+ "Please go to http://graphhost.example/grid/servlet/Downloads for datasets.\n",
											"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
								}
							} catch (IOException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else if (mainWindow.osName.startsWith("MAC")) {
							Runtime runtime = Runtime.getRuntime();
							try {
								if (new File("/applications/safari.app").exists()) {
									runtime.exec("open /applications/safari.app http://graphhost.example/grid/servlet/Downloads");
								} else if (new File("/applications/Internet Explorer.app").exists()) {
									// The array form keeps the application path, which contains a
									// space, as one argument. The single-string exec splits on
									// whitespace and would break it in two.
									runtime.exec(new String[] {"open", "/applications/Internet Explorer.app", "http://graphhost.example/grid/servlet/Downloads"});
								} else {
									JOptionPane.showMessageDialog(mainWindow.parentFrame,
											"Osprey was unable to open the datasets web page because it\ncouldn't find a netscape or konqueror on your system: "
											+ mainWindow.osName + "\n"
											+ "Please go to http://graphhost.example/grid/servlet/Downloads for datasets.\n",
											"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
								}
							} catch (IOException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else {
							JOptionPane.showMessageDialog(mainWindow.parentFrame,
									"Osprey was unable to open the datasets web page because it\ncouldn't find a netscape or konqueror on your system: "
									+ mainWindow.osName + "\n"
									+ "Please go to http://graphhost.example/grid/servlet/Downloads for datasets.\n",
									"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			printItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Printing is ignored until the graph is ready.
						if (graphPanel.ready) {
							printManager.print();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			showLabelsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (graphPanel.ready) {
							// selectedNodes holds node ids, which are the keys of nodeTable.
							for (int i = 0; i < mainWindow.graphPanel.selectedNodes.size(); i++) {
								((NetworkNode) mainWindow.networkLoader.nodeTable.get(mainWindow.graphPanel.selectedNodes.get(i))).setLabelVisible(true);
							}
							mainWindow.graphPanel.redraw(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			hideLabelsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (graphPanel.ready) {
							for (int i = 0; i < mainWindow.graphPanel.selectedNodes.size(); i++) {
								((NetworkNode) mainWindow.networkLoader.nodeTable.get(mainWindow.graphPanel.selectedNodes.get(i))).setLabelVisible(false);
							}
							mainWindow.graphPanel.redraw(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// deselects all edges and flips the selection of every visible node
			invertSelectionItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (graphPanel.ready) {
							// Inverting needs at least one selected node. With an empty selection
							// only a warning is shown and nothing changes.
							if (mainWindow.graphPanel.selectedNodes.size() > 0) {
								// Walks selectedEdges from the last index down. removeElementAt
								// shifts later elements left, so a forward loop would skip every
								// other edge.
								for (int i = mainWindow.graphPanel.selectedEdges.size() - 1; i >= 0; i--) {
									NetworkEdge edge = (NetworkEdge) mainWindow.networkLoader.edgeTable.get((Integer) mainWindow.graphPanel.selectedEdges.get(i));
									edge.deselect();
									mainWindow.graphPanel.selectedEdges.removeElementAt(i);
									mainWindow.graphPanel.unselectedEdges.add(Integer.valueOf(edge.getId()));
								}
								Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									NetworkNode node = (NetworkNode) enumeration.nextElement();
									if (node.isVisible()) {
										if (node.isSelected()) {
											node.deselect();
											mainWindow.graphPanel.selectedNodes.remove(Integer.valueOf(node.getId()));
											mainWindow.graphPanel.unselectedNodes.add(Integer.valueOf(node.getId()));
											// Skips the select step below so that a node just
											// deselected is not immediately selected again.
											continue;
										}
										node.select();
										mainWindow.graphPanel.selectedNodes.add(Integer.valueOf(node.getId()));
										mainWindow.graphPanel.unselectedNodes.remove(Integer.valueOf(node.getId()));
									}
								}
								mainWindow.graphPanel.redraw(false);
								// The status bar is refreshed only when its cached selected counts
								// differ from the panel's actual selection sizes.
								if (graphPanel.selectedNodes.size() != mainWindow.statusBar.nodeStats.selectedCount
										|| graphPanel.selectedEdges.size() != mainWindow.statusBar.edgeStats.selectedCount) {
									mainWindow.statusBar.updateSelectedCounts();
									mainWindow.statusBar.refreshSelection();
								}
							} else {
								JOptionPane.showMessageDialog(mainWindow.parentFrame, "Please select some nodes",
										"No Nodes Selected", JOptionPane.WARNING_MESSAGE);
							}
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			circularMenu = new JMenu("Circular");
			dualRingMenu = new JMenu("Dual Ring");
			spokesMenu = new JMenu("Spokes");
			globalMenu = new JMenu("Global");

			oneCircleItem = new JMenuItem("One circle", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("oneCircle.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("oneCircle.gif"))));
			oneCircleItem.addActionListener(new OneCircleAction(this));

			highlyConnectedInItem = new JMenuItem("Highly Connected In", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("circlesIn.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("circlesIn.gif"))));
			highlyConnectedInItem.addActionListener(new HighlyConnectedInAction(this));

			highlyConnectedOutItem = new JMenuItem("Highly Connected Out", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("circlesOut.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("circlesOut.gif"))));
			highlyConnectedOutItem.addActionListener(new HighlyConnectedOutAction(this));

			concentricCirclesItem = new JMenuItem("Concentric Circles", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("concentric.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("concentric.gif"))));
			concentricCirclesItem.addActionListener(new ConcentricCirclesAction(this));

			defaultSpokesItem = new JMenuItem("Default");
			defaultSpokesItem.addActionListener(new DefaultSpokesMenuAction(this));

			forcedSpokesItem = new JMenuItem("Forced");
			forcedSpokesItem.addActionListener(new ForcedSpokesAction(this));

			spokedDualRingItem = new JMenuItem("Spoked Dual Ring", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("circleOfCircles.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("circleOfCircles.gif"))));
			spokedDualRingItem.addActionListener(new SpokedDualRingAction(this));

			concentricOptionsItem = new JMenuItem("Concentric Circles Options");
			concentricOptionsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						advancedSettings.prepareTabs();
						// The index picks a tab by position in settingsPanel.tabs, so reordering
						// those tabs changes what each options item opens. prepareTabs runs first.
						advancedSettings.settingsPanel.tabs.setSelectedIndex(3);
						advancedSettings.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			spokedDualRingOptionsItem = new JMenuItem("Spoked Dual Ring Options");
			spokedDualRingOptionsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						advancedSettings.prepareTabs();
						advancedSettings.settingsPanel.tabs.setSelectedIndex(2);
						advancedSettings.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			removedOptionsItem = new JMenuItem("These are Gone");
			removedOptionsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						advancedSettings.prepareTabs();
						// Opens the same tab index, 3, as the concentric circles options item.
						advancedSettings.settingsPanel.tabs.setSelectedIndex(3);
						advancedSettings.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			spokeOptionsItem = new JMenuItem("Spoke Options");
			spokeOptionsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						advancedSettings.prepareTabs();
						advancedSettings.settingsPanel.tabs.setSelectedIndex(4);
						advancedSettings.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			fitToScreenItem = new JMenuItem("Fit To Screen", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("fitToScreen.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("fitToScreen.gif"))));
			fitToScreenItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.fitToScreen();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			cropWhiteSpaceItem = new JMenuItem("Crop White Space", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("crop.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("crop.gif"))));
			cropWhiteSpaceItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.cropWhiteSpace();
						graphPanel.redraw(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Help Menu
			helpMenu = new JMenu("Help");
			JMenuItem checkUpdatesItem = new JMenuItem("Check for Updates");
			JMenuItem aboutItem = new JMenuItem("About");
			// Unlike the other icons, this one is fetched from the server in web start mode even
			// when local files are allowed.
			JMenuItem helpManualItem = new JMenuItem("Help Manual", allowLocalFiles && !webStart ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("help.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("help.gif"))));
			helpManualItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));

			filtersOffItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						networkLoader.removeFilters();
						graphPanel.updateVisibility();
						statusBar.updateCounts();
						statusBar.refreshStatus();
						// The filter panel's button and this menu item are disabled together, so
						// neither offers to turn off filters that are already off.
						mainWindow.detailPanel.filtersOffButton.setEnabled(false);
						mainWindow.filtersOffItem.setEnabled(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			connectivityOffItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The filter type is reset to 0 and the dialog closed before the
						// connectivity filter is removed. The panel button and this item are both
						// disabled so they stay in step.
						connectionFilterDialog.filterType = 0;
						connectionFilterDialog.setVisible(false);
						connectionFilterDialog.dispose();
						networkLoader.removeConnectivityFilter();
						graphPanel.updateVisibility();
						statusBar.updateCounts();
						statusBar.refreshStatus();
						mainWindow.detailPanel.connectivityOffButton.setEnabled(false);
						mainWindow.connectivityOffItem.setEnabled(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			standardButtonsCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (standardButtonsCheck.isSelected()) {
							standardButtonsCheck.setSelected(true);
							mainToolBar.setVisible(true);
						} else {
							standardButtonsCheck.setSelected(false);
							mainToolBar.setVisible(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			statusBarCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (statusBarCheck.isSelected()) {
							statusBarCheck.setSelected(true);
							statusBar.setVisible(true);
						} else {
							statusBarCheck.setSelected(false);
							statusBar.setVisible(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			newNodeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The new node dialog opens only when not in debug mode and the graph is
						// ready. A new dialog is created on every use.
						if (!isDebug && graphPanel.ready) {
							NewNodeDialog newNodeDialog = new NewNodeDialog(parentFrame, mainWindow);
							newNodeDialog.setSize(new Dimension(500, 500));
							newNodeDialog.reset();
							newNodeDialog.setVisible(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			nodeReportItem.addActionListener(new SelectedNodeReportAction(this));

			newInteractionItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Adding an interaction requires at least one node in nodeTable. An empty
						// table shows an error instead of the dialog.
						if (!mainWindow.networkLoader.nodeTable.elements().hasMoreElements()) {
							JOptionPane.showMessageDialog(parentFrame,
									"Please add at least 1 node before trying to add interactions!!", "No Nodes!", JOptionPane.ERROR_MESSAGE);
						} else {
							interactionDialog.reset();
							interactionDialog.setVisible(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			checkUpdatesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						checkForUpdates();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			updateAnnotationItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// State 2 is set while the dialog and update run and reset to 0 on both
						// the normal and error paths, so an exception cannot leave the window in
						// the working state.
						setWorkingState(2);
						if (mainWindow.graphPanel.selectedNodes.size() > 0) {
							Object[] options = {"Update", "Cancel"};
							// Only the "Update" choice at index 0 proceeds. Cancel and closing the
							// dialog, which returns -1, both leave the annotation unchanged.
							if (JOptionPane.showOptionDialog(parentFrame,
									"This option will connect to The GRID and may change the annotation of your layout\nto the latest annotation available.  Are you sure you want to do this?",
									"Update Annotation Option", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0) {
								networkLoader.updateAnnotation();
							}
						} else {
							JOptionPane.showMessageDialog(parentFrame,
									"Please select at least 1 node before attempting to update annotation!!",
									"No Nodes Selected!", JOptionPane.ERROR_MESSAGE);
						}
						setWorkingState(0);
					} catch (Exception e) {
						try {
							setWorkingState(0);
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			onlyInteractionsWithinItem.addActionListener(new InsertWithinSelectedAction(this));

			workOfflineItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The item's text names the action available next: "Work Online" while
						// offline, "Work Offline" while online.
						if (networkLoader.online) {
							workOfflineItem.setText("Work Online");
							networkLoader.setOnline(false, false);
							updateTitle();
						} else {
							workOfflineItem.setText("Work Offline");
							networkLoader.setOnline(true, false);
							updateTitle();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Three check boxes mirror each drawing and dragging flag: this menu box, the status
			// bar's box and the advanced settings box. Each handler sets the flag and keeps the
			// other two in step.
			drawNodesBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!drawNodesBox.isSelected()) {
							mainWindow.drawNodes = false;
							mainWindow.statusBar.drawNodesBox.setSelected(false);
							mainWindow.advancedSettings.drawNodesBox.setSelected(false);
							mainWindow.graphPanel.repaintGraph();
						} else {
							mainWindow.drawNodes = true;
							mainWindow.statusBar.drawNodesBox.setSelected(true);
							mainWindow.advancedSettings.drawNodesBox.setSelected(true);
							mainWindow.graphPanel.repaintGraph();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			drawEdgesBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!drawEdgesBox.isSelected()) {
							mainWindow.drawEdges = false;
							mainWindow.statusBar.drawEdgesBox.setSelected(false);
							mainWindow.advancedSettings.drawEdgesBox.setSelected(false);
							mainWindow.graphPanel.repaintGraph();
						} else {
							mainWindow.drawEdges = true;
							mainWindow.statusBar.drawEdgesBox.setSelected(true);
							mainWindow.advancedSettings.drawEdgesBox.setSelected(true);
							mainWindow.graphPanel.repaintGraph();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			drawLabelsBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!drawLabelsBox.isSelected()) {
							mainWindow.drawLabels = false;
							mainWindow.statusBar.drawLabelsBox.setSelected(false);
							mainWindow.advancedSettings.drawLabelsBox.setSelected(false);
							mainWindow.graphPanel.repaintGraph();
						} else {
							mainWindow.drawLabels = true;
							mainWindow.statusBar.drawLabelsBox.setSelected(true);
							mainWindow.advancedSettings.drawLabelsBox.setSelected(true);
							mainWindow.graphPanel.repaintGraph();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			drawArrowsBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!drawArrowsBox.isSelected()) {
							mainWindow.drawArrows = false;
							mainWindow.statusBar.drawArrowsBox.setSelected(false);
							mainWindow.advancedSettings.drawArrowsBox.setSelected(false);
							mainWindow.graphPanel.repaintGraph();
						} else {
							mainWindow.drawArrows = true;
							mainWindow.statusBar.drawArrowsBox.setSelected(true);
							mainWindow.advancedSettings.drawArrowsBox.setSelected(true);
							mainWindow.graphPanel.repaintGraph();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Dragging options only change how the mouse interacts, so unlike the drawing boxes no
			// repaint is requested.
			dragNodesBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!dragNodesBox.isSelected()) {
							mainWindow.dragNodes = false;
							mainWindow.statusBar.dragNodesBox.setSelected(false);
							mainWindow.advancedSettings.dragNodesBox.setSelected(false);
						} else {
							mainWindow.dragNodes = true;
							mainWindow.statusBar.dragNodesBox.setSelected(true);
							mainWindow.advancedSettings.dragNodesBox.setSelected(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			dragEdgesBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!dragEdgesBox.isSelected()) {
							mainWindow.dragEdges = false;
							mainWindow.statusBar.dragEdgesBox.setSelected(false);
							mainWindow.advancedSettings.dragEdgesBox.setSelected(false);
						} else {
							mainWindow.dragEdges = true;
							mainWindow.statusBar.dragEdgesBox.setSelected(true);
							mainWindow.advancedSettings.dragEdgesBox.setSelected(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			dragLabelsBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!dragLabelsBox.isSelected()) {
							mainWindow.dragLabels = false;
							mainWindow.statusBar.dragLabelsBox.setSelected(false);
							mainWindow.advancedSettings.dragLabelsBox.setSelected(false);
						} else {
							mainWindow.dragLabels = true;
							mainWindow.statusBar.dragLabelsBox.setSelected(true);
							mainWindow.advancedSettings.dragLabelsBox.setSelected(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			dragAlwaysBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!dragAlwaysBox.isSelected()) {
							mainWindow.dragAlways = false;
							mainWindow.statusBar.dragAlwaysBox.setSelected(false);
							mainWindow.advancedSettings.dragAlwaysBox.setSelected(false);
						} else {
							mainWindow.dragAlways = true;
							mainWindow.statusBar.dragAlwaysBox.setSelected(true);
							mainWindow.advancedSettings.dragAlwaysBox.setSelected(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			showLonersButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						statusBar.lonerLabel.setText("Loner Nodes? YES");
						showLonersButton.setSelected(true);
						mainWindow.graphPanel.setShowLoners(true);
						mainWindow.statusBar.updateCounts();
						mainWindow.statusBar.refreshStatus();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			hideLonersButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						statusBar.lonerLabel.setText("Loner Nodes? NO");
						hideLonersButton.setSelected(false);
						mainWindow.graphPanel.setShowLoners(false);
						mainWindow.statusBar.updateCounts();
						mainWindow.statusBar.refreshStatus();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			copyScreenNamesItem.addActionListener(new CopyScreenNamesAction(this));
			copyNodeInfoItem.addActionListener(new CopyNodeInfoAction(this));
			copyEdgeInfoItem.addActionListener(new CopyEdgeInfoAction(this));
			copyNeighbourEdgesItem.addActionListener(new CopyNeighbourEdgesAction(this));

			selectBaitsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.selectAllBaits();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			selectAllItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The wait cursor is set on Main itself, and the default cursor is
						// restored only on the normal path.
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						graphPanel.clearSelection();
						graphPanel.selectAllNodes();
						graphPanel.redraw(false);
						// Passing empty values clears the info panel, since the selection now
						// covers every node.
						mainWindow.dataModel.showNode(null, "", "", "", "", 0, "", "", "", "", null);
						mainWindow.dataModel.showEdge("", "", "", "", null, null);
						mainWindow.graphPanel.updateSelectionMenus();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// applets show the online manual, web start opens it in a browser,
			// otherwise the local copy is opened
			helpManualItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Without local files and outside web start, the manual opens through the
						// applet context in a new browser window, so applet must be set in that
						// mode.
						if (!allowLocalFiles && !webStart) {
							Object document = null;
							try {
								URL url = new URL("http://graphhost.example/osprey/OspreyHelp/index.html");
								if (url != null) {
									applet.getAppletContext().showDocument(url, "_new");
								}
							} catch (MalformedURLException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else if (mainWindow.webStart) {
							if (mainWindow.osName.startsWith("WINDOWS")) {
								Runtime runtime = Runtime.getRuntime();
								try {
									runtime.exec("explorer http://graphhost.example/osprey/OspreyHelp/index.html");
								} catch (IOException e) {
									new ErrorReporter(e, mainWindow);
								}
							} else if (mainWindow.osName.startsWith("LINUX")) {
								Runtime runtime = Runtime.getRuntime();
								try {
									if (new File("/usr/bin/netscape").exists()) {
										runtime.exec("netscape http://graphhost.example/osprey/OspreyHelp/index.html");
									} else if (new File("/usr/bin/konqueror").exists()) {
										runtime.exec("konqueror http://graphhost.example/osprey/OspreyHelp/index.html");
									} else {
										JOptionPane.showMessageDialog(mainWindow.parentFrame,
												"Osprey was unable to open the help manual because it\ncouldn't find a netscape or konqueror on your system: "
												+ mainWindow.osName + "\n"
												+ "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n"
												+ "Or go to http://graphhost.example/osprey/OspreyHelp",
												"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
									}
								} catch (IOException e) {
									new ErrorReporter(e, mainWindow);
								}
							} else if (mainWindow.osName.startsWith("MAC")) {
								Runtime runtime = Runtime.getRuntime();
								try {
									if (new File("/applications/safari.app").exists()) {
										// The double space is harmless because the single-string
										// exec splits on any run of whitespace.
										runtime.exec("open /applications/safari.app  http://graphhost.example/osprey/OspreyHelp/index.html");
									} else if (new File("/applications/Internet Explorer.app").exists()) {
										// The array form keeps the path with a space intact. The
										// single-string exec would split it at the space.
										runtime.exec(new String[] {"open", "/applications/Internet Explorer.app", "http://graphhost.example/osprey/OspreyHelp/index.html"});
									} else {
										JOptionPane.showMessageDialog(mainWindow.parentFrame,
												"Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: "
												+ mainWindow.osName + "\n"
												+ "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n"
												+ "Or go to http://graphhost.example/osprey/OspreyHelp",
												"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
									}
								} catch (IOException e) {
									new ErrorReporter(e, mainWindow);
								}
							} else {
								JOptionPane.showMessageDialog(mainWindow.parentFrame,
										"Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: "
										+ mainWindow.osName + "\n"
										+ "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n"
										+ "Or go to http://graphhost.example/osprey/OspreyHelp",
										"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
							}
						} else if (osName.startsWith("WINDOWS")) {
							Runtime runtime = Runtime.getRuntime();
							try {
								runtime.exec("explorer OspreyHelp\\index.html");
							} catch (IOException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else if (osName.startsWith("LINUX")) {
							Runtime runtime = Runtime.getRuntime();
							try {
								if (new File("/usr/bin/netscape").exists()) {
									runtime.exec("netscape OspreyHelp/index.html");
								} else if (new File("/usr/bin/konqueror").exists()) {
									runtime.exec("konqueror OspreyHelp/index.html");
								} else {
									JOptionPane.showMessageDialog(parentFrame,
											"Osprey was unable to open the help manual because it\ncouldn't find a netscape or konqueror on your system: "
											+ osName + "\n"
											+ "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n"
											+ "Or go to http://graphhost.example/osprey/OspreyHelp",
											"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
								}
							} catch (IOException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else if (osName.startsWith("MAC")) {
							Runtime runtime = Runtime.getRuntime();
							try {
								if (new File("/applications/safari.app").exists()) {
									runtime.exec("open /applications/safari.app OspreyHelp/index.html");
								} else if (new File("/applications/Internet Explorer.app").exists()) {
									runtime.exec(new String[] {"open", "/applications/Internet Explorer.app", "OspreyHelp/index.html"});
								} else {
									JOptionPane.showMessageDialog(parentFrame,
											"Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: "
											+ osName + "\n"
											+ "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n"
											+ "Or go to http://graphhost.example/osprey/OspreyHelp",
											"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
								}
							} catch (IOException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else {
							JOptionPane.showMessageDialog(parentFrame,
									"Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: "
									+ osName + "\n"
									+ "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n"
									+ "Or go to http://graphhost.example/osprey/OspreyHelp",
									"No Web Browser Found", JOptionPane.ERROR_MESSAGE);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			zoomInItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (graphPanel.ready) {
							graphPanel.zoomIn();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			zoomOutItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (graphPanel.ready) {
							graphPanel.zoomOut();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			saveAdvancedSettingsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Reset to 0 in the catch as well, so a failed save does not leave the
						// working state set.
						setWorkingState(2);
						saveSettings(true);
						JOptionPane.showMessageDialog(parentFrame, "Network Settings Saved");
						setWorkingState(0);
					} catch (Exception e) {
						try {
							setWorkingState(0);
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			saveColourSettingsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Writes colour settings, then colour indexes, then category colours. An
						// exception stops the remaining writes and skips the confirmation.
						setWorkingState(2);
						writeColourSettings();
						writeColourIndexes();
						writeCategoryColours();
						JOptionPane.showMessageDialog(parentFrame, "Colour Settings Saved");
						setWorkingState(0);
					} catch (Exception e) {
						try {
							setWorkingState(0);
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			onlyVisibleItem.addActionListener(new SaveVisibleColourIndexAction(this));
			bothVisibleItem.addActionListener(new SaveAllColourIndexAction(this));

			goProcessFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						mainWindow.annotationPanel.setLocationRelativeTo(mainWindow.parentFrame);
						annotationPanel.refresh();
						annotationPanel.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			sourceFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						mainWindow.edgeFilter.setLocationRelativeTo(mainWindow.parentFrame);
						edgeFilter.refresh();
						edgeFilter.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			experimentalSystemFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						mainWindow.experimentalSystemDialog.setLocationRelativeTo(mainWindow.parentFrame);
						experimentalSystemDialog.refresh();
						experimentalSystemDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			minimumFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						connectionFilterDialog.setFilterType(1);
						connectionFilterDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			iterativeMinimumFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						connectionFilterDialog.setFilterType(2);
						connectionFilterDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			depthFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						connectionFilterDialog.setFilterType(3);
						connectionFilterDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// starts or stops the auto relaxation of the selected nodes
			relaxItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (graphPanel.getSelectedNodes().size() > 0) {
							changed = true;
							updateTitle();
							if (relaxItem.getText().equals("Start Relax")) {
								graphPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								relaxItem.setText("Stop Relax");
								setWorkingState(1);
								relaxing = true;
								relaxThread = new RelaxThread(mainWindow, 7, graphPanel.getSelectedNodes());
								graphPanel.setRelaxing(true);
								relaxThread.start();
							} else {
								relaxItem.setText("Start Relax");
								setWorkingState(0);
								relaxing = false;
								graphPanel.setRelaxing(false);
								// The thread is told to stop and then dropped, so the next start
								// creates a fresh RelaxThread.
								relaxThread.stopRelaxing();
								relaxThread = null;
								graphPanel.redraw(false);
								// Painting through getGraphics draws the final positions
								// immediately instead of waiting for a queued repaint.
								graphPanel.update(graphPanel.getGraphics());
								graphPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						} else {
							JOptionPane.showMessageDialog(parentFrame,
									"Please select some nodes before trying to auto relax!", "No Nodes Selected", JOptionPane.WARNING_MESSAGE);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			newItem.addActionListener(new NewNetworkAction(this));
			openStandardItem.addActionListener(new OpenNetworkAction(this));
			superimposeStandardItem.addActionListener(new SuperimposeNetworkAction(this));
			saveAsItem.addActionListener(new SaveAsAction(this));
			saveItem.addActionListener(new SaveAction(this));
			exportItem.addActionListener(new ExportAction(this));

			backgroundColourItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// JColorChooser returns null on cancel, which leaves every colour
						// unchanged.
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Background Colour", backgroundColour);
						if (color != null) {
							backgroundColour = color;
							graphPanel.setBackgroundColour(backgroundColour);
							advancedSettings.settingsPanel.previewPanel.setBackground(backgroundColour);
							graphPanel.repaintGraph();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			edgeColourItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Edge Colour", edgeColour);
						if (color != null) {
							// The chosen colour is applied to every selected edge and also becomes
							// the default edge colour shown on the toolbar button.
							Enumeration enumeration = mainWindow.graphPanel.selectedEdges.elements();
							while (enumeration.hasMoreElements()) {
								((NetworkEdge) mainWindow.networkLoader.edgeTable.get((Integer) enumeration.nextElement())).setColour(color);
							}
							// markModified and updateTitle run only on the first change, so an
							// already-modified window is not retitled again.
							if (!mainWindow.isModified()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							edgeColour = color;
							menuSet.edgeColourButton.updateColour();
							graphPanel.redraw(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			arrowColourItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Arrow Colour", arrowColour);
						if (color != null) {
							// The chosen colour is applied to every selected edge's arrow and also
							// becomes the default arrow colour.
							Enumeration enumeration = mainWindow.graphPanel.selectedEdges.elements();
							while (enumeration.hasMoreElements()) {
								((NetworkEdge) mainWindow.networkLoader.edgeTable.get((Integer) enumeration.nextElement())).setArrowColour(color);
							}
							if (!mainWindow.isModified()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							arrowColour = color;
							menuSet.arrowColourButton.updateColour();
							graphPanel.redraw(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			fontColourItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Font Colour", defaultFontColour);
						if (color != null) {
							if (!mainWindow.isModified()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							defaultFontColour = color;
							graphPanel.setFontColour(defaultFontColour);
							parentFrame.update(parentFrame.getGraphics());
							menuSet.fontColourButton.updateColour();
							graphPanel.redraw(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			nodeColourItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Node Colour", nodeColour);
						if (color != null) {
							if (!mainWindow.isModified()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							nodeColour = color;
							graphPanel.setNodeColour(nodeColour);
							parentFrame.update(parentFrame.getGraphics());
							menuSet.nodeColourButton.updateColour();
							graphPanel.redraw(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			goProcessItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						goProcessColourIndex.setLocationRelativeTo(parentFrame);
						goProcessColourIndex.refresh();
						goProcessColourIndex.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			experimentalSystemsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						colourIndexDialog.setLocationRelativeTo(parentFrame);
						colourIndexDialog.refresh();
						colourIndexDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			sourcesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						sourceColourIndex.setLocationRelativeTo(parentFrame);
						sourceColourIndex.refresh();
						sourceColourIndex.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			advancedSettingsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						advancedSettings.loadSettings();
						advancedSettings.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			aboutItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						AboutDialog aboutDialog = new AboutDialog(parentFrame, mainWindow);
						aboutDialog.setSize(new Dimension(420, 400));
						aboutDialog.prepare(parentFrame);
						aboutDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			statisticsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						statisticsDialog.refresh();
						statisticsDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			findItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						FindDialog findDialog = new FindDialog(parentFrame, mainWindow);
						findDialog.setSize(new Dimension(200, 200));
						findDialog.reset();
						findDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			fontItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						FontDialog fontDialog = new FontDialog(parentFrame, mainWindow);
						fontDialog.reset();
						fontDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			edgeSizeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						SizeDialog sizeDialog = new SizeDialog(parentFrame, mainWindow);
						sizeDialog.showEdgeSize();
						sizeDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			arrowSizeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						SizeDialog sizeDialog = new SizeDialog(parentFrame, mainWindow);
						sizeDialog.showArrowSize();
						sizeDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			nodeSizeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						SizeDialog sizeDialog = new SizeDialog(parentFrame, mainWindow);
						sizeDialog.showNodeSize();
						sizeDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			removeNodesMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						deleteSelectedNodes();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			removeEdgesMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						removeSelectedEdges();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Only locks the selected nodes. It does not touch changed or the title, unlike the
			// context menu item.
			lockItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.lockSelectedNodes();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			unlockItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.unlockSelectedNodes();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			commentsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						CommentsDialog commentsDialog = new CommentsDialog(mainWindow.parentFrame, mainWindow, null);
						commentsDialog.loadAllComments();
						commentsDialog.setLocationRelativeTo(mainWindow.parentFrame);
						commentsDialog.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			exitItem.addActionListener(new ExitAction(this));
			allInteractionsItem.addActionListener(new InsertAllInteractionsAction(this));

			// local file features are not available without local file access
			if (!allowLocalFiles) {
				newItem.setEnabled(false);
				saveSpecialMenu.setEnabled(false);
				onlyVisibleItem.setEnabled(false);
				bothVisibleItem.setEnabled(false);
				saveAdvancedSettingsItem.setEnabled(false);
				saveColourSettingsItem.setEnabled(false);
				saveAsItem.setEnabled(false);
				exportItem.setEnabled(false);
				printItem.setEnabled(false);
				openStandardItem.setEnabled(false);
				openMenu.setEnabled(false);
				superimposeMenu.setEnabled(false);
				checkUpdatesItem.setEnabled(false);
				superimposeStandardItem.setEnabled(false);
				workOfflineItem.setEnabled(false);
				saveColourIndexMenu.setEnabled(false);
				saveSettingsMenu.setEnabled(false);
				copyScreenNamesItem.setEnabled(false);
				copyNodeInfoItem.setEnabled(false);
				copyEdgeInfoItem.setEnabled(false);
				copyNeighbourEdgesItem.setEnabled(false);
				changeDatabaseMenu.setEnabled(false);
			}
			// Web start disables most of the same entries but leaves Save As, Save Special, the
			// copy items and the database menu as configured above.
			if (webStart) {
				newItem.setEnabled(false);
				onlyVisibleItem.setEnabled(false);
				bothVisibleItem.setEnabled(false);
				saveAdvancedSettingsItem.setEnabled(false);
				saveColourSettingsItem.setEnabled(false);
				exportItem.setEnabled(false);
				printItem.setEnabled(false);
				openStandardItem.setEnabled(false);
				openMenu.setEnabled(false);
				superimposeMenu.setEnabled(false);
				checkUpdatesItem.setEnabled(false);
				superimposeStandardItem.setEnabled(false);
				workOfflineItem.setEnabled(false);
				saveColourIndexMenu.setEnabled(false);
				saveSettingsMenu.setEnabled(false);
			}

			saveColourIndexMenu.add(onlyVisibleItem);
			saveColourIndexMenu.add(bothVisibleItem);
			saveSettingsMenu.add(saveAdvancedSettingsItem);
			saveSettingsMenu.add(saveColourSettingsItem);
			fileMenu.add(newItem);
			fileMenu.add(openMenu);
			fileMenu.addSeparator();
			fileMenu.add(saveItem);
			fileMenu.add(saveAsItem);
			fileMenu.add(saveColourIndexMenu);
			fileMenu.add(saveSettingsMenu);
			fileMenu.addSeparator();
			fileMenu.add(printItem);
			fileMenu.addSeparator();
			fileMenu.add(superimposeMenu);
			fileMenu.add(exportItem);
			fileMenu.addSeparator();
			fileMenu.add(workOfflineItem);
			fileMenu.addSeparator();
			fileMenu.add(exitItem);
			fileMenu.addSeparator();
			layoutMenu.add(autoRelaxMenu);
			autoRelaxMenu.add(relaxItem);
			layoutMenu.add(circularMenu);
			layoutMenu.add(dualRingMenu);
			layoutMenu.add(spokesMenu);
			layoutMenu.add(globalMenu);
			circularMenu.add(oneCircleItem);
			circularMenu.add(concentricCirclesItem);
			circularMenu.addSeparator();
			circularMenu.add(concentricOptionsItem);
			dualRingMenu.add(highlyConnectedInItem);
			dualRingMenu.add(highlyConnectedOutItem);
			spokesMenu.add(defaultSpokesItem);
			spokesMenu.add(forcedSpokesItem);
			spokesMenu.addSeparator();
			spokesMenu.add(spokeOptionsItem);
			globalMenu.add(spokedDualRingItem);
			globalMenu.add(spokedDualRingOptionsItem);
			menuBar.setBorderPainted(true);
			menuBar.add(fileMenu);
			menuBar.add(editMenu);
			menuBar.add(viewMenu);
			menuBar.add(insertMenu);
			menuBar.add(formatMenu);
			menuBar.add(filtersMenu);
			menuBar.add(databaseMenu);
			menuBar.add(layoutMenu);
			menuBar.add(helpMenu);
			editMenu.add(copyScreenNamesItem);
			editMenu.add(copyNodeInfoItem);
			editMenu.add(copyEdgeInfoItem);
			editMenu.add(copyNeighbourEdgesItem);
			editMenu.addSeparator();
			editMenu.add(selectAllItem);
			editMenu.add(invertSelectionItem);
			editMenu.add(selectBaitsItem);
			editMenu.addSeparator();
			editMenu.add(cropWhiteSpaceItem);
			editMenu.add(fitToScreenItem);
			editMenu.addSeparator();
			editMenu.add(zoomInItem);
			editMenu.add(zoomOutItem);
			editMenu.addSeparator();
			editMenu.add(lockItem);
			editMenu.add(unlockItem);
			editMenu.addSeparator();
			editMenu.add(removeNodesMenuItem);
			editMenu.add(removeEdgesMenuItem);
			editMenu.addSeparator();
			editMenu.add(findItem);
			editMenu.addSeparator();
			editMenu.add(updateAnnotationItem);
			editMenu.addSeparator();
			databaseMenu.add(changeDatabaseMenu);
			viewMenu.add(colourIndexesMenu);
			colourIndexesMenu.add(experimentalSystemsItem);
			colourIndexesMenu.add(sourcesItem);
			colourIndexesMenu.add(goProcessItem);
			viewMenu.add(toolbarsMenu);
			toolbarsMenu.add(standardButtonsCheck);
			toolbarsMenu.add(statusBarCheck);
			viewMenu.addSeparator();
			viewMenu.add(lonerNodesMenu);
			lonerNodesMenu.add(showLonersButton);
			lonerNodesMenu.add(hideLonersButton);
			viewMenu.addSeparator();
			viewMenu.add(drawingMenu);
			drawingMenu.add(drawNodesBox);
			drawingMenu.add(drawEdgesBox);
			drawingMenu.add(drawLabelsBox);
			drawingMenu.add(drawArrowsBox);
			viewMenu.add(draggingMenu);
			draggingMenu.add(dragNodesBox);
			draggingMenu.add(dragEdgesBox);
			draggingMenu.add(dragLabelsBox);
			draggingMenu.add(dragAlwaysBox);
			viewMenu.addSeparator();
			viewMenu.add(statisticsItem);
			viewMenu.addSeparator();
			viewMenu.add(nodeReportItem);
			viewMenu.add(commentsItem);
			insertMenu.add(allInteractionsItem);
			insertMenu.add(onlyInteractionsWithinItem);
			insertMenu.addSeparator();
			insertMenu.add(newNodeItem);
			insertMenu.add(newInteractionItem);
			formatMenu.add(nodesFormatMenu);
			nodesFormatMenu.add(nodeColourItem);
			nodesFormatMenu.add(nodeSizeItem);
			formatMenu.add(edgesFormatMenu);
			edgesFormatMenu.add(edgeColourItem);
			edgesFormatMenu.add(edgeSizeItem);
			formatMenu.add(arrowsFormatMenu);
			arrowsFormatMenu.add(arrowColourItem);
			arrowsFormatMenu.add(arrowSizeItem);
			formatMenu.add(textFormatMenu);
			textFormatMenu.add(fontColourItem);
			textFormatMenu.add(fontItem);
			textFormatMenu.add(showLabelsItem);
			textFormatMenu.add(hideLabelsItem);
			formatMenu.add(backgroundColourItem);
			formatMenu.addSeparator();
			formatMenu.add(advancedSettingsItem);
			networkFiltersMenu.add(experimentalSystemFilterItem);
			networkFiltersMenu.add(sourceFilterItem);
			networkFiltersMenu.add(goProcessFilterItem);
			networkFiltersMenu.add(filtersOffItem);
			connectionFiltersMenu.add(minimumFilterItem);
			connectionFiltersMenu.add(iterativeMinimumFilterItem);
			connectionFiltersMenu.add(depthFilterItem);
			connectionFiltersMenu.add(connectivityOffItem);
			filtersMenu.add(networkFiltersMenu);
			filtersMenu.add(connectionFiltersMenu);
			helpMenu.add(helpManualItem);
			helpMenu.addSeparator();
			helpMenu.add(checkUpdatesItem);
			helpMenu.add(aboutItem);
			parentFrame.setJMenuBar(menuBar);

			// graphPanel, menuSet, statusBar and networkLoader are assigned only from here on. The
			// menu listeners registered above reach them through fields, so they work only once
			// this point has passed; the frame stays hidden until the end of initialize.
			printManager = new PrintManager(this);
			graphPanel = new GraphPanel(this);
			JScrollPane graphScrollPane = new JScrollPane(graphPanel);
			// An empty action map removes the scroll pane's built-in keyboard scrolling actions
			// around the graph.
			graphScrollPane.setActionMap(new ActionMap());
			mainToolBar = new JToolBar();
			mainToolBar.setFloatable(false);
			mainToolBar.setRollover(true);
			// A preferred width of 0 with a height of 28 fixes the toolbar's height.
			// BorderLayout.NORTH stretches its width to the frame.
			mainToolBar.setPreferredSize(new Dimension(0, 28));
			menuSet = new NetworkToolBar();
			menuSet.build(mainToolBar, this);
			// In web start mode the toolbar's new and open buttons match the disabled menu
			// entries.
			if (webStart) {
				menuSet.newButton.setEnabled(false);
				menuSet.openButton.setEnabled(false);
			}
			dataModel = new GeneInfoPanel(this);
			detailPanel = new FilterPanel(this);
			infoScrollPane = new JScrollPane(dataModel);
			infoScrollPane.setActionMap(new ActionMap());
			infoScrollPane.setAlignmentX(0.0F);
			detailScrollPane = new JScrollPane(detailPanel);
			detailScrollPane.setActionMap(new ActionMap());
			leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, infoScrollPane, detailScrollPane);
			mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplitPane, graphScrollPane);
			mainSplitPane.setOneTouchExpandable(true);
			leftSplitPane.setOneTouchExpandable(true);
			mainSplitPane.resetToPreferredSizes();
			// The divider is set in pixels: 205 for the left panels and 400 for the info panel's
			// height within them.
			mainSplitPane.setDividerLocation(205);
			leftSplitPane.setDividerLocation(400);
			contentPane.removeAll();
			contentPane.add(mainSplitPane, BorderLayout.CENTER);
			contentPane.add(mainToolBar, BorderLayout.NORTH);
			// statusBar is assigned inside the call, so it is null until this line.
			contentPane.add(statusBar = new StatusBar(mainWindow), BorderLayout.SOUTH);
			graphScrollPane.setVisible(true);
			contentPane.setBackground(Color.white);
			// Moves the pane built on Main into parentFrame, the frame that is shown at the end.
			parentFrame.setContentPane(contentPane);
			parentFrame.setResizable(true);

			// The order here matters. Colours are loaded before buildNetwork, nodes and edges are
			// prepared after it, and the status counts are refreshed before ready is set. Every
			// handler guarded by graphPanel.ready stays inert until the graph is complete.
			networkLoader = new InteractionNetworkLoader(this, fileName);
			bar.setValue(14);
			updateDatabaseStatus();
			networkLoader.experimentalSystems.loadColours();
			networkLoader.goProcesses.loadColours();
			networkLoader.sources.loadSourceColours();
			networkLoader.buildNetwork();
			graphPanel.prepareNodes();
			graphPanel.prepareEdges();
			statusBar.updateCounts();
			statusBar.refreshStatus();
			// initDisplay runs only after ready is true. Print, zoom and label handlers check this
			// flag and silently ignore clicks until here.
			graphPanel.ready = true;
			graphPanel.initDisplay();
			updateTitle();

			// in web start mode all visible nodes of the loaded network start selected
			if (webStart && mainWindow.networkLoader.getNodes().size() > 0) {
				mainWindow.graphPanel.clearSelection();
				mainWindow.graphPanel.clearEdgeSelection();
				Enumeration enumeration = mainWindow.networkLoader.getNodes().elements();
				while (enumeration.hasMoreElements()) {
					NetworkNode node = (NetworkNode) enumeration.nextElement();
					if (node.isVisible()) {
						if (node.isSelected()) {
							node.deselect();
							mainWindow.graphPanel.selectedNodes.remove(Integer.valueOf(node.getId()));
							mainWindow.graphPanel.unselectedNodes.add(Integer.valueOf(node.getId()));
							continue;
						}
						node.select();
						mainWindow.graphPanel.selectedNodes.add(Integer.valueOf(node.getId()));
						mainWindow.graphPanel.unselectedNodes.remove(Integer.valueOf(node.getId()));
					}
				}
				mainWindow.networkLoader.progressDialog.setVisible(false);
				mainWindow.networkLoader.progressDialog.dispose();
			}
			graphPanel.repaintGraph();
			applyStartupState();
			// The startup dialog appears only when autoScale is set and the loader is online.
			if (autoScale && mainWindow.networkLoader.online) {
				StartupDialog startupDialog = new StartupDialog(parentFrame, mainWindow);
				startupDialog.setSize(new Dimension(390, 410));
				startupDialog.prepare();
				startupDialog.setVisible(true);
			}
			// The frame is shown before the splash is removed, so there is no moment with neither
			// window visible.
			parentFrame.setVisible(true);
			splash.setVisible(false);
			splash.dispose();
			parentFrame.invalidate();
			parentFrame.repaint();
			// Added last, after the frame is shown. With DO_NOTHING_ON_CLOSE, this listener alone
			// reacts to the close button.
			parentFrame.addWindowListener(new MainWindowListener(this));
		} catch (Exception e) {
			try {
				new ErrorReporter(e, mainWindow);
			} catch (Exception e1) {}
		}
	}
}
