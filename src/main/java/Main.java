/*
 * Builds the main window of an interaction-network viewer and coordinates every part of it.
 * initialize reads the preference files, creates the dialogs, menus, tool bars and graph panel,
 * wires each menu item to a handler, then loads the starting network and shows the frame. Nearly
 * all state lives in public fields of one Main object, which the dialogs and listener classes
 * reach through mainWindow, so a field must be assigned before any handler that reads it runs.
 * Preferences are tab-separated text files under Preferences/ in the working directory: the save
 * methods write them, and the load methods read them back and fall back to fixed defaults on any
 * mismatch. setMenuState switches the controls between normal, relaxing and fully blocked states
 * around long operations, and updateTitle shows the saved or modified state and the online or
 * offline state in the frame title.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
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
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 *	The Main class represents the driver application. All inter-component
 *	coordination is performed here.
 */
public class Main extends JFrame {
/**
 * True only when main received four arguments and used the five-argument constructor. In this mode
 * only the current database can be chosen, the window icon is skipped, loadPreferences uses
 * built-in defaults instead of files, the startup database dialog is suppressed, and the new,
 * open, print, export and save-settings commands are disabled.
 */
public boolean applet2= false;
 public String baseUrl;
  /**
   * Written and read only through the static setListIndex and getListIndex helpers at the end of
   * the class.
   */
  private int counter;
  /**
   * The file chosen in openNetworkFile. It is assigned inside a Runnable on the event thread and
   * read afterwards on the calling thread, or set from outside through setSelectedFile.
   */
  private File currentFile;
  /**
   * Carries the chooser's return value out of the Runnable in openNetworkFile, since an anonymous
   * class cannot assign a local variable of the enclosing method.
   */
  private int openDialogResult;
  /**
   * The filter that was active in the open dialog. openNetworkFile compares it by identity with
   * the filter instances created in initialize to decide which loader reads the file.
   */
  private FileFilter fileFilter;
  /**
   * Reached only through the static setCurrentPath and getCurrentPath helpers.
   */
  private String currentPath;

  /**
   * Set back to false by every error path in openNetworkFile and by closeProgressDialog, so a
   * failed load does not leave it true.
   */
  public boolean isExporting = false;
  public JMenuBar menuBar;
  public JScrollPane networkScrollPane;
  public JScrollPane detailScrollPane;
  /**
   * The vertical split on the left, holding the gene information panel above the filter panel.
   */
  public javax.swing.JSplitPane leftSplitPane;
  /**
   * The horizontal split that puts the left vertical split beside the scrolled graph panel; it
   * becomes the centre of the content pane.
   */
  public JSplitPane leftSplit;
  public boolean coloursLoaded = false;
  public String category = "All";
  /**
   * The tool bar builder that fills mainToolBar. setMenuState enables and disables its buttons,
   * and the colour handlers refresh its apply buttons after a colour changes.
   */
  public NetworkToolBar menuSet;

  /**
   * Groups the Change Database radio buttons. It exists only in applet2 mode or with local files,
   * which is why syncNetworkButtons checks allowLocalFiles before reading it.
   */
  public ButtonGroup buttonGroup;
  /**
   * A second button group over the same database list, built only outside applet2 mode with local
   * files. syncNetworkButtons selects the matching button in it as well.
   */
  public ButtonGroup colourGroup;

  /**
   * One entry per database, each a Vector of six strings: display name, servlet address, database
   * name, two options, and a flag that is "TRUE" when the four-argument connect is wanted.
   */
  public Vector databaseList;
  /**
   * The six database fields below start with these defaults, are replaced by loadDatabaseSettings,
   * and fall back to the same values whenever reading or connecting fails.
   */
  public String databaseDisplayName = "Yeast GRID";
  public String serverHost = "graphhost.example";
  public String databaseName = "yeast_grid";
  public String databaseOption1 = "NONE";
  public String databaseOption2 = "NONE";
  public String databaseFlag = "FALSE";

 /**
  * True only while openNetworkFile is loading a file; it is reset to false once the layout and
  * counts have been updated.
  */
 public boolean isDirty = false;
 /**
  * Decides whether setMenuState(0) re-enables the filters-off button; resetDocument clears it
  * together with that button and the Turn off Filters item.
  */
 public boolean hasSelection = false;
 /**
  * Decides whether setMenuState(0) re-enables the connectivity-off button; resetDocument clears
  * it.
  */
 public boolean colourModified = false;
 public boolean antialias = true;
 /**
  * Controls whether the database settings dialog appears at startup when online. It is saved as
  * ShowInitialDatabaseMessage by saveWarnings and forced to false in applet2 mode.
  */
 public boolean autoScale = true;
  /**
   * The menu field names do not follow the labels they get in initialize: fileMenu is Format,
   * editMenu is File, editMenu2 is Edit, helpMenu is View, analysisMenu2 is Insert, analysisMenu
   * is Layout, helpMenu2 is Help and dataMenu2 is Spokes.
   */
  public JMenu fileMenu;
  public JMenu editMenu;
  public JMenu editMenu2;
  public JMenu helpMenu;
  public JMenu analysisMenu2;
  public JMenu filtersMenu;
  public JMenu analysisMenu;
  public JMenu databaseMenu;
  public JMenu helpMenu2;
  public JMenu circularMenu;
  public JMenu dualRingMenu;
  public JMenu dataMenu2;
  public JMenu colourMenu;
 public String zoomLevel = "100%";

 /**
  * Experimental-system colours. The keys are upper-case names and the values are decimal RGB
  * integers kept as strings, loaded from userDefinedExperimentalColours.txt and fed to the
  * experiment registry on reset.
  */
 public Hashtable colourMap;
 /**
  * Source colours keyed by upper-case name with decimal RGB strings as values, loaded from
  * defaultSourceColours.txt and fed to the owner registry on reset.
  */
 public Hashtable annotationCache;
  /**
   * Go Process colours from defaultGoProcessColours.txt. Unlike the other two tables, the keys are
   * stored exactly as read, without upper-casing.
   */
  public Hashtable goColors;
  public Hashtable edgeColours;
  public Hashtable aliasMap;
  public Hashtable colorMap;

  /**
   * The information panel in the upper left. Calling showGene and showEdge with empty arguments is
   * how the code clears it after a selection or deletion.
   */
  public GeneInfoPanel dataModel;
  /**
   * Replaced with an empty Vector by resetSelectedGenes.
   */
  public Vector history;


/**
 * The three Colour Indexes dialogs under View: layoutDialog opens from Go Process,
 * colourIndexDialog from Experimental Systems and renderer from Sources. Each rebuilds its content
 * before it is shown.
 */
public ColourIndexFrame4  layoutDialog;

public ColourIndexFrame   colourIndexDialog;
public ColourIndexFrame2  renderer;
/**
 * The Network Statistics dialog; it is refreshed each time before it is shown.
 */
public StatisticsDialog   colourMapper;
/**
 * The filter dialogs for experimental system, source and Go Process. The Filters menu and the
 * filter panel open each one centred on parentFrame after calling refresh.
 */
public SystemFilterFrame  experimentalSystemDialog;
public FilterSourceFrame  edgeFilter;
public GoProcessFilterFrame    annotationPanel;
public AddInteractionFrame interactionDialog;
/**
 * Shared by the Minimum, Iterative Minimum and Depth items, which set filter types 1, 2 and 3.
 * Turn off Connectivity sets the type back to 0.
 */
public FilterDialog  connectionFilterDialog;
/**
 * The status bar placed along the bottom of the content pane. It stays null until close to the end
 * of initialize, and several handlers and setMenuState dereference it.
 */
public GraphToolBar  exportDialog;
public NodeReportDialog    importDialog;
/**
 * The right-click menu. Its lock and unlock handlers hide it after acting, and deleteSelectedNodes
 * hides it as its last step.
 */
public JPopupMenu    contextMenu;
/**
 * The relaxation thread while auto relax runs; it is set to null when the user stops it.
 */
public RelaxThread   preferences;
/** A task started once when the program exits (Exit and the window close), then cleared. */
public BackgroundTask activeTask;
/**
 * The Start Relax item under Layout. Its text doubles as the state: "Start Relax" means idle and
 * "Stop Relax" means a thread is running.
 */
public JMenuItem saveItem;
/**
 * The Standard Buttons check box under View > Toolbars, which shows or hides mainToolBar.
 */
public JCheckBox gridCheck;
/**
 * The Status Bar check box, which shows or hides exportDialog.
 */
public JCheckBox labelCheck;
/**
 * Empty until a file name is known. While it is empty, updateTitle shows the untitled text and
 * isUnsaved returns true.
 */
public String databaseStatusText = new String();
/**
 * Set by edits and by markModified. It adds "(modified)" to the title and makes isUnsaved return
 * true.
 */
public boolean changed = false;

  /**
   * Holds the Turn off Connectivity item; its handler disables it after restoring the view.
   */
  public JMenuItem openItem;
  /**
   * closeItem holds the Source filter item and goProcessFilterItem the Go Process filter item;
   * this field holds the Experimental System one.
   */
  public JMenuItem experimentalSystemFilterItem;
  public JMenuItem closeItem;
  public JMenuItem goProcessFilterItem;
  /**
   * Holds Turn off Filters, not Exit; the Exit item is a local variable of the same name inside
   * initialize.
   */
  public JMenuItem exitItem;
  /**
   * copyItem and undoItem are the pop-up menu's Lock Nodes and Unlock Nodes items.
   */
  public JMenuItem copyItem;
  public JMenuItem insertAllSelectedItem;
  public JMenuItem deleteItem;
  public JMenuItem removeNodesItem;
  public JMenuItem undoItem;
  /**
   * Declared as a JMenuItem but given a JMenu, so radio buttons can be added to it as a submenu.
   */
  public JMenuItem changeDatabaseMenu;
  public JMenuItem allInteractionsItem;
  public JMenuItem onlyInteractionsWithinItem;
  public JMenuItem updateAnnotationItem;
  /**
   * Holds the Insert > New Node item.
   */
  public JMenuItem fitItem;
  /**
   * Holds the File > Work Offline toggle; the Help > About item is a separate local variable.
   */
  public JMenuItem aboutItem;

  /**
   * Used to print, to read gene lists, interaction files and the native network format, and it is
   * handed this window on construction.
   */
  public OspreyFileLoader    fileSaver;

  public JMenuItem  oneCircleItem;
  public JMenuItem           highlyConnectedInItem;
  /**
   * Holds the Highly Connected Out layout item.
   */
  public JMenuItem            exportPngItem;
  public JMenuItem            concentricCirclesItem;
  public JMenuItem           defaultSpokesItem;
  /**
   * Holds the Spoked Dual Ring layout item, and databaseSettingsItem holds Spoked Dual Ring
   * Options.
   */
  public JMenuItem           legendItem;
  public JMenuItem            concentricOptionsItem;
  public JMenuItem databaseSettingsItem;
  public JMenuItem nodeItem;
  public JMenuItem            forcedSpokesItem;
  /**
   * Holds Fit To Screen.
   */
  public JMenuItem          filterItem;
  public JMenuItem           cropWhiteSpaceItem;
  public JMenuItem layoutItem;
  public JMenu dataMenu;
  public JMenu displayMenu;
  public JMenuItem           downloadDatasetsItem;
  public FilterPanel detailPanel;
  public JMenuItem oneCircleLayoutItem;
  public JMenuItem concentricCirclesLayoutItem;
  /**
   * clearItem, connectItem and reloadItem are pop-up layout items: Create Default Spokes, Create
   * Forced Spokes and Spoked Dual Ring Layout.
   */
  public JMenuItem clearItem;
  public JMenuItem reloadItem;
  public JMenuItem connectItem;
  /**
   * Holds the pop-up's Insert Only Interactions within Selected item.
   */
  public JMenuItem coloursItem;
  public JToolBar mainToolBar;
  public JFrame parentFrame;
  /**
   * The drawing surface. Its ready flag stays false until the first network is fully prepared, and
   * most handlers check it before acting.
   */
  public GraphPanel graphPanel;
  /**
   * Holds the node and edge tables, the colour registries, the database connection, the progress
   * dialog and the online flag; it is created in initialize from the starting file name.
   */
  public InteractionNetworkLoader colourManager;
  /**
   * highlightColor is the default node colour: it is saved under defaultNodeColour and set by
   * Format > Nodes > Colour. defaultColour is saved under nodeHighlightColour.
   */
  public Color backgroundColour;
  public Color highlightColor;
  public Color edgeColour;
  public Color defaultFontColour;
  public Color edgeHighlightColour;
  public Color defaultColour;
  public Color arrowColour;
  /**
   * Accepted range from the preference file is 1 to 10; the fallback is 4.
   */
  public int defaultArrowSize;
  public int edgeWidth2;
  /**
   * Accepted range from the preference file is 5 to 99; the fallback is 15.
   */
  public int defaultNodeSize;
  public int gridSpacing;
   public String defaultFontName;
  /**
   * Stored as a string of an integer from 6 to 40; the fallback is "12".
   */
  public String defaultFontSize;
  public int canvasWidth;
  /**
   * Accepted range from the preference file is 0 to 3; the fallback is 0.
   */
  public int defaultFontStyle;
  /**
   * Layout parameters read by the concentric, dual ring and spoke layouts through the getters
   * below. loadPreferences fills them from indices 25 to 35 of the preference file.
   */
  private int numConcentricCircles;
  private int smallCircleSize;
  private int percentOfNodesInSmallCircle;
  private int innerHubMin;
  private int outerHubMin;
  private int nodeMin;
  private int smallCircleSizeCC;
  private int nodeMinAdd;
  private int smallCircleSizeAdd;
  /**
   * One of "None", "Small", "Medium" or "Large"; any other stored value becomes "Medium".
   */
  private String gapSize;
  private boolean clustering = false;

  /**
   * The current category order, normally 30 names from allCategories. It is written as goOrder0 to
   * goOrder29 and replaced only by a 30-entry Vector in setSelectedItems.
   */
  public Vector  dataRows;


  /**
   * The 30 valid category names, used to check the stored order. initialize fills it before
   * calling loadPreferences, which depends on it.
   */
  public Vector allCategories;
  /**
   * A copy of the category order as loaded. copySourceItems rebuilds dataRows from it.
   */
  public Vector categoryFlags;
  /**
   * Scratch state for building the dataset submenus, reused across folders and across both the
   * Open and Superimpose passes.
   */
  private Vector datasetFiles = new Vector();
  private int datasetIndex = 0;
  /**
   * Accepted range from the preference file is 0.1 to 9.9; the fallback is 2.
   */
  public double defaultEdgeSize;
  public double offsetFactor;

  /**
   * The Show choice under View > Loner Nodes; hideLonersButton is the Hide choice.
   */
  public JRadioButton linearRadio;
  public JRadioButton     hideLonersButton ;
  private ButtonGroup     lonersGroup;
  /**
   * Each flag is mirrored by three check boxes: one under View, one on the status bar and one in
   * the advanced settings frame. Each handler sets all three together.
   */
  public boolean drawNodes, drawEdges, drawLabels;
  public boolean dragNodes, dragEdges, dragLabels;
  public boolean dragAlways, drawArrows;
  /**
   * Together these pick which colour table the colour savers write. isAutoScroll takes precedence;
   * otherwise isShowGrid selects the second table, and the third is used when both are false.
   */
  public boolean isAutoScroll = false;
  public boolean isShowGrid = true;
  public boolean isShowLegend = false;
  public boolean colourByOspreyFile = true;
  public JCheckBox drawNodesBox, drawEdgesBox, drawLabelsBox, drawArrowsBox;
  public JCheckBox dragNodesBox, dragEdgesBox;
public JCheckBox directedCheck;
  public JCheckBox dragAlwaysBox;
  /**
   * Despite the names, these hold the frame width and height: initialize sets 950 and 750 and
   * sizes parentFrame from them, and getWidth and getHeight return them.
   */
  private double minValue;
  private double maxValue;
  private int minRank;
  private int maxRank;
  /**
   * Kept between 0 and 2 by loadPreferences and used as the selected index of the status bar's
   * edge colour box. A value of 1 enables the experimental-system filter button and 2 the source
   * filter button.
   */
  public int colorEdgesBy;
  /**
   * Selects index 1 of the node colour box when true and index 0 otherwise, and enables the Go
   * Process filter button.
   */
  public boolean colorByFunction;
  /**
   * All of these choosers stay null unless allowLocalFiles is true.
   */
  public JFileChooser openChooser;
  public JFileChooser saveChooser;
  public JFileChooser exportChooser;
  public JFileChooser imageFilterChooser;
  public JFileChooser imageChooser;
  public JFileChooser dataChooser;
  /**
   * The field names do not match the types: nodeRenderer holds the gene list filter,
   * csvFilterInstance the network filter, defaultFilter the native network filter, and
   * graphBuilder, colourScheme and gifFilterInstance the image filters.
   */
  public JpegFileFilter gifFilterInstance;
  public PngFileFilter graphBuilder;
  public OspreyFileFilter defaultFilter;
  public SvgFileFilter colourScheme;
  public GeneListFileFilter  nodeRenderer;
  public NetworkFileFilter   csvFilterInstance;
  public MatrixFileFilter    labelRenderer;
  public boolean useProxy = false;
  /**
   * The proxy host. It is written as proxyURL, and a stored "NONE" reads back as an empty string.
   */
  public String annotationHost = "";
  public String proxyPort = "";
  public String proxyUser = "";
  public String proxyPassword = "";
  public String nodeColourLabel = "Node Colour";
  /**
   * Decrypts the stored proxy password in loadProxySettings and encrypts it again in
   * saveProxySettings. It must be built before loadPreferences runs.
   */
  public PasswordCipher colourIndex;
  /**
   * The advanced settings frame. Its tabs are chosen by index from the Layout options items, and
   * its check boxes and connected-database label are kept in step by this class.
   */
  public AdvancedSettingsFrame clusterEngine;
  /**
   * Set to true by both argument-taking constructors. When false, the file choosers, local icons,
   * dataset menus and preference files are replaced by remote sources or disabled.
   */
  public boolean allowLocalFiles;
   /**
    * Points back to this object. Handlers and helper classes use it to reach shared state, and
    * initialize expects it to be set beforehand.
    */
   public Main  mainWindow;
   /**
    * Used only by the help handler when neither local files nor applet2 mode apply, to ask the
    * applet context to show the online manual.
    */
   public JApplet    applet;
   public String appletParam;

/**
 * While true, Insert > New Node does nothing.
 */
public  boolean isDebug = false;
/**
 * Set to true when auto relax starts and to false when it stops.
 */
public boolean isVerbose = false;
public String scalePercent = new String("100");
public String infoText;
public OptionsDialog optionsDialog;
/** The upper-case operating system name. */
public String osName;
/** Maps resource file names. */
public ResourceNames resourceNames;
  /**
   * Copy items under Edit. They start disabled and are switched by setCutEnabled, setCopyEnabled,
   * setPasteEnabled and setDeleteEnabled, which always keep them off without local files.
   */
  private JMenuItem copyScreenNamesItem;
  private JMenuItem copyNodeInfoItem;
  private JMenuItem copyEdgeInfoItem;
  private JMenuItem copyNeighbourEdgesItem;

    /**
     * Four arguments are read as base URL, database host, database name and starting file, and
     * start applet2 mode. Any other count opens a local session with an empty file name.
     */
    public static void  main (String[] args)
    {
        if (args.length == 4)
        {
            new Main (args[0], args[1], args[2], args[3], true);
        }
        else
        {
            new Main ("");
        }
    }


/**
 * Leaves every field unset. A caller must set mainWindow, applet2, allowLocalFiles and, where
 * used, applet before calling initialize.
 */
public    Main() {
    }
    /**
     * Turns on local file access, points mainWindow at this object and builds everything, loading
     * the network named by param.
     */
    public   Main(String param) {
         allowLocalFiles = true;
         mainWindow = this;

        initialize(param);
    }

      /**
       * The first argument also becomes databaseDisplayName. In applet2 mode only the radio button
       * whose label equals it is enabled, so it must match one of the list's display names for any
       * database button to be selectable.
       */
      public Main(String url, String host, String database, String param, boolean applet)  {
          applet2 = applet;
          baseUrl = url;
          databaseDisplayName = url;
          serverHost = host;
          databaseName = database;
          databaseOption1 = "NONE";
          databaseOption2 = "NONE";
          databaseFlag = "FALSE";
          allowLocalFiles = true;
          mainWindow = this;

          initialize(param);
      }



	/**
	 * Builds the window, every dialog and menu, and then loads the network named by fileName. Set
	 * mainWindow, applet2 and allowLocalFiles before calling, and applet too when neither mode
	 * applies. The icon lookups read mainWindow.resourceNames, which this method assigns only on
	 * this instance, so mainWindow normally refers to this object. An exception that escapes any
	 * step skips the rest of the setup and is handed to ErrorReporter by the outer catch.
	 */
	public void initialize(String fileName) {

		// Because parentFrame is made visible only near the end, a failure anywhere in this block
		// leaves the main window hidden and the splash on screen.
		try {
			// A look-and-feel failure is only reported; the rest of setup continues with the
			// default look.
			try {
				// Set the System Look and Feel:
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				new ErrorReporter(e, mainWindow);
			}

			// These layout numbers are zeroed first and then replaced by loadPreferences, either
			// from the file or from its defaults.
			numConcentricCircles = 0;
			smallCircleSize = 0;
			percentOfNodesInSmallCircle = 0;
			innerHubMin = 0;
			outerHubMin = 0;
			nodeMin = 0;
			smallCircleSizeCC = 0;
			nodeMinAdd = 0;
			smallCircleSizeAdd = 0;

			gapSize = "Medium";
			clustering = false;

			// These 30 names are the only values loadPreferences accepts in the stored category
			// order, so this list must be filled before that call.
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

			// dataRows starts as a copy of the full list in the same order; categoryFlags starts
			// empty, and loadPreferences fills both again.
			dataRows = new Vector(allCategories.size());

			categoryFlags = new Vector(allCategories.size());

			for (int i = 0; i < allCategories.size(); i++) {
				dataRows.add(allCategories.get(i));
			}

			// These become the frame size of 950 by 750 when parentFrame is sized later in this
			// method.
			minValue = 950;
			maxValue = 750;

			// The icon lookups below go through mainWindow.resourceNames, so it is created before
			// the first icon is requested.
			resourceNames = new ResourceNames();

			// main window
			parentFrame = new JFrame("Osprey");
			// With local files the icon comes from the class path under /System/; otherwise it is
			// fetched from a fixed remote address. applet2 mode skips the icon, and a failure here
			// is reported without stopping setup.
			try {
				if (!applet2) {
					parentFrame.setIconImage(allowLocalFiles ?
							new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("smallOsprey3.jpg"))).getImage()
							: Toolkit.getDefaultToolkit().getImage(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));
				}
			} catch (Exception e) {
				new ErrorReporter(e, mainWindow);
			}
			// Closing the window does nothing by itself; the WindowCloseListener added at the end
			// of this method handles the close.
			parentFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

			// splash screen showing the loading progress
			AboutDialog splash = new AboutDialog(this);

			// The bar runs from 0 to 14 and is stepped as each group of dialogs is built. Values
			// above the maximum, such as the 15 set after the pop-up menu, are clamped by the
			// range model, so the bar simply shows full.
			JProgressBar bar = new JProgressBar(0, 14);
			JLabel label = new JLabel(" Loading class files...");
			splash.getContentPane().add(BorderLayout.CENTER, label);
			splash.getContentPane().add(BorderLayout.SOUTH, bar);
			Dimension screenSize = splash.getToolkit().getScreenSize();

