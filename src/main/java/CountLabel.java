import java.util.Enumeration;

import javax.swing.JLabel;

/**
 * Status bar label for the nodes: the visible node count, then the selected node count in
 * brackets.
 */
public class CountLabel extends JLabel {

  public Main main;
  public int count;          // visible nodes
  public int selectedCount;  // selected nodes

  public CountLabel (Main main) throws Exception {
    // Reads 0 visible and 0 selected until refreshCounts runs.
    super ("N: 0 (0)");
    this.main = main;
  }

  // Recounts the visible and the selected nodes
  public void refreshCounts() throws Exception {
    int visible = 0;
    Enumeration en = main.colourManager.nodes.elements();
    while (en.hasMoreElements()) {
      if (((PieSlice) en.nextElement()).isVisible()) visible++;
    }
    count = visible;
    // The text is set by refreshMatchCount, so this call also refreshes the label.
    refreshMatchCount();
  }

  // Recounts the selected nodes only
  public void refreshMatchCount() throws Exception {
    selectedCount = main.graphPanel.selectedNodes.size();
    setText ("N: " + count + " (" + selectedCount + ")");
  }
}
