/*
 * One row of the source colour index: a name label, a swatch in the source's colour read from
 * ownerIndex, and a Change Colour button. Clicking the button opens a colour chooser. A chosen
 * colour is stored in ownerIndex, then the renderer rebuilds its content and the graph panel
 * repaints. The frame and source name are fixed at construction, and the components are public so
 * the frame can lay them out.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class SourceColourRow
{
  
  
  public SourceColourRow(ColourIndexFrame2 frame, String sourceName) throws Exception {
    this.frame = frame;
    this.sourceName = sourceName;
    nameLabel = new JLabel(this.sourceName);
    nameLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
    // Read once here; the swatch and the chooser's starting colour keep this value even after a
    // new colour is stored.
    colour = frame.owner.colourManager.ownerIndex.getColor(this.sourceName);
    swatch= new ColourSwatch(frame, colour);
    swatch.setBorderPainted(false);
    swatch.setFocusPainted(false);  
    
    BevelBorder border = new BevelBorder(BevelBorder.RAISED, Color.white, Color.black);

    colourButton = new JButton("Change Colour");
    colourButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    colourButton.setBorder(border);
    colourButton.setFocusPainted(false);
    colourButton.setToolTipText("Change Source Colour");

    colourButton.addMouseListener(new MouseListener()
    {
      public void mouseClicked(MouseEvent evt) {
      try{
	  // ask for a new colour, starting from the source's current one
	  Color chosenColour = JColorChooser.showDialog(frame.owner.parentFrame, "Choose New Colour" , colour);
	  // Null means the chooser was closed without a choice, and nothing changes.
	  if (chosenColour != null) {
	    // store the new colour for the source and redraw
	    frame.owner.colourManager.ownerIndex.setColor(sourceName, chosenColour);
	    // After the rebuild, the index is re-laid out and the graph panel is painted at once
	    // through its current Graphics.
	    frame.owner.renderer.buildContent();
	    frame.owner.renderer.invalidate();
	    frame.owner.renderer.validate();
	    // Painting through getGraphics draws the new colours at once instead of waiting for a
	    // queued repaint.
	    frame.owner.graphPanel.update(frame.owner.graphPanel.getGraphics());	  
	  }
	 }
	  catch(Exception err) {try{new ErrorReporter (err,frame.owner);} catch (Exception e) {}}
      }
      public void mouseEntered(MouseEvent evt) { }
      public void mouseExited(MouseEvent evt) { }
      public void mousePressed(MouseEvent evt) { }
      public void mouseReleased(MouseEvent evt) { }      
    });
  }

  public static ColourIndexFrame2 getFrame(SourceColourRow row) {
    return row.frame;
  }

    private final ColourIndexFrame2 frame;
    public JLabel nameLabel;
    public JButton colourButton;
    public ColourSwatch swatch;
    public Color colour;
    public String sourceName;
}
