import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

public class Main extends JFrame {
/**
 * This is true only when the four-value constructor is given true, which main always does on that
 * path.
 */
public boolean applet2= false;
 public String baseUrl;
  private int counter;
  private File currentFile;
  private int openDialogResult;
  private FileFilter fileFilter;
  private String currentPath;

  public boolean isExporting = false;
  public JMenuBar menuBar;
  public JScrollPane networkScrollPane;
  public JScrollPane detailScrollPane;
  public javax.swing.JSplitPane leftSplitPane;
  public JSplitPane leftSplit;
  public boolean coloursLoaded = false;
  public String category = "All";
  public NetworkToolBar menuSet;

  public ButtonGroup buttonGroup;
  public ButtonGroup colourGroup;

  public Vector databaseList;
  public String databaseDisplayName = "Yeast GRID";
  public String serverHost = "grid-server.example";
  public String databaseName = "yeast_grid";
  public String databaseOption1 = "NONE";
  public String databaseOption2 = "NONE";
  public String databaseFlag = "FALSE";

 public boolean isDirty = false;
 public boolean hasSelection = false;
 public boolean colourModified = false;
 public boolean antialias = true;
 public boolean autoScale = true;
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

 public Hashtable colourMap;
 public Hashtable annotationCache;
  public Hashtable goColors;
  public Hashtable edgeColours;
  public Hashtable aliasMap;
  public Hashtable colorMap;

  public LayoutPanel dataModel;
  public Vector history;


public ColourIndexFrame4  layoutDialog;

public ColourIndexFrame   colourIndexDialog;
public ColourIndexFrame2  renderer;
public StatisticsDialog   colourMapper;
public SystemFilterFrame  experimentalSystemDialog;
public FilterSourceFrame  edgeFilter;
public GoProcessFilterFrame    annotationPanel;
public AddInteractionFrame interactionDialog;
public FilterDialog  connectionFilterDialog;
public GraphToolBar  exportDialog;
public NodeReportDialog    importDialog;
public JPopupMenu    contextMenu;
public RelaxThread   preferences;
public JMenuItem saveItem;
public JCheckBox gridCheck;
public JCheckBox labelCheck;
public String databaseStatusText = new String();
public boolean changed = false;

  public JMenuItem openItem;
  public JMenuItem experimentalSystemFilterItem;
  public JMenuItem closeItem;
  public JMenuItem goProcessFilterItem;
  public JMenuItem exitItem;
  public JMenuItem copyItem;
  public JMenuItem insertAllSelectedItem;
  public JMenuItem deleteItem;
  public JMenuItem removeNodesItem;
  public JMenuItem undoItem;
  public JMenuItem changeDatabaseMenu;
  public JMenuItem allInteractionsItem;
  public JMenuItem onlyInteractionsWithinItem;
  public JMenuItem fitItem;
  public JMenuItem aboutItem;

  public OspreyFileLoader    fileSaver;

  public JMenuItem  oneCircleItem;
  public JMenuItem           highlyConnectedInItem;
  public JMenuItem            exportPngItem;
  public JMenuItem            concentricCirclesItem;
  public JMenuItem           defaultSpokesItem;
  public JMenuItem           legendItem;
  public JMenuItem            concentricOptionsItem;
  public JMenuItem databaseSettingsItem;
  public JMenuItem nodeItem;
  public JMenuItem            forcedSpokesItem;
  public JMenuItem          filterItem;
  public JMenuItem           cropWhiteSpaceItem;
  public JMenuItem layoutItem;
  public JMenu dataMenu;
  public JMenu displayMenu;
  public JMenuItem           downloadDatasetsItem;
  public FilterPanel detailPanel;
  public JMenuItem oneCircleLayoutItem;
  public JMenuItem concentricCirclesLayoutItem;
  public JMenuItem clearItem;
  public JMenuItem reloadItem;
  public JMenuItem connectItem;
  public JMenuItem coloursItem;
  public JToolBar mainToolBar;
  public JFrame parentFrame;
  public GraphPanel graphPanel;
  public InteractionNetworkLoader colourManager;
  public Color backgroundColour;
  public Color highlightColor;
  public Color edgeColour;
  public Color defaultFontColour;
  public Color edgeHighlightColour;
  public Color defaultColour;
  public Color arrowColour;
  public int defaultArrowSize;
  public int edgeWidth2;
  public int defaultNodeSize;
  public int gridSpacing;
   public String defaultFontName;
  public String defaultFontSize;
  public int canvasWidth;
  public int canvasHeight;
  private int leftMargin;
  private int edgeWidth;
  private int arrowSize;
  private int bottomMargin;
  private int fontSize;
  private int gridSpacing2;
  private int clusterRadius;
  private int arrowStyle;
  private int clusterSize;
  private String annotationLevel;
  private boolean clustering = false;

