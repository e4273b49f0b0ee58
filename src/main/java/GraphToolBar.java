/*
 * Builds a one-row Swing toolbar, laid out by absolute pixel positions, that shows and edits
 * display settings held on the main window object. Each checkbox, combo and button writes its
 * choice into fields of mainWindow, copies the same state onto the matching controls on mainWindow
 * and clusterEngine, and asks graphPanel to redraw when drawing is affected. A Draw/Drag combo
 * swaps between two checkbox groups that sit on the same pixels. Edge and node colour modes are
 * picked through arrow buttons that open the popup of a zero-height combo, and the listeners on
 * those combos do nothing until graphPanel reports ready. The public methods after the constructor
 * set the status text, refresh the counts, and enable or disable the drag options by the node
 * count in colourManager.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The constructor creates, wires and places every control. Each listener reaches the rest of the
 * program through mainWindow, and the public fields let outside code read or change the controls
 * directly.
 */
public class GraphToolBar extends JPanel { 
  /**
   * Main window passed to the constructor. It owns the flags, sibling panels and menu items that
   * every handler here reads and writes.
   */
  public Main mainWindow;
  public ArrowButton nodeColourButton;
  public ArrowButton edgeColourButton;
  /**
   * Draw-group checkboxes, shown while the mode combo reads Draw. Each one mirrors a draw flag of
   * the same name on mainWindow.
   */
  public JCheckBox drawNodesBox, drawEdgesBox, drawLabelsBox, drawArrowsBox;
  /**
   * Drag-group checkboxes, shown while the mode combo reads Drag. They get exactly the bounds of
   * the draw group, so the two groups overlap.
   */
  public JCheckBox dragNodesBox, dragEdgesBox, dragLabelsBox, alwaysBox;
  public JLabel statusLabel;
  /**
   * visibleNodeCount is a CountLabel and visibleEdgeCount is a NodeCountLabel. The methods at the
   * end refresh them through refreshCounts, refreshSelectedCount and refreshMatchCount.
   */
  public CountLabel visibleNodeCount;
  public NodeCountLabel visibleEdgeCount;
  public JComboBox modeComboBox;
  public JButton lonerNodesButton, colourGraphButton, stopRelaxButton;
  /**
   * These combos are laid out with zero height under their arrow buttons, so the user sees them
   * only as the popups the buttons open.
   */
  public JComboBox edgeColourComboBox, nodeColourComboBox;
  
  //------------------------------------------------------------------------------------
  public GraphToolBar (Main mainWindow) throws Exception {
    this.mainWindow = mainWindow;
    // Only the preferred height of 23 pixels matters here. The children are placed at y 2 with
    // heights of 20 or 23.
    setPreferredSize (new Dimension (0, 23));
    // With no layout manager, every child needs explicit bounds. These are set per operating
    // system near the end of the constructor, and a child left without bounds would have zero
    // size.
    setLayout (null); 
    // One lowered bevel, built from lighter and darker shades of the panel background, is shared
    // by both count labels.
    BevelBorder labelBorder = 
      new BevelBorder (BevelBorder.LOWERED, getBackground().brighter().brighter(), getBackground(),
                       getBackground().darker().darker(), getBackground());
    // Both count labels receive mainWindow and an 11-point SansSerif font. Their text comes from
    // their own refresh methods, which the public methods below call.
    visibleNodeCount = new CountLabel (mainWindow);
    visibleNodeCount.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    visibleNodeCount.setToolTipText ("Visible Node Count (Selected Node Count)");
    visibleNodeCount.setBorder (labelBorder);
    visibleEdgeCount = new NodeCountLabel (mainWindow);
    visibleEdgeCount.setToolTipText ("Visible Edge Count (Selected Edge Count)");
    visibleEdgeCount.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    visibleEdgeCount.setBorder (labelBorder);
    // Zero margins leave the whole 105-pixel width, set in the layout below, for the YES/NO
    // caption.
    lonerNodesButton = new JButton();
    lonerNodesButton.setBorderPainted (true);
    lonerNodesButton.setFocusPainted (false);
    lonerNodesButton.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    lonerNodesButton.setToolTipText ("Show or Hide Loner Nodes");
    lonerNodesButton.setMargin (new Insets (0, 0, 0, 0));
    // The branch is chosen from graphPanel.isShowingLoners, not from the caption, so each click
    // flips the panel's real state. The caption, linearRadio and hideLonersButton are then set to
    // match it.
    lonerNodesButton.addActionListener (new java.awt.event.ActionListener() {
      public void actionPerformed (java.awt.event.ActionEvent e) { 
        // Any exception in a handler goes to ErrorReporter, and if building the report fails too,
        // that second exception is dropped. Every handler in this class uses the same pattern.
        try {
          // Loners are currently shown, so this branch hides them: the caption becomes NO,
          // linearRadio is cleared and hideLonersButton is ticked.
          if (mainWindow.graphPanel.isShowingLoners()) {
            lonerNodesButton.setText ("Loner Nodes? NO");
            mainWindow.linearRadio.setSelected (false);
            mainWindow.graphPanel.setShowLoners (false);
            mainWindow.linearRadio.setSelected (false);
            mainWindow.hideLonersButton.setSelected (true);
            // After loner visibility changes, exportDialog is asked to redo the drag gating and
            // the edge count. It does this through methods with the same names as the public
            // methods of this class.
            mainWindow.exportDialog.updateVisibilityControls();
            mainWindow.exportDialog.updateVisibleEdgeCount();
          }
          else {
            lonerNodesButton.setText ("Loner Nodes? YES");
            mainWindow.linearRadio.setSelected (true);
            mainWindow.graphPanel.setShowLoners (true);
            mainWindow.linearRadio.setSelected (true);
            mainWindow.hideLonersButton.setSelected (false);
            mainWindow.exportDialog.updateVisibilityControls();
            mainWindow.exportDialog.updateVisibleEdgeCount();
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
  }});
    // The caption is set once from the panel's state at construction. Afterwards it is rewritten
    // by the click handler above and by the edge colour handler.
    if (mainWindow.graphPanel.isShowingLoners())
      lonerNodesButton.setText ("Loner Nodes? YES");
    else
      lonerNodesButton.setText ("Loner Nodes? NO");

    // Five separators split the row into groups: counts and loner button, mode combo with its
    // checkboxes, the two colour buttons, the colour graph button, the stop button, and the status
    // label.
    VerticalSeparator separator = new VerticalSeparator();
    VerticalSeparator separator1 = new VerticalSeparator();
    VerticalSeparator separator2 = new VerticalSeparator();
    VerticalSeparator separator3 = new VerticalSeparator();
    VerticalSeparator separator4 = new VerticalSeparator();

    // The mode combo holds exactly two items, so its listener treats anything other than Draw as
    // Drag.
    Vector drawMode = new Vector();
    drawMode.add ("Draw"); drawMode.add ("Drag");
    modeComboBox = new JComboBox (drawMode);
    modeComboBox.setToolTipText ("Switch Between Draw or Drag Options");
    modeComboBox.setFont (new Font ("SansSerif", Font.PLAIN, 12));
    modeComboBox.setBackground (Color.white);
    modeComboBox.setEditable (false);
    modeComboBox.setMaximumRowCount (2);
    // Index 0 is selected before the listener is attached. No event fires here while the checkbox
    // fields that the listener touches are still null.
    modeComboBox.setSelectedIndex (0);
    modeComboBox.setVisible (true);
    // Swaps which four checkboxes are visible. Because both groups share the same bounds, only one
    // group can be seen and clicked at a time. Tick states are left unchanged.
    modeComboBox.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        if (((String) modeComboBox.getSelectedItem()).equals ("Draw")) {
          dragNodesBox.setVisible (false);
          dragEdgesBox.setVisible (false);
          dragLabelsBox.setVisible (false);
          alwaysBox.setVisible (false);
          drawNodesBox.setVisible (true);
          drawEdgesBox.setVisible (true);
          drawLabelsBox.setVisible (true);
          drawArrowsBox.setVisible (true);
        }
        else {
          drawNodesBox.setVisible (false);
          drawEdgesBox.setVisible (false);
          drawLabelsBox.setVisible (false);
          drawArrowsBox.setVisible (false);
          dragNodesBox.setVisible (true);
          dragEdgesBox.setVisible (true);
          dragLabelsBox.setVisible (true);
          alwaysBox.setVisible (true);
        }
    }});

