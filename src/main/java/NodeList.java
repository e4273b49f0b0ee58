import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

//
// Building the Node Dialog
//
// The following code had the task of building and controlling the
// dialog menu that appears when a user decides to view a list of
// slices interaction partners
//

public class NodeList extends JDialog {

  //
  // Our main JTable to hold the data that will appear within our dialog
  //
    
  public JTable table;
    
  //
  // Declare our Add Selected and Add All Interactions Buttons
  //
    
  private JButton addSelectedButton;
  private JButton addAllButton;

  private Vector interactionIds;

  private Vector rowData;
  private Hashtable partnerMap;

  //
  // Declare our main class reference and JOptionPane
  //

  public Main main;
  private JOptionPane optionPane;
  private String geneName;
  
  //
  // NodeList
  //

  public NodeList(Frame frame, Main main) throws Exception {

    //
    // Create the dialog as a modal dialog
    //
      
    super(frame, true);
    setModal(true);
      
    //
    // Store our main class reference
    //

    this.main=main;
  }
    
  //
  // loadInteractions
  //

  public void loadInteractions(String geneName, int geneId) throws Exception {

    //
    // Records which database query failed (1 or 2), 0 otherwise
    //

    int databaseState=0;
    // Cleared so the caller can tell whether this load built the dialog
    optionPane=null;

    // Everything below runs only while the colour manager is online; otherwise the method returns
    // without building any content. Any failure ends up in the handler at the end, which reads
    // databaseState to choose the warning.
    try {
            
      //
      // Tag our JFrame with the name of the current gene and show a
      // progress dialog while the interactions are loading
      //

      if (main.colourManager.onlineMode) {
                
	this.geneName=geneName.trim();

	// invokeAndWait blocks until the progress dialog is up, so this method must be called off the
	// event dispatch thread. Called on it, invokeAndWait throws an Error, which the Exception
	// handlers here do not catch.
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		try {

		  //
		  // Show a "progress bar" to indicate to the user
		  // interactions are being prepared and loaded
		  //

		  main.colourManager.progressDialog.setLocationRelativeTo(main.parentFrame);
		  // The bar is hidden for the query phase. Every exit path below makes it visible again
		  // before the progress dialog goes away.
		  main.colourManager.progressDialog.progressBar.setVisible(false);
		  main.colourManager.progressDialog.setVisible(true);
		  
		  main.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Quering the database for interactions involving "+getGeneName(NodeList.this)+", this process may take a few moments depending on the size of your query and speed of your connection");
		  main.colourManager.progressDialog.progressBar.revalidate();
		  // Painting through getGraphics draws the new label at once instead of waiting for a
		  // later repaint.
		  main.colourManager.progressDialog.update(main.colourManager.progressDialog.getGraphics());
		  setTitle("Published Interactions for "+getGeneName(NodeList.this));
		}
		catch (Exception e) {  
		  try {
		    main.isExporting=false;
		    ErrorReporter eR=new ErrorReporter(e, main);		
		   
		    //
		    // Reset the main menu state
		    //

		    main.setMenuState(0);
		  }
		  catch (Exception ee) {
		    // Do Nothing
		  }	       			
		}
	    }
        }
        );

	//
	// Check to see that we can still communicate with the database
	//

	if (main.colourManager.onlineMode) {
	  try {
	    // The result is never read; only whether the query throws matters.
	    ResultSet seeTables=main.colourManager.database.queryRows("DESCRIBE interactions");
	  }

	  //
	  // Otherwise flag the lost connection and abort
	  //

	  catch (Exception connection) {
	    // The state must be set before throwing, because the empty exception only carries control
	    // to the outer handler, which picks the warning from databaseState.
	    databaseState=1;
	    throw new Exception();
	  }
	}

	//
	// Initialise storage for our interactions
	//

	Vector interactions=new Vector();

	interactionIds=new Vector();

	//
	// Also, initiliase a vector that will store our main data for our JTable
	//
            
	rowData=new Vector();
            
	//
	// Build a map to store all the interaction partners in and
	// their experimental systems and sources
	//

	partnerMap=new Hashtable();

	//
	// The following route will be used to obtain the ORF and Gene Name
	// information for the interactions partners
	//
            
	String partnerList=null;
	String partnerQuery=null;