  public Vector  dataRows;


  public Vector allCategories;
  public Vector categoryFlags;
  private Vector datasetFiles = new Vector();
  private int datasetIndex = 0;
  public double defaultEdgeSize;
  public double offsetFactor;

  public JRadioButton linearRadio;
  public JRadioButton     hideLonersButton ;
  private ButtonGroup     lonersGroup;
  public boolean drawNodes, drawEdges, drawLabels;
  public boolean dragNodes, dragEdges, dragLabels;
  public boolean dragAlways, drawArrows;
  public boolean isAutoScroll = false;
  public boolean isShowGrid = true;
  public boolean isShowLegend = false;
  public boolean colourByOspreyFile = true;
  public JCheckBox drawNodesBox, drawEdgesBox, drawLabelsBox, drawArrowsBox;
  public JCheckBox dragNodesBox, dragEdgesBox;
public JCheckBox directedCheck;
  public JCheckBox dragAlwaysBox;
  private double minValue;
  private double maxValue;
  private int minRank;
  private int maxRank;
  public int colorEdgesBy;
  public boolean colorByFunction;
  public JFileChooser openChooser;
  public JFileChooser saveChooser;
  public JFileChooser exportChooser;
  public JFileChooser imageFilterChooser;
  public JFileChooser imageChooser;
  public JFileChooser dataChooser;
  public JpegFileFilter gifFilterInstance;
  public PngFileFilter graphBuilder;
  public OspreyFileFilter defaultFilter;
  public SvgFileFilter colourScheme;
  public GeneListFileFilter  nodeRenderer;
  public NetworkFileFilter   csvFilterInstance;
  public MatrixFileFilter    labelRenderer;
  /**
   * The proxy starts off, with every setting empty. Nothing in this class assigns them.
   */
  public boolean useProxy = false;
  public String annotationHost = "";
  public String proxyPort = "";
  public String proxyUser = "";
  public String proxyPassword = "";
  public String nodeColourLabel = "Node Colour";
  public PasswordCipher colourIndex;
  public AdvancedSettingsFrame clusterEngine;
  public boolean allowLocalFiles;
   public Main  mainWindow;
   public JApplet    applet;
   public String appletParam;

public  boolean isDebug = false;
public boolean isVerbose = false;
public String scalePercent = new String("100");
public String infoText;
public OptionsDialog optionsDialog;
  private JMenuItem optionItem;
  private JMenuItem toggleItem;
  private JMenuItem actionItem;
  private JMenuItem commandItem;

    public static void  main (String[] args)
    {
        // Exactly four arguments start the applet-style path, taken in order as url, host,
        // database and param. Any other count, including one to three or more than four, ignores
        // the arguments and starts locally with an empty param.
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
 * This leaves every field at its declared default. initialize is not called, mainWindow stays null
 * and allowLocalFiles stays false.
 */
public    Main() {
    }
    /**
     * In a local start applet2 stays false, and the database fields keep their declared defaults.
     */
    public   Main(String param) {
         allowLocalFiles = true;
         // mainWindow is set before initialize, as in the four-value constructor.
         mainWindow = this;

        initialize(param);
    }

      /**
       * Inside this constructor the boolean parameter applet hides the JApplet field of the same
       * name, so the flag goes into applet2 and the applet field is left unset.
       */
      public Main(String url, String host, String database, String param, boolean applet)  {
          applet2 = applet;
          baseUrl = url;
          // The display name takes the url, replacing the default database label.
          databaseDisplayName = url;
          serverHost = host;
          databaseName = database;
          // These repeat the declared defaults, so this path always starts with both options set
          // to NONE and the flag set to FALSE.
          databaseOption1 = "NONE";
          databaseOption2 = "NONE";
          databaseFlag = "FALSE";
          allowLocalFiles = true;
          // mainWindow must point at this frame before initialize runs, so that anything reached
          // from initialize can use it.
          mainWindow = this;

          // This runs last so that initialize sees the url, host, database and flag values
          // assigned above rather than the declared defaults.
          initialize(param);
      }


    }//end class Main
