import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The colour index that Save Colour Index draws into an image: the experimental system, source and
 * GO process colours, each name beside a square of its colour. Main's antialias flag, set by the
 * menu's task, picks the names: true gives only the visible ones, false the visible and invisible.
 */
public class ColourIndexFrame3
{
    public Main main;
    public IndexPanel panel;

    public ColourIndexFrame3(Frame f, Main main) throws Exception {
        this.main = main;
    }

    /**
     * Collects the names and colours and sizes the panel to fit them. The caller adds the padding
     * around the panel.
     */
    public void initPanel() throws Exception {
        panel = new IndexPanel();
        // all is the inverse of the antialias flag; each section below picks its full or its
        // reduced list by it.
        boolean all = !main.antialias;

        ColourRegistry systems = main.colourManager.experimentIndex;
        Vector names = split(all ? systems.allNames : systems.filteredNames);
        // A null colour marks a section title row, which paint draws bold with no square.
        panel.addRow("Experimental Systems", null);
        for (int i = 0; i < names.size(); i++)
            panel.addRow((String) names.get(i), systems.getColour((String) names.get(i)));

        ColorRegistry sources = main.colourManager.ownerIndex;
        names = split(all ? sources.sourceNames : sources.groupNames);
        panel.addRow("Sources", null);
        for (int i = 0; i < names.size(); i++)
            panel.addRow((String) names.get(i), sources.getColor((String) names.get(i)));

        R processes = main.colourManager.annotationFilter;
        names = split(all ? processes.allTerms : processes.selectedTerms);
        panel.addRow("GO Processes", null);
        for (int i = 0; i < names.size(); i++)
            panel.addRow(processes.goNamesOf((String) names.get(i)), processes.colorFor((String) names.get(i)));

        FontMetrics metrics = panel.getFontMetrics(panel.font);
        for (int i = 0; i < panel.names.size(); i++)
            panel.width = Math.max(panel.width, 40 + metrics.stringWidth((String) panel.names.get(i)));
        // 25 pixels per row, the same step paint uses; e.g. 3 titles and 7 colours give 250.
        panel.height = panel.names.size() * 25;
    }

    /**
     * Each name joined with "&&" gives its parts, each part once, in first-seen order, as in the
     * colour index frames.
     */
    private Vector split(Vector joined) {
        Vector parts = new Vector();
        for (int i = 0; i < joined.size(); i++) {
            // StringTokenizer takes "&&" as a set of delimiter characters, so each '&' splits, and
            // empty parts between two '&' are skipped.
            StringTokenizer names = new StringTokenizer((String) joined.get(i), "&&");
            while (names.hasMoreElements()) {
                // Parts are trimmed, so "a && b" gives "a" and "b"; a part already seen in an
                // earlier name is not added again.
                String name = ((String) names.nextElement()).trim();
                if (!parts.contains(name))
                    parts.add(name);
            }
        }
        return parts;
    }

    /**
     * Paints the rows itself, so it draws the same into an image, an SVG generator or the screen.
     * A row with no colour is a section title.
     */
    public class IndexPanel extends JPanel {
        public int width;
        public int height;
        public Vector names = new Vector();
        public Vector colours = new Vector();
        public Font font = new Font("SansSerif", Font.PLAIN, 12);

        public void addRow(String name, Color colour) {
            names.add(name);
            colours.add(colour);
        }

        /**
         * Lets an SVG or image Graphics2D receive the same drawing as the screen.
         */
        public void attachGraphics(Graphics2D g) {
            paint(g);
        }

        public void paint(Graphics g) {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            for (int i = 0; i < names.size(); i++) {
                // Rows start 50 pixels down and 25 apart; the square is 18 high and the text
                // baseline 14 below the row top, e.g. row 2 has its square at 100 and its text at
                // 114.
                int y = 50 + i * 25;
                Color colour = (Color) colours.get(i);
                if (colour == null) {
                    g.setFont(font.deriveFont(Font.BOLD));
                    g.setColor(Color.black);
                    // Titles start at x 50, where the squares start; names beside a square start
                    // at 80, past the 18-pixel square.
                    g.drawString((String) names.get(i), 50, y + 14);
                }
                else {
                    g.setFont(font);
                    g.setColor(colour);
                    g.fillRect(50, y, 18, 18);
                    g.setColor(Color.black);
                    g.drawString((String) names.get(i), 80, y + 14);
                }
            }
        }
    }
}
