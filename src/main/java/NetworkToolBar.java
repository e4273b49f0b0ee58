/*
 * Builds the graph editor's toolbar. buildToolBar places icon buttons, combo boxes and separators
 * at fixed pixel bounds on a null-layout JToolBar and attaches a listener to each control. Every
 * listener reaches shared state through the app field, which buildToolBar sets first. A typical
 * listener checks app.graphPanel.ready, changes a default held on app, applies it to the selected
 * nodes or edges looked up in app.colourManager, marks the document modified once and redraws.
 * Each size box keeps its last accepted value in a separate app field and restores it when input
 * is rejected. Every listener catches its exceptions and hands them to ErrorReporter, so none
 * reach Swing.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * Every control is a public field so other code can reach it after buildToolBar has run. Until
 * then the fields are null.
 */
public class NetworkToolBar { 
  /**
   * Read and written only through the static setValue and getValue at the end of the class.
   */
  private int value;

  /**
   * Set at the start of buildToolBar. The listeners read this field when an event fires, not when
   * they are created, so replacing it changes what later clicks act on.
   */
  public Main app;
  
  //Declare variables
  public JComboBox fontSizeBox;
  public JComboBox nodeSizeBox;
  public JComboBox edgeSizeBox;
  public JComboBox arrowSizeBox;
  /**
   * Editable box of percent strings such as "100%". Its listener also has to handle typed text.
   */
  public JComboBox zoomBox;
  
  public JButton fontColourButton;
  public JButton arrowColourButton;
  public JButton boldButton;
  public JButton italicButton;
  public JButton nodeColourButton;
  public JButton edgeColourButton;

  //Buttons on toolbar
  public JButton newButton;
  public JButton openButton;
  public JButton saveButton;
  public JButton zoomInButton;
  public JButton zoomOutButton;
  public JButton addInteractionButton;
  public JButton findNodeButton;
  public JButton cropButton;
  public JButton fitButton;
  public JButton helpButton;
  public JButton printButton;
  public JButton addNodeButton;

  /**
   * Four apply buttons of custom types. After a colour change, each colour chooser listener below
   * calls refresh() on its matching apply button.
   */
  public PlayButton arrowColourApplyButton;
  public ArrowButton3 edgeColourApplyButton;
  public RoundIconButton nodeColourApplyButton;
  public FilterButton fontColourApplyButton;
  
  public JComboBox fontBox;

