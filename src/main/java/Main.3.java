import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Main frame of the application.
 */
public class Main extends JFrame{

	public boolean applet2 = false;
	public String baseUrl;
        private int counter;
	private File currentFile;
	private int openDialogResult;
	private FileFilter fileFilter;

	public JMenuBar menuBar;
        public JScrollPane networkScrollPane, detailScrollPane;

        public  JSplitPane splitLeftRight, leftSplitPane;

	public String category = "All";
	public NetworkToolBar menuSet;
	public ButtonGroup buttonGroup;
	public Vector databaseList;
	public String databaseDisplayName = "Yeast GRID";
	public String serverHost = "biodata.example";
	public String databaseName = "yeast_grid";
	public boolean isDirty = false;
	public boolean hasSelection = false;
	public boolean colourModified = false;
	public boolean antialias = true;

	public JMenu fileMenu, editMenu, editMenu2, helpMenu, analysisMenu2, filtersMenu, analysisMenu, databaseMenu, helpMenu2, circularMenu, dualRingMenu,dataMenu2, colourMenu;
	public String zoomLevel = "100%";
	public Hashtable colourMap, annotationCache, edgeColours, aliasMap, colorMap;
        public GeneInfoPanel dataModel;
	public Vector history;
        public GraphToolBar exportDialog;
	public String databaseStatusText = new String();
	public boolean changed = false;
	public JMenuItem changeDatabaseMenu;
	public FilterPanel detailPanel;
	public JMenuItem concentricCirclesLayoutItem;
  	public JFrame parentFrame;
	// For drawing panel
	public GraphPanel graphPanel;
	public InteractionNetworkLoader colourManager;
	public Color backgroundColour, highlightColor, edgeColour, defaultFontColour, defaultColour, arrowColour;
	public int defaultArrowSize, defaultNodeSize;
	public String defaultFontName, defaultFontSize;
        public int canvasHeight;
        private int leftMargin, edgeWidth, arrowSize, bottomMargin, fontSize, gridSpacing2, clusterRadius, arrowStyle, clusterSize;
        private String annotationLevel;
        private boolean clustering = false;
        public Vector dataRows;
        public double defaultEdgeSize;
        private double minValue, maxValue;
 	public boolean allowLocalFiles;

	public Main mainWindow;
    private JMenuItem copyScreenNamesItem;
    private JMenuItem copyItem2;
    private JMenuItem copyEdgeInfoItem;
    private JMenuItem copyNeighbourEdgesItem;

