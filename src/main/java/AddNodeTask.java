import java.awt.Dimension;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Background task that reads the gene names typed into the add-node dialog, looks up their
 * annotation in orf_info when online, adds them to the network, redraws the graph and reports
 * names that were not added.
 */
public class AddNodeTask extends BackgroundTask{
    private final InsertActionListener context;
    
    public AddNodeTask(InsertActionListener context, Main main){
        super(main);
        this.context = context;
    }//end of constructor
    
    /**
     * Must run off the event thread, because SwingUtilities.invokeAndWait cannot be called from
     * it. Dialog and graph changes go to the event thread, while the query and node insertion run
     * here. Always returns null. On any exception the progress dialog is closed and the add-node
     * dialog's counter picks the warning shown.
     */
    public Object compute(){
        
        try{
       
            // One "names='X' OR " clause is appended per accepted name. The parenthesis is closed
            // after the loop.
            String tempSQL        = new String("SELECT * FROM orf_info WHERE (");//1st part of sql query,this is appended to
            final int tokenNumber;//number of tokens
            boolean queryOK = false;//have two params been set for a sql query
            // The add-node dialog is hidden while the task runs. It is disposed of later on the
            // event thread.
            InsertActionListener.getOwner(this.context).setVisible(false);
            String fullListOfNodes = "";
            String genes = NewNodeDialog.getInputPane(InsertActionListener.getOwner(this.context)).getText().trim();//gets string of nodes that should be inserted
            // The pane is cleared right after reading, so the next time the dialog opens it starts
            // empty.
            NewNodeDialog.getInputPane(InsertActionListener.getOwner(this.context)).setText("");
            // Both ';' and newline separate names, so "A;B\nC" gives three tokens. Adjacent
            // delimiters such as ";;" give no empty token, but a token of spaces is still
            // returned.
            StringTokenizer tokens = new StringTokenizer(genes, ";\n");//splits string into tokens delimited by ';' or newline
            // This count includes tokens that turn out to be blank after trimming and are skipped
            // below.
            tokenNumber = tokens.countTokens();//works out size of token
        
            // The progress dialog is shown only when there is at least one token. With empty input
            // the later steps still run.
            if(tokenNumber > 0){//if there are genes to insert
                // Queued without waiting, so the query below can start before the dialog appears.
                SwingUtilities.invokeLater(new Runnable(){//progress bar dialog updated on seperate thread by invokeLater so GUI doesn't lock up
                    public void run(){
                        try{
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.progressDialog.setLocationRelativeTo(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.parentFrame);//set progress dialog to centre of main window 
                            // The bar is hidden during the query and made visible again before the
                            // dialog is disposed, so the next user of this shared dialog sees it.
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.progressDialog.progressBar.setVisible(false);//progress bar is not displayed
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.progressDialog.setVisible(true);//show progress dialog
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for annotation " +
                                                                                                                                                   "relevant to the new nodes being added to the " +
                                                                                                                                                   "network, this process may take a few moments " +
                                                                                                                                                   "depending on the number of new nodes and speed " +
                                                                                                                                                   "of your connection");//report area reports progress
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.progressDialog.progressBar.revalidate();//redisplay progress component
                        }//end of try block
                        catch(Exception exception){
                            // A failure here clears isExporting and restores the menus, so the
                            // application is not left marked busy. Errors raised by the reporter
                            // itself are dropped.
                            try{
                                InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.isExporting = false;
                                ErrorReporter er = new ErrorReporter(exception, InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main);//construct error reporter
                                InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.setMenuState(0);//reset menu to normal enabled state
                            }
                            catch(Exception exe){//ignore
                            }    
                        }//end of catch block
                    }//end of run method                                    
                });//end of runnable class definition, includes paramaeter at method call
                
            }//end of if block                                                    
        
            fullListOfNodes = "";
            // The report text is emptied before the name lists are appended to it below.
            NewNodeDialog.setText(InsertActionListener.getOwner(this.context),"");//resets report area to blank
            Vector newNodes = new Vector();//stoes nodes to be added
            // Counts every line appended to the report below (ambiguous, duplicate, unknown and
            // invalid names).
            int inserts = 0;//stores number (if any) of nodes that were not inserted into list of nodes
            int count =1;//counts node number
        
            while(tokens.hasMoreElements()){//add geneNames to a vector gene array
                ++count;
                String tempGeneName = tokens.nextToken().trim();//have to remove any whitespace from ends
                // A token made only of whitespace becomes empty after trimming and is neither
                // added nor queried.
                if(tempGeneName.equals("") || tempGeneName == null){//skip this value if equals empty string or is null
                    continue;
                }//end of if block
                // Every non-empty name is added as a node, including names with rejected
                // characters. Only the query leaves those out. The pair holds the name twice.
                newNodes.add(new StringPair(tempGeneName, tempGeneName));//create and add a new string pair to Vector
                //need to ensure that gene name is sql query friendly
                char[] geneChars = tempGeneName.toCharArray();//convert string to char array
                boolean invalidGeneName = false;//set bad value boolean to false
                // A name containing any of * / \ % " ' is never placed inside the quoted literal
                // below. The invalid-name report line lists the same six characters.
                for(int j=0; j<geneChars.length;j++){
                    if( (geneChars[j] == '*') ||
                        (geneChars[j] == '/') ||
                        (geneChars[j] == '\\')||
                        (geneChars[j] == '%') ||
                        (geneChars[j] == '\"')||
                        (geneChars[j] == '\'')){
                            invalidGeneName = true;//bad gene name character
                        }//end of if block
                }//end of for loop
            
                if(invalidGeneName == false){//can be included as a gene characteristics in sql query
                    //appends each nodes name to sql query and an or statement
                    tempSQL = tempSQL+" names='"+tempGeneName+"' OR ";//appends value to end of sql query string
                    // Records that at least one name reached the WHERE clause. Without it the
                    // query is not sent.
                    queryOK = true;//a value has been appended to the sql query(used for determining if a query should be performed)
                }//end of if block
            }//end of while block   
            // Cuts the trailing "OR " (3 characters). For A and B the final text is "SELECT * FROM
            // orf_info WHERE ( names='A' OR  names='B'  ) AND (depricated='F')". If no name was
            // appended the string is cut short, but it is sent only when queryOK is true.
            tempSQL = tempSQL.substring(0,tempSQL.length()-3);//removes final or and last space from end of sql query
            // Only rows whose depricated column is 'F' are returned.
            tempSQL = tempSQL+" ) AND (depricated='F')";//this removes depreciated nodes
                                           
            //carries out sql query and puts response in a hashtable with name as key
            Hashtable nodeResults = new Hashtable();
            // With no accepted name, or in offline mode, nodeResults stays empty and all nodes are
            // added without annotation.
            if( (queryOK == true) && (InsertActionListener.getOwner(this.context).main.colourManager.onlineMode == true)){//if query is okay and mode is not offline
                ResultSet tempRS = null;//result set
                try{                                    
                    tempRS = InsertActionListener.getOwner(this.context).main.colourManager.database.queryRows(tempSQL);//arguement is string of genes formated for sql
                }//end of try bock
                catch(Exception e){
                    // A failed query switches to offline mode for later queries and shows
                    // connection warning 6. tempRS stays null, so nodes are still added, just
                    // without annotation.
                    InsertActionListener.getOwner(this.context).main.colourManager.setOfflineMode(false, false);//set offline mode for future queries
                    InsertActionListener.getOwner(this.context).main.showConnectionWarning(6);//show dialog warning window
                }//end of catch block
                if(tempRS != null){                    
                    //load the result for each name into a different hash, key is gene name
                    while (tempRS.next()){//loop till end of rows                                        
                        // The key is the names column upper-cased, and rows sharing a name collect
                        // in one vector. For example, two rows for "abc" both go under "ABC".
                        if(nodeResults.containsKey(tempRS.getString("names").toUpperCase())==false){//if the key does not exist
                            nodeResults.put(tempRS.getString("names").toUpperCase(), new Vector());//create a new vector and insert it into the hash table
                        }//end of if block
                    
                        //add gene names and attributes to the vector
                        Vector tempVec = (Vector)nodeResults.get(tempRS.getString("names").toUpperCase());
                        if(tempVec != null){//check to see that searching name is in hashtable to prevent null pointer exception
                            // One entry per row, built from fourteen columns in a fixed order that
                            // must match the ConnectionSettings constructor.
                            tempVec.add(new ConnectionSettings(tempRS.getString("id"), tempRS.getString("orf_name"), tempRS.getString("gene_names"), tempRS.getString("description"), tempRS.getString("function_ids"), tempRS.getString("process_ids"), tempRS.getString("component_ids"), tempRS.getString("function_names"), tempRS.getString("process_names"), tempRS.getString("component_names"), tempRS.getString("special_ids"), tempRS.getString("special_names"), tempRS.getString("external_ids"), tempRS.getString("external_names")));
                        }//end of if block
                    }//end of while loop                                        
                }//end of if block checks for null result set
            }//end of if block                                        
                                        
            //add nodes that are specified in vector, newNodes
            InsertActionListener.getOwner(this.context).main.colourManager.addNodes(newNodes,false,nodeResults);
            
            // These four lists are read from the colour manager after addNodes has filled them.
            // Each entry adds one report line and one to inserts.
            if(InsertActionListener.getOwner(this.context).main.colourManager.ambiguousNames.size() > 0){//if there are ambiguous names
                for(int i=0; i<InsertActionListener.getOwner(this.context).main.colourManager.ambiguousNames.size(); i++){//add all ambiguous names to text area
                    //add nams to text area along with message stating that it is ambiguous
                    NewNodeDialog.appendText(InsertActionListener.getOwner(this.context),InsertActionListener.getOwner(this.context).main.colourManager.ambiguousNames.get(i)+" \tambiguous -- not added"+'\n');
                    inserts ++;//increase number of insert errors
                }//end of for loop
            }//end of if block                                                        
            if(InsertActionListener.getOwner(this.context).main.colourManager.duplicateNames.size() > 0){//if there are duplicate names
                for(int i=0; i<InsertActionListener.getOwner(this.context).main.colourManager.duplicateNames.size(); i++){//add all dulpicate to list
                    //add names to text area along with message stating that it is a duplicate
                    NewNodeDialog.appendText(InsertActionListener.getOwner(this.context),InsertActionListener.getOwner(this.context).main.colourManager.duplicateNames.get(i)+" \tduplicate -- not added"+'\n');
                    inserts ++;//increase number of insert errors
                }//end of for loop
            }//end of if block                                                        
            // onlineMode is read again here, so if the query above failed and set offline mode,
            // unknown and invalid names are not listed. The offline notice at the end is shown
            // instead.
            if(InsertActionListener.getOwner(this.context).main.colourManager.userDefinedNames.size() > 0 && InsertActionListener.getOwner(this.context).main.colourManager.onlineMode == true){//if there are unknown names
                for(int i=0; i<InsertActionListener.getOwner(this.context).main.colourManager.userDefinedNames.size(); i++){//and only if in online mode
                    //add names to text area along with message stating that it is unknown
                    NewNodeDialog.appendText(InsertActionListener.getOwner(this.context),InsertActionListener.getOwner(this.context).main.colourManager.userDefinedNames.get(i)+" \tunknown -- added as custom (grey) node"+'\n');
                    inserts ++;//increase number of insert errors
                }//end of for loop
            }//end of if block                                                        
            if(InsertActionListener.getOwner(this.context).main.colourManager.invalidNames.size() > 0 && InsertActionListener.getOwner(this.context).main.colourManager.onlineMode == true){//if there are invalid names
                for(int i=0; i<InsertActionListener.getOwner(this.context).main.colourManager.invalidNames.size(); i++){//and only if in online mode
                    //add names to text area along with message stating that it is invalid
                    NewNodeDialog.appendText(InsertActionListener.getOwner(this.context),InsertActionListener.getOwner(this.context).main.colourManager.invalidNames.get(i)+" \tinvalid gene name for sql query (Do not use the following characters \\, /, *, %, \", ' )"+'\n');
                    inserts ++;//increase number of insert errors
                }//end of for loop
            }//end of if block                                                        
                    
            // Queued without waiting. The export dialog refresh, the changed flag and the title
            // update happen on the event thread at some point after this.
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    try{
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.exportDialog.updateVisibilityControls();//reset export dialog
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.exportDialog.updateVisibleEdgeCount();
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.changed = true;//inserting new nodes cause change to be made
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.updateTitle();//updates title
                    }//end of try block
                    catch(Exception exception){
                        try{
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.isExporting = false;
                            ErrorReporter er = new ErrorReporter(exception, InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main);//construct error reporter
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.setMenuState(0);//reset menu to normal enabled state
                        }//end of try block
                        catch(Exception exe){
                                //exception generated by ErrorReporter, do nothing
                        }
                    }//end of catch block
                }//end of run method
            });//end if runnable class definition    
            
            //clear old graph model/view
            InsertActionListener.getOwner(this.context).main.graphPanel.clearSelection();//clear graph selection
            InsertActionListener.getOwner(this.context).main.dataModel.showGene(null, "", "", "", "", 0, "", "", "", "", null);//clear gene view
            InsertActionListener.getOwner(this.context).main.dataModel.showEdge("", "", "", "", null, null);//clear edge view
                    
            // The views cleared above are repainted on the event thread. This thread waits, so the
            // node, edge and label updates below run only after the repaint.
            SwingUtilities.invokeAndWait(new Runnable(){//use invokeAndWait to call repaint on GraphPanel
                public void run(){
                    try{
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.graphPanel.redraw();//this calls repaint on graph
                    }
                    catch(Exception exception){
                        try{
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.isExporting = false;
                            ErrorReporter er = new ErrorReporter(exception, InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main);//construct error reporter
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.setMenuState(0);//reset menu to normal enabled state
                        }//end of try block
                        catch(Exception exc){
                            //exception generated by ErrorReporter, do nothing
                        }
                    }//end of catch block
                }//end of run method
            });//end of run nable methods definition
            // The selection, then the drawing are refreshed on this background thread after the repaint
            // has finished.
            InsertActionListener.getOwner(this.context).main.graphPanel.updateSelection();
            InsertActionListener.getOwner(this.context).main.graphPanel.redraw();
        
            //remove progress bar dialog using invokeAndWait
            SwingUtilities.invokeAndWait(new Runnable(){
                public void run(){
                    try{
                        // The bar is made visible again before disposal, so the shared progress
                        // dialog shows it the next time it is used.
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.progressDialog.progressBar.setVisible(true);//reset progressBar componet so that it is visible
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).dispose();//dispose of NewNodeDialog 
                        InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.disposeProgressDialog();//dispose of progress dialog
                    }//end of try block
                    catch(Exception e){
                        try{
                            // On failure the progress dialog is closed rather than disposed, and
                            // the error is reported.
                            InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.closeProgressDialog();//close progress dialog
                            ErrorReporter er = new ErrorReporter(e, InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main);//construct error reporter
                        }//end of try block
                        catch(Exception exe){
                            //exception generated by ErrorReporter, do nothing
                        }                    
                    }//end of catch block
                }//end of run method
            });//end of runnable class definintion        
                                    
            // Offline takes precedence: the offline report is shown even when nothing failed. The
            // not-added report is shown only online and only when inserts is not zero.
            if(!InsertActionListener.getOwner(this.context).main.colourManager.onlineMode){//if mode is offline ie no online querys
                // The message dialog blocks inside the event thread and invokeAndWait holds this
                // thread until the user closes it, so isExporting is cleared only afterwards.
                SwingUtilities.invokeAndWait(new Runnable(){//brings dialog to front, used with invoke Wait which blocks program untill execution complete to prevent main screen comming back on top and connecting report being disposed of
                    public void run(){
                        try{
                            // The offline notice is placed before the report text already
                            // gathered.
                            NewNodeDialog.setText(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)),"\nYou are currently running Osprey in Offline mode, \ntherefore all non-duplicated nodes have been added\nas custom.\n\n"+NewNodeDialog.getText(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this))));//appends message to log indicating that mode is offline 
                            JTextArea log = new JTextArea(NewNodeDialog.getText(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this))));//report feedback textArea with list of inserted nodes
                            JScrollPane scrolllog = new JScrollPane(log);//puts text area in scrollpane
                            scrolllog.setPreferredSize(new Dimension(400,200));//add to scrollPane but set prefered size
                            // An empty ActionMap leaves the scroll pane with no keyboard actions.
                            scrolllog.setActionMap(new ActionMap());
                            JOptionPane.showMessageDialog(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.parentFrame, scrolllog, "Insert Report", JOptionPane.INFORMATION_MESSAGE);                        
                        }//end of try block
                        catch(Exception exception){
                            try{
                                InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.isExporting = false;
                                ErrorReporter er = new ErrorReporter(exception, InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main);//construct error reporter
                                InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.setMenuState(0);//reset menu to normal enabled state
                            }//end of try block
                            catch(Exception exc){
                                //exception generated by ErrorReporter, do nothing
                            }
                        }//end of catch block
                    }//end of run method
                });//end of invoker wait run nable method definition                                    
            }//end of if mode is offline block
            else if(inserts != 0){//if there genes were not inserted
            
                Integer insertedNumber = new Integer(tokenNumber-inserts);//number of genes that were successfully inserted into network
                SwingUtilities.invokeAndWait(new Runnable(){//brings dialog to front, used with invoke Wait which blocks program untill execution complete to prevent main screen comming back on top and connecting report being disposed of
                    public void run(){
                        try{
                            NewNodeDialog.setText(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)), "The following nodes were not added:\n\n"+NewNodeDialog.getText(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this))));//prepends heading to report text
                            JTextArea log = new JTextArea(NewNodeDialog.getText(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this))));//report feedback area with genes
                            JScrollPane scrolllog = new JScrollPane(log);//puts text area in scrollpane
                            scrolllog.setPreferredSize(new Dimension(400,200));//add to scrollPane but set prefered size
                            scrolllog.setActionMap(new ActionMap());
                    
                            Vector displayObjectsLocal = new Vector();
                            displayObjectsLocal.add(scrolllog);
                    
                            // The extra icon appears only when some names were unknown, that is,
                            // added as custom grey nodes.
                            if(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.colourManager.userDefinedNames.size() > 0){
                                displayObjectsLocal.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.resourceNames.lookupResourceFile("db3.png")))));
                            }//end of if block
                            Object[] displayObjects = displayObjectsLocal.toArray();
                    
                            // Given an array, the option pane stacks the scroll pane and the
                            // optional icon vertically.
                            JOptionPane.showMessageDialog(InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.parentFrame, displayObjects, "Insert Report", JOptionPane.INFORMATION_MESSAGE);                      
                        }//end of try block
                        catch(Exception exception){
                            try{
                                InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.isExporting = false;
                                ErrorReporter er = new ErrorReporter(exception, InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main);//construct error reporter
                                InsertActionListener.getOwner(AddNodeTask.getContext(AddNodeTask.this)).main.setMenuState(0);//reset menu to normal enabled state
                            }//end of try block
                            catch(Exception exc){
                                //exception generated by ErrorReporter, do nothing
                            }
                        }//end of catch block
                    }//end of run method    
                });//end of invokeWait runnable method definintion
            }//end of if block                                        
                    
            InsertActionListener.getOwner(this.context).main.isExporting = false;
            return null;
                    
        }//end of try block
        catch(final Exception e){
            try{                    
                // It is unknown how far the task got, so the bar is restored and the progress
                // dialog is both disposed and closed.
                InsertActionListener.getOwner(context).main.colourManager.progressDialog.progressBar.setVisible(true);//reset progressBar componet so that it is visible
                InsertActionListener.getOwner(context).main.disposeProgressDialog();//dispose of progress dialog
                InsertActionListener.getOwner(context).main.closeProgressDialog();//close progress dialog
                // The add-node dialog's counter selects the reaction. A value of 1 gives offline
                // mode and connection warning 2. A value of 2 gives offline mode for connection
                // loss and network-loss warning 1. Any other value goes to the error reporter.
                if(NewNodeDialog.getCounter(InsertActionListener.getOwner(context)) == 1){
                    InsertActionListener.getOwner(context).main.colourManager.setOfflineMode(false,false);//set offline mode
                    InsertActionListener.getOwner(context).main.showConnectionWarning(2);
                }//end of if block   
                else if(NewNodeDialog.getCounter(InsertActionListener.getOwner(context)) == 2){
                    InsertActionListener.getOwner(context).main.colourManager.setOfflineMode(false,true);//sets offline mode for connection loss
                    InsertActionListener.getOwner(context).main.showNetworkLossWarning(1);
                }//end of else if block
                else{
                    ErrorReporter er = new ErrorReporter(e, InsertActionListener.getOwner(context).main);//construct error reporter
                }//end of else block
            }//end of try block
            catch(Exception exe){
                //exception generated by ErrorReporter, do nothing
            }    
            return null;
        }//end of catch block
                
    }//end of compute method
    
    /**
     * Static accessor the anonymous runnables use to reach the enclosing task's context.
     */
    public static InsertActionListener getContext(AddNodeTask anotherObj){
        return anotherObj.context;
    }//end of getContext method
    
}//end of class AddNodeTask
