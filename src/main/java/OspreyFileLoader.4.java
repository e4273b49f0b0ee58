import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.batik.svggen.SVGGraphics2D;

public class OspreyFileLoader
{
    public Main app;
    private String label;
    private File outputFile;
    private Graphics2D graphics;
    private SVGGraphics2D svgGraphics;
    private ColourIndexFrame3 graphModel;
    private boolean hasExternalIds = false;
    private int errorCode,counter,count;
    private String directory,percentText;
    public Vector entries;

    /**
     * Imports a tab-separated interaction file into the graph. With newNetwork true the current
     * document is reset and replaced; with false the rows are added to the open network. The
     * method calls SwingUtilities.invokeAndWait, which throws an Error on the event dispatch
     * thread, so it must run on a worker thread.
     */
    public void importInteractions(File importFile, boolean newNetwork) throws Exception
    {
        // This local errorCode shadows the field and drives both the parse loop and the catch
        // block. 1 means the header line has not been read yet, 2 means data rows are being read,
        // 3 means an unrecognised file format, and 0 means a data row's column count does not fit
        // the chosen format.
        int errorCode = 1,progressValue = 0,percentInt = 0;
        try
        {
            if(app.allowLocalFiles)
            {
                // gives the gene manager new vectors to store the found ambiguous, invalid and custom genes
                app.colourManager.annotatedGenes = new Vector();
                app.colourManager.customList = new Vector();
                app.colourManager.systemList = new Vector();
                app.colourManager.invalidList = new Vector();
                // provides feed back to the user, informing them that Osprey is processing their file
                SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.setSize(new Dimension(600,500));
                app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
                app.colourManager.progressDialog.progressText.setText("Progress: \n\nOpening Custom File and Gathering Information");
                app.colourManager.progressDialog.progressPanel.setVisible(true);
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.colourManager.progressDialog.detailPane.setVisible(true);
                app.colourManager.progressDialog.setVisible(true);
                }catch(Exception etc){
                try{
                app.isExporting=false;
                new ErrorReporter(etc,app);
                app.setMenuState(0);
                }catch(Exception e){}
                }}});
                // reads the current value of the layout selection box
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                // if the network is being added to  the old layout is stored temprarily
                percentText = (String)app.menuSet.percentBox.getSelectedItem();
                }catch(Exception etc){
                try{
                app.isExporting=false;
                new ErrorReporter(etc,app);
                app.setMenuState(0);
                }catch(Exception e){}
                }}});
                // removes the % from the progress and stores it in a String
                percentText.trim();
                int percentLen = percentText.length();
                // Drops the last character, the percent sign, so "75%" becomes "75" and parses to
                // 75.
                percentText = percentText.substring(0,percentLen -1);
                // the String is converted to an Integer
                percentInt = (new Integer(percentText)).intValue();
                final StringBuffer strbuf = new StringBuffer();
                strbuf.append("SELECT * FROM orf_info WHERE (");
                boolean needLookup = false;
                // if the layout value does not equal 100 the graph panel is set to 100
                if(percentInt!=100) app.graphPanel.setLoadProgress(100);
                // alters the layout selection box value to 100
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.menuSet.percentBox.setSelectedItem(new String("100%"));
                }catch(Exception etc){
                try{
                app.isExporting=false;
                new ErrorReporter(etc,app);
                app.setMenuState(0);
                }catch(Exception e){}
                }}});
                FileReader fReader = new FileReader(importFile);
                BufferedReader bReader = new BufferedReader(fReader);
                int totalRowCount = 0;
                String lineString = "";
                // scrolls down the file to count the lines
                while((lineString = bReader.readLine()) != null){totalRowCount++;}
                int countRowCount = 0;
                bReader.close();
                FileReader fileReader = new FileReader(importFile);
                // open up a bufferedRead to read one line at a time
                BufferedReader reader = new BufferedReader(fileReader);
                int columnsUsed = -1;
                // creates  string to read in a line temporarily
                String dataString = new String();
                // vector of SourceInfo, this is where the entries  are held temporarily
                Vector infoEntries = new Vector();
                int onlineModeFound = 0;
                // currentRow starts at 1 because the first row shown in the validation progress is
                // numbered 1.
                app.colourManager.currentRow = 1;
                // read in the remaining line from the file until there are no more lines.
                while ((dataString = reader.readLine()) != null )
                {
                    Vector tokens = StringSplitter.split(dataString.trim(),'\t');
                    // blank lines give a tokens.size equal to 0
                    if(tokens.size()!=0)
                    {
                        // if there are less then 2 or more than 7 tokens we do not have a valid set file
                        if(tokens.size()<2)
                        {
                            errorCode = 3;
                        }
                        else if(tokens.size()>7)
                        {
                            errorCode = 3;
                        }
                    }
                    else
                    {
                        continue;
                    }
                        // switch on the errorCodeValue
                        switch(errorCode)
                        {
                            // if the value of errorCode is 1
                            case 1:
                            {
                                // make the value of errorCode 2
                                errorCode = 2;
                                tokens.size();
                                
                                // the total number of lines are counted and shown in the progress bar
                                app.colourManager.totalRows = totalRowCount -2;
                                // marks that a network is loading
                                app.graphPanel.networkLoaded = true;
                                // from the number of columns it works out if the set file is in old or new format
                                if(tokens.size()==2||tokens.size()==4||tokens.size()==7)
                                {
                                    columnsUsed = 1;
                                }
                                else if(tokens.size()==5)
                                {
                                    columnsUsed=2;
                                }
                                else
                                {
                                    errorCode = 3;
                                    break;
                                }
                                // breaks with no errors
                                break;
                            }
                            case 2:
                            {
                                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                                app.colourManager.progressDialog.setProgressMax(app.colourManager.totalRows);
                                app.colourManager.progressDialog.progressText.setText("Progress: \n\nValidating Interaction: ( "+(app.colourManager.currentRow)+" of "+(app.colourManager.totalRows+1)+" )");
                                app.colourManager.progressDialog.progressBar.setValue(app.colourManager.currentRow);
                                app.colourManager.progressDialog.progressBar.revalidate();
                                app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                                app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                                }catch(Exception etc){
                                try{
                                app.isExporting=false;
                                new ErrorReporter(etc,app);
                                app.setMenuState(0);
                                }catch(Exception e){}
                                }}});
                                // creates strings to hold values of set file, these values are then used to create a SourceInfo object for each relation
                                String orf1 = new String();
                                String orf2 = new String();
                                String labelA = new String();
                                String labelB = new String();
                                // These defaults stay in place for any column that is missing or
                                // holds the literal "BLANK".
                                String swissprotA = new String("CUSTOM SYSTEM");
                                String keywordA = new String("CUSTOM");
                                String keywordB = new String("NONE");
                                String keywordC = "AB";
                                String keywordD = "NONE";
                                // orf1 is set to store the first column contents
                                orf1  = (String)tokens.get(0);
                                // orf2 is set to store the second column contents
                                orf2 = (String)tokens.get(1);
                                // labels have their default values, this allows Osprey to provide default display names for genes in the graph
                                labelA = orf1;
                                labelB = orf2;
                                // if we are dealing with the old SET file format
                                if(columnsUsed==1)
                                {
                                    // switches on the number of columns
                                    switch(tokens.size())
                                    {
                                        case 7:{if(((String)tokens.get(6)).equals("BLANK")){keywordB = new String("NONE");}else{keywordB = (String)tokens.get(6);}}
                                        case 6:{if(((String)tokens.get(5)).equals("BLANK")){keywordA = new String("CUSTOM");}else{keywordA = (String)tokens.get(5);}}
                                        case 5:{if(((String)tokens.get(4)).equals("BLANK")){swissprotA = new String("CUSTOM SYSTEM");}else{swissprotA = (String)tokens.get(4);}}
                                        case 4:{if(((String)tokens.get(3)).equals("BLANK")){labelB = orf2;}else{labelB = (String)tokens.get(3);}}
                                        case 3:{if(((String)tokens.get(2)).equals("BLANK")){labelA = orf1;}else{labelA = (String)tokens.get(2);}break;}
                                        case 2:
                                        case 1:{break;}
                                        default:{errorCode = 0;throw new Exception();}
                                    }
                                }
                                // if we are dealing with the new SET file format
                                else if(columnsUsed==2)
                                {
                                    // switches on the number of columns
                                    switch(tokens.size())
                                    {
                                        case 5:{if(((String)tokens.get(4)).equals("BLANK")){keywordB = new String("NONE");}else{keywordB = (String)tokens.get(4);}}
                                        case 4:{if(((String)tokens.get(3)).equals("BLANK")){keywordA = new String("CUSTOM");}else{keywordA = (String)tokens.get(3);}}
                                        case 3:{if(((String)tokens.get(2)).equals("BLANK")){swissprotA = new String("CUSTOM SYSTEM");}else{swissprotA = (String)tokens.get(2);}break;}
                                        case 2:
                                        case 1:{break;}
                                        default:{errorCode = 0;throw new Exception();}
                                    }
                                }
                                // entryCount is not reset in this method, so entries added to an
                                // existing network keep numbering on from the earlier entries.
                                app.colourManager.entryCount ++;
                                // a SourceInfo object is created and added to the entries vector
                                infoEntries.add(new SourceInfo(app.colourManager.entryCount,orf1,labelA,orf2,labelB,swissprotA,keywordA,keywordB,keywordC,keywordD));
                                boolean errorOrf1 = false,errorOrf2 = false;
                                // genes found in the file that contain problem characters will not be included in the search
                                char [] charArray = orf1.toCharArray();
                                for(int i = 0;i<charArray.length;i++)
                                {
                                    char temp = charArray[i];
                                    if(temp=='*'||temp=='/'||temp=='\\'||temp=='%'||temp=='"'||temp=='\'')
                                    {
                                        errorOrf1 = true;
                                    }
                                }
                                charArray = orf2.toCharArray();
                                for(int i = 0;i<charArray.length;i++)
                                {
                                    char temp = charArray[i];
                                    if(temp=='*'||temp=='/'||temp=='\\'||temp=='%'||temp=='"'||temp=='\'')
                                    {
                                        errorOrf2 = true;
                                    }
                                }
                                // the SourceInfo objects genes are added to the MYSQL query if they have been determined to be valid genes
                                if(errorOrf1 == false&&errorOrf2 == false)
                                {
                                    // Each accepted name is appended with a trailing " OR ". The
                                    // last three characters are cut off after the loop.
                                    strbuf.append(" names='"+orf1+"' OR names='"+orf2+"' OR ");
                                    needLookup = true;
                                }
                                else if(errorOrf2 == true&&errorOrf1 == false)
                                {
                                    strbuf.append(" names='"+orf1+"' OR ");
                                    needLookup = true;
                                }
                                else if(errorOrf1 == true&&errorOrf2 == false)
                                {
                                    strbuf.append(" names='"+orf2+"' OR ");
                                    needLookup = true;
                                }
                                app.colourManager.currentRow ++;
                                break;
                            }
                            default:
                            {
                                throw new Exception();
                            }
                        }
                }
                // mysql query is stored in String lookup
                String lookup = strbuf.toString();
                // Cutting three characters from the trailing " OR " leaves one space. For example,
                // "names='A' OR " becomes "names='A' ", and the closing bracket and the deprecated
                // filter follow it.
                String strLookup = lookup.substring(0,lookup.length()-3);
                strLookup = strLookup + " ) AND (depricated='F')";
                // a new hashtable is constructed to store ConnectionSettings object of each gene returned from the mysql query
                Hashtable dataEntries = new Hashtable();
                // if the query is still empty no mysql query occurs
                if(needLookup == true&&app.colourManager.onlineMode)
                {
                    
                    SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                    app.colourManager.progressDialog.progressBar.setVisible(false);
                    app.colourManager.progressDialog.progressText.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes being added to the network, this process may take a few moments depending on the number of new nodes and speed of your connection");
                    app.colourManager.progressDialog.progressBar.revalidate();
                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                    }catch(Exception etc){
                    try{
                    app.isExporting=false;
                    new ErrorReporter(etc,app);
                    app.setMenuState(0);
                    }catch(Exception e){}
                    }}});
                    // the query is sent to the database object
                    ResultSet tempResults = null;
                    try
                    {
                        tempResults = app.colourManager.database.query(strLookup);
                    }
                    // error checking, the user is informed if there are ant problems with the server side
                    catch(Exception e)
                    {
                        // A failed query does not abort the import. The connection is marked
                        // failed, the user is warned, and loading goes on with no annotation.
                        app.colourManager.markFailed(false,false);
                        app.showConnectionWarning(5);
                    }
                    if(tempResults!=null)
                    {
                        // loop through the result, creating ConnectionSettings and storing them in the hashtable
                        while(tempResults.next())
                        {
                            // Keys are upper-cased so lookups ignore case. Several result rows for
                            // the same name are collected in one Vector.
                            if(!dataEntries.containsKey(tempResults.getString("names").toUpperCase()))
                            {
                                dataEntries.put(tempResults.getString("names").toUpperCase(),new Vector());
                            }
                            Vector listTemp = (Vector)dataEntries.get(tempResults.getString("names").toUpperCase());
                            if(listTemp!=null)
                            {
                                listTemp.add(new ConnectionSettings(tempResults.getString("id"),tempResults.getString("orf_name"),tempResults.getString("gene_names"),tempResults.getString("description"),tempResults.getString("function_ids"),tempResults.getString("process_ids"),tempResults.getString("component_ids"),tempResults.getString("function_names"),tempResults.getString("process_names"),tempResults.getString("component_names"),tempResults.getString("special_ids"),tempResults.getString("special_names"), tempResults.getString("external_ids"), tempResults.getString("external_names")));
                            }
                        }
                    }
                }
                // if the value of the reset boolean is true then we have been passed  in the intial SET file
                if(newNetwork==true)
                {
                    // the information from the last session is removed
                    SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                    app.resetDocument();
                    }catch(Exception etc){
                    try{
                    app.isExporting=false;
                    new ErrorReporter(etc,app);
                    app.setMenuState(0);
                    }catch(Exception e){}
                    }}});
                }
                // The total now counts only the parsed interactions, with header and blank lines
                // excluded, so the second progress pass is exact.
                app.colourManager.totalRows = infoEntries.size();                                
                SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.colourManager.progressDialog.progressText.setText("Progress: \n\nAdding Interactions");
                app.colourManager.progressDialog.setProgressMax(app.colourManager.totalRows);
                }catch(Exception etc){
                try{
                app.isExporting=false;
                new ErrorReporter(etc,app);
                app.setMenuState(0);
                }catch(Exception e){}
                }}});
                for(int i = 0;i<infoEntries.size();i++)
                {
                    app.colourManager.currentRow = i;
                    // invokeAndWait makes each progress update finish before currentRow changes
                    // again, because the Runnable reads currentRow from the shared field.
                    SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                    app.colourManager.progressDialog.progressText.setText("Progress: \n\nAdding Interaction: ( "+(app.colourManager.currentRow+1)+" of "+app.colourManager.totalRows+" )");
                    app.colourManager.progressDialog.progressBar.setValue(app.colourManager.currentRow);
                    app.colourManager.progressDialog.progressBar.revalidate();
                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                    app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                    }catch(Exception etc){
                    try{
                    app.isExporting=false;
                    new ErrorReporter(etc,app);
                    app.setMenuState(0);
                    }catch(Exception e){}
                    }}});
                    SourceInfo sender = (SourceInfo)infoEntries.get(i);
                    app.colourManager.addInteraction(sender.getIndex(),sender.getCode(),sender.getGroup(),sender.getDescription(),sender.getColour(),sender.getType(),sender.getLink(),sender.getTag(),sender.getSymbol(),sender.getKeyword(),dataEntries);
                }
