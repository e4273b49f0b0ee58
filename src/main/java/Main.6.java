import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Frame that also holds the user's display, proxy and colour settings and writes them as
 * tab-separated text files under Preferences/, which resolves against the working directory, so
 * the files land wherever the program was started from.
 */
public class Main extends JFrame {

	/*--------------Start Variables--------------------*/

	//Boolean flag to tell when the program is being run from an applet not application
	public boolean applet2 = false;

	private int counter;
	private File currentFile;
	private String currentPath;
	//Initially it is all categories
	public String category = "All";
	public String databaseOption1 = "NONE";
	public boolean hasSelection = false;
	public JMenu editMenu;
	public JMenuItem aboutItem;
	public JMenuItem databaseSettingsItem;
	public JMenuItem concentricCirclesLayoutItem;
	public JFrame parentFrame;
	public ColourManager colourManager;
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
	/**
	 * Saved as ON or OFF under the cluster key.
	 */
	private boolean clustering = false;
	/**
	 * Saved as goOrderN lines. Every element is cast to String.
	 */
	public Vector dataRows;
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
	//Proxy settings
	public boolean useProxy = false;
	public String annotationHost = "";
	public String proxyPort = "";
	public String proxyUser = "";
	public String proxyPassword = "";
	/**
	 * In the code shown, used only to encrypt the proxy password before it is saved.
	 */
	public Encrypter colourIndex;
	public boolean allowLocalFiles;
	/**
	 * Separate from this. It is read for the isAutoScroll and isShowGrid flags and handed to
	 * ErrorReporter, so it must be assigned before any save method runs.
	 */
	public Main mainWindow;

	/*--------------End Variables---------------------*/


