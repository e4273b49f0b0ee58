import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Button drawn as a plain square of its colour with no border. Content fill is off so the button
 * background does not cover the square. The swatches of every colour index frame use it.
 */
public class ColourSwatch extends JButton {
    public int width;
    public int height;
    public Color colour;
    
    private final JFrame owner;
    
    public ColourSwatch(JFrame frame, Color colour) throws Exception {
        owner = frame;
        this.colour = colour;
        (this).setContentAreaFilled(false);
    }
    
    /**
     * width and height stay 0 until setSwatchSize runs, so nothing is filled before that. The fill
     * goes first so the button paints over it.
     */
    public void paintComponent(Graphics g1) {
        g1.setColor(this.colour);
        g1.fillRect(0,0,this.width,this.height);
        super.paintComponent(g1);
    }
    
    public void paintBorder(Graphics g1) {
    }
    
    /**
     * The preferred size is one pixel larger than the drawn square on each axis.
     */
    public void setSwatchSize(int size) throws Exception {
        width = size;
        height = size;
        (this).setPreferredSize(new Dimension(width+1,height+1));
    }
}