// disposes of the progress dialog
                SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.disposeProgressDialog();
                }catch(Exception etc){
                try{
                app.closeProgressDialog();
                new ErrorReporter(etc,app);
                }catch(Exception e){}
                }}});
                // Runs after all interactions are added. The ambiguous, custom and invalid lists
                // read below are only complete after this call.
                app.colourManager.finishLoading();
                // the ambiguous, custom and invalid genes are retrieved
                Vector active = app.colourManager.getAmbiguousGenes();
                Vector errorVector = app.colourManager.getCustomGenes();
                Vector invalidVector = app.colourManager.getInvalidGenes();
                String message = new String();
                message = "Upload Report:\n";
                if(app.colourManager.onlineMode==false)
                {
                    message = message + "\nYou are currently running Osprey in Offline mode, \ntherefore all the genes have been added as custom.\n";
                }
                boolean valueFound = false,valueFound2=false,valueFound3=false;
                // building up of the message the user is shown if there is invalid, custom or ambiguous gene
                if(active.size()>0)
                {
                    valueFound = true;
                    message = message.concat("\nAmbiguous Genes:\n");
                    for(int i = 0;i<active.size();i++)
                    {
                        // A blank line is inserted after every ten names to break up long lists in
                        // the report.
                        if(i%10 == 0&&i!=0)
                        {
                            message = message.concat("\n");
                        }
                        message = message.concat((String)active.get(i)+"\n");
                    }
                    message = message.concat("\n");
                }
                if(errorVector.size()>0)
                {
                    valueFound2 = true;
                    message = message.concat("\nCustom Genes:\n");
                    for(int i = 0;i<errorVector.size();i++)
                    {
                        if(i%10 == 0&&i!=0)
                        {
                            message = message.concat("\n");
                        }
                        message = message.concat((String)errorVector.get(i)+"\n");
                    }
                }
                // Invalid genes are only reported in online mode. Offline, every gene is added as
                // custom anyway.
                if(invalidVector.size()>0&&app.colourManager.onlineMode == true)
                {
                    valueFound3 = true;
                    message = message.concat("\nGenes not accepted because they contained one of the\nfollowing characters ( %,',\",\\,/,* ):\n");
                    for(int i = 0;i<invalidVector.size();i++)
                    {
                        if(i%10 == 0&&i!=0)
                        {
                            message = message.concat("\n");
                        }
                        message = message.concat((String)invalidVector.get(i)+"\n");
                    }
                }
                // the report of the genes that need manual curation is displayed to the user
                if(valueFound2==true||valueFound==true||app.colourManager.onlineMode==false||valueFound3==true)
                {
                    JTextArea area = new JTextArea(message);
                    JScrollPane pany = new JScrollPane(area);
                    pany.setPreferredSize(new Dimension(400,200));
                    ActionMap map = new ActionMap();
                    pany.setActionMap(map);
                    Vector elements = new Vector();
                    elements.add(pany);
                    // The extra image is shown only when at least one custom gene was recorded.
                    if(app.colourManager.customList.size()>0)
                    {
                        elements.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+app.exportManager.getImagePath("db3.png")))));
                    }
                    JOptionPane.showMessageDialog(app.parentFrame,elements.toArray(),"Report",JOptionPane.INFORMATION_MESSAGE);
                }
                // A freshly loaded network counts as unmodified. Rows added to an open network
                // mark it changed.
                if(newNetwork==true)
                {
                    app.databaseStatusText = new String();
                    app.changed = false;
                    app.updateTitle();
                }
                else
                {
                    app.changed = true;
                    app.updateTitle();
                }
            }
            else
            {
                // if local files can't be loaded an error message is displayed to the user
                showErrorMessage(3);
            }
        }
        catch(Exception e)
        {
            // sets the dirty flag to false
            app.isDirty = false;
            // if errorCode equals 0 then the save file could not be processed
            if(errorCode == 0)
            {
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.databaseStatusText = new String();
                app.changed = false;
                app.updateTitle();
                app.resetDocument();
                app.fileSaver.setSaveStep(6);
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.disposeProgressDialog();
                }catch(Exception etc){
                try{
                app.closeProgressDialog();
                new ErrorReporter(etc,app);
                }catch(Exception e){}
                }}});
            }
            // if the error code is 3 then the file format was not recognised
            else if(errorCode == 3)
            {
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.disposeProgressDialog();
                app.fileSaver.setSaveStep(6);
                }catch(Exception etc){
                try{
                app.closeProgressDialog();
                new ErrorReporter(etc,app);
                }catch(Exception e){}
                }}});
            }
            // any other error resets the document
            else
            {
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.databaseStatusText = new String();
                app.changed = false;
                app.updateTitle();
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.disposeProgressDialog();
                app.resetDocument();
                app.fileSaver.setSaveStep(7);
                }catch(Exception etc){
                try{
                app.closeProgressDialog();
                new ErrorReporter(etc,app);
                }catch(Exception e){}
                }}});
            }
            new ErrorReporter(e,app);
        }
        // This runs even after a failure. If the failure came before the percentage was read,
        // percentInt is still 0, and 0 is what gets restored when adding.
        if(newNetwork==false&&percentInt!=100)
        {
            app.graphPanel.restoreLoadProgress(percentInt);
        }
    }
}