			// The splash is centred. For a 1280 by 1024 screen outside applet2 mode it is 420 by
			// 350 at ((1280-420)/2, (1024-350)/2) = (430, 337).
			if (applet2) {
				splash.setSize(new Dimension(420, 520));
				splash.setLocation((screenSize.width - 420) / 2,
						(screenSize.height - 520) / 2);
			} else {
				splash.setSize(new Dimension(420, 350));
				splash.setLocation((screenSize.width - 420) / 2,
						(screenSize.height - 350) / 2);
			}
			splash.setVisible(true);

			// The frame is centred for a 900 by 800 area unless either margin would be under 30
			// pixels. On a 1280 by 1024 screen it goes to (190, 112); on 1024 by 768 the vertical
			// margin is (768-800)/2 = -16, so it falls back to (30, 30).
			if (((screenSize.width - 900) / 2) < 30 || ((screenSize.height - 800) / 2) < 30) {
				parentFrame.setLocation(30, 30);
			} else {
				parentFrame.setLocation((screenSize.width - 900) / 2, (screenSize.height - 800) / 2);
			}

			// These maps are created empty before loadPreferences, which fills the colour tables
			// it loads itself.
			colorMap = new Hashtable();
			edgeColours = new Hashtable();
			aliasMap = new Hashtable();

			// loadProxySettings, reached through loadPreferences, decrypts the proxy password with
			// this object, so it is created before that call.
			colourIndex = new PasswordCipher(nodeColourLabel);

			// Sets the colours, sizes, draw and drag flags, layout numbers, category order and
			// database fields. The check boxes built later copy their initial state from these
			// flags.
			loadPreferences();

			// Trimmed and upper-cased, so the startsWith("WINDOWS"), "LINUX" and "MAC" tests later
			// match whatever case the platform reports.
			osName = System.getProperty("os.name");
			osName = osName.trim();
			osName = osName.toUpperCase();

			// Without local files none of the choosers or filters exist, and the menu items that
			// would use them are disabled further down.
			if (allowLocalFiles) {
				openChooser = new JFileChooser();
				dataChooser = new JFileChooser();
				defaultFilter = new OspreyFileFilter();
				nodeRenderer = new GeneListFileFilter();
				csvFilterInstance = new NetworkFileFilter();

				// The open choosers offer only the three network filters. openNetworkFile picks
				// its loader by comparing the selected filter with these same instances, so they
				// must not be replaced by new ones.
				dataChooser.setAcceptAllFileFilterUsed(false);
				dataChooser.addChoosableFileFilter(nodeRenderer);
				dataChooser.addChoosableFileFilter(csvFilterInstance);
				dataChooser.addChoosableFileFilter(defaultFilter);

				bar.setValue(1);
				label.setText(" Loading file I/O dialogs...");

				openChooser.setAcceptAllFileFilterUsed(false);
				openChooser.addChoosableFileFilter(nodeRenderer);
				openChooser.addChoosableFileFilter(csvFilterInstance);
				openChooser.addChoosableFileFilter(defaultFilter);

				bar.setValue(2);
				label.setText(" Loading image filters...");

				// The save, export and image choosers. exportChooser adds the matrix filter ahead
				// of the three image filters.
				saveChooser = new JFileChooser();
				exportChooser = new JFileChooser();
				imageFilterChooser = new JFileChooser();
				gifFilterInstance = new JpegFileFilter();
				graphBuilder = new PngFileFilter();
				colourScheme = new SvgFileFilter();
				labelRenderer = new MatrixFileFilter();
				bar.setValue(3);

				imageFilterChooser.setAcceptAllFileFilterUsed(false);
				imageFilterChooser.addChoosableFileFilter(gifFilterInstance);
				imageFilterChooser.addChoosableFileFilter(graphBuilder);
				imageFilterChooser.addChoosableFileFilter(colourScheme);

				exportChooser.setAcceptAllFileFilterUsed(false);
				exportChooser.addChoosableFileFilter(labelRenderer);
				exportChooser.addChoosableFileFilter(gifFilterInstance);
				exportChooser.addChoosableFileFilter(graphBuilder);
				exportChooser.addChoosableFileFilter(colourScheme);

				imageChooser = new JFileChooser();
				OspreyFileFilter ospreyFilter = new OspreyFileFilter();
				imageChooser.setAcceptAllFileFilterUsed(false);
				imageChooser.addChoosableFileFilter(ospreyFilter);

				bar.setValue(4);
				label.setText(" Loading network filters...");
			}

			// Each dialog is given parentFrame as owner and this window for callbacks; sizes are
			// fixed here, and several are rebuilt before each showing.
			importDialog = new NodeReportDialog(mainWindow.parentFrame, mainWindow);

			layoutDialog = new ColourIndexFrame4(parentFrame, mainWindow);
			layoutDialog.setSize(new Dimension(300, 300));

			bar.setValue(5);
			renderer = new ColourIndexFrame2(parentFrame, mainWindow);
			renderer.setSize(new Dimension(300, 300));

			bar.setValue(6);
			// connection filter dialog
			connectionFilterDialog = new FilterDialog(parentFrame, mainWindow);
			connectionFilterDialog.setSize(new Dimension(200, 200));

			bar.setValue(7);
			colourMapper = new StatisticsDialog(parentFrame, mainWindow);
			colourMapper.setSize(new Dimension(150, 275));

			bar.setValue(8);
			label.setText(" Finalize Osprey Initialization...");
			// add interaction dialog
			interactionDialog = new AddInteractionFrame(parentFrame, mainWindow);
			interactionDialog.setSize(new Dimension(450, 250));

			bar.setValue(9);
			colourIndexDialog = new ColourIndexFrame(parentFrame, mainWindow);
			colourIndexDialog.setSize(new Dimension(300, 300));

			bar.setValue(10);
			// The advanced settings frame must exist before the check box and database handlers
			// run, since they write to its controls and its connected-database label.
			clusterEngine = new AdvancedSettingsFrame(parentFrame, mainWindow);
			clusterEngine.setSize(new Dimension(650, 420));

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

			// This frame's own content pane is filled here and later handed to parentFrame, which
			// is the window actually shown.
			Container contentPane = this.getContentPane();
			// Sizes the visible frame from minValue and maxValue, giving 950 by 750.
			parentFrame.setSize((int) minValue, (int) maxValue);

			// build the pop-up menu (right click menu)
			contextMenu = new JPopupMenu();
			copyItem = new JMenuItem("Lock Nodes");
			undoItem = new JMenuItem("Unlock Nodes");
			insertAllSelectedItem = new JMenuItem("Insert All Interactions for Selected");
			coloursItem = new JMenuItem("Insert Only Interactions within Selected");
			deleteItem = new JMenuItem("Remove Edges");
			removeNodesItem = new JMenuItem("Remove Nodes");

			oneCircleLayoutItem = new JMenuItem("One Circle Layout");
			// These layout items get listener objects from separate classes, each constructed with
			// this window so it can reach the shared fields.
			oneCircleLayoutItem.addActionListener(new CommandListener39(this));

			concentricCirclesLayoutItem = new JMenuItem("Concentric Circles Layout");
			concentricCirclesLayoutItem.addActionListener(new CommandListener69(this));

			clearItem = new JMenuItem("Create Default Spokes");
			clearItem.addActionListener(new CommandListener81(this));

			connectItem = new JMenuItem("Create Forced Spokes");
			connectItem.addActionListener(new CommandListener30(this));

			reloadItem = new JMenuItem("Spoked Dual Ring Layout");
			reloadItem.addActionListener(new CanvasWindow(this));

			contextMenu.add(insertAllSelectedItem);
			contextMenu.add(coloursItem);
			contextMenu.addSeparator();
			contextMenu.add(oneCircleLayoutItem);
			contextMenu.add(concentricCirclesLayoutItem);
			contextMenu.addSeparator();
			contextMenu.add(clearItem);
			contextMenu.add(connectItem);
			contextMenu.addSeparator();
			contextMenu.add(reloadItem);
			contextMenu.addSeparator();
			contextMenu.add(copyItem);
			contextMenu.add(undoItem);
			contextMenu.addSeparator();

			contextMenu.add(removeNodesItem);
			contextMenu.add(deleteItem);
			bar.setValue(15);

			// Pop-up Remove Nodes and Remove Edges call the same methods as the Edit menu items.
			// Errors go to ErrorReporter, and a failure while reporting is swallowed.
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

