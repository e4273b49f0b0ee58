import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Main window. loadPreferences fills the drawing, layout and category settings below, either from
 * built-in values or from a tab-separated preferences file.
 */
public class Main extends JFrame
{
	/**
	 * When true, loadPreferences uses built-in values and reads no file or URL.
	 */
	public boolean applet2 = false;
	public String baseUrl;
	private int counter;

	public String category = "All";
	public String databaseOption1 = "NONE";
	public boolean autoScale = true;
	public JMenu editMenu;

	public Hashtable colourMap;
	public Hashtable annotationCache;
	public Hashtable goColors;
	public boolean changed = false;
	public JMenuItem downloadDatasetsItem;
	public JMenuItem coloursItem;
	public JFrame parentFrame;


	// from preferences
	public Color backgroundColour;
	public Color highlightColor;
	public Color edgeColour;
	public Color defaultFontColour;
	public Color edgeHighlightColour;
	public Color defaultColour;
	public Color arrowColour;
	public int defaultArrowSize;
	public int defaultNodeSize;

	public String defaultFontName;
	public String defaultFontSize;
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

	public Vector dataRows;
	public Vector allCategories;
	public Vector categoryFlags;
	
	public double defaultEdgeSize;
	public boolean drawNodes;
	public boolean drawEdges;
	public boolean drawLabels;
	public boolean dragNodes;
	public boolean dragEdges;
	public boolean dragLabels;
	public boolean dragAlways;
	public boolean drawArrows;
	public boolean colourByOspreyFile = true;
	public int colorEdgesBy;
	public boolean colorByFunction;
	public boolean useProxy = false;
	public String annotationHost = "";
	public String proxyPort = "";
	public String proxyUser = "";
	public String proxyPassword = "";
	/**
	 * Chooses the preferences source: a relative local file when true, otherwise the fixed HTTP
	 * URL.
	 */
	public boolean allowLocalFiles;
	public Main mainWindow;

/**
 * Fills every preference field. Any exception inside, including an I/O error or a file of the
 * wrong length, discards whatever was already read and applies the full default set in the catch
 * block, so a partly loaded state never survives. Only exceptions from the helper calls in that
 * catch block leave the method.
 */
public void loadPreferences() throws Exception
{
	// Holds one entry per file line, in file order. The entry's index is the setting's position,
	// so inserting or removing a line in the file shifts every later setting.
	Vector v = new Vector();
	try {
		// The built-in values here differ from the error defaults below: category is "1" rather
		// than "All", autoScale is turned off, the three colour tables are filled directly and the
		// load helpers are not called.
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
			canvasHeight = 0;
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
			leftMargin = 6;
			arrowSize = 5;
			edgeWidth = 20;
			bottomMargin = 7;
			fontSize = 1;
			gridSpacing2 = 10;
			clusterRadius = 25;
			arrowStyle = 10;
			clusterSize = 25;
			annotationLevel = "Medium";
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
			// dataRows and categoryFlags start as the same full list, in allCategories order.
			dataRows = new Vector(allCategories.size());
			categoryFlags = new Vector();
			for (int x = 0; x < allCategories.size(); x++) {
				dataRows.add(allCategories.get(x));
				categoryFlags.add(allCategories.get(x));
			}
			category = "1";

			
			// Proxy
			useProxy = false;
			annotationHost = "";
			proxyPort = "";
			proxyUser = "";
			proxyPassword = "";

			// Colours
			colourMap = new Hashtable();
			// Colours are kept as strings holding a signed packed RGB int, the same form the file
			// uses for colour settings.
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
			if (allowLocalFiles) {
				// A relative path, resolved against the process working directory.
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
			while ((temp = bufferedReader.readLine()) != null) {
				// StringTokenizer skips empty tokens, so consecutive tabs count as one separator
				// and the value is the second non-empty field.
				st = new StringTokenizer(temp, "\t");
				Vector v2 = new Vector();
				while (st.hasMoreElements())
					v2.add(st.nextToken());
				// A line with no second field, including a blank line, still takes a slot so later
				// lines keep their positions; it is stored as "Missing".
				if (v2.size() >= 2)
					v.add(v2.get(1));
				else
					v.add("Missing");
			}
			// the preferences file has a fixed number of lines
			if (v.size() != 68) {
				// Only positions 1 to 66 are read below; a count other than 68 rejects the whole
				// file and the catch block restores defaults.
				throw (new Exception());
			}
			// "Missing" doubles as the absent marker, so a file value that is literally "Missing"
			// is treated as absent. Each numeric setting below follows one pattern: absent,
			// unparsable or out of range gives the default. Unparsable input is also passed to
			// ErrorReporter, and loading continues.
			if (!((String)v.get(1)).equals("Missing")) { // default edge colouring
				try {
					colorEdgesBy = (new Integer((String)v.get(1))).intValue();
					// Accepted range is 0 to 2; anything else becomes 1.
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
				// Boolean settings match "true" and "false" exactly and case-sensitively; any
				// other text gives the same default as an absent value.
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
					int tempColour = (new Integer((String)v.get(3))).intValue();
					// new Color(int) uses only the low 24 bits as 0xRRGGBB and forces full
					// opacity. For example, "-1" (0xFFFFFFFF) gives white, and the high byte
					// written in the file is ignored.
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
					// Accepted sizes are 5 to 99 inclusive; for example 4 or 100 falls back to 15.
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
					// Written as negated comparisons so that NaN, which fails both, also falls
					// back to 2. The accepted range is 0.1 to 9.9.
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
					// If the font lookup throws, the list stays empty and any configured name
					// falls back to SansSerif.
					String[] loadedFonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
							.getAvailableFontFamilyNames();
					for (int i = 1; i < loadedFonts.length; i++) {
						fonts.addElement(loadedFonts[i]);
					}
				} catch (Exception e) {
				}
				// The name must match a family name exactly, including case.
				if (!fonts.contains(defaultFontName)) {
					defaultFontName = "SansSerif";
				}
			}
			else
				defaultFontName = "SansSerif";
			if (!((String)v.get(12)).equals("Missing")) { // default font size
				try {
					// Kept as text, but must parse as an integer from 6 to 40.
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
					canvasHeight = (new Integer((String)v.get(13))).intValue();
					// Only 0 to 3 is accepted.
					if (canvasHeight < 0 || canvasHeight > 3)
						canvasHeight = 0;
				} catch (NumberFormatException nfe) {
					canvasHeight = 0;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				canvasHeight = 0;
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
				// Unlike the other flags, drag always defaults to false.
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
					leftMargin = (new Integer((String)v.get(25))).intValue();
					if (leftMargin < 2 || leftMargin > 50)
						leftMargin = 6;
				} catch (NumberFormatException nfe) {
					leftMargin = 6;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				leftMargin = 6;
			if (!((String)v.get(26)).equals("Missing")) { // default arrow size
				try {
					arrowSize = (new Integer((String)v.get(26))).intValue();
					if (arrowSize < 2 || arrowSize > 50)
						arrowSize = 5;
				} catch (NumberFormatException nfe) {
					arrowSize = 5;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				arrowSize = 5;
			if (!((String)v.get(27)).equals("Missing")) { // default edge width
				try {
					edgeWidth = (new Integer((String)v.get(27))).intValue();
					if (edgeWidth < 10 || edgeWidth > 50)
						edgeWidth = 20;
				} catch (NumberFormatException nfe) {
					edgeWidth = 20;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				edgeWidth = 20;
			if (!((String)v.get(28)).equals("Missing")) { // default bottom
															// margin
				try {
					bottomMargin = (new Integer((String)v.get(28))).intValue();
					if (bottomMargin < 6 || bottomMargin > 50)
						bottomMargin = 7;
				} catch (NumberFormatException nfe) {
					bottomMargin = 7;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				bottomMargin = 7;
			if (!((String)v.get(29)).equals("Missing")) { // default font size
				try {
					fontSize = (new Integer((String)v.get(29))).intValue();
					if (fontSize < 1 || fontSize > 5)
						fontSize = 1;
				} catch (NumberFormatException nfe) {
					fontSize = 1;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				fontSize = 1;
			if (!((String)v.get(30)).equals("Missing")) { // default grid size
				try {
					gridSpacing2 = (new Integer((String)v.get(30))).intValue();
					if (gridSpacing2 < 2 || gridSpacing2 > 50)
						gridSpacing2 = 10;
				} catch (NumberFormatException nfe) {
					gridSpacing2 = 10;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				gridSpacing2 = 10;
			if (!((String)v.get(31)).equals("Missing")) { // default cluster radius
				try {
					clusterRadius = (new Integer((String)v.get(31))).intValue();
					if (clusterRadius < 2 || clusterRadius > 50)
						clusterRadius = 25;
				} catch (NumberFormatException nfe) {
					clusterRadius = 25;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				clusterRadius = 25;
			if (!((String)v.get(32)).equals("Missing")) { // default arrow style
				try {
					arrowStyle = (new Integer((String)v.get(32))).intValue();
					if (arrowStyle < 2 || arrowStyle > 50)
						arrowStyle = 10;
				} catch (NumberFormatException nfe) {
					arrowStyle = 10;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				arrowStyle = 10;
			if (!((String)v.get(33)).equals("Missing")) { // default cluster size
				try {
					clusterSize = (new Integer((String)v.get(33))).intValue();
					if (clusterSize < 10 || clusterSize > 50)
						clusterSize = 25;
				} catch (NumberFormatException nfe) {
					clusterSize = 25;
					ErrorReporter ie = new ErrorReporter(nfe, mainWindow);
				}
			}
			else
				clusterSize = 25;
			if (!((String)v.get(34)).equals("Missing")) { // default annotation
															// level
				annotationLevel = (String)v.get(34);
				// Only these four exact names are kept; others become "Medium".
				if (!annotationLevel.equals("None")
						&& !annotationLevel.equals("Small")
						&& !annotationLevel.equals("Medium")
						&& !annotationLevel.equals("Large"))
					annotationLevel = "Medium";
			}
			else
				annotationLevel = "Medium";
			if (!((String)v.get(35)).equals("Missing")) { // default clustering, ON or OFF
				String value = (String)v.get(35);
				// Absent or unrecognised text turns clustering off here, while both fallback paths
				// elsewhere in this method turn it on.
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
			// Positions 36 to 65 give the category order: 30 entries for the 30 names in
			// allCategories. Position 36 becomes row 0 and position x becomes row x-36. This
			// branch does not fill allCategories, so it must already hold the known names;
			// otherwise the lookup throws and the catch block restores defaults.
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
			// Stops at the first absent or unknown name; rows added before it are discarded below.
			for (int x = 37; x < 66 && !Missing; x++) {
				if (!((String)v.get(x)).equals("Missing") && !Missing) {
					String value = (String)v.get(x);
					if (allCategories.indexOf(value) > -1) {
						// x-36 always equals the current size, since every earlier position was
						// appended, so this appends.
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
				// Rebuilt in allCategories order, the same as the built-in list.
				dataRows = new Vector(allCategories.size());
				categoryFlags = new Vector();
				for (int x = 0; x < allCategories.size(); x++) {
					dataRows.add(allCategories.get(x));
					categoryFlags.add(allCategories.get(x));
				}
			}
			if (!((String)v.get(66)).equals("Missing")) { // default category
				String value = (String)v.get(66);
				int t = 0;
				try {
					t = (new Integer(value)).intValue();
					// Only "1" to "8" are kept, as the text read; anything else, including an
					// unparsable value, selects "All" without reporting an error.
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
			// These run only after every position has been read, so a failure in them also sends
			// control to the catch block and resets all fields above.
			loadExperimentalColours();
			loadSourceColours();
			loadGoProcessColours();
			loadProxySettings();
			loadDatabaseSettings();
			loadWarnings();
		}
	} catch (Exception e) {
		// The dialog appears before defaults are set. When parentFrame is null, JOptionPane places
		// the dialog relative to the screen.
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
		canvasHeight = 0;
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
		leftMargin = 6;
		arrowSize = 5;
		edgeWidth = 20;
		bottomMargin = 7;
		fontSize = 1;
		gridSpacing2 = 10;
		clusterRadius = 25;
		arrowStyle = 10;
		clusterSize = 25;
		annotationLevel = "Medium";
		// Clustering defaults to on here, unlike an absent file value.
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
		// The error path selects "All", whereas the built-in path selects "1".
		category = "All";
		// Proxy
		useProxy = false;
		annotationHost = "";
		proxyPort = "";
		proxyUser = "";
		proxyPassword = "";
		// Called again after the defaults, so the helper settings are reloaded even when the file
		// failed. An exception here is not caught and leaves loadPreferences.
		loadExperimentalColours();
		loadSourceColours();
		loadGoProcessColours();
		loadProxySettings();
		loadDatabaseSettings();
		loadWarnings();
		// The exception is reported only after all defaults and helper settings are in place.
		ErrorReporter ie = new ErrorReporter(e, mainWindow);
	}
}

}
