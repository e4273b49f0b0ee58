import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

/**
The colour index panel icon button that displays the
colour of a particular source.
 */
public class ColourSwatch extends JButton
{

  public ColourSwatch(ColourIndexFrame2 frame, Color colour) throws Exception {
    this.frame = frame;
    this.fillColour = colour;
    setContentAreaFilled(false);
    }
    /**
     * Because the content area is unfilled, this square is the only fill. Width and height start
     * at 0, so nothing shows until setSwatchSize is called.
     */
    public void paintComponent(Graphics g) { 
      g.setColor(fillColour);      
      g.fillRect(0,0,width, height);
      super.paintComponent(g);
    }

  /**
   * Left empty, so no border is drawn.
   */
  public void paintBorder(Graphics g) {

  }

  public void setSwatchSize(int size) throws Exception {
    this.width = size;
    this.height = size;
    // The preferred size is one pixel larger than the painted square on each axis.
    setPreferredSize(new Dimension(this.width+1, this.height+1));
  }

  public Color fillColour;
  public int width, height;
  private final ColourIndexFrame2 frame;

 
}