    // Each checkbox takes its first tick from the matching mainWindow flag before its listener is
    // added, so setting it here does not run the handler.
    drawEdgesBox = new JCheckBox ("Edges");
    drawEdgesBox.setVisible (true);
    drawEdgesBox.setFocusPainted (false);
    drawEdgesBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.drawEdges) drawEdgesBox.setSelected (true);
    else drawEdgesBox.setSelected (false);
    // On every change, three things copy this box's state: the flag on mainWindow, the box of the
    // same name on clusterEngine, and the one on mainWindow. The graph is then redrawn so the
    // change shows at once.
    drawEdgesBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!drawEdgesBox.isSelected()) {
            mainWindow.drawEdges = false;
            mainWindow.clusterEngine.drawEdgesBox.setSelected (false);
            mainWindow.drawEdgesBox.setSelected (false);
            mainWindow.graphPanel.redraw();
          }
          else {
            mainWindow.drawEdges = true;
            mainWindow.clusterEngine.drawEdgesBox.setSelected (true);
            mainWindow.drawEdgesBox.setSelected (true);
            mainWindow.graphPanel.redraw();
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    // The node, label and arrow draw boxes below follow the same sync-then-redraw pattern as the
    // edge box, each with its own flag.
    drawNodesBox = new JCheckBox ("Nodes");
    drawNodesBox.setVisible (true);
    drawNodesBox.setFocusPainted (false);
    drawNodesBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.drawNodes) drawNodesBox.setSelected (true);
    else drawNodesBox.setSelected (false);
    drawNodesBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!drawNodesBox.isSelected()) {
            mainWindow.drawNodes = false;
            mainWindow.clusterEngine.drawNodesBox.setSelected (false);
            mainWindow.drawNodesBox.setSelected (false);
            mainWindow.graphPanel.redraw();
          }
          else {
            mainWindow.drawNodes = true;
            mainWindow.clusterEngine.drawNodesBox.setSelected (true);
            mainWindow.drawNodesBox.setSelected (true);
            mainWindow.graphPanel.redraw();
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    drawLabelsBox = new JCheckBox ("Labels");
    drawLabelsBox.setVisible (true);
    drawLabelsBox.setFocusPainted (false);
    drawLabelsBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.drawLabels) drawLabelsBox.setSelected (true);
    else drawLabelsBox.setSelected (false);
    drawLabelsBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!drawLabelsBox.isSelected()) {
            mainWindow.drawLabels = false;
            mainWindow.clusterEngine.drawLabelsBox.setSelected (false);
            mainWindow.drawLabelsBox.setSelected (false);
            mainWindow.graphPanel.redraw();
          }
          else {
            mainWindow.drawLabels = true;
            mainWindow.clusterEngine.drawLabelsBox.setSelected (true);
            mainWindow.drawLabelsBox.setSelected (true);
            mainWindow.graphPanel.redraw();
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    drawArrowsBox = new JCheckBox ("Arrows");
    drawArrowsBox.setVisible (true);
    drawArrowsBox.setFocusPainted (false);
    drawArrowsBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.drawArrows) drawArrowsBox.setSelected (true);
    else drawArrowsBox.setSelected (false);
    drawArrowsBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!drawArrowsBox.isSelected()) {
            mainWindow.drawArrows = false;
            mainWindow.clusterEngine.drawArrowsBox.setSelected (false);
            mainWindow.drawArrowsBox.setSelected (false);
            mainWindow.graphPanel.redraw();
          }
          else {
            mainWindow.drawArrows = true;
            mainWindow.clusterEngine.drawArrowsBox.setSelected (true);
            mainWindow.drawArrowsBox.setSelected (true);
            mainWindow.graphPanel.redraw();
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    // The drag group starts hidden because the mode combo starts on Draw.
    dragEdgesBox = new JCheckBox ("Edges");
    dragEdgesBox.setVisible (false);
    dragEdgesBox.setFocusPainted (false);
    dragEdgesBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.dragEdges) dragEdgesBox.setSelected (true);
    else dragEdgesBox.setSelected (false);
    // Unlike the draw handlers, the drag handlers only set flags and mirror boxes. They never call
    // redraw.
    dragEdgesBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!dragEdgesBox.isSelected()) {
            mainWindow.dragEdges = false;
            mainWindow.clusterEngine.dragEdgesBox.setSelected (false);
            mainWindow.dragEdgesBox.setSelected (false);
          }
          else {
            mainWindow.dragEdges = true;
            mainWindow.clusterEngine.dragEdgesBox.setSelected (true);
            mainWindow.dragEdgesBox.setSelected (true);
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    dragNodesBox = new JCheckBox ("Nodes");
    dragNodesBox.setVisible (false);
    dragNodesBox.setFocusPainted (false);
    dragNodesBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.dragNodes) dragNodesBox.setSelected (true);
    else dragNodesBox.setSelected (false);
    dragNodesBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!dragNodesBox.isSelected()) {
            mainWindow.dragNodes = false;
            mainWindow.clusterEngine.dragNodesBox.setSelected (false);
            mainWindow.dragNodesBox.setSelected (false);
          }
          else {
            mainWindow.dragNodes = true;
            mainWindow.clusterEngine.dragNodesBox.setSelected (true);
            mainWindow.dragNodesBox.setSelected (true);
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    dragLabelsBox = new JCheckBox ("Labels");
    dragLabelsBox.setVisible (false);
    dragLabelsBox.setFocusPainted (false);
    dragLabelsBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.dragLabels) dragLabelsBox.setSelected (true);
    else dragLabelsBox.setSelected (false);
    // For label dragging, the main-window control kept in step is directedCheck.
    // updateVisibilityControls also enables and disables directedCheck together with
    // dragLabelsBox.
    dragLabelsBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!dragLabelsBox.isSelected()) {
            mainWindow.dragLabels = false;
            mainWindow.clusterEngine.dragLabelsBox.setSelected (false);
            mainWindow.directedCheck.setSelected (false);
          }
          else {
            mainWindow.dragLabels = true;
            mainWindow.clusterEngine.dragLabelsBox.setSelected (true);
            mainWindow.directedCheck.setSelected (true);
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    alwaysBox = new JCheckBox ("Always");
    alwaysBox.setVisible (false);
    alwaysBox.setFocusPainted (false);
    alwaysBox.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    if (mainWindow.dragAlways) alwaysBox.setSelected (true);
    else alwaysBox.setSelected (false);
    // Unticking Always re-enables label and edge dragging on all three copies of those controls,
    // whatever the node count. Ticking it goes through the count check below.
    alwaysBox.addItemListener (new java.awt.event.ItemListener() {
      public void itemStateChanged (ItemEvent e) {
        try {
          e.getItemSelectable();
          if (!alwaysBox.isSelected()) {
            mainWindow.dragAlways = false;
            mainWindow.clusterEngine.dragAlwaysBox.setSelected (false);
            mainWindow.dragAlwaysBox.setSelected (false);
            dragLabelsBox.setEnabled (true);
            mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
            mainWindow.directedCheck.setEnabled (true);
            dragEdgesBox.setEnabled (true);
            mainWindow.clusterEngine.dragEdgesBox.setEnabled (true);
            mainWindow.dragEdgesBox.setEnabled (true);
          }
          else {
            mainWindow.dragAlways = true;
            mainWindow.clusterEngine.dragAlwaysBox.setSelected (true);
            mainWindow.dragAlwaysBox.setSelected (true);
            // Ticking Always gates edge dragging by the node count. Below 100, label and
            // edge dragging stay enabled. From 100 to 999, edge dragging is disabled and cleared.
            // At 1000 or more, this handler leaves enablement unchanged. With 250 nodes, ticking
            // Always unticks and disables every edge-drag control.
            if (mainWindow.colourManager.nodes.size() < 100) {
              // Below 100 nodes, all three copies of the label and edge drag controls are enabled.
              // Their ticks are untouched.
              dragLabelsBox.setEnabled (true);
              mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
              mainWindow.directedCheck.setEnabled (true);
              dragEdgesBox.setEnabled (true);
              mainWindow.clusterEngine.dragEdgesBox.setEnabled (true);
              mainWindow.dragEdgesBox.setEnabled (true);
            }
            else if (mainWindow.colourManager.nodes.size() < 1000) {
              // From 100 to 999 nodes, this branch also re-enables the three Always boxes and the
              // label controls. Only the edge controls are disabled.
              alwaysBox.setEnabled (true);
              mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
              mainWindow.dragAlwaysBox.setEnabled (true);
              dragLabelsBox.setEnabled (true);
              mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
              mainWindow.directedCheck.setEnabled (true);
              dragEdgesBox.setEnabled (false);
              mainWindow.clusterEngine.dragEdgesBox.setEnabled (false);
              mainWindow.dragEdgesBox.setEnabled (false);
              // The dragEdges flag and ticks are cleared only if edge dragging was ticked.
              // dragEdgesBox.setSelected(false) also fires that box's item listener, which writes
              // the same flag and boxes again.
              if (dragEdgesBox.isSelected()) {
                mainWindow.dragEdges = false;
                dragEdgesBox.setSelected (false);
                mainWindow.clusterEngine.dragEdgesBox.setSelected (false);
                mainWindow.dragEdgesBox.setSelected (false);
              }
            }
          }
        }
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    // Any colorEdgesBy other than 0 or 1 gives the Source caption. The captions are shorter than
    // the combo items; for example, Exp System stands for Experimental System.
    edgeColourButton = null;
    if (mainWindow.colorEdgesBy == 0)
      edgeColourButton = new ArrowButton (mainWindow, "User Defined");
    else if (mainWindow.colorEdgesBy == 1)
      edgeColourButton = new ArrowButton (mainWindow, "Exp System");
    else 
      edgeColourButton = new ArrowButton (mainWindow, "Source");
    edgeColourButton.setBorderPainted (true);
    edgeColourButton.setToolTipText ("Colour Edges By");
    edgeColourButton.setFocusPainted (false);
    edgeColourButton.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    edgeColourButton.setMargin (new Insets (0, 0, 0, 0));
    // The button has no menu of its own. It opens the popup of edgeColourComboBox, which is laid
    // out with zero height directly below it.
    edgeColourButton.addActionListener (new java.awt.event.ActionListener() {
      public void actionPerformed (java.awt.event.ActionEvent e) {
        try {edgeColourComboBox.showPopup();}
        catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});
    
    edgeColourComboBox = new JComboBox();
    // The item order fixes the index mapping used below: 0 is User Defined, 1 is Experimental
    // System and 2 is Source, matching colorEdgesBy values 0, 1 and 2.
    Vector edgeColors = new Vector();
    edgeColors.add ("User Defined"); edgeColors.add ("Experimental System"); edgeColors.add ("Source");
    edgeColourComboBox = new JComboBox (edgeColors);
    edgeColourComboBox.setFont (new Font ("SansSerif", Font.PLAIN, 12));
    edgeColourComboBox.setBackground (Color.white);
    edgeColourComboBox.setMaximumRowCount (3);
    edgeColourComboBox.setVisible (true);
    // The listener compares the selected text, not the index. Renaming an item here needs the same
    // change in the equals tests.
    edgeColourComboBox.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        try {
          // setSelectedIndex fires this listener even when the index does not change, so the
          // initial sync after construction always passes through here. This guard makes that pass
          // do nothing until the graph panel reports ready.
          if (!mainWindow.graphPanel.ready) return;
          // redrawEnabled is held false for the start of the mode switch, until each branch raises
          // it again around setShowLoners.
          mainWindow.graphPanel.redrawEnabled = false;
          // All three branches run the same sequence. They set the caption and colorEdgesBy, call
          // updateVisibility, force loners on with linearRadio set and hideLonersButton cleared,
          // and tick exactly one settingsPanel radio. Then they enable the filter controls for the
          // chosen mode and redraw.
          if (((String) edgeColourComboBox.getSelectedItem()).equals ("User Defined")) {
            edgeColourButton.updateLabel ("User Defined");
            mainWindow.colorEdgesBy = 0;
            mainWindow.graphPanel.updateVisibility();
            // The loner caption is reached through exportDialog, which is this toolbar.
            mainWindow.exportDialog.lonerNodesButton.setText ("Loner Nodes? YES");
            mainWindow.linearRadio.setSelected (true);
            // setShowLoners reapplies the edge colour mode even while redrawEnabled is false. The
            // flag ends up true whatever it was before.
            mainWindow.graphPanel.redrawEnabled = false; mainWindow.graphPanel.setShowLoners (true); mainWindow.graphPanel.redrawEnabled = true;
            mainWindow.linearRadio.setSelected (true);
            mainWindow.hideLonersButton.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourUserRadio.setSelected (true);
            mainWindow.clusterEngine.settingsPanel.edgeColourExpRadio.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourSourceRadio.setSelected (false);
            // For User Defined, both filter buttons, closeItem and experimentalSystemFilterItem
            // are disabled. Only the Source branch enables closeItem and sourceFilterButton, and
            // only the Experimental System branch enables the exp system filter button and menu
            // item.
            mainWindow.detailPanel.sourceFilterButton.setEnabled (false);
            mainWindow.detailPanel.expSystemFilterButton.setEnabled (false);
            mainWindow.closeItem.setEnabled (false); 
            mainWindow.experimentalSystemFilterItem.setEnabled (false);
            mainWindow.graphPanel.redraw();
          }
          else if (((String) edgeColourComboBox.getSelectedItem()).equals ("Experimental System")) {
            edgeColourButton.updateLabel ("Exp System");
            mainWindow.colorEdgesBy = 1;
            mainWindow.graphPanel.updateVisibility();
            mainWindow.exportDialog.lonerNodesButton.setText ("Loner Nodes? YES");
            mainWindow.linearRadio.setSelected (true);
            mainWindow.graphPanel.redrawEnabled = false; mainWindow.graphPanel.setShowLoners (true); mainWindow.graphPanel.redrawEnabled = true;
            mainWindow.linearRadio.setSelected (true);
            mainWindow.hideLonersButton.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourUserRadio.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourExpRadio.setSelected (true);
            mainWindow.clusterEngine.settingsPanel.edgeColourSourceRadio.setSelected (false);
            mainWindow.detailPanel.sourceFilterButton.setEnabled (false);
            mainWindow.detailPanel.expSystemFilterButton.setEnabled (true);
            mainWindow.closeItem.setEnabled (false); 
            mainWindow.experimentalSystemFilterItem.setEnabled (true);
            mainWindow.graphPanel.redraw();
          }
          else {
            edgeColourButton.updateLabel ("Source");
            mainWindow.colorEdgesBy = 2;
            mainWindow.graphPanel.updateVisibility();
            mainWindow.exportDialog.lonerNodesButton.setText ("Loner Nodes? YES");
            mainWindow.linearRadio.setSelected (true);
            mainWindow.graphPanel.redrawEnabled = false; mainWindow.graphPanel.setShowLoners (true); mainWindow.graphPanel.redrawEnabled = true;
            mainWindow.linearRadio.setSelected (true);
            mainWindow.hideLonersButton.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourUserRadio.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourExpRadio.setSelected (false);
            mainWindow.clusterEngine.settingsPanel.edgeColourSourceRadio.setSelected (true);
            mainWindow.detailPanel.sourceFilterButton.setEnabled (true);
            mainWindow.detailPanel.expSystemFilterButton.setEnabled (false);
            mainWindow.closeItem.setEnabled (true); 
            mainWindow.experimentalSystemFilterItem.setEnabled (false);
            mainWindow.graphPanel.redraw();
          }
          // After a branch completes, redrawEnabled is left true. If a call inside throws, the
          // catch reports the exception without touching the flag, so the flag keeps whatever
          // value the failing step left.
          mainWindow.graphPanel.redrawEnabled = true;
      }
      catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});
    // This runs after the listener is attached, so it goes through the ready guard above.
    if (mainWindow.colorEdgesBy == 0)
      edgeColourComboBox.setSelectedIndex (0);
    else if (mainWindow.colorEdgesBy == 1)
      edgeColourComboBox.setSelectedIndex (1);
    else
      edgeColourComboBox.setSelectedIndex (2);

    // colorByFunction true gives the GO Process caption and false gives User Defined. The combo
    // below lists these at indexes 1 and 0.
    nodeColourButton = null;
    if (mainWindow.colorByFunction)
      nodeColourButton = new ArrowButton (mainWindow, "GO Process");
    else
      nodeColourButton = new ArrowButton (mainWindow, "User Defined");
    nodeColourButton.setBorderPainted (true);
    nodeColourButton.setFocusPainted (false);
    nodeColourButton.setToolTipText ("Colour Nodes By");
    nodeColourButton.setFont (new Font ("SansSerif", Font.PLAIN, 11));
    nodeColourButton.setMargin (new Insets (0, 0, 0, 0));
    // Same popup arrangement as the edge colour button: a click opens the zero-height node colour
    // combo placed just under the button.
    nodeColourButton.addActionListener (new java.awt.event.ActionListener() {
      public void actionPerformed (java.awt.event.ActionEvent e) {
      try {nodeColourComboBox.showPopup();}
      catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    nodeColourComboBox = new JComboBox();
    Vector nodeColors = new Vector();
    nodeColors.add ("User Defined"); nodeColors.add ("GO Process");
    nodeColourComboBox = new JComboBox (nodeColors);
    nodeColourComboBox.setFont (new Font ("SansSerif", Font.PLAIN, 12));
    nodeColourComboBox.setBackground (Color.white);
    nodeColourComboBox.setMaximumRowCount (2);
    nodeColourComboBox.setVisible (true);
    // Both branches set colorByFunction, call updateVisibility, tick the matching settingsPanel
    // radio and clear the other. goProcessFilterButton and goProcessFilterItem are enabled only
    // for GO Process.
    nodeColourComboBox.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
      try {
        // Like the edge colour combo, this relies on the ready guard to absorb the event
        // fired by the setSelectedIndex sync below.
        if (!mainWindow.graphPanel.ready) return;
        if (((String) nodeColourComboBox.getSelectedItem()).equals ("User Defined")) {
          nodeColourButton.updateLabel ("User Defined");
          // colorByFunction is set before updateVisibility is called, so it runs against the newly
          // chosen mode.
          mainWindow.colorByFunction = false;
          mainWindow.graphPanel.updateVisibility();
          mainWindow.clusterEngine.settingsPanel.nodeColourUserRadio.setSelected (true);
          mainWindow.clusterEngine.settingsPanel.nodeColourGoRadio.setSelected (false);
          mainWindow.detailPanel.goProcessFilterButton.setEnabled (false);
          mainWindow.goProcessFilterItem.setEnabled (false);
          mainWindow.graphPanel.redraw();
        }
        else {
          nodeColourButton.updateLabel ("GO Process");
          mainWindow.colorByFunction = true;
          mainWindow.graphPanel.updateVisibility();
          mainWindow.graphPanel.redraw();
          mainWindow.clusterEngine.settingsPanel.nodeColourUserRadio.setSelected (false);
          mainWindow.clusterEngine.settingsPanel.nodeColourGoRadio.setSelected (true);
          mainWindow.detailPanel.goProcessFilterButton.setEnabled (true);
          mainWindow.goProcessFilterItem.setEnabled (true);
          mainWindow.graphPanel.redraw();
        }
      }
      catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});
    // Runs after the listener is attached, so like the edge combo sync it passes through the ready
    // guard. Index 1 is GO Process and index 0 is User Defined.
    if (mainWindow.colorByFunction)
      nodeColourComboBox.setSelectedIndex (1);
    else
      nodeColourComboBox.setSelectedIndex (0);

    // With allowLocalFiles the icon comes from the classpath under /System/, otherwise from the
    // remote URL. The file name passes through lookupResourceFile in both cases. A missing classpath
    // resource gives getResource a null result, and the ImageIcon constructor then throws out of
    // this constructor.
    try {
      if (mainWindow.allowLocalFiles) 
        colourGraphButton = new JButton (new ImageIcon (getClass().getResource ("/System/" + mainWindow.resourceNames.lookupResourceFile ("graphColouring.gif"))));
      else colourGraphButton = new JButton (new ImageIcon (new URL ("http://server.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile ("graphColouring.gif"))));
    }
    catch (MalformedURLException e) {new ErrorReporter (e, mainWindow);}
    colourGraphButton.setBorderPainted (true);
    colourGraphButton.setToolTipText ("Colour Graph According to");
    colourGraphButton.setFocusPainted (false);
    colourGraphButton.setMargin (new Insets (0, 0, 0, 0));
    colourGraphButton.addActionListener (new java.awt.event.ActionListener() {
      public void actionPerformed (java.awt.event.ActionEvent e) {
        try {
        // tabbedPane is set to index 1 after buildFrame and before the engine is shown, so the
        // window opens in that mode.
        mainWindow.clusterEngine.buildFrame();
        mainWindow.clusterEngine.settingsPanel.tabbedPane.setSelectedIndex (1);
        mainWindow.clusterEngine.setVisible (true);
      }
      catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    // Unlike the colour graph icon, this lookup is not inside a try. A malformed URL propagates
    // out of the constructor, which declares throws Exception. A missing classpath resource ends
    // construction in the same way as described above.
    if (mainWindow.allowLocalFiles)
      stopRelaxButton = new JButton (new ImageIcon (getClass().getResource ("/System/" + mainWindow.resourceNames.lookupResourceFile ("stop.gif"))));
    else stopRelaxButton = new JButton (new ImageIcon (new URL ("http://server.example:80/grid/Graph/System/" + mainWindow.resourceNames.lookupResourceFile ("stop.gif"))));
    // The constructor leaves this button disabled. It is a public field, so enabling it is up to
    // code outside this constructor.
    stopRelaxButton.setEnabled (false);
    stopRelaxButton.setToolTipText ("Stop Auto Relaxation");
    // Stops automatic relaxation. The menu returns to state 0 with saveItem offering Start Relax
    // again, verbose mode is switched off, and graphPanel stops relaxing before preferences is
    // told to stop.
    stopRelaxButton.addActionListener (new java.awt.event.ActionListener() {
      public void actionPerformed (java.awt.event.ActionEvent e) {
        try {
          mainWindow.saveItem.setText ("Start Relax");
          mainWindow.setMenuState (0);
          mainWindow.isVerbose = false;
          mainWindow.graphPanel.setRelaxing (false);
          // After this line, preferences is null until other code assigns it again. Anything that
          // runs between then and a new assignment will find no preferences object.
          mainWindow.preferences.stopRelaxing(); mainWindow.preferences = null;
          mainWindow.graphPanel.redraw();
          // Calling update with the panel's current Graphics paints at once instead of waiting for
          // a queued repaint, so the stopped layout shows before the cursor is reset.
          mainWindow.graphPanel.update (mainWindow.graphPanel.getGraphics());
          mainWindow.graphPanel.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      }
      catch (Exception f) {try {new ErrorReporter (f, mainWindow);} catch (Exception g) {}}
    }});

    // The text is set through setStatus. Because the label sits last in the row, it is cut off
    // whenever the toolbar is narrower than its right edge.
    statusLabel = new JLabel();

    // The pixel layout is chosen by the prefix of osName. The MAC branch and the default
    // branch are identical. The Windows branch uses a narrower mode combo (55 instead of 68) and
    // shifts everything after it left. The status label ends at 852+200=1052 on Windows and at
    // 872+200=1072 otherwise, so the whole label only shows when the toolbar is at least that
    // wide.
    if (mainWindow.osName.startsWith ("WINDOWS")) {
      // The left block (the two counts and the loner button) has the same bounds in all three
      // branches. Positions differ only from the mode combo onward.
      visibleNodeCount.setBounds (0, 2, 85, 20);
      visibleEdgeCount.setBounds (87, 2, 90, 20);
      lonerNodesButton.setBounds (180, 2, 105, 20);
      separator.setBounds (282, 2, 10, 23);
      modeComboBox.setBounds (292, 2, 55, 20);
      drawNodesBox.setBounds (347, 2, 58, 20);
      drawEdgesBox.setBounds (401, 2, 55, 20);
      drawLabelsBox.setBounds (453, 2, 58, 20);
      drawArrowsBox.setBounds (507, 2, 64, 20);
      separator1.setBounds (567, 2, 10, 23);
      // The drag boxes take exactly the draw boxes' bounds. This is why the mode combo can switch
      // groups by visibility alone.
      dragNodesBox.setBounds (347, 2, 58, 20);
      dragEdgesBox.setBounds (401, 2, 55, 20);
      dragLabelsBox.setBounds (453, 2, 58, 20);
      alwaysBox.setBounds (507, 2, 64, 20);
      edgeColourButton.setBounds (577, 2, 102, 20);
      // Zero height at y 23, just under the button, hides the combo itself while still letting its
      // popup open from the button.
      edgeColourComboBox.setBounds (577, 23, 125, 0);
      nodeColourButton.setBounds (683, 2, 97, 20);
      nodeColourComboBox.setBounds (683, 23, 97, 0);
      separator2.setBounds (778, 2, 10, 23);
      colourGraphButton.setBounds (787, 2, 25, 20);
      separator3.setBounds (810, 2, 10, 23);
      stopRelaxButton.setBounds (820, 2, 25, 20);
      separator4.setBounds (843, 2, 10, 23);
      // The status label is 23 pixels high from y 2, like the separators, while the buttons and
      // boxes are 20 high.
      statusLabel.setBounds (852, 2, 200, 23);
      statusLabel.setFont (new Font ("SansSerif", Font.BOLD, 12));
    }
    else if (mainWindow.osName.startsWith ("MAC")) {
      // Identical bounds to the default branch below, including the 68-pixel mode combo.
      visibleNodeCount.setBounds (0, 2, 85, 20);
      visibleEdgeCount.setBounds (87, 2, 90, 20);
      lonerNodesButton.setBounds (180, 2, 105, 20);
      separator.setBounds (282, 2, 10, 23);
      modeComboBox.setBounds (292, 2, 68, 20);
      drawNodesBox.setBounds (357, 2, 60, 20);
      drawEdgesBox.setBounds (415, 2, 59, 20);
      drawLabelsBox.setBounds (471, 2, 60, 20);
      drawArrowsBox.setBounds (528, 2, 66, 20);
      separator1.setBounds (590, 2, 10, 23);
      dragNodesBox.setBounds (357, 2, 60, 20);
      dragEdgesBox.setBounds (415, 2, 59, 20);
      dragLabelsBox.setBounds (471, 2, 60, 20);
      alwaysBox.setBounds (528, 2, 66, 20);
      edgeColourButton.setBounds (599, 2, 102, 20);
      edgeColourComboBox.setBounds (599, 23, 125, 0);
      nodeColourButton.setBounds (703, 2, 97, 20);
      nodeColourComboBox.setBounds (703, 23, 97, 0);
      separator2.setBounds (798, 2, 10, 23);
      colourGraphButton.setBounds (807, 2, 25, 20);
      separator3.setBounds (830, 2, 10, 23);
      stopRelaxButton.setBounds (840, 2, 25, 20);
      separator4.setBounds (863, 2, 10, 23);
      statusLabel.setBounds (872, 2, 200, 23);
      statusLabel.setFont (new Font ("SansSerif", Font.BOLD, 12));
    }
    else {
      visibleNodeCount.setBounds (0, 2, 85, 20);
      visibleEdgeCount.setBounds (87, 2, 90, 20);
      lonerNodesButton.setBounds (180, 2, 105, 20);
      separator.setBounds (282, 2, 10, 23);
      modeComboBox.setBounds (292, 2, 68, 20);
      drawNodesBox.setBounds (357, 2, 60, 20);
      drawEdgesBox.setBounds (415, 2, 59, 20);
      drawLabelsBox.setBounds (471, 2, 60, 20);
      drawArrowsBox.setBounds (528, 2, 66, 20);
      separator1.setBounds (590, 2, 10, 23);
      dragNodesBox.setBounds (357, 2, 60, 20);
      dragEdgesBox.setBounds (415, 2, 59, 20);
      dragLabelsBox.setBounds (471, 2, 60, 20);
      alwaysBox.setBounds (528, 2, 66, 20);
      edgeColourButton.setBounds (599, 2, 102, 20);
      edgeColourComboBox.setBounds (599, 23, 125, 0);
      nodeColourButton.setBounds (703, 2, 97, 20);
      nodeColourComboBox.setBounds (703, 23, 97, 0);
      separator2.setBounds (798, 2, 10, 23);
      colourGraphButton.setBounds (807, 2, 25, 20);
      separator3.setBounds (830, 2, 10, 23);
      stopRelaxButton.setBounds (840, 2, 25, 20);
      separator4.setBounds (863, 2, 10, 23);
      statusLabel.setBounds (872, 2, 200, 23);
      statusLabel.setFont (new Font ("SansSerif", Font.BOLD, 12));
    }

    // Every control is added once, in this order. The draw and drag boxes overlap, but the mode
    // combo keeps only one group visible.
    this.add (visibleNodeCount); this.add (visibleEdgeCount); this.add (lonerNodesButton); this.add (separator);
    this.add (modeComboBox); this.add (drawNodesBox); this.add (drawEdgesBox); this.add (drawLabelsBox); 
    this.add (drawArrowsBox); this.add (separator1); this.add (dragNodesBox); this.add (dragEdgesBox); this.add (dragLabelsBox); 
    this.add (alwaysBox); this.add (edgeColourButton); this.add (edgeColourComboBox); this.add (nodeColourButton); this.add (nodeColourComboBox);
    this.add (separator2); this.add (colourGraphButton); this.add (separator3); this.add (stopRelaxButton);
    this.add (separator4); this.add (statusLabel); 
  }

  //------------------------------------------------------------------------------------
  public void setStatus (String msg) throws Exception {statusLabel.setText (msg);}

  //------------------------------------------------------------------------------------
  public void updateVisibleEdgeCount() throws Exception {visibleEdgeCount.refreshCounts();}

  //------------------------------------------------------------------------------------
  // Enables or disables the drag options depending on the number of nodes
  public void updateVisibilityControls() throws Exception {
    // The limits here are 100 and 500. Below 100, all drag options are enabled. From 100 to 499,
    // Always stays enabled, and edge dragging is disabled and cleared only while Always is ticked.
    // At 500 or more, Always is disabled and cleared, and label and edge dragging are re-enabled.
    // With 300 nodes and Always ticked, edge dragging is disabled. With 600, Always is unticked
    // instead.
    if (mainWindow.colourManager.nodes.size() < 100) {
      // Below 100 nodes, all nine drag controls are enabled: three copies each of Always, label
      // dragging and edge dragging. No ticks are changed.
      alwaysBox.setEnabled (true);
      mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
      mainWindow.dragAlwaysBox.setEnabled (true);
      dragLabelsBox.setEnabled (true);
      mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
      mainWindow.directedCheck.setEnabled (true);
      dragEdgesBox.setEnabled (true);
      mainWindow.clusterEngine.dragEdgesBox.setEnabled (true);
      mainWindow.dragEdgesBox.setEnabled (true);
    }
    else if (mainWindow.colourManager.nodes.size() < 500) {
      // With Always ticked, edge dragging is switched off on all three copies, while label
      // dragging and Always stay enabled.
      if (alwaysBox.isSelected()) {
        alwaysBox.setEnabled (true);
        mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
        mainWindow.dragAlwaysBox.setEnabled (true);
        dragLabelsBox.setEnabled (true);
        mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
        mainWindow.directedCheck.setEnabled (true);
        dragEdgesBox.setEnabled (false);
        mainWindow.clusterEngine.dragEdgesBox.setEnabled (false);
        mainWindow.dragEdgesBox.setEnabled (false);
        // The tick is cleared only when the local dragEdgesBox is ticked. Its setSelected(false)
        // fires its own item listener, which mirrors the same state again.
        if (dragEdgesBox.isSelected()) {
          mainWindow.dragEdges = false;
          dragEdgesBox.setSelected (false);
          mainWindow.clusterEngine.dragEdgesBox.setSelected (false);
          mainWindow.dragEdgesBox.setSelected (false);
        }
      }
      else {
        // With Always unticked, only the three Always boxes are enabled here. The label and edge
        // controls keep whatever enablement they already had.
        alwaysBox.setEnabled (true);
        mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
        mainWindow.dragAlwaysBox.setEnabled (true);
      }
    }
    else {
      // At 500 nodes or more, for example 600, Always is disabled on all three copies.
      alwaysBox.setEnabled (false);
      mainWindow.clusterEngine.dragAlwaysBox.setEnabled (false);
      mainWindow.dragAlwaysBox.setEnabled (false);
      // Unticking alwaysBox here runs its item listener, whose unticked branch re-enables label
      // and edge dragging. The lines after this block do the same directly.
      if (alwaysBox.isSelected()) {
        mainWindow.dragAlways = false;
        alwaysBox.setSelected (false);
        mainWindow.clusterEngine.dragAlwaysBox.setSelected (false);
        mainWindow.dragAlwaysBox.setSelected (false);
      }
      dragLabelsBox.setEnabled (true);
      mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
      mainWindow.directedCheck.setEnabled (true);
      dragEdgesBox.setEnabled (true);
      mainWindow.clusterEngine.dragEdgesBox.setEnabled (true);
      mainWindow.dragEdgesBox.setEnabled (true);		
    }
    // Ends by refreshing the node count label, so callers get fresh counts as well as re-gated
    // controls.
    visibleNodeCount.refreshCounts();
  }

  //------------------------------------------------------------------------------------
  public void refreshSelectedEdgeCount() throws Exception {visibleEdgeCount.refreshSelectedCount();}

  //------------------------------------------------------------------------------------
  public void updateSelectionControls() throws Exception {
    // Same gating as updateVisibilityControls, with limits of 100 and 500. The only difference is
    // the final refresh, which asks for the match count instead of the full counts.
    if (mainWindow.colourManager.nodes.size() < 100) {
      alwaysBox.setEnabled (true);
      mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
      mainWindow.dragAlwaysBox.setEnabled (true);
      dragLabelsBox.setEnabled (true);
      mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
      mainWindow.directedCheck.setEnabled (true);
      dragEdgesBox.setEnabled (true);
      mainWindow.clusterEngine.dragEdgesBox.setEnabled (true);
      mainWindow.dragEdgesBox.setEnabled (true);
    }
    else if (mainWindow.colourManager.nodes.size() < 500) {
      if (alwaysBox.isSelected()) {
        alwaysBox.setEnabled (true);
        mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
        mainWindow.dragAlwaysBox.setEnabled (true);
        dragLabelsBox.setEnabled (true);
        mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
        mainWindow.directedCheck.setEnabled (true);
        dragEdgesBox.setEnabled (false);
        mainWindow.clusterEngine.dragEdgesBox.setEnabled (false);
        mainWindow.dragEdgesBox.setEnabled (false);
        // As in updateVisibilityControls, the tick is cleared only if present, and the box's own
        // listener repeats the mirroring.
        if (dragEdgesBox.isSelected()) {
          mainWindow.dragEdges = false;
          dragEdgesBox.setSelected (false);
          mainWindow.clusterEngine.dragEdgesBox.setSelected (false);
          mainWindow.dragEdgesBox.setSelected (false);
        }
      }
      else {
        alwaysBox.setEnabled (true);
        mainWindow.clusterEngine.dragAlwaysBox.setEnabled (true);
        mainWindow.dragAlwaysBox.setEnabled (true);
      }
    }
    else {
      // At 500 or more nodes, Always is disabled. If it was ticked, it is cleared on all three
      // copies and dragAlways is set false.
      alwaysBox.setEnabled (false);
      mainWindow.clusterEngine.dragAlwaysBox.setEnabled (false);
      mainWindow.dragAlwaysBox.setEnabled (false);
      if (alwaysBox.isSelected()) {
        mainWindow.dragAlways = false;
        alwaysBox.setSelected (false);
        mainWindow.clusterEngine.dragAlwaysBox.setSelected (false);
        mainWindow.dragAlwaysBox.setSelected (false);
      }
      dragLabelsBox.setEnabled (true);
      mainWindow.clusterEngine.dragLabelsBox.setEnabled (true);
      mainWindow.directedCheck.setEnabled (true);
      dragEdgesBox.setEnabled (true);
      mainWindow.clusterEngine.dragEdgesBox.setEnabled (true);
      mainWindow.dragEdgesBox.setEnabled (true);		
    }
    // Only the match count on the node label is refreshed here. The edge label is refreshed
    // through updateVisibleEdgeCount and refreshSelectedEdgeCount.
    visibleNodeCount.refreshMatchCount();
  }
}
