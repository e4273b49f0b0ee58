/*
 * Builds an HTML table describing every selected graph node and shows it in a modal dialog, with a
 * progress dialog updated per node while the table is assembled. generateReport is meant to run
 * off the event thread. It hands each Swing step to the event thread with invokeAndWait, which
 * blocks until that step finishes, while the string building runs on the calling thread. The
 * finished string is kept in report and read back through getReport by ReportPaneBuilder, which
 * places it in an editor pane inside this dialog. The main window is disabled while the report is
 * built and re-enabled before the report is shown.
 */
import java.awt.Frame;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Dialog showing the generated report of the selected nodes
 */
public class NodeReportDialog extends JDialog {
    
    /**
     * Shared application state: the graph selection, the node map, the progress dialog and the
     * main window.
     */
    public Main app;
    
    /**
     * HTML built by generateReport; it is empty until the first row is added, then holds table
     * markup, or holds the no-genes message when nothing is selected.
     */
    private String report;
    /**
     * Progress position for the next node, starting at 1; it is a field, not a local, so the
     * anonymous runnables can read it while the loop changes it.
     */
    private int rowCount;
    
    /**
     * Set by ReportPaneBuilder; holds the report pane and the Close option.
     */
    public JOptionPane optionPane;
    public JEditorPane reportPane;
    
    /**
     * A modal dialog owned by the given frame; its content is built later, through generateReport.
     */
    public NodeReportDialog(Frame owner, Main mainApp) throws Exception {
        super(owner, true);
        setModal(true);
        app = mainApp;
    }
    
