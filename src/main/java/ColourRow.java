/*
 * One row of the colour index window: a name label, a swatch with the name's colour at build time,
 * and a "Change Colour" button. Clicking the button opens a colour chooser. A chosen colour is
 * stored under the row's name, then the index window is rebuilt and the graph panel repainted.
 * Cancelling changes nothing. Exceptions are passed to ErrorReporter, and any failure there is
 * swallowed.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class ColourRow {
    public JLabel nameLabel;
    public JButton changeButton;
    public ColourSwatch swatch;
    public Color colour;
    public String systemName;
    
    private final ColourIndexFrame owner;
    
    public ColourRow(ColourIndexFrame frame, String systemName) throws Exception {
        owner = frame;
        this.systemName = systemName;
        
        nameLabel = new JLabel(this.systemName);
        nameLabel.setFont(new Font("SansSerif",Font.PLAIN,11));
        // Read once here; the field is not updated after a change, because the rebuild that
        // follows replaces this row with a new one.
        colour = (owner.main.colourManager.experimentIndex.getColour(this.systemName));
        
        swatch = new ColourSwatch(frame,colour);
        swatch.setBorderPainted(false);
        swatch.setFocusPainted(false);
        
        BevelBorder bdr2 = new BevelBorder(BevelBorder.RAISED,Color.white,Color.black);
        
        changeButton = new JButton("Change Colour");
        changeButton.setFont(new Font("SansSerif",Font.PLAIN,11));
        changeButton.setToolTipText("Change Experimental System Colour");
        changeButton.setBorder(bdr2);
        changeButton.setFocusPainted(false);
        // A MouseListener with only mouseClicked fires when the mouse is pressed and released over
        // the button, not on keyboard activation.
        changeButton.addMouseListener(
            new MouseListener() {
                public void mouseClicked(MouseEvent me) {
                    try {
                        // showDialog returns null when the chooser is cancelled or closed, which
                        // skips every update below.
                        Color c1 = JColorChooser.showDialog(getOwner(ColourRow.this).main.parentFrame,"Choose New Colour",colour);
                        if (c1 != null) {
                            getOwner(
                                ColourRow.this
                            ).main.colourManager.experimentIndex.setColour(c1,ColourRow.this.systemName);
                            // Rebuilding the window held in main.colourIndexDialog discards every
                            // row, this one included, and builds new rows with the current
                            // colours.
                            getOwner(ColourRow.this).main.colourIndexDialog.buildPanel();
                            // Invalidate and then validate lay out the new scroll pane that
                            // buildPanel put in the content pane.
                            getOwner(ColourRow.this).main.colourIndexDialog.invalidate();
                            getOwner(ColourRow.this).main.colourIndexDialog.validate();
                            // update is called with the panel's current Graphics, so the graph
                            // repaints at once instead of waiting for a queued repaint.
                            getOwner(ColourRow.this).main.graphPanel.update(getOwner(ColourRow.this).main.graphPanel.getGraphics());
                        }
                    }
                    catch (Exception e) {
                        try {
                            new ErrorReporter(e,getOwner(ColourRow.this).main);
                        }
                        catch (Exception e1) {
                            }
                    }
                }
                
                public void mousePressed(MouseEvent e) {
                }
                
                public void mouseReleased(MouseEvent e) {
                }
                
                public void mouseEntered(MouseEvent e) {
                }
                
                public void mouseExited(MouseEvent e) {
                }
            }
            
        );
    }
    
    /**
     * Static accessor the anonymous listener uses to reach the owning index frame.
     */
    public static ColourIndexFrame getOwner(ColourRow row) {
        return row.owner;
    }
}
