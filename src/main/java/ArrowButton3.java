/*
 * A Swing button with no filled content area that paints two horizontal bars coloured from the
 * owner's edgeColour, so owner must be set before it is painted. refresh only requests a repaint,
 * which shows a changed owner colour.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JButton;

public class ArrowButton3 extends JButton {

    public ArrowButton3(Main owner) throws Exception {
	super();
	this.owner = owner;
	// Width is capped at 15 pixels while height may stretch to fill the layout.
	setMaximumSize(new Dimension(15, Integer.MAX_VALUE));
	setContentAreaFilled(false);
    }

    // draws two bars in the edge colour, grey when disabled
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D)g;
	if (isEnabled()) {
	    g2.setColor(owner.edgeColour);
	    g2.fill(new Rectangle(2, 8, 15, 3));
	    g2.setColor(owner.edgeColour);
	    g2.fill3DRect(2, 16, 15, 5, true);
	}else {
	    g2.setColor(new Color(169,169,169));
	    g2.fill(new Rectangle(2, 8, 15, 3));
	    g2.setColor(new Color(169,169,169));
	    g2.fill3DRect(2, 16, 15, 5, true);
	}
    }
          public void refresh() throws Exception{
          repaint();
    }
    public Main owner = null;
}
