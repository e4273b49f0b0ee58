/*
 * Shows one row per part of the selected GO process terms, each with a colour swatch and a button
 * to change that colour. The constructor sets only the icon and close handling; buildContent fills
 * the window and must run before it is shown. buildContent reads the selected terms from the
 * colour manager's annotation filter, splits them into distinct parts, places each row with
 * absolute bounds, and wraps the panel in a scroll pane that replaces the window's content. A
 * chosen colour is stored back through the same filter, then the window is rebuilt and the graph
 * panel repainted.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/* Index of the GO process colours, beside the experimental system and source indexes */
public class ColourIndexFrame4 extends JFrame
{

  public ColourIndexFrame4(Frame ancestor, Main owner) throws Exception {
    this.owner = owner;
    // When local files are allowed the icon is read from the System folder, otherwise it is
    // fetched over the network; any failure is reported through ErrorReporter instead of stopping
    // construction.
    try{if (!this.owner.applet2) {setIconImage(this.owner.allowLocalFiles?Toolkit.getDefaultToolkit().getImage("System/"+this.owner.resourceNames.lookupResourceFile("smallOsprey3.jpg")):Toolkit.getDefaultToolkit().getImage(new java.net.URL("http://files.example:80/grid/Graph/System/"+ this.owner.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));}}catch (Exception err) {new ErrorReporter(err, this.owner);}
    // The window button does nothing by itself, so closing is left to WindowCloser.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowCloser(this));
  }

  /**
   * Content is removed and rebuilt on every call: one row per selected GO term, with its name, its
   * colour and a button that changes it.
   */
  public void buildContent() throws Exception {
    setTitle("GO Process Colour Index");
    Container content = getContentPane();

    JPanel rowPanel = new JPanel()
    {
      {
      // Final, so the mouse listener below can store a new colour through it.
      final R terms = owner.colourManager.annotationFilter;
      Vector keys = terms.selectedTerms;
      Vector categories = new Vector();

      // each part of a term joined with "&&" gets one row, in first-seen order
      for (int i = 0; i < keys.size(); i++) {
	// The delimiter is a set of characters, so any single '&' also splits, and empty tokens are
	// skipped: "A&&B" gives "A" and "B".
	StringTokenizer tokenizer = new StringTokenizer((String)keys.get(i), "&&");
	while (tokenizer.hasMoreElements()) {
	  String category = tokenizer.nextToken().trim();
	  if (!categories.contains(category)) {
	    categories.add(category);
	  }
	}
      }

      // With no layout manager, the setBounds calls below are what place each component.
      setLayout(null);
      setBackground(Color.white);

      double widest = 0;
      double tallest = 0;
      for(int i = 0; i < categories.size(); i++)
      {
	final String term = (String) categories.get(i);
	// Read once here, so a swatch and the chooser's starting colour only change when the content
	// is rebuilt.
	final Color colour = terms.colorFor(term);
	JLabel nameLabel = new JLabel(terms.goNamesOf(term));
	nameLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
	ColourSwatch swatch = new ColourSwatch(ColourIndexFrame4.this, colour);
	swatch.setBorderPainted(false);
	swatch.setFocusPainted(false);
	JButton colourButton = new JButton("Change Colour");
	colourButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
	colourButton.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.black));
	colourButton.setFocusPainted(false);
	colourButton.setToolTipText("Change GO Process Colour");
	colourButton.addMouseListener(new MouseAdapter()
	{
	  public void mouseClicked(MouseEvent evt) {
	    try{
	      // The chooser returns null on cancel, which leaves the colour as it was.
	      Color chosenColour = JColorChooser.showDialog(owner.parentFrame, "Choose New Colour", colour);
	      if (chosenColour != null) {
		terms.setColor(chosenColour, term);
		// Rebuilt because each swatch holds the colour it was made with.
		ColourIndexFrame4.this.buildContent();
		ColourIndexFrame4.this.invalidate();
		ColourIndexFrame4.this.validate();
		owner.graphPanel.update(owner.graphPanel.getGraphics());
	      }
	    }
	    catch(Exception err) {try{new ErrorReporter (err,owner);} catch (Exception e) {}}
	  }
	});
	add(nameLabel);
	add(swatch);
	add(colourButton);

	// placed as the rows of the sources index
	Rectangle2D rect = colourButton.getFontMetrics(colourButton.getFont()).getStringBounds("Change Colour", colourButton.getGraphics());
	double textWidth = rect.getWidth();
	double textHeight = rect.getHeight();
	swatch.setSwatchSize((int)textHeight+4);
	// Row i starts at y = 30*i + textHeight; with textWidth 80 and textHeight 15, row 1 sits at y
	// 45, with the button at x 5, width 90, and the swatch at x 105.
	colourButton.setBounds(5, 25*i+(int)textHeight+i*5, (int)textWidth + 10, (int)textHeight + 5);
	swatch.setBounds(20+((int)textWidth + 5), 25*i+(int)textHeight+i*5,(int)textWidth + 5, (int)textHeight + 5);
	Rectangle2D labelRect = nameLabel.getFontMetrics(nameLabel.getFont()).getStringBounds(nameLabel.getText(), nameLabel.getGraphics());
	// The label starts past the button and swatch: with the numbers above, x = 30 + 85 + 20 = 135.
	nameLabel.setBounds(30+ ((int) textWidth + 5) +  ((int)textHeight + 5), 25*i+(int)textHeight+i*5, (int)labelRect.getWidth() + 5, (int)labelRect.getHeight() + 5);
	widest = Math.max(widest, labelRect.getWidth());
	tallest = Math.max(tallest, labelRect.getHeight());
      }

      if (categories.size()>0) {
	// For example, 3 rows, widest label 120 and tallest 14 give 520 by 284.
	setPreferredSize(new Dimension((int)(300+widest)+100,(int)(categories.size()*2*(tallest))+200));
      }
      else {
	// A 1 by 1 panel keeps the scroll pane empty when no term is selected.
	setPreferredSize(new Dimension(1,1));
      }
      setAutoscrolls(true);
      }
    };

    JScrollPane colouredAnnotations = new JScrollPane(rowPanel);
    // An empty action map leaves the scroll pane with no key actions bound.
    colouredAnnotations.setActionMap(new javax.swing.ActionMap());
    colouredAnnotations.setVisible(true);
    // Clearing first makes each rebuild replace the scroll pane rather than add another.
    content.removeAll();
    content.add(colouredAnnotations);
  }

public Main owner;
}
