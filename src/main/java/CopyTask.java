import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Puts text about the selection on the system clipboard for the Edit menu's copy items: the
 * screen names or the info of the selected nodes, the info of the selected edges, or the info of
 * the visible edges that touch a selected node. One line per node or edge, fields split by tabs.
 */
public class CopyTask extends BackgroundTask {

    private final Main main;
    private final int mode;	// 0 screen names, 1 node info, 2 edge info, 3 neighbouring edges info

    /**
     * Each listener type picks a mode; the owner itself is not kept.
     */
    public CopyTask(CommandListener97 owner, Main main) {
        this(main, 0);
    }

    public CopyTask(CommandListener56 owner, Main main) {
        this(main, 1);
    }

    public CopyTask(CommandListener57 owner, Main main) {
        this(main, 2);
    }

    public CopyTask(CommandListener60 owner, Main main) {
        this(main, 3);
    }

    private CopyTask(Main main, int mode) {
        super(main);
        this.main = main;
        this.mode = mode;
    }

    public Object compute() {

        try {
            StringBuffer text = new StringBuffer();
            // Modes 0 and 1 list the selected nodes; modes 2 and 3 list edges.
            if (mode < 2) {
                if (mode == 1) {
                    // Only mode 1 gets a header row; mode 0 gives bare screen names, one per line.
                    text.append("ORF Name\tGene Names\tScreen Name\tDescription\tGO Process\tGO Function\tGO Component\n");
                }
                Enumeration ids = main.graphPanel.selectedNodes.elements();
                while (ids.hasMoreElements()) {
                    // selectedNodes holds node ids, the keys of colourManager.nodes.
                    PieSlice node = (PieSlice)main.colourManager.nodes.get(ids.nextElement());
                    if (mode == 0) {
                        text.append(node.getLabel() + "\n");
                    } else {
                        text.append(node.getName() + "\t" + node.getGroup() + "\t" + node.getLabel() + "\t" + node.getSummary() + "\t"
                                + node.getSubtitle() + "\t" + node.getDetail() + "\t" + node.getHighlightKey() + "\n");
                    }
                }
            } else {
                text.append("Node A\tNode B\tExperimental Systems\tSources\n");
                // Mode 3 walks every edge and keeps only the neighbouring ones below; mode 2 walks
                // only the selected edges.
                Enumeration ids = (mode == 2) ? main.graphPanel.selectedEdges.elements() : main.colourManager.edges.keys();
                while (ids.hasMoreElements()) {
                    Link edge = (Link)main.colourManager.edges.get(ids.nextElement());
                    // Neighbouring edges: the visible ones with a selected node at either end.
                    if (mode == 3 && !(edge.isActive() && (main.graphPanel.selectedNodes.contains(Integer.valueOf(edge.getFromId()))
                            || main.graphPanel.selectedNodes.contains(Integer.valueOf(edge.getToId()))))) {
                        continue;
                    }
                    // Edge ends are given by screen name; sourceNames fill the Experimental
                    // Systems column and targetNames the Sources column.
                    text.append(getLabel(edge.getFromId()) + "\t" + getLabel(edge.getToId()) + "\t" + join(edge.sourceNames) + "\t"
                            + join(edge.targetNames) + "\n");
                }
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
            // isExporting is cleared both here and on failure.
            main.isExporting = false;
        } catch (Exception e) {
            try {
                main.isExporting = false;
                new ErrorReporter(e, main);
            } catch (Exception err) {
            }
        }
        return null;
    }

    private String getLabel(int id) throws Exception {
        return ((PieSlice)main.colourManager.nodes.get(Integer.valueOf(id))).getLabel();
    }

    private static String join(Vector names) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            // E.g. a, b and c give "a; b; c"; an empty Vector gives "".
            s.append((i > 0 ? "; " : "") + names.elementAt(i));
        }
        return s.toString();
    }
}
