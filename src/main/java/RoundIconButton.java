import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;

/**
 * Narrow button painted by hand as a round dot above a small raised bar, the node colour apply
 * button. It uses main.highlightColor (the node colour) when enabled and grey (169,169,169) when
 * disabled.
 */
public class RoundIconButton extends JButton{
    
    public Main main;
    
    public RoundIconButton(Main mainArg) throws Exception{
        super();
        this.main = mainArg;
        // Width is capped at 15 while height may stretch, which keeps the button narrow in its
        // layout.
        setMaximumSize(new Dimension(15, Integer.MAX_VALUE));
        // Only the border and the shapes painted below show, because the background is not filled.
        setContentAreaFilled(false);
    }//end of constructor
    
    public void paintComponent(Graphics g){
        
        // Called first so the shapes below are drawn over what the superclass paints.
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        
        if(this.isEnabled()){
            // The colour is read on every paint, so refresh shows a changed highlightColor at
            // once.
            g2.setColor(this.main.highlightColor);
            // The dot sits above the bar, at the spot the siblings draw their "F" or arrow.
            g2.fill(new Ellipse2D.Double(4, 4, 11, 11));
            g2.setColor(this.main.highlightColor);
            g2.fill3DRect(2, 16, 15, 5, true);
        }//end of if block
        else{
            g2.setColor(new Color(169,169,169));
            g2.fill(new Ellipse2D.Double(4, 4, 11, 11));
            g2.setColor(new Color(169,169,169));
            g2.fill3DRect(2, 16, 15, 5, true);
        }//end of else block
    }//end of paintComponent method for RoundIconButton
    
    public void refresh() throws Exception{
        this.repaint();        
    }//end of refresh method for round icon button
    
}//end of class RoundIconButton