	/**
	 * menuStat 0 enables controls according to the current flags. 1 disables everything except the
	 * stop button, which it enables. Any other value disables everything including stop.
	 */
	public void setMenuState(int menuStat){
		if(menuStat == 0){
			// Load, save and save-as are only ever enabled here, never disabled. Without
			// allowLocalFiles, or in applet2 mode for save, they keep whatever state they had
			// before.
			if(this.allowLocalFiles){
				this.menuSet.loadFileItem.setEnabled(true);
				if(!this.applet2){
				    this.menuSet.saveItem.setEnabled(true);
				    this.menuSet.saveAsItem.setEnabled(true);
				}
			}
			this.menuSet.newNetworkItem.setEnabled(true);
			this.menuSet.addGenesItem.setEnabled(true);
			this.menuSet.removeGenesItem.setEnabled(true);
			this.menuSet.searchItem.setEnabled(true);
			this.menuSet.findNeighboursItem.setEnabled(true);
			this.menuSet.expandItem.setEnabled(true);
			this.menuSet.collapseItem.setEnabled(true);
			this.menuSet.hideNodesItem.setEnabled(true);
			this.menuSet.showNodesItem.setEnabled(true);
			this.menuSet.selectAllItem.setEnabled(true);
			this.menuSet.deselectAllItem.setEnabled(true);
			this.menuSet.invertSelectionItem.setEnabled(true);
			this.menuSet.layoutItem.setEnabled(true);
			this.menuSet.relayoutItem.setEnabled(true);
			this.menuSet.zoomInItem.setEnabled(true);
			this.menuSet.zoomOutItem.setEnabled(true);
			this.menuSet.fitToWindowItem.setEnabled(true);
			this.menuSet.printItem.setEnabled(true);
			this.menuSet.exportImageItem.setEnabled(true);
			this.menuSet.exportTextItem.setEnabled(true);
			this.menuSet.statisticsItem.setEnabled(true);
			this.menuSet.legendItem.setEnabled(true);
			this.menuSet.preferencesItem.setEnabled(true);
			this.menuSet.undoItem.setEnabled(true);
			this.menuSet.redoItem.setEnabled(true);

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
			this.exportDialog.openButton.setEnabled(true);
            this.exportDialog.saveButton.setEnabled(true);
            this.exportDialog.printButton.setEnabled(true);
            this.exportDialog.zoomInButton.setEnabled(true);
			this.exportDialog.zoomOutButton.setEnabled(true);
			this.exportDialog.fitButton.setEnabled(true);
			this.exportDialog.selectButton.setEnabled(true);
			this.exportDialog.moveButton.setEnabled(true);
           this.exportDialog.searchButton.setEnabled(true);
            this.exportDialog.layoutButton.setEnabled(true);
            this.exportDialog.filterButton.setEnabled(true);

            // Each colour button is enabled only for its matching mode: colorEdgesBy 1 for
            // experiment, 2 for source, and colorByFunction for function. Any other colorEdgesBy
            // value disables both edge buttons.
            if (mainWindow.colorEdgesBy ==1 )
            	this.detailPanel.experimentColourButton.setEnabled(true);
            else
            	this.detailPanel.experimentColourButton.setEnabled(false);

            if (mainWindow.colorEdgesBy ==2 )
            	this.detailPanel.sourceColourButton.setEnabled(true);
            else
            	this.detailPanel.sourceColourButton.setEnabled(false);
            if (mainWindow.colorByFunction == true)
            	this.detailPanel.functionColourButton.setEnabled(true);
            else
            	this.detailPanel.functionColourButton.setEnabled(false);
            // The selection and reset buttons follow hasSelection and colourModified, so those
            // flags must be current before calling this.
            if (mainWindow.hasSelection)
            	this.detailPanel.selectionButton.setEnabled(true);
            else
            	this.detailPanel.selectionButton.setEnabled(false);
            this.detailPanel.applyButton.setEnabled(true);
            this.detailPanel.showAllButton.setEnabled(true);
            this.detailPanel.hideButton.setEnabled(true);
            
            if (mainWindow.colourModified == true)
            	this.detailPanel.resetColourButton.setEnabled(true);
            else
            	this.detailPanel.resetColourButton.setEnabled(false);
            
            // The web lookup button is only ever enabled here. When localOnly is set or the colour
            // manager is offline, it keeps its previous state, which states 1 and 2 leave
            // disabled.
            if(!dataModel.localOnly && mainWindow.colourManager.online)
            {
            	 this.dataModel.webLookupButton.setEnabled(true);
            }
            this.dataModel.copyButton.setEnabled(true);
            this.dataModel.printButton.setEnabled(true);
            this.dataModel.saveButton.setEnabled(true);
            this.dataModel.clearButton.setEnabled(true);

            // Stop is meaningful only while work is running, so the idle state turns it off.
            mainWindow.exportDialog.stopButton.setEnabled(false);
		}
		else if(menuStat == 1){
			this.menuSet.newNetworkItem.setEnabled(false);
			this.menuSet.addGenesItem.setEnabled(false);
			this.menuSet.removeGenesItem.setEnabled(false);
			this.menuSet.searchItem.setEnabled(false);
			this.menuSet.findNeighboursItem.setEnabled(false);
			this.menuSet.expandItem.setEnabled(false);
			this.menuSet.collapseItem.setEnabled(false);
			this.menuSet.hideNodesItem.setEnabled(false);
			this.menuSet.showNodesItem.setEnabled(false);
			this.menuSet.selectAllItem.setEnabled(false);
			this.menuSet.deselectAllItem.setEnabled(false);
			this.menuSet.invertSelectionItem.setEnabled(false);
			this.menuSet.layoutItem.setEnabled(false);
			this.menuSet.loadFileItem.setEnabled(false);
			this.menuSet.saveItem.setEnabled(false);
			this.menuSet.relayoutItem.setEnabled(false);
			this.menuSet.zoomInItem.setEnabled(false);
			this.menuSet.zoomOutItem.setEnabled(false);
			this.menuSet.fitToWindowItem.setEnabled(false);
			this.menuSet.printItem.setEnabled(false);
			this.menuSet.exportImageItem.setEnabled(false);
			this.menuSet.exportTextItem.setEnabled(false);
			this.menuSet.statisticsItem.setEnabled(false);
			this.menuSet.legendItem.setEnabled(false);
			this.menuSet.preferencesItem.setEnabled(false);
			this.menuSet.undoItem.setEnabled(false);
			this.menuSet.redoItem.setEnabled(false);
			this.menuSet.saveAsItem.setEnabled(false);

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
			this.exportDialog.openButton.setEnabled(false);
            this.exportDialog.saveButton.setEnabled(false);
            this.exportDialog.printButton.setEnabled(false);
            this.exportDialog.zoomInButton.setEnabled(false);
			this.exportDialog.zoomOutButton.setEnabled(false);
			this.exportDialog.fitButton.setEnabled(false);
			this.exportDialog.selectButton.setEnabled(false);
			this.exportDialog.moveButton.setEnabled(false);
            this.exportDialog.searchButton.setEnabled(false);
            this.exportDialog.layoutButton.setEnabled(false);
            this.exportDialog.filterButton.setEnabled(false);

            this.detailPanel.experimentColourButton.setEnabled(false);
            this.detailPanel.sourceColourButton.setEnabled(false);
            this.detailPanel.functionColourButton.setEnabled(false);
            this.detailPanel.selectionButton.setEnabled(false);
            this.detailPanel.applyButton.setEnabled(false);
            this.detailPanel.showAllButton.setEnabled(false);
            this.detailPanel.hideButton.setEnabled(false);
            this.detailPanel.resetColourButton.setEnabled(false);
            this.dataModel.webLookupButton.setEnabled(false);
            this.dataModel.copyButton.setEnabled(false);
            this.dataModel.printButton.setEnabled(false);
            this.dataModel.saveButton.setEnabled(false);
            this.dataModel.clearButton.setEnabled(false);
            // Busy state: stop is the only control left usable.
            mainWindow.exportDialog.stopButton.setEnabled(true);
		}
		else
		{
			this.menuSet.newNetworkItem.setEnabled(false);
			this.menuSet.addGenesItem.setEnabled(false);
			this.menuSet.removeGenesItem.setEnabled(false);
			this.menuSet.searchItem.setEnabled(false);
			this.menuSet.findNeighboursItem.setEnabled(false);
			this.menuSet.expandItem.setEnabled(false);
			this.menuSet.collapseItem.setEnabled(false);
			this.menuSet.hideNodesItem.setEnabled(false);
			this.menuSet.showNodesItem.setEnabled(false);
			this.menuSet.selectAllItem.setEnabled(false);
			this.menuSet.deselectAllItem.setEnabled(false);
			this.menuSet.invertSelectionItem.setEnabled(false);
			this.menuSet.layoutItem.setEnabled(false);
			this.menuSet.loadFileItem.setEnabled(false);
			this.menuSet.saveItem.setEnabled(false);
			this.menuSet.relayoutItem.setEnabled(false);
			this.menuSet.zoomInItem.setEnabled(false);
			this.menuSet.zoomOutItem.setEnabled(false);
			this.menuSet.fitToWindowItem.setEnabled(false);
			this.menuSet.printItem.setEnabled(false);
			this.menuSet.exportImageItem.setEnabled(false);
			this.menuSet.exportTextItem.setEnabled(false);
			this.menuSet.statisticsItem.setEnabled(false);
			this.menuSet.legendItem.setEnabled(false);
			this.menuSet.preferencesItem.setEnabled(false);
			this.menuSet.undoItem.setEnabled(false);
			this.menuSet.redoItem.setEnabled(false);
			this.menuSet.saveAsItem.setEnabled(false);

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
			this.exportDialog.openButton.setEnabled(false);
            this.exportDialog.saveButton.setEnabled(false);
            this.exportDialog.printButton.setEnabled(false);
            this.exportDialog.zoomInButton.setEnabled(false);
			this.exportDialog.zoomOutButton.setEnabled(false);
			this.exportDialog.fitButton.setEnabled(false);
			this.exportDialog.selectButton.setEnabled(false);
			this.exportDialog.moveButton.setEnabled(false);
            this.exportDialog.searchButton.setEnabled(false);
            this.exportDialog.layoutButton.setEnabled(false);
            this.exportDialog.filterButton.setEnabled(false);

            this.detailPanel.experimentColourButton.setEnabled(false);
            this.detailPanel.sourceColourButton.setEnabled(false);
            this.detailPanel.functionColourButton.setEnabled(false);
            this.detailPanel.selectionButton.setEnabled(false);
            this.detailPanel.applyButton.setEnabled(false);
            this.detailPanel.showAllButton.setEnabled(false);
            this.detailPanel.hideButton.setEnabled(false);
            this.detailPanel.resetColourButton.setEnabled(false);
            this.dataModel.webLookupButton.setEnabled(false);
            this.dataModel.copyButton.setEnabled(false);
            this.dataModel.printButton.setEnabled(false);
            this.dataModel.saveButton.setEnabled(false);
            this.dataModel.clearButton.setEnabled(false);
            mainWindow.exportDialog.stopButton.setEnabled(false);
		}
	}