			deleteItem.addActionListener(new ActionListener() {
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

			// The pop-up lock and unlock handlers mark the document changed and refresh the title,
			// which the Edit menu's lock and unlock items do not do.
			copyItem.addActionListener(new ActionListener() {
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

			undoItem.addActionListener(new ActionListener() {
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

			coloursItem.addActionListener(new GraphWindowHost(this));

			insertAllSelectedItem.addActionListener(new CommandListener40(this));

			// Menus are built first and added to the bar in a fixed order near the end of this
			// method.
			menuBar = new JMenuBar();

			// File Menu
			editMenu = new JMenu("File");

			JMenu saveSpecialMenu = new JMenu("Save Special");
			JMenuItem exportItem = new JMenuItem("Export");

			// Each icon comes from the class path when local files are allowed and from a remote
			// URL otherwise. Constructing that URL can throw, which would end setup at the outer
			// catch.
			JMenuItem newItem = new JMenuItem("New", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("new.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("new.gif"))));
			newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));

			// dataMenu is the Open submenu: a Standard entry, a download entry and one submenu per
			// folder found under Datasets/.
			dataMenu = new JMenu("Open");

			JMenuItem openStandardItem = new JMenuItem("Standard", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif"))));
			dataMenu.add(openStandardItem);
			openStandardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));

			downloadDatasetsItem = new JMenuItem("Download New Datasets");
			dataMenu.add(downloadDatasetsItem);

			// one sub-menu per folder in Datasets/, listing its .osp files
			if (allowLocalFiles) {
				// Datasets/ is resolved against the working directory. list returns null when the
				// folder is missing, so the null check skips the dataset submenus entirely.
				String[] folderNames = new File("Datasets/").list();

				Vector folders = new Vector();
				if (folderNames != null && folderNames.length > 0) {
					folders.addAll(Arrays.asList(folderNames));

					for (int i = 0; i < folders.size(); i++) {
						// Only directories become submenus; plain files at the top level of
						// Datasets/ are ignored.
						if (new File("Datasets/" + (String) folders.get(i)).isDirectory()) {
							JMenu datasetMenu = new JMenu((String) folders.get(i));
							dataMenu.add(datasetMenu);

							String[] fileNames = new File("Datasets/" + (String) folders.get(i)).list();

							if (fileNames != null && fileNames.length > 0) {
								// The folder's entries replace datasetFiles only when the folder
								// is not empty; an empty folder instead has its submenu disabled.
								datasetFiles = new Vector();
								datasetFiles.addAll(Arrays.asList(fileNames));
							} else {
								datasetMenu.setEnabled(false);
							}

							int ospFileCount = 0;
							for (datasetIndex = 0; datasetIndex < datasetFiles.size(); datasetIndex++) {
								// Only names ending in .OSP, in any case, become items. The action
								// command is folder, slash, file, for example "Sample/net.osp",
								// and CommandListener62 opens it.
								if (((String) datasetFiles.get(datasetIndex)).toUpperCase().endsWith(".OSP")) {
									ospFileCount++;

									JMenuItem datasetItem = new JMenuItem((String) datasetFiles.get(datasetIndex));
									datasetItem.setActionCommand((String) folders.get(i)
											+ "/" + (String) datasetFiles.get(datasetIndex));
									datasetMenu.add(datasetItem);
									datasetItem.addActionListener(new CommandListener62(this));
								}
							}
						}
					}
				}
			}

			// Several items below are locals with the same names as fields; the field of the same
			// name holds a different item.
			JMenuItem saveAsItem = new JMenuItem("Save As");

			JMenu saveColourIndexMenu = new JMenu("Save Colour Index");

			JMenu saveSettingsMenu = new JMenu("Save Settings");

			// This local Save item shadows the field saveItem, which is assigned the Start Relax
			// item later.
			JMenuItem saveItem = new JMenuItem("Save", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("save.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("save.gif"))));
			saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));

			JMenuItem printItem = new JMenuItem("Print", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("printer.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("printer.gif"))));
			printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));

			// onlyVisibleItem and bothVisibleItem form the Save Colour Index submenu.
			JMenuItem onlyVisibleItem = new JMenuItem("Only Visible");

			JMenuItem superimposeStandardItem = new JMenuItem("Standard", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("open.gif"))));
			superimposeStandardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));

			// displayMenu is the Superimpose submenu, filled below with the same dataset folders.
			displayMenu = new JMenu("Superimpose");
			displayMenu.add(superimposeStandardItem);

			if (allowLocalFiles) {
				// The folder is listed a second time for the Superimpose menu. Items here get a
				// CommandListener99 listener (superimpose) instead of CommandListener62 (open).
				String[] folderNames = new File("Datasets/").list();

				Vector folders = new Vector();

				if (folderNames != null && folderNames.length > 0) {
					folders.addAll(Arrays.asList(folderNames));

					for (int i = 0; i < folders.size(); i++) {
						if (new File("Datasets/" + (String) folders.get(i)).isDirectory()) {
							JMenu datasetMenu = new JMenu((String) folders.get(i));
							displayMenu.add(datasetMenu);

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
									datasetItem.addActionListener(new CommandListener99(this));
								}
							}
						}
					}
				}
			}
			// Colour index items; see the listener classes attached to them further down.
			JMenuItem bothVisibleItem = new JMenuItem("Both Visible and Invisible");

			JMenuItem saveAdvancedSettingsItem = new JMenuItem("Advanced Settings");

			JMenuItem saveColourSettingsItem = new JMenuItem("Colour Settings");

			// The online/offline toggle stored in the field aboutItem. The Help menu's About item
			// is a separate local variable declared later.
			aboutItem = new JMenuItem("Work Offline");

			// A local Exit item. The field exitItem is assigned the Turn off Filters item later.
			JMenuItem exitItem = new JMenuItem("Exit Osprey");

			// Edit Menu
			editMenu2 = new JMenu("Edit");
			copyScreenNamesItem = new JMenuItem("Copy Screen Names");
			copyNodeInfoItem = new JMenuItem("Copy Node Info");
			// The four copy items start disabled; selection changes enable them through the
			// set...Enabled methods.
			copyScreenNamesItem.setEnabled(false);
			copyNodeInfoItem.setEnabled(false);
			copyEdgeInfoItem = new JMenuItem("Copy Edge Info");
			copyEdgeInfoItem.setEnabled(false);
			copyNeighbourEdgesItem = new JMenuItem("Copy Neighboring Edges Info of selected Nodes");
			copyNeighbourEdgesItem.setEnabled(false);

			JMenuItem selectAllItem = new JMenuItem("Select All");
			// Select All is bound to Ctrl+Z.
			selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
			JMenuItem invertSelectionItem = new JMenuItem("Invert Selected Nodes");
			JMenuItem selectBaitsItem = new JMenuItem("Select All Baits");
			updateAnnotationItem = new JMenuItem("Update Node Annotation");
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
			// A JMenu used as the Change Database submenu; the radio buttons built below go into
			// it.
			changeDatabaseMenu = new JMenu("Change Database");

			// In applet2 mode the list is fixed in code, and only the button matching
			// databaseDisplayName is enabled, so users cannot switch databases.
			if (applet2) {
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
				// The action command is the list index as a string; the handler parses it back to
				// find the entry, so list order and button order must stay the same.
				for (int i = 0; i < databaseList.size(); i++) {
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
					databaseButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							try {
								// Copies all six fields of the chosen entry into the current
								// database fields before connecting, so the error message below
								// shows what was attempted.
								Vector database = (Vector) databaseList.get(Integer.parseInt(event.getActionCommand()));
								databaseDisplayName = (String) database.get(0);
								serverHost = (String) database.get(1);
								databaseName = (String) database.get(2);
								databaseOption1 = (String) database.get(3);
								databaseOption2 = (String) database.get(4);
								databaseFlag = (String) database.get(5);
								// A first option equal to this literal clears both options, so
								// they are sent as "NONE".
								if (databaseOption1.equals("na_GRID")) {
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
								}
								// A flag of "TRUE" selects the four-argument connect, which passes
								// both options; any other flag uses the two-argument form.
								if (databaseFlag.equals("TRUE")) {
									colourManager.database.connect(serverHost, databaseName, databaseOption1, databaseOption2);
								} else {
									colourManager.database.connect(serverHost, databaseName);
								}
								// After a successful switch every node is disabled, so no node on
								// screen is treated as current for the new database.
								Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									((PieSlice) enumeration.nextElement()).setEnabled(false);
								}
								updateTitle();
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
									colourManager.database.connect(serverHost, databaseName, databaseOption1, databaseOption2);
									Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
									while (enumeration.hasMoreElements()) {
										((PieSlice) enumeration.nextElement()).setEnabled(false);
									}
									updateTitle();
									syncNetworkButtons();
									new ErrorReporter(e, mainWindow);
								} catch (Exception e1) {}
							}
						}
					});
				}
			} else if (allowLocalFiles) {
				// With local files and outside applet2 mode every database button is enabled, and
				// a successful switch also calls syncNetworkButtons so both button groups and the
				// settings label agree.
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
				for (int i = 0; i < databaseList.size(); i++) {
					Vector database = (Vector) databaseList.get(i);
					JRadioButton databaseButton = new JRadioButton((String) database.get(0));
					buttonGroup.add(databaseButton);
					databaseButton.setActionCommand(Integer.toString(i));
					changeDatabaseMenu.add(databaseButton);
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
								if (databaseOption1.equals("na_GRID")) {
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
								}
								if (databaseFlag.equals("TRUE")) {
									colourManager.database.connect(serverHost, databaseName, databaseOption1, databaseOption2);
								} else {
									colourManager.database.connect(serverHost, databaseName);
								}
								Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									((PieSlice) enumeration.nextElement()).setEnabled(false);
								}
								updateTitle();
								syncNetworkButtons();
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
									colourManager.database.connect(serverHost, databaseName, databaseOption1, databaseOption2);
									Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
									while (enumeration.hasMoreElements()) {
										((PieSlice) enumeration.nextElement()).setEnabled(false);
									}
									updateTitle();
									syncNetworkButtons();
									new ErrorReporter(e, mainWindow);
								} catch (Exception e1) {}
							}
						}
					});
				}
				// A second set of radio buttons over the same list, with the same switching logic.
				// They are grouped in colourGroup rather than added to the Change Database submenu
				// here.
				colourGroup = new ButtonGroup();
				for (int i = 0; i < databaseList.size(); i++) {
					Vector database = (Vector) databaseList.get(i);
					JRadioButton databaseButton = new JRadioButton((String) database.get(0));
					colourGroup.add(databaseButton);
					databaseButton.setActionCommand(Integer.toString(i));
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
								if (databaseOption1.equals("na_GRID")) {
									databaseOption1 = "NONE";
									databaseOption2 = "NONE";
								}
								if (databaseFlag.equals("TRUE")) {
									colourManager.database.connect(serverHost, databaseName, databaseOption1, databaseOption2);
								} else {
									colourManager.database.connect(serverHost, databaseName);
								}
								Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									((PieSlice) enumeration.nextElement()).setEnabled(false);
								}
								updateTitle();
								syncNetworkButtons();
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
									colourManager.database.connect(serverHost, databaseName, databaseOption1, databaseOption2);
									Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
									while (enumeration.hasMoreElements()) {
										((PieSlice) enumeration.nextElement()).setEnabled(false);
									}
									updateTitle();
									syncNetworkButtons();
									new ErrorReporter(e, mainWindow);
								} catch (Exception e1) {}
							}
						}
					});
				}
			}

			// View Menu
			helpMenu = new JMenu("View");
			// View menu parts: the Colour Indexes submenu, the Toolbars check boxes, the Loner
			// Nodes radio pair, and the drawing and dragging options.
			JMenu colourIndexesMenu = new JMenu("Colour Indexes");
			JMenu toolbarsMenu = new JMenu("Toolbars");
			gridCheck = new JCheckBox("Standard Buttons");
			gridCheck.setSelected(true);
			labelCheck = new JCheckBox("Status Bar");
			labelCheck.setSelected(true);
			JMenuItem experimentalSystemsItem = new JMenuItem("Experimental Systems");
			JMenuItem sourcesItem = new JMenuItem("Sources");
			JMenuItem goProcessItem = new JMenuItem("Go Process");
			JMenu lonerNodesMenu = new JMenu("Loner Nodes");
			// linearRadio is Show and hideLonersButton is Hide. The action commands "ON" and "OFF"
			// label the two choices.
			linearRadio = new JRadioButton("Show");
			linearRadio.setActionCommand("ON");
			linearRadio.setSelected(true);
			hideLonersButton = new JRadioButton("Hide");
			hideLonersButton.setActionCommand("OFF");
			lonersGroup = new ButtonGroup();
			lonersGroup.add(linearRadio);
			lonersGroup.add(hideLonersButton);
			JMenu drawingMenu = new JMenu("Drawing Options");
			drawNodesBox = new JCheckBox("Nodes");
			// Each check box starts from the flag loadPreferences set, so the preference file
			// decides the initial View menu state.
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
			// Despite its name, this is the Labels box under Dragging Options and mirrors
			// dragLabels.
			directedCheck = new JCheckBox("Labels");
			if (mainWindow.dragLabels) {
				directedCheck.setSelected(true);
			} else {
				directedCheck.setSelected(false);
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
			analysisMenu2 = new JMenu("Insert");
			allInteractionsItem = new JMenuItem("All Interactions for Selected Nodes");
			// Shift+A inserts all interactions for the selection and Shift+O only those within it.
			allInteractionsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.SHIFT_MASK));
			onlyInteractionsWithinItem = new JMenuItem("Only Interactions within Selected Nodes");
			onlyInteractionsWithinItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.SHIFT_MASK));
			// Holds New Node, bound to Ctrl+Shift+N.
			fitItem = new JMenuItem("New Node", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("addNode.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("addNode.gif"))));
			fitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
			JMenuItem newInteractionItem = new JMenuItem("New Interaction", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("addInteraction.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("addInteraction.gif"))));
			newInteractionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));

			// Format Menu
			fileMenu = new JMenu("Format");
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
			// The field openItem holds Turn off Connectivity, closeItem the Source filter and
			// exitItem Turn off Filters.
			openItem = new JMenuItem("Turn off Connectivity");
			JMenu networkFiltersMenu = new JMenu("Network Filters");
			experimentalSystemFilterItem = new JMenuItem("Experimental System");
			closeItem = new JMenuItem("Source");
			goProcessFilterItem = new JMenuItem("Go Process");
			mainWindow.exitItem = new JMenuItem("Turn off Filters");

			// Layout Menu
			analysisMenu = new JMenu("Layout");
			new JMenu("Circular Layouts");
			JMenu autoRelaxMenu = new JMenu("Auto Relaxation");
			// The field saveItem holds Start Relax with Ctrl+R; its handler flips the text to
			// track whether relaxation runs.
			mainWindow.saveItem = new JMenuItem("Start Relax");
			mainWindow.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));

			// opens the datasets web page in an external browser
			downloadDatasetsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The datasets page opens in an external program chosen by the upper-cased
						// os.name prefix, with a message when no known program is found.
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
								// Two fixed executable paths are checked in turn, and the first
								// that exists is run with the page address.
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
									// The array form keeps the bundle path, which contains a
									// space, as one argument; the single-string form of exec
									// splits on whitespace.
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
						// Printing is skipped until the first network has been fully prepared.
						if (graphPanel.ready) {
							fileSaver.print();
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
							// selectedNodes holds Integer keys into colourManager.nodes, so each
							// key is looked up before its label is changed.
							for (int i = 0; i < mainWindow.graphPanel.selectedNodes.size(); i++) {
								((PieSlice) mainWindow.colourManager.nodes.get(mainWindow.graphPanel.selectedNodes.get(i))).setLabelVisible(true);
							}
							mainWindow.graphPanel.redraw();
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
								((PieSlice) mainWindow.colourManager.nodes.get(mainWindow.graphPanel.selectedNodes.get(i))).setLabelVisible(false);
							}
							mainWindow.graphPanel.redraw();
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
							// Needs at least one selected node; otherwise a warning is shown and
							// nothing changes.
							if (mainWindow.graphPanel.selectedNodes.size() > 0) {
								// Walks the selected edges from the last index down, so
								// removeElementAt(i) never shifts an entry that has not been
								// visited yet.
								for (int i = mainWindow.graphPanel.selectedEdges.size() - 1; i >= 0; i--) {
									Link edge = (Link) mainWindow.colourManager.edges.get((Integer) mainWindow.graphPanel.selectedEdges.get(i));
									edge.unhighlight();
									mainWindow.graphPanel.selectedEdges.removeElementAt(i);
									mainWindow.graphPanel.unselectedEdges.add(Integer.valueOf(edge.getEdgeId()));
								}
								Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
								while (enumeration.hasMoreElements()) {
									PieSlice node = (PieSlice) enumeration.nextElement();
									if (node.isVisible()) {
										// A hovered node counts as selected. For example, with
										// visible nodes A selected and B and C not, A is unhovered
										// and moved to unselectedNodes, while B and C are hovered
										// and moved to selectedNodes.
										if (node.isHovered()) {
											node.unhover();
											mainWindow.graphPanel.selectedNodes.remove(Integer.valueOf(node.getIndex()));
											mainWindow.graphPanel.unselectedNodes.add(Integer.valueOf(node.getIndex()));
											continue;
										}
										node.hover();
										mainWindow.graphPanel.selectedNodes.add(Integer.valueOf(node.getIndex()));
										mainWindow.graphPanel.unselectedNodes.remove(Integer.valueOf(node.getIndex()));
									}
								}
								mainWindow.graphPanel.redraw();
								// The status bar controls are refreshed only when their stored
								// counts no longer match the panel's selection sizes.
								if (graphPanel.selectedNodes.size() != mainWindow.exportDialog.visibleNodeCount.selectedCount
										|| graphPanel.selectedEdges.size() != mainWindow.exportDialog.visibleEdgeCount.selectedCount) {
									mainWindow.exportDialog.updateSelectionControls();
									mainWindow.exportDialog.refreshSelectedEdgeCount();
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
			dataMenu2 = new JMenu("Spokes");
			colourMenu = new JMenu("Global");

			oneCircleItem = new JMenuItem("One circle", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("oneCircle.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("oneCircle.gif"))));
			oneCircleItem.addActionListener(new CommandListener31(this));

			highlyConnectedInItem = new JMenuItem("Highly Connected In", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("circlesIn.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("circlesIn.gif"))));
			highlyConnectedInItem.addActionListener(new CommandListener109(this));

			exportPngItem = new JMenuItem("Highly Connected Out", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("circlesOut.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("circlesOut.gif"))));
			exportPngItem.addActionListener(new CommandListener111(this));

			concentricCirclesItem = new JMenuItem("Concentric Circles", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("concentric.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("concentric.gif"))));
			concentricCirclesItem.addActionListener(new CommandListener119(this));

			defaultSpokesItem = new JMenuItem("Default");
			defaultSpokesItem.addActionListener(new CommandListener120(this));

			forcedSpokesItem = new JMenuItem("Forced");
			forcedSpokesItem.addActionListener(new PanelWindow(this));

			legendItem = new JMenuItem("Spoked Dual Ring", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("circleOfCircles.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("circleOfCircles.gif"))));
			legendItem.addActionListener(new RedrawHost(this));

			concentricOptionsItem = new JMenuItem("Concentric Circles Options");
			// Each options item builds the frame before picking a tab by index: 3 for Concentric
			// Circles Options, 2 for Spoked Dual Ring Options and 4 for Spoke Options.
			concentricOptionsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						clusterEngine.buildFrame();
						// The index picks a tab by position in settingsPanel.tabbedPane, so reordering
						// those tabs changes what each options item opens. buildFrame runs first.
						clusterEngine.settingsPanel.tabbedPane.setSelectedIndex(3);
						clusterEngine.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			databaseSettingsItem = new JMenuItem("Spoked Dual Ring Options");
			databaseSettingsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						clusterEngine.buildFrame();
						clusterEngine.settingsPanel.tabbedPane.setSelectedIndex(2);
						clusterEngine.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Opens the same concentric tab, index 3, as Concentric Circles Options.
			nodeItem = new JMenuItem("These are Gone");
			nodeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						clusterEngine.buildFrame();
						clusterEngine.settingsPanel.tabbedPane.setSelectedIndex(3);
						clusterEngine.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			layoutItem = new JMenuItem("Spoke Options");
			layoutItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						clusterEngine.buildFrame();
						clusterEngine.settingsPanel.tabbedPane.setSelectedIndex(4);
						clusterEngine.setVisible(true);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			filterItem = new JMenuItem("Fit To Screen", allowLocalFiles ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("fitToScreen.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("fitToScreen.gif"))));
			filterItem.addActionListener(new ActionListener() {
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
			// Crops, then redraws so the change is visible at once.
			cropWhiteSpaceItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						graphPanel.cropWhiteSpace();
						graphPanel.redraw();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Help Menu
			helpMenu2 = new JMenu("Help");
			JMenuItem checkUpdatesItem = new JMenuItem("Check for Updates");
			JMenuItem aboutItem = new JMenuItem("About");
			// In applet2 mode the icon is fetched remotely even when local files are allowed,
			// unlike the other icons.
			JMenuItem helpManualItem = new JMenuItem("Help Manual", allowLocalFiles && !applet2 ?
					new ImageIcon(getClass().getResource("/System/" + mainWindow.resourceNames.lookupResourceFile("help.gif")))
					: new ImageIcon(new URL("http://graphhost.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile("help.gif"))));
			helpManualItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));

			// Turn off Filters saves a snapshot of the network, recomputes visibility and counts,
			// then disables both itself and the filter panel's off button until a filter enables
			// them again.
			mainWindow.exitItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						colourManager.saveNetworkSnapshot();
						graphPanel.updateVisibility();
						exportDialog.updateVisibilityControls();
						exportDialog.updateVisibleEdgeCount();
						mainWindow.detailPanel.filtersOffButton.setEnabled(false);
						mainWindow.exitItem.setEnabled(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Turn off Connectivity sets filter type 0, closes the dialog and restores the view
			// before refreshing counts, then disables itself and the matching panel button.
			openItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						connectionFilterDialog.filterType = 0;
						connectionFilterDialog.setVisible(false);
						connectionFilterDialog.dispose();
						colourManager.restoreView();
						graphPanel.updateVisibility();
						exportDialog.updateVisibilityControls();
						exportDialog.updateVisibleEdgeCount();
						mainWindow.detailPanel.connectivityOffButton.setEnabled(false);
						mainWindow.openItem.setEnabled(false);
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// The Standard Buttons box shows or hides the main tool bar; Status Bar does the same
			// for the bottom status bar.
			gridCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (gridCheck.isSelected()) {
							gridCheck.setSelected(true);
							mainToolBar.setVisible(true);
						} else {
							gridCheck.setSelected(false);
							mainToolBar.setVisible(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			labelCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (labelCheck.isSelected()) {
							labelCheck.setSelected(true);
							exportDialog.setVisible(true);
						} else {
							labelCheck.setSelected(false);
							exportDialog.setVisible(false);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// New Node opens only outside debug mode and once the graph is ready. A new dialog of
			// 500 by 500 is built each time.
			fitItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!isDebug && graphPanel.ready) {
							NewNodeDialog newNodeDialog = new NewNodeDialog(parentFrame, mainWindow);
							newNodeDialog.setSize(new Dimension(500, 500));
							newNodeDialog.build();
							newNodeDialog.setVisible(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			nodeReportItem.addActionListener(new FindDialogHost(this));

			newInteractionItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// An interaction needs existing nodes, so the dialog opens only when the
						// node table has at least one element.
						if (!mainWindow.colourManager.nodes.elements().hasMoreElements()) {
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
						checkVersionStatus();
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
						// State 2 disables every control while the prompt and the update run. Both
						// the success path and the error path restore state 0.
						setMenuState(2);
						if (mainWindow.graphPanel.selectedNodes.size() > 0) {
							Object[] options = {"Update", "Cancel"};
							// The dialog returns 0 only for "Update"; "Cancel" is the default
							// button, so pressing Enter does not start an update.
							if (JOptionPane.showOptionDialog(parentFrame,
									"This option will connect to The GRID and may change the annotation of your layout\nto the latest annotation available.  Are you sure you want to do this?",
									"Update Annotation Option", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0) {
								colourManager.updateNodeInfo();
							}
						} else {
							JOptionPane.showMessageDialog(parentFrame,
									"Please select at least 1 node before attempting to update annotation!!",
									"No Nodes Selected!", JOptionPane.ERROR_MESSAGE);
						}
						setMenuState(0);
					} catch (Exception e) {
						try {
							setMenuState(0);
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			onlyInteractionsWithinItem.addActionListener(new NodeSelectionHost(this));

			mainWindow.aboutItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Toggles the mode. When onlineMode is true, the label becomes "Work
						// Online" and setOfflineMode gets false; otherwise the label becomes "Work
						// Offline" and it gets true.
						if (colourManager.onlineMode) {
							mainWindow.aboutItem.setText("Work Online");
							colourManager.setOfflineMode(false, false);
							updateTitle();
						} else {
							mainWindow.aboutItem.setText("Work Offline");
							colourManager.setOfflineMode(true, false);
							updateTitle();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Each drawing box updates the flag, the status bar's box and the settings frame's box
			// together, then redraws; the dragging boxes below do the same without a redraw, since
			// they affect only interaction.
			drawNodesBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!drawNodesBox.isSelected()) {
							mainWindow.drawNodes = false;
							mainWindow.exportDialog.drawNodesBox.setSelected(false);
							mainWindow.clusterEngine.drawNodesBox.setSelected(false);
							mainWindow.graphPanel.redraw();
						} else {
							mainWindow.drawNodes = true;
							mainWindow.exportDialog.drawNodesBox.setSelected(true);
							mainWindow.clusterEngine.drawNodesBox.setSelected(true);
							mainWindow.graphPanel.redraw();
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
							mainWindow.exportDialog.drawEdgesBox.setSelected(false);
							mainWindow.clusterEngine.drawEdgesBox.setSelected(false);
							mainWindow.graphPanel.redraw();
						} else {
							mainWindow.drawEdges = true;
							mainWindow.exportDialog.drawEdgesBox.setSelected(true);
							mainWindow.clusterEngine.drawEdgesBox.setSelected(true);
							mainWindow.graphPanel.redraw();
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
							mainWindow.exportDialog.drawLabelsBox.setSelected(false);
							mainWindow.clusterEngine.drawLabelsBox.setSelected(false);
							mainWindow.graphPanel.redraw();
						} else {
							mainWindow.drawLabels = true;
							mainWindow.exportDialog.drawLabelsBox.setSelected(true);
							mainWindow.clusterEngine.drawLabelsBox.setSelected(true);
							mainWindow.graphPanel.redraw();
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
							mainWindow.exportDialog.drawArrowsBox.setSelected(false);
							mainWindow.clusterEngine.drawArrowsBox.setSelected(false);
							mainWindow.graphPanel.redraw();
						} else {
							mainWindow.drawArrows = true;
							mainWindow.exportDialog.drawArrowsBox.setSelected(true);
							mainWindow.clusterEngine.drawArrowsBox.setSelected(true);
							mainWindow.graphPanel.redraw();
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			dragNodesBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!dragNodesBox.isSelected()) {
							mainWindow.dragNodes = false;
							mainWindow.exportDialog.dragNodesBox.setSelected(false);
							mainWindow.clusterEngine.dragNodesBox.setSelected(false);
						} else {
							mainWindow.dragNodes = true;
							mainWindow.exportDialog.dragNodesBox.setSelected(true);
							mainWindow.clusterEngine.dragNodesBox.setSelected(true);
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
							mainWindow.exportDialog.dragEdgesBox.setSelected(false);
							mainWindow.clusterEngine.dragEdgesBox.setSelected(false);
						} else {
							mainWindow.dragEdges = true;
							mainWindow.exportDialog.dragEdgesBox.setSelected(true);
							mainWindow.clusterEngine.dragEdgesBox.setSelected(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			directedCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						if (!directedCheck.isSelected()) {
							mainWindow.dragLabels = false;
							mainWindow.exportDialog.dragLabelsBox.setSelected(false);
							mainWindow.clusterEngine.dragLabelsBox.setSelected(false);
						} else {
							mainWindow.dragLabels = true;
							mainWindow.exportDialog.dragLabelsBox.setSelected(true);
							mainWindow.clusterEngine.dragLabelsBox.setSelected(true);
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
							mainWindow.exportDialog.alwaysBox.setSelected(false);
							mainWindow.clusterEngine.dragAlwaysBox.setSelected(false);
						} else {
							mainWindow.dragAlways = true;
							mainWindow.exportDialog.alwaysBox.setSelected(true);
							mainWindow.clusterEngine.dragAlwaysBox.setSelected(true);
						}
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			// Show and Hide update the status bar button text and the panel's loner setting, then
			// recount visible nodes and edges.
			linearRadio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportDialog.lonerNodesButton.setText("Loner Nodes? YES");
						linearRadio.setSelected(true);
						mainWindow.graphPanel.setShowLoners(true);
						mainWindow.exportDialog.updateVisibilityControls();
						mainWindow.exportDialog.updateVisibleEdgeCount();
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
						exportDialog.lonerNodesButton.setText("Loner Nodes? NO");
						hideLonersButton.setSelected(false);
						mainWindow.graphPanel.setShowLoners(false);
						mainWindow.exportDialog.updateVisibilityControls();
						mainWindow.exportDialog.updateVisibleEdgeCount();
					} catch (Exception e) {
						try {
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			copyScreenNamesItem.addActionListener(new CommandListener97(this));
			copyNodeInfoItem.addActionListener(new CommandListener56(this));
			copyEdgeInfoItem.addActionListener(new CommandListener57(this));
			copyNeighbourEdgesItem.addActionListener(new CommandListener60(this));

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
						// The wait cursor covers clearing and reselecting everything. The detail
						// panels are blanked because no single node or edge is current after a
						// select-all.
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						graphPanel.clearSelection();
						graphPanel.selectAllNodes();
						graphPanel.redraw();
						mainWindow.dataModel.showGene(null, "", "", "", "", 0, "", "", "", "", null);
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
						if (!allowLocalFiles && !applet2) {
							Object document = null;
							try {
								URL url = new URL("http://graphhost.example/osprey/OspreyHelp/index.html");
								if (url != null) {
									// applet must have been set by the caller; it is used only on
									// this path.
									applet.getAppletContext().showDocument(url, "_new");
								}
							} catch (MalformedURLException e) {
								new ErrorReporter(e, mainWindow);
							}
						} else if (mainWindow.applet2) {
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
										runtime.exec("open /applications/safari.app  http://graphhost.example/osprey/OspreyHelp/index.html");
									} else if (new File("/applications/Internet Explorer.app").exists()) {
										// The array form keeps the bundle path with its space as a
										// single argument to open.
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
								// The Windows-style path separator suits the one platform this
								// branch runs on.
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
						// Zooming waits until the graph is ready.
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
						// savePreferences(true) writes the main preference file and then the
						// proxy, database and warning files. State 2 blocks the controls
						// meanwhile.
						setMenuState(2);
						savePreferences(true);
						JOptionPane.showMessageDialog(parentFrame, "Network Settings Saved");
						setMenuState(0);
					} catch (Exception e) {
						try {
							setMenuState(0);
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			saveColourSettingsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						setMenuState(2);
						// Writes the experimental-system, source and Go Process colour files, each
						// from the colour table that isAutoScroll and isShowGrid select.
						saveDefaultExperimentalColours();
						saveDefaultSourceColours();
						saveDefaultColours();
						JOptionPane.showMessageDialog(parentFrame, "Colour Settings Saved");
						setMenuState(0);
					} catch (Exception e) {
						try {
							setMenuState(0);
							new ErrorReporter(e, mainWindow);
						} catch (Exception e1) {}
					}
				}
			});

			onlyVisibleItem.addActionListener(new PlaybackWindow(this));
			bothVisibleItem.addActionListener(new CommandListener9(this));

			goProcessFilterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Each filter dialog is centred on the frame and refreshed from the
						// current network before it is shown.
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

			closeItem.addActionListener(new ActionListener() {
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
						// The three connection filters share one dialog and differ only by type: 1
						// for minimum, 2 for iterative minimum and 3 for depth.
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
			mainWindow.saveItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Relaxation works on the selected nodes, so an empty selection only shows
						// a warning.
						if (graphPanel.getSelectedNodes().size() > 0) {
							changed = true;
							updateTitle();
							// Starting swaps the label, sets menu state 1 (which leaves the Layout
							// menu and the stop button usable), marks verbose and starts a
							// RelaxThread on the selected nodes.
							if (mainWindow.saveItem.getText().equals("Start Relax")) {
								graphPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								mainWindow.saveItem.setText("Stop Relax");
								setMenuState(1);
								isVerbose = true;
								preferences = new RelaxThread(mainWindow, 7, graphPanel.getSelectedNodes());
								graphPanel.setRelaxing(true);
								preferences.start();
							} else {
								// Stopping reverses each step, asks the thread to stop, drops the
								// reference and repaints at once with the default cursor.
								mainWindow.saveItem.setText("Start Relax");
								setMenuState(0);
								isVerbose = false;
								graphPanel.setRelaxing(false);
								preferences.stopRelaxing();
								preferences = null;
								graphPanel.redraw();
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

			// The File menu's remaining commands are handled by listener objects from separate
			// classes.
			newItem.addActionListener(new CommandListener37(this));
			openStandardItem.addActionListener(new CommandListener45(this));
			superimposeStandardItem.addActionListener(new CommandListener5(this));
			saveAsItem.addActionListener(new CommandListener24(this));
			saveItem.addActionListener(new CommandListener6(this));
			exportItem.addActionListener(new MainApp(this));

			backgroundColourItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// The chooser returns null when cancelled, and then nothing changes.
						// Otherwise the panel, the settings preview and the field all take the new
						// colour.
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Background Colour", backgroundColour);
						if (color != null) {
							backgroundColour = color;
							graphPanel.setBackgroundColour(backgroundColour);
							clusterEngine.settingsPanel.backgroundPanel.setBackground(backgroundColour);
							graphPanel.redraw();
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
							// The chosen colour goes to every selected edge. The document is
							// marked modified and the title refreshed only when isUnsaved was
							// false, since a second mark would change nothing.
							Enumeration enumeration = mainWindow.graphPanel.selectedEdges.elements();
							while (enumeration.hasMoreElements()) {
								((Link) mainWindow.colourManager.edges.get((Integer) enumeration.nextElement())).setColor(color);
							}
							if (!mainWindow.isUnsaved()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							// Also becomes the default edge colour, and the tool bar's apply
							// button is refreshed to show it.
							edgeColour = color;
							menuSet.edgeColourApplyButton.refresh();
							graphPanel.redraw();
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
							Enumeration enumeration = mainWindow.graphPanel.selectedEdges.elements();
							while (enumeration.hasMoreElements()) {
								((Link) mainWindow.colourManager.edges.get((Integer) enumeration.nextElement())).setLineColor(color);
							}
							if (!mainWindow.isUnsaved()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							arrowColour = color;
							menuSet.arrowColourApplyButton.refresh();
							graphPanel.redraw();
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
							if (!mainWindow.isUnsaved()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							defaultFontColour = color;
							// Font colour applies to the whole panel rather than to the selection.
							// The frame is repainted immediately, before the panel redraw.
							graphPanel.setFontColour(defaultFontColour);
							parentFrame.update(parentFrame.getGraphics());
							menuSet.fontColourApplyButton.refresh();
							graphPanel.redraw();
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
						Color color = JColorChooser.showDialog(mainWindow.parentFrame, "Node Colour", highlightColor);
						if (color != null) {
							if (!mainWindow.isUnsaved()) {
								mainWindow.markModified();
								mainWindow.updateTitle();
							}
							// The default node colour is kept in highlightColor, which the panel
							// uses from now on.
							highlightColor = color;
							graphPanel.setNodeColour(highlightColor);
							parentFrame.update(parentFrame.getGraphics());
							menuSet.nodeColourApplyButton.refresh();
							graphPanel.redraw();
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
						// Each colour index dialog is rebuilt before it is shown, so it lists the
						// names in the current network.
						layoutDialog.setLocationRelativeTo(parentFrame);
						layoutDialog.buildContent();
						layoutDialog.setVisible(true);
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
						colourIndexDialog.buildPanel();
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
						renderer.setLocationRelativeTo(parentFrame);
						renderer.buildContent();
						renderer.setVisible(true);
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
						// Built afresh each time, with whatever tab was last selected.
						clusterEngine.buildFrame();
						clusterEngine.setVisible(true);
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
						// A new About dialog is created each time, sized 420 by 400.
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
						colourMapper.refresh();
						colourMapper.setVisible(true);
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
						// The Find dialog is created anew each time, with no state kept between
						// searches.
						FindDialog findDialog = new FindDialog(parentFrame, mainWindow);
						findDialog.setSize(new Dimension(200, 200));
						findDialog.build();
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
						FontOptionsDialog fontDialog = new FontOptionsDialog(parentFrame, mainWindow);
						fontDialog.buildDialog();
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
						// One settings dialog class serves node, edge and arrow sizes; the show...
						// call picks which control it presents.
						SettingsDialog sizeDialog = new SettingsDialog(parentFrame, mainWindow);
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
						SettingsDialog sizeDialog = new SettingsDialog(parentFrame, mainWindow);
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
						SettingsDialog sizeDialog = new SettingsDialog(parentFrame, mainWindow);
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

			// The Edit menu lock and unlock call the panel only, without marking the document
			// changed or refreshing the title.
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
						// The null third argument asks for no single node; loadAllComments then
						// fills the dialog with every comment.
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

			exitItem.addActionListener(new CommandListener67(this));
			allInteractionsItem.addActionListener(new CommandListener52(this));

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
				dataMenu.setEnabled(false);
				displayMenu.setEnabled(false);
				checkUpdatesItem.setEnabled(false);
				superimposeStandardItem.setEnabled(false);
				mainWindow.aboutItem.setEnabled(false);
				saveColourIndexMenu.setEnabled(false);
				saveSettingsMenu.setEnabled(false);
				copyScreenNamesItem.setEnabled(false);
				copyNodeInfoItem.setEnabled(false);
				copyEdgeInfoItem.setEnabled(false);
				copyNeighbourEdgesItem.setEnabled(false);
				changeDatabaseMenu.setEnabled(false);
			}
			// applet2 mode disables a smaller set: Save As, the copy items and the database menu
			// stay available.
			if (applet2) {
				newItem.setEnabled(false);
				onlyVisibleItem.setEnabled(false);
				bothVisibleItem.setEnabled(false);
				saveAdvancedSettingsItem.setEnabled(false);
				saveColourSettingsItem.setEnabled(false);
				exportItem.setEnabled(false);
				printItem.setEnabled(false);
				openStandardItem.setEnabled(false);
				dataMenu.setEnabled(false);
				displayMenu.setEnabled(false);
				checkUpdatesItem.setEnabled(false);
				superimposeStandardItem.setEnabled(false);
				mainWindow.aboutItem.setEnabled(false);
				saveColourIndexMenu.setEnabled(false);
				saveSettingsMenu.setEnabled(false);
			}

			// The menu bar order is File, Edit, View, Insert, Format, Filters, Database, Layout,
			// Help, using the field names mapped earlier.
			saveColourIndexMenu.add(onlyVisibleItem);
			saveColourIndexMenu.add(bothVisibleItem);
			saveSettingsMenu.add(saveAdvancedSettingsItem);
			saveSettingsMenu.add(saveColourSettingsItem);
			editMenu.add(newItem);
			editMenu.add(dataMenu);
			editMenu.addSeparator();
			editMenu.add(saveItem);
			editMenu.add(saveAsItem);
			editMenu.add(saveColourIndexMenu);
			editMenu.add(saveSettingsMenu);
			editMenu.addSeparator();
			editMenu.add(printItem);
			editMenu.addSeparator();
			editMenu.add(displayMenu);
			editMenu.add(exportItem);
			editMenu.addSeparator();
			editMenu.add(mainWindow.aboutItem);
			editMenu.addSeparator();
			editMenu.add(exitItem);
			editMenu.addSeparator();
			analysisMenu.add(autoRelaxMenu);
			autoRelaxMenu.add(mainWindow.saveItem);
			analysisMenu.add(circularMenu);
			analysisMenu.add(dualRingMenu);
			analysisMenu.add(dataMenu2);
			analysisMenu.add(colourMenu);
			circularMenu.add(oneCircleItem);
			circularMenu.add(concentricCirclesItem);
			circularMenu.addSeparator();
			circularMenu.add(concentricOptionsItem);
			dualRingMenu.add(highlyConnectedInItem);
			dualRingMenu.add(exportPngItem);
			dataMenu2.add(defaultSpokesItem);
			dataMenu2.add(forcedSpokesItem);
			dataMenu2.addSeparator();
			dataMenu2.add(layoutItem);
			colourMenu.add(legendItem);
			colourMenu.add(databaseSettingsItem);
			menuBar.setBorderPainted(true);
			menuBar.add(editMenu);
			menuBar.add(editMenu2);
			menuBar.add(helpMenu);
			menuBar.add(analysisMenu2);
			menuBar.add(fileMenu);
			menuBar.add(filtersMenu);
			menuBar.add(databaseMenu);
			menuBar.add(analysisMenu);
			menuBar.add(helpMenu2);
			editMenu2.add(copyScreenNamesItem);
			editMenu2.add(copyNodeInfoItem);
			editMenu2.add(copyEdgeInfoItem);
			editMenu2.add(copyNeighbourEdgesItem);
			editMenu2.addSeparator();
			editMenu2.add(selectAllItem);
			editMenu2.add(invertSelectionItem);
			editMenu2.add(selectBaitsItem);
			editMenu2.addSeparator();
			editMenu2.add(cropWhiteSpaceItem);
			editMenu2.add(filterItem);
			editMenu2.addSeparator();
			editMenu2.add(zoomInItem);
			editMenu2.add(zoomOutItem);
			editMenu2.addSeparator();
			editMenu2.add(lockItem);
			editMenu2.add(unlockItem);
			editMenu2.addSeparator();
			editMenu2.add(removeNodesMenuItem);
			editMenu2.add(removeEdgesMenuItem);
			editMenu2.addSeparator();
			editMenu2.add(findItem);
			editMenu2.addSeparator();
			editMenu2.add(updateAnnotationItem);
			editMenu2.addSeparator();
			databaseMenu.add(changeDatabaseMenu);
			helpMenu.add(colourIndexesMenu);
			colourIndexesMenu.add(experimentalSystemsItem);
			colourIndexesMenu.add(sourcesItem);
			colourIndexesMenu.add(goProcessItem);
			helpMenu.add(toolbarsMenu);
			toolbarsMenu.add(gridCheck);
			toolbarsMenu.add(labelCheck);
			helpMenu.addSeparator();
			helpMenu.add(lonerNodesMenu);
			lonerNodesMenu.add(linearRadio);
			lonerNodesMenu.add(hideLonersButton);
			helpMenu.addSeparator();
			helpMenu.add(drawingMenu);
			drawingMenu.add(drawNodesBox);
			drawingMenu.add(drawEdgesBox);
			drawingMenu.add(drawLabelsBox);
			drawingMenu.add(drawArrowsBox);
			helpMenu.add(draggingMenu);
			draggingMenu.add(dragNodesBox);
			draggingMenu.add(dragEdgesBox);
			draggingMenu.add(directedCheck);
			draggingMenu.add(dragAlwaysBox);
			helpMenu.addSeparator();
			helpMenu.add(statisticsItem);
			helpMenu.addSeparator();
			helpMenu.add(nodeReportItem);
			helpMenu.add(commentsItem);
			analysisMenu2.add(allInteractionsItem);
			analysisMenu2.add(onlyInteractionsWithinItem);
			analysisMenu2.addSeparator();
			analysisMenu2.add(fitItem);
			analysisMenu2.add(newInteractionItem);
			fileMenu.add(nodesFormatMenu);
			nodesFormatMenu.add(nodeColourItem);
			nodesFormatMenu.add(nodeSizeItem);
			fileMenu.add(edgesFormatMenu);
			edgesFormatMenu.add(edgeColourItem);
			edgesFormatMenu.add(edgeSizeItem);
			fileMenu.add(arrowsFormatMenu);
			arrowsFormatMenu.add(arrowColourItem);
			arrowsFormatMenu.add(arrowSizeItem);
			fileMenu.add(textFormatMenu);
			textFormatMenu.add(fontColourItem);
			textFormatMenu.add(fontItem);
			textFormatMenu.add(showLabelsItem);
			textFormatMenu.add(hideLabelsItem);
			fileMenu.add(backgroundColourItem);
			fileMenu.addSeparator();
			fileMenu.add(advancedSettingsItem);
			networkFiltersMenu.add(experimentalSystemFilterItem);
			networkFiltersMenu.add(closeItem);
			networkFiltersMenu.add(goProcessFilterItem);
			networkFiltersMenu.add(mainWindow.exitItem);
			connectionFiltersMenu.add(minimumFilterItem);
			connectionFiltersMenu.add(iterativeMinimumFilterItem);
			connectionFiltersMenu.add(depthFilterItem);
			connectionFiltersMenu.add(openItem);
			filtersMenu.add(networkFiltersMenu);
			filtersMenu.add(connectionFiltersMenu);
			helpMenu2.add(helpManualItem);
			helpMenu2.addSeparator();
			helpMenu2.add(checkUpdatesItem);
			helpMenu2.add(aboutItem);
			parentFrame.setJMenuBar(menuBar);

			// graphPanel, menuSet, exportDialog and colourManager are assigned only from here on. The
			// menu listeners registered above reach them through fields, so they work only once
			// this point has passed; the frame stays hidden until the end of initialize.
			fileSaver = new OspreyFileLoader(this);
			// The graph panel is created before the tool bar, since buildToolBar and the status
			// bar may read it.
			graphPanel = new GraphPanel(this);
			JScrollPane graphScrollPane = new JScrollPane(graphPanel);
			graphScrollPane.setActionMap(new ActionMap());
			mainToolBar = new JToolBar();
			mainToolBar.setFloatable(false);
			mainToolBar.setRollover(true);
			mainToolBar.setPreferredSize(new Dimension(0, 28));
			// Fills mainToolBar with this window's buttons. In applet2 mode the new and open
			// buttons are disabled at once.
			menuSet = new NetworkToolBar();
			menuSet.buildToolBar(mainToolBar, this);
			if (applet2) {
				menuSet.newButton.setEnabled(false);
				menuSet.openButton.setEnabled(false);
			}
			dataModel = new GeneInfoPanel(this);
			detailPanel = new FilterPanel(this);
			networkScrollPane = new JScrollPane(dataModel);
			networkScrollPane.setActionMap(new ActionMap());
			networkScrollPane.setAlignmentX(0.0F);
			detailScrollPane = new JScrollPane(detailPanel);
			detailScrollPane.setActionMap(new ActionMap());
			// The information panel sits above the filter panel on the left, and the graph fills
			// the right. The dividers start at 205 pixels across and 400 down.
			leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, networkScrollPane, detailScrollPane);
			leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplitPane, graphScrollPane);
			leftSplit.setOneTouchExpandable(true);
			leftSplitPane.setOneTouchExpandable(true);
			leftSplit.resetToPreferredSizes();
			leftSplit.setDividerLocation(205);
			leftSplitPane.setDividerLocation(400);
			// Emptied before adding, so the content pane holds only the split, the tool bar and
			// the status bar.
			contentPane.removeAll();
			contentPane.add(leftSplit, BorderLayout.CENTER);
			contentPane.add(mainToolBar, BorderLayout.NORTH);
			// exportDialog is assigned inside the call, so it is null until this line.
			contentPane.add(exportDialog = new GraphToolBar(mainWindow), BorderLayout.SOUTH);
			graphScrollPane.setVisible(true);
			contentPane.setBackground(Color.white);
			parentFrame.setContentPane(contentPane);
			parentFrame.setResizable(true);

			// The order here matters. The loader's constructor builds the network, the colour
			// registries are refreshed after it, nodes and edges are prepared, and the status counts
			// are refreshed before ready is set. Every
			// handler guarded by graphPanel.ready stays inert until the graph is complete.
			colourManager = new InteractionNetworkLoader(this, fileName);
			bar.setValue(14);
			// Selects the radio button matching the database chosen from the settings file.
			syncNetworkButtons();
			colourManager.experimentIndex.pruneNames();
			colourManager.ownerIndex.pruneNames();
			colourManager.annotationFilter.buildTermLists();
			graphPanel.updateSelection();
			exportDialog.updateVisibilityControls();
			exportDialog.updateVisibleEdgeCount();
			graphPanel.ready = true;
			// the status bar's colour modes, skipped while it was built, now set the filter items and buttons
			exportDialog.edgeColourComboBox.setSelectedIndex(colorEdgesBy);
			exportDialog.nodeColourComboBox.setSelectedIndex(colorByFunction ? 1 : 0);
			graphPanel.drawNetwork(false);
			updateTitle();

			// in web start mode all visible nodes of the loaded network start selected
			if (applet2 && mainWindow.colourManager.getNodes().size() > 0) {
				mainWindow.graphPanel.clearSelection();
				Enumeration enumeration = mainWindow.colourManager.getNodes().elements();
				while (enumeration.hasMoreElements()) {
					PieSlice node = (PieSlice) enumeration.nextElement();
					if (node.isVisible()) {
						if (node.isHovered()) {
							node.unhover();
							mainWindow.graphPanel.selectedNodes.remove(Integer.valueOf(node.getIndex()));
							mainWindow.graphPanel.unselectedNodes.add(Integer.valueOf(node.getIndex()));
							continue;
						}
						node.hover();
						mainWindow.graphPanel.selectedNodes.add(Integer.valueOf(node.getIndex()));
						mainWindow.graphPanel.unselectedNodes.remove(Integer.valueOf(node.getIndex()));
					}
				}
				// In applet2 mode the loader's progress dialog is closed here rather than by a
				// file-open path.
				mainWindow.colourManager.progressDialog.setVisible(false);
				mainWindow.colourManager.progressDialog.dispose();
			}
			graphPanel.redraw();
			// Checks a remote version table; a network failure switches offline quietly instead of
			// stopping startup.
			notifyIfNewVersion();
			// The startup database dialog appears only when the stored warning setting allows it
			// and the loader is online; applet2 mode always sets autoScale to false.
			if (autoScale && mainWindow.colourManager.onlineMode) {
				DatabaseSettingsDialog startupDialog = new DatabaseSettingsDialog(parentFrame, mainWindow);
				startupDialog.setSize(new Dimension(390, 410));
				startupDialog.showSettingsDialog();
				startupDialog.setVisible(true);
			}
			parentFrame.setVisible(true);
			splash.setVisible(false);
			splash.dispose();
			parentFrame.invalidate();
			parentFrame.repaint();
			// Added last, so closing the window cannot trigger its handling before setup has
			// finished.
			parentFrame.addWindowListener(new WindowCloseListener(this));
		} catch (Exception e) {
			try {
				new ErrorReporter(e, mainWindow);
			} catch (Exception e1) {}
		}
	}


	public void setMenuState(int menuStat){
		// State 0 restores normal use. Open, new and print depend on local files and applet2 mode,
		// and several filter and panel buttons depend on the current colouring and filter flags.
		if(menuStat == 0){
			if(this.allowLocalFiles){
				this.menuSet.openButton.setEnabled(true);
				if(!this.applet2){
				    this.menuSet.newButton.setEnabled(true);
				    this.menuSet.printButton.setEnabled(true);
				}
			}
			this.menuSet.saveButton.setEnabled(true);
			this.menuSet.addNodeButton.setEnabled(true);
			this.menuSet.zoomBox.setEnabled(true);
			this.menuSet.findNodeButton.setEnabled(true);
			this.menuSet.addInteractionButton.setEnabled(true);
			this.menuSet.fontBox.setEnabled(true);
			this.menuSet.fontSizeBox.setEnabled(true);
			this.menuSet.fontColourApplyButton.setEnabled(true);
			this.menuSet.fontColourButton.setEnabled(true);
			this.menuSet.boldButton.setEnabled(true);
			this.menuSet.italicButton.setEnabled(true);
			this.menuSet.nodeColourApplyButton.setEnabled(true);
			this.menuSet.nodeColourButton.setEnabled(true);
			this.menuSet.cropButton.setEnabled(true);
			this.menuSet.zoomInButton.setEnabled(true);
			this.menuSet.zoomOutButton.setEnabled(true);
			this.menuSet.fitButton.setEnabled(true);
			this.menuSet.helpButton.setEnabled(true);
			this.menuSet.nodeSizeBox.setEnabled(true);
			this.menuSet.edgeColourApplyButton.setEnabled(true);
			this.menuSet.edgeColourButton.setEnabled(true);
			this.menuSet.edgeSizeBox.setEnabled(true);
			this.menuSet.arrowColourApplyButton.setEnabled(true);
			this.menuSet.arrowColourButton.setEnabled(true);
			this.menuSet.arrowSizeBox.setEnabled(true);

			this.fileMenu.setEnabled(true);
			this.editMenu.setEnabled(true);
			this.editMenu2.setEnabled(true);
			this.databaseMenu.setEnabled(true);
			this.helpMenu.setEnabled(true);
			this.analysisMenu2.setEnabled(true);
			this.filtersMenu.setEnabled(true);
			this.helpMenu2.setEnabled(true);
			this.analysisMenu.setEnabled(true);
			this.circularMenu.setEnabled(true);
			this.dualRingMenu.setEnabled(true);
			this.dataMenu2.setEnabled(true);
			this.colourMenu.setEnabled(true);

			//Toolbar
			this.exportDialog.lonerNodesButton.setEnabled(true);
            this.exportDialog.modeComboBox.setEnabled(true);
            this.exportDialog.drawNodesBox.setEnabled(true);
            this.exportDialog.drawEdgesBox.setEnabled(true);
			this.exportDialog.drawLabelsBox.setEnabled(true);
			this.exportDialog.drawArrowsBox.setEnabled(true);
			this.exportDialog.dragNodesBox.setEnabled(true);
			this.exportDialog.edgeColourButton.setEnabled(true);
           this.exportDialog.nodeColourButton.setEnabled(true);
            this.exportDialog.colourGraphButton.setEnabled(true);

            // With edge colouring 1 only the experimental-system filter button is enabled, with 2
            // only the source button, and with 0 neither.
            if (mainWindow.colorEdgesBy ==1 )
            	this.detailPanel.expSystemFilterButton.setEnabled(true);
            else
            	this.detailPanel.expSystemFilterButton.setEnabled(false);

            if (mainWindow.colorEdgesBy ==2 )
            	this.detailPanel.sourceFilterButton.setEnabled(true);
            else
            	this.detailPanel.sourceFilterButton.setEnabled(false);
            if (mainWindow.colorByFunction == true)
            	this.detailPanel.goProcessFilterButton.setEnabled(true);
            else
            	this.detailPanel.goProcessFilterButton.setEnabled(false);
            if (mainWindow.hasSelection)
            	this.detailPanel.filtersOffButton.setEnabled(true);
            else
            	this.detailPanel.filtersOffButton.setEnabled(false);
            this.detailPanel.minimumFilterButton.setEnabled(true);
            this.detailPanel.iterativeMinimumFilterButton.setEnabled(true);
            this.detailPanel.depthFilterButton.setEnabled(true);
            
            if (mainWindow.colourModified == true)
            	this.detailPanel.connectivityOffButton.setEnabled(true);
            else
            	this.detailPanel.connectivityOffButton.setEnabled(false);
            
            // The get-interactions button is enabled only when the panel allows it and the loader
            // is online; otherwise it is left in whatever state it already has.
            if(!dataModel.interactionsDisabled && mainWindow.colourManager.onlineMode)
            {
            	 this.dataModel.getInteractionsButton.setEnabled(true);
            }
            this.dataModel.pubMedButton.setEnabled(true);
            this.dataModel.changeNameButton.setEnabled(true);
            this.dataModel.addCommentButton.setEnabled(true);
            this.dataModel.viewCommentButton.setEnabled(true);

            // The stop-relax button is usable only in state 1.
            mainWindow.exportDialog.stopRelaxButton.setEnabled(false);
		}
		else if(menuStat == 1){
			this.menuSet.saveButton.setEnabled(false);
			this.menuSet.addNodeButton.setEnabled(false);
			this.menuSet.zoomBox.setEnabled(false);
			this.menuSet.findNodeButton.setEnabled(false);
			this.menuSet.addInteractionButton.setEnabled(false);
			this.menuSet.fontBox.setEnabled(false);
			this.menuSet.fontSizeBox.setEnabled(false);
			this.menuSet.fontColourApplyButton.setEnabled(false);
			this.menuSet.fontColourButton.setEnabled(false);
			this.menuSet.boldButton.setEnabled(false);
			this.menuSet.italicButton.setEnabled(false);
			this.menuSet.nodeColourApplyButton.setEnabled(false);
			this.menuSet.nodeColourButton.setEnabled(false);
			this.menuSet.openButton.setEnabled(false);
			this.menuSet.newButton.setEnabled(false);
			this.menuSet.cropButton.setEnabled(false);
			this.menuSet.zoomInButton.setEnabled(false);
			this.menuSet.zoomOutButton.setEnabled(false);
			this.menuSet.fitButton.setEnabled(false);
			this.menuSet.helpButton.setEnabled(false);
			this.menuSet.nodeSizeBox.setEnabled(false);
			this.menuSet.edgeColourApplyButton.setEnabled(false);
			this.menuSet.edgeColourButton.setEnabled(false);
			this.menuSet.edgeSizeBox.setEnabled(false);
			this.menuSet.arrowColourApplyButton.setEnabled(false);
			this.menuSet.arrowColourButton.setEnabled(false);
			this.menuSet.arrowSizeBox.setEnabled(false);
			this.menuSet.printButton.setEnabled(false);

			this.fileMenu.setEnabled(false);
			this.editMenu.setEnabled(false);
			this.editMenu2.setEnabled(false);
			this.databaseMenu.setEnabled(false);
			this.helpMenu.setEnabled(false);
			this.analysisMenu2.setEnabled(false);
			this.filtersMenu.setEnabled(false);
			this.helpMenu2.setEnabled(false);
			this.circularMenu.setEnabled(false);
			this.dualRingMenu.setEnabled(false);
			this.dataMenu2.setEnabled(false);
			this.colourMenu.setEnabled(false);

			//Toolbar
			this.exportDialog.lonerNodesButton.setEnabled(false);
            this.exportDialog.modeComboBox.setEnabled(false);
            this.exportDialog.drawNodesBox.setEnabled(false);
            this.exportDialog.drawEdgesBox.setEnabled(false);
			this.exportDialog.drawLabelsBox.setEnabled(false);
			this.exportDialog.drawArrowsBox.setEnabled(false);
			this.exportDialog.dragNodesBox.setEnabled(false);
			this.exportDialog.edgeColourButton.setEnabled(false);
            this.exportDialog.nodeColourButton.setEnabled(false);
            this.exportDialog.colourGraphButton.setEnabled(false);

            this.detailPanel.expSystemFilterButton.setEnabled(false);
            this.detailPanel.sourceFilterButton.setEnabled(false);
            this.detailPanel.goProcessFilterButton.setEnabled(false);
            this.detailPanel.filtersOffButton.setEnabled(false);
            this.detailPanel.minimumFilterButton.setEnabled(false);
            this.detailPanel.iterativeMinimumFilterButton.setEnabled(false);
            this.detailPanel.depthFilterButton.setEnabled(false);
            this.detailPanel.connectivityOffButton.setEnabled(false);
            this.dataModel.getInteractionsButton.setEnabled(false);
            this.dataModel.pubMedButton.setEnabled(false);
            this.dataModel.changeNameButton.setEnabled(false);
            this.dataModel.addCommentButton.setEnabled(false);
            this.dataModel.viewCommentButton.setEnabled(false);
            mainWindow.exportDialog.stopRelaxButton.setEnabled(true);
		}
		else
		{
			this.menuSet.saveButton.setEnabled(false);
			this.menuSet.addNodeButton.setEnabled(false);
			this.menuSet.zoomBox.setEnabled(false);
			this.menuSet.findNodeButton.setEnabled(false);
			this.menuSet.addInteractionButton.setEnabled(false);
			this.menuSet.fontBox.setEnabled(false);
			this.menuSet.fontSizeBox.setEnabled(false);
			this.menuSet.fontColourApplyButton.setEnabled(false);
			this.menuSet.fontColourButton.setEnabled(false);
			this.menuSet.boldButton.setEnabled(false);
			this.menuSet.italicButton.setEnabled(false);
			this.menuSet.nodeColourApplyButton.setEnabled(false);
			this.menuSet.nodeColourButton.setEnabled(false);
			this.menuSet.openButton.setEnabled(false);
			this.menuSet.newButton.setEnabled(false);
			this.menuSet.cropButton.setEnabled(false);
			this.menuSet.zoomInButton.setEnabled(false);
			this.menuSet.zoomOutButton.setEnabled(false);
			this.menuSet.fitButton.setEnabled(false);
			this.menuSet.helpButton.setEnabled(false);
			this.menuSet.nodeSizeBox.setEnabled(false);
			this.menuSet.edgeColourApplyButton.setEnabled(false);
			this.menuSet.edgeColourButton.setEnabled(false);
			this.menuSet.edgeSizeBox.setEnabled(false);
			this.menuSet.arrowColourApplyButton.setEnabled(false);
			this.menuSet.arrowColourButton.setEnabled(false);
			this.menuSet.arrowSizeBox.setEnabled(false);
			this.menuSet.printButton.setEnabled(false);

			this.fileMenu.setEnabled(false);
			this.editMenu.setEnabled(false);
			this.editMenu2.setEnabled(false);
			this.databaseMenu.setEnabled(false);
			this.helpMenu.setEnabled(false);
			this.analysisMenu2.setEnabled(false);
			this.filtersMenu.setEnabled(false);
			this.helpMenu2.setEnabled(false);
			this.analysisMenu.setEnabled(false);
			this.circularMenu.setEnabled(false);
			this.dualRingMenu.setEnabled(false);
			this.dataMenu2.setEnabled(false);
			this.colourMenu.setEnabled(false);

			//Toolbar
			this.exportDialog.lonerNodesButton.setEnabled(false);
            this.exportDialog.modeComboBox.setEnabled(false);
            this.exportDialog.drawNodesBox.setEnabled(false);
            this.exportDialog.drawEdgesBox.setEnabled(false);
			this.exportDialog.drawLabelsBox.setEnabled(false);
			this.exportDialog.drawArrowsBox.setEnabled(false);
			this.exportDialog.dragNodesBox.setEnabled(false);
			this.exportDialog.edgeColourButton.setEnabled(false);
            this.exportDialog.nodeColourButton.setEnabled(false);
            this.exportDialog.colourGraphButton.setEnabled(false);

            this.detailPanel.expSystemFilterButton.setEnabled(false);
            this.detailPanel.sourceFilterButton.setEnabled(false);
            this.detailPanel.goProcessFilterButton.setEnabled(false);
            this.detailPanel.filtersOffButton.setEnabled(false);
            this.detailPanel.minimumFilterButton.setEnabled(false);
            this.detailPanel.iterativeMinimumFilterButton.setEnabled(false);
            this.detailPanel.depthFilterButton.setEnabled(false);
            this.detailPanel.connectivityOffButton.setEnabled(false);
            this.dataModel.getInteractionsButton.setEnabled(false);
            this.dataModel.pubMedButton.setEnabled(false);
            this.dataModel.changeNameButton.setEnabled(false);
            this.dataModel.addCommentButton.setEnabled(false);
            this.dataModel.viewCommentButton.setEnabled(false);
            mainWindow.exportDialog.stopRelaxButton.setEnabled(false);
		}
	}

	public void notifyIfNewVersion()throws Exception{
		int majver = 0;
      int minver = 0;

		// AppVersion.VERSION must have three dot-separated integer parts. These parses run outside
		// the try, so a malformed version throws to the caller.
		StringTokenizer t = new StringTokenizer(AppVersion.VERSION,".");

      int tmajver = new Integer(t.nextToken()).intValue();
      int tminver = new Integer(t.nextToken()).intValue();
      int updaterev = new Integer(t.nextToken()).intValue();

    try{
				// Opens a query connection for the version table. A failure of the query itself
				// switches the loader with setOfflineMode(false, false) and leaves rows null, so
				// nothing is shown.
				DbConnection conn = new DbConnection("http://biodata.example/dbquery/servlet/DatabaseQueryLayer",
																				 "osprey_web", mainWindow);

				ResultSet rows = null;
				String data = "SELECT * FROM version_track";

				try
				{
					rows = conn.queryRows(data);
				}
				catch(Exception e)
				{
					mainWindow.colourManager.setOfflineMode(false, false);
				}
				if(rows != null && rows.next())
				{
					  t = new StringTokenizer(rows.getString("current_version"),".");

   					String updates = rows.getString("update_notice");

   	        majver = new Integer(t.nextToken()).intValue();
  	        minver = new Integer(t.nextToken()).intValue();
  	        int updateval = new Integer(t.nextToken()).intValue();

  	        // A newer release is detected when the major part is larger, or the minor part is
  	        // larger with a major part at least equal, or the update part is larger with both
  	        // others at least equal. For a local 1.2.3, a remote 1.3.0 or 1.2.5 shows the notice
  	        // and 1.2.3 does not.
  	        if(
  	           ((majver > tmajver)  ||
               ((minver > tminver) && (majver >= tmajver)) ||
               ((updateval > updaterev) && (majver >= tmajver) && (minver >= tminver))
              )
            )
  	        {

 		        	JTextPane comp = new JTextPane();
 		        	comp.setText(updates);

 		        	JScrollPane scroll = new JScrollPane(comp);
 		        	scroll.setPreferredSize(new Dimension(250,150));

		         	Object[] msgArray = {scroll, "To obtain the new version, please visit the osprey webpage located at:\n" +
																	  "http://biodata.example/osprey\n"};
		        	Object[] opts = {"OK"};

		        	JOptionPane op = new JOptionPane(msgArray,
		                                         JOptionPane.DEFAULT_OPTION,
		                                         JOptionPane.YES_NO_OPTION,
		                                         null, opts, opts[0]);

  	        	JDialog dialog = op.createDialog(mainWindow, "New Ospery Version Available!");

  	        	// The notice text is read-only, and the caret and selection are set to position 0
  	        	// so the scroll pane opens at the top.
  	        	comp.setEditable(false);

  	        	comp.moveCaretPosition(0);
  	        	comp.setSelectionEnd(0);

  	        	// show blocks until the single OK button is pressed, since the dialog from
  	        	// createDialog is modal.
  	        	dialog.show();
  	      }
        }                                   }
        catch(Exception e)
        {
        	new ErrorReporter(e, mainWindow);
        }

	}
//	method to check for new version release and set off dialog
	public void checkVersionStatus() throws Exception{
	   // Same parsing and comparison as notifyIfNewVersion, but run on request. It also reports
	   // when the version is current, showing both version numbers.
	   int majver = 0;
      int minver = 0;

		StringTokenizer t = new StringTokenizer(AppVersion.VERSION,".");

      int tmajver = new Integer(t.nextToken()).intValue();
      int tminver = new Integer(t.nextToken()).intValue();
      int updaterev = new Integer(t.nextToken()).intValue();

		try{
				DbConnection conn = new DbConnection("http://biodata.example/dbquery/servlet/DatabaseQueryLayer",
																				 "osprey_web", mainWindow);

				ResultSet rows = null;
				String data = "SELECT * FROM version_track";
				// Unlike the startup check, a query failure is not caught here. It falls to the
				// outer catch, which tells the user no connection was found.
				rows = conn.queryRows(data);
				if(rows.next()){
				  t = new StringTokenizer(rows.getString("current_version"),".");
     			String updates = rows.getString("update_notice");

   	        majver = new Integer(t.nextToken()).intValue();
  	        minver = new Integer(t.nextToken()).intValue();
  	        int updateval = new Integer(t.nextToken()).intValue();

  	        if(
  	           ((majver > tmajver)  ||
               ((minver > tminver) && (majver >= tmajver)) ||
               ((updateval > updaterev) && (majver >= tmajver) && (minver >= tminver))
              )
            )
  	        {

 		        	JTextPane comp = new JTextPane();
 		        	comp.setText(updates);

 		        	JScrollPane scroll = new JScrollPane(comp);
 		        	scroll.setPreferredSize(new Dimension(250,150));

		         	Object[] msgArray = {scroll, "To obtain the new version, please visit the osprey webpage located at:\n" +
																	  "http://biodata.example/osprey\n"};
		        	Object[] opts = {"OK"};

		        	JOptionPane op = new JOptionPane(msgArray,
		                                         JOptionPane.DEFAULT_OPTION,
		                                         JOptionPane.YES_NO_OPTION,
		                                         null, opts, opts[0]);

  	        	JDialog dialog = op.createDialog(mainWindow, "New Osprey Version Available!");

  	        	comp.setEditable(false);

  	        	comp.moveCaretPosition(0);
  	        	comp.setSelectionEnd(0);

  	        	dialog.show();
  	      }
  	      else
  	      {
  	         JOptionPane.showMessageDialog(parentFrame, "Osprey has detected that your version is up to date!!"+
	                                                  		"\n\nYour version: "+tmajver+"."+tminver+"."+updaterev+"\n"+
	                                                  		"Latest version: "+majver+"."+minver+"."+updateval+"\n\n"+
	                                                  		"There is no reason for you to upgrade at this time.\n"+
	                                                  		"Please be sure to run this feature often, as new versions are constantly available!",

	                                                		"This Version of Osprey is Up to Date!", JOptionPane.INFORMATION_MESSAGE);
  	      }
        }
      }
		catch(Exception e){
  			JOptionPane.showMessageDialog(parentFrame,
                                        "Osprey is currently unable to test the version because a connection to the internet\n"+
                                        "could not be detected!!  Please establish a connection and try again!",
	                                     "Unable to Establish Link To Version Verification Server!",
                                        JOptionPane.WARNING_MESSAGE);
         new ErrorReporter(e, mainWindow);
    	}
	}

	// method to reset title bar of main window
   public void updateTitle() throws Exception
   {
      // Nothing happens until the graph is ready, so calls made during setup leave the title
      // unchanged.
      if(this.graphPanel.ready){
      final String windowTitle;

	    // The title combines three facts: whether a file name is known, whether there are unsaved
	    // changes, and whether the loader is online. With a status text of "net.osp", changes made
	    // and online mode, it reads the application name, the database display name in
	    // parentheses, then "net.osp (modified)".
	    if(this.databaseStatusText.length() > 0){
		    if(this.changed){
		      if(this.colourManager.onlineMode){
				   windowTitle = new String("Osprey (powered by " +
                                   this.databaseDisplayName + ") - " + this.databaseStatusText + " (modified)");
		   	}
		   	else{
		    	   windowTitle = new String("Osprey (currently OffLine) - " + this.databaseStatusText + " (modified)");
		    	}
		   }
		   else{
        	   if(this.colourManager.onlineMode){
		   	   windowTitle = new String("Osprey (powered by " + this.databaseDisplayName + ") - " + this.databaseStatusText);
	      	}
	      	else{
	      		windowTitle = new String("Osprey (currently OffLine) - " + this.databaseStatusText);
	      	}
		   }
       }
       else{
         if(this.colourManager.onlineMode){
		   	windowTitle = new String("Osprey (powered by " + this.databaseDisplayName + ") - " + "Untitled File (Never Been Saved)");
	      }
	      else{
	      	windowTitle = new String("Osprey (currently OffLine) - Untitled File (Never Been Saved)");
	      }
		}

    	// The title is computed on the calling thread but applied on the event thread. windowTitle
    	// is final so the Runnable can capture it.
    	SwingUtilities.invokeLater(new Runnable(){
      	         public void run(){
            		  try{
             		     Main.this.parentFrame.setTitle(windowTitle);
             		  }
			        catch(Exception e){
					        // If setting the title fails, the progress dialog is disposed and
					        // closed, which also restores menu state 0, before the error is
					        // reported.
					        try{ Main.this.mainWindow.disposeProgressDialog();
						        Main.this.mainWindow.closeProgressDialog();
             		     new ErrorReporter(e, Main.this.mainWindow); }
					        catch(Exception err){}
		    	  }
			   }
      });
	 }
    }


	// Resets the document state and re-initializes the properties
     public void resetDocument() throws Exception
	{
       // Restores the blank-document state: a 600 by 670 graph area, fresh colour maps and
       // registries, and empty node and edge tables.
       this.graphPanel.setGraphWidth(600);
       this.graphPanel.setGraphHeight(670);
       this.colorMap = new Hashtable();
       this.aliasMap = new Hashtable();
	    this.edgeColours = new Hashtable();
	    // The registries are replaced and then reloaded from the colour tables read at startup, so
	    // user colour edits made since then are discarded.
	    this.colourManager.ownerIndex = new ColorRegistry(mainWindow);
       this.colourManager.nodes = new Hashtable();
       this.colourManager.experimentIndex = new ColourRegistry(mainWindow);
       // Both registries are filled right after being replaced: experimental systems from
       // colourMap, sources from annotationCache (as the loader does at start).
       this.colourManager.experimentIndex.loadColours(mainWindow.colourMap);
       this.colourManager.ownerIndex.loadColors(mainWindow.annotationCache);
       this.colourManager.annotationFilter = new R(mainWindow);
       this.colourManager.annotationFilter.loadColors(mainWindow.goColors);
       this.colourManager.nodeIdsByName = new Hashtable();
       this.colourManager.edgeKeys.clear();
       this.colourManager.edges.clear();
       // The counter for user-created nodes starts again at -1.
       this.colourManager.nextUserNodeId = -1;
       this.graphPanel.clearGraph();
       // interactionFilters is cleared before the replacement, so any other holder of the old
       // table also sees it empty.
       this.colourManager.interactionFilters.clear();
       this.colourManager.interactionFilters = new Hashtable();
	    mainWindow.dataModel.showGene(null, "", "", "", "", 0, "", "", "", "", null);
	    mainWindow.dataModel.showEdge("", "", "", "", null, null);
       // getGraphics returns null while the panel is not displayable, so the immediate repaint is
       // done only when a context exists, and that context is disposed afterwards.
       Graphics g = mainWindow.dataModel.getGraphics();
       if(g != null){
	        mainWindow.dataModel.update(g);
	        g.dispose();
       }
		 // Both filter indicators are cleared together with the controls they enable, so
		 // setMenuState(0) will not re-enable them.
		 this.hasSelection = false;
	    mainWindow.detailPanel.filtersOffButton.setEnabled(false);
	    mainWindow.exitItem.setEnabled(false);
       this.colourModified = false;
       mainWindow.detailPanel.connectivityOffButton.setEnabled(false);
       mainWindow.openItem.setEnabled(false);
       mainWindow.graphPanel.printing = false;
       mainWindow.graphPanel.interactive = true;

       mainWindow.graphPanel.setVisible(true);

	}

    /**
     * Overrides Component.getWidth with the width initialize gives parentFrame (minValue, 950).
     * This frame itself is never shown: its content pane is moved into parentFrame.
     */
    public int getWidth(){
		  return (int)this.minValue;
	 }

    /**
     * Likewise the height initialize gives parentFrame (maxValue, 750).
     */
    public int getHeight(){
		  return (int)this.maxValue;
	 }

	 /**
	  * The getters and setters below only read or write the matching field; the ranges applied to
	  * each field are enforced in loadPreferences, not here.
	  */
	 public Color getBackgroundColor() throws Exception{
		 return this.backgroundColour;
	 }

	 public void setBackgroundColor(Color col) throws Exception{
	    this.backgroundColour = col;
	 }

	 public Color getEdgeColour() throws Exception{
	 	return this.edgeColour;
	 }

	 public Color getArrowColour() throws Exception{
	 	return this.arrowColour;
	 }

	 public Color getHighlightColor() throws Exception{
	 	return this.highlightColor;
	 }

    /**
     * Only sets changed; callers refresh the title themselves, as the colour handlers do by
     * calling updateTitle next.
     */
    public void markModified() throws Exception
    {
        this.changed = true;
    }

    /**
     * No range check here. loadPreferences accepts 2 to 50 for this value and falls back to 6.
     */
    public void setNumConcentricCircles(int value) throws Exception{
		 this.numConcentricCircles = value;
	 }

	 public int getNumConcentricCircles() throws Exception{
	 	return this.numConcentricCircles;
	 }

	 public void setSmallCircleSize(int value) throws Exception{
	 	this.smallCircleSize = value;
	 }

	 public int getSmallCircleSize() throws Exception{
	 	return this.smallCircleSize;
	 }


	 /**
	  * No range check here. loadPreferences accepts 2 to 50 and falls back to 5.
	  */
	 public void setPercentOfNodesInSmallCircle(int size) throws Exception{
	 	this.percentOfNodesInSmallCircle = size;
	 }

	 public int getPercentOfNodesInSmallCircle() throws Exception{
	 	return this.percentOfNodesInSmallCircle;
	 }

	  /**
	   * No range check here. loadPreferences accepts 6 to 50 for the inner hub minimum and 1 to 5
	   * for the outer.
	   */
	  public void setInnerHubMin(int val) throws Exception{
	  	this.innerHubMin = val;
	  }

	 public int getInnerHubMin() throws Exception{
	 	return this.innerHubMin;
	 }

    public void setOuterHubMin(int value) throws Exception
    {
        this.outerHubMin = value;
    }

    public int getOuterHubMin() throws Exception
    {
        return this.outerHubMin;
    }

    public void setNodeMin(int value) throws Exception
    {
        this.nodeMin = value;
    }

    public int getNodeMin() throws Exception
    {
        return this.nodeMin;
    }

    public void setSmallCircleSizeCC(int value) throws Exception
    {
        this.smallCircleSizeCC = value;
    }

    public int getSmallCircleSizeCC() throws Exception
    {
        return this.smallCircleSizeCC;
    }

    public void setNodeMinAdd(int val) throws Exception
    {
    	this.nodeMinAdd = val;
    }

    public int getNodeMinAdd() throws Exception
    {
    	return this.nodeMinAdd;
    }

    public void setSmallCircleSizeAdd(int val) throws Exception
    {
      	this.smallCircleSizeAdd = val;
    }

    public int getSmallCircleSizeAdd() throws Exception
    {
        return this.smallCircleSizeAdd;
    }

    /**
     * No validation here. loadPreferences keeps only None, Small, Medium or Large and otherwise
     * uses Medium.
     */
    public void setGapSize(String val) throws Exception
    {
     	this.gapSize = val;
    }

    public String getGapSize() throws Exception
    {
		  return this.gapSize;
    }

    public void setClustering(boolean val) throws Exception
    {
       	this.clustering = val;
    }

    public boolean isClustering() throws Exception
    {
       	return this.clustering;
    }

    /**
     * Returns the live Vector rather than a copy, so changes made by the caller affect the stored
     * order.
     */
    public Vector getDataRows()
    {
        return this.dataRows;
    }

    /**
     * The four set...Enabled methods do not match their items by name: cut drives Copy Screen
     * Names, copy drives Copy Node Info, paste drives Copy Edge Info, and delete drives Copy
     * Neighboring Edges. Without local files each is forced off.
     */
    public void setCutEnabled(boolean val)
    {
        if(this.allowLocalFiles)  this.copyScreenNamesItem.setEnabled(val);
        else this.copyScreenNamesItem.setEnabled(false);
    }

    public void setCopyEnabled(boolean val)
    {
       if(this.allowLocalFiles) this.copyNodeInfoItem.setEnabled(val);
       else this.copyNodeInfoItem.setEnabled(false);
    }

    public void setPasteEnabled(boolean val)
    {
        if(this.allowLocalFiles) this.copyEdgeInfoItem.setEnabled(val);
        else this.copyEdgeInfoItem.setEnabled(false);
    }

    public void setDeleteEnabled(boolean val)
    {
        if(this.allowLocalFiles) this.copyNeighbourEdgesItem.setEnabled(val);
        else this.copyNeighbourEdgesItem.setEnabled(false);
    }

    /**
     * Reports unsaved whenever no file name is known or changes exist. It returns false only for a
     * named file with changed false; for example, an empty status text returns true even right
     * after a reset.
     */
    public boolean isUnsaved() throws Exception{
		  if((this.databaseStatusText.length() > 0) && (!this.changed))
		     return false;
	     return true;
	 }

	 public Color getDefaultFontColour() throws Exception{
	 	return this.defaultFontColour;
	 }

	 public Color getDefaultColour() throws Exception{
	 	return this.defaultColour;
	 }

	 /**
	  * The stored size is an int and is widened to double on return.
	  */
	 public double getDefaultNodeSize() throws Exception{
	 	return this.defaultNodeSize;
	 }

	 public String getDefaultFontName() throws Exception{
	   return this.defaultFontName;
	 }

	 public String getDefaultFontSize() throws Exception{
		return this.defaultFontSize;
	 }

	 public int getDefaultArrowSize() throws Exception{
		return this.defaultArrowSize;
	 }

	 public int getDefaultFontStyle() throws Exception{
		return this.defaultFontStyle;
	 }

	 public void setDefaultFontName(String path) throws Exception{
	 	this.defaultFontName = path;
	 }

	 public void setDefaultFontSize(String path) throws Exception{
	 	this.defaultFontSize = path;
	 }

   public void setDefaultFontStyle(int value) throws Exception{
	 	this.defaultFontStyle = value;
    }

    public double getDefaultEdgeSize() throws Exception{
	        return defaultEdgeSize;
    }

	/**
	 * Drops the previous history by starting a new empty Vector.
	 */
	public void resetSelectedGenes() throws Exception{
			this.history = new Vector();
	}


public void loadPreferences() throws Exception
{
	Vector v = new Vector();
	try {
		// applet2 mode reads no files: every preference, category and colour table is set from the
		// values written here, and autoScale is turned off.
		if (applet2) { // set default colours, fonts & preference options for Applet version
			 
			colorEdgesBy = 1;
			colorByFunction = true;
			backgroundColour = Color.white;
			highlightColor = Color.red;
			edgeColour = Color.black;
			defaultColour = Color.cyan;
			edgeHighlightColour = Color.cyan;
			defaultFontColour = Color.black;
			
			defaultNodeSize = 15;
			defaultEdgeSize = 2;
			 
			defaultFontName = "SansSerif";
			defaultFontSize = "12";
			defaultFontStyle = 0;
			drawNodes = true;
			drawEdges = true;
			drawLabels = true;
			dragNodes = true;
			dragEdges = true;
			dragLabels = true;
			dragAlways = false;
			drawArrows = true;
			arrowColour = Color.black;
			defaultArrowSize = 4;
			colourByOspreyFile = true;
			numConcentricCircles = 6;
			percentOfNodesInSmallCircle = 5;
			smallCircleSize = 20;
			innerHubMin = 7;
			outerHubMin = 1;
			nodeMin = 10;
			smallCircleSizeCC = 25;
			nodeMinAdd = 10;
			smallCircleSizeAdd = 25;
			gapSize = "Medium";
			clustering = true;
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
			dataRows = new Vector(allCategories.size());
			categoryFlags = new Vector();
			for (int x = 0; x < allCategories.size(); x++) {
				dataRows.add(allCategories.get(x));
				categoryFlags.add(allCategories.get(x));
			}
			// The category is set to "1" here, while the file path and the error path default to
			// "All".
			category = "1";

			
			// Proxy
			useProxy = false;
			annotationHost = "";
			proxyPort = "";
			proxyUser = "";
			proxyPassword = "";

			// Colours
			colourMap = new Hashtable();
			// Colour values are stored as decimal strings of packed RGB integers, the same form
			// the loaders parse and the savers write with getRGB.
			colourMap.put("AFFINITY CHROMATOGRAPHY", "-12605496");
			colourMap.put("AFFINITY PRECIPITATION", "-44841");
			colourMap.put("TWO HYBRID", "-16776961");
			colourMap.put("SYNTHETIC LETHALITY", "-16711936");

			annotationCache = new Hashtable();
			annotationCache.put("AFFINITY CHROMATOGRAPHY", "-12605496");
			annotationCache.put("AFFINITY PRECIPITATION", "-44841");
			annotationCache.put("TWO HYBRID", "-16776961");
			annotationCache.put("SYNTHETIC LETHALITY", "-16711936");

			// Go Processes
			goColors = new Hashtable();
			goColors.put("GO:0007114", "-256");
			goColors.put("GO:0006310", "-4077187");
			goColors.put("GO:0030435", "-3735553");
			goColors.put("GO:0006468", "-4293376");
			goColors.put("GO:0005975", "-65281");
			goColors.put("GO:0006403", "-4325376");
			goColors.put("GO:0006260", "-4284248");
			goColors.put("GO:0006914", "-65536");
			goColors.put("GO:0006974", "-276027");
			goColors.put("GO:0007049", "-16711936");
			goColors.put("GO:0006350", "-10299684");
			goColors.put("GO:0007046", "-15303424");
			goColors.put("GO:0007322", "-14408484");
			goColors.put("GO:0015031", "-261954");
			goColors.put("GO:0030163", "-202306");
			goColors.put("GO:0006412", "-221952");
			goColors.put("GO:0008152", "-16776961");
			goColors.put("GO:0006411", "-16777216");
			goColors.put("GO:0008151", "-6226026");
			goColors.put("GO:0006396", "-4276736");
			goColors.put("GO:0006470", "-221762");
			goColors.put("GO:0006259", "-18819");
			goColors.put("GO:0007165", "-3746049");
			goColors.put("GO:0007618", "-15283770");
			goColors.put("GO:0006950", "-13389");
			goColors.put("GO:0006810", "-10354468");
			goColors.put("GO:0006281", "-276099");
			goColors.put("GO:0007148", "-44841");
			goColors.put("UNKNOWN", "-8553091");
			goColors.put("GO:0016043", "-6291296");
			
			useProxy = false;
			annotationHost = "";
			proxyPort = "";
			proxyUser = "";
			proxyPassword = "";
			autoScale = false;

		}
		else
		// load preferences from file
		{
			Object obj = null;
			StringTokenizer st;
			InputStream stream;
			InputStreamReader streamReader;
			FileInputStream fileStream;
			BufferedInputStream inputStream;
			String temp;
			BufferedReader bufferedReader;
			// Local sessions read Preferences/ospreyPreferences.txt from the working directory;
			// other sessions open a fixed remote URL. A missing file throws into the catch below,
			// which restores the defaults.
			if (allowLocalFiles) {
				File file = new File("Preferences/ospreyPreferences.txt");
				fileStream = new FileInputStream(file);
				inputStream = new BufferedInputStream(fileStream);
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			}
			else {
				stream = new java.net.URL("http://preferences.example:80/grid/Graph/Preferences/ospreyPreferences.txt").openStream();
				streamReader = new InputStreamReader(stream);
				bufferedReader = new BufferedReader(streamReader);
			}
			// Only the second tab-separated field of each line is kept. A line with fewer than two
			// fields, such as the begin and end markers, becomes "Missing", so every index in v
			// lines up with a line of the file.
			while ((temp = bufferedReader.readLine()) != null) {
				st = new StringTokenizer(temp, "\t");
				Vector v2 = new Vector();
				while (st.hasMoreElements())
					v2.add(st.nextToken());
				if (v2.size() >= 2)
					v.add(v2.get(1));
				else
					v.add("Missing");
			}
			// the preferences file has a fixed number of lines
			if (v.size() != 68) {
				// The count of 68 is 1 begin marker, 35 settings at indices 1 to 35, 30 category
				// names at 36 to 65, the category at 66 and the end marker at 67, matching what
				// savePreferences writes with a 30-entry order.
				throw (new Exception());
			}
			if (!((String)v.get(1)).equals("Missing")) { // default edge colouring
				try {
					// Values outside 0 to 2 and non-numbers both fall back to 1, so colorEdgesBy
					// is always a valid combo box index.
					colorEdgesBy = (new Integer((String)v.get(1))).intValue();
					if (colorEdgesBy < 0 || colorEdgesBy > 2) {
						colorEdgesBy = 1;
					}
				} catch (NumberFormatException nfe) {
					colorEdgesBy = 1;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				colorEdgesBy = 1;
			if (!((String)v.get(2)).equals("Missing")) // default colour by function
			{
				// Only the exact text "false" turns this off; anything else keeps it on.
				if (((String)v.get(2)).equals("true"))
					colorByFunction = true;
				else if (((String)v.get(2)).equals("false"))
					colorByFunction = false;
				else colorByFunction = true;
			}
			else
				colorByFunction = true;
			if (!((String)v.get(3)).equals("Missing")) { // default background
															// colour
				try {
					// The stored integer is packed RGB, as written by getRGB, and is turned back
					// into a Color.
					int tempColour = (new Integer((String)v.get(3))).intValue();
					backgroundColour = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					backgroundColour = Color.white;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				backgroundColour = Color.white;
			if (!((String)v.get(4)).equals("Missing")) { // default highlight
															// colour
				try {
					int tempColour = (new Integer((String)v.get(4))).intValue();
					highlightColor = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					highlightColor = Color.red;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				highlightColor = Color.red;
			if (!((String)v.get(5)).equals("Missing")) { // default edge colour
				try {
					int tempColour = (new Integer((String)v.get(5))).intValue();
					edgeColour = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					edgeColour = Color.black;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				edgeColour = Color.black;
			if (!((String)v.get(6)).equals("Missing")) { // default node colour
				try {
					int tempColour = (new Integer((String)v.get(6))).intValue();
					defaultColour = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					defaultColour = Color.cyan;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultColour = Color.cyan;
			if (!((String)v.get(7)).equals("Missing")) { // default edge highlight colour
				try {
					int tempColour = (new Integer((String)v.get(7))).intValue();
					edgeHighlightColour = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					edgeHighlightColour = Color.cyan;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				edgeHighlightColour = Color.cyan;
			if (!((String)v.get(8)).equals("Missing")) { // default font colour
				try {
					int tempColour = (new Integer((String)v.get(8))).intValue();
					defaultFontColour = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					defaultFontColour = Color.black;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultFontColour = Color.black;
			if (!((String)v.get(9)).equals("Missing")) { // default node size
				try {
					defaultNodeSize = (new Integer((String)v.get(9))).intValue();
					if (defaultNodeSize < 5 || defaultNodeSize > 99)
						defaultNodeSize = 15;
				} catch (NumberFormatException nfe) {
					defaultNodeSize = 15;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultNodeSize = 15;
			if (!((String)v.get(10)).equals("Missing")) { // default edge size
				try {
					defaultEdgeSize = (new Double((String)v.get(10))).doubleValue();
					// The negated comparisons also reject NaN, which fails both tests; any value
					// outside 0.1 to 9.9 becomes 2.
					if (!(defaultEdgeSize >= .1) || !(defaultEdgeSize <= 9.9))
						defaultEdgeSize = 2;
				} catch (NumberFormatException nfe) {
					defaultEdgeSize = 2;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultEdgeSize = 2;
			if (!((String)v.get(11)).equals("Missing")) { // default font
				defaultFontName = (String)v.get(11);
				Vector fonts = new Vector();
				try
				{
					String[] loadedFonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
							.getAvailableFontFamilyNames();
					// The family list is read from index 1, so the first family the environment
					// reports is not counted. A stored name not found in the list becomes
					// "SansSerif".
					for (int i = 1; i < loadedFonts.length; i++) {
						fonts.addElement(loadedFonts[i]);
					}
				} catch (Exception e) {
				}
				if (!fonts.contains(defaultFontName)) {
					defaultFontName = "SansSerif";
				}
			}
			else
				defaultFontName = "SansSerif";
			if (!((String)v.get(12)).equals("Missing")) { // default font size
				try {
					defaultFontSize = (String)v.get(12);
					int test = (new Integer(defaultFontSize)).intValue();
					if (test < 6 || test > 40)
						defaultFontSize = "12";
				} catch (NumberFormatException nfe) {
					defaultFontSize = "12";
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultFontSize = "12";
			if (!((String)v.get(13)).equals("Missing")) { // default canvas
															// height
				try {
					// Index 13 holds the font style, kept between 0 and 3.
					defaultFontStyle = (new Integer((String)v.get(13))).intValue();
					if (defaultFontStyle < 0 || defaultFontStyle > 3)
						defaultFontStyle = 0;
				} catch (NumberFormatException nfe) {
					defaultFontStyle = 0;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultFontStyle = 0;
			if (!((String)v.get(14)).equals("Missing")) // default draw nodes
			{
				if (((String)v.get(14)).equals("true"))
					drawNodes = true;
				else if (((String)v.get(14)).equals("false"))
					drawNodes = false;
				else
					drawNodes = true;
			}
			else
				drawNodes = true;
			if (!((String)v.get(15)).equals("Missing")) // default draw edges
			{
				if (((String)v.get(15)).equals("true"))
					drawEdges = true;
				else if (((String)v.get(15)).equals("false"))
					drawEdges = false;
				else
					drawEdges = true;
			}
			else
				drawEdges = true;
			if (!((String)v.get(16)).equals("Missing")) // default draw labels
			{
				if (((String)v.get(16)).equals("true"))
					drawLabels = true;
				else if (((String)v.get(16)).equals("false"))
					drawLabels = false;
				else
					drawLabels = true;
			}
			else
				drawLabels = true;
			if (!((String)v.get(17)).equals("Missing")) // default draw arrows
			{
				if (((String)v.get(17)).equals("true"))
					drawArrows = true;
				else if (((String)v.get(17)).equals("false"))
					drawArrows = false;
				else
					drawArrows = true;
			}
			else
				drawArrows = true;
			if (!((String)v.get(18)).equals("Missing")) // default drag nodes
			{
				if (((String)v.get(18)).equals("true"))
					dragNodes = true;
				else if (((String)v.get(18)).equals("false"))
					dragNodes = false;
				else
					dragNodes = true;
			}
			else
				dragNodes = true;
			if (!((String)v.get(19)).equals("Missing")) // default drag edges
			{
				if (((String)v.get(19)).equals("true"))
					dragEdges = true;
				else if (((String)v.get(19)).equals("false"))
					dragEdges = false;
				else
					dragEdges = true;
			}
			else
				dragEdges = true;
			if (!((String)v.get(20)).equals("Missing")) // default drag labels
			{
				if (((String)v.get(20)).equals("true"))
					dragLabels = true;
				else if (((String)v.get(20)).equals("false"))
					dragLabels = false;
				else
					dragLabels = true;
			}
			else
				dragLabels = true;
			if (!((String)v.get(21)).equals("Missing")) // default drag always
			{
				// Unlike the other flags, an unrecognised value here means false.
				if (((String)v.get(21)).equals("true"))
					dragAlways = true;
				else if (((String)v.get(21)).equals("false"))
					dragAlways = false;
				else
					dragAlways = false;
			}
			else
				dragAlways = false;
			if (!((String)v.get(22)).equals("Missing")) { // default arrow
															// colour
				try {
					int tempColour = (new Integer((String)v.get(22))).intValue();
					arrowColour = new Color(tempColour);
				} catch (NumberFormatException nfe) {
					arrowColour = Color.black;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				arrowColour = Color.black;
			if (!((String)v.get(23)).equals("Missing")) { // default arrow size
				try {
					defaultArrowSize = (new Integer((String)v.get(23))).intValue();
					if (defaultArrowSize < 1 || defaultArrowSize > 10)
						defaultArrowSize = 4;
				} catch (NumberFormatException nfe) {
					defaultArrowSize = 4;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				defaultArrowSize = 4;
			if (!((String)v.get(24)).equals("Missing")) // default colour by
														// osprey file
			{
				if (((String)v.get(24)).equals("true"))
					colourByOspreyFile = true;
				else if (((String)v.get(24)).equals("false"))
					colourByOspreyFile = false;
				else
					colourByOspreyFile = true;
			}
			else
				colourByOspreyFile = true;
			if (!((String)v.get(25)).equals("Missing")) { // default left margin size
				try {
					// Index 25 holds the number of concentric circles, accepted from 2 to 50.
					numConcentricCircles = (new Integer((String)v.get(25))).intValue();
					if (numConcentricCircles < 2 || numConcentricCircles > 50)
						numConcentricCircles = 6;
				} catch (NumberFormatException nfe) {
					numConcentricCircles = 6;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				numConcentricCircles = 6;
			if (!((String)v.get(26)).equals("Missing")) { // default arrow size
				try {
					percentOfNodesInSmallCircle = (new Integer((String)v.get(26))).intValue();
					if (percentOfNodesInSmallCircle < 2 || percentOfNodesInSmallCircle > 50)
						percentOfNodesInSmallCircle = 5;
				} catch (NumberFormatException nfe) {
					percentOfNodesInSmallCircle = 5;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				percentOfNodesInSmallCircle = 5;
			if (!((String)v.get(27)).equals("Missing")) { // default edge width
				try {
					smallCircleSize = (new Integer((String)v.get(27))).intValue();
					if (smallCircleSize < 10 || smallCircleSize > 50)
						smallCircleSize = 20;
				} catch (NumberFormatException nfe) {
					smallCircleSize = 20;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				smallCircleSize = 20;
			if (!((String)v.get(28)).equals("Missing")) { // default bottom
															// margin
				try {
					innerHubMin = (new Integer((String)v.get(28))).intValue();
					if (innerHubMin < 6 || innerHubMin > 50)
						innerHubMin = 7;
				} catch (NumberFormatException nfe) {
					innerHubMin = 7;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				innerHubMin = 7;
			if (!((String)v.get(29)).equals("Missing")) { // default font size
				try {
					outerHubMin = (new Integer((String)v.get(29))).intValue();
					if (outerHubMin < 1 || outerHubMin > 5)
						outerHubMin = 1;
				} catch (NumberFormatException nfe) {
					outerHubMin = 1;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				outerHubMin = 1;
			if (!((String)v.get(30)).equals("Missing")) { // default grid size
				try {
					nodeMin = (new Integer((String)v.get(30))).intValue();
					if (nodeMin < 2 || nodeMin > 50)
						nodeMin = 10;
				} catch (NumberFormatException nfe) {
					nodeMin = 10;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				nodeMin = 10;
			if (!((String)v.get(31)).equals("Missing")) { // default cluster radius
				try {
					smallCircleSizeCC = (new Integer((String)v.get(31))).intValue();
					if (smallCircleSizeCC < 2 || smallCircleSizeCC > 50)
						smallCircleSizeCC = 25;
				} catch (NumberFormatException nfe) {
					smallCircleSizeCC = 25;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				smallCircleSizeCC = 25;
			if (!((String)v.get(32)).equals("Missing")) { // default arrow style
				try {
					nodeMinAdd = (new Integer((String)v.get(32))).intValue();
					if (nodeMinAdd < 2 || nodeMinAdd > 50)
						nodeMinAdd = 10;
				} catch (NumberFormatException nfe) {
					nodeMinAdd = 10;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				nodeMinAdd = 10;
			if (!((String)v.get(33)).equals("Missing")) { // default cluster size
				try {
					smallCircleSizeAdd = (new Integer((String)v.get(33))).intValue();
					if (smallCircleSizeAdd < 10 || smallCircleSizeAdd > 50)
						smallCircleSizeAdd = 25;
				} catch (NumberFormatException nfe) {
					smallCircleSizeAdd = 25;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				smallCircleSizeAdd = 25;
			if (!((String)v.get(34)).equals("Missing")) { // default annotation
															// level
				gapSize = (String)v.get(34);
				if (!gapSize.equals("None")
						&& !gapSize.equals("Small")
						&& !gapSize.equals("Medium")
						&& !gapSize.equals("Large"))
					gapSize = "Medium";
			}
			else
				gapSize = "Medium";
			// Only "ON" enables clustering; "OFF", a missing value or anything else disables it.
			if (!((String)v.get(35)).equals("Missing")) { // default clustering, ON or OFF
				String value = (String)v.get(35);
				if (value.equals("ON"))
					clustering = true;
				else if (value.equals("OFF"))
					clustering = false;
				else
					clustering = false;
			}
			else
				clustering = false;
			boolean Missing = false;
			dataRows = new Vector();
			categoryFlags = new Vector();
			// The category order is rebuilt from indices 36 to 65. The first name goes to position
			// 0, and each later name at index x goes to position x-36.
			if (!((String)v.get(36)).equals("Missing")) { // category order
				String value = (String)v.get(36);
				if (allCategories.indexOf(value) > -1) {
					dataRows.add(0, value);
					categoryFlags.add(0, value);
				}
				else
					Missing = true;
			}
			else
				Missing = true;
			// The loop stops at the first missing or unknown name, because Missing is then true.
			for (int x = 37; x < 66 && !Missing; x++) {
				if (!((String)v.get(x)).equals("Missing") && !Missing) {
					String value = (String)v.get(x);
					if (allCategories.indexOf(value) > -1) {
						dataRows.add(x-36, value);
						categoryFlags.add(x-36, value);
					}
					else
						Missing = true;
				}
				else
					Missing = true;
			}
			// an incomplete or unknown category list falls back to all categories
			if (Missing) {
				dataRows = new Vector(allCategories.size());
				categoryFlags = new Vector();
				for (int x = 0; x < allCategories.size(); x++) {
					dataRows.add(allCategories.get(x));
					categoryFlags.add(allCategories.get(x));
				}
			}
			// Only an integer from 1 to 8 is kept; anything else, numeric or not, becomes "All".
			if (!((String)v.get(66)).equals("Missing")) { // default category
				String value = (String)v.get(66);
				int t = 0;
				try {
					t = (new Integer(value)).intValue();
					if (t >= 1 && t <= 8)
						category = value;
					else
						category = "All";
				} catch (NumberFormatException nfe) {
					category = "All";
				}
			}
			else
				category = "All";
			// The colour, proxy, database and warning files are loaded only after the main file
			// has parsed completely. Each of them handles its own errors.
			loadExperimentalColours();
			loadSourceColours();
			loadGoProcessColours();
			loadProxySettings();
			loadDatabaseSettings();
			loadWarnings();
		}
	} catch (Exception e) {
		JOptionPane
				.showMessageDialog(parentFrame,
						"There was an error accessing the preferences text file. Restoring defaults");
		colorEdgesBy = 1;
		colorByFunction = true;
		backgroundColour = Color.white;
		highlightColor = Color.red;
		edgeColour = Color.black;
		defaultColour = Color.cyan;
		edgeHighlightColour = Color.cyan;
		defaultFontColour = Color.black;
		defaultNodeSize = 15;
		defaultEdgeSize = 2;
		defaultFontName = "SansSerif";
		defaultFontSize = "12";
		defaultFontStyle = 0;
		drawNodes = true;
		drawEdges = true;
		drawLabels = true;
		dragNodes = true;
		dragEdges = true;
		dragLabels = true;
		dragAlways = false;
		drawArrows = true;
		arrowColour = Color.black;
		defaultArrowSize = 4;
		colourByOspreyFile = true;
		numConcentricCircles = 6;
		percentOfNodesInSmallCircle = 5;
		smallCircleSize = 20;
		innerHubMin = 7;
		outerHubMin = 1;
		nodeMin = 10;
		smallCircleSizeCC = 25;
		nodeMinAdd = 10;
		smallCircleSizeAdd = 25;
		gapSize = "Medium";
		clustering = true;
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
		dataRows = new Vector(allCategories.size());
		categoryFlags = new Vector();
		for (int x = 0; x < allCategories.size(); x++) {
			dataRows.add(allCategories.get(x));
			categoryFlags.add(allCategories.get(x));
		}
		category = "All";
		// Proxy
		useProxy = false;
		annotationHost = "";
		proxyPort = "";
		proxyUser = "";
		proxyPassword = "";
		loadExperimentalColours();
		loadSourceColours();
		loadGoProcessColours();
		loadProxySettings();
		loadDatabaseSettings();
		loadWarnings();
		ErrorReporter ie = new ErrorReporter(e, mainWindow);
	}
}

    
    //Initializes Preferences

        
        
        /** loads up proxy settings
         */
        public void loadProxySettings() throws Exception{
            URL settingsFile;
            BufferedReader reader = null;
            String nextLine ="";
            Vector dummy = new Vector();
            try{
                // Local sessions read Preferences/ospreyProxySettings.txt; other sessions read the
                // remote preference file at the URL shown.
                if(allowLocalFiles){
                    File settingsFile2 = new File("Preferences/ospreyProxySettings.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    reader = new BufferedReader (new InputStreamReader(bis));
            
                }
                else{
                    settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/ospreyPreferences.txt");
                    InputStream is = settingsFile.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    reader = new BufferedReader(isr); 
                }
                while((nextLine = reader.readLine()) != null){
                //parsed line
                    StringTokenizer lineParser = new StringTokenizer(nextLine,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    if (parsedLine.size()>=2)
                        dummy.add((String)parsedLine.get(1)); 
                    else
                        dummy.add("Missing");
                }
                // The proxy file has seven lines: the begin marker, five settings and the end
                // marker. Any other count throws and resets the proxy fields.
                if(dummy.size() == 7){
                    
                    if(!((String)dummy.get(1)).equals("Missing")){
                        // Only the exact text "true" enables the proxy.
                        if(((String)dummy.get(1)).equals("true")){
                            useProxy = true;
                        }
                        else
                            useProxy = false;
                    }
                    else
                        useProxy = false;
                    if(!((String)dummy.get(2)).equals("Missing")){
                        String temp = (String)dummy.get(2);
                        // "NONE" stands for an empty value. An empty value written by
                        // saveProxySettings leaves the line with only its key, which also reads
                        // back as "Missing" and therefore as empty.
                        if(temp.equals("NONE")){
                            annotationHost = "";
                        }
                        else
                            annotationHost = temp;
                    }
                    else
                        annotationHost = "";
                    if(!((String)dummy.get(3)).equals("Missing")){
                        String temp = (String)dummy.get(3);
                        if(temp.equals("NONE")){
                            proxyPort = "";
                        }
                        else
                            proxyPort = temp;
                    }
                    else
                        proxyPort = "";
                    if(!((String)dummy.get(4)).equals("Missing")){
                        String temp = (String)dummy.get(4);
                        if(temp.equals("NONE")){
                            proxyUser = "";
                        }
                        else
                            proxyUser = temp;
                    }
                    else
                        proxyUser = "";
                    if(!((String)dummy.get(5)).equals("Missing")){
                        String temp = (String)dummy.get(5);
                        if(temp.equals("NONE")){
                            proxyPassword = "";
                        }
                        else{
                            // the stored password is encrypted
                            proxyPassword = colourIndex.decrypt(temp);
                            
                        }
                    }
                    else
                        proxyPassword = "";
                }
                else
                    throw new Exception();
            }
            catch (Exception e){
                // Any failure, such as a missing file or a decryption error, clears every proxy
                // field.
                JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the proxy settings text file. Restoring defaults");
                useProxy=false;
                annotationHost = "";
                proxyPort = "";
                proxyUser = "";
                proxyPassword = "";
                new ErrorReporter(e,mainWindow);
            }
        }
        /**
         * Reads the experimental-system colours. Unlike the other colour loaders, it declares no
         * checked exception and swallows any failure while reporting.
         */
        public void loadExperimentalColours() {
            try {
                File settingsFile2 = null;
                BufferedReader fileReader = null;
                InputStreamReader fileLook = null;
                if(allowLocalFiles){
                    settingsFile2 = new File("Preferences/userDefinedExperimentalColours.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    fileReader = new BufferedReader(new InputStreamReader(bis));
                }
                else{
                    URL settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/userDefinedExperimentalColours.txt");
                    InputStream is = settingsFile.openStream();
                    fileLook = new InputStreamReader(is);
                    fileReader = new BufferedReader(fileLook); 
                }
                colourMap = new Hashtable();
                String tempString = "";
                while((tempString = fileReader.readLine()) !=null){
                    StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    // Only lines with exactly two fields whose second is an integer are kept. The
                    // begin and end markers have one field and are skipped, so a line like "Two
                    // Hybrid<tab>-123" becomes key "TWO HYBRID".
                    if(parsedLine.size() == 2){
                        try{
                            // only numeric colour values are accepted
                            new Integer((String)parsedLine.get(1)).intValue();
                            colourMap.put(((String)parsedLine.get(0)).toUpperCase(),(String)parsedLine.get(1));
                        }
                        catch(NumberFormatException e){
                            try{
                                new ErrorReporter(e,mainWindow);
                            }
                            catch(Exception e2){}
                            }
                        }
                    }
                    
                }
                catch(IOException e){
                    // An unreadable file leaves the table empty rather than keeping earlier
                    // entries.
                    JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the default experimental colours text file.");
                    colourMap = new Hashtable();
                    try{new ErrorReporter(e,mainWindow);} catch(Exception e2){}
                }
            }
        /**
         * Same format and rules as the experimental loader: two fields per line, integer value,
         * upper-cased key; the result goes into annotationCache.
         */
        public void loadSourceColours() throws Exception {
            try {
                File settingsFile2 = null;
                BufferedReader fileReader = null;
                if(allowLocalFiles){
                    settingsFile2 = new File("Preferences/defaultSourceColours.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    fileReader = new BufferedReader(new InputStreamReader(bis));
                }
                else{
                    URL settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/defaultSourceColours.txt");
                    InputStream is = settingsFile.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    fileReader = new BufferedReader(isr); 
                }
                annotationCache = new Hashtable();
                String tempString = "";
                while((tempString = fileReader.readLine()) !=null){
                    StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    if(parsedLine.size() == 2){
                        try{
                            new Integer((String)parsedLine.get(1)).intValue();
                            annotationCache.put(((String)parsedLine.get(0)).toUpperCase(),(String)parsedLine.get(1));
                        }
                        catch(NumberFormatException e){
                            new ErrorReporter(e,mainWindow);
                        }
                    }
                }
            }
                catch(IOException e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the default source colours text file");
                    annotationCache = new Hashtable();
                    new ErrorReporter(e,mainWindow);
                }
            }
        /**
         * Same format, but the keys go into goColors exactly as written, without upper-casing.
         */
        public void loadGoProcessColours() throws Exception {
            try {
                File settingsFile2 = null;
                BufferedReader fileReader = null;
                if(allowLocalFiles){
                    settingsFile2 = new File("Preferences/defaultGoProcessColours.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    fileReader = new BufferedReader(new InputStreamReader(bis));
                }
                else{
                    URL settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/defaultGoProcessColours.txt");
                    InputStream is = settingsFile.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    fileReader = new BufferedReader(isr); 
                }
            
                goColors = new Hashtable();
                String tempString = "";
                while((tempString = fileReader.readLine()) !=null){
                    StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    if(parsedLine.size() == 2){
                        try{
                            new Integer((String)parsedLine.get(1)).intValue();
                            goColors.put((String)parsedLine.get(0),(String)parsedLine.get(1));
                        }
                        catch(NumberFormatException e){
                            new ErrorReporter(e,mainWindow);
                        }
                    }
                }
            }
                catch(IOException e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the default go process colours text file.");
                    goColors = new Hashtable();
                    new ErrorReporter(e,mainWindow);
                }
            }
        
    /** Loads up the database warning settings
     */
        public void loadWarnings() throws Exception{
            BufferedReader fileReader = null;
            String tempString ="";
            Vector dummy = new Vector();
            try{
                // applet2 mode never shows the startup dialog. Outside it, the file is read only
                // with local files; otherwise autoScale keeps its current value.
                if(applet2)
                    autoScale = false;
                else{
                    if(allowLocalFiles){
                        File settingsFile2 = null;;
                        if(allowLocalFiles){
                            settingsFile2 = new File("Preferences/ospreyDatabaseWarnings.txt");
                            InputStream is = new FileInputStream(settingsFile2);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            fileReader = new BufferedReader(new InputStreamReader(bis));
                        }
                            
                        while((tempString = fileReader.readLine()) !=null){
                            StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                            Vector parsedLine = new Vector();
                                        while(lineParser.hasMoreElements()){
                                parsedLine.add(lineParser.nextToken());
                            }
                            if (parsedLine.size()>=2)
                                dummy.add((String)parsedLine.get(1)); 
                            else
                                dummy.add("Missing");
                        }
                        // The warnings file has three lines: the begin marker,
                        // ShowInitialDatabaseMessage and the end marker. Only the exact text
                        // "false" turns the dialog off.
                        if(dummy.size() == 3){
                            if(!((String)dummy.get(1)).equals("Missing")){
                                if(((String)dummy.get(1)).equals("true")){
                                    autoScale = true;
                                }
                                else if(((String)dummy.get(1)).equals("false")){
                                    autoScale = false;
                                }
                                else
                                    autoScale = true;
                            }
                            else
                                autoScale = true;
                        }
                        else
                            throw new Exception();
                    }
                }
            }
            catch (Exception e){
                JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the warnings text file. Restoring defaults");
                // On any failure the startup dialog is turned back on.
                autoScale = true;
            }
        }
        
        /** Saves the database warnings
         */
        public void saveWarnings() throws Exception{
            // Writes only for local sessions outside applet2 mode. The folder is created first
            // when missing, and the three lines match what loadWarnings expects.
            if(allowLocalFiles && !applet2){
                try{
                    
                    File newDirectory = new File("Preferences/");
                    boolean dirExists = false;
                    if(newDirectory.exists())
                        dirExists = true;
                    
                    if(dirExists){
                        File databaseWarningsFile = new File("Preferences/ospreyDatabaseWarnings.txt");
                        FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                        BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);
                        databaseWarningsWriter2.write("beginDatabaseWarnings");
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("ShowInitialDatabaseMessage" + "\t" + autoScale);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("endEndDatabaseWarnings");
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.close();
                        databaseWarningsWriter2 = null;
                        }
                    else{
                        boolean dirCreated = newDirectory.mkdirs();
                        if(dirCreated){
                            File databaseWarningsFile = new File("Preferences/ospreyDatabaseWarnings.txt");
                            FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                            BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);
                            databaseWarningsWriter2.write("beginDatabaseWarnings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("ShowInitialDatabaseMessage" + "\t" + autoScale);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("endDatabaseWarnings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.close();
                        }
                        else{
                            JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");
                        }
                    }
                }
                
                catch(Exception e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");
                    new ErrorReporter(e,mainWindow);
                }
            }
        }
        
        /**Loads up the client database settings
         */
                
        public void loadDatabaseSettings() throws Exception{;
            BufferedReader fileReader = null;
            String tempString ="";
            Vector dummy = new Vector();
            try{
                // In applet2 mode this sets autoScale to false and leaves the database fields from
                // the constructor unchanged.
                if(applet2)
                    autoScale = false;
                else{
                    if(allowLocalFiles){
                        File settingsFile2 = null;;
                        if(allowLocalFiles){
                            settingsFile2 = new File("Preferences/ospreyDatabaseSettings.txt");
                            InputStream is = new FileInputStream(settingsFile2);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            fileReader = new BufferedReader(new InputStreamReader(bis));
                        }
                        
                        while((tempString = fileReader.readLine()) !=null){
                            StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                            Vector parsedLine = new Vector();
                            while(lineParser.hasMoreElements()){
                                parsedLine.add(lineParser.nextToken());
                            }
                            if (parsedLine.size()>=2)
                                dummy.add((String)parsedLine.get(1));
                            else
                                dummy.add("Missing");
                        }
                        // The settings file has eight lines: the begin marker, six values in the
                        // order of a databaseList entry, and the end marker. A missing value at
                        // any position throws and restores the default database.
                        if(dummy.size() == 8){
                            if(((String)dummy.get(1)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseDisplayName = ((String)dummy.get(1));
                            
                            if(((String)dummy.get(2)).equals("Missing"))
                                throw new Exception();
                            else
                                serverHost = ((String)dummy.get(2));

                            if(((String)dummy.get(3)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseName = ((String)dummy.get(3));
                            
                            if(((String)dummy.get(4)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseOption1 = ((String)dummy.get(4));
                            
                            if(((String)dummy.get(5)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseOption2 = ((String)dummy.get(5));
                            
                            if(((String)dummy.get(6)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseFlag = ((String)dummy.get(6));
                        }
                        else
                            throw new Exception();
                    }
                }
            }
            catch (Exception e){
                // Any failure restores all six database fields to the defaults also used by the
                // field initialisers.
                JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the database settings text file. Restoring defaults");
                databaseDisplayName = "Yeast GRID";
                serverHost = "graphhost.example";
                databaseName = "yeast_grid";
                databaseOption1 = "NONE";
                databaseOption2 = "NONE";
                databaseFlag = "FALSE";
            }
        }
        
        /** Saves up the client database settings
         */
        public void saveDatabaseSettings() throws Exception{
            // Writes the six current database fields in the same order loadDatabaseSettings reads
            // them back, for local sessions outside applet2 mode only.
            if(allowLocalFiles && !applet2){
                try{
                    File newDirectory = new File("Preferences/");
                    boolean dirExists = false;
                    if(newDirectory.exists())
                        dirExists = true;
                                    
                    if(dirExists){
                        File databaseWarningsFile = new File("Preferences/ospreyDatabaseSettings.txt");
                        FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                        BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);

                        databaseWarningsWriter2.write("beginOspreyDatabaseSettings");
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefDatabaseName" + "\t" + databaseDisplayName);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefConnectionIP" + "\t" + serverHost);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefDatabase" + "\t" + databaseName);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefUserName" + "\t" + databaseOption1);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefPassWord" + "\t" + databaseOption2);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("isDirect" + "\t" + databaseFlag);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("endOspreyDatabaseSettings");
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.close();
                        databaseWarningsWriter2 = null;
                    }
                    else{
                        boolean dirCreated = newDirectory.mkdirs();
                        if(dirCreated){
                            File databaseWarningsFile = new File("Preferences/ospreyDatabaseSettings.txt");
                            FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                            BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);
                            databaseWarningsWriter2.write("beginOspreyDatabaseSettings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefDatabaseName" + "\t" + databaseDisplayName);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefConnectionIP" + "\t" + serverHost);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefDatabase" + "\t" + databaseName);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefUserName" + "\t" + databaseOption1);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefPassWord" + "\t" + databaseOption2);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("isDirect" + "\t" + databaseFlag);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("endOspreyDatabaseSettings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.close();
                        }
                        else{
                            JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");   
                        }
                    }
                }
                catch(Exception e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");
                    new ErrorReporter(e,mainWindow);
                }
            }
        }


	/*--------------End Variables---------------------*/


	/*-----------------Start Preferences Methods----------------------*/
	public void savePreferences(boolean updateWarnings) throws Exception {
		//Local files cannot be written from the applet version
		if (this.allowLocalFiles && !this.applet2) {
			try {
				//We check for the existence of a folder called Preferences in the working directory
				File myFile = new File("Preferences/");
				// The folder-exists branch and the mkdirs branch write the same lines. The order
				// of the writes is what gives each setting its index in loadPreferences, so a line
				// added here must be added there in the same position.
				if (myFile.exists()) { //We add the ospreyPreferences.txt to this folder

					//Create the ospreyPreferences text file
					File oPrefs = new File("Preferences/ospreyPreferences.txt");
					FileWriter prefsFile = new FileWriter(oPrefs);
					BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
					//Step 1: All data in the Preferences text file starts with beginOspreyPreferences
					prefsBuffer.write("beginOspreyPreferences");
					prefsBuffer.newLine();

					/*-----Start Saving The User's Coloring Edges By Preference Only-----*/
					prefsBuffer.write("colorEdgesBy" + '\t' + this.colorEdgesBy);
					prefsBuffer.newLine();

					/*------End Saving The User's Coloring Edges By Preference Only------*/

					/*-----Start Saving The User's Coloring Nodes By Function Preference Only-----*/
					prefsBuffer.write("colorByFunction" + '\t' + this.colorByFunction);
					prefsBuffer.newLine();

					/*------End Saving The User's Coloring Nodes By Function Preference Only------*/


					/*-----Start Saving The User's Colour Preference Only-----*/
					prefsBuffer.write("backColour" + '\t' + backgroundColour.getRGB());
					prefsBuffer.newLine();

					prefsBuffer.write("defaultNodeColour" + '\t' + highlightColor.getRGB());
					prefsBuffer.newLine();

					prefsBuffer.write("defaultEdgeColour" + '\t' + edgeColour.getRGB());
					prefsBuffer.newLine();

					//Highlight Node Colour
					prefsBuffer.write("nodeHighlightColour" + '\t' + defaultColour.getRGB());
					prefsBuffer.newLine();

					//Highlight Edge Colour
					prefsBuffer.write("edgeHighlightColour" + '\t' + edgeHighlightColour.getRGB());
					prefsBuffer.newLine();

					//Default Font Colour
					prefsBuffer.write("defaultFontColour" + '\t' + defaultFontColour.getRGB());
					prefsBuffer.newLine();



					/*------End Saving The User's Colour Preference Only------*/

					/*--------Start Saving The User's Appearence Preference Only--------*/
					//Node size
					prefsBuffer.write("defaultNodeSize" + '\t' + this.defaultNodeSize);
					prefsBuffer.newLine();

					//Default edge size
					prefsBuffer.write("defaultEdgeSize" + '\t' + this.defaultEdgeSize);
					prefsBuffer.newLine();

					//Default Font Name Preference
					prefsBuffer.write("defaultFontName" + '\t' + this.defaultFontName);
					prefsBuffer.newLine();

					//Default Font Size Preference
					prefsBuffer.write("defaultFontSize" + '\t' + this.defaultFontSize);
					prefsBuffer.newLine();

					//Default Font Style Preference
					prefsBuffer.write("defaultFontStyle" + '\t' + this.defaultFontStyle);
					prefsBuffer.newLine();

					/*---------End Saving The User's Appearence Preference Only----------*/

					/*-----------Start Saving The User's Interaction Preference------------*/
					//User drawNodes preference
					prefsBuffer.write("user_DrawNodes" + '\t' + this.drawNodes);
					prefsBuffer.newLine();

					//User drawEdges preference
					prefsBuffer.write("user_DrawEdges" + '\t' + this.drawEdges);
					prefsBuffer.newLine();

					//User drawLabels preference
					prefsBuffer.write("user_DrawLabels" + '\t' + this.drawLabels);
					prefsBuffer.newLine();

					//User draw Arrows preference
					prefsBuffer.write("user_DrawArrows" + '\t' + this.drawArrows);
					prefsBuffer.newLine();


					//User dragNodes preference
					prefsBuffer.write("user_DragNodes" + '\t' + this.dragNodes);
					prefsBuffer.newLine();

					//User dragEdges preference
					prefsBuffer.write("user_DragEdges" + '\t' + this.dragEdges);
					prefsBuffer.newLine();

					//User dragLabels preference
					prefsBuffer.write("user_DragLabels" + '\t' + this.dragLabels);
					prefsBuffer.newLine();

					//User dragAlways preference
					prefsBuffer.write("user_DragAlways" + '\t' + this.dragAlways);
					prefsBuffer.newLine();

					/*------------End Saving The User's Interaction Preference-------------*/

					/*------------Start Saving the User's Arrow Preference-----------------*/
					//The Default Arrow Colour Preference
					prefsBuffer.write("defaultArrowColour" + '\t' + this.arrowColour.getRGB());
					prefsBuffer.newLine();

					//The Default Arrow Size
					prefsBuffer.write("defaultArrowSize" + '\t' + this.defaultArrowSize);
					prefsBuffer.newLine();

					//The Default Colour By Osprey File Preference
					prefsBuffer.write("defaultColourByOspreyFile" + '\t' + this.colourByOspreyFile);
					prefsBuffer.newLine();

					/*------------End Saving the User's Arrow Preference-------------------*/

					//Circular Layout Boundaries
					prefsBuffer.write("numConcentricCircles" + '\t' + this.numConcentricCircles);
					prefsBuffer.newLine();
					prefsBuffer.write("percentOfNodesInSmallCircle" + '\t' + this.percentOfNodesInSmallCircle);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSize" + '\t' + this.smallCircleSize);
					prefsBuffer.newLine();

					prefsBuffer.write("innerHubMin" + '\t' + this.innerHubMin);
					prefsBuffer.newLine();
					prefsBuffer.write("outerHubMin" + '\t' + this.outerHubMin);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMin" + '\t' + this.nodeMin);
					prefsBuffer.newLine();

					prefsBuffer.write("smallCircleSizeCC" + '\t' + this.smallCircleSizeCC);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMinAdd" + '\t' + this.nodeMinAdd);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSizeAdd" + '\t' + this.smallCircleSizeAdd);
					prefsBuffer.newLine();
					// gapSize is a String. If it is null, the text null is written.
					prefsBuffer.write("gapSize" + '\t' + this.gapSize);
					prefsBuffer.newLine();
					if (!this.clustering) {
						prefsBuffer.write("cluster" + '\t' + "OFF");
						prefsBuffer.newLine();
					} else {
						prefsBuffer.write("cluster" + '\t' + "ON");
						prefsBuffer.newLine();
					}

					// One goOrder line per category. With the usual 30 entries this fills indices
					// 36 to 65, which keeps the file at the 68 lines the loader requires.
					for (int i = 0; i < this.dataRows.size(); i++) {
						prefsBuffer.write("goOrder" + new Integer(i).toString() + '\t' +
								(String) this.dataRows.get(i));
						prefsBuffer.newLine();
					}

					prefsBuffer.write("DegreesOfGO" + '\t' + this.category);
					prefsBuffer.newLine();


					//Step Last: Append endOspreyPreferences to the end of the text file to declare End
					prefsBuffer.write("endOspreyPreferences");
					prefsBuffer.newLine();

					//Close our writers
					prefsBuffer.close();
					prefsFile = null;
					// After the main file, the proxy and database files are always written; the
					// warnings file only when updateWarnings is true.
					saveProxySettings();
					saveDatabaseSettings();
					if (updateWarnings) {
						saveWarnings();
					}

				}
				//If we create the folder Preferences and add the ospreyPreferences.txt file to it
				else if (myFile.mkdirs()) {

					//Create the ospreyPreferences text file
					File oPrefs = new File("Preferences/ospreyPreferences.txt");
					FileWriter prefsFile = new FileWriter(oPrefs);
					BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
					//Step 1: All data in the Preferences text file starts with beginOspreyPreferences
					prefsBuffer.write("beginOspreyPreferences");
					prefsBuffer.newLine();
					/*-----Start Saving The User's Coloring Edges By Preference Only-----*/
					prefsBuffer.write("colorEdgesBy" + '\t' + this.colorEdgesBy);
					prefsBuffer.newLine();

					/*------End Saving The User's Coloring Edges By Preference Only------*/

					/*-----Start Saving The User's Coloring Nodes By Function Preference Only-----*/
					prefsBuffer.write("colorByFunction" + '\t' + this.colorByFunction);
					prefsBuffer.newLine();

					/*------End Saving The User's Coloring Nodes By Function Preference Only------*/

					/*-----Start Saving The User's Colour Preference Only-----*/
					prefsBuffer.write("backColour" + '\t' + backgroundColour.getRGB());
					prefsBuffer.newLine();

					prefsBuffer.write("defaultNodeColour" + '\t' + highlightColor.getRGB());
					prefsBuffer.newLine();

					prefsBuffer.write("defaultEdgeColour" + '\t' + edgeColour.getRGB());
					prefsBuffer.newLine();

					//Highlight Node Colour
					prefsBuffer.write("nodeHighlightColour" + '\t' + defaultColour.getRGB());
					prefsBuffer.newLine();

					//Highlight Edge Colour
					prefsBuffer.write("edgeHighlightColour" + '\t' + edgeHighlightColour.getRGB());
					prefsBuffer.newLine();

					//Default Font Colour
					prefsBuffer.write("defaultFontColour" + '\t' + defaultFontColour.getRGB());
					prefsBuffer.newLine();



					/*------End Saving The User's Colour Preference Only------*/

					/*--------Start Saving The User's Appearence Preference Only--------*/
					//Node size
					prefsBuffer.write("defaultNodeSize" + '\t' + this.defaultNodeSize);
					prefsBuffer.newLine();

					//Default edge size
					prefsBuffer.write("defaultEdgeSize" + '\t' + this.defaultEdgeSize);
					prefsBuffer.newLine();

					//Default Font Name Preference
					prefsBuffer.write("defaultFontName" + '\t' + this.defaultFontName);
					prefsBuffer.newLine();

					//Default Font Size Preference
					prefsBuffer.write("defaultFontSize" + '\t' + this.defaultFontSize);
					prefsBuffer.newLine();

					//Default Font Style Preference
					prefsBuffer.write("defaultFontStyle" + '\t' + this.defaultFontStyle);
					prefsBuffer.newLine();

					/*---------End Saving The User's Appearence Preference Only----------*/

					/*-----------Start Saving The User's Interaction Preference------------*/
					//User drawNodes preference
					prefsBuffer.write("user_DrawNodes" + '\t' + this.drawNodes);
					prefsBuffer.newLine();

					//User drawEdges preference
					prefsBuffer.write("user_DrawEdges" + '\t' + this.drawEdges);
					prefsBuffer.newLine();

					//User drawLabels preference
					prefsBuffer.write("user_DrawLabels" + '\t' + this.drawLabels);
					prefsBuffer.newLine();

					//User draw Arrows preference
					prefsBuffer.write("user_DrawArrows" + '\t' + this.drawArrows);
					prefsBuffer.newLine();


					//User dragNodes preference
					prefsBuffer.write("user_DragNodes" + '\t' + this.dragNodes);
					prefsBuffer.newLine();

					//User dragEdges preference
					prefsBuffer.write("user_DragEdges" + '\t' + this.dragEdges);
					prefsBuffer.newLine();

					//User dragLabels preference
					prefsBuffer.write("user_DragLabels" + '\t' + this.dragLabels);
					prefsBuffer.newLine();

					//User dragAlways preference
					prefsBuffer.write("user_DragAlways" + '\t' + this.dragAlways);
					prefsBuffer.newLine();

					/*------------End Saving The User's Interaction Preference-------------*/

					/*------------Start Saving the User's Arrow Preference-----------------*/
					//The Default Arrow Colour Preference
					prefsBuffer.write("defaultArrowColour" + '\t' + this.arrowColour.getRGB());
					prefsBuffer.newLine();

					//The Default Arrow Size
					prefsBuffer.write("defaultArrowSize" + '\t' + this.defaultArrowSize);
					prefsBuffer.newLine();

					//The Default Colour By Osprey File Preference
					prefsBuffer.write("defaultColourByOspreyFile" + '\t' + this.colourByOspreyFile);
					prefsBuffer.newLine();

					/*------------End Saving the User's Arrow Preference-------------------*/

					//Circular Layout Boundaries
					prefsBuffer.write("numConcentricCircles" + '\t' + this.numConcentricCircles);
					prefsBuffer.newLine();
					prefsBuffer.write("percentOfNodesInSmallCircle" + '\t' + this.percentOfNodesInSmallCircle);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSize" + '\t' + this.smallCircleSize);
					prefsBuffer.newLine();

					prefsBuffer.write("innerHubMin" + '\t' + this.innerHubMin);
					prefsBuffer.newLine();
					prefsBuffer.write("outerHubMin" + '\t' + this.outerHubMin);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMin" + '\t' + this.nodeMin);
					prefsBuffer.newLine();

					prefsBuffer.write("smallCircleSizeCC" + '\t' + this.smallCircleSizeCC);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMinAdd" + '\t' + this.nodeMinAdd);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSizeAdd" + '\t' + this.smallCircleSizeAdd);
					prefsBuffer.newLine();
					prefsBuffer.write("gapSize" + '\t' + this.gapSize);
					prefsBuffer.newLine();
					if (!this.clustering) {
						prefsBuffer.write("cluster" + '\t' + "OFF");
						prefsBuffer.newLine();
					} else {
						prefsBuffer.write("cluster" + '\t' + "ON");
						prefsBuffer.newLine();
					}

					for (int i = 0; i < this.dataRows.size(); i++) {
						prefsBuffer.write("goOrder" + new Integer(i).toString() + '\t' +
								(String) this.dataRows.get(i));
						prefsBuffer.newLine();
					}
					prefsBuffer.write("DegreesOfGO" + '\t' + this.category);
					prefsBuffer.newLine();


					//Step Last: Append endOspreyPreferences to the end of the text file to declare End
					prefsBuffer.write("endOspreyPreferences");
					prefsBuffer.newLine();

					//Close our writers
					prefsBuffer.close();
					prefsFile = null;
					saveProxySettings();
					saveDatabaseSettings();
					if (updateWarnings) {
						saveWarnings();
					}
				}
				//If we couldn't create the folder to add the files to
				else {
					JOptionPane.showMessageDialog(parentFrame,
							"There was an error creating the preferences text file.");
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(parentFrame,
						"There was an error creating the preferences text file.");
				ErrorReporter r = new ErrorReporter(e, mainWindow);
			}
		} else {
			//Let user know they cannot save preferences since this is the applet version of Osprey
			JOptionPane.showMessageDialog(parentFrame,
					"Due to obvious security reasons, you cannot create preferences using the applet version of Osprey.\n  " +
					"Please download and use the application version of Osprey which can be found at: http://downloads.example/");
		}
	}

/*------------------End Preferences Methods------------------------*/
	/*----------------Start Proxy Settings Preferences----------------------*/
	public void saveProxySettings() throws Exception {
		// Writes the five proxy values between begin and end markers, giving the seven lines
		// loadProxySettings expects. The password is encrypted with the same cipher the loader
		// uses to decrypt it.
		if (this.allowLocalFiles && !this.applet2) {
			try {
				//We check for the existence of a folder called Preferences in the working directory
				File myFile = new File("Preferences/");
				if (myFile.exists()) { //We add the ospreyProxySettings.txt to this folder

					//Create the ospreyProxySettings text file
					File pPrefs = new File("Preferences/ospreyProxySettings.txt");
					FileWriter prefsFile = new FileWriter(pPrefs);
					BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
					//Step 1: All data in the Proxy Settings text file starts with beginProxySettings
					prefsBuffer.write("beginProxySettings");
					prefsBuffer.newLine();
					prefsBuffer.write("useProxy" + '\t' + this.useProxy);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyURL" + '\t' + this.annotationHost);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyPort" + '\t' + this.proxyPort);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyUser" + '\t' + this.proxyUser);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyPassword" + '\t' +
									  this.colourIndex.encrypt(this.proxyPassword));
					prefsBuffer.newLine();
					prefsBuffer.write("endProxySettings");
					prefsBuffer.newLine();

					//Close our writers
					prefsBuffer.close();
					prefsFile = null;
				}

				//If we create the folder Preferences and add the ospreyProxySettings.txt file to it
				else if (myFile.mkdirs()) {
					//Create the ospreyProxySettings text file
					File pPrefs = new File("Preferences/ospreyProxySettings.txt");
					FileWriter prefsFile = new FileWriter(pPrefs);
					BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
					//Step 1: All data in the Proxy Settings text file starts with beginProxySettings
					prefsBuffer.write("beginProxySettings");
					prefsBuffer.newLine();
					prefsBuffer.write("useProxy" + '\t' + this.useProxy);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyURL" + '\t' + this.annotationHost);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyPort" + '\t' + this.proxyPort);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyUser" + '\t' + this.proxyUser);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyPassword" + '\t' +
									  this.colourIndex.encrypt(this.proxyPassword));
					prefsBuffer.newLine();
					prefsBuffer.write("endProxySettings");
					prefsBuffer.newLine();

					//Close our writers
					prefsBuffer.close();
					prefsFile = null;
				}
				//If we couldn't create the folder to add the files to
				else {
					JOptionPane.showMessageDialog(parentFrame,
							"There was an error creating the proxy settings text file.");
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(parentFrame,
						"There was an error creating the proxy settings text file.");
				ErrorReporter r = new ErrorReporter(e, mainWindow);
			}
		} else {
			JOptionPane.showMessageDialog(parentFrame,
					"Due to obvious security reasons, you cannot create proxy settings file using the applet version of Osprey.\n  " +
					"Please download and use the application version of Osprey which can be found at: http://downloads.example/");
		}
	}

/*----------------End Proxy Settings Preferences------------------------*/
	public void saveDefaultExperimentalColours() throws Exception {
		// The colour savers do not check allowLocalFiles themselves; the menu item that calls them
		// is disabled when local files are off.
		try {
			//We check for the existence of a folder called Preferences in the working directory
			File myFile = new File("Preferences/");
			if (myFile.exists()) { //We add the userDefinedExperimentalColours.txt to this folder

				//Create the userDefinedExperimentalColours text file
				File oPrefs = new File("Preferences/userDefinedExperimentalColours.txt");
				FileWriter prefsFile = new FileWriter(oPrefs);
				BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
				//Step 1: All data in the text file starts with beginUserDefinedExperimentalSystemsColours
				prefsBuffer.write("beginUserDefinedExperimentalSystemsColours");
				prefsBuffer.newLine();
				Enumeration values;
				Hashtable experimentColours = null;
				// isAutoScroll selects the first colour table, otherwise isShowGrid selects the
				// second, and the third is used when both are false; the source and Go Process
				// savers follow the same rule.
				if (mainWindow.isAutoScroll) {
					experimentColours = this.colourManager.experimentIndex.getPrimaryColours();
				} else if (mainWindow.isShowGrid) {
					experimentColours = this.colourManager.experimentIndex.getSecondaryColours();
				} else {
					experimentColours = this.colourManager.experimentIndex.getTertiaryColours();
				}
				values = experimentColours.keys();
				//Step 2: Write out all the colour data for Experimental Systems
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					Color colour = (Color) experimentColours.get(value);
					// Each line is the name, a tab and the packed RGB integer. The begin and end
					// marker lines have no tab, so the loader skips them as one-field lines.
					prefsBuffer.write(value + "\t" + colour.getRGB());
					prefsBuffer.newLine();
				}

				//Step Last: Append endUserDefinedExperimentalSystemsColours to the end of the text file to declare End
				prefsBuffer.write("endUserDefinedExperimentalSystemsColours");
				prefsBuffer.newLine();

				//Close our writers
				prefsBuffer.close();
				prefsFile = null;

			}
			//If we create the folder Preferences and add the userDefinedExperimentalColours.txt file to it
			else if (myFile.mkdirs()) {

				//Create the userDefinedExperimentalColours text file
				File oPrefs = new File("Preferences/userDefinedExperimentalColours.txt");
				// Both branches write userDefinedExperimentalColours.txt, the file the loader
				// reads. When the folder had to be created, the data goes between Default
				// markers; when it already existed, between UserDefined markers.
				FileWriter prefsFile = new FileWriter(oPrefs);
				BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
				//Step 1: All data in the text file starts with beginDefaultExperimentalSystemsColours
				prefsBuffer.write("beginDefaultExperimentalSystemsColours");
				prefsBuffer.newLine();
				Enumeration values;
				Hashtable experimentColours = null;
				if (mainWindow.isAutoScroll) {
					experimentColours = this.colourManager.experimentIndex.getPrimaryColours();
				} else if (mainWindow.isShowGrid) {
					experimentColours = this.colourManager.experimentIndex.getSecondaryColours();
				} else {
					experimentColours = this.colourManager.experimentIndex.getTertiaryColours();
				}
				values = experimentColours.keys();
				//Step 2: Write out all the default colour data for Experimental Systems
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					Color colour = (Color) experimentColours.get(value);
					prefsBuffer.write(value + "\t" + colour.getRGB());
					prefsBuffer.newLine();
				}

				//Step Last: Append endDefaultExperimentalSystemsColours to the end of the text file to declare End
				prefsBuffer.write("endDefaultExperimentalSystemsColours");
				prefsBuffer.newLine();

				//Close our writers
				prefsBuffer.close();
				prefsFile = null;
			}
			//If we couldn't create the folder to add the files to
			else {
				JOptionPane.showMessageDialog(parentFrame,
						"There was an error creating the default experimental systems text file.");
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parentFrame,
					"There was an error creating the default experimental systems text file.");
			ErrorReporter r = new ErrorReporter(e, mainWindow);
		}
	}

	/**
	 * Writes the source colours to defaultSourceColours.txt in the same name, tab, RGB format that
	 * loadSourceColours reads.
	 */
	public void saveDefaultSourceColours() throws Exception {
		try {
			//We check for the existence of a folder called Preferences in the working directory
			File myFile = new File("Preferences/");
			if (myFile.exists()) { //We add the defaultSourceColours.txt to this folder

				//Create the defaultSourceColours text file
				File oPrefs = new File("Preferences/defaultSourceColours.txt");
				FileWriter prefsFile = new FileWriter(oPrefs);
				BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
				//Step 1: All data in the Preferences text file starts with beginDefaultSourcesColours
				prefsBuffer.write("beginDefaultSourcesColours");
				prefsBuffer.newLine();
				Enumeration values;
				Hashtable sourceColours = null;
				if (mainWindow.isAutoScroll) {
					sourceColours = this.colourManager.ownerIndex.getDisplayColors();
				} else if (mainWindow.isShowGrid) {
					sourceColours = this.colourManager.ownerIndex.getAltColors();
				} else {
					sourceColours = this.colourManager.ownerIndex.getLastColors();
				}
				values = sourceColours.keys();
				//Step 2: Write out all the default colour data for Sources
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					Color colour = (Color) sourceColours.get(value);
					prefsBuffer.write(value + "\t" + colour.getRGB());
					prefsBuffer.newLine();
				}

				//Step Last: Append endDefaultSourcesColours to the end of the text file to declare End
				prefsBuffer.write("endDefaultSourcesColours");
				prefsBuffer.newLine();

				//Close our writers
				prefsBuffer.close();
				prefsFile = null;

			}
			//If we create the folder Preferences and add the defaultSourceColours.txt file to it
			else if (myFile.mkdirs()) {

				//Create the defaultSourceColours text file
				File oPrefs = new File("Preferences/defaultSourceColours.txt");
				FileWriter prefsFile = new FileWriter(oPrefs);
				BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
				//Step 1: All data in the Preferences text file starts with beginDefaultSourcesColours
				prefsBuffer.write("beginDefaultSourcesColours");
				prefsBuffer.newLine();
				Enumeration values;
				Hashtable sourceColours = null;
				if (mainWindow.isAutoScroll) {
					sourceColours = this.colourManager.ownerIndex.getDisplayColors();
				} else if (mainWindow.isShowGrid) {
					sourceColours = this.colourManager.ownerIndex.getAltColors();
				} else {
					sourceColours = this.colourManager.ownerIndex.getLastColors();
				}
				values = sourceColours.keys();
				//Step 2: Write out all the default colour data for Sources
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					Color colour = (Color) sourceColours.get(value);
					prefsBuffer.write(value + "\t" + colour.getRGB());
					prefsBuffer.newLine();
				}

				//Step Last: Append endDefaultSourcesColours to the end of the text file to declare End
				prefsBuffer.write("endDefaultSourcesColours");
				prefsBuffer.newLine();

				//Close our writers
				prefsBuffer.close();
				prefsFile = null;
			}
			//If we couldn't create the folder to add the files to
			else {
				JOptionPane.showMessageDialog(parentFrame,
						"There was an error creating the default sources text file.");
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parentFrame,
					"There was an error creating the default sources text file.");
			ErrorReporter r = new ErrorReporter(e, mainWindow);
		}
	}



	/**
	 * Writes the Go Process colours to defaultGoProcessColours.txt in the format
	 * loadGoProcessColours reads; its error messages use the source-colours wording.
	 */
	public void saveDefaultColours() throws Exception
	{
		try
		{	
			/* SAVE COLOUR FILE */

			File f0 = new File("Preferences/");

			if(f0.exists())
			{

				File f = new File("Preferences/defaultGoProcessColours.txt");
				FileWriter fw = new FileWriter(f);
				BufferedWriter out = new BufferedWriter(fw);

				out.write("beginDefaultFunctionColours");
				out.newLine();

				StringBuffer sb = null;

				Hashtable ht = null;

				// Picks the same one of three tables as the other colour savers, according to
				// isAutoScroll and isShowGrid.
				if(mainWindow.isAutoScroll)
				{
					ht = colourManager.annotationFilter.getOverviewColors();
				}
				else if(mainWindow.isShowGrid)
				{
					ht = colourManager.annotationFilter.getProcessColors();
				}
				else
				{
					ht = colourManager.annotationFilter.getComponentColors();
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
						ht = colourManager.annotationFilter.getOverviewColors();
					}
					else if(mainWindow.isShowGrid)
					{
						ht = colourManager.annotationFilter.getProcessColors();
					}
					else
					{
						ht = colourManager.annotationFilter.getComponentColors();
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

	public void openNetworkFile() throws Exception
	{
		String fileName = new String();
		int returnVal = 0;

		// The chooser runs on the event thread through invokeAndWait. This method must therefore
		// be called from another thread, since invokeAndWait cannot be used on the event thread
		// itself.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try
				{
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

		// Any choice other than approve, including cancel, returns with nothing changed.
		if(openDialogResult == JFileChooser.APPROVE_OPTION)
		{
			int size = mainWindow.graphPanel.selectedNodes.size();

			// Takes element 0 each time, for a count fixed before the loop, so the whole selection
			// is drained from the front and each node is unhovered and moved to unselectedNodes.
			for(int i = size - 1; i >= 0; i--)
			{
				PieSlice temp1 = (PieSlice)mainWindow.colourManager.nodes.get((Integer)mainWindow.graphPanel.selectedNodes.get(0));
				temp1.unhover();

				mainWindow.graphPanel.selectedNodes.removeElementAt(0);
				mainWindow.graphPanel.unselectedNodes.add(new Integer(temp1.getIndex()));
			}

			int size2 = mainWindow.graphPanel.selectedEdges.size();

			// This drains the vector the same way as above, unhighlighting each edge and moving
			// its edge id to unselectedEdges.
			for(int i = 0; i < size2; i++)
			{
				Link temp = (Link)mainWindow.colourManager.edges.get((Integer)mainWindow.graphPanel.selectedEdges.get(0));

				temp.unhighlight();
				mainWindow.graphPanel.selectedEdges.removeElementAt(0);
				mainWindow.graphPanel.unselectedEdges.add(new Integer(temp.getEdgeId()));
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

			// The filter chosen in the dialog picks the loader: the gene list filter clears the
			// graph first and reads genes, the network filter imports interactions into the
			// current graph, and the native filter reads a saved network file.
			if(fileFilter == nodeRenderer)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							// Redrawing is held off while the graph is cleared and turned back on
							// afterwards, so no partial graph is painted.
							mainWindow.graphPanel.redrawEnabled = false;
							graphPanel.clearGraph();
							mainWindow.graphPanel.redrawEnabled = true;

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

				// isDirty stays true from the start of loading until counts and layout are
				// updated, then returns to false.
				mainWindow.isDirty = true;
				fileSaver.processGeneFile(currentFile, false);

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							// After new data arrives, unused names are pruned from the colour
							// registries and the Go term lists are rebuilt, so the colour index
							// dialogs list only what the network contains.
							colourManager.experimentIndex.pruneNames();
							colourManager.ownerIndex.pruneNames();
							colourManager.annotationFilter.buildTermLists();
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

				graphPanel.updateSelection();

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try
						{
							// A snapshot is taken of the loaded network before the view is
							// restored, which gives the filter-off commands a current baseline.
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

				// The status bar counts are refreshed later on the event thread, without making
				// the loader wait for them.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try
						{
							mainWindow.exportDialog.updateVisibilityControls();
							mainWindow.exportDialog.updateVisibleEdgeCount();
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

				graphPanel.updateVisibility();
			}

			else if(fileFilter == csvFilterInstance)
			{
				mainWindow.isDirty = true;
				fileSaver.importInteractions(currentFile, false);

				SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
						try
						{
                                                	colourManager.experimentIndex.pruneNames();
                                                	colourManager.ownerIndex.pruneNames();
                                                	colourManager.annotationFilter.buildTermLists();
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

				graphPanel.updateSelection();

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
							mainWindow.exportDialog.updateVisibilityControls();
							mainWindow.exportDialog.updateVisibleEdgeCount();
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

				graphPanel.updateVisibility();
			}
			else if(fileFilter == mainWindow.defaultFilter)
			{
				mainWindow.isDirty = true;
				fileSaver.readOspreyFile(currentFile);

				graphPanel.updateSelection();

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
							mainWindow.exportDialog.updateVisibilityControls();
							mainWindow.exportDialog.updateVisibleEdgeCount();

							// The native-format path also moves the loader's progress dialog to
							// its drawing step, value 4, before disposing of it in the final
							// Runnable.
							mainWindow.colourManager.progressDialog.reportArea.setText("Progress: \n\nDrawing the Network");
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

				graphPanel.updateVisibility();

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

	public void deleteSelectedNodes() throws Exception
	{
		// Deletes every selected node that is hovered, marks the document changed and refreshes
		// all dependent views.
		Vector d = graphPanel.getSelectedNodes();

		int size = d.size();
		// The count is taken before the loop and index 0 is read on each pass, so the loop works
		// through the selection from the front as nodes leave it.
		for (int i = 0; i < size; i++)
		{
			// Grab the next selected node
			PieSlice temp = (PieSlice)colourManager.nodes.get(d.get(0));

			if (temp.isHovered())
			{
				// Get member indices for node
				Vector memberIndices = temp.getMemberIndices();

				// Both end nodes of every edge attached to the deleted node are disabled,
				// including neighbours that remain in the graph.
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
		// If no node is left visible, all nodes are shown again so the view is never left empty
		// while nodes remain.
		if(!graphPanel.hasVisibleNodes())
		{
			colourManager.showAllNodes(false);
		}
		mainWindow.dataModel.showGene(null,"","","","",0,"","","","",null);
		mainWindow.dataModel.showEdge("","","","",null,null);
		// getGraphics returns null when the panel is not displayable, so the immediate repaint
		// happens only when a context exists, and that context is disposed afterwards.
		Graphics data =mainWindow.dataModel.getGraphics();
		if(data != null)
		{
			mainWindow.dataModel.update(data);
			data.dispose();
		}
		// Names used only by removed nodes and edges are pruned from the colour registries, and
		// the counts and selection are refreshed.
		colourManager.experimentIndex.pruneNames();
		colourManager.ownerIndex.pruneNames();
		colourManager.annotationFilter.buildTermLists();
		exportDialog.updateVisibilityControls();
		exportDialog.updateVisibleEdgeCount();	
		mainWindow.graphPanel.updateSelection();
		graphPanel.updateVisibility();
		contextMenu.setVisible(false);
	}
	
	public void showConnectionWarning(int warningType) throws Exception
	{
		// Each case shows one fixed warning about connectivity. Codes 1 to 3 are warnings, 4 to 6
		// are errors, and any other value shows nothing.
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
	
	public void showNetworkLossWarning(int warningType) throws Exception
	{
		// Only code 1 shows a message; any other code does nothing.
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
		// resetDocument empties the tables first, and clearing the status text makes the title
		// show the untitled text.
		resetDocument();
		databaseStatusText = "";
		updateTitle();

		// needsReset is set before drawNetwork, so the redraw resets the view.
		graphPanel.needsReset = true;
		// needsReset is set before drawNetwork so the redraw starts from a reset view.
		graphPanel.drawNetwork(false);

		exportDialog.updateVisibilityControls();
		exportDialog.updateVisibleEdgeCount();	
	}

	public void removeSelectedEdges() throws Exception
	{
		// A highlighted edge counts as selected. Each one has both end nodes disabled, is
		// unhighlighted and is removed, and the document is marked changed.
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
				colourManager.removeEdge(temp.getEdgeId());

				// Checked after each removal, so all nodes are shown again as soon as none is
				// visible.
				if(!graphPanel.hasVisibleNodes())
				{
					colourManager.showAllNodes(false);
				}
			}
		}

		// After the deletions, unused names are pruned, counts and selection refreshed, and the
		// detail panels blanked.
		colourManager.experimentIndex.pruneNames();
		colourManager.ownerIndex.pruneNames();
		colourManager.annotationFilter.buildTermLists();
		exportDialog.updateVisibilityControls();
		exportDialog.updateVisibleEdgeCount();	
		mainWindow.graphPanel.updateSelection();

		mainWindow.dataModel.showGene(null,"","","","",0,"","","","",null);
		mainWindow.dataModel.showEdge("","","","",null,null);
		Graphics data = mainWindow.dataModel.getGraphics();
		if(data != null)
		{
			mainWindow.dataModel.update(data);
			data.dispose();
		}

		graphPanel.updateVisibility();
	}

	public void syncNetworkButtons()
	{
		// Selects the radio button whose label equals databaseDisplayName. Outside applet2 mode
		// the second group and the settings frame's connection label are updated as well.
		if(allowLocalFiles)
		{
			Enumeration e = buttonGroup.getElements();

			while(e.hasMoreElements())
			{
				JRadioButton jrb = (JRadioButton)e.nextElement();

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

				mainWindow.clusterEngine.settingsPanel.connectedDatabaseLabel.setText("Currently Connected to: " + mainWindow.databaseDisplayName);
			}
		}
	}	

	public void setSelectedItems(Vector v)
	{
		try
		{
			// Only a Vector with exactly 30 entries, one per category, is accepted; any other size
			// is ignored.
			if(v.size() == 30)
			{
				dataRows = new Vector();
				// dataRows becomes the caller's own Vector, so later changes through either
				// reference are shared.
				dataRows = v;

				mainWindow.clusterEngine.settingsPanel.updateGoOrderList(dataRows);

				graphPanel.updateVisibility();
				graphPanel.updateVisibility();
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

	public void copySourceItems()
	{
		try
		{
			// Rebuilds dataRows from categoryFlags, which keeps the order loadPreferences last
			// set, undoing later reordering.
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
	 * Hides the progress dialog without disposing it, then clears isExporting and returns the
	 * controls to state 0.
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

		// When osName starts with "MAC", the parent frame is shown again.
		if(mainWindow.osName.startsWith("MAC"))
		{
			mainWindow.parentFrame.setVisible(true);
		}
	}

	/**
	 * Unlike closeProgressDialog, this hides the dialog's three icons, resizes it to 500 by 200
	 * and disposes it, but leaves isExporting and the menu state untouched.
	 */
	public void disposeProgressDialog() throws Exception
	{
		// DISPOSING THE PROGRESS DIALOG
		if(mainWindow.colourManager.progressDialog != null)
		{
			mainWindow.colourManager.progressDialog.setVisible(false);
			mainWindow.colourManager.progressDialog.infoIcon.setVisible(false);
			mainWindow.colourManager.progressDialog.secondIcon.setVisible(false);
			mainWindow.colourManager.progressDialog.thirdIcon.setVisible(false);

			mainWindow.colourManager.progressDialog.setSize(new Dimension(500, 200));
			mainWindow.colourManager.progressDialog.dispose();
		}

		if(mainWindow.osName.startsWith("MAC"))
		{
			mainWindow.parentFrame.setVisible(true);
		}
	}

	/**
	 * Sets all five proxy fields at once; none are saved until saveProxySettings runs.
	 */
	public void setAnnotationInfo(boolean p, String nhsrv, String nhpt, String nhusr, String nhpwrd)
	{
		useProxy = p;
		annotationHost = nhsrv;
		proxyPort = nhpt;
		proxyUser = nhusr;
		proxyPassword = nhpwrd;
	}
	
	/**
	 * Reports whether the proxy is in use.
	 */
	public boolean isAnnotated()
	{
		return useProxy;
	}
	
	/**
	 * These static helpers give code outside this class access to the private fields. Each setter
	 * returns the value it stores so it can be used inside an expression.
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
    }//end class Main