	ResultSet fetchedResults;

	//
	// Initlaise a counter to calculate the number of interactions we are going to display
	//
                
	int interactionCount;

	//
	// A failure of this query is treated as a lost database connection
	//

	try {

	  //
	  // Find all the interactions we wish to include in our table
	  //   

	  String findInteractions="select * from interactions where (geneA='"+geneId+"' or geneB='"+geneId+"') AND (deprecated='F')";
	  fetchedResults=main.colourManager.database.queryRows(findInteractions);

	  partnerQuery="select * from orf_info where ( id=";
	  partnerList="";
	  interactionCount=0;
	}
	catch (Exception connection) {
	  databaseState=1;
	  throw new Exception();
	}
                
	while (fetchedResults.next()) {

	  //
	  // Read the values of the current interaction
	  //

	  Integer theID=new Integer(fetchedResults.getInt("interaction_id"));
	  Integer geneA=new Integer(fetchedResults.getInt("geneA"));
	  Integer geneB=new Integer(fetchedResults.getInt("geneB"));
	  String experimentSystem=fetchedResults.getString("experimental_system");
	  String theOwner=fetchedResults.getString("owner");
	  String pubMedID=fetchedResults.getString("pubmed_id");
	  String direction = fetchedResults.getString("direction");

	  //
	  // Create two name-keys, which effectively represent the interaction
	  // A pair and B pair respectively
	  //

	  String nameA=""+geneA.intValue()+"-"+geneB.intValue();
	  String nameB=""+geneB.intValue()+"-"+geneA.intValue();

	  //
	  // Include the interaction if its systems and source is enabled within
	  // the systems and data sources table
	  //

	  if (main.colourManager.isInteractionAllowed(nameA, nameB, experimentSystem, theOwner, direction, pubMedID)) {
                            
	    //
	    // There are only two possible genes in any interaction
	    // so the currently selected gene (identified by geneId)
	    // must be one or the other and as a result, the partner
	    // can be determined by removing the current gene from the test
	    //

	    Integer partner;
                            
	    // If both genes equal geneId, the partner is the gene itself.
	    if (geneA.intValue()==geneId) {
	      partner=geneB;
	    }
	    else {
	      partner=geneA;
	    }

	    //
	    // Stash the partners name in a table along with all its important vectors
	    // to allow us to display this information later
	    //

	    if (partnerMap.containsKey(partner)) {
	      // The entry layout is fixed: index 0 is the interaction id, 1 the system, 2 the owner.
	      // The row-building loop reads them back by these indexes.
	      Vector siteProperties=new Vector();
	      siteProperties.add(theID);
	      siteProperties.add(experimentSystem);
	      siteProperties.add(theOwner);

	      ((Vector)partnerMap.get(partner)).add(siteProperties);
	    }
	    else {
	      partnerMap.put(partner, new Vector());
	      Vector siteProperties=new Vector();
	      siteProperties.add(theID);
	      siteProperties.add(experimentSystem);
	      siteProperties.add(theOwner);

	      ((Vector)partnerMap.get(partner)).add(siteProperties);
	    }

	    //
	    // Build a search form to find the information about the
	    // interaction partner
	    //

	    partnerList=partnerList+partner.intValue()+" or id=";
	    partnerQuery=partnerQuery+partner.intValue()+" or id=";
	  }
	}

	//
	// As long as the list is valid (i.e. does not contain one empty entry)
	// then Query the database for all the orf's id's required
	//

