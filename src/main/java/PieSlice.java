/*
 * Models one node of a graph panel drawn as a circle with an optional text label, and holds the
 * member links, key tokens and selected names that decide how it is coloured. The constructors
 * measure the label with the panel's font render context and then place the circle and the label
 * box through setOrigin. Every later move, resize, zoom or font change recomputes those two
 * rectangles from originx, originy, width, height and textbounds. parseSpec turns the key list
 * into tokens, updateSelectedNames matches those tokens against the colour manager's selected
 * terms, and paint turns the resulting names into equal pie segments when the panel allows
 * segmentation. Member indices are keys into main.colourManager.edges, through which the slice
 * shows, hides, enables, disables or counts its links.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class PieSlice {
    private boolean enabled;
    /**
     * Names whose colours fill the pie segments in paint, one equal segment per entry.
     * updateSelectedNames rebuilds it, and it can hold the same name twice when several data rows
     * map to that name.
     */
    public Vector selectedNames;
    private int index;
    private Color color;
    private String label;
    private String name;
    private String group;
    private String fallbackText;
    private String summary;
    /**
     * Top-left corner of the circle's bounding box, in the current scaled coordinates. The label
     * starts at the circle's horizontal middle, with its baseline on the circle's top edge.
     */
    private double originx;
    private double originy;
    private String keylist;
    private String value;
    private String comment;
    private String highlightKey;
    private String detail;
    private String subtitle;
    private boolean labelvisible;
    private boolean interactive;
    public double panelheight;
    public double padding;
    private double width;
    private double height;
    /**
     * Zoom that the current geometry was built for. It starts at 1, so in the constructors the
     * zoom/scale ratio reduces to the zoom itself before scale is set to that zoom.
     */
    private double scale = 1;
    private boolean hovered;
    private double baseWidth = 700;
    private double baseHeight = 600;
    /**
     * Corner arcs are always set equal to width and height, so this rounded rectangle is a full
     * ellipse, in practice a circle. paint fills it, and hitTest and the centre getters read it.
     */
    public RoundRectangle2D shape;
    /**
     * Background box behind the label, placed at the circle's top-middle and sized from
     * textbounds. It is the label's hit area in hitTest.
     */
    public Rectangle2D labelbounds;
    public Main main;
    public Vector selectedIndices;
    /**
     * Integer keys into main.colourManager.edges, kept free of duplicates by addMember.
     */
    public Vector memberIndices;
    /**
     * Distinct keys taken from the key list by parseSpec, in first-seen order. updateSelectedNames
     * matches selected terms against them.
     */
    public Vector tokens;
    private float thickstroke = 2f;
    private float thinstroke = 1f;
    private BasicStroke thick = new BasicStroke(thickstroke);
    private BasicStroke thin = new BasicStroke(thinstroke);
    private int fontstyle;
    private String fontname;
    private Color labelcolor;
    /**
     * Base font size kept as a decimal string. Every font rebuild parses it with new Integer, so a
     * non-numeric value throws NumberFormatException.
     */
    private String fontsize;
    private boolean visible;
    /**
     * Measured bounds of the label in the current font. It must be refreshed before labelbounds is
     * recomputed, because the box is sized from it.
     */
    public Rectangle2D textbounds;
    private Font font;
    /**
     * Replaced by a new empty table on every call to parseSpec.
     */
    public Hashtable lookup;

    /**
     * Builds a fully placed slice. Geometry and the font are scaled to the panel's current zoom,
     * the label is measured, and the key list is parsed into tokens; the comment starts as an
     * empty string.
     */
    public PieSlice(
        int ind,
        String n,
        String grp,
        String fallback,
        String sum,
        String l,
        double x,
        double y,
        Color col,
        Main obj,
        boolean viewHov,
        double ws,
        String fonts,
        String fontsiz,
        int type,
        String keystring,
        String valstring,
        Color labelcolor,
        String uniquekey,
        String sub,
        String det,
        boolean labelondefault)
        throws Exception {
        main = obj;
        index = ind;
        color = col;
        name = n;
        group = grp;
        fallbackText = fallback;
        summary = sum;
        label = l;
        interactive = viewHov;
        this.labelcolor = labelcolor;
        labelvisible = labelondefault;
        originx = x;
        originy = y;
        hovered = false;
        // Because scale is still 1 here, ws=20 at zoom 1.5 gives width and height of 30, and scale
        // then becomes 1.5.
        width = ws * (main.graphPanel.zoom / scale);
        height = ws * (main.graphPanel.zoom / scale);
        scale = main.graphPanel.zoom;
        selectedIndices = new Vector();
        memberIndices = new Vector();
        selectedNames = new Vector();
        fontsize = fontsiz;
        fontstyle = type;
        fontname = fonts;
        visible = true;
        shape = new RoundRectangle2D.Double();
        labelbounds = new Rectangle2D.Double();
        textbounds = new Rectangle2D.Double();
        // The base size is multiplied by zoom and truncated to an int, so "12" at zoom 1.5 gives
        // an 18-point font.
        int fs = (int) (new Integer(fontsize).intValue() * main.graphPanel.zoom);
        font = new Font(fontname, fontstyle, new Integer(fs).intValue());
        // textbounds has to be measured before setOrigin runs, because setOrigin sizes the label
        // box from it.
        FontRenderContext f =
            ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
        textbounds = font.getStringBounds(label, f);
        // Lays out the circle and the label box at the given corner using the width and textbounds
        // computed above.
        setOrigin(originx, originy);
        keylist = keystring;
        value = valstring;
        subtitle = sub;
        detail = det;
        highlightKey = uniquekey;
        comment = new String();
        // Fills tokens from the key list, which updateSelectedNames needs before it can match any
        // term.
        parseSpec(keylist, value);
    }

    /**
     * Same construction as the previous constructor, except that the comment is taken from com
     * instead of starting empty.
     */
    public PieSlice(
        int ind,
        String n,
        String grp,
        String fallback,
        String sum,
        String l,
        double x,
        double y,
        Color col,
        Main obj,
        boolean viewHov,
        double ws,
        String fonts,
        String fontsiz,
        int type,
        String keystring,
        String valstring,
        Color labelcolor,
        String uniquekey,
        String sub,
        String det,
        String com,
        boolean labelondefault)
        throws Exception {
        main = obj;
        index = ind;
        color = col;
        name = n;
        group = grp;
        fallbackText = fallback;
        summary = sum;
        label = l;
        interactive = viewHov;
        this.labelcolor = labelcolor;
        labelvisible = labelondefault;
        originx = x;
        originy = y;
        hovered = false;
        width = ws * (main.graphPanel.zoom / scale);
        height = ws * (main.graphPanel.zoom / scale);
        scale = main.graphPanel.zoom;
        selectedIndices = new Vector();
        memberIndices = new Vector();
        selectedNames = new Vector();
        fontsize = fontsiz;
        fontstyle = type;
        fontname = fonts;
        visible = true;
        shape = new RoundRectangle2D.Double();
        labelbounds = new Rectangle2D.Double();
        textbounds = new Rectangle2D.Double();
        int fs = (int) (new Integer(fontsize).intValue() * main.graphPanel.zoom);
        font = new Font(fontname, fontstyle, new Integer(fs).intValue());
        FontRenderContext f =
            ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
        textbounds = font.getStringBounds(label, f);
        setOrigin(originx, originy);
        keylist = keystring;
        value = valstring;
        subtitle = sub;
        detail = det;
        highlightKey = uniquekey;
        comment = com;
        parseSpec(keylist, value);
    }

    /**
     * Only visible is set. main, shape, the rectangles and the vectors stay null, so most methods
     * need one of the full constructors, or those fields assigned, first.
     */
    public PieSlice() throws Exception {
        visible = true;
    }

    public String getComment() throws Exception {
        return comment;
    }

    public void setComment(String c) throws Exception {
        comment = c;
    }

    public String getKeyList() throws Exception {
        return keylist;
    }

    public String getValueList() throws Exception {
        return value;
    }

    /**
     * Passing an Integer object selects Vector.remove(Object), so this removes the member with
     * value i rather than the entry at position i.
     */
    public void removeMember(int i) throws Exception {
        memberIndices.remove(new Integer(i));
    }

    /**
     * Resets enabled to false, replaces lookup with an empty table and rebuilds tokens from ks.
     * For example, "a;b;a" gives [a, b].
     */
    public void parseSpec(String ks, String vl) throws Exception {
        enabled = false;
        lookup = new Hashtable();
        tokens = new Vector();
        String bktname = "";
        StringTokenizer valTokenizer;
        // StringTokenizer drops empty pieces, so "a;;b;" yields only a and b.
        StringTokenizer st = new StringTokenizer(ks, ";");
        String token;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (!tokens.contains(token))
                tokens.add(token);
        }
        Vector values = new Vector();
        String currentValue = "";
        valTokenizer = new StringTokenizer(vl, ";");
        while (valTokenizer.hasMoreTokens()) {
            values.add(valTokenizer.nextToken());
        }
    }

    public void setKeyList(String keylist) throws Exception {
        this.keylist = keylist;
    }

    public void setValueList(String value) throws Exception {
        this.value = value;
    }

    public void setSubtitle(String sub) throws Exception {
        subtitle = sub;
    }

    public void setDetail(String det) throws Exception {
        detail = det;
    }

    public void setHighlightKey(String key) throws Exception {
        highlightKey = key;
    }

    public void setEnabled(boolean enable) throws Exception {
        enabled = enable;
    }

    public boolean isEnabled() throws Exception {
        return enabled;
    }

    /**
     * Recomputes selectedNames from the colour manager's selected terms. A term counts only if
     * every one of its keys is among this slice's tokens, and the keys of all such terms are
     * merged without duplicates.
     */
    public void updateSelectedNames() throws Exception {
        Vector allTokens = new Vector();
        if (main.graphPanel.dataLoaded) {
            for (int i = 0; i < main.colourManager.annotationFilter.selectedTerms.size(); i++) // each data bucket
                {
                Vector keys = new Vector();
                String currentKey = "";
                // "&&" is treated as a set of delimiter characters, so each '&' splits the term
                // and empty pieces are dropped. For example, "x && y" becomes "x " and " y", which
                // are trimmed to x and y.
                StringTokenizer st =
                    new StringTokenizer((String) main.colourManager.annotationFilter.selectedTerms.get(i), "&&");
                while (st.hasMoreElements()) {
                    currentKey = st.nextToken();
                    keys.add(currentKey.trim());
                }
                int match = 0;
                for (int k = 0; k < keys.size(); k++) {
                    if (tokens.contains(keys.get(k)))
                        match += 1;
                }
                // A term matches only when every key is found. A term with no keys matches with 0
                // == 0 but contributes nothing.
                if (match == keys.size()) {
                    for (int m = 0; m < keys.size(); m++) {
                        if (!allTokens.contains(keys.get(m)))
                            allTokens.add(keys.get(m));
                    }
                }
            }
            int count = 0;
            selectedNames = new Vector();
            // With category "All", every matched key becomes a selected name. Any other category
            // must parse as an integer and acts as a limit.
            if (main.category.equals("All")) {
                selectedNames = allTokens;
            } else {
                // Walks dataRows in order, maps each row through nameToGo, and keeps a name only
                // if it is a matched key, stopping once the limit count is reached. With category
                // "2", at most two names are kept.
                for (int j = 0;
                    j < main.dataRows.size()
                        && count < new Integer(main.category).intValue();
                    j++) {
                    if (allTokens
                        .contains(
                            ((String)
                                main
                                    .colourManager
                                    .annotationFilter
                                    .nameToGo
                                    .get(main.dataRows.get(j))))) {
                        selectedNames.add(
                            (String) main.colourManager.annotationFilter.nameToGo.get(main.dataRows.get(j)));
                        count++;
                    }
                }
            }
        } else {
            // Without loaded data this is appended to whatever selectedNames already holds,
            // because the vector is not cleared on this path.
            selectedNames.add("User Defined");
        }
    }

    /**
     * Chooses one of three drawing styles from the panel's modes: legend mode fills the circle,
     * pie chart mode fills it or splits it into coloured segments, and otherwise the label is
     * drawn if labels are shown. Nothing is drawn while the slice is not visible.
     */
    public void paint(Graphics g) throws Exception {
        if (visible) {
            Graphics2D g2 = (Graphics2D) g;
            if (main.graphPanel.legendMode) //legend mode
                {
                if (!hovered) //pretty much same as following
                    {
                    g2.setPaint(color);
                } else {
                    // When the highlight colour and the edge highlight colour print the same, a
                    // hovered slice is painted orange; otherwise it uses the edge highlight
                    // colour.
                    if (main.highlightColor.toString().equals(main.edgeHighlightColour.toString()))
                        g2.setPaint(Color.orange);
                    else
                        g2.setPaint(main.edgeHighlightColour);
                }
                g2.fill(shape);
            } else if (main.graphPanel.pieChartMode) //piechart mode
                {
                // When segmentation is possible, a hovered slice still draws its segments if a
                // data bucket is selected. Only without a selected bucket does hovering switch it
                // to a plain highlight fill.
                if (main.graphPanel.canSegment()) //can be segmented
                    {
                    if (hovered) {
                        if (main.graphPanel.bucketSelected) //data bucket selected
                            {
                            // With no selected names, a full 360-degree pie in the "UNKNOWN"
                            // colour is drawn. Arc type 2 is Arc2D.PIE, and the shape's width is
                            // used for both dimensions, so the arc is a circle.
                            if (selectedNames.size() == 0) {
                                g2.setPaint(
                                    main.colourManager.annotationFilter.colorFor("UNKNOWN"));
                                g2.fill(
                                    new Arc2D.Double(
                                        (double) shape.getX(),
                                        (double) shape.getY(),
                                        (double) shape.getWidth(),
                                        (double) shape.getWidth(),
                                        0.0D,
                                        360.0D,
                                        2));
                            } else {
                                // Each name gets an equal angle; for example, three names give 120
                                // degrees each.
                                double theta =
                                    360.0
                                        / selectedNames.size();
                                Arc2D.Double arc = null;
                                for (int i = 0; i < selectedNames.size(); i++) {
                                    g2.setPaint(
                                        main
                                            .colourManager
                                            .annotationFilter
                                            .colorFor(
                                                (String)
                                                    selectedNames.get(
                                                        i)));
                                    // For three names, the first arc runs from -5 to 120 degrees,
                                    // and the others cover 120 to 240 and 240 to 360. The last arc
                                    // is filled afterwards over the shared -5 to 0 range.
                                    if (i == 0 && selectedNames.size() > 1) {
                                        arc =
                                            new Arc2D.Double(
                                                (double) shape.getX(),
                                                (double) shape.getY(),
                                                (double) shape.getWidth(),
                                                (double) shape.getWidth(),
                                                -5.0D,
                                                theta + 5.0D,
                                                2);
                                    } else {
                                        arc =
                                            new Arc2D.Double(
                                                (double) shape.getX(),
                                                (double) shape.getY(),
                                                (double) shape.getWidth(),
                                                (double) shape.getWidth(),
                                                theta * i,
                                                theta,
                                                2);
                                    }
                                    g2.fill(arc);
                                }
                            }
                        } else { //data bucket not selected
                            if (main.highlightColor
                                .toString()
                                .equals(main.edgeHighlightColour.toString()))
                                g2.setPaint(Color.orange);
                            else
                                g2.setPaint(main.edgeHighlightColour);
                            g2.fill(shape);
                        }
                    } else { // not hovered
                        // Same segment drawing as the hovered, bucket-selected case above.
                        if (selectedNames.size() == 0) {
                            g2.setPaint(main.colourManager.annotationFilter.colorFor("UNKNOWN"));
                            g2.fill(
                                new Arc2D.Double(
                                    (double) shape.getX(),
                                    (double) shape.getY(),
                                    (double) shape.getWidth(),
                                    (double) shape.getWidth(),
                                    0.0D,
                                    360.0D,
                                    2));
                        } else {
                            double theta = 360.0 / selectedNames.size();
                            Arc2D.Double arc = null;
                            for (int i = 0; i < selectedNames.size(); i++) {
                                g2.setPaint(
                                    main
                                        .colourManager
                                        .annotationFilter
                                        .colorFor(
                                            (String) selectedNames.get(i)));
                                if (i == 0 && selectedNames.size() > 1) {
                                    arc =
                                        new Arc2D.Double(
                                            (double) shape.getX(),
                                            (double) shape.getY(),
                                            (double) shape.getWidth(),
                                            (double) shape.getWidth(),
                                            -5.0D,
                                            theta + 5.0D,
                                            2);
                                } else {
                                    arc =
                                        new Arc2D.Double(
                                            (double) shape.getX(),
                                            (double) shape.getY(),
                                            (double) shape.getWidth(),
                                            (double) shape.getWidth(),
                                            theta * i,
                                            theta,
                                            2);
                                }
                                g2.fill(arc);
                            }
                        }
                    }
                } else { //cannot be segmented
                    // Pie chart mode with no segmentation behaves like legend mode: base colour
                    // when idle, highlight colour when hovered.
                    if (!hovered) {
                        g2.setPaint(color);
                    } else {
                        if (main.highlightColor.toString().equals(main.edgeHighlightColour.toString()))
                            g2.setPaint(Color.orange);
                        else
                            g2.setPaint(main.edgeHighlightColour);
                    }
                    g2.fill(shape);
                }
            } else if (main.graphPanel.showLabels && labelvisible) {
                g2.setPaint(main.getBackgroundColor());
                g2.setFont(font);
                // The label box is filled with the background colour. It takes the highlight
                // colour only when the slice is hovered and no data bucket is selected.
                if (!main.graphPanel.bucketSelected)
                    {
                    if (!hovered) {
                        g2.fill(labelbounds);
                    } else {
                        if (main.highlightColor.toString().equals(main.edgeHighlightColour.toString()))
                            g2.setPaint(Color.orange);
                        else
                            g2.setPaint(main.edgeHighlightColour);
                        g2.fill(labelbounds);
                        g2.setStroke(thin);
                        g2.setPaint(main.getBackgroundColor());
                    }
                } else {
                    g2.fill(labelbounds);
                    g2.setStroke(thin);
                    g2.setPaint(main.getBackgroundColor());
                }
                // The text colour is set last, overriding the background paint chosen in the
                // branches above.
                g2.setPaint(labelcolor);
                // Each coordinate is truncated to an int. The text starts at the circle's
                // horizontal middle, with its baseline at the circle's top edge.
                g2.drawString(
                    label,
                    (int) originx + (int) (((double) width / (double) 2)),
                    (int) originy);
            }
        }
    }

    /**
     * Duplicates are detected by Integer equality, so each value is stored at most once.
     */
    public void addSelectedIndex(Integer i) throws Exception {
        if (!selectedIndices.contains(i))
            selectedIndices.add(i);
    }

    public void setVisible(boolean v) throws Exception {
        visible = v;
    }

    public boolean isVisible() throws Exception {
        return visible;
    }

    public boolean isInteractive() throws Exception {
        return interactive;
    }

    public void setInteractive(boolean i) throws Exception {
        interactive = i;
    }

    public Color getColor() throws Exception {
        return color;
    }

    /**
     * Divides out any zoom change not yet applied through setScale. For example, width 40 built at
     * scale 2 while zoom is 4 returns 20; once scale equals zoom, it returns width unchanged.
     */
    public double getUnscaledWidth() throws Exception {
        return (width / (main.graphPanel.zoom / scale));
    }

    public double getWidth() throws Exception {
        return width;
    }

    public Vector getTokens() throws Exception {
        return tokens;
    }

    public void setColor(Color col) throws Exception {
        color = col;
    }

    public int getIndex() throws Exception {
        return index;
    }

    public String getLabel() throws Exception {
        return label;
    }

    public double getOriginX() throws Exception {
        return originx;
    }

    public double getOriginY() throws Exception {
        return originy;
    }

    /**
     * Read from the circle, so it reflects the last layout rather than originx plus half the width
     * at call time.
     */
    public double getCenterX() throws Exception {
        return shape.getCenterX();
    }

    public double getCenterY() throws Exception {
        return shape.getCenterY();
    }

    public int getSliceIndex() throws Exception {
        return index;
    }

    /**
     * Repositions both rectangles from the given corner. For example, origin (100, 50), width 30
     * and text bounds 40 by 16 give a label box at (114, 40) of size 42 by 10.
     */
    public void setOrigin(double x, double y) throws Exception {
        originx = x;
        originy = y;
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Rebuilds the font at base size times d, independent of scale or zoom. The circle keeps its
     * size; the label box is resized through setOrigin.
     */
    public void applyFontScale(double d) throws Exception {
        int s = (int) (new Integer(fontsize).intValue() * d);
        font = new Font(fontname, fontstyle, s);
        FontRenderContext f =
            ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
        textbounds = font.getStringBounds(label, f);
        setOrigin(originx, originy);
    }

    /**
     * The corner stays fixed, so the circle grows right and down. For example, factor 2 turns
     * width 30 into 60 at the same origin.
     */
    public void grow(double factor) throws Exception {
        width = width * factor;
        height = height * factor;
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Rescales position, size and font from the old scale to s. For example, going from scale 1 to
     * 2 moves origin (50, 40) to (100, 80), width 20 to 40, and font "12" to 24 points.
     */
    public void setScale(double s) throws Exception {
        if (scale != s) {
            // The factor must be taken before scale is overwritten at the end of the method.
            double factor = s / scale;
            originx = originx * factor;
            originy = originy * factor;
            width = width * factor;
            height = height * factor;
            int fs = (int) (new Integer(fontsize).intValue() * s);
            font = new Font(fontname, fontstyle, fs);
            FontRenderContext f =
                ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
            textbounds = font.getStringBounds(label, f);
            setOrigin(originx, originy);
        }
        // Runs even when s equals scale, so calling setScale with the current zoom still refreshes
        // both rectangles from the present fields.
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
        scale = s;
    }

    /**
     * With labels off, only the circle counts, and only while nodes are drawn. With labels on and
     * nodes off, only a visible label's box counts. With both on, the circle or a visible label's
     * box counts.
     */
    public boolean hitTest(int mx, int my) throws Exception {
        if (!main.drawLabels)
            {
            if (main.drawNodes && shape.contains(mx, my))
                return true;
        } else {
            if (!main.drawNodes) {
                if (labelvisible && main.drawLabels && labelbounds.contains(mx, my))
                    return true;
            } else {
                if (shape.contains(mx, my))
                    return true;
                else if (labelvisible && labelbounds.contains(mx, my))
                    return true;
            }
        }
        return false;
    }

    public void hover() throws Exception {
        hovered = true;
    }

    public void unhover() throws Exception {
        hovered = false;
    }

    public boolean isHovered() throws Exception {
        return hovered;
    }

    /**
     * The requested size is converted to the current zoom relative to scale. The corner is then
     * nudged if the circle would reach the canvas's right or bottom edge.
     */
    public void setWidth(double w) throws Exception {
        width = w * (main.graphPanel.zoom / scale);
        height = w * (main.graphPanel.zoom / scale);
        // keep the shape inside the canvas
        if (originx + width >= main.graphPanel.graphWidth) {
            // This is a single 30-unit step, not a clamp to the edge. For example, originx 690
            // with width 30 and graphWidth 700 becomes 660.
            originx = originx - 30;
        }
        // width is used for the vertical test too; width and height are always equal here.
        if (originy + width >= main.graphPanel.graphHeight) {
            originy = originy - 30;
        }
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    public String getGroup() throws Exception {
        return group;
    }

    public String getName() throws Exception {
        return name;
    }

    public String getSummary() throws Exception {
        return summary;
    }

    public void setSummary(String s) throws Exception {
        summary = s;
    }

    public void addMember(int i) throws Exception {
        if (!memberIndices.contains(new Integer(i))) {
            memberIndices.add(new Integer(i));
        }
    }

    public Vector getMemberIndices() throws Exception {
        return memberIndices;
    }

    /**
     * The font is rebuilt at the plain base size, with no zoom factor applied, and only the label
     * box is refreshed; the circle is untouched.
     */
    public void setFontSize(String fontsize) throws Exception {
        this.fontsize = fontsize;
        font =
            new Font(
                fontname,
                fontstyle,
                new Integer(this.fontsize).intValue());
        FontRenderContext f =
            ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
        textbounds = font.getStringBounds(label, f);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Counts member links that are active. Member indices are used as keys into main.colourManager.edges.
     */
    public int countSelectedMembers() throws Exception {
        int counter = 0;
        for (int i = 0; i < memberIndices.size(); i++) {
            // Each member index must be a key of edges that maps to a Link, because the result of
            // get is cast directly.
            if (((Link) main.colourManager.edges.get(memberIndices.get(i))).isActive())
                counter++;
        }
        return counter;
    }

    public int getMemberCount() throws Exception {
        return memberIndices.size();
    }

    /**
     * type 1 hides each member link; any other value disables it instead.
     */
    public void deselectMembers(int type) throws Exception {
        for (int i = 0; i < memberIndices.size(); i++) {
            Link l =
                (Link)
                    main.colourManager.edges.get(
                        memberIndices.get(i));
            if (type == 1) {
                l.setVisible(false);
            } else {
                l.setEnabled(false);
            }
        }
    }

    /**
     * Mirror of deselectMembers: type 1 shows each member link, and any other value enables it.
     */
    public void selectMembers(int type) throws Exception {
        for (int i = 0; i < memberIndices.size(); i++) {
            Link l =
                (Link)
                    main.colourManager.edges.get(
                        memberIndices.get(i));
            if (type == 1) {
                l.setVisible(true);
            } else {
                l.setEnabled(true);
            }
        }
    }

    /**
     * sum is overwritten, not added to, so the result is the active-name count of the last active
     * member in index order, or 0 when none is active.
     */
    public int getSelectedBucketSize() throws Exception {
        int sum = 0;
        for (int i = 0; i < memberIndices.size(); i++) {
            if (((Link) main.colourManager.edges.get(memberIndices.get(i))).isActive())
                sum =
                    ((Link) main.colourManager.edges.get(memberIndices.get(i)))
                        .activeNames
                        .size();
        }
        return sum;
    }

    /**
     * As in setFontSize, the font is built at the unscaled base size and only the label box is
     * recomputed.
     */
    public void setFontStyle(int type) throws Exception {
        fontstyle = type;
        font = new Font(fontname, fontstyle, new Integer(fontsize).intValue());
        FontRenderContext f =
            ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
        textbounds = font.getStringBounds(label, f);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Same rebuild as setFontStyle, with the font family changed instead of the style.
     */
    public void setFontName(String name) throws Exception {
        fontname = name;
        font = new Font(fontname, fontstyle, new Integer(fontsize).intValue());
        FontRenderContext f =
            ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
        textbounds = font.getStringBounds(label, f);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Parses the stored string on every call, so a non-numeric size throws here as well.
     */
    public int getFontSize() throws Exception {
        return new Integer(fontsize).intValue();
    }

    public int getFontStyle() throws Exception {
        return fontstyle;
    }

    public String getFontName() throws Exception {
        return fontname;
    }

    public Color getLabelColor() throws Exception {
        return labelcolor;
    }

    public void setLabelColor(Color col) throws Exception {
        labelcolor = col;
    }

    public String getSubtitle() throws Exception {
        return subtitle;
    }

    public String getDetail() throws Exception {
        return detail;
    }

    public String getHighlightKey() throws Exception {
        return highlightKey;
    }

    public String getValueString() throws Exception {
        return value;
    }

    public String getKeyString() throws Exception {
        return keylist;
    }

    public Vector getSelectedNames() throws Exception {
        return selectedNames;
    }

    public String getLabelText() throws Exception {
        return label;
    }

    public void setLabelVisible(boolean l) {
        labelvisible = l;
    }

    public boolean isLabelVisible() {
        return labelvisible;
    }

    /**
     * Does nothing if the text is unchanged. Otherwise it remeasures with the current font,
     * resizes the label box and repaints the whole panel at once.
     */
    public void setLabel(String l) throws Exception {
        if (!label.equals(l)) {
            label = l;
            FontRenderContext f =
                ((Graphics2D) main.graphPanel.getGraphics()).getFontRenderContext();
            textbounds = font.getStringBounds(label, f);
            labelbounds.setRect(
                (double) (originx + (width / 2)) - 1.0,
                (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
                textbounds.getWidth() + 2,
                textbounds.getHeight() / 2 + 2);
            // redraw runs before update, which is handed a fresh Graphics from the panel.
            main.graphPanel.redraw();
            main.graphPanel.update(main.graphPanel.getGraphics());
        }
    }

    /**
     * Moves the slice 80 units down and right; shiftBack applies the exact opposite offset.
     */
    public void shiftForward() throws Exception {
        originx = originx + 80;
        originy = originy + 80;
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Inverse of shiftForward. Calling the two in either order restores the original corner.
     */
    public void shiftBack() throws Exception {
        originx = originx - 80;
        originy = originy - 80;
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Moves by an arbitrary offset and relays out both rectangles; moveBack with the same
     * arguments undoes it.
     */
    public void moveBy(double x, double y) {
        originx = originx + x;
        originy = originy + y;
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    /**
     * Subtracts the offset, so moveBy(10, 5) followed by moveBack(10, 5) returns to the starting
     * corner.
     */
    public void moveBack(double x, double y) {
        originx = originx - x;
        originy = originy - y;
        shape.setRoundRect(originx, originy, width, height, width, height);
        labelbounds.setRect(
            (double) (originx + (width / 2)) - 1.0,
            (double) originy - ((textbounds.getHeight()) / (double) 2) - 2.0,
            textbounds.getWidth() + 2,
            textbounds.getHeight() / 2 + 2);
    }

    public String getFallbackText() {
        // an unset fallback text is stored as "NONE"
        if (fallbackText == null || fallbackText.isEmpty()) {
            // Reading the text writes the field as well, so a null or empty fallback text passed
            // to setFallbackText is reported as "NONE" from the first read on.
            fallbackText = "NONE";
        }
        return fallbackText;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setFallbackText(String f) {
        fallbackText = f;
    }
}
