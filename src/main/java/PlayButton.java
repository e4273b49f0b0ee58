import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JButton;

/**
 * Narrow button painted by hand as a right-pointing arrow above a small raised bar. It uses
 * main.arrowColour when enabled and grey (169,169,169) when disabled.
 */
public class PlayButton extends JButton{
    
    public Main main;
    
    public PlayButton(Main mainArg) throws Exception{
        super();
        this.main = mainArg;
        setMaximumSize(new Dimension(15, Integer.MAX_VALUE));
        setContentAreaFilled(false);
    }//end of constructor
    
    public void paintComponent(Graphics g){
        
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        
        Dimension size = new Dimension(21,25);
        int middle = size.width / 2;
        
        if(this.isEnabled()){
            g2.setColor(this.main.arrowColour);
            // The shaft covers x 2 to 12, y 8 to 11, and the triangle spans x 8 to 16, y 5 to 14.
            // They overlap into one arrow whose tip is at (16,9).
            g2.fill(new Rectangle(2,8,10,3));//rectangle       
            Polygon leftRigthArrow = new Polygon();//create an empty polygon object
            leftRigthArrow.addPoint(8, 5);
            leftRigthArrow.addPoint(16, 9);
            leftRigthArrow.addPoint(8, 14);
            g2.fill(leftRigthArrow);
            g2.setColor(this.main.arrowColour);
            // The bar sits at the same spot and size as FilterButton's bar (x 2, y 16, 15 by 5).
            g2.fill3DRect(2, 16, 15, 5, true);
        }//end of if block
        else{
            g2.setColor(new Color(169,169,169));
            g2.fill(new Rectangle(2,8,10,3));//rectangle       
            Polygon leftRigthArrow = new Polygon();//create an empty polygon object
            leftRigthArrow.addPoint(8, 5);
            leftRigthArrow.addPoint(16, 9);
            leftRigthArrow.addPoint(8, 14);
            g2.fill(leftRigthArrow);
            g2.setColor(new Color(169,169,169));
            g2.fill3DRect(2, 16, 15, 5, true);
        }//end of else block
    }//end of paintComponent method for PlayButton
    
    public void refresh() throws Exception{
        this.repaint();        
    }//end of refresh method for play button
    
}//end of class playButton