  /**
   * Reads app.allowLocalFiles, resourceNames, getDefaultFontName, getDefaultFontStyle and the
   * default font, node, edge and arrow sizes while building, so these must be set before the call. A
   * MalformedURLException stops the build at that point and is reported, and controls added before
   * it stay on the bar. Any other exception goes to the caller.
   */
  public void buildToolBar(JToolBar toolBar, Main osprey) throws Exception {
    //TOOLBAR BUTTONS
    app = osprey;
    JButton b = null;
    try{
      // With a null layout, the setBounds calls below give each control its absolute position and
      // size. Widening one control means shifting the x of every control placed after it.
      toolBar.setLayout(null);
        
      // Every icon comes from the same name passed through resourceNames.lookupResourceFile. Local
      // mode loads it from the /System/ classpath folder, otherwise it is fetched from the remote
      // host.
      if (app.allowLocalFiles) 
        this.newButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("new.gif"))));
      else 
        this.newButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("new.gif"))));
      this.newButton.setToolTipText("New Network");
      // The New button is handled by NewNetworkListener, which starts a SaveFileTask.
      this.newButton.addActionListener(new NewNetworkListener(this));
      // Icon buttons are 25 pixels square and sit edge to edge: x 0, 25, 50 and 75 for the first
      // four.
      this.newButton.setBounds(0,2,25,25);
      toolBar.add(this.newButton);
      
      this.openButton = new JButton();
   
      if (app.allowLocalFiles)
        this.openButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("open.gif"))));
      else 
        this.openButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("open.gif"))));
        
      this.openButton.setToolTipText("Open Network");
      // The Open button runs an ArrangeTask through Controller.
      this.openButton.addActionListener(new Controller(this));
      this.openButton.setBounds(25,2,25,25);
      toolBar.add(this.openButton);

      if (app.allowLocalFiles) 
        this.saveButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("save.gif"))));
      else 
        this.saveButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("save.gif"))));
        
      this.saveButton.setToolTipText("Save Network");
      // The Save button's work runs in StartDisplayTask, started by DisplayWindow.
      this.saveButton.addActionListener(new DisplayWindow(this));
      this.saveButton.setBounds(50,2,25,25);
      toolBar.add(this.saveButton);
            
      if (app.allowLocalFiles) 
        this.printButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("printer.gif"))));
      else 
        this.printButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("printer.gif"))));
      this.printButton.setToolTipText("Print Network");
      this.printButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              // Printing goes straight to app.fileSaver with no graphPanel.ready check, unlike the
              // zoom and edit buttons.
              app.fileSaver.print();
            }catch(Exception e){
              // The inner try stops a failure inside ErrorReporter itself from escaping the
              // listener. Every listener in this class repeats this pattern.
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.printButton.setBounds(75,2,25,25);
      toolBar.add(this.printButton);

      VerticalSeparator separator = new VerticalSeparator();
      // Each separator is 10 pixels wide and starts 3 pixels before the right edge of the control
      // it follows. Here that is 97 against the print button's 100.
      separator.setBounds(97,2,10,25);
      toolBar.add(separator);
            
      if (app.allowLocalFiles) 
        this.zoomInButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("zoomIn.gif")))); 
      else 
        this.zoomInButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("zoomIn.gif"))));
        
      this.zoomInButton.setToolTipText("Zoom In");
      this.zoomInButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            // Zoom clicks are ignored while graphPanel.ready is false.
            if (app.graphPanel.ready){
              try{
                app.graphPanel.zoomIn();
              }catch(Exception e){
                try{
                  new ErrorReporter(e, app);
                }catch(Exception e2){}
              }
            }
          }
        }
      );
      this.zoomInButton.setBounds(106,2,25,25);
      
        toolBar.add(this.zoomInButton);
                  
         if (app.allowLocalFiles)
         this.zoomOutButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("zoomOut.gif"))));
        else 
        this.zoomOutButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("zoomOut.gif"))));
        
      this.zoomOutButton.setToolTipText("Zoom Out");
      this.zoomOutButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){ 
            if (app.graphPanel.ready){
              try{
                app.graphPanel.zoomOut(); 
              }catch(Exception e){
                try{
                  new ErrorReporter(e, app);
                }catch(Exception e2){}
              }
            }
          }  
        }
      );
      this.zoomOutButton.setBounds(131,2,25,25);
      toolBar.add(this.zoomOutButton);

      Vector zoomPercentages = new Vector();
      zoomPercentages.add("25%");
      zoomPercentages.add("50%");
      zoomPercentages.add("75%");
      zoomPercentages.add("100%");
      zoomPercentages.add("125%");
      this.zoomBox = new JComboBox(zoomPercentages);
      this.zoomBox.setFont(new Font("SansSerif",Font.PLAIN,12));
      this.zoomBox.setToolTipText("Change Percent");
      this.zoomBox.setBackground(Color.white);    
      this.zoomBox.setEditable(true);    
      // Index 3 selects "100%".
      this.zoomBox.setSelectedIndex(3);
      this.zoomBox.setVisible(true);
      this.zoomBox.setMaximumSize(new Dimension(52,25));

      this.zoomBox.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              // List entries and typed text are both strings, so the cast holds for either.
              String zoomTotal = ((String)zoomBox.getSelectedItem()).trim();
              String zoomTotal2 = zoomTotal;
              // Empty text, or a graph panel that is not ready, leaves everything unchanged,
              // including app.scalePercent.
              if((zoomTotal.equals(""))||(!app.graphPanel.ready)){}
              else 
              {
                zoomTotal.trim();
                int end = zoomTotal.length();
                // The last character is tested for a percent sign: "75%" becomes "75", while "75"
                // is used as typed.
                String percent = zoomTotal.substring(end-1,end);
                if((percent.equals("%")))
                {
                  zoomTotal = zoomTotal.substring(0,end-1);
                  // app.scalePercent takes the stripped text even if it later fails the range check
                  // or the parse.
                  app.scalePercent = zoomTotal;
                }
                else
                {
                  app.scalePercent = zoomTotal;
                }
                try
                {
                  // Trace for "75%": it parses to 75, which is within 25..125, so setZoom(75) runs
                  // and app.zoomLevel becomes "75%". "150" is out of range, so a dialog shows and
                  // the box returns to app.zoomLevel. "abc" throws NumberFormatException, which
                  // restores app.zoomLevel and is reported.
                  Integer newValue = new Integer(zoomTotal);
                  if(newValue.intValue()>=25&&newValue.intValue()<=125)
                  {
                    app.graphPanel.setZoom(newValue.intValue());
                    // Stores the trimmed text as entered, with or without the percent sign. This
                    // is the value both revert paths restore.
                    app.zoomLevel = zoomTotal2;
                  }
                  else
                  {
                    JOptionPane.showMessageDialog(app.parentFrame, "Cannot zoom out below 25% or zoom in above 125%.", "Failed To Zoom Out/In", JOptionPane.ERROR_MESSAGE);
                    zoomBox.setSelectedItem(app.zoomLevel);
                  }
                }
                catch(NumberFormatException e)
                {
                  zoomBox.setSelectedItem(app.zoomLevel);
                  new ErrorReporter(e, app);
                }
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.zoomBox.setBounds(158,4,58,20);
      toolBar.add(this.zoomBox);

      VerticalSeparator separator2 = new VerticalSeparator();
      separator2.setBounds(213,2,10,25);
      toolBar.add(separator2);

      if (app.allowLocalFiles) 
        this.addNodeButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("addNode.gif"))));
      else
        this.addNodeButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("addNode.gif"))));
      this.addNodeButton.setToolTipText("Add New Node");
      this.addNodeButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready) {
                // A new dialog is made on each click. build() runs after setSize and before
                // setVisible.
                NewNodeDialog newNodeDialog = new NewNodeDialog(
                app.parentFrame, app);
                newNodeDialog.setSize(new Dimension(200,200));
                newNodeDialog.build();
                newNodeDialog.setVisible(true);
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.addNodeButton.setBounds(222,2,25,25);
      toolBar.add(this.addNodeButton);

      if (app.allowLocalFiles)
        this.addInteractionButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("addInteraction.gif"))));
      else 
        this.addInteractionButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("addInteraction.gif"))));
      this.addInteractionButton.setToolTipText("Add New Interaction");
      this.addInteractionButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if(app.graphPanel.ready) { 
                // Tests for at least one node by asking the node table's enumeration for a first
                // element. With none, only an error dialog shows.
                if(app.colourManager.nodes.elements().hasMoreElements()){ 
                  // The interaction dialog is held on app and reused, so reset() runs before each
                  // showing.
                  app.interactionDialog.reset();             
                  app.interactionDialog.setVisible(true);
                }else{ 
                  JOptionPane.showMessageDialog(
                  app.parentFrame, "Please add at " + "least 1 node before trying to add interactions!!", "No Nodes!", JOptionPane.ERROR_MESSAGE);
                }
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.addInteractionButton.setBounds(247,2,25,25);
      toolBar.add(this.addInteractionButton);
            
      VerticalSeparator separator3 = new VerticalSeparator();
      separator3.setBounds(269,2,10,25);
      toolBar.add(separator3);

      if (app.allowLocalFiles) 
        this.cropButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("crop.gif"))));
      else 
        this.cropButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("crop.gif"))));
        
      this.cropButton.setToolTipText("Crop Image");
      this.cropButton.addActionListener(   
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if(app.graphPanel.ready){
                // The crop is followed by a redraw so the result appears on screen.
                app.graphPanel.cropWhiteSpace();
                app.graphPanel.redraw();
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.cropButton.setBounds(278,2,25,25);
      toolBar.add(this.cropButton);

      if (app.allowLocalFiles)
        this.fitButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("fitToScreen.gif"))));
      else 
        this.fitButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("fitToScreen.gif"))));
        
      this.fitButton.setToolTipText("Fit network to screen");
      this.fitButton.addActionListener(
        new ActionListener( ){
          public void actionPerformed( ActionEvent event ){
            try{
              if (app.graphPanel.ready){
                app.graphPanel.fitToScreen( );
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.fitButton.setBounds(303,2,25,25);
      toolBar.add(this.fitButton);

      VerticalSeparator separator4 = new VerticalSeparator();
      separator4.setBounds(325,2,10,25);
      toolBar.add(separator4);
            
      if (app.allowLocalFiles)      
        this.findNodeButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("findNode.gif"))));
      else 
        this.findNodeButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("findNode.gif"))));
        
      this.findNodeButton.setToolTipText("Find Node");
      this.findNodeButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                // Same pattern as the add-node dialog: a new instance is made on each click,
                // sized, then built before being shown.
                FindDialog newNodeDialog = new FindDialog(
                app.parentFrame, app);
                newNodeDialog.setSize(new Dimension(200,200));
                newNodeDialog.build();
                newNodeDialog.setVisible(true);
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.findNodeButton.setBounds(334,2,25,25);
      toolBar.add(this.findNodeButton);

      VerticalSeparator separator5 = new VerticalSeparator();
      separator5.setBounds(356,2,10,25);
      toolBar.add(separator5);

      // The font list is taken from the local graphics environment. A fixed list of family names
      // is used when there is no environment or when querying it throws.
      GraphicsEnvironment ee = GraphicsEnvironment.getLocalGraphicsEnvironment();
      String[] fontFamilies;
              
	  Vector fontVec = new Vector();
      if (ee == null){
        fontVec.addElement("SansSerif");
        fontVec.addElement("Serif");
        fontVec.addElement("Monospaced");
        fontVec.addElement("Dialog");
        fontVec.addElement("DialogInput");
        fontVec.addElement("Arial");
		fontVec.addElement("Helvetica");
		fontVec.addElement("Times New Roman");
		fontVec.addElement("Times");
		fontVec.addElement("Courier");
		fontVec.addElement("Georgia");
		fontVec.addElement("Comic Sans MS");
		fontVec.addElement("Lucida Sans");
      }
	  else{
	    try{
		  fontFamilies = ee.getAvailableFontFamilyNames();
          for(int q=1; q<fontFamilies.length; q++){
            fontVec.addElement(fontFamilies[q]);
		  }
		}
        catch(Exception noFonts){
		  fontVec.addElement("SansSerif");
		  fontVec.addElement("Serif");
		  fontVec.addElement("Monospaced");
		  fontVec.addElement("Dialog");
		  fontVec.addElement("DialogInput");
		  fontVec.addElement("Arial");
		  fontVec.addElement("Helvetica");
		  fontVec.addElement("Times New Roman");
		  fontVec.addElement("Times");
		  fontVec.addElement("Courier");
		  fontVec.addElement("Georgia");
		  fontVec.addElement("Comic Sans MS");
		  fontVec.addElement("Lucida Sans");
        }
      }
      // The five logical font names are appended if absent, so "SansSerif" is always in the list
      // for the fallback below.
      if (!fontVec.contains("SansSerif"))  
        fontVec.addElement("SansSerif");
      if (!fontVec.contains("Serif"))  
        fontVec.addElement("Serif"); 
      if (!fontVec.contains("Monospaced"))  
        fontVec.addElement("Monospaced");
      if (!fontVec.contains("Dialog"))  
        fontVec.addElement("Dialog");                        
      if (!fontVec.contains("DialogInput"))  
        fontVec.addElement("DialogInput");        
      this.fontBox = new JComboBox(fontVec);
      this.fontBox.setFont(new Font("SansSerif",Font.PLAIN,12));
      this.fontBox.setMaximumRowCount(9);
      // A default font name that is not in the list is replaced by "SansSerif", so indexOf cannot
      // return -1 on the next line.
      if (!fontVec.contains(app.getDefaultFontName()))
        app.setDefaultFontName("SansSerif");
      this.fontBox.setSelectedIndex(fontVec.indexOf(app.getDefaultFontName()));
      String fontBoxSelected = (String)fontVec.get(fontVec.indexOf(app.getDefaultFontName()));
      this.fontBox.setBackground(Color.white);
      this.fontBox.setToolTipText("Font");
      this.fontBox.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if(app.graphPanel.ready){
                String familyName = (String) fontBox.getSelectedItem();
                app.setDefaultFontName(familyName);

                // getSelectedNodes yields keys into app.colourManager.nodes. Each value found
                // under a key is cast to PieSlice.
                Enumeration en = app.graphPanel.getSelectedNodes().elements();
              
                PieSlice current = null;
                // markModified and updateTitle run only while the document is not yet marked
                // unsaved, so the title is rewritten once rather than on every edit.
                if(!(app.isUnsaved()))
                {
                  app.markModified();
                  app.updateTitle();
                }

                while(en.hasMoreElements()){ 
                  current = (PieSlice)app.colourManager.nodes.get(en.nextElement());
                    
                  current.setFontName(app.defaultFontName);                      
                  // Every node edit in this class is followed by applyFontScale with the current
                  // graphPanel.zoom.
                  current.applyFontScale(app.graphPanel.zoom);
                }
                app.graphPanel.redraw();
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.fontBox.setBounds(366,4,140,20);
      toolBar.add(this.fontBox);
            
      // Sizes "6" to "40" are stored as strings, so index = size - 6: a default of "12" selects
      // index 6.
      Vector fontSize = new Vector();
      fontSize.add("6");
      fontSize.add("7");
      fontSize.add("8");
      fontSize.add("9");
      fontSize.add("10");
      fontSize.add("11");
      fontSize.add("12");
      fontSize.add("13");
      fontSize.add("14");
      fontSize.add("15");
      fontSize.add("16");
      fontSize.add("17");
      fontSize.add("18");
      fontSize.add("19");
      fontSize.add("20");
      fontSize.add("21");
      fontSize.add("22");
      fontSize.add("23");
      fontSize.add("24");
      fontSize.add("25");
      fontSize.add("26");
      fontSize.add("27");
      fontSize.add("28");
      fontSize.add("29");
      fontSize.add("30");
      fontSize.add("31");
      fontSize.add("32");
      fontSize.add("33");
      fontSize.add("34");
      fontSize.add("35");
      fontSize.add("36");
      fontSize.add("37");
      fontSize.add("38");
      fontSize.add("39");
      fontSize.add("40");

      this.fontSizeBox = new JComboBox(fontSize);
      this.fontSizeBox.setFont(new Font("SansSerif",Font.PLAIN,12));
      this.fontSizeBox.setBackground(Color.white);
      this.fontSizeBox.setEditable(true);
      this.fontSizeBox.setMaximumRowCount(9);
      // defaultFontSize must parse as an integer, or the NumberFormatException leaves
      // buildToolBar. A size below 6 gives index -1, which leaves nothing selected. A size above
      // 40 makes setSelectedIndex throw IllegalArgumentException.
      this.fontSizeBox.setSelectedIndex((new Integer(app.defaultFontSize).intValue()-6));
      // app.canvasWidth holds the last accepted font size. The listener restores it on rejected
      // input and updates it after each accepted value.
      app.canvasWidth = new Integer(app.defaultFontSize);
      this.fontSizeBox.setVisible(true);
      this.fontSizeBox.setToolTipText("Font Size");
      this.fontSizeBox.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                try{
                  // Typed text that does not parse lands in the inner catch, which restores the
                  // last accepted size and reports the error. An in-range value such as 14 becomes
                  // the new default and is applied to each selected node.
                  int fontSize = (new Integer((String)fontSizeBox.getSelectedItem())).intValue();
                  // Out-of-range values such as 5 or 41 only restore the previous size, without a
                  // report.
                  if (fontSize<6 || fontSize>40){
                    fontSizeBox.setSelectedItem((new Integer(app.canvasWidth)).toString());
                  }
                  else{
                    app.defaultFontSize = ((new Integer(fontSize)).toString());
                      
                    Enumeration en = app.graphPanel.getSelectedNodes().elements();
                    PieSlice current = null;
                    if(!(app.isUnsaved()))
                    {
                      app.markModified();
                      app.updateTitle();
                    }
                    while(en.hasMoreElements()){
                      current = (PieSlice)app.colourManager.nodes.get(en.nextElement());
                      current.setFontSize(app.defaultFontSize);
                      current.applyFontScale(app.graphPanel.zoom);
                    }
                    app.graphPanel.redraw();
                    app.canvasWidth = new Integer(app.defaultFontSize);
                  }
                }
                catch(Exception e){
                  fontSizeBox.setSelectedItem(new Integer(app.canvasWidth).toString());
                  new ErrorReporter(e, app);
                }
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.fontSizeBox.setBounds(508,4,40,20);
      toolBar.add(this.fontSizeBox);
            
      // The apply button reuses app.defaultFontColour without opening a chooser. It neither checks
      // graphPanel.ready nor marks the document modified.
      this.fontColourApplyButton = new FilterButton(app);
      this.fontColourApplyButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){ 
            try{
              app.graphPanel.setFontColour(app.defaultFontColour); 
              // update with the frame's own Graphics repaints the frame directly, before the graph
              // panel redraws.
              app.parentFrame.update(app.parentFrame.getGraphics());  
              app.graphPanel.redraw();
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.fontColourApplyButton.setBounds(550,2,19,25);
      toolBar.add(this.fontColourApplyButton);
      this.fontColourApplyButton.setToolTipText("Apply Colour to Selected Text");
            
      this.fontColourButton = new JButton();
      if (app.allowLocalFiles)  
        this.fontColourButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));    
      else 
        this.fontColourButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));
      this.fontColourButton.setToolTipText("Select Font Colour");
      this.fontColourButton.addActionListener(   
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){ 
                // showDialog returns null on cancel, which leaves the colour and the document
                // untouched.
                Color color = JColorChooser.showDialog(app.parentFrame, "Font Colour", app.defaultFontColour);
                if (color!=null){
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  app.defaultFontColour = color;
                  app.graphPanel.setFontColour(app.defaultFontColour);
                  app.parentFrame.update(app.parentFrame.getGraphics());
                  // The apply button is refreshed only after app.defaultFontColour holds the new
                  // colour.
                  fontColourApplyButton.refresh();
                  app.graphPanel.redraw();
                }
              } 
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.fontColourButton.setBounds(569,2,10,25);
      // This tooltip replaces the one set a few lines above.
      this.fontColourButton.setToolTipText("Change Text Colour");
      toolBar.add(this.fontColourButton);
            
      this.boldButton = new JButton();
      // getDefaultFontStyle holds the style as bits, 1 for bold and 2 for italic, the same values as
      // Font.BOLD and Font.ITALIC. The bold icon starts selected for 1 or 3.
      if(app.getDefaultFontStyle() == 1 || app.getDefaultFontStyle() == 3) {
        if (app.allowLocalFiles)
          this.boldButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("boldSelected.gif"))));
        else 
          this.boldButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("boldSelected.gif"))));
      }
      else {
        if (app.allowLocalFiles)  
          this.boldButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
        else 
          this.boldButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("boldNotSelected.gif"))));  
      }
      this.boldButton.setToolTipText("Bold");
      this.boldButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                try {
                  // Bold toggles the 1 bit: 3 becomes 2, 1 becomes 0, 2 becomes 3, and any other
                  // value becomes 1. An unexpected style such as 5 therefore ends up as plain
                  // bold.
                  if((app.getDefaultFontStyle() == 3)) {
                    app.setDefaultFontStyle(2); 

                    if (app.allowLocalFiles){
                      boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                    }
                    else{
                      boldButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                    }
                  }
                  else if(app.getDefaultFontStyle() == 1) {
                    app.setDefaultFontStyle(0); 

                    if (app.allowLocalFiles){
                      boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                    }
                    else{
                      boldButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                    }
                  }
                  else if(app.getDefaultFontStyle() == 2) {
                    app.setDefaultFontStyle(3);             
                       
                    if (app.allowLocalFiles){
                      boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("boldSelected.gif"))));
                    }
                    else{
                      boldButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("boldSelected.gif"))));
                    }
                  }
                  else {
                    app.setDefaultFontStyle(1); 

                    if (app.allowLocalFiles){
                      boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("boldSelected.gif"))));
                    }
                    else{
                      boldButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("boldSelected.gif"))));
                    }
                  }
                
                  // The new style is applied to every selected node after the icon is swapped.
                  Enumeration en = app.graphPanel.getSelectedNodes().elements();
                  PieSlice current = null;
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  while(en.hasMoreElements()){
                    current = (PieSlice)app.colourManager.nodes.get(en.nextElement());
                    current.setFontStyle(app.defaultFontStyle);
                    current.applyFontScale(app.graphPanel.zoom);
                  }
                  app.graphPanel.redraw();
                } catch(MalformedURLException mue) { 
                  new ErrorReporter(mue, app);
                }
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.boldButton.setBounds(579,2,20,25);
      toolBar.add(this.boldButton);
            
      this.italicButton = new JButton();
      // The italic icon starts selected for style 2 or 3.
      if(app.getDefaultFontStyle() == 2 || app.getDefaultFontStyle() == 3) {
        if (app.allowLocalFiles)
          this.italicButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("italicSelected.gif"))));
        else 
          this.italicButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("italicSelected.gif"))));
      } 
      else {
        if (app.allowLocalFiles)
          this.italicButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
        else 
          this.italicButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
      }
      this.italicButton.setToolTipText("Italic");
      this.italicButton.addActionListener(  
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                try {
                  // Italic toggles the 2 bit: 3 becomes 1, 2 becomes 0, 1 becomes 3, and any other
                  // value becomes 2.
                  if((app.getDefaultFontStyle() == 3)) {
                    app.setDefaultFontStyle(1); 
                   
                    if (app.allowLocalFiles) {
                      italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    }
                    else { 
                      italicButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    }
                  }
                  else if(app.getDefaultFontStyle() == 2) {
                    app.setDefaultFontStyle(0); 

                    if (app.allowLocalFiles) {
                      italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    } 
                    else { 
                      italicButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    }
                  }
                  else if(app.getDefaultFontStyle() == 1) {
                    app.setDefaultFontStyle(3); 
                      
                    if (app.allowLocalFiles){
                      italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    }
                    else{
                      italicButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    }
                  }
                  else {
                    app.setDefaultFontStyle(2); 

                    if (app.allowLocalFiles){
                      italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    }
                    else{
                      italicButton.setIcon(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    }
                  }
                
                  Enumeration en = app.graphPanel.getSelectedNodes().elements();
                  PieSlice current = null;
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  while(en.hasMoreElements()){
                    current = (PieSlice)app.colourManager.nodes.get(en.nextElement());
                    current.setFontStyle(app.defaultFontStyle);
                    current.applyFontScale(app.graphPanel.zoom);
                  }
                  app.graphPanel.redraw();
                } catch(MalformedURLException mue) { 
                  new ErrorReporter(mue, app);
                }
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.italicButton.setBounds(599,2,20,25);
      toolBar.add(this.italicButton);

      VerticalSeparator separator6 = new VerticalSeparator();
      separator6.setBounds(616,2,10,25);
      toolBar.add(separator6);

      // Applies app.highlightColor to the selection without a ready check and without marking the
      // document modified.
      this.nodeColourApplyButton = new RoundIconButton(app);
      this.nodeColourApplyButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              app.graphPanel.setNodeColour(app.highlightColor); 
              app.graphPanel.redraw();
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.nodeColourApplyButton.setBounds(625,2,19,25);
      toolBar.add(this.nodeColourApplyButton);
      this.nodeColourApplyButton.setToolTipText("Apply Colour to Selected Nodes");
            
      this.nodeColourButton = new JButton();
      if (app.allowLocalFiles)
        this.nodeColourButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));
      else 
        this.nodeColourButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));
        
      this.nodeColourButton.setToolTipText("Select Node Colour");
      this.nodeColourButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                // The node colour is kept in app.highlightColor, which the apply button also
                // reads.
                Color color = JColorChooser.showDialog(app.parentFrame, "Node Colour", app.highlightColor);

                if (color!=null){
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  app.highlightColor = color;
                  app.graphPanel.setNodeColour(app.highlightColor);
                  app.parentFrame.update(app.parentFrame.getGraphics());
                  nodeColourApplyButton.refresh();
                  app.graphPanel.redraw();
                }  
              } 
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.nodeColourButton.setBounds(644,2,10,25);
      toolBar.add(this.nodeColourButton);
      this.nodeColourButton.setToolTipText("Set Node Colour");
            
      // Node sizes are the Integer objects 5 to 99, so index = size - 5: a default of 20 selects
      // index 15. A default below 5 gives index -1 and no selection, and one above 99 makes
      // setSelectedIndex throw.
      Vector nodeW = new Vector();
      for(int q=5; q<100; q++){
        nodeW.add(new Integer(q));
      }
      this.nodeSizeBox = new JComboBox(nodeW);
      this.nodeSizeBox.setFont(new Font("SansSerif",Font.PLAIN,12));
      this.nodeSizeBox.setBackground(Color.white);
      this.nodeSizeBox.setEditable(true);
      this.nodeSizeBox.setMaximumRowCount(9);
      this.nodeSizeBox.setSelectedIndex((app.defaultNodeSize)-5);
      // app.gridSpacing holds the last accepted node size for the listener's revert paths.
      app.gridSpacing = app.defaultNodeSize;
      this.nodeSizeBox.setVisible(true) ;
      this.nodeSizeBox.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            // Unlike the font controls, this listener does not check graphPanel.ready.
            try{
              try{
                // An item that is not an Integer throws ClassCastException here, which restores
                // app.gridSpacing and reports the error. A value outside 5..99 only restores it.
                int nodeSize = (Integer)nodeSizeBox.getSelectedItem();
                  
                if (nodeSize<5 || nodeSize>99){
                  nodeSizeBox.setSelectedItem(new Integer(app.gridSpacing));
                }
                else{ 
                  app.defaultNodeSize = nodeSize;
                    
                  Enumeration en = app.graphPanel.getSelectedNodes().elements();
                  PieSlice current = null;
                  while(en.hasMoreElements()){ 
                    current = (PieSlice)app.colourManager.nodes.get(en.nextElement());
                    current.setWidth(app.defaultNodeSize);                      
                    current.applyFontScale(app.graphPanel.zoom);
                  }
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  app.graphPanel.redraw();
                  app.gridSpacing = app.defaultNodeSize;
                } 
              }
              catch(ClassCastException cce){ 
                nodeSizeBox.setSelectedItem(new Integer(app.gridSpacing));
                new ErrorReporter(cce, app);
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.nodeSizeBox.setBounds(656,4,40,20);
      toolBar.add(this.nodeSizeBox);
      this.nodeSizeBox.setToolTipText("Node Size");

      VerticalSeparator separator8 = new VerticalSeparator();
      separator8.setBounds(693,2,10,25);
      toolBar.add(separator8);

      // The apply button sets app.edgeColour on every selected edge. selectedEdges holds Integer
      // keys into colourManager.edges.
      this.edgeColourApplyButton = new ArrowButton3(app);
      this.edgeColourApplyButton.setToolTipText("Apply Colour to Selected Edges");
      this.edgeColourApplyButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              // There is no ready check here. With no selected edges, only the modified flag and
              // the redraw take effect.
              Enumeration en = app.graphPanel.selectedEdges.elements();
              while(en.hasMoreElements()) {
                ((Link)app.colourManager.edges.get((Integer)en.nextElement())).setColor(app.edgeColour);
              }
              if(!(app.isUnsaved()))
              {
                app.markModified();
                app.updateTitle();
              }
              app.graphPanel.redraw();
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.edgeColourApplyButton.setBounds(702,2,19,25);
      toolBar.add(this.edgeColourApplyButton);

      this.edgeColourButton = new JButton();
      if (app.allowLocalFiles)
        this.edgeColourButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));
      else 
        this.edgeColourButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));  

      this.edgeColourButton.setToolTipText("Set Edge Colour");
      this.edgeColourButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                // Cancel returns null and changes nothing. A chosen colour becomes app.edgeColour
                // and is set directly on each selected Link.
                Color color = JColorChooser.showDialog(app.parentFrame, "Edge Colour", app.edgeColour);
                if (color!=null){
                  app.edgeColour = color;
              
                  Enumeration en = app.graphPanel.selectedEdges.elements();
                  while(en.hasMoreElements()) {
                    ((Link)app.colourManager.edges.get((Integer)en.nextElement())).setColor(app.edgeColour);
                  }
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  edgeColourApplyButton.refresh();
                  app.graphPanel.redraw();
                }
              } 
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.edgeColourButton.setBounds(721,2,10,25);
      toolBar.add(this.edgeColourButton);
            
      Vector edges = new Vector();
      // Builds the edge size labels in steps of 0.1, starting at 0.1 and continuing while the
      // running total is below 9.9. Each label is formatted to one decimal by hand, because the
      // accumulated double carries rounding error.
      for(double i=0.1; i<9.9; i=i+0.1){
        double x = i; 
        String s1 = "";
        if (x<0) { 
          s1 = s1 + "-";
          x = -x; 
        }
        // Adding 0.05 rounds to one decimal. The sum is then split into its whole part and its
        // fraction.
        x = x + 0.5 * Math.pow(10, -1); 
        int xx = (int)x;  //this is the part before the decimal point
        String s3 = "";
        if( x > 1 ) { 
          s3 = s1 + xx  ;
          x = x - xx;
        }
        else 
          s3 = s1 +"0";
        if( x > 0) { 
          // Adding 1 before multiplying by 10 keeps a leading digit even when the tenths digit is
          // 0, and substring(1) then drops it. Trace: i = 2.3 gives x = 2.35, whole part "2" and
          // fraction 0.35; 1.35 * 10 truncates to 13, so the label is "2.3". i = 0.1 gives "0" and
          // 11, so the label is "0.1".
          s1 = "" + (int) ((x +1 )* Math.pow(10, 1));
          s3 = s3 + "." + s1.substring((int)1);
        }
        edges.add(s3);
      }
      this.edgeSizeBox = new JComboBox(edges);
      this.edgeSizeBox.setToolTipText("Edge Size");
      this.edgeSizeBox.setFont(new Font("SansSerif",Font.PLAIN,12));
      this.edgeSizeBox.setBackground(Color.white);
      this.edgeSizeBox.setEditable(true);
      this.edgeSizeBox.setMaximumRowCount(10);
      // The default is matched as Double.toString text, so 1.0 selects "1.0", the same form the
      // loop produces for whole numbers.
      this.edgeSizeBox.setSelectedItem(new Double(app.defaultEdgeSize).toString());
      // app.offsetFactor holds the last accepted edge size for the listener's revert paths.
      app.offsetFactor = app.defaultEdgeSize;
      this.edgeSizeBox.setVisible(true) ;
      this.edgeSizeBox.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              try{
                // A value outside 0.1..9.9 restores app.offsetFactor without a report. Text that
                // does not parse throws NumberFormatException, which bypasses the
                // ClassCastException handler, so the outer catch only reports it.
                Double num = new Double((String)edgeSizeBox.getSelectedItem());
                  
                if (num.doubleValue()<0.1 || num.doubleValue()>9.9){
                  edgeSizeBox.setSelectedItem(new Double(app.offsetFactor).toString());
                }
                else{
                  app.defaultEdgeSize = num.doubleValue();
              
                  Enumeration en = app.graphPanel.selectedEdges.elements();
                  while(en.hasMoreElements()) {
                    ((Link)app.colourManager.edges.get((Integer)en.nextElement())).setLineWidth(app.defaultEdgeSize);
                  }
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  app.graphPanel.redraw();
                  app.offsetFactor = app.defaultEdgeSize;
                }
              }
              catch(ClassCastException cce){ 
                edgeSizeBox.setSelectedItem((new Double(app.offsetFactor)).toString());
                new ErrorReporter(cce, app);
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.edgeSizeBox.setBounds(733,4,45,20);
      toolBar.add(this.edgeSizeBox);   

      VerticalSeparator separator7 = new VerticalSeparator();
      separator7.setBounds(775,2,10,25);
      toolBar.add(separator7);

      // Arrow colour goes to Link.setLineColor, while edge colour goes to Link.setColor.
      this.arrowColourApplyButton = new PlayButton(app);
      this.arrowColourApplyButton.setToolTipText("Apply Colour to Selected Arrows");
      this.arrowColourApplyButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              Enumeration en = app.graphPanel.selectedEdges.elements();
              while(en.hasMoreElements()) {
                ((Link)app.colourManager.edges.get((Integer)en.nextElement())).setLineColor(app.arrowColour);
              }
              if(!(app.isUnsaved()))
              {
                app.markModified();
                app.updateTitle();
              }
              app.graphPanel.redraw();
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.arrowColourApplyButton.setBounds(784,2,19,25);
      toolBar.add(this.arrowColourApplyButton);
            
      if (app.allowLocalFiles)
        this.arrowColourButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));
      else
        this.arrowColourButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("downArrow.gif"))));
      this.arrowColourButton.setToolTipText("Set Arrow Colour");
      this.arrowColourButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              if (app.graphPanel.ready){
                Color color = JColorChooser.showDialog(app.parentFrame, "Arrow Colour", app.arrowColour);
                if (color!=null){
                  app.arrowColour = color;
          
                  Enumeration en = app.graphPanel.selectedEdges.elements();
                  while(en.hasMoreElements()) {
                    ((Link)app.colourManager.edges.get((Integer)en.nextElement())).setLineColor(app.arrowColour);
                  }
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  arrowColourApplyButton.refresh();
                  app.graphPanel.redraw();
                }
              } 
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.arrowColourButton.setBounds(803,2,10,25);
      toolBar.add(this.arrowColourButton);
    
      // Arrow sizes are the Integer objects 1 to 10, so index = size - 1: a default of 3 selects
      // index 2.
      Vector arrows = new Vector();
      for(int q=1; q<11; q++){
        arrows.add(new Integer(q));
      }
      this.arrowSizeBox = new JComboBox(arrows);
      this.arrowSizeBox.setToolTipText("Arrow Size");
      this.arrowSizeBox.setFont(new Font("SansSerif",Font.PLAIN,12));
      this.arrowSizeBox.setBackground(Color.white);
      this.arrowSizeBox.setEditable(true);
      this.arrowSizeBox.setRequestFocusEnabled(false);
      this.arrowSizeBox.setMaximumRowCount(10);
      this.arrowSizeBox.setSelectedIndex((app.defaultArrowSize)-1);
      // app.edgeWidth2 holds the last accepted arrow size for the listener's revert paths.
      app.edgeWidth2 = app.defaultArrowSize;
      this.arrowSizeBox.setVisible(true) ;
      this.arrowSizeBox.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              try{
                // Same checks as the node size box: a non-Integer item is reverted and reported,
                // and a value outside 1..10 is only reverted.
                int arrowSize = (Integer)arrowSizeBox.getSelectedItem();
                  
                if (arrowSize<1 || arrowSize>10){
                  arrowSizeBox.setSelectedItem(new Integer(app.edgeWidth2));
                }
                else{
                  app.defaultArrowSize = arrowSize;
          
                  Enumeration en = app.graphPanel.selectedEdges.elements();
                  while(en.hasMoreElements()) {
                    ((Link)app.colourManager.edges.get((Integer)en.nextElement())).setBaseScale(app.defaultArrowSize);
                  }
                  if(!(app.isUnsaved()))
                  {
                    app.markModified();
                    app.updateTitle();
                  }
                  app.graphPanel.redraw();
                  app.edgeWidth2 = app.defaultArrowSize;
                }
              }
              catch(ClassCastException cce){ 
                arrowSizeBox.setSelectedItem(new Integer(app.edgeWidth2));
                new ErrorReporter(cce, app);
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );
      this.arrowSizeBox.setBounds(815,4,40,20);
      toolBar.add(this.arrowSizeBox);   
    
      VerticalSeparator separator9 = new VerticalSeparator();
      separator9.setBounds(852,2,10,25);
      toolBar.add(separator9);  

      if (app.allowLocalFiles)
        this.helpButton = new JButton(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("help.gif"))));
      else
        this.helpButton = new JButton(new ImageIcon(new URL("http://viewer.example:80/grid/Graph/System/"+app.resourceNames.lookupResourceFile("help.gif"))));

      this.helpButton.setToolTipText("Osprey Help");
      this.helpButton.addActionListener( 
        new ActionListener(){
          public void actionPerformed(ActionEvent event){
            try{
              // Three cases. Remote mode without applet2 asks the applet context to show the
              // remote help page in a window targeted "_new". applet2 starts a local browser on
              // the remote page. Local-file mode starts a browser on a relative help path.
              if (!app.allowLocalFiles && !app.applet2){
                URL url = null;
                try{
                  url = new URL("http://viewer.example/osprey/OspreyHelp/index.html");
                  if (url != null)
                    app.applet.getAppletContext().showDocument(url, "_new");
                }
                catch(MalformedURLException mue){
                  new ErrorReporter(mue, app);
                }
              }
              else if(app.applet2){
                // The platform is chosen by the prefix of app.osName, either "WINDOWS",
                // "LINUX" or "MAC". Any other prefix only shows a message.
                if(app.osName.startsWith("WINDOWS"))  {
                  Runtime rt = Runtime.getRuntime();
                  try{
                    // The single-string form of exec splits on whitespace, so the command here is
                    // the program name followed by the page as its only argument.
                    rt.exec("explorer http://viewer.example/osprey/OspreyHelp/index.html");
                  }
                  catch(IOException asdf)
                  {
                    new ErrorReporter(asdf, app);
                  }
                }
                else if(app.osName.startsWith("LINUX")) {
                  Runtime rt = Runtime.getRuntime();
                  try{
                    // Two browser executables are tried at fixed paths, in order. If neither
                    // exists, only a message dialog shows.
                    if((new File("/usr/bin/netscape")).exists())
                    {
                      rt.exec("netscape http://viewer.example/osprey/OspreyHelp/index.html");
                    }
                    else if((new File("/usr/bin/konqueror")).exists())
                    {
                      rt.exec("konqueror http://viewer.example/osprey/OspreyHelp/index.html");
                    }
                    else
                    {
                      JOptionPane.showMessageDialog( app.parentFrame, "Osprey was unable to open the help manual because it\ncouldn't find a netscape or konqueror on your system: " + app.osName + "\n" + "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n" + "Or go to http://viewer.example/osprey/OspreyHelp", "No Web Browser Found", JOptionPane.ERROR_MESSAGE);                    
                    }
                  }
                  catch(IOException asdf){
                    new ErrorReporter(asdf, app);
                  }                    
                }
                else if(app.osName.startsWith("MAC")) {
                  Runtime rt = Runtime.getRuntime();
                  try{
                    if((new File("/applications/safari.app")).exists())
                      rt.exec("open /applications/safari.app  http://viewer.example/osprey/OspreyHelp/index.html");
                    else if((new File("/applications/Internet Explorer.app")).exists())
                      rt.exec(new String[] {"open", "/applications/Internet Explorer.app", "http://viewer.example/osprey/OspreyHelp/index.html"});
                    else
                      JOptionPane.showMessageDialog( app.parentFrame, "Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: " + app.osName + "\n" + "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n" + "Or go to http://viewer.example/osprey/OspreyHelp", "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                  }
                  catch(IOException asdf){
                    new ErrorReporter(asdf, app);
                  }                    
                }
                else  {
                  JOptionPane.showMessageDialog( app.parentFrame,
                    "Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: " + app.osName + "\n" +  
                    "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n" + "Or go to http://viewer.example/osprey/OspreyHelp", 
                    "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                }
              }
              else{
                if(app.osName.startsWith("WINDOWS")) {
                  Runtime rt = Runtime.getRuntime();
                  try{
                    // The relative help path resolves against the working directory of the running
                    // process.
                    rt.exec("explorer OspreyHelp\\index.html");
                  }
                  catch(IOException asdf)  {
                    new ErrorReporter(asdf, app);
                  }                    
                }
                else if(app.osName.startsWith("LINUX")) {
                  Runtime rt = Runtime.getRuntime();
                  try{
                    if((new File("/usr/bin/netscape")).exists())
                    {
                      rt.exec("netscape OspreyHelp/index.html");
                    }
                    else if((new File("/usr/bin/konqueror")).exists())
                    {
                      rt.exec("konqueror OspreyHelp/index.html");
                    }
                    else
                      JOptionPane.showMessageDialog( app.parentFrame, "Osprey was unable to open the help manual because it\ncouldn't find a netscape or konqueror on your system: " + app.osName + "\n" +   "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n" +   "Or go to http://viewer.example/osprey/OspreyHelp", "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                  }
                  catch(IOException asdf)  {
                    new ErrorReporter(asdf, app);
                  }                    
                }
                else if(app.osName.startsWith("MAC")) {
                  Runtime rt = Runtime.getRuntime();
                  try{
                    if((new File("/applications/safari.app")).exists())
                      rt.exec("open /applications/safari.app OspreyHelp/index.html");
                    else if((new File("/applications/Internet Explorer.app")).exists())
                      rt.exec(new String[] {"open", "/applications/Internet Explorer.app", "OspreyHelp/index.html"});
                    else
                      JOptionPane.showMessageDialog( app.parentFrame, "Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: " + app.osName + "\n" +   "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n" + "Or go to http://viewer.example/osprey/OspreyHelp", "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                  }
                  catch(IOException asdf){
                    new ErrorReporter(asdf, app);
                  }                    
                }
                else  {
                  JOptionPane.showMessageDialog( app.parentFrame,
                    "Osprey was unable to open the help manual because it\ncouldn't find a web browser on your system: " + app.osName + "\n" +  
                    "Please go to <OPSREY INSTALL DIRECTORY>/OspreyHelp/index.html for help\n" + "Or go to http://viewer.example/osprey/OspreyHelp", 
                    "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                }              
              }
            }catch(Exception e){
              try{
                new ErrorReporter(e, app);
              }catch(Exception e2){}
            }
          }
        }
      );  
      this.helpButton.setBounds(862,2,25,25);
      toolBar.add(this.helpButton);
    
      // Outside local-file mode, New, Open and Print are disabled. Their listeners stay attached.
      if (!app.allowLocalFiles){  
        this.newButton.setEnabled(false);
        this.openButton.setEnabled(false);
        this.printButton.setEnabled(false);
      }            
    }catch(MalformedURLException mue){
      new ErrorReporter(mue, app);
    }
  }
  /**
   * Static setter that stores y in x.value and returns the same y.
   */
  public static int setValue(NetworkToolBar x, int y) { 
    x.value = y;
    return y;
  }
  public static int getValue(NetworkToolBar x) {    
    return x.value;
  }  
}
