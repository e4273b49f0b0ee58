/*
 * Builds and runs a modal font picker whose Ok choice restyles the graph's selected nodes and
 * becomes the application's default font. The constructor only stores the owning Main; buildDialog
 * must then be called to assemble the font, size and style combo boxes, preselect them from Main's
 * current defaults, and wrap them in a JOptionPane with Ok and Cancel buttons. A property-change
 * listener on that pane does the work: on Ok it reads the three combos and writes them into every
 * selected PieSlice and into Main's defaults. It then syncs the toolbar bold and italic icons and
 * the size and font boxes before closing.
 */
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FontOptionsDialog extends JDialog {
  /**
   * Content pane of the dialog; its value property changes to the clicked button's label, which
   * the listener in buildDialog reacts to.
   */
  private JOptionPane optionPane;
  public Main main;
  /**
   * Selections captured from the combos when Ok is pressed; fontName and fontSize are also seeded
   * from Main's defaults while building.
   */
  private String fontName;
  private int styleIndex;
  private String fontSize;
  private int defaultStyle;



  private JComboBox fontCombo;
  private JComboBox sizeCombo;
  private JComboBox styleCombo;
  /**
   * Rebuilt on every buildDialog call; besides feeding fontCombo, it maps the chosen name to an
   * index for Main's toolbar font box when Ok is pressed.
   */
  public Vector fontNames;


  // constructor
  public FontOptionsDialog(Frame owner, Main main) throws Exception{
    // Modal from construction, but no controls exist until buildDialog runs.
    super(owner, true);
    this.setModal(true);
    this.defaultStyle = 0;
    this.main = main;
  }

  /**
   * Must run once after construction and before the dialog is shown; it ends with pack so the
   * dialog is sized to its controls.
   */
  public void buildDialog() throws Exception {

    
    this.setTitle("Font Options");
    this.setLocationRelativeTo(main.parentFrame);


    // Fonts label
    JLabel fontLabel = new JLabel();
    fontLabel.setText("Fonts");
    JLabel sizeLabel = new JLabel();
    sizeLabel.setText("Sizes");
    JLabel styleLabel = new JLabel();
    styleLabel.setText("Styles");

    // Get Avliable Font Names, if possible, or use safe defaults
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      this.fontNames = new Vector();
      // Falls back to a fixed list of common families when no graphics environment is returned or
      // reading the installed family names throws.
      if (ge==null) {
        this.fontNames.addElement("SansSerif");
        this.fontNames.addElement("Serif");
        this.fontNames.addElement("Monospaced");
        this.fontNames.addElement("Dialog");
        this.fontNames.addElement("DialogInput");
        this.fontNames.addElement("Arial");
        this.fontNames.addElement("Helvetica");
        this.fontNames.addElement("Times New Roman");
        this.fontNames.addElement("Times");
        this.fontNames.addElement("Courier");
        this.fontNames.addElement("Georgia");
        this.fontNames.addElement("Comic Sans MS");
        this.fontNames.addElement("Lucida Sans");
      } else {
        try {
          String [] fonts = ge.getAvailableFontFamilyNames();
          for (int i=1;i<fonts.length;i++) {
            this.fontNames.addElement(fonts[i]);
          }
        } catch (Exception e) {
          // can't read the local system for some reason
          this.fontNames.addElement("SansSerif");
          this.fontNames.addElement("Serif");
          this.fontNames.addElement("Monospaced");
          this.fontNames.addElement("Dialog");
          this.fontNames.addElement("DialogInput");
          this.fontNames.addElement("Arial");
          this.fontNames.addElement("Helvetica");
          this.fontNames.addElement("Times New Roman");
          this.fontNames.addElement("Times");
          this.fontNames.addElement("Courier");
          this.fontNames.addElement("Georgia");
          this.fontNames.addElement("Comic Sans MS");
          this.fontNames.addElement("Lucida Sans");
        }
      }
      // make sure that all the required font names are available
      if (!this.fontNames.contains("SansSerif")) { this.fontNames.addElement("SansSerif"); }
      if (!this.fontNames.contains("Serif")) { this.fontNames.addElement("Serif"); }
      if (!this.fontNames.contains("Monospaced")) { this.fontNames.addElement("Monospaced"); }
      if (!this.fontNames.contains("Dialog")) { this.fontNames.addElement("Dialog"); }
      if (!this.fontNames.contains("DialogInput")) { this.fontNames.addElement("DialogInput"); }

    this.fontCombo = new JComboBox(this.fontNames);
    this.fontCombo.setMaximumRowCount(9);
    // If Main's stored default font is not in this list, it is reset to SansSerif, which keeps
    // indexOf on the next two lines from returning -1.
    if (!this.fontNames.contains(main.getDefaultFontName())) {
      main.setDefaultFontName("SansSerif");
    }
    this.fontCombo.setSelectedIndex(this.fontNames.indexOf(main.getDefaultFontName()));
    this.fontName = (String)this.fontNames.get(this.fontNames.indexOf(main.getDefaultFontName()));


		// Sizes are kept as strings from "6" to "40", so the selected item is passed on as text;
		// the first entry being 6 is what the index offset in the Ok handler relies on.
		Vector sizeNames = new Vector();
		sizeNames.add("6");
		sizeNames.add("7");
		sizeNames.add("8");
		sizeNames.add("9");
		sizeNames.add("10");
		sizeNames.add("11");
		sizeNames.add("12");
		sizeNames.add("13");
		sizeNames.add("14");
		sizeNames.add("15");
		sizeNames.add("16");
		sizeNames.add("17");
		sizeNames.add("18");
		sizeNames.add("19");
		sizeNames.add("20");
		sizeNames.add("21");
		sizeNames.add("22");
		sizeNames.add("23");
		sizeNames.add("24");
		sizeNames.add("25");
		sizeNames.add("26");
		sizeNames.add("27");
		sizeNames.add("28");
		sizeNames.add("29");
		sizeNames.add("30");
		sizeNames.add("31");
		sizeNames.add("32");
		sizeNames.add("33");
		sizeNames.add("34");
		sizeNames.add("35");
		sizeNames.add("36");
		sizeNames.add("37");
		sizeNames.add("38");
		sizeNames.add("39");
		sizeNames.add("40");
    this.sizeCombo = new JComboBox(sizeNames);
    this.sizeCombo.setMaximumRowCount(9);
    // A default size outside 6 to 40 gives indexOf -1, which leaves the combo with no selection,
    // while fontSize still takes the stored value.
    this.sizeCombo.setSelectedIndex(sizeNames.indexOf(main.getDefaultFontSize()));
    this.fontSize = main.getDefaultFontSize();

		Vector stylesNames = new Vector();
		stylesNames.add("PLAIN");
		stylesNames.add("BOLD");
		stylesNames.add("ITALIC");
		stylesNames.add("BOLD & ITALIC");
    this.styleCombo = new JComboBox(stylesNames);
    this.styleCombo.setMaximumRowCount(9);
    // Main's style number is used directly as the index, so 0 to 3 map to PLAIN, BOLD, ITALIC and
    // BOLD & ITALIC in that order.
    this.styleCombo.setSelectedIndex(main.getDefaultFontStyle());
    this.sizeCombo.setMaximumRowCount(9);


    // build the Panel
    Object[] controlComps = {fontLabel, this.fontCombo, sizeLabel, this.sizeCombo, styleLabel, this.styleCombo};

    // Buttons
    Object[] buttons = {"Ok", "Cancel"};

    // Create an OptionPane for this dialog
    this.optionPane = new JOptionPane(controlComps, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons, buttons[0]);
    // The button labels are plain strings, so the listener below compares the pane's value against
    // "Ok" and "Cancel" with equals.
    this.setContentPane(this.optionPane);

    // override the default close action
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    // Closing the window only hides and disposes it without setting the pane's value, so it
    // behaves like Cancel and changes nothing.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(WindowEvent we) {
            setVisible(false);
            dispose();
        }
    });

    // Manage events
    this.optionPane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        try {
          String prop = e.getPropertyName();
          // Reacts only while the dialog is shown and only to value or input-value changes coming
          // from this pane.
          if (isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
            Object value = optionPane.getValue();
            // The reset below itself fires a value change carrying UNINITIALIZED_VALUE; returning
            // here stops that second event from being handled as a click.
            if (value == JOptionPane.UNINITIALIZED_VALUE) {
              //ignore reset
              return;
            }
            //Reset the JOptionPane's value.
            //If you don't do this, then if the user
            //presses the same button next time, no
            //property change event will be fired.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            if (value.equals("Ok")) {
              // get all slices from int network
              Enumeration keys = main.graphPanel.getSelectedNodes().elements();
                // Only inform that Model Changed if not saved
                if (!main.isUnsaved()) {
                  main.markModified();
                  main.updateTitle();
                }
                // Values are read at click time, so whatever the combos show when Ok is pressed is
                // what gets applied.
                fontName = (String)fontCombo.getSelectedItem();
                styleIndex = styleCombo.getSelectedIndex();
                fontSize = (String)sizeCombo.getSelectedItem();

                while(keys.hasMoreElements()) {
                  PieSlice nextSlice = ((PieSlice)(main.colourManager.nodes.get(keys.nextElement())));
                  nextSlice.setFontSize(fontSize);
                  nextSlice.setFontStyle(styleIndex);
                  nextSlice.setFontName((fontName));
                  // Called last for each slice, after name, style and size are set, with the graph
                  // panel's current zoom.
                  nextSlice.applyFontScale(main.graphPanel.zoom);
                }
                // Stored as defaults so the next buildDialog preselects these same choices.
                main.setDefaultFontName(fontName);
                main.setDefaultFontStyle(styleIndex);
                main.setDefaultFontSize(fontSize);
                try {
                  // Toolbar icons follow the style index: 3 selects both bold and italic, 2 italic
                  // only, 1 bold only, anything else neither. Icons come from the classpath folder
                  // /System/ when allowLocalFiles is set, otherwise from a fixed remote base URL;
                  // a malformed URL is reported without aborting the rest of the Ok handling.
                  if (main.getDefaultFontStyle()==3) {
                    if (main.allowLocalFiles) main.menuSet.italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    else main.menuSet.italicButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    if (main.allowLocalFiles) main.menuSet.boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("boldSelected.gif"))));
                    else main.menuSet.boldButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("boldSelected.gif"))));
                  } else if (main.getDefaultFontStyle()==2) {
                    if (main.allowLocalFiles) main.menuSet.italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    else main.menuSet.italicButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("italicSelected.gif"))));
                    if (main.allowLocalFiles) main.menuSet.boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                    else main.menuSet.boldButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                  } else if (main.getDefaultFontStyle()==1) {
                    if (main.allowLocalFiles) main.menuSet.italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    else main.menuSet.italicButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    if (main.allowLocalFiles) main.menuSet.boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("boldSelected.gif"))));
                    else main.menuSet.boldButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("boldSelected.gif"))));
                  } else {
                    if (main.allowLocalFiles) main.menuSet.italicButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    else main.menuSet.italicButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("italicNotSelected.gif"))));
                    if (main.allowLocalFiles) main.menuSet.boldButton.setIcon(new ImageIcon(getClass().getResource("/System/"+main.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                    else main.menuSet.boldButton.setIcon(new ImageIcon(new URL("http://resources.example/Graph/System/"+main.resourceNames.lookupResourceFile("boldNotSelected.gif"))));
                  }
                } catch (MalformedURLException err) {new ErrorReporter(err, main);}
                // Converts the size text back to a number and subtracts 6, so "12" selects index
                // 6, the same position "12" has in sizeNames; non-numeric text throws
                // NumberFormatException into the outer catch.
                main.menuSet.fontSizeBox.setSelectedIndex(new Integer(main.defaultFontSize).intValue() - 6);
                // The toolbar font box is indexed by position in this dialog's fontNames list.
                main.menuSet.fontBox.setSelectedIndex(fontNames.indexOf(main.getDefaultFontName()));

              setVisible(false);
              dispose();
              main.graphPanel.updateVisibility();
            }
            if (value.equals("Cancel")) {
              setVisible(false);
              dispose();
            }
          }
        } catch(Exception ex) {
          try {
            new ErrorReporter(ex, main);
          } catch (Exception er) {}
        }
      }
    });

    this.pack();
  }

}
