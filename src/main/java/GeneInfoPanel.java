/*
 * Shows details for one selected gene or one selected edge inside a read-only styled text pane. It
 * builds HTML fragments from semicolon-delimited strings and places Swing components into the
 * pane's document. addStyles, called once from the constructor, creates each named style together
 * with the single component it embeds (HTML panes, buttons, a text field and a NodeButton), so
 * showGene and showEdge only need to refresh those components' text. Each show call clears the
 * document and reinserts placeholder characters whose styles pull the components back in, choosing
 * the gene layout, the edge layout or the placeholder label from orfName, orf and the description.
 * Button listeners act on the gene field last set by showGene, and the static accessors let
 * GetInteractionsListener and NodeButton read private state.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

//panel that displays gene and edge details in a styled text pane
public class GeneInfoPanel extends JPanel {

    /**
     * Owning application object; supplies the parent frame, the colour manager, the online and
     * local-file flags, and the context for ErrorReporter.
     */
    private Main main;

    /**
     * Built in the constructor from main's parent frame; no other code in this class reads it.
     */
    public NodeList networkView;

    /**
     * Host pane whose document holds one placeholder character per embedded component; every show
     * call clears it and rebuilds it.
     */
    public JTextPane infoPane;
    //newline string is used to insert a line break into the document
    private String newline = "\n";

    /**
     * Semicolon-delimited gene names passed to showGene and converted into geneLabels there.
     */
    private String geneNames;

    /**
     * An empty value means no gene is selected: showGeneDetails then inserts the placeholder,
     * refreshGene does nothing and GetInteractionsListener ignores clicks. showEdge resets it to
     * empty.
     */
    public String orfName;
    public String description;
    /**
     * Count passed to showGene; a value of zero or less keeps the get-interactions button
     * disabled. showEdge resets it to zero.
     */
    private int interactionCount;
    /**
     * Interaction table HTML; it starts empty and is rebuilt only when showEdge receives non-null
     * interaction data, so a null link leaves the previous table text in place.
     */
    private String interactionsHtml="";

    private String screenName = "";
    private JTextField screenNameField;
    /**
     * Slice last passed to showGene; the name-change and comment buttons act on it, and
     * refreshGene compares against it by reference.
     */
    private PieSlice gene;

    /**
     * Source identifier of the shown edge; an empty value makes showInteractionDetails insert only
     * the placeholder label.
     */
    public String orf;
    /**
     * Semicolon-delimited interactor identifiers, split by showEdge into interactingOrfList and
     * interactorsHtml.
     */
    private String interactingOrfs;
    private String interactingGenes;
    private String interactingGeneNames;
    private String interactorsHtml;
    private String interactorNamesHtml;
    private String geneLabels;
    private String itemsHtml;
    /**
     * Replaced by showEdge only when a non-null list is passed.
     */
    private Vector itemList;
    private Vector interactingOrfList, interactingGeneList;

    //stores the gene ontology terms passed to show gene
    private String goComponentText;
    private String goProcessText;
    private String goFunctionText;
    /**
     * showGene overwrites goSpecialText with the gene's key string whenever the text it receives
     * is non-empty.
     */
    private String goSpecialText;

    //html prepared from gene ontology terms
    private String goProcessHtml;
    private String goComponentHtml;
    private String goFunctionHtml;
    private String goSpecialHtml;

    /**
     * Annotation labels for the shown gene; NodeButton reads them through getPieLabels and draws
     * one pie slice per label.
     */
    private Vector pieLabels;
    /**
     * Set to true whenever showGene leaves the get-interactions button disabled, and false when it
     * enables it.
     */
    public boolean interactionsDisabled = false;
    public JButton getInteractionsButton;
    public JButton pubMedButton;
    //button to edit screen name in gene info pane
    public JButton changeNameButton;
    public JButton addCommentButton;
    public JButton viewCommentButton;

    /**
     * Each HTML string below pairs with the editor pane that displays it; addStyles builds the
     * first version, and showGene or showEdge later pushes new text with setText.
     */
    private String descriptionHtml = "";
    private JEditorPane descriptionPane;
    private String geneInfoHtml = "";
    private JEditorPane geneInfoPane;
    private String geneHtml = "";
    private JEditorPane genePane;
    private String goHtml = "";
    private JEditorPane goPane;
    private String edgeHtml = "";
    private JEditorPane edgePane;
    private String interactionsTableHtml = "";
    private JEditorPane interactionsPane;
    /**
     * Link for the shown edge: its sourceNames order the interaction table rows, and its
     * entriesByName vectors supply the target names and the PubMed details.
     */
    private Link interactionData;

    /**
     * Fields are set to empty strings before addStyles runs because addStyles concatenates them
     * into the initial HTML. showGeneDetails needs an empty orfName so that it inserts the
     * placeholder label. addStyles must run first so that the styles looked up by name exist.
     */
    public GeneInfoPanel(Main main) throws Exception{
        this.main = main;

        this.setLayout(new BorderLayout());

        //initialize the nodeList
        networkView = new NodeList(this.main.parentFrame, this.main);

        this.setBackground(Color.WHITE);

        geneNames = "";
        orfName = "";
        screenName="";
        description = "";
        orf = "";
        interactingOrfs = "";
        interactingGenes = "";
        interactingGeneNames = "";

        infoPane = new JTextPane();
        addStyles(infoPane);
        showGeneDetails();
        infoPane.setEditable(false);
        // Placed in the BorderLayout west region, which gives the pane its preferred width.
        this.add(infoPane, "West");
    }

    /**
     * Switches the pane to the edge layout. It builds the interaction table and the two interactor
     * columns, pushes them into edgePane and interactionsPane, and clears the gene fields.
     * addStyles must have run first, since edgePane and interactionsPane are created there.
     */
    public void showEdge(String orf, String interactingOrfs, String interactingGenes,
                         String interactingGeneNames, Vector itemList, Link interactionData) throws Exception {
        this.orf = orf;
        this.interactingOrfs = interactingOrfs;
        this.interactingGenes = interactingGenes;
        this.interactingGeneNames = interactingGeneNames;
        // Reset so that the tokens below rebuild the columns from scratch instead of appending to
        // the previous edge's text.
        interactorsHtml="";
        interactorNamesHtml="";

        this.interactionData = interactionData;

        //Adds a big table of all the interactions to the edge data.  iterates
        //through the link passed to function, and appends all entries for each
        //source to the html.
        interactingOrfList = new Vector();
        if (this.interactionData != null){

            interactionsHtml = "<table border=1><tr><td><font size=3><b><center>Experimental <br> System</td>" +
                "<td><font size=3><b><center>Sources</td></tr>";

            // Builds one row per source name, in the link's own order; each row lists every
            // entry's targetName on its own line with no break after the last, so targets X and Y
            // yield "- X<br>- Y".
            Enumeration e = this.interactionData.sourceNames.elements();
            while (e.hasMoreElements()){
                String key = (String)e.nextElement();
                // The cast expects entriesByName to hold a Vector for every key in sourceNames; a
                // missing key gives null, and elements() then throws.
                Vector entries = (Vector)this.interactionData.entriesByName.get(key);
                interactionsHtml += "<tr><td><font size=3>"+(key)+"</td><td><font size=3>";
                Enumeration f = entries.elements();
                while (f.hasMoreElements()){
                    DatabaseMap databaseMap = (DatabaseMap)f.nextElement();
                    if (f.hasMoreElements()){
                        interactionsHtml += "- " + databaseMap.targetName + "<br>";
                    }
                    else
                        interactionsHtml += "- " + databaseMap.targetName;                         
                }
                interactionsHtml += "</td></tr>";
            }

           interactionsHtml += "</table>";
        }

        if (this.interactingOrfs != null){
            // Tokens are trimmed and joined with <br>, except after the last one: "A; B;C" becomes
            // "A<br>B<br>C" and the list receives A, B and C. The empty-string branch gives the
            // same result as appending and only starts the string.
            StringTokenizer st = new StringTokenizer(this.interactingOrfs, ";");
            while (st.hasMoreElements()){
                String s = st.nextToken().trim();

                if (!st.hasMoreElements()){
                    interactorsHtml += s ;
                }
                else if (interactorsHtml.equals(""))
                    interactorsHtml = s + "<br>";
                else
                    interactorsHtml += s + "<br>";
                interactingOrfList.add(s);
            }
        }
        interactingGeneList = new Vector();
        // Applies the same splitting to the display names, filling interactorNamesHtml and
        // interactingGeneList.
        if (this.interactingGeneNames != null){
            StringTokenizer st = new StringTokenizer(this.interactingGeneNames, ";");
            while (st.hasMoreElements()){
                String s = st.nextToken().trim();
                if (!st.hasMoreElements()){
                    interactorNamesHtml += s ;
                }
                else if (interactorNamesHtml.equals(""))
                    interactorNamesHtml = s + "<br>";
                else
                    interactorNamesHtml += s + "<br>";
                interactingGeneList.add(s);
            }
        }

        // A null list keeps the previous itemList and itemsHtml.
        if (itemList != null){
            this.itemList = itemList;
            itemsHtml="";

            for (int i=0; i<this.itemList.size(); i++){
                String item = ((String)this.itemList.get(i)).trim();
                if (i == this.itemList.size()-1)
                    //no <br> on last
                    itemsHtml += "- " + item;
                else if (itemsHtml.equals(""))
                    itemsHtml = "- " + item + "<br>";
                else
                   itemsHtml += "- " + item + "<br>";
            }
        }

        // Clearing the gene fields marks that no gene is selected, so refreshGene and the
        // get-interactions listener take no action while an edge is shown.
        orfName = "";
        geneNames = "";
        description = "";
        interactionCount = 0;

        // Two-row table: the first row pairs orf with interactingGenes, and the second holds the
        // per-line interactor identifiers and names built above.
        edgeHtml =
            "<table width=170 border=1><tr><td colspan=3><center><b>Interacting Genes</td></tr>"
            + "<tr><td><font size=3><b>ORF</td><td><font size=3>" + this.orf + "</td><td><font size=3>"
            + this.interactingGenes + "</td> </tr>"
            + "<tr><td><font size=3><b>Gene</td><td><font size=3>"
            + interactorsHtml + "</td><td><font size=3>" + interactorNamesHtml
            + "</td></tr> </table>";

        edgePane.setText(edgeHtml);

        interactionsTableHtml = interactionsHtml;
        
        interactionsPane.setText(interactionsTableHtml);

        // Clearing the document removes the previously embedded components before
        // showInteractionDetails reinserts the edge layout.
        infoPane.setText("");
        showInteractionDetails();
        infoPane.setEditable(false);
        //move the caret to the top of the infoPane
        infoPane.moveCaretPosition(0);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    //show the gene data in the info pane
    public void showGene(PieSlice gene, String orfName, String geneNames, String screenName,
              String description, int interactionCount, String goComponentText,
              String goFunctionText, String goProcessText, String goSpecialText, Vector pieLabels) throws Exception {

        // Every argument replaces the previous state, and the HTML accumulators are reset below so
        // that tokens from the last gene do not carry over. gene is dereferenced when the count is
        // positive, when goSpecialText is non-empty, and by showGeneDetails when orfName is
        // non-empty.
        this.gene = gene;
        this.orfName = orfName;
        this.geneNames = geneNames;
        this.screenName = screenName;

        this.description = description;
        this.interactionCount = interactionCount;
        this.goComponentText = goComponentText;
        this.goProcessText = goProcessText;
        this.goFunctionText = goFunctionText;
        this.goSpecialText = goSpecialText;

        this.geneLabels = "";
        this.goProcessHtml = "";
        this.goComponentHtml = "";
        this.goFunctionHtml = "";
        this.goSpecialHtml = "";

        this.pieLabels = pieLabels;

        //set the enabled state and text of the get interactions button
        if (new Integer(this.interactionCount).intValue()>0)
        {
            // showGene enables the button only when the count is positive, the slice is not yet
            // enabled and the colour manager is online. For example, a count of 4 with an already
            // enabled slice while online gives "No More Interactions Available", and offline mode
            // always gives "In Offline Mode".
            if(!gene.isEnabled() && main.colourManager.onlineMode)
            {
                interactionsDisabled = false;
                getInteractionsButton.setEnabled(true);
                getInteractionsButton.setText(" Get New Interactions ");
            }
            else
            {
                (getInteractionsButton).setEnabled(false);
                if(main.colourManager.onlineMode)
                {
                    (getInteractionsButton).setText(" No More Interactions Available ");
                }
                else
                {
                    (getInteractionsButton).setText(" In Offline Mode ");
                }
                interactionsDisabled = true;
            }
        }
        else
        {
            (getInteractionsButton).setEnabled(false);
            if(main.colourManager.onlineMode)
            {
                (getInteractionsButton).setText(" No More Interactions Available ");
            }
            else
            {
                (getInteractionsButton).setText(" In Offline Mode ");
            }
            interactionsDisabled = true;
        }

        //translate delimited string to html
        if (this.geneNames != null){
            // "ABC1;XYZ2" becomes "ABC1<br>XYZ2"; unlike the GO lists below, names get no dash
            // prefix.
            StringTokenizer st = new StringTokenizer(this.geneNames, ";");
            while (st.hasMoreElements()){
                String s = st.nextToken().trim();
                if (!st.hasMoreElements()){
                    geneLabels += s;
                }
                else if (geneLabels.equals(""))
                    geneLabels = s + "<br>";
                else
                    geneLabels += s + "<br>";
            }
        }

        // Each GO list is split the same way with a "- " prefix, so "a; b" becomes "- a<br>- b"; a
        // null text leaves the list empty.
        if (this.goProcessText != null){
            StringTokenizer st = new StringTokenizer(this.goProcessText, ";");
            while (st.hasMoreElements()){
                String s = st.nextToken().trim();
                if (!st.hasMoreElements()){
                    goProcessHtml += "- " + s;
                }
                else if (goProcessHtml.equals(""))
                    goProcessHtml = "- " + s + "<br>";
                else
                    goProcessHtml += "- " + s + "<br>";
            }
        }

        if (this.goComponentText != null){
            StringTokenizer st = new StringTokenizer(this.goComponentText, ";");
            while (st.hasMoreElements()){
                String s = st.nextToken().trim();
                if (!st.hasMoreElements()){
                    goComponentHtml += "- " + s;
                }
                else if (goComponentHtml.equals(""))
                    goComponentHtml = "- " + s + "<br>";
                else 
                    goComponentHtml += "- " + s + "<br>";
            }
        }

        if (this.goFunctionText != null){
            StringTokenizer st = new StringTokenizer(this.goFunctionText, ";");
            while (st.hasMoreElements()){
                String s = st.nextToken().trim();
                if (!st.hasMoreElements()){
                    goFunctionHtml += "- " + s;
                }
                else if (goFunctionHtml.equals(""))
                    goFunctionHtml = "- " + s + "<br>";
                else
                    goFunctionHtml += "- " + s + "<br>";
            }
        }

        // A non-empty special text only acts as a switch: the terms rendered come from
        // gene.getKeyString(), and the annotation filter maps each one to a GO name and a colour.
        if (this.goSpecialText != null && (!this.goSpecialText.equals(""))) {
            this.goSpecialText = gene.getKeyString();
            StringTokenizer st = new StringTokenizer(this.goSpecialText, ";");
            while (st.hasMoreElements()) {
                String s = st.nextToken().trim();
                String goTerm = main.colourManager.annotationFilter.goNamesOf(s);

                Color c = main.colourManager.annotationFilter.colorFor(s);

                //hex digits used to build the html color string
                String hexTable = "0123456789abcdef";
                //split the color into its rgb values and convert each into
                //its 2-digit hexadecimal equivalent using the table above
                int r = c.getRed();
                int g = c.getGreen();
                int b = c.getBlue();
                
                //obtain ishexvalue for the red contents & construct the hex string
                String ishexvalue = "#";
                // Each 0 to 255 channel becomes two hex digits taken from its quotient and
                // remainder by 16. For red 200, 200/16 is 12, giving "c", and 200%16 is 8, giving
                // "8", so the string starts "#c8". The division is already integer, so Math.floor
                // leaves the value unchanged.
                ishexvalue += hexTable.substring((int) Math.floor(r / 16),
                        (int) Math.floor(r / 16) + 1);
                ishexvalue += hexTable.substring(r % 16, r % 16 + 1);

                //obtain hexvalue for the green contents and append it to the hexValue
                ishexvalue += hexTable.substring((int) Math.floor(g / 16),
                        (int) Math.floor(g / 16) + 1);
                ishexvalue += hexTable.substring(g % 16, g % 16 + 1);

                //obtain hexvalue for the blue contents and append it to the hexValue
                ishexvalue += hexTable.substring((int) Math.floor(b / 16),
                        (int) Math.floor(b / 16) + 1);
                ishexvalue += hexTable.substring(b % 16, b % 16 + 1);

                // The swatch cell uses the colour for both its background and its text, so the
                // underscore blends in. A single token produces a complete one-row table.
                // Otherwise the first token opens the table with its row, middle tokens append
                // rows, and the last token appends its cells and closes the table.
                if (!st.hasMoreElements()) {
                    if(goSpecialHtml.equals("")) {
                        goSpecialHtml = 
                                "<table CELLSPACING=\"0\" "+
                                "BORDER=\"1\" CELLPADDING=\"1\">"+
                                "<tr><td bgcolor='"+ ishexvalue+"'><font color='"+ishexvalue+"'> _" + "</td><td>"+goTerm+"</td></tr></table>"; 
                    }
                    else{
                       goSpecialHtml +=
                               "<td bgcolor='"+ ishexvalue+"'><font color='"+ishexvalue+"'>_"+"</td><td>"+goTerm+"</td></tr></table>";
                    }
                } else if (goSpecialHtml.equalsIgnoreCase("")){
                    goSpecialHtml = 
                            "<table CELLSPACING=\"0\" BORDER=\"1\" CELLPADDING=\"1\"><tr>"+
                            "<td bgcolor='"+ ishexvalue+"'><font color='"+ishexvalue+"'> _" + "</td><td>"+goTerm+"</td></tr><br>" ;
                            
                }else{
                goSpecialHtml +=
                        "<tr><td bgcolor='"+ ishexvalue+"'><font color='"+ishexvalue+"'>_"+"</td><td>"+goTerm+"</td></tr><br>";
                        }
            }
        }
        
            // Pushes the new HTML into the panes created by addStyles before the document is
            // rebuilt, so the embedded panes already hold the new text when they are reinserted.
            geneHtml = "<table border=1><tr> <td><font size=3><b>ORF: </b> </td>"
                    + "<td><font size=3>" + this.orfName
                    + "</td></tr> <tr><td><font size=3><b>GENE: </b></td><td><font size=3> "
                    + this.geneLabels
                    + "</td> </tr> </table>";

            genePane.setText(geneHtml);

            // The field shows the screen name passed in, and the Change button reads it back.
            screenNameField.setText(this.screenName);

        descriptionHtml = "<b>Description:</b><table width=170 border=1><tr><td><font size=3>"
                    + this.description + "</td></tr></table>";

            descriptionPane.setText(descriptionHtml);

            goHtml = "<b>Go Component:</b><table width=170 border=1><tr><td><font size=3>"
                    + this.goComponentHtml + "</td></tr></table><b>Go Process:</b><table width=170 border=1><tr><td><font size=3>"
                    + this.goProcessHtml + "</td></tr></table><b>Go Function:</b><table width=170 border=1><tr><td>"
                    + "<font size=3>" + this.goFunctionHtml + "</td></tr></table><b>Go Special:</b><table width=170 border=1>"
                    + "<tr><td><font size=3>" + this.goSpecialHtml + "</td></tr></table>";

            goPane.setText(goHtml);

            // The description selects the layout and must match exactly, including its spelling.
            // The deprecated layout shows nothing, the custom layout shows only the placeholder
            // label, and any other value gets the full gene layout.
            if (this.description != null && this.description.equals("Depricated Gene")) {
                infoPane.setText("");
                showDeprecatedGene();
                infoPane.setEditable(false);
                infoPane.moveCaretPosition(0);
                infoPane.setVisible(true);
            }
            else if (this.description != null && this.description.equals("Custom gene")) {
                infoPane.setText("");
                showCustomGene();
                infoPane.setEditable(false);
                infoPane.moveCaretPosition(0);
                infoPane.setVisible(true);
            }
            else {
                 infoPane.setText("");
                     // With an empty orfName, the cleared pane is left blank rather than showing
                     // the placeholder.
                     if(!this.orfName.equals(""))
                          showGeneDetails();

                 infoPane.setEditable(false);
                 //move the caret to the top of the infoPane
                 infoPane.moveCaretPosition(0);
                 infoPane.setVisible(true);
            }
        }


    // Redraws the gene view when it shows this gene, so the comment button follows its comment.
    public void refreshGene(PieSlice gene) throws Exception {
        // Reference comparison: only the exact slice object last passed to showGene triggers a
        // rebuild, which lets showGeneDetails pick the add or view comment button from its current
        // comment.
        if (gene == this.gene && !orfName.equals("")) {
            infoPane.setText("");
            showGeneDetails();
            infoPane.moveCaretPosition(0);
        }
    }

    private void showCustomGene() throws Exception{
        //a custom gene only shows the gene/edge placeholder label
        infoPane.setBorder(BorderFactory.createMatteBorder(5, 5, 0, 0, Color.white));
        // initString and initStyles are parallel arrays: each string is inserted with the style at
        // the same index, and a style carrying a component makes the pane render that component
        // for the inserted text.
        String[] initString = { " " + newline};
        String[] initStyles = {"geneEdge"};

        Document doc = infoPane.getDocument();
        try {
            for (int i=0; i < initString.length; i++) {
                doc.insertString(doc.getLength(), initString[i],
                   infoPane.getStyle(initStyles[i]));
            }
        } catch (BadLocationException ble) {
            // A bad insert offset is reported through ErrorReporter instead of propagating to the
            // caller.
            new ErrorReporter(ble, this.main);
        }
    }

    /**
     * The caller has already cleared the document, so only the border changes and the pane stays
     * empty.
     */
    private void showDeprecatedGene() throws Exception{
        //a deprecated gene shows no details
        infoPane.setBorder(BorderFactory.createMatteBorder(5, 5, 0, 0, Color.white));

    }
    /**
     * Inserts the edge layout: the placeholder when orf is empty, or otherwise the edge title, the
     * interactor table, the interaction table and the PubMed button, each followed by a line break
     * so that they stack vertically.
     */
    private void showInteractionDetails() throws Exception{

        //set border for the info pane for the edge info
        infoPane.setBorder(BorderFactory.createMatteBorder(5, 5, 0, 0, Color.white));

        //no edge selected: show the placeholder label
        if (orf.equals("")){
            String[] initString = { " " + newline};
            String[] initStyles = {"geneEdge"};

            Document doc = infoPane.getDocument();
            try {
                for (int i=0; i < initString.length; i++) {
                    doc.insertString(doc.getLength(), initString[i],
                       infoPane.getStyle(initStyles[i]));
                }
            } catch (BadLocationException ble) {
                new ErrorReporter(ble, this.main);
            }
        }
        //show interaction info
        else{
            String[] initString = { " " + newline, " " + newline,
                                    " " + newline, " " + newline
                                    };

            String[] initStyles = {"edgeLabelHTML", "edgeHTML",
                    "edgeIntectionHTML", "edgePubMedButton"
            };

            Document doc = infoPane.getDocument();
                try {
                    for (int i=0; i < initString.length; i++) {
                        doc.insertString(doc.getLength(), initString[i],
                           infoPane.getStyle(initStyles[i]));
                    }
                } catch (BadLocationException ble) {
                    new ErrorReporter(ble, this.main);
                }
            }

    }

    /**
     * Inserts the gene layout into the already cleared document. The two arrays must stay the same
     * length. A string ending in a newline moves the next component to a new line, while a bare
     * space keeps it on the same line, so the gene table sits beside the node button and the
     * screen-name field sits beside the Change button.
     */
    private void showGeneDetails() throws Exception{

            //set border for the info pane for the gene info
        infoPane.setBorder(BorderFactory.createMatteBorder(5, 5, 0, 0, Color.white));

        //no gene selected: show the placeholder label
        if (orfName.equals("")){
            String[] initString = { " " + newline};
            String[] initStyles = {"geneEdge"};

            Document doc = infoPane.getDocument();
            try {
                for (int i=0; i < initString.length; i++) {
                    doc.insertString(doc.getLength(), initString[i],
                       infoPane.getStyle(initStyles[i]));
                }
            } catch (BadLocationException ble) {
                 new ErrorReporter(ble, this.main);
            }
        }
        //show gene info
        else{

            String[] initString = { " " + newline, " ",
                " " + newline, " " + newline, " " + newline, " ", " " + newline,
                " " + newline, " " + newline,
                " "};

            // Each style owns a single component instance, so a style name should appear only once
            // per layout. The comment slot reads this.gene, which showGene must have set:
            // "addCommentButton" is used when the comment is "NONE" or empty.
            String[] initStyles = {"geneLabelHTML", "geneHTML" , "nodeButton",
                "getInteractionsButton", "screenNameLabel",
                "screenName", "screenNameButton",
                ((this.gene.getComment().equals("NONE")||this.gene.getComment().equals(""))?
                "addCommentButton" : "viewCommentButton"),
                //^^ above causes it to draw differnent buttons for editing and addind comments
                "geneDescriptionHTML", "goHTML"
             };

            Document doc = infoPane.getDocument();
            try {
                for (int i=0; i < initString.length; i++) {
                    doc.insertString(doc.getLength(), initString[i],
                       infoPane.getStyle(initStyles[i]));

                }
            } catch (BadLocationException ble) {
                 new ErrorReporter(ble, this.main);
            }
        }
    }

    /**
     * Creates every named style used by the show methods, together with the component each style
     * embeds. It must run once before any show call, because the show methods look styles up by
     * name and showGene and showEdge call setText on the panes created here.
     */
    public void addStyles(JTextPane pane) throws Exception {
        Style def = StyleContext.getDefaultStyleContext().
                            getStyle(StyleContext.DEFAULT_STYLE);

        // The font family is set on the shared default style, which "regular" and every style
        // derived from it inherit.
        Style regular = pane.addStyle("regular", def);
        StyleConstants.setFontFamily(def, "SansSerif");

        Style s = pane.addStyle("italic", regular);
        StyleConstants.setItalic(s, true);

        s = pane.addStyle("bold", regular);
        StyleConstants.setBold(s, true);

        s = pane.addStyle("small", regular);
        StyleConstants.setFontSize(s, 10);

        s = pane.addStyle("bigBold", regular);
        StyleConstants.setFontSize(s, 16);
        StyleConstants.setBold(s, true);

        //button that opens the PubMed abstracts for the selected edge
        s = pane.addStyle("edgePubMedButton", regular);

        pubMedButton = new JButton("PubMed");
        pubMedButton.setFocusPainted(false);
        pubMedButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{

                    // Concatenates the Tag items of every entry across all sources into one
                    // ";"-delimited string, in source order.
                    String pubmedIds = "";

                    Enumeration e1 = interactionData.sourceNames.elements();
                    while (e1.hasMoreElements()){
                        String key = (String)e1.nextElement();
                        Vector entries = (Vector)interactionData.entriesByName.get(key);
                        Enumeration f = entries.elements();
                        while (f.hasMoreElements()){
                            DatabaseMap d = (DatabaseMap)f.nextElement();
                            // Each DatabaseMap's details are looked up under its own targetName,
                            // which must be present.
                            Vector entries2 = (Vector)d.details.get(d.targetName.toUpperCase());
                            Enumeration g = entries2.elements();
                            while (g.hasMoreElements()){
                                Tag t = (Tag)g.nextElement();
                                pubmedIds += ";" +t.getItems() ;
                            }
                        }
                    }

                    String pubmedQuery = 
                            "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=PubMed"+
                            "&list_uids=";

                    // Keeps only tokens that parse as integers and drops repeats while keeping
                    // first-seen order: ";123;abc;123;456" yields 123 and 456, which are appended
                    // as "123,456".
                    Vector pubmedIdsList = new Vector();
                    StringTokenizer st = new StringTokenizer(pubmedIds, ";");
                    while (st.hasMoreElements()){
                        String id = st.nextToken();

                        try{
                            // The parsed value is not used; parsing only filters out non-numeric
                            // tokens.
                            int i = new Integer(id).intValue();

                            if (!pubmedIdsList.contains(id))
                                pubmedIdsList.add(id);
                        }
                        catch (NumberFormatException nfe){
                            //not an integer
                        }
                    }

                    for (int i=0; i<pubmedIdsList.size(); i++){
                        if (i == pubmedIdsList.size()-1)
                            pubmedQuery += pubmedIdsList.get(i);
                        else
                            pubmedQuery += pubmedIdsList.get(i) + ",";
                    }

                    //no usable pubmed ids for this edge
                    if (!(pubmedIdsList.size()>0) || ((String)pubmedIdsList.get(0)).equals("NONE")){
                        JOptionPane.showMessageDialog(main.parentFrame,
                            "No pubmed found!",
                            "No PubMed Found", JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    pubmedQuery += "&dopt=Abstract";

                    //without local access, let the applet context open the link
                    if (!main.allowLocalFiles){

                        URL url = null;
                        AppletContext ac;
                        try{
                            url = new URL(pubmedQuery);
                            if (url != null){
                                ac = main.applet.getAppletContext();
                                // The "_new" target asks the applet context to show the abstracts
                                // in a new window; a malformed URL ends the click without a
                                // message.
                                ac.showDocument(url, "_new");
                            }
                        }
                        catch(MalformedURLException mue){
                            return;
                        }
                    }
                    else{

                        // The upper-cased os.name prefix picks how a browser is launched. On an
                        // unrecognised system, or when no launcher is found, a dialog shows the
                        // URL in a text area so that the user can copy it.
                        String windowsSystemType = java.lang.System.getProperty("os.name").trim().toUpperCase();

                        if (windowsSystemType.startsWith("WINDOWS")){
                            java.lang.Runtime runtime = Runtime.getRuntime();
                            try{
                                runtime.exec("explorer \"" + pubmedQuery + "\"");
                            }
                            catch(IOException ioe){
                                //OSPREY was not able to open find & open the browser
                                JOptionPane.showMessageDialog(main.parentFrame,
                                    new JTextArea(
                                    "Osprey was unable to connect to Pubmed because it\n" +
                                    "couldn't find Internet Explorer on your system: " +
                                    windowsSystemType + "\n\nPlease go to:\n" +
                                    pubmedQuery + "\n"),
                                "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                                new ErrorReporter(ioe, main);
                            }
                        }
                        else if (windowsSystemType.startsWith("LINUX")){
                            java.lang.Runtime runtime = Runtime.getRuntime();
                            try{
                                // Fixed install paths are checked in order, and the first one
                                // present is launched with the URL as its argument; if neither
                                // path exists, a dialog shows the URL instead.
                                File netFile = new File("/usr/bin/netscape");
                                if (netFile.exists()){
                                    runtime.exec("netscape " + pubmedQuery);
                                }
                                else{
                                    File konqFile = new File("/usr/bin/konqueror");
                                    if (konqFile.exists()){
                                        runtime.exec("konqueror " + pubmedQuery);
                                    }
                                    else
                                        JOptionPane.showMessageDialog(main.parentFrame,
                                            new JTextArea("Osprey was unable to connect to Pubmed because it\n" +
                                            "couldn't find netscape or konqueror on your system: " +
                                            windowsSystemType + "\n\nPlease go to: " + pubmedQuery + "\n"),
                                        "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                            //if OSPREY found an error opening the browser
                            catch(IOException ioe){
                                new ErrorReporter(ioe, main);
                            }
                        }
                        else if(windowsSystemType.startsWith("MAC")){
                            java.lang.Runtime runtime = Runtime.getRuntime();
                            try{
                                // Applies the same ordered check of two fixed application paths,
                                // launched through the open command.
                                File safariFile = new File("/applications/safari.app");
                                if (safariFile.exists()){
                                    runtime.exec("open /applications/safari.app "+ pubmedQuery);
                                }
                                else{
                                    File ieFile = new File("/applications/Internet Explorer.app");
                                    if (ieFile.exists()){
                                        runtime.exec("open /applications/Internet Explorer.app " + pubmedQuery);
                                    }
                                    else
                                        JOptionPane.showMessageDialog(main.parentFrame,
                                            new JTextArea("Osprey was unable to connect to Pubmed because it\n" +
                                            "couldn't find Safari or Internet Explorer on your system: " +
                                            windowsSystemType + "\n\nPlease go to: " + pubmedQuery + "\n"),
                                        "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                            //if OSPREY found an error opening the browser
                            catch(IOException ioe){
                                new ErrorReporter(ioe, main);
                            }
                        }
                        else{
                            JOptionPane.showMessageDialog(main.parentFrame,
                                new JTextArea("Osprey was unable to open the pubmed link because it\n" +
                                "couldn't find a web browser on your system: " +
                                windowsSystemType + "\n\nPlease go to: " + pubmedQuery + "\n"),
                            "No Web Browser Found", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    return;
                }
                catch (Exception ex){
                    // Any other failure, such as a null details vector for an entry's target name,
                    // is handed to ErrorReporter.
                    try{new ErrorReporter(ex, main);}
                    //ignore error if showing error message doesn't work
                    catch(Exception iex){}
                }
            }
        });

        // Zero margins remove the padding between the button's border and its label inside the
        // pane.
        pubMedButton.setMargin(new Insets(0,0,0,0));
        StyleConstants.setComponent(s, pubMedButton);

        s = pane.addStyle("screenNameButton", regular);
        //button to change screen name

        changeNameButton = new JButton("Change");
        changeNameButton.setFocusPainted(false);
        changeNameButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{
                    // A blank entry restores the slice's current label and shows a warning; a
                    // non-blank entry becomes the slice's label, marks the session as changed and
                    // refreshes the window title.
                    String tempScreenName = screenNameField.getText().trim();
                    if (!tempScreenName.equals("")){
                        gene.setLabel(tempScreenName);
                        main.changed = true;
                        main.updateTitle();
                    }
                    else{
                        screenNameField.setText(gene.getLabel());
                        JOptionPane.showMessageDialog(main.parentFrame,
                            "Please select a screen name!",
                            "Please select a screen name", JOptionPane.WARNING_MESSAGE);
                    }
                }
                catch(Exception ihp){
                    try{new ErrorReporter(ihp, main);}
                    //again, ignore error if handling error doesn't work
                    catch(Exception ex){}
                }
            }
        });

        changeNameButton.setMargin(new Insets(0,0,0,0));
        StyleConstants.setComponent(s, changeNameButton);

        s = pane.addStyle("addCommentButton", regular);
        //pulls up the add comment dialog

        addCommentButton = new JButton("Add Comment");
        addCommentButton.setFocusPainted(false);
        addCommentButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{
                    // Reads the gene field at click time, so the dialog targets whichever slice
                    // showGene set last.
                    CommentsDialog cd = new CommentsDialog(main.parentFrame, main, gene);
                    cd.showAddCommentDialog();
                    cd.setLocationRelativeTo(main.parentFrame);
                    cd.setVisible(true);
                }
                catch(Exception ihp){
                    try{new ErrorReporter(ihp, main);}
                    //again, ignore error if handling error doesn't work
                    catch(Exception ex){}
                }
            }
        });

        addCommentButton.setMargin(new Insets(0,11,0,11));
        StyleConstants.setComponent(s, addCommentButton);

        s = pane.addStyle("viewCommentButton", regular);
        //pulls up the view/edit comment dialog

        viewCommentButton = new JButton("View Comment");
        viewCommentButton.setFocusPainted(false);
        viewCommentButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{

                    // Works like Add Comment, but opens the dialog in edit mode for the existing
                    // comment.
                    CommentsDialog cd = new CommentsDialog(main.parentFrame, main, gene);
                    cd.showEditCommentDialog();
                    cd.setLocationRelativeTo(main.parentFrame);
                    cd.setVisible(true);
                }
                catch(Exception ihp){
                    try{new ErrorReporter(ihp, main);}
                    //again, ignore error if handling error doesn't work
                    catch(Exception ex){}
                }
            }
        });

        viewCommentButton.setMargin(new Insets(0,11,0,11));

        StyleConstants.setComponent(s, viewCommentButton);

        s = pane.addStyle("screenName", regular);
        screenNameField = new JTextField(screenName);
        // The field's maximum size is capped at 100 by 20 pixels.
        screenNameField.setMaximumSize(new Dimension(100, 20));
        StyleConstants.setComponent(s, screenNameField);

        s = pane.addStyle("screenNameLabel", regular);
        JEditorPane screenNameLabel = new JEditorPane("text/html","<b>Screen Name: ");
        screenNameLabel.setEditable(false);
        screenNameLabel.setMargin(new Insets(0,0,0,0));
        StyleConstants.setComponent(s, screenNameLabel);

        // Placeholder inserted by the gene and edge layouts when nothing is selected, and by the
        // custom-gene layout.
        s = pane.addStyle("geneEdge", regular);
        JEditorPane geneEdgeLabel = new JEditorPane("text/html","<table><tr><td><font size=5" +
            " color=\"0A246A\"><b>Gene/Edge Info</td> </tr> </table>" +
            "<br>(Select a single vertex/edge)</br>");
        geneEdgeLabel.setEditable(false);
        geneEdgeLabel.setMargin(new Insets(0,0,0,0));
        StyleConstants.setComponent(s, geneEdgeLabel);

        s = pane.addStyle("geneHTML", regular);
        //used to add the html that displays gene info such as
        //label, gene names, etc.
        geneHtml = "<table border=1><tr> <td><font size=3><b>ORF: </b> </td>" +
                    "<td><font size=3>" + this.orfName +
                    "</td></tr> <tr><td><font size=3><b>GENE: </b></td><td><font size=3> "
                    + this.geneLabels +
                    "</td> </tr> </table>";

        // Created once; showGene replaces its text, so this initial HTML only matters until the
        // first gene is shown.
        genePane = new JEditorPane("text/html", geneHtml);
        genePane.setEditable(false);
        genePane.setMargin(new Insets(5, 0, 5, 0));
        StyleConstants.setComponent(s, genePane);

        s = pane.addStyle("geneLabelHTML", regular);
        geneInfoHtml = "<table><tr><td><font size=5" +
                " color=\"0A246A\"><b>Gene Info</td> </tr> </table>";

        geneInfoPane = new JEditorPane("text/html", geneInfoHtml);
        geneInfoPane.setEditable(false);
        geneInfoPane.setMargin(new Insets(0, 0, 0, 0));
        StyleConstants.setComponent(s, geneInfoPane);

        s = pane.addStyle("geneDescriptionHTML", regular);
        descriptionHtml = "<b>Description:</b><table width=170 border=1>" +
                          "<tr><td><font size=3>" + this.description + "</td></tr></table>";

        descriptionPane = new JEditorPane("text/html", descriptionHtml);
        descriptionPane.setEditable(false);
        descriptionPane.setMargin(new Insets(5, 0, 0, 0));
        StyleConstants.setComponent(s, descriptionPane);

        s = pane.addStyle("edgeLabelHTML", regular);
        JEditorPane edgeLabelHtml = new JEditorPane("text/html",
                "<table><tr><td><font size=5 color=\"0A246A\"><b>Edge Info</td> </tr></table>");
        edgeLabelHtml.setEditable(false);
        edgeLabelHtml.setMargin(new Insets(5, 0, 5, 0));
        StyleConstants.setComponent(s, edgeLabelHtml);

        s = pane.addStyle("edgeHTML", regular);
        edgeHtml =
            "<table width=170 border=1>"+
            "<tr><td colspan=3><center><b>Interacting Genes</td></tr>"
            + "<tr><td><font size=3><b>ORF</td><td><font size=3>" + this.orf + "</td><td><font size=3>"
            + this.interactingGenes + "</td> </tr>"
            + "<tr><td><font size=3><b>Gene</td><td><font size=3>"
            + interactorsHtml + "</td><td><font size=3>" + interactorNamesHtml
            + "</td></tr> </table>";

        edgePane = new JEditorPane("text/html", edgeHtml);
        edgePane.setEditable(false);
        edgePane.setMargin(new Insets(5, 0, 0, 0));
        StyleConstants.setComponent(s, edgePane);

        //a big table of all of the interactions stored in two
        //columns: experimental system and sources

        s = pane.addStyle("edgeIntectionHTML", regular);

        // Starts empty because interactionsHtml is initialised to an empty string; showEdge fills
        // it later.
        interactionsTableHtml = interactionsHtml;

        interactionsPane = new JEditorPane("text/html", interactionsTableHtml);

        interactionsPane.setEditable(false);
        interactionsPane.setMargin(new Insets(5, 0, 0, 0));
        StyleConstants.setComponent(s, interactionsPane);

        s = pane.addStyle("getInteractionsButton", regular);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

        // Raised bevel (type 0) with a white highlight and a black shadow.
        BevelBorder bBorder = new BevelBorder(0, Color.white, Color.black);
        //button to fetch new interactions
        //enabled in showGene when interaction count >0
        getInteractionsButton = new JButton(" Get New Interactions ");
        getInteractionsButton.setFocusPainted(false);
        getInteractionsButton.setBorder(bBorder);
        getInteractionsButton.setMargin(new Insets(0,0,0,0));
        getInteractionsButton.setToolTipText("Get Published Interactions from THE GRID");
        // The listener starts a fetch only when orfName is non-empty, while showGene decides
        // whether the button is enabled.
        getInteractionsButton.addActionListener(new GetInteractionsListener(this));
        StyleConstants.setComponent(s, getInteractionsButton);

        s = pane.addStyle("nodeButton", regular);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        // Paints the shown gene's node from this panel's pieLabels; main's highlight colour is
        // used when colouring is not by function and the selection is not a single node.
        NodeButton nodeButton = new NodeButton(this, main.getHighlightColor(),
                main);

        nodeButton.setBorderPainted(false);
        // The 30-pixel margins give the button room for the 45-pixel circle that NodeButton paints
        // at fixed coordinates.
        nodeButton.setMargin(new Insets(30, 30, 30, 30));
        StyleConstants.setComponent(s, nodeButton);

        s = pane.addStyle("goHTML", regular);
        goHtml = "<b>Go Component:</b><table width=170 border=1><tr><td><font size=3>" +
            this.goComponentHtml + "</td></tr></table><b>Go Process:</b><table width=170 border=1><tr><td><font size=3>" +
            this.goProcessHtml + "</td></tr></table><b>Go Function:</b><table width=170 border=1><tr><td><font size=3>" +
            this.goFunctionHtml + "</td></tr></table><b>Go Special:</b><table width=170 border=1><tr>" +
            "<td><font size=3>" + this.goSpecialHtml + "</td></tr></table>";

        // Created once here; showGene replaces its text for each gene.
        goPane = new JEditorPane("text/html", goHtml);
        goPane.setEditable(false);
        goPane.setMargin(new Insets(5, 0, 5, 0));
        StyleConstants.setComponent(s, goPane);   
    }

    /**
     * These static accessors expose private state to helper classes: GetInteractionsListener uses
     * getMain, and NodeButton uses getPieLabels.
     */
    public static Link getInteractionData(GeneInfoPanel panel) {
        return panel.interactionData;
    }

    public static Main getMain(GeneInfoPanel panel) {
        return panel.main;
    }

    public static JTextField getScreenNameField(GeneInfoPanel panel) {
        return panel.screenNameField;
    }

    public static PieSlice getGene(GeneInfoPanel panel) {
        return panel.gene;
    }

    public static int getInteractionCount(GeneInfoPanel panel) {
        return panel.interactionCount;
    }

    public static Vector getPieLabels(GeneInfoPanel panel) {
        return panel.pieLabels;
    }
}
