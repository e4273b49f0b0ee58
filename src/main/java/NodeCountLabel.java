import java.util.Enumeration;

import javax.swing.JLabel;

/**
 * Status bar label for the edges: the visible edge count, then the selected edge count in
 * brackets.
 */
public class NodeCountLabel extends JLabel {

  public Main main;
  public int count;          // visible edges
  public int selectedCount;  // selected edges

  public NodeCountLabel (Main main) throws Exception {
    // The same "E: count (selected)" form that refreshSelectedCount writes, with both at zero.
    super ("E: 0 (0)");
    this.main = main;
  }

  // Recounts the visible and the selected edges
  public void refreshCounts() throws Exception {
    int visible = 0;
    Enumeration en = main.colourManager.edges.elements();
    while (en.hasMoreElements()) {
      // Only links with isActive true count as visible. Every element of edges must be a Link.
      if (((Link) en.nextElement()).isActive()) visible++;
    }
    count = visible;
    refreshSelectedCount();
  }

  // Recounts the selected edges only
  public void refreshSelectedCount() throws Exception {
    selectedCount = main.graphPanel.selectedEdges.size();
    setText ("E: " + count + " (" + selectedCount + ")");
  }
}
