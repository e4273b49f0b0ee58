import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.batik.svggen.SVGGraphics2D;

/**
 * This class loads Osprey files.
 *
 * @see Main
 */
public class OspreyFileLoader
  {

    private SVGGraphics2D svgGraphics;
    private ColourIndexFrame3 graphModel;
    private Graphics2D graphics;
    public Main app;
    private boolean hasExternalIds = false;
    public Vector entries;
    
    private int counter;
    private int errorCode;
    private String percentText;
    private int dialogResult;
    private File outputFile;
    private String directory;
    private String label;
    private int count;

/**
* Loads an Osprey save file, either from the given local file or from
* the archive server, and rebuilds the nodes, links, colours and graph
* settings from it.
*
*/
public void loadOspreyFile(final File outputFile) throws Exception
  {
    errorCode = 0;
    // This runs on the event thread and waits for it. Failures here are reported and swallowed, so
    // loading goes on.
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
          {
            try
              {
                OspreyFileLoader.setTitle(OspreyFileLoader.this, (String) app.menuSet.zoomBox.getSelectedItem());
              }
            catch(Exception whyBad)
              {
                try
                  {
                    app.isExporting = false;
                    ErrorReporter reportError = new ErrorReporter(whyBad, app);
                    app.setMenuState(0);
                  }
                catch(Exception e)
                  {
                  }
              }
          }
      }
    );
    percentText.trim();
    // The last character is dropped before parsing, so "150%" gives a zoom of 150. This runs
    // before the try below, so a malformed or empty value leaves the method without the reset and
    // message of the outer catch.
    int percentLen = percentText.length();
    percentText = percentText.substring(0, percentLen-1);
    int zoom = (new Integer(percentText));
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
          {
            try
              {
                app.resetDocument();
              }
            catch(Exception whyBad)
              {
                try
                  {
                    app.isExporting = false;
                    ErrorReporter reportError = new ErrorReporter(whyBad, app);
                    app.setMenuState(0);
                  }
                catch(Exception e)
                  {
                  }
              }
          }
      }
    );
    // When colours come from the file, grid and auto scroll are turned off and the legend is shown
    // before loading.
    if(app.colourByOspreyFile)
      {
        app.isShowGrid = false;
        app.isAutoScroll = false;
        app.isShowLegend = true;
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    app.clusterEngine.colourPanel.legendCheckBox.setSelected(true);                   
                  }
                catch(Exception whyBad)
                  {
                    try
                      {
                        app.isExporting = false;
                        ErrorReporter reportError = new ErrorReporter(whyBad, app);
                        app.setMenuState(0);
                      }
                    catch(Exception e)
                      {
                      }
                  }
              }
          }
        );
      }
    // Graph zoom is changed only when it isn't already 100. The zoom box is set to "100%" further
    // down either way.
    if(zoom != 100)
      {
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    app.graphPanel.setZoom(100);
                  }
                catch(Exception whyBad)
                  {
                    try
                      {
                        app.isExporting = false;
                        ErrorReporter reportError = new ErrorReporter(whyBad, app);
                        app.setMenuState(0);
                      }
                    catch(Exception e)
                      {
                      }
                  }
              }
          }
        );
      }
    // Any exception from here on is handled by the catch at the end, including a parse error in a
    // single row. The document is reset and a message shown instead of keeping a partial graph.
    try
      {
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    app.menuSet.zoomBox.setSelectedItem(new String("100%"));
                    app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
                    app.colourManager.progressDialog.setVisible(true);
                    app.colourManager.progressDialog.setStepCount(5);
                    app.colourManager.progressDialog.progressBar.setValue(1);
                    app.colourManager.progressDialog.progressText.setText("Progress: \n\nOpening Osprey File and Gathering Information");
                    app.colourManager.progressDialog.progressBar.revalidate();
                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                    app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                  }
                catch(Exception e)
                  {
                    try
                      {
                        app.isExporting = false;
                        ErrorReporter reportError = new ErrorReporter(e, app);
                        app.setMenuState(0);
                      }
                    catch(Exception f)
                      {
                      }
                  }
              }
          }
      );

    BufferedReader fileReader = null;
    // When local files are allowed, the given file is read. Otherwise outputFile is ignored and
    // the save is fetched from the archive server, with appletParam used in both the folder and
    // the file name.
    if(app.allowLocalFiles)
      {
        fileReader = new BufferedReader(new FileReader(outputFile));
      }
    else
      {
        URL ospreyFileURL = new URL("http://archive.example:80/files/archived_osprey/" + app.appletParam + "/osprey_save_" + app.appletParam + ".txt");
        InputStream inputStream = ospreyFileURL.openStream();
        fileReader = new BufferedReader(new InputStreamReader(inputStream));
      }
    
    String target_1 = new String();    
    int sourceColourCount = 1;
    int mode = 0;
    int newLinkIndex = 0;
    boolean hasRequiredTokens[] = new boolean[15];
    
    for(int i=0; i<15; i++)
      {
        hasRequiredTokens[i] = false;
      }
    String line;
    while((line = fileReader.readLine()) != null)
      {
        // Lines are trimmed before the marker checks, so indented markers still match. Markers are
        // matched with startsWith and take priority over the current mode, so a row whose first
        // field begins with a marker word opens or closes a section.
        line = line.trim();
 /**********START CHECKING*********************/       
        if(line.startsWith("Osprey Version:"))
          {
            // The version line needs at least two tab-separated tokens; their values aren't used.
            StringTokenizer lineTokenizer = new StringTokenizer(line, "\t");
            if(lineTokenizer.countTokens() < 2)
              {
                throw new Exception();
              }
          lineTokenizer.nextToken();
          lineTokenizer.nextToken();    
          hasRequiredTokens[0] = true;          
          }
        else if(line.startsWith("BeginExperimentalColour"))
          {
            mode = 8;
            hasRequiredTokens[3] = true;
            continue;
          }
        else if(line.startsWith("EndExperimentalColour"))
          {
            mode = 0;
            hasRequiredTokens[4] = true;
            // colorMap is filled row by row in mode 8 and handed to experimentalColours only at
            // the end marker.
            app.colourManager.experimentalColours.setColours(app.colorMap, false);
            continue;
          }
        else if(line.startsWith("BeginSourceColour"))
          {
            mode = 9;
            hasRequiredTokens[5] = true;
            continue;
          }
        else if(line.startsWith("EndSourceColour"))
          {
            mode = 0;
            hasRequiredTokens[6] = true;
            // edgeColours is handed to sourceColours only when the section closes.
            app.colourManager.sourceColours.setColours(app.edgeColours, false);
            continue;
          }
        else if(line.startsWith("BeginFunctionColours"))
          {
            mode = 10;
            hasRequiredTokens[7] = true;
            continue;
          }
        else if(line.startsWith("EndFunctionColours"))
          {
            mode = 0;
            hasRequiredTokens[8] = true;
            // aliasMap is handed to functionColours only when the section closes.
            app.colourManager.functionColours.setColours(app.aliasMap, false);
            continue;
          }
        else if(line.startsWith("BeginGOOrder"))
          {
            hasRequiredTokens[13] = true;
            entries = new Vector();
            mode = 16;
            continue;
          }
        else if(line.startsWith("EndGOOrder"))
          {
            hasRequiredTokens[14] = true;
            app.setSelectedItems(entries);
            mode = 0;
            continue;
          }
        else if(line.startsWith("BeginNodeInfo"))
          {
            hasRequiredTokens[9] = true;
            // Progress updates are queued with invokeLater so reading isn't held up. The bar takes
            // steps 1, 2 and 3 of the 5 set earlier.
            SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                  {
                    try
                      {
                        app.colourManager.progressDialog.progressText.setText("Progress: \n\nGathering Node Info");
                        app.colourManager.progressDialog.progressBar.setValue(2);
                        app.colourManager.progressDialog.progressBar.revalidate();
                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                        app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                      }
                    catch(Exception whyBad)
                      {
                        try
                          {
                            app.isExporting = false;
                            ErrorReporter reportError = new ErrorReporter(whyBad, app);
                            app.setMenuState(0);
                          }
                        catch(Exception e)
                          {
                          }
                      }
                  }
              }
            );

            app.graphPanel.isLoading = true;
            mode = 1;
            continue;
          }
        else if(line.startsWith("EndNodeInfo"))
          {
            hasRequiredTokens[10] = true;
            mode = 0;
            continue;
          }
        else if(line.startsWith("BeginEdgeInfo"))
          {
            hasRequiredTokens[11] = true;
            SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                  {
                    try
                      {
                        app.colourManager.progressDialog.progressText.setText("Progress: \n\nGathering Edge Info");
                        app.colourManager.progressDialog.progressBar.setValue(3);
                        app.colourManager.progressDialog.progressBar.revalidate();
                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                        app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                      }
                    catch(Exception whyBad)
                      {
                        try
                          {
                            app.isExporting = false;
                            ErrorReporter reportError = new ErrorReporter(whyBad, app);
                            app.setMenuState(0);
                          }
                        catch(Exception e)
                          {
                          }
                      }
                  }
              }
            );
            
            mode = 5;
            continue;
          }
        else if(line.startsWith("EndEdgeInfo"))
          {
            hasRequiredTokens[12] = true;
            // Colour tables and the graph are refreshed on the event thread, and this finishes
            // before linkCount is set and reading continues.
            SwingUtilities.invokeAndWait(new Runnable()
              {
                public void run()
                  {
                    try
                      {
                        app.colourManager.experimentalColours.refreshColours();
                        app.colourManager.sourceColours.refreshColours();
                        app.colourManager.functionColours.refreshFunctions();
                        app.graphPanel.refreshGraph();
                        app.colourManager.refreshFrames();
                      }
                    catch(Exception whyBad)
                      {
                        try
                          {
                            app.isExporting = false;
                            ErrorReporter reportError = new ErrorReporter(whyBad, app);
                            app.setMenuState(0);
                          }
                        catch(Exception e)
                          {
                          }
                      }
                  }
              }
            );

            // newLinkIndex counts distinct links only, so it is the next free key in links.
            app.colourManager.linkCount = newLinkIndex;//update to the current index
            mode = 0;
            continue;
          }
        else if(line.startsWith("BeginGraphSettings"))
          {
            hasRequiredTokens[1] = true;
            mode = 4;
            continue;
          }
        else if(line.startsWith("EndGraphSettings"))
          {
            hasRequiredTokens[2] = true;
            mode = 0;
            continue;
          }
        else if(mode == 0)
          {
            continue;
          }