    /**
     * Must be called off the event thread, because invokeAndWait throws when called on it. A
     * failure inside a runnable is reported and closes the progress dialog, but the loop goes on;
     * exceptions thrown by invokeAndWait itself propagate to the caller.
     */
    public void generateReport() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try{
                    //disable the parent window
                    app.parentFrame.setEnabled(false);
                    
                    //initialize the progress dialog
                    app.colourManager.progressDialog.reportArea.setText("Progress: \n\nGenerating Node Report");
                    app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
                    
                    //configure and show progress dialog
                    app.colourManager.progressDialog.setProgressMaximum(app.graphPanel.selectedNodes.size());
                    app.colourManager.progressDialog.setVisible(true);
                    
                    NodeReportDialog.this.setTitle("All Selected Genes");
                } catch (Exception caughtException) {
                    try {
                        app.closeProgressDialog();
                        new ErrorReporter(caughtException, app);
                    }catch(Exception deadCode){ }
                }
            }
        });
        
        //initialize progress counter
        rowCount = 1;
        
        report = "";
        
        // selectedNodes holds Integer keys into nodes.
        Enumeration enume = app.graphPanel.selectedNodes.elements();
        while (enume.hasMoreElements()) {
            
            //update progress bar properties
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        //set the value of the progress bar to the index of the row (count)
                        app.colourManager.progressDialog.progressBar.setValue(rowCount);
                        
                        //revalidate the component
                        app.colourManager.progressDialog.progressBar.revalidate();
                        
                        //paint the newly updated progress bar
                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                        
                        //repaint to ensure accuracy
                        app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                    } catch (Exception caughtException) {
                        try {
                            app.closeProgressDialog();
                            new ErrorReporter(caughtException, app);
                        } catch (Exception deadCode) {
                        }
                    }
                }
            });
            // Incremented only after the runnable has finished, so with three selected nodes the
            // bar shows 1, 2 and 3, matching the maximum set earlier.
            rowCount++;
            
            //now retrieve row data from the graph
            PieSlice slice = (PieSlice)(app.colourManager.nodes.get((Integer)enume.nextElement()));
            // Each value fills one column under the headers below: name under YORF, group under
            // Gene, summary under Description, highlight key under GO Component, detail under GO
            // Function, subtitle under GO Process and value string under GO Special.
            String name = slice.getName();
            String description = slice.getGroup();
            slice.getLabel();
            String component = slice.getSummary();
            String process = slice.getHighlightKey();
            String special = slice.getSubtitle();
            String function = slice.getDetail();
            String value = slice.getValueString();

            //format the HTML sections that require delimiters added
            String descriptionString = "";
            // Each of these stays empty when its source value is null, which gives an empty cell.
            String magicString = "";
            String componentString = "";
            String functionString = "";
            String processString = "";
            
            // Splits on semicolons, trims each part and joins the parts with <br>, with no break
            // after the last one, so a;b ; c becomes a<br>b<br>c.
            if(description != null){
                StringTokenizer tokenizer = new StringTokenizer(description, ";");
                while(tokenizer.hasMoreElements()){
                    String token = tokenizer.nextToken().trim();
                    if(!tokenizer.hasMoreElements()){
                        descriptionString = descriptionString+token;
                    }
                    else{
                        if(descriptionString.equals("")){
                            descriptionString = token+"<br>";
                        }
                        else{
                            descriptionString = descriptionString+token+"<br>";
                        }
                    }
                }
            }
            
            // Same split as above, but each part gets a leading dash, so x;y becomes - x<br>- y.
            // The loops that follow for process, function and value use the same form.
            if(special!= null){
                StringTokenizer tokenizer = new StringTokenizer(special, ";");
                while(tokenizer.hasMoreElements()){
                    String token = tokenizer.nextToken().trim();
                    if(!tokenizer.hasMoreElements()){
                        magicString = magicString+"- "+token;
                    }
                    else{
                        if(magicString.equals("")){
                            magicString = "- "+token+"<br>";
                        }
                        else{
                            magicString = magicString+"- "+token+"<br>";
                        }
                    }
                }
            }
            
            
            if(process!= null){
                StringTokenizer tokenizer = new StringTokenizer(process, ";");
                while(tokenizer.hasMoreElements()){
                    String token = tokenizer.nextToken().trim();
                   if(!tokenizer.hasMoreElements()){
                        componentString = componentString+"- "+token;
                    }
                    else{
                        if(componentString.equals("")){
                            componentString = "- "+token+"<br>";
                        }
                        else{
                            componentString = componentString+"- "+token+"<br>";
                        }
                    }
                }
            }
            
            
            if(function!= null){
                StringTokenizer tokenizer = new StringTokenizer(function, ";");
                while(tokenizer.hasMoreElements()){
                    String token = tokenizer.nextToken().trim();
                    if(!tokenizer.hasMoreElements()){
                        functionString = functionString+"- "+token;
                    }
                    else{
                        if(functionString.equals("")){
                            functionString = "- "+token+"<br>";
                        }
                        else{
                            functionString = functionString+"- "+token+"<br>";
                        }
                    }
                }
            }
            
            
            if(value!= null){
                StringTokenizer tokenizer = new StringTokenizer(value, ";");
                while(tokenizer.hasMoreElements()){
                    String token = tokenizer.nextToken().trim();
                    if(!tokenizer.hasMoreElements()){
                        processString = processString+"- "+token;
                    }
                    else{
                        if(processString.equals("")){
                            processString = "- "+token+"<br>";
                        }
                        else{
                            processString = processString+"- "+token+"<br>";
                        }
                    }
                }
            }
            
            
            //create a row entry in the display report
            if(report.equals("")){
                // The first row also opens the table and writes the header row, while later rows
                // are appended on their own; the test works because any row makes report
                // non-empty.
                report = "<table border=1 width=750>"+
                "<tr><td width=50 bgColor=\"#DDDDDD\"><font size=3><b>YORF</td>"+
                "<td width=50 bgColor=\"#DDDDDD\"><font size=3><b>Gene</td>"+
                "<td width=100 bgColor=\"#DDDDDD\"><font size=3><b>Description</td>"+
                "<td width=100 bgColor=\"#DDDDDD\"><font size=3><b>GO Component</td>"+
                "<td width=100 bgColor=\"#DDDDDD\"><font size=3><b>GO Function</td>"+
                "<td width=100 bgColor=\"#DDDDDD\"><font size=3><b>GO Process</td>"+
                "<td width=100 bgColor=\"#DDDDDD\"><b><font size=3>GO Special</td></tr>"+
                "<tr>"+
                "<td><font size=3>"+name+"</td>"+
                "<td><font size=3>"+descriptionString+"</td>"+
                "<td><font size=3>"+component+"</td>"+
                "<td><font size=3>"+componentString+"</td>"+
                "<td><font size=3>"+functionString+"</td>"+
                "<td><font size=3>"+magicString+"</td>"+
                "<td><font size=3>"+processString+"</td>"+
                "</tr>";
            }
            else{
                report = report+"<tr>"+
                "<td><font size=3>"+name+"</td>"+
                "<td><font size=3>"+descriptionString+"</td>"+
                "<td><font size=3>"+component+"</td>"+
                "<td><font size=3>"+componentString+"</td>"+
                "<td><font size=3>"+functionString+"</td>"+
                "<td><font size=3>"+magicString+"</td>"+
                "<td><font size=3>"+processString+"</td>"+
                "</tr>";
            }
        }
        
        //complete the final table
        if(report.equals("")){
            // No selected nodes means no rows, so the message replaces the table.
            report = "No genes currently selected";
        }
        else{
            report = report+"</table>";
        }
        
        
        // Builds the editor pane and option pane from report on the event thread, so report must
        // be complete before this call.
        SwingUtilities.invokeAndWait(new ReportPaneBuilder(this));
        
        //update progress dialog
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    //hide the progress dialog
                    app.colourManager.progressDialog.setVisible(false);
                    
                    //reenable parent window
                    app.parentFrame.setEnabled(true);
                    app.parentFrame.show();

                    //show the report; it is modal, so this returns when it is closed
                    NodeReportDialog.this.setLocationRelativeTo(app.parentFrame);
                    NodeReportDialog.this.setVisible(true);
                } catch (Exception caughtException) {
                    try{
                        app.closeProgressDialog();
                        new ErrorReporter(caughtException, app);
                    }catch(Exception deadCode){ }
                }
            }
        });
        
        // Cleared only after the modal report has been closed, because the runnable above waits
        // for it; the Close handler in ReportPaneBuilder also clears this flag.
        app.isExporting = false;
    }

    /**
     * Static accessor for the private report string, read by ReportPaneBuilder.
     */
    public static String getReport(NodeReportDialog dialog) {
        return dialog.report;
    }
}
