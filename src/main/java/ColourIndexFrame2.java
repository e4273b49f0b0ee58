/*
 * Shows a scrollable window listing each distinct annotation category with a colour button, a
 * swatch and its name. The constructor stores the owner and sets the icon, and buildContent must
 * then be called. It reads the owner's group names, splits them into categories, makes one
 * SourceColourRow per category and places their components at coordinates measured from font
 * metrics.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/* Index of colours used for annotations*/
public class ColourIndexFrame2 extends JFrame
{


  public ColourIndexFrame2(Frame ancestor, Main owner) throws Exception {
    this.owner = owner;
    colourIndexFrame = new JFrame("Sources Colour Index");
    // The icon is loaded from the local System folder when local files are allowed and from a URL
    // otherwise. No icon is set when owner.applet2 is true, and any failure goes to ErrorReporter
    // instead of being thrown.
    try{if (!this.owner.applet2) {setIconImage(this.owner.allowLocalFiles?Toolkit.getDefaultToolkit().getImage("System/"+this.owner.resourceNames.lookupResourceFile("smallOsprey3.jpg")):Toolkit.getDefaultToolkit().getImage(new java.net.URL("http://files.example:80/grid/Graph/System/"+ this.owner.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));}}catch (Exception err) {new ErrorReporter(err, this.owner);}
  }

  public void buildContent() throws Exception {
    setTitle("Sources Colour Index");
    Container content = getContentPane();

    JPanel rowPanel = new JPanel()
    {
      {
      Vector keys = owner.colourManager.ownerIndex.groupNames;
      Vector categories = new Vector();
      Vector rows = new Vector();

      for (int i = 0; i < keys.size(); i++) {
	String key = (String)keys.get(i);
	// StringTokenizer treats each character of the delimiter string as a separator, so the key "A
	// && B" gives "A" and "B" after trimming. A category repeated across keys is kept once, in
	// first-seen order.
	StringTokenizer tokenizer = new StringTokenizer(key, "&&");	
	while (tokenizer.hasMoreElements()) {
	  String category = tokenizer.nextToken().trim();
	  if (!categories.contains(category)) {
	    categories.add(category);
	  } 
	}      
      }
      
      // With no layout manager, each child needs explicit bounds below or it stays zero-sized.
      setLayout(null);
      setBackground(Color.white);
      
      for(int i = 0; i < categories.size(); i++)
      {
        SourceColourRow rowObject = new SourceColourRow(ColourIndexFrame2.this, (String) categories.get(i));
        rows.add(rowObject);
      }
      for(int i = 0; i < rows.size(); i++)
      {
        SourceColourRow rowObject = (SourceColourRow) rows.get(i);
        add(rowObject.nameLabel);        
        add(rowObject.swatch);	
	add(rowObject.colourButton);
      }

      
      for(int i = 0; i < rows.size(); i++)
      {
	 SourceColourRow rowObject = (SourceColourRow)rows.get(i);
	 Font font = rowObject.colourButton.getFont();
	 Rectangle2D rect = rowObject.colourButton.getFontMetrics(font).getStringBounds("Change Colour", rowObject.colourButton.getGraphics());
	 double textWidth = rect.getWidth();
	 double textHeight = rect.getHeight();

	 rowObject.swatch.setSwatchSize((int)textHeight+4);	 

	 // Row i sits at y = 30i plus the text height, so with a text height of 15, row 0 is at 15 and
	 // row 1 at 45. The button is 10 wider than its text.
	 rowObject.colourButton.setBounds(5, 25*i+(int)textHeight+i*5, (int)textWidth + 10, (int)textHeight + 5);
         // The swatch starts at x = 25 plus the button text width: with a width of 80 it sits at
         // 105, just right of the 90-wide button that begins at x 5.
         rowObject.swatch.setBounds(20+((int)textWidth + 5), 25*i+(int)textHeight+i*5,(int)textWidth + 5, (int)textHeight + 5);

	 font = rowObject.nameLabel.getFont();
	 rect = rowObject.nameLabel.getFontMetrics(font).getStringBounds(rowObject.sourceName, rowObject.nameLabel.getGraphics());
	 double labelWidth = rect.getWidth();
	 double labelHeight = rect.getHeight();

	 // the label is placed from the button text size, sized by its own text
	 rowObject.nameLabel.setBounds(30+ ((int) textWidth + 5) +  ((int)textHeight + 5), 25*i+(int)textHeight+i*5, (int)labelWidth + 5, (int)labelHeight + 5);
      }

    if (rows.size()>0) {
	double textWidth = 0;
	double textHeight = 0;
	// find the largest source name text size
	for(int i = 0; i < rows.size(); i++)
	{
	    
	    SourceColourRow rowObject = (SourceColourRow)rows.get(i);
	    Font font = rowObject.nameLabel.getFont();
	    Rectangle2D rect = rowObject.nameLabel.getFontMetrics(font).getStringBounds(rowObject.sourceName, rowObject.nameLabel.getGraphics());
	    if (rect.getWidth() > textWidth){
		textWidth = rect.getWidth();		
	    }
	    if (rect.getHeight() > textHeight){
		textHeight = rect.getHeight();	 
  		
	    }
	}

	int numRows = rows.size();
        // Width is 400 plus the widest name. Height is twice the tallest name per row plus 200, so
        // 3 rows of height 15 give 290.
        setPreferredSize(new Dimension((int)(300+textWidth)+100,(int)(numRows*2*(textHeight))+200));	
     }
     else {
       setPreferredSize(new Dimension(1,1));	
     }
	 setAutoscrolls(true);	 
      }
    };

    JScrollPane colouredAnnotations = new JScrollPane(rowPanel);
    // an empty action map disables the scroll pane's key actions
    colouredAnnotations.setActionMap(new javax.swing.ActionMap());
    colouredAnnotations.setVisible(true);
    // Clearing first lets a repeated call rebuild the list instead of stacking scroll panes.
    content.removeAll();
    content.add(colouredAnnotations);
    
    // Closing is left to WindowCloser, which hides and disposes this frame.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowCloser(this));
    
  }

public Main owner;
public JFrame colourIndexFrame;
}