/*********END CHECKING******************/          
          switch(mode)
            {
              case 1:
                // The first line after BeginNodeInfo is a header. It is read only to learn whether
                // an external_ids column is present, since that adds one field to every node row.
                // Mode then moves to 2 for the rows themselves.
                StringTokenizer titleTokenizer = new StringTokenizer(line, "\t");
                Vector allTitleTokens = new Vector();
                while(titleTokenizer.hasMoreTokens())
                  {
                    allTitleTokens.add(titleTokenizer.nextToken());
                  }
                if(allTitleTokens.contains("external_ids"))
                  {
                    hasExternalIds = true;
                  }
                else
                  {
                    hasExternalIds = false;
                  }
                mode = 2; 
                break;
              case 2://Inside Nodes at this point
                // Node rows are tab separated, in this order: number, unique id, database,
                // external id (only when the header named external_ids), common name, author, x,
                // y, colour, weight, show flag, error message, error code, evidence, functional
                // name, functional id, protein category, gene set, intensity range, focus colour,
                // gene term or id, and interaction flag. StringTokenizer skips empty fields
                // between adjacent tabs, so a blank column moves every later value one place to
                // the left. A short row ends in NoSuchElementException rather than in the length
                // checks below. Either way the whole load falls through to the outer catch.
                StringTokenizer lineTokenizer = new StringTokenizer(line, "\t");
                String nodeNumber = lineTokenizer.nextToken();
                if(nodeNumber == null || nodeNumber.length() <= 0)
                  {
                    throw new Exception();
                  }
                int number = (new Integer(nodeNumber)).intValue();
                
                String uniqueId = lineTokenizer.nextToken();
                if(uniqueId == null || uniqueId.length() <= 0)
                  {
                    throw new Exception();
                  }

                String database = lineTokenizer.nextToken();
                if(database == null || database.length() <= 0)
                  {
                    throw new Exception();
                  }

                String databaseId = "NONE";
                if(hasExternalIds)
                  {
                    databaseId = lineTokenizer.nextToken();
                    if(databaseId == null || databaseId.length() <= 0)
                      {
                        throw new Exception();
                      }
                  }

                String commonName = lineTokenizer.nextToken();
                if(commonName == null || commonName.length() <= 0)
                  {
                    throw new Exception();
                  }

                String authorName = lineTokenizer.nextToken();
                if(authorName == null || authorName.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String xCoord = lineTokenizer.nextToken();
                if(xCoord == null || xCoord.length() <= 0)
                  {
                    throw new Exception();
                  }
                Double xC = new Double(xCoord);
                // Coordinates must lie between 0 and 1500 inclusive.
                if(xC > 1500.0 || xC < 0)
                  {
                    throw new Exception();
                  }
                  
                String yCoord = lineTokenizer.nextToken();
                if(yCoord == null || yCoord.length() <= 0)
                  {
                    throw new Exception();
                  }
                Double yC = new Double(yCoord);
                if(yC > 1500.0 || yC < 0)
                  {
                    throw new Exception();
                  }

                String nodeColour = lineTokenizer.nextToken();
                if(nodeColour == null || nodeColour.length() <= 0)
                  {
                    throw new Exception();
                  }
                // The colour is parsed here only to reject a non-integer value. It is parsed again
                // below when the Color is built.
                new Integer(nodeColour);

                // A zero or negative weight falls back to 10 instead of failing.
                double weight = (new Double(lineTokenizer.nextToken())).doubleValue();
                if(weight <= 0)
                  {
                    weight = 10;
                  }
                  
                String show = lineTokenizer.nextToken();
                if(show == null || show.length() <= 0)
                  {
                    throw new Exception();
                  }

                String errorMessage = lineTokenizer.nextToken();
                if(errorMessage == null || errorMessage.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String errorCodeString = lineTokenizer.nextToken();
                if(errorCodeString == null || errorCodeString.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String nodeEvidenceString = lineTokenizer.nextToken();
                if(nodeEvidenceString == null || nodeEvidenceString.length() <= 0)
                  {
                    throw new Exception();
                  }

                String functionalName = lineTokenizer.nextToken();
                if(functionalName == null || functionalName.length() <= 0)
                  {
                    throw new Exception();
                  }

                String functionalId = lineTokenizer.nextToken();
                if(functionalId == null || functionalId.length() <= 0)
                  {
                    throw new Exception();
                  }
                
                //an unknown name or id makes both of them unknown
                if(functionalName.equals("UNKNOWN"))
                  {
                    functionalId = new String("UNKNOWN");
                  }
                if(functionalId.equals("UNKNOWN"))
                  {
                    functionalName = new String("UNKNOWN");
                  }

                int proteinCategory = (new Integer(lineTokenizer.nextToken())).intValue();
                // Negative categories are clamped to 0, while non-numeric ones abort the load.
                if(proteinCategory < 0)
                  {
                    proteinCategory = 0;
                  }

                String geneSet = lineTokenizer.nextToken();
                if(geneSet == null || geneSet.length() <= 0)
                  {
                    throw new Exception();
                  }

                String intensityRange = lineTokenizer.nextToken();
                if(intensityRange == null || intensityRange.length() <= 0)
                  {
                    throw new Exception();
                  }
                new Integer(intensityRange);

                String focusColourString = lineTokenizer.nextToken();
                if(focusColourString == null || focusColourString.length() <= 0)
                  {
                    throw new Exception();
                  }

                String geneTermOrId = lineTokenizer.nextToken();
                if(geneTermOrId == null || geneTermOrId.length() <= 0)
                  {
                    throw new Exception();
                  }

                String hasInteraction = lineTokenizer.nextToken();
                if(hasInteraction == null || hasInteraction.length() <= 0)
                  {
                    throw new Exception();
                  }
                boolean hasInteractionBool = true;
                // Only the exact text FALSE clears the flag. Any other value, including "false",
                // counts as true.
                if(hasInteraction.equals("FALSE"))
                  {
                    hasInteractionBool = false;
                  }

                boolean isShown = false;
                // Only "Y" shows the node; any other value hides it.
                if(show.equals("Y"))
                  {
                    isShown = true;
                  }
                
                // Colours are packed RGB integers. new Color(int) ignores the top byte, so
                // 16711680 gives pure red.
                Color nC = new Color((new Integer(nodeColour)).intValue());
                Color focusColour = new Color((new Integer(focusColourString)).intValue());
                PieSlice aSlice = new PieSlice();
                // "NONE" selects the constructor without a gene term; any other value is passed
                // on.
                if(geneTermOrId.equals("NONE"))
                  {
                    aSlice = new PieSlice(number, database, uniqueId, databaseId, authorName, commonName,
                                    (new Double(xCoord)).doubleValue(), (new Double(yCoord)).doubleValue(), nC, app, isShown, weight, geneSet, intensityRange,
                                    proteinCategory,
                                    functionalName, functionalId, focusColour, nodeEvidenceString, errorMessage, errorCodeString, hasInteractionBool);
                  }
                else
                  {
                    aSlice = new PieSlice(number, database, uniqueId, databaseId, authorName, commonName,
                                    (new Double(xCoord)).doubleValue(), (new Double(yCoord)).doubleValue(), nC, app, isShown, weight, geneSet, intensityRange,
                                    proteinCategory,
                                    functionalName, functionalId, focusColour, nodeEvidenceString, errorMessage, errorCodeString, geneTermOrId, hasInteractionBool);
                  }
                // The node number is the key, so a repeated number replaces the earlier slice.
                app.colourManager.nodes.put(new Integer(number), aSlice);//number is the node id  
                Vector sliceTokens = aSlice.getTokens();//now delete the ones that are not in there
                // Walking from the end keeps the indices of entries not yet visited valid while
                // items are removed.
                for(int y=sliceTokens.size()-1; y>=0; y--)
                  {
                    // Each token is checked against functionColours as it stands when this row is
                    // read. The order of the function colour and node sections in the file
                    // therefore affects which tokens remain.
                    boolean exists = app.colourManager.functionColours.hasFunction(((String)(sliceTokens.get(y))));
                    if(!exists)
                      {
                        sliceTokens.remove(y);
                      }
                  }
                aSlice.updateSelectedNames();
                break;
              case 3:
              case 4:
                // Graph settings rows are a key and a value separated by a tab. Extra tokens are
                // ignored.
                StringTokenizer infoTokenizer = new StringTokenizer(line, "\t");
                if(infoTokenizer.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String key = new String();
                key = infoTokenizer.nextToken();
                label = new String();
                label = infoTokenizer.nextToken();
                // Y and N become booleans. Any other value must parse as a number, except for
                // GOProcessDegree, which may be "All".
                boolean isTrue = false;
                String truth = ("0");
                if(label.equals("Y"))
                  {
                    isTrue = true;
                  }
                else if(label.equals("N"))
                  {
                    isTrue = false;
                  }
                else if(!key.equals("GOProcessDegree"))
                  {
                    double aValue = (new Double(label)).doubleValue();
                  }
                // truth keeps only 0, 1 or 2 and otherwise stays "0". So ColorByExpSystem 2 gives
                // edge mode 2, while 5 gives 0.
                if(label.equals("0"))
                  {
                    truth = "0";
                  }
                else if(label.equals("1"))
                  {
                    truth = "1";
                  }
                else if(label.equals("2"))
                  {
                    truth = "2";
                  }
                
                if(key.equals("ColorByFunction"))
                  {
                    app.colorByFunction = isTrue;
                    app.clusterEngine.colourPanel.setColourByFunction(isTrue);
                  }
                else if(key.equals("ColorByExpSystem"))
                  {
                    app.colorEdgesBy = (new Integer(truth)).intValue();
                    app.clusterEngine.colourPanel.setEdgeColourMode((new Integer(truth)).intValue());
                  }
                else if(key.equals("GraphWidth"))
                  {
                    // Width and height are read as integers, so "800.5" aborts the load even
                    // though it passed the numeric check above. Values above 1500 are rejected,
                    // the same bound used for node coordinates.
                    double width = (new Integer(label)).intValue();
                    if(width > 1500.0)
                      {
                        throw new Exception();
                      }
                    app.graphPanel.setGraphWidth((new Integer(label)).intValue());
                  }
                else if(key.equals("GraphHeight"))
                  {
                    double number1 = (new Integer(label)).intValue();
                    if(number1 > 1500.0)
                      {
                        throw new Exception();
                      }
                    app.graphPanel.setGraphHeight((new Integer(label)).intValue());
                  }
                else if(key.equals("BackgroundColour"))
                  {
                    app.backgroundColour = new Color((new Integer(label)).intValue());
                    app.graphPanel.setBackgroundColour(app.backgroundColour);
                    SwingUtilities.invokeLater(new Runnable()      
                      {
                        public void run()
                          {
                            try
                            {
                              app.clusterEngine.colourPanel.previewPanel.setBackground(app.backgroundColour);
                            }
                          catch(Exception whyBad)
                            {
                              try
                                {
                                  app.isExporting = false;
                                  ErrorReporter reportError = new ErrorReporter(whyBad, app);
                                  app.setMenuState(0);
                                }
                              catch(Exception e)
                                {
                                }
                            }
                          }
                    });
                  }
                else if(key.equals("GOProcessDegree"))
                  {
                    boolean originalValid = false; 
                    // An invalid degree is reported but doesn't abort the load. Only "All" or 1 to
                    // 8 can lead to the prompt.
                    try
                      {
                        if(label.equals("All"))
                          {
                            originalValid = true;
                          }
                        else
                          {
                            int degree = (new Integer(label)).intValue();
                            if(degree >=1 && degree <= 8)
                              {
                                originalValid = true;
                              }
                          }
                      }
                    catch(NumberFormatException e)
                      {
                        ErrorReporter reportError =  new ErrorReporter(e, app);
                      }
                    if(originalValid)
                      {
                        if(!label.equals(app.category))
                          {
                            // invokeAndWait keeps the reader waiting until the user answers, so
                            // the rest of the file is read after any category change.
                            SwingUtilities.invokeAndWait(
                              new Runnable()
                                {
                                  public void run()
                                    {
                                      try
                                        {
                                          if(JOptionPane.showConfirmDialog(app.parentFrame, "Osprey currently is only colouring its GO Process by a degree of " + app.category + ".\n "                             + "The .osp file your are loading was saved with a degree of " + getFileName(OspreyFileLoader.this) + ".\n\n"                                     +  "Would you like to change to this new value?", "GO Process colouring!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                                            {
                                              app.category = getFileName(OspreyFileLoader.this);
                                              app.clusterEngine.colourPanel.degreeBox.setSelectedIndex(app.clusterEngine.colourPanel.degreeOptions.indexOf(app.category));
                                            }
                                        }
                                      catch(Exception whyBad)
                                        {
                                          try
                                            {
                                              app.isExporting = false;
                                              ErrorReporter reportError = new ErrorReporter(whyBad, app);
                                              app.setMenuState(0);
                                            }
                                          catch(Exception e)
                                            {
                                            }
                                        }
                                    }
                                }
                              );
                          }
                      }
                  }
                break;
              // The first line after BeginEdgeInfo is a header and is discarded without being
              // checked.
              case 5://skip the header line of the edge section
                mode = 6;
                break;
              case 6://Inside links now
                // Edge rows are tab separated: from node, to node, function code, expression list,
                // exemplar name, exemplar code, colour, confidence code, p2, evidence colour and
                // p3. The numeric codes and both colours must parse, or the load aborts.
                StringTokenizer lineTokenizer1 = new StringTokenizer(line, "\t");
                // Each edge row gets its own number, starting at 1, even when it is merged into an
                // existing link. In the example below, the rows carry 1, 2 and 3 while only two
                // links exist.
                String database1 = new String("" + (sourceColourCount++));
                String fromNode = lineTokenizer1.nextToken();
                // Both ends must already be in nodes, so NodeInfo has to come before EdgeInfo in
                // the file. An edge naming an unknown node aborts the load.
                if(fromNode != null && fromNode.length() > 0)
                  {
                    Integer nodeNum = (new Integer(fromNode));
                    if(!app.colourManager.nodes.containsKey(nodeNum))
                      {
                        throw new Exception();
                      }
                  }
                else
                  {
                    throw new Exception();
                  }
                  
                String toNode = lineTokenizer1.nextToken();
                if(toNode != null && toNode.length() > 0)
                  {
                    Integer nodeNum = (new Integer(toNode));
                    if(!app.colourManager.nodes.containsKey(nodeNum))
                      {
                        throw new Exception();
                      }
                  }
                else
                  {
                    throw new Exception();
                  }
                  
                String funcCode = lineTokenizer1.nextToken();
                if(funcCode == null || funcCode.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String expressionList = lineTokenizer1.nextToken();
                if(expressionList == null || expressionList.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String exemplarName = lineTokenizer1.nextToken();
                if(exemplarName == null || exemplarName.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String exemplarCode = lineTokenizer1.nextToken();
                if(exemplarCode == null || exemplarCode.length() <= 0)
                  {
                    throw new Exception();
                  }
                double absFuncCode = (new Double(exemplarCode)).doubleValue();
                
                Color existingColour = new Color((new Integer(lineTokenizer1.nextToken())).intValue());
                if(existingColour == null)
                  {
                    existingColour = Color.black;
                  }
                
                String confAbsCode = lineTokenizer1.nextToken();
                if(confAbsCode == null || confAbsCode.length() <= 0)
                  {
                    throw new Exception();
                  }
                (new Double(confAbsCode)).doubleValue();
                
                String p2 = lineTokenizer1.nextToken();
                if(p2 == null || p2.length() <= 0)
                  {
                    throw new Exception();
                  }
                Color evidColour = new Color((new Integer(lineTokenizer1.nextToken())).intValue());
                if(evidColour == null)
                  {
                    evidColour = Color.black;
                  }
                String p3 = lineTokenizer1.nextToken();
                if(p3 == null || p3.length() <= 0)
                  {
                    throw new Exception();
                  }
                new Double(p3);
                
                //Everything is OK in this line: set colours, graph stuff and add the link type
                funcCode = funcCode.trim();
                expressionList = expressionList.trim();
                exemplarName = exemplarName.trim();
                p2 = p2.trim();
                // Function code, expression list and p2 are stored in upper case, to match the
                // upper-cased keys stored in colorMap and edgeColours.
                String uCaseFunc = funcCode.toUpperCase();
                String uCaseExpList = expressionList.toUpperCase();
                String uCaseP2 = p2.toUpperCase();
                String exemplarName1 = "Not Reported";
                
                PieSlice sliceFrom = (PieSlice) app.colourManager.nodes.get(new Integer(fromNode));
                sliceFrom.addSelectedIndex(new Integer(database1));
                PieSlice sliceTo = (PieSlice) app.colourManager.nodes.get(new Integer(toNode));
                sliceTo.addSelectedIndex(new Integer(database1));
                String signature = (new Integer(fromNode)).intValue() + "-" + (new Integer(toNode)).intValue();
                String sigTwo = (new Integer(toNode)).intValue() + "-" + (new Integer(fromNode)).intValue();
                // Links are undirected, so rows 3-7 and 7-3 share one Link. Only the first
                // direction seen is stored in linkSignatures, which is why both keys are checked.
                // For example, rows 3-7, 7-3 and 3-9 create links 0 and 1, and the second row is
                // added to link 0 as an extra entry.
                if(!app.colourManager.linkSignatures.containsKey(signature) && !app.colourManager.linkSignatures.containsKey(sigTwo)) //initial link
                  {
                    app.colourManager.linkSignatures.put(signature, new Integer(newLinkIndex));
                    Link aLink = new Link(app, (new Integer(fromNode)), (new Integer(toNode)), existingColour, new Double(exemplarCode), uCaseFunc, uCaseExpList, exemplarName,                                new Integer(database1), new Double(confAbsCode), newLinkIndex, uCaseP2, exemplarName1, evidColour, new Double(p3));
                    app.colourManager.links.put(new Integer(newLinkIndex), aLink);
                    sliceFrom.addMember(newLinkIndex);
                    sliceTo.addMember(newLinkIndex);
                    newLinkIndex++;
                  }
                else //link exists in one of the two directions
                  {
                    if(app.colourManager.linkSignatures.containsKey(signature))
                      {
                        int linkIndex = ((Integer) app.colourManager.linkSignatures.get(signature)).intValue();
                        Link aLink = (Link) app.colourManager.links.get(new Integer(linkIndex));
                        aLink.addEntry(uCaseFunc, uCaseExpList, exemplarName, new Integer(database1).intValue(), exemplarName1, uCaseP2);
                      }
                    else
                      {
                        int linkIndex = ((Integer) app.colourManager.linkSignatures.get(sigTwo)).intValue();
                        Link aLink = (Link) app.colourManager.links.get(new Integer(linkIndex));
                        aLink.addEntry(uCaseFunc, uCaseExpList, exemplarName, new Integer(database1).intValue(), exemplarName1, uCaseP2);
                      }
                  }
                app.colourManager.addLinkColours(signature, sigTwo, uCaseFunc, uCaseExpList, uCaseP2, exemplarName);
                app.colourManager.experimentalColours.addTerm(uCaseFunc);
                app.colourManager.sourceColours.addTerm(uCaseExpList);
                
                break;
              case 8:
                StringTokenizer lineTokenizer9 = new StringTokenizer(line, "\t");
                if(lineTokenizer9.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String colourTerm = new String();
                colourTerm = lineTokenizer9.nextToken();
                
                String red = new String();
                red = lineTokenizer9.nextToken();
                Integer rInt = new Integer(red);
                // Keys are upper-cased. The value is kept as its text after being checked as an
                // integer.
                app.colorMap.put(colourTerm.toUpperCase(), red);
                break;              
              case 9:
                StringTokenizer lineTokenizer10 = new StringTokenizer(line, "\t");
                if(lineTokenizer10.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String sourceTerm = new String();
                sourceTerm = lineTokenizer10.nextToken();
                
                String sourceColour = new String();
                sourceColour = lineTokenizer10.nextToken();
                Integer cInt = new Integer(sourceColour);
                app.edgeColours.put(sourceTerm.toUpperCase(), sourceColour);
                break;              
                case 10:
                StringTokenizer functionTokenizer = new StringTokenizer(line, "\t");
                if(functionTokenizer.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String goTerm = new String();
                goTerm = functionTokenizer.nextToken();
                String aColour = new String();
                aColour = functionTokenizer.nextToken();
                Integer aInt = new Integer(aColour);
                // Function keys keep their case, unlike the experimental and source keys.
                app.aliasMap.put(goTerm, aColour); 
                break;
                case 16://GO order entries
                StringTokenizer choiceTokenizer = new StringTokenizer(line, "\t");
                if(choiceTokenizer.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String anIntString = new String();
                anIntString = choiceTokenizer.nextToken();
                String selectedTerm = new String();
                selectedTerm = choiceTokenizer.nextToken();
                // Only the second column is kept; the first is read and dropped. Entries keep file
                // order, and each BeginGOOrder starts a new list.
                entries.add(selectedTerm);
                // Case 16 runs on into default, which only breaks.
                default:
                  break;
              }
      }//while there are still lines to read
      
    // Flags 0 to 12 are required: the version line and the begin and end markers of graph
    // settings, experimental, source and function colours, node info and edge info. Flags 13 and
    // 14, for GOOrder, are never checked. Only presence is tested, not order or pairing.
    for(int i=0; i<13; i++)
      {
        if(hasRequiredTokens[i] == false)
          {
            throw new Exception();
          }
      }
        
      // The search starts at 0, so newNodeId is always negative and below every loaded id. Ids 0
      // to 40 give -1, and a loaded id of -3 gives -4.
      int minNodeId = 0;
      Enumeration nodesList = app.colourManager.nodes.keys();
      while(nodesList.hasMoreElements())
        {
          int id = ((Integer) nodesList.nextElement()).intValue();
          if(id < minNodeId)
            {
              minNodeId = id;
            }
        }
      minNodeId--;
      app.colourManager.newNodeId = minNodeId;
      // The status text names the local file. For the archive server it is left as it was.
      if(app.allowLocalFiles)
        {
          app.databaseStatusText = new String(outputFile.toString());
        }
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
            {
              try
                {
                  app.changed = true;
                  app.updateTitle();  
                }
              catch(Exception whyBad)
                {
                  try
                    {
                      app.isExporting = false;
                      ErrorReporter reportError = new ErrorReporter(whyBad, app);
                      app.setMenuState(0);
                    }
                  catch(Exception e)
                    {
                    }
                }
            }
        }
      );
    }
  catch(Exception e)
    {
      SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
            {
              try
                {
                  // A failed load leaves an empty graph that is not ready, rather than a partial
                  // one. The progress dialog is closed before the message is shown.
                  app.isDirty = false;
                  app.resetDocument();
                  app.graphPanel.isLoading = true;
                  app.graphPanel.setGraphReady(false);
                  app.resetDocument();
                  app.disposeProgressDialog();
                  if(getCopyCount(OspreyFileLoader.this) == 1)
                    {
                      showErrorMessage(8);                    
                    }
                  else
                    {
                      showErrorMessage(7);
                    }
                }
              catch(Exception whyBad)
                {
                  try
                    {
                      // If the reset itself fails, the progress dialog is closed and that failure
                      // is reported instead.
                      app.closeProgressDialog();
                      ErrorReporter reportError = new ErrorReporter(whyBad, app);
                    }
                  catch(Exception f)
                    {
                    }
                }
            }
        }
      );
      // The exception that ended the load is reported after the message, from this thread.
      ErrorReporter reportError = new ErrorReporter(e, app);
    }
}
}