	if (partnerList!="") {
	  // With one partner 12, partnerQuery ends "( id=12 or id=" and partnerList is "12 or id=", so
	  // the joined text ends "( id=12 or id=12 or id=".
	  partnerQuery=partnerQuery+partnerList;
                    
	  //
	  // Strip the last 6 characters off the query string
	  //

	  partnerQuery=partnerQuery.substring(0, (partnerQuery.length()-6));
	  // Dropping six characters removes the trailing "or id=" and leaves a space, so the example
	  // becomes "( id=12 or id=12 ) AND ...". GROUP BY id then returns one row per partner.
	  partnerQuery=partnerQuery+") AND depricated='F' GROUP BY id";

	  //
	  // Query the database for the partner information
	  //

	  ResultSet partnerInformation=null;

	  //
	  // A failure of this query is reported and treated as a lost network
	  //

	  try {
	    partnerInformation=main.colourManager.database.queryRows(partnerQuery);
	  }
	  catch (Exception connection) {
	    ErrorReporter eR=new ErrorReporter(connection, main);
	    // State 2 makes the outer handler mark the database as (false, true) and show the
	    // network-loss warning after this report.
	    databaseState=2;
	    throw new Exception();
	  }

	  //
	  // This ResultSet is only valid if the database connection is still open
	  // and good
	  //

	  if (partnerInformation!=null) {
                        
	    //
	    // Loop through all of our partner ID's and
	    // find information like its gene names.
	    // Then, with the ability to retrieve the important bits
	    // of information we require to store into a vector
	    //
	    // 1. The interaction Id
	    // 2. The systems used to observe the interaction between
	    //    the gene and the partner
	    // 3. The originator of the information
	    //

	    while (partnerInformation.next()) {
	      int partnerId=partnerInformation.getInt("id");
	      String partnerOrfName=partnerInformation.getString("orf_name");
	      String partnerGeneNames=partnerInformation.getString("gene_names");
                            
	      //
	      // Rejoin the ;-separated gene names in ?:?:? format
	      //
                            
	      StringTokenizer getGene=new StringTokenizer(partnerGeneNames, ";");
                            
	      String partnerGeneName=null;
                            
	      // For "ABC1;XYZ2" this yields "ABC1:XYZ2".
	      while (getGene.hasMoreTokens()) {
		if (partnerGeneName==null) {
		  partnerGeneName=getGene.nextToken();
		}
		else {
		  partnerGeneName=partnerGeneName+":"+getGene.nextToken();
		}
	      }
                            
	      //
	      // Look up the interactions stored for this partner to create the rows
	      // of our table for display
	      //
                            
	      Vector linkList=(Vector)partnerMap.get(new Integer(partnerId));
                        
	      // There is one table row per stored interaction, so a partner with three interactions
	      // gives three rows with the same Orf and Gene.
	      for (int c1=0; c1<linkList.size(); c1++) {
                                
		Vector interactionCollection=(Vector)linkList.get(c1);
		Integer interactionId=(Integer)interactionCollection.get(0);
		String existenceEvidence=(String)interactionCollection.get(1);
		String originator=(String)interactionCollection.get(2);
                                
		//
		// Group information together for the interactions table
		//
                                
		Vector interactionInformation=new Vector();
		// The cell order must match the column names Orf, Gene, System, Source set below.
		interactionInformation.add(partnerOrfName);
		interactionInformation.add(partnerGeneNames);
		interactionInformation.add(existenceEvidence);
		interactionInformation.add(originator);
		interactions.add(interactionInformation);
                                
		//
		// Store the interaction Ids
		//
                                
		interactionIds.add(interactionId);

		//
		// Increment our interaction count
		//

		interactionCount=interactionCount+1;
	      }
	    }
	  }

	  //
	  // Restore the progress bar and dispose of the progress dialog
	  // before the dialog is shown
	  //

	  SwingUtilities.invokeAndWait(new Runnable() {
	      public void run() {
		try {
		  main.colourManager.progressDialog.progressBar.setVisible(true);
		  main.disposeProgressDialog();
		}
		catch (Exception e) {
		  try {
		    main.closeProgressDialog();
		    ErrorReporter eR=new ErrorReporter(e, main);		      
		  }
		  catch (Exception ee) {
		    // Do Nothing
		  }	       			
		}
	      }
          }
          );

	  //
	  // Build the table to hold all the rows
	  //
                    
	  Vector columnNames=new Vector();
	  columnNames.add("Orf");
	  columnNames.add("Gene");
	  columnNames.add("System");
	  columnNames.add("Source");
                    
	  // Each row Vector supplies its four cells in column order. Rows appear in the order the
	  // partner query returned them.
	  table=new JTable(interactions, columnNames);
	  final JScrollPane scrollPane=new JScrollPane(table);
                    
	  //
	  // Create our Add Selected and Add All Interactions Buttons
	  //

	  SwingUtilities.invokeAndWait(new TableHolder(this, geneId));
	  SwingUtilities.invokeAndWait(new AddAllButtonTask(this, geneId));

	  //
	  // Format our dialog
	  //
                    
	  Object[] array={scrollPane, addSelectedButton, addAllButton};
	  Object[] options={"Close"};
                    
	  // The only option is "Close", and the listener below compares the chosen value with that
	  // same text.
	  optionPane=new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_OPTION, null, options, options[0]);
	  setContentPane(optionPane);

