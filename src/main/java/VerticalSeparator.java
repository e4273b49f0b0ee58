import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * for vertical line separation in other panels
 */
public class VerticalSeparator extends JComponent
{

	public VerticalSeparator() throws Exception
	{
		// maximum size for the separator
	 	setMaximumSize( new Dimension(15, Integer.MAX_VALUE) );
		
	}


	public void paintComponent(Graphics g)
	{
	 	// overriding painting for the separator
		try{
	 
		super.paintComponent(g);
		Dimension size = getSize();

		// middle location
		int middle = size.width/2;

	 	g.setColor(Color.gray);
		// A gray line with a white line one pixel to its right draws an etched groove, ending 5
		// pixels above the bottom edge.
		g.drawLine(middle, 3, middle, size.height - 5);
	 	g.drawLine(middle, 2, middle+1, 2);

		g.setColor(Color.white);
		g.drawLine(middle + 1, 3, middle + 1, size.height -5 );
		g.drawLine(middle, size.height -4, middle+1, size.height -4);

		}
		catch(Exception exc){}
	}


// end of class	
}