	/**
	 * Background check that shows a dialog only when the server's version is newer, and otherwise
	 * stays quiet.
	 */
	public void notifyIfNewVersion()throws Exception{
		int majver = 0;
      int minver = 0;

		// The local version is parsed outside the try block. If it has fewer than three numeric
		// dot-separated parts, the exception leaves the method instead of reaching ErrorReporter.
		StringTokenizer t = new StringTokenizer(AppVersion.VERSION,".");

      int tmajver = new Integer(t.nextToken()).intValue();
      int tminver = new Integer(t.nextToken()).intValue();
      int updaterev = new Integer(t.nextToken()).intValue();

    try{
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
					// A failed query switches the colour manager to offline mode. rows stays null,
					// so the method then ends without showing anything.
					mainWindow.colourManager.setOnlineMode(false, false);
				}
				// Silent unless the server reports a newer version: no row, or an equal or older
				// version, produces no dialog.
				if(rows != null && rows.next())
				{
					  // The server string must have at least three numeric dot-separated parts.
					  // Otherwise nextToken or the Integer parse throws, and the catch below
					  // reports it.
					  t = new StringTokenizer(rows.getString("current_version"),".");

   					String updates = rows.getString("update_notice");

   	        majver = new Integer(t.nextToken()).intValue();
  	        minver = new Integer(t.nextToken()).intValue();
  	        int updateval = new Integer(t.nextToken()).intValue();

  	        // Newer means a higher major, a higher minor with an equal or higher major, or a
  	        // higher update with both major and minor at least equal. With a local 1.2.3, a server
  	        // 1.3.0 or 2.0.0 counts as newer, 1.2.3 does not, and 0.9.9 does not, because its
  	        // major is lower.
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

		        	// The arguments are messageType then optionType. DEFAULT_OPTION has the same
		        	// value as PLAIN_MESSAGE, so no icon is shown, and the single-entry opts array
		        	// replaces the yes/no buttons with one OK button.
		        	JOptionPane op = new JOptionPane(msgArray,
		                                         JOptionPane.DEFAULT_OPTION,
		                                         JOptionPane.YES_NO_OPTION,
		                                         null, opts, opts[0]);

  	        	JDialog dialog = op.createDialog(mainWindow, "New Ospery Version Available!");

  	        	comp.setEditable(false);

  	        	// Puts the caret and selection back at the start, so the notice opens scrolled to
  	        	// its first line rather than where setText left the caret.
  	        	comp.moveCaretPosition(0);
  	        	comp.setSelectionEnd(0);

  	        	// The dialog from createDialog is modal, so this call blocks until the user
  	        	// presses OK.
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
	   // User-triggered check: unlike notifyIfNewVersion, it always answers, with an update
	   // notice, an up-to-date message or a connection warning.
	   int majver = 0;
      int minver = 0;

		// As in notifyIfNewVersion, a malformed local version throws here, before the try block.
		StringTokenizer t = new StringTokenizer(AppVersion.VERSION,".");

      int tmajver = new Integer(t.nextToken()).intValue();
      int tminver = new Integer(t.nextToken()).intValue();
      int updaterev = new Integer(t.nextToken()).intValue();

		try{
				DbConnection conn = new DbConnection("http://biodata.example/dbquery/servlet/DatabaseQueryLayer",
																				 "osprey_web", mainWindow);

				ResultSet rows = null;
				String data = "SELECT * FROM version_track";
				rows = conn.queryRows(data);
				if(rows.next()){
				  // A malformed server version throws inside the try block, so it is reported as a
				  // connection failure.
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
  			// Any exception in the try block lands here, including a bad version string, and the
  			// user sees the same connection warning for all of them.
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
      // Does nothing until the graph panel is loaded, so the title keeps its previous text until
      // then.
      if(this.graphPanel.loaded){
      // Final so the Runnable below can capture it. Exactly one branch assigns it.
      final String windowTitle;

	    // An empty status text means the document has no name yet, and the changed flag is then
	    // ignored.
	    if(this.databaseStatusText.length() > 0){
		    if(this.changed){
		      if(this.colourManager.online){
				   windowTitle = new String("Osprey (powered by " +
                                   this.databaseDisplayName + ") - " + this.databaseStatusText + " (modified)");
		   	}
		   	else{
		    	   windowTitle = new String("Osprey (currently OffLine) - " + this.databaseStatusText + " (modified)");
		    	}
		   }
		   else{
        	   if(this.colourManager.online){
		   	   windowTitle = new String("Osprey (powered by " + this.databaseDisplayName + ") - " + this.databaseStatusText);
	      	}
	      	else{
	      		windowTitle = new String("Osprey (currently OffLine) - " + this.databaseStatusText);
	      	}
		   }
       }
       else{
         if(this.colourManager.online){
		   	windowTitle = new String("Osprey (powered by " + this.databaseDisplayName + ") - " + "Untitled File (Never Been Saved)");
	      }
	      else{
	      	windowTitle = new String("Osprey (currently OffLine) - Untitled File (Never Been Saved)");
	      }
		}

    	// The title is set on parentFrame, not on this frame. It is deferred to the event dispatch
    	// thread because this method may be called from other threads.
    	SwingUtilities.invokeLater(new Runnable(){
      	         public void run(){
            		  try{
             		     Main.this.parentFrame.setTitle(windowTitle);
             		  }
			        catch(Exception e){
					        // On failure the progress dialog is closed before reporting, so it is
					        // not left open. Errors raised during that cleanup are discarded.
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
       // Returns the canvas to 600 by 670 and replaces every per-document table and registry, so
       // no nodes, edges, colours or filters carry over from the previous network.
       this.graphPanel.setCanvasWidth(600);
       this.graphPanel.setCanvasHeight(670);
       this.colorMap = new Hashtable();
       this.aliasMap = new Hashtable();
	    this.edgeColours = new Hashtable();
	    this.colourManager.ownerIndex = new ColorRegistry(mainWindow);
       this.colourManager.nodes = new Hashtable();
       this.colourManager.experimentIndex = new ColourRegistry(mainWindow);
       // Both registries are filled from colourMap right after being replaced, so colourMap must
       // already be populated.
       this.colourManager.experimentIndex.loadColours(mainWindow.colourMap);
       this.colourManager.ownerIndex.loadColors(mainWindow.colourMap);
       this.colourManager.annotationFilter.loadColors(mainWindow.goColors);
       this.colourManager.annotationFilter = new AnnotationColorRegistry(mainWindow);
       this.colourManager.nodeIdsByName = new Hashtable();
       this.colourManager.edgeKeys.clear();
       this.colourManager.edges.clear();
       // Restarts the user node id counter at -1.
       this.colourManager.nextUserNodeId = -1;
       this.graphPanel.clearGraph();
       this.colourManager.interactionFilters.clear();
       this.colourManager.interactionFilters = new Hashtable();
	    // Null and empty arguments blank the gene and edge detail views.
	    mainWindow.dataModel.showGene(null, "", "", "", "", 0, "", "", "", "", null);
	    mainWindow.dataModel.showEdge("", "", "", "", null, null);
       // getGraphics returns null when the component is not displayable, so the repaint is skipped
       // in that case. A context obtained this way must be disposed by the caller.
       Graphics g = mainWindow.dataModel.getGraphics();
       if(g != null){
	        mainWindow.dataModel.update(g);
	        g.dispose();
       }
		 // The selection and colour-modified flags are cleared together with their buttons, so the
		 // flags and button states stay consistent.
		 this.hasSelection = false;
	    mainWindow.detailPanel.selectionButton.setEnabled(false);
	    mainWindow.exitItem.setEnabled(false);
       this.colourModified = false;
       mainWindow.detailPanel.resetColourButton.setEnabled(false);
       mainWindow.openItem.setEnabled(false);
       // Unlocks layout and makes the panel interactive and visible again for the new document.
       mainWindow.graphPanel.layoutLocked = false;
       mainWindow.graphPanel.interactive = true;

       mainWindow.graphPanel.visible = true;

	}

    /**
     * Overrides Component.getWidth, so any caller asking this frame for its width gets minValue
     * truncated toward zero (12.9 gives 12) instead of the frame's size.
     */
    public int getWidth(){
		  return (int)this.minValue;
	 }

    /**
     * Likewise overrides Component.getHeight and returns maxValue truncated toward zero.
     */
    public int getHeight(){
		  return (int)this.maxValue;
	 }

	 public Color getBackgroundColor() throws Exception{
		 return this.backgroundColour;
	 }

	 public void setBackgroundColor(Color col) throws Exception{
	    this.backgroundColour = col;
	 }

	 public Color getSelectionColor() throws Exception{
	 	return this.edgeColour;
	 }

	 public Color getBorderColor() throws Exception{
	 	return this.arrowColour;
	 }

	 public Color getHighlightColor() throws Exception{
	 	return this.highlightColor;
	 }

    public void markModified() throws Exception
    {
        this.changed = true;
    }

    /**
     * Each accessor pair below stores into and reads back one private field, without range checks
     * or conversion.
     */
    public void setWindowX(int value) throws Exception{
		 this.leftMargin = value;
	 }

	 public int getWindowX() throws Exception{
	 	return this.leftMargin;
	 }

	 public void setTopMargin(int value) throws Exception{
	 	this.edgeWidth = value;
	 }

	 public int getTopMargin() throws Exception{
	 	return this.edgeWidth;
	 }


	 public void setRightMargin(int size) throws Exception{
	 	this.arrowSize = size;
	 }

	 public int getRightMargin() throws Exception{
	 	return this.arrowSize;
	 }

	  public void setBottomMargin(int val) throws Exception{
	  	this.bottomMargin = val;
	  }

	 public int getBottomMargin() throws Exception{
	 	return this.bottomMargin;
	 }

    public void setGridSpacing(int value) throws Exception
    {
        this.fontSize = value;
    }

    public int getGridSpacing() throws Exception
    {
        return this.fontSize;
    }

    public void setRowHeight(int value) throws Exception
    {
        this.gridSpacing2 = value;
    }

    public int getRowHeight() throws Exception
    {
        return this.gridSpacing2;
    }

    public void setColumnWidth(int value) throws Exception
    {
        this.clusterRadius = value;
    }

    public int getColumnWidth() throws Exception
    {
        return this.clusterRadius;
    }

    public void setLineSpacing(int val) throws Exception
    {
    	this.arrowStyle = val;
    }

    public int getLineSpacing() throws Exception
    {
    	return this.arrowStyle;
    }

    public void setTickInterval(int val) throws Exception
    {
      	this.clusterSize = val;
    }

    public int getTickInterval() throws Exception
    {
        return this.clusterSize;
    }

    public void setFontName(String val) throws Exception
    {
     	this.annotationLevel = val;
    }

    public String getFontName() throws Exception
    {
		  return this.annotationLevel;
    }

    public void setShowGrid(boolean val) throws Exception
    {
       	this.clustering = val;
    }

    public boolean isShowGrid() throws Exception
    {
       	return this.clustering;
    }

    public Vector getDataRows()
    {
        return this.dataRows;
    }

    /**
     * Without allowLocalFiles the item is always disabled and val is ignored. The same rule
     * applies to the three setters below.
     */
    public void setCutEnabled(boolean val)
    {
        if(this.allowLocalFiles)  this.copyScreenNamesItem.setEnabled(val);
        else this.copyScreenNamesItem.setEnabled(false);
    }

    public void setCopyEnabled(boolean val)
    {
       if(this.allowLocalFiles) this.copyItem2.setEnabled(val);
       else this.copyItem2.setEnabled(false);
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
     * Returns false only when a status text exists and changed is false. An empty status text or a
     * pending change both give true.
     */
    public boolean isSaved() throws Exception{
		  if((this.databaseStatusText.length() > 0) && (!this.changed))
		     return false;
	     return true;
	 }

	 public Color getLineColor() throws Exception{
	 	return this.defaultFontColour;
	 }

	 public Color getTextColor() throws Exception{
	 	return this.defaultColour;
	 }

	 /**
	  * Returns the int defaultNodeSize widened to double, so the result never has a fractional
	  * part.
	  */
	 public double getScale() throws Exception{
	 	return this.defaultNodeSize;
	 }

	 public String getSourceName() throws Exception{
	   return this.defaultFontName;
	 }

	 public String getExportPath() throws Exception{
		return this.defaultFontSize;
	 }

	 public int getFontSize() throws Exception{
		return this.defaultArrowSize;
	 }

	 public int getMaxRows() throws Exception{
		return this.canvasHeight;
	 }

	 public void setSourceName(String path) throws Exception{
	 	this.defaultFontName = path;
	 }

	 public void setExportPath(String path) throws Exception{
	 	this.defaultFontSize = path;
	 }

   public void setMaxRows(int value) throws Exception{
	 	this.canvasHeight = value;
    }

    public double getThreshold() throws Exception{
	        return defaultEdgeSize;
    }

	public void resetSelectedGenes() throws Exception{
			// Replaces history with a new empty Vector instead of clearing it.
			this.history = new Vector();
	}
}