	/*-----------------Start Preferences Methods----------------------*/
	public void savePreferences(boolean updateWarnings) throws Exception {
		//Local files cannot be written from the applet version
		if (this.allowLocalFiles && !this.applet2) {
			try {
				//We check for the existence of a folder called Preferences in the working directory
				File myFile = new File("Preferences/");
				// exists() is also true when Preferences is a plain file. In that case the
				// FileWriter below throws and the catch reports the error.
				if (myFile.exists()) { //We add the ospreyPreferences.txt to this folder

					//Create the ospreyPreferences text file
					File oPrefs = new File("Preferences/ospreyPreferences.txt");
					// Opening the FileWriter truncates any earlier file, so each save rewrites the
					// whole file rather than appending.
					FileWriter prefsFile = new FileWriter(oPrefs);
					BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
					//Step 1: All data in the Preferences text file starts with beginOspreyPreferences
					prefsBuffer.write("beginOspreyPreferences");
					// Booleans are written as true or false via string concatenation. Numbers use
					// their Java toString form, e.g. a defaultEdgeSize of 2 is written as 2.0.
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

					// The keys are the file format and do not follow the field names:
					// defaultNodeColour is written from highlightColor and nodeHighlightColour,
					// below, from defaultColour. Renaming a field must leave the key text alone.
					// getRGB gives the packed ARGB int, so opaque colours come out negative, e.g.
					// white is -1 and pure red is -65536.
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
					prefsBuffer.write("defaultFontStyle" + '\t' + this.canvasHeight);
					// The defaultFontStyle entry just written holds canvasHeight, an int, not a
					// font style constant.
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
					prefsBuffer.write("numConcentricCircles" + '\t' + this.leftMargin);
					// numConcentricCircles, just written, holds leftMargin. The keys that follow
					// take their values, in order, from arrowSize, edgeWidth, bottomMargin,
					// fontSize, gridSpacing2, clusterRadius, arrowStyle, clusterSize and
					// annotationLevel.
					prefsBuffer.newLine();
					prefsBuffer.write("percentOfNodesInSmallCircle" + '\t' + this.arrowSize);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSize" + '\t' + this.edgeWidth);
					prefsBuffer.newLine();

					prefsBuffer.write("innerHubMin" + '\t' + this.bottomMargin);
					prefsBuffer.newLine();
					prefsBuffer.write("outerHubMin" + '\t' + this.fontSize);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMin" + '\t' + this.gridSpacing2);
					prefsBuffer.newLine();

					prefsBuffer.write("smallCircleSizeCC" + '\t' + this.clusterRadius);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMinAdd" + '\t' + this.arrowStyle);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSizeAdd" + '\t' + this.clusterSize);
					prefsBuffer.newLine();
					// annotationLevel is a String. If it is null, the text null is written.
					prefsBuffer.write("gapSize" + '\t' + this.annotationLevel);
					prefsBuffer.newLine();
					// Unlike the other flags, clustering is written as ON or OFF, not true or
					// false.
					if (!this.clustering) {
						prefsBuffer.write("cluster" + '\t' + "OFF");
						prefsBuffer.newLine();
					} else {
						prefsBuffer.write("cluster" + '\t' + "ON");
						prefsBuffer.newLine();
					}

					// Keys are goOrder0, goOrder1, ... in list order, so the index is the saved
					// position. Every element must be a String; any other type throws
					// ClassCastException into the catch below. A null dataRows fails the same way.
					for (int i = 0; i < this.dataRows.size(); i++) {
						prefsBuffer.write("goOrder" + new Integer(i).toString() + '\t' +
								(String) this.dataRows.get(i));
						prefsBuffer.newLine();
					}

					// category defaults to All, so a fresh instance writes DegreesOfGO followed by
					// a tab and All.
					prefsBuffer.write("DegreesOfGO" + '\t' + this.category);
					prefsBuffer.newLine();


					//Step Last: Append endOspreyPreferences to the end of the text file to declare End
					prefsBuffer.write("endOspreyPreferences");
					prefsBuffer.newLine();

					//Close our writers
					prefsBuffer.close();
					// Closing the BufferedWriter already closed the FileWriter. Clearing the
					// reference has no effect on the file.
					prefsFile = null;
					// Runs only after the main file is closed, so these files are written even
					// though this one is complete. They are skipped entirely when the folder
					// cannot be made.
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
					// Writes exactly the same lines as the branch above. Any key or order change
					// must be made in both places.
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
					prefsBuffer.write("defaultFontStyle" + '\t' + this.canvasHeight);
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
					prefsBuffer.write("numConcentricCircles" + '\t' + this.leftMargin);
					prefsBuffer.newLine();
					prefsBuffer.write("percentOfNodesInSmallCircle" + '\t' + this.arrowSize);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSize" + '\t' + this.edgeWidth);
					prefsBuffer.newLine();

					prefsBuffer.write("innerHubMin" + '\t' + this.bottomMargin);
					prefsBuffer.newLine();
					prefsBuffer.write("outerHubMin" + '\t' + this.fontSize);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMin" + '\t' + this.gridSpacing2);
					prefsBuffer.newLine();

					prefsBuffer.write("smallCircleSizeCC" + '\t' + this.clusterRadius);
					prefsBuffer.newLine();
					prefsBuffer.write("nodeMinAdd" + '\t' + this.arrowStyle);
					prefsBuffer.newLine();
					prefsBuffer.write("smallCircleSizeAdd" + '\t' + this.clusterSize);
					prefsBuffer.newLine();
					prefsBuffer.write("gapSize" + '\t' + this.annotationLevel);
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
					// Reached only when Preferences neither exists nor could be created. No file
					// is written, and the proxy, database and warning settings are not saved
					// either.
					JOptionPane.showMessageDialog(parentFrame,
							"There was an error creating the preferences text file.");
				}
			} catch (Exception e) {
				// Also reached by exceptions from saveProxySettings, saveDatabaseSettings and
				// saveWarnings, so a failure there shows the preferences message. Nothing is
				// rethrown, so callers never see these exceptions.
				JOptionPane.showMessageDialog(parentFrame,
						"There was an error creating the preferences text file.");
				// The reporter is built for its side effects. The local variable is never read.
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
		// The same gate as savePreferences. The refusal message shows whenever allowLocalFiles is
		// false or applet2 is true, not only in the applet.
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
					// The proxyURL key holds annotationHost.
					prefsBuffer.write("proxyURL" + '\t' + this.annotationHost);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyPort" + '\t' + this.proxyPort);
					prefsBuffer.newLine();
					prefsBuffer.write("proxyUser" + '\t' + this.proxyUser);
					prefsBuffer.newLine();
					// Of the proxy fields, only the password goes through colourIndex.encrypt;
					// host, port and user are written as they stand.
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
		// Writes the experiment colour table chosen by the current view mode, one name and colour
		// per line between begin and end markers.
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
				// isAutoScroll takes precedence over isShowGrid. Only when both are false is the
				// plain colour table saved. mainWindow must be set, or the NullPointerException
				// goes to the catch below.
				if (mainWindow.isAutoScroll) {
					experimentColours = this.colourManager.experimentIndex.getAutoScrollColours();
				} else if (mainWindow.isShowGrid) {
					experimentColours = this.colourManager.experimentIndex.getShowGridColours();
				} else {
					experimentColours = this.colourManager.experimentIndex.getColours();
				}
				// Hashtable enumeration order is unspecified, so the line order can differ between
				// saves. Only the begin and end markers have fixed places.
				values = experimentColours.keys();
				//Step 2: Write out all the colour data for Experimental Systems
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					// A Hashtable cannot hold null values, so colour is non-null for every key
					// returned by the enumeration.
					Color colour = (Color) experimentColours.get(value);
					// Each line is name, tab, packed ARGB int. A name containing a tab or line
					// break would split the line differently.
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
			//If we create the folder Preferences and add the defaultExperimentalColours.txt file to it
			else if (myFile.mkdirs()) {

				//Create the defaultExperimentalColours text file
				File oPrefs = new File("Preferences/defaultExperimentalColours.txt");
				// When the folder had to be created, the data goes to
				// defaultExperimentalColours.txt between Default markers. When it already existed,
				// it goes to userDefinedExperimentalColours.txt between UserDefined markers, so
				// the outcome depends on which branch runs.
				FileWriter prefsFile = new FileWriter(oPrefs);
				BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
				//Step 1: All data in the text file starts with beginDefaultExperimentalSystemsColours
				prefsBuffer.write("beginDefaultExperimentalSystemsColours");
				prefsBuffer.newLine();
				Enumeration values;
				Hashtable experimentColours = null;
				if (mainWindow.isAutoScroll) {
					experimentColours = this.colourManager.experimentIndex.getAutoScrollColours();
				} else if (mainWindow.isShowGrid) {
					experimentColours = this.colourManager.experimentIndex.getShowGridColours();
				} else {
					experimentColours = this.colourManager.experimentIndex.getColours();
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
	 * Writes the source (ownerIndex) colour table between beginDefaultSourcesColours and
	 * endDefaultSourcesColours. Both branches use the same file name, unlike the experimental
	 * colours.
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
					// The same precedence as the experimental colours: auto-scroll first, then
					// show-grid, then the plain table.
					sourceColours = this.colourManager.ownerIndex.getAutoScrollColours();
				} else if (mainWindow.isShowGrid) {
					sourceColours = this.colourManager.ownerIndex.getShowGridColours();
				} else {
					sourceColours = this.colourManager.ownerIndex.getColours();
				}
				// Line order follows Hashtable enumeration and is not stable between saves.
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
				// Same content as the branch above. Keep the two in step.
				FileWriter prefsFile = new FileWriter(oPrefs);
				BufferedWriter prefsBuffer = new BufferedWriter(prefsFile);
				//Step 1: All data in the Preferences text file starts with beginDefaultSourcesColours
				prefsBuffer.write("beginDefaultSourcesColours");
				prefsBuffer.newLine();
				Enumeration values;
				Hashtable sourceColours = null;
				if (mainWindow.isAutoScroll) {
					sourceColours = this.colourManager.ownerIndex.getAutoScrollColours();
				} else if (mainWindow.isShowGrid) {
					sourceColours = this.colourManager.ownerIndex.getShowGridColours();
				} else {
					sourceColours = this.colourManager.ownerIndex.getColours();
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

}
