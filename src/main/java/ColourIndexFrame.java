/*
 * Builds a scrollable window listing one row per distinct experimental system name, where each row
 * has a change button, a colour swatch and a name label placed at absolute pixel positions worked
 * out from font metrics. The constructor only sets the icon, an empty colours table and a close
 * listener. buildPanel fills the content and must be called before the window shows anything. It
 * can be called again, since it clears the content pane first and reads the current names and
 * colours afresh each time.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ColourIndexFrame extends JFrame {
    public Hashtable colours;
    public Main main;
    public JFrame frame;
    public JPanel panel;
    
    public ColourIndexFrame(Frame f, Main main) throws Exception {
        super();
        
        this.main = main;
        
        frame = new JFrame("Edge Colours Index");
        // Any exception while loading or setting the icon is swallowed, so construction goes on
        // without an icon. The path is a local "System/" file when local files are allowed,
        // otherwise a URL.
        try {
            if(main.allowLocalFiles)
                (this).setIconImage(Toolkit.getDefaultToolkit().getImage("System/" + main.resourceNames.lookupResourceFile("smallOsprey3.jpg")));
            else
                (this).setIconImage(Toolkit.getDefaultToolkit().getImage(new URL("http://host.example:80/app/Graph/System/" + main.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));
        }
        catch (Exception e) {
        }
        colours = new Hashtable();
        
        addWindowListener(
        
            new WindowAdapter()
            {
                // buildPanel sets DO_NOTHING_ON_CLOSE, so after it has run this listener is what
                // closes the window: it hides it and releases its native resources.
                public void windowClosing(WindowEvent we)
                {
                    setVisible(false);
                    dispose();
                }
            }
            
        );
    }
    
    /**
     * Each call replaces the whole scroll pane with a fresh panel whose rows reflect the names and
     * colours held at that moment. ColourRow relies on this to show a new colour after a change.
     */
    public void buildPanel() throws Exception {
        
        setTitle("Experimental Systems Colours Index");
        
        Container contentPane = getContentPane();
        
        // All the row building happens in the anonymous panel's instance initializer, so it runs
        // once, when the panel is constructed inside this call.
        panel = new JPanel() {
            {
                Vector allNames = main.colourManager.experimentIndex.filteredNames;
                Vector uniqueNames = new Vector();
                Vector rows = new Vector();
                String name;
                
                // Splits each filtered name into its parts and keeps each part once, in order of
                // first appearance. StringTokenizer treats every '&' as a delimiter and skips
                // empty tokens, so "A && B" yields "A" and "B", and a lone '&' also splits.
                for(int i1=0; i1<allNames.size(); i1++) {
                    name = (String) allNames.get(i1);
                    StringTokenizer names = new StringTokenizer(name, "&&");
                    while (names.hasMoreElements()) {
                        String nextName = ((String)names.nextElement()).trim();
                        if (!uniqueNames.contains(nextName))
                            uniqueNames.add(nextName);
                    }
                }
                
                (this).setLayout(null);
                (this).setBackground(Color.white);
                
                // Each row reads its colour from the registry when it is built, so later registry
                // changes only show after a rebuild.
                for(int i1=0; i1<uniqueNames.size(); i1++) {
                    rows.add(new ColourRow(ColourIndexFrame.this, (uniqueNames.get(i1)).toString()));
                }
                
                for (int i1=0; i1<rows.size(); i1++) {
                    ColourRow row = (ColourRow)rows.get(i1);
                    (this).add(row.nameLabel);
                    (this).add(row.swatch);
                    (this).add(row.changeButton);
                }
                
                // Layout uses w and h, the pixel width and height of the text "Change Colour". Row
                // i has its top at 30*i + h; for example, with h = 13 row 0 sits at 13 and row 1
                // at 43. The button is at x = 5 with width w + 10, the swatch at x = 25 + w, and
                // the label at x = 30 + (w + 5) + (h + 5).
                for (int i1=0; i1<rows.size(); i1++) {
                    ColourRow row = (ColourRow)rows.get(i1);
                    Font font = row.changeButton.getFont();
                    FontMetrics metrics = row.changeButton.getFontMetrics(font);
                    Rectangle2D rect = metrics.getStringBounds("Change Colour",row.changeButton.getGraphics());
                    
                    // The swatch paints a square of side h + 4, which is smaller than the w + 5
                    // wide bounds it gets on the next lines.
                    row.swatch.setSwatchSize((int)rect.getHeight()+4);
                    row.changeButton.setBounds(5,i1*25+(int)rect.getHeight()+i1*5,(int)rect.getWidth()+10,(int)rect.getHeight()+5);
                    row.swatch.setBounds(20+((int)rect.getWidth()+5),i1*25+(int)rect.getHeight()+i1*5,(int)rect.getWidth()+5,(int)rect.getHeight()+5);

                    // the label is placed after the button and swatch, sized to its own text
                    font = row.nameLabel.getFont();
                    metrics = row.nameLabel.getFontMetrics(font);
                    Rectangle2D labelRect = metrics.getStringBounds(row.systemName,row.nameLabel.getGraphics());
                    row.nameLabel.setBounds(30+((int)rect.getWidth()+5)+((int)rect.getHeight()+5),i1*25+(int)rect.getHeight()+i1*5,(int)labelRect.getWidth()+5,(int)labelRect.getHeight()+5);
                }
                
                // The preferred size drives the scroll pane's scrollbars: width is the widest
                // label plus 400, height is rows × 2 × tallest label plus 200. For example, 3 rows
                // with a widest label of 80 and a tallest of 14 give 480 × 284.
                if (rows.size() > 0) {
                    double widthMax = 0;
                    double heightMax = 0;
                    for (int i1=0; i1<rows.size(); i1++) {
                        ColourRow row = (ColourRow)rows.get(i1);
                        Font font = row.nameLabel.getFont();
                        FontMetrics metrics = row.nameLabel.getFontMetrics(font);
                        Rectangle2D rect = metrics.getStringBounds(row.systemName,row.nameLabel.getGraphics());
                        if (rect.getWidth() > widthMax)
                            widthMax = rect.getWidth();
                        if (rect.getHeight() > heightMax)
                            heightMax = rect.getHeight();
                    }
                    
                    int numRows = rows.size();
                    Dimension d = new Dimension((int)widthMax+300+100,(int)(numRows*((2*heightMax)))+200);
                    (this).setPreferredSize(d);
                    (this).setAutoscrolls(true);
                }
                else {
                    (this).setPreferredSize(new Dimension(1,1));
                    (this).setAutoscrolls(true);
                }
            }

            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D)g;
            }
        };
        
        JScrollPane sp = new JScrollPane(panel);
        // An empty ActionMap with no parent replaces the one the scroll pane's look and feel
        // filled, so its default keyboard scrolling actions are no longer found.
        sp.setActionMap(new ActionMap());
        sp.setVisible(true);
        // Clearing first makes repeated buildPanel calls replace the old scroll pane instead of
        // stacking a second one beside it.
        contentPane.removeAll();
        contentPane.add(sp);
        
        (this).setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
    }
}
