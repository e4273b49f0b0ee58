import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;

/**
 * A button drawn as a red dot, a label and a small drop-down arrow.
 */

public class ArrowButton extends JButton { 
 /**public: calls JButton(); for construction
 pre: main != null
 post: none
 @param main    the Main to which this button belongs
 @param label    the text drawn on the button
 @exception Exception    if the construction fails */
	 public ArrowButton(Main main, String label) throws Exception {
        
		setLayout(null); this.main = main;
	 	this.label = label;
	 	setContentAreaFilled(false);
	 }//ArrowButton
 /**public: paints the button
 pre: graphics != null
 post: none
 @param graphics    the graphics operator for doing the painting */
	 public void paintComponent(Graphics graphics) {
        try {
            Graphics2D g = (Graphics2D)graphics;

            if (isEnabled()) {
                // Enabled state draws a red dot and black text; the disabled branch below draws
                // the same shapes in gray.
                g.setColor(Color.red);
                g.fill(new RoundRectangle2D.Double(3.0, 5.0, 10.0, 10.0, 10.0, 10.0));
                g.setColor(Color.black);
                g.setFont(new Font("SansSerif", Font.PLAIN, 11));
                // Text sits 18 px from the left, just right of the 10 px dot that starts at x = 3.
                g.drawString(label, 18, 14);
                Polygon poly = new Polygon();
                // The arrow is a 6 px wide, 3 px tall downward triangle at x 85 to 91, so labels
                // much longer than about 65 px at this font run into it.
                poly.addPoint(85, 8); poly.addPoint(91, 8);
                poly.addPoint(88, 11); g.fill(poly);
            }//if
            else {
                g.setColor(new Color(169, 169, 169));
                g.fill(new RoundRectangle2D.Double(3.0, 5.0, 10.0, 10.0, 10.0, 10.0));
                g.setColor(new Color(169, 169, 169));
                g.setFont(new Font("SansSerif", Font.PLAIN, 11));
                g.drawString(label, 18, 14);
                Polygon poly = new Polygon();
                poly.addPoint(85, 8); poly.addPoint(91, 8);
                poly.addPoint(88, 11); g.fill(poly);
            }//else
        } catch (Exception e) {
            try {
                // Paint errors are reported instead of thrown so that painting carries on.
                new ErrorReporter(e, main);
            } catch (Exception e1) {}
        }
	 }//paintComponent
 /**public: sets the button label and repaints the button
 pre: label != null
 post: arrow button text set to new label
 @see #paintComponent(Graphics)
 @param label    the arrow button label text */
	 public void updateLabel(String label) throws Exception{
        // Only the label field changes; repaint() redraws it in paintComponent.
        this.label = label; repaint();
    }//updateLabel
	 public Main main;	// the Main to which this button belongs
	 public String label;	// the button label

}
