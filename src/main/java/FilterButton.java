import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

/**
 * Narrow button painted by hand as a bold "F" above a small raised bar. The content area is not
 * filled, so only these shapes are drawn over the button's border.
 */
public class FilterButton extends JButton{
    
    public Main main;
    
    public FilterButton(Main mainArg) throws Exception{
        super();
        setLayout(null);
        this.main = mainArg;
        // Width is capped at 15 and height is unlimited, so layouts that honour maximum size keep
        // it narrow but let it stretch vertically.
        setMaximumSize(new Dimension(15, Integer.MAX_VALUE));
        setContentAreaFilled(false);
    }//end of constructor

    public void paintComponent(Graphics g){
        
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        
        // Enabled draws in main.defaultFontColour. Disabled draws in grey (169,169,169).
        if(this.isEnabled()){
            g2.setFont(new Font("SansSerif", Font.BOLD, 14));
            g2.setColor(this.main.defaultFontColour);
            g2.drawString("F",5,14);
            g2.setColor(this.main.defaultFontColour);
            g2.fill3DRect(2, 16, 15, 5, true);
        }//end of if block
        else{
            g2.setFont(new Font("SansSerif", Font.BOLD, 14));
            g2.setColor(new Color(169,169,169));
            g2.drawString("F",5,14);
            g2.setColor(new Color(169,169,169));
            g2.fill3DRect(2, 16, 15, 5, true);
        }//end of else block
    }//end of paintComponent method for FilterButton
    
    public void refresh() throws Exception{
        this.repaint();        
    }//end of refresh method for filter button
    
}//end of class FilterButton