	  pack();
                    
	  //
	  // Hide the dialog instead of closing it.
	  //
                    
	  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                    
	  //
	  // Add an adapter to allow the close button
	  // to close the dialog without an error marker
	  //

	  addWindowListener(new DialogCloseAdapter(this));

	  //
	  // Ensure this dialog reacts to button press events
	  //
	  // Handle what to do when the user has pressed "Close"
	  //
                    
	  optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	      public void propertyChange(PropertyChangeEvent e) {
		String prop=e.getPropertyName();

		// Only value changes from this pane while the dialog is shown are handled. The reset to
		// UNINITIALIZED_VALUE below fires another event, which the next check drops.
		if (isVisible() && (e.getSource() == optionPane) &&
		    (prop.equals(JOptionPane.VALUE_PROPERTY) ||
		     prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
		    
		  //
		  // Get the value selected.
		  //

		  Object value=optionPane.getValue();
		  if (value == JOptionPane.UNINITIALIZED_VALUE) {
		    //ignore reset
		    return;
		  }

		  //
		  // Reset the JOptionPane's value.
		  // If you don't, the property change will
		  // not be sent if the user opens the dialog
		  // and clicks the same button for a second
		  // time
		  //

		  optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		    
		  //
		  // The user is trying to close the dialog so ...
		  //
                                
		  if (value.equals("Close")) {
		    try {

		      //
		      // No longer exporting the dialog
		      //
                                        
		      main.isExporting=false;
		      // The Close button only hides the dialog. Closing the window goes through
		      // DialogCloseAdapter, which also disposes it.
		      setVisible(false);

		    }
		    catch (Exception e1) {
		      try {
			main.isExporting=false;
			ErrorReporter eR=new ErrorReporter(e1, main);		      
		      }
		      catch (Exception ee) {
			// Do Nothing
		      }	 
                                             			
		    }
		  }
		}
	      }
	  }
	      );
	}
	else {

	  // No interaction passed the query and filter, so the gene's slice is re-enabled and its row
	  // added back to the data model before the message dialog is built.
	  SwingUtilities.invokeAndWait(new Runnable() {
	      public void run() {
		try {
		  //
		  // Update the dialog title
		  //
                    
		  setTitle("No more interactions for "+getGeneName(NodeList.this));

		  //
		  // Update Pie Slice Information
		  //

		  PieSlice disabledSlice=(PieSlice)main.colourManager.nodes.get(new Integer(geneId));
	   
		  //
		  // Ensure our disabled slice is still enabled
		  //

		  disabledSlice.setEnabled(true);
		  main.dataModel.showGene(disabledSlice, disabledSlice.getName(), disabledSlice.getGroup(), disabledSlice.getLabel(), disabledSlice.getSummary(), disabledSlice.getSliceIndex(), disabledSlice.getHighlightKey(), disabledSlice.getDetail(), disabledSlice.getSubtitle(),disabledSlice.getValueString(),disabledSlice.getSelectedNames());
		}
		catch (Exception e) {  
		  try {
		    main.isExporting=false;
		    ErrorReporter eR=new ErrorReporter(e, main);		
		   
		    //
		    // Reset the main menu state
		    //

		    main.setMenuState(0);
		  }
		  catch (Exception ee) {
		    // Do Nothing
		  }	       			
		}
	      }
          }
          );

	  //
	  // Otherwise tell the user that there are no more interactions within the database
	  // or viewing range
	  //

	  Object[] array={"There are no more interactions for "+this.geneName};
	  Object[] options={"Close"};
                    
	  optionPane=new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_OPTION, null, options, options[0]);
	  setContentPane(optionPane);

	  pack();
                    
	  //
	  // Hide the dialog instead of closing it.
	  //
                    
	  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	  //
	  // Add an adapter to allow the close button
	  // to close the dialog without an error marker
	  //

	  addWindowListener(new EmptyDialogCloseAdapter(this));

	  //
	  // Ensure this dialog reacts to button press events
	  //
	  // Handle what to do when the user has pressed "Close"
	  //
                    
	  optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	      public void propertyChange(PropertyChangeEvent e) {
		String prop=e.getPropertyName();

		if (isVisible() && (e.getSource() == optionPane) &&
		    (prop.equals(JOptionPane.VALUE_PROPERTY) ||
		     prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
		    
		  //
		  // Get the value selected.
		  //

		  Object value=optionPane.getValue();
		  if (value == JOptionPane.UNINITIALIZED_VALUE) {
		    //ignore reset
		    return;
		  }

		  //
		  // Reset the JOptionPane's value.
		  // If you don't, the property change will
		  // not be sent if the user opens the dialog
		  // and clicks the same button for a second
		  // time
		  //

		  optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		    
		  //
		  // The user is trying to close the dialog so ...
		  //
                                
		  if (value.equals("Close")) {
		    try {

		      //
		      // No longer exporting the dialog
		      //
                                        
		      main.isExporting=false;
		      setVisible(false);

		    }
		    catch (Exception e1) {
		      try {
			main.isExporting=false;
			ErrorReporter eR=new ErrorReporter(e1, main);		      
		      }
		      catch (Exception ee) {
			// Do Nothing
		      }	 
                                             			
		    }
		  }
		}
	      }
	  }
	      );

	  //
	  // Ensure the basic progress dialog window disappears
	  //

	  SwingUtilities.invokeLater(new Runnable() {
	      // Queued with invokeLater, so the progress dialog closes after the slice update queued
	      // above, without this thread waiting.
	      public void run() {
		try {
		  main.colourManager.progressDialog.progressBar.setVisible(true);
		  main.disposeProgressDialog();
		}
		catch (Exception e) {
		  try {
		    main.closeProgressDialog();
		    ErrorReporter eR=new ErrorReporter(e, main);		      
		  }
		  catch (Exception ee) {
		    // Do Nothing
		  }	       			
		}
	      }
          }
          );
	}    
      }
    }
    catch (Exception e) {

      // Hiding and disposing are queued to the event thread, while the progress dialog is shut
      // from this thread straight after.
      SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	    try {
	      setVisible(false);
	      dispose();
	    }
	    catch (Exception e) {  
	      try {
		main.isExporting=false;
		ErrorReporter eR=new ErrorReporter(e, main);		
		
		//
		// Reset the main menu state
		//
		
		main.setMenuState(0);		
	      }
	      catch (Exception ee) {          
	      	// Do Nothing
	      }	       			
	    }
	  }
        }
        );

      //
      // Restore the progress bar and close the progress dialog
      //

      main.colourManager.progressDialog.progressBar.setVisible(true);
      main.disposeProgressDialog();
      main.closeProgressDialog();

      // 1 means the connection was lost at the probe or the interaction query, and 2 means the
      // partner query failed. Any other failure is reported as a plain error.
      if (databaseState==1) {
	main.colourManager.setOfflineMode(false, false);
	main.showConnectionWarning(2);
      }
      else if (databaseState==2) {
	main.colourManager.setOfflineMode(false, true);
	main.showNetworkLossWarning(1);
      }
      else {
	ErrorReporter eR=new ErrorReporter(e, main);		
      }	 
    }
  }

  /**
   * Static accessors let the helper tasks and adapters reach this dialog's private fields.
   */
  static public String getGeneName(NodeList c) {
    return c.geneName;
  }
    
  static public JButton setAddSelectedButton(NodeList c, JButton jB) {
    c.addSelectedButton=jB;
    return jB;
  }

  static public JButton getAddSelectedButton(NodeList c) {
    return c.addSelectedButton;
  }

  /**
   * Returns the field itself, not a copy, with ids in table-row order.
   */
  static public Vector getInteractionIds(NodeList c) {
    return c.interactionIds;
  }
    
  static public JButton setAddAllButton(NodeList c, JButton jB) {
    c.addAllButton=jB;
    return jB;
  }

  static public JButton getAddAllButton(NodeList c) {
    return c.addAllButton;
  }

  static public JOptionPane getOptionPane(NodeList c) {
    return c.optionPane;
  }
}
