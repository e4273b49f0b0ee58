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

/**
 * Loads a tab-separated gene list file into the current graph, with annotations fetched through
 * the colour manager when online.
 */
public class OspreyFileLoader{


    //The app
    public Main app;

    //Holding for the error code
    private int errorCode;
    
    public Vector entries;

    private boolean hasExternalIds = false;

    private Graphics2D graphics;

    private GraphExporter exporter;

    private SVGGraphics2D svgGraphics;

    private int exportWidth;

    private int exportHeight;

    private String exportFormat;

    private String exportTitle;

    private File exportFile;

    private String exportPath;


    /**
     * @param selectedFile The file we are going to process
	 * @param fileUpload Set to true to reset the current document before the genes are added
     * @throws Exception Throws any exceptions detected to the calling object
     */
    public void processGeneFile(File selectedFile, final boolean fileUpload) throws Exception{
        // Reset here so the catch block below acts only on a code set during this run.
        errorCode = 0;
		//The zoom value to restore when we're finished
		int scaleAmount = 0;
		
		try{
			if(!app.allowLocalFiles){
				this.showErrorMessage(3);
			}
			else{

				//Set up the progress dialoug
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try{

							app.colourManager.progressDialog.setSize(new Dimension(600,500));
							app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
							app.colourManager.progressDialog.progressText.setText("Progress: \n\nOpening Gene List and Gathering Information");
							app.colourManager.progressDialog.progressPanel.setVisible(true);
							app.colourManager.progressDialog.progressBar.setVisible(false);
							app.colourManager.progressDialog.progressDetail.setVisible(true);
		
							app.colourManager.progressDialog.setVisible(true);
						}
						catch(Exception e){
							try{
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							}
							catch(Exception _e){}
						}
					}
				});


                String searchPhrase = "";
 
				//Open a readable stream to the file containing the gene names
				FileReader reader = new FileReader(selectedFile);
				BufferedReader buffReader = new BufferedReader(reader);
				
				//Count the lines in the file
				int fileCount = 0;
				String temporaryString = "";
				
				// The first pass only counts lines, header included, so the progress bar has a
				// total before the second pass starts.
				while((temporaryString = buffReader.readLine()) != null){
					fileCount++;
				}
					//Store the maximum conter value after we pass through the first time
					final int totalLines = fileCount;
				//Close the reader
				buffReader.close();

				//Build the query from the gene names
				
				//Set up our search phrase
				String abberantSearch = new String("SELECT * FROM orf_info WHERE (");
                boolean validGenes = false;

				//Reopen the file
				reader = new FileReader(selectedFile);
				buffReader = new BufferedReader(reader);
				
				//Create a temporary string which will hold gene names as they are passed in from the file
				temporaryString = new String();

				// One pair per data line: both columns when there are two, the first column twice
				// when there is one. A pair is stored even when the name is later kept out of the
				// query.
				Vector geneNamePairs = new Vector();
				
				//Whether the header line has been read
				boolean headerProcessed = false;
				
				//Set this to zero since it is the counter we are using to display the
				//progress that is occuring
				app.colourManager.processedCount = 0;
				
				//Display the progress dialoug
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try{
							app.colourManager.progressDialog.progressBar.setVisible(true);
							
							//Set the total for the progress bar
							app.colourManager.progressDialog.setTotal(totalLines);
							//Update the text to reflect the step we're on
							app.colourManager.progressDialog.progressText.setText("Progress: \n\nValidating Gene:");
							app.colourManager.progressDialog.progressBar.setValue(app.colourManager.processedCount);
							app.colourManager.progressDialog.progressBar.revalidate();
							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
						}
						catch(Exception e){
							try{
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							}
							catch(Exception _e){}
						}
					}
				});
                
                //Read in each line and append them to our search phrase
				while((temporaryString = buffReader.readLine()) != null){
					// invokeAndWait blocks reading until the dialog has repainted. processedCount
					// rises for every line, header and blank lines included, so the bar ends at
					// totalLines while the text counts against totalLines - 1.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try{
								app.colourManager.progressDialog.progressText.setText("Progress: \n\nValidating Gene: ( " + 
								app.colourManager.processedCount++ + " of " + 
								(totalLines - 1) + " )");
								app.colourManager.progressDialog.progressBar.setValue(app.colourManager.processedCount);
								app.colourManager.progressDialog.progressBar.revalidate();
								app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
								app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
							}
							catch(Exception e){
								try{
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								}
								catch(Exception _e){}
							}
						}
					});
					
					//Trim out excess white space
					temporaryString = temporaryString.trim();

					// The first line is always treated as the header, even when blank. Only its
					// column count is checked and its content is dropped.
					if(!headerProcessed){
						Vector holderVector = StringSplitter.split(temporaryString, '\t');
						// More than two columns sets code 3. The catch block then only closes the
						// dialog and leaves the current document as it was.
						if(holderVector.size() > 2 ){
							this.errorCode = 3;
							throw new Exception();
						}
						headerProcessed = true;
					}
					else{
						//Skip blank lines
						if(temporaryString.equals("")){
							// Blank data lines add no pair and no query term, but they were
							// already counted for progress.
							continue;
						}
						else{
							Vector names = StringSplitter.split(temporaryString,'\t');
							if(names.size() > 2){
								this.errorCode = 3;
								
								throw new Exception();

							}
							else if(names.size() > 1){
								geneNamePairs.add(new StringPair(((String)names.get(0)).trim(),((String)names.get(1)).trim()));
							}
							else{
								geneNamePairs.add(new StringPair(((String)names.get(0)).trim(),((String)names.get(0)).trim()));
							}
							//Genes containing any of these characters are left out of the query
							boolean invalidGene = false;
							// Only the first column is checked, and only it goes into the query.
							// break leaves just the inner loop; the outer loop keeps scanning,
							// which does not change the result.
							char[] invalidCharacters = new char[] {'*','/','\\','%', '\"', '\''};
							char[] checkCharacters = ((String)names.get(0)).toCharArray();
							
							//Examine each character in the current gene name for indicators that it might be invlid
							for(int nameCounter = 0; nameCounter < checkCharacters.length; nameCounter++){
								char compareCharacter = checkCharacters[nameCounter];
								for(int filterCounter = 0; filterCounter < invalidCharacters.length; filterCounter++){
									char invalidCharacter = invalidCharacters[filterCounter];
									if(compareCharacter == invalidCharacter){
										invalidGene = true;
										break;
									}
								}
							}


							if(invalidGene == false){
								//Append the name to the end of the search phrase
								abberantSearch = abberantSearch + " names='" + 
									((String)names.get(0)).trim() + "' OR ";
                                validGenes = true;
	                        }
						}
					}
				}

				//Trim the last OR from the end of the string
				String preferredSearch = abberantSearch.substring(0, abberantSearch.length() - 3);
				
				//We will get all the validated genes which are not deprecated
				searchPhrase = preferredSearch + " ) AND (depricated=" + '\'' + "F" + '\'' + ")";

				//Annotations keyed by the upper-case gene name
				Hashtable inputtedGeneAnnotations = new Hashtable();

			//Query the database only if there are valid genes and we are online
			
			if((validGenes) && (app.colourManager.onlineMode)){
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try{
							app.colourManager.progressDialog.progressBar.setVisible(false);
							app.colourManager.progressDialog.progressText.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes "
																				 + "being added to the network, this process may take a few moments depending "
																				 + "on the number of new nodes and speed of your connection");
							
							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
						}
						catch(Exception e){
							try{
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							}
							catch(Exception _e){}
						}
					}
				});
				//Run the SQL query on the data
				//Create a resultSet (rows) from the query to the database
				ResultSet inputtedGeneResults = null;
                // A failed query does not stop the load. Annotations are switched off, the user is
                // warned, and loading goes on with an empty table.
                try{
                    inputtedGeneResults = app.colourManager.database.executeQuery(searchPhrase);
                }
                catch(Exception e){
                    //If the query fails, annotations shall not be shown
                    app.colourManager.setAnnotationState(false, false);
                    
                    //Let the user know
                    app.showConnectionWarning(5);
                }
				//Go through the list of rows and per gene name create a bunch of connection settings
				if(inputtedGeneResults != null){
					while(inputtedGeneResults.next()){
						if(!inputtedGeneAnnotations.containsKey(inputtedGeneResults.getString("names").toUpperCase())){
							inputtedGeneAnnotations.put(inputtedGeneResults.getString("names").toUpperCase(),new Vector());
						}
						Vector temporaryVector = (Vector)inputtedGeneAnnotations.get(inputtedGeneResults.getString("names").toUpperCase());
						if(temporaryVector != null){
							temporaryVector.add(new ConnectionSettings(inputtedGeneResults.getString("id"), inputtedGeneResults.getString("orf_name"), inputtedGeneResults.getString("gene_names"), inputtedGeneResults.getString("description"),
									   		    inputtedGeneResults.getString("function_ids"),  inputtedGeneResults.getString("process_ids"), inputtedGeneResults.getString("component_ids"),
									   		    inputtedGeneResults.getString("function_names"),  inputtedGeneResults.getString("process_names"), inputtedGeneResults.getString("component_names"),
												inputtedGeneResults.getString("special_ids"),  inputtedGeneResults.getString("special_names"), inputtedGeneResults.getString("external_ids"), inputtedGeneResults.getString("external_names")));
						}
					}
				}
			}

			
			if(fileUpload){
				// invokeAndWait makes the reset finish before the graph is changed below.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try{
							app.resetDocument();
						}
						catch(Exception e){
							try{
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							}
							catch(Exception _e){}
						}
					}
				});
			}
		
		
			app.graphPanel.setInteractive(false);
			
			//Obtain the zoom's current value, so that we
			//can restore it after loading
			String zoomString = (String)app.menuSet.zoomCombo.getSelectedItem();
			zoomString.trim();
			// The combo text is expected to end in "%", e.g. "150%" gives "150" and 150. Text that
			// does not parse throws and reaches the general branch of the catch, which resets the
			// document.
			zoomString = zoomString.substring(0, zoomString.length() - 1); //Chop off the % sign
			Integer zoomIntegerer = new Integer(zoomString);
			scaleAmount = zoomIntegerer.intValue();
			
			//Scale the graph to 100%
			if(scaleAmount != 100){
                // The graph is scaled only when it is not already at 100%. The combo is set to
                // 100% either way.
                app.graphPanel.setProgress(100);
				}

			app.menuSet.zoomCombo.setSelectedItem(new String("100%"));
			//Pass the gene names and their annotations to the colour manager
			app.colourManager.storeAnnotations(geneNamePairs, inputtedGeneAnnotations);

			// Runs after storeAnnotations so loading finishes with the names and annotations in
			// place.
			app.colourManager.finishLoading();

			// The dialog is closed before the report below is shown.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try{
						app.colourManager.progressDialog.progressBar.setVisible(true);
						app.disposeProgressDialog();
					}
					catch(Exception e){
						try{
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						}
						catch(Exception _e){}
					}
				}
			});
			//We now have a list of genes that are ambiguous,  custom, duplicated, and rejected
			//Inform the user about these genes
			Vector ambiguousGenes = app.colourManager.getAmbiguousGenes();
			Vector customGenes = app.colourManager.getCustomGenes();
			Vector duplicatedGenes = app.colourManager.getDuplicatedGenes();
			Vector rejectedGenes = app.colourManager.getRejectedGenes();

			String reportString = new String();

			//Setup a report string which displays to the user the list of genes and classified accourding to the categories
            reportString = "Upload Report:\n";
            boolean ambiguousReported = false;
            boolean customReported = false;
            boolean duplicateReported = false;
            boolean rejectedReported = false;

			// In every list a blank line comes before the 11th, 21st, ... entry, so names are
			// grouped in tens.
			if(ambiguousGenes.size() > 0){
				ambiguousReported = true;
				reportString = reportString.concat("\nAmbiguous Genes:\n");
				for(int i = 0; i < ambiguousGenes.size(); i++){
					if(((i % 10) == 0) && (i > 0)){
						reportString = reportString.concat("\n");
					}
					reportString = reportString.concat((String)ambiguousGenes.get(i) + "\n");
				}
				//Concatenate a blank line for a little formatting correction
				reportString = reportString.concat("\n");
			}
			// Custom and rejected genes are listed only when online.
			if((customGenes.size() > 0) && (app.colourManager.onlineMode)){
				customReported = true;
				reportString = reportString.concat("Custom Genes:\n");
				for(int i = 0; i < customGenes.size(); i++){
					if(((i % 10) == 0) && (i > 0)){
						reportString = reportString.concat("\n");
					}
					reportString = reportString.concat((String)customGenes.get(i) + "\n");
				}
			}
			if(duplicatedGenes.size() > 0){
				duplicateReported = true;
				reportString = reportString.concat("\nDuplicated Genes:\n");
				for(int i = 0; i < duplicatedGenes.size(); i++){
					if(((i % 10) == 0) && (i > 0)){
						reportString = reportString.concat("\n");
					}
					reportString = reportString.concat((String)duplicatedGenes.get(i) + "\n");
				}
			}
			if((rejectedGenes.size() > 0) && (app.colourManager.onlineMode)){
				rejectedReported = true;
				reportString = reportString.concat("\nGenes not accepted because they contained one of the\nfollowing characters ( %,',\",\\,/,* ):\n");
				//These are rejected genes due to unallowable characters in the gene names
				for(int i = 0; i < rejectedGenes.size(); i++){
					if(((i % 10) == 0) && (i > 0)){
						reportString = reportString.concat("\n");
					}
					reportString = reportString.concat((String)rejectedGenes.get(i) + "\n");
				}
			}

			Vector panels;
			ImageIcon iconer;

			// When offline the report is always shown, with a note put in front. When online it is
			// shown only if some list was filled.
			if(!app.colourManager.onlineMode){
				reportString = "\nYou are currently running Osprey in Offline mode, "+
                               "\ntherefore all non-duplicated genes have been added as custom.\n\n" + reportString;
				JTextArea tempArea = new JTextArea(reportString);
				JScrollPane reportPane = new JScrollPane(tempArea);
				reportPane.setPreferredSize(new Dimension(400,200));
				// The empty action map leaves the scroll pane with no key actions of its own.
				reportPane.setActionMap(new ActionMap()); 
				JOptionPane.showMessageDialog(app.parentFrame,
                                              reportPane,
                                              "Report",
                                              JOptionPane.INFORMATION_MESSAGE);
			}
			else if(rejectedReported || duplicateReported || customReported || ambiguousReported || !app.colourManager.onlineMode){
				JTextArea tempArea = new JTextArea(reportString);
				JScrollPane reportPane = new JScrollPane(tempArea);
				reportPane.setPreferredSize(new Dimension(400,200));
				reportPane.setActionMap(new ActionMap()); 
				panels = new Vector();
				panels.add(reportPane);
				// The extra image is added only when the colour manager has pending icons.
				if(app.colourManager.pendingIcons.size() > 0){
					iconer = new ImageIcon(getClass().getResource("/System/" + app.exportManager.getResourcePath("db3.png")));
					JLabel iconLabel;
					iconLabel = new JLabel(iconer);
					panels.add(iconLabel);
				}
				Object[] allPanels = panels.toArray();
				JOptionPane.showMessageDialog(app.parentFrame,
                                              allPanels,
                                              "Report",
                                              JOptionPane.INFORMATION_MESSAGE);
			}
			
			buffReader.close();
			
			// A fresh upload leaves an unchanged document. Adding genes to an open document marks
			// it changed.
			if(fileUpload){
				app.databaseStatusText = new String();
				app.changed = false;
				app.updateTitle();
			}
			else{
				app.changed = true;
				app.updateTitle();
			}
		}
	}
	catch(Exception e){
		// Code 3 (too many columns) keeps the open document and only closes the dialog. Code 1 and
		// any other failure clear the status text and reset the document. Every path ends with
		// ErrorReporter.
		app.isDirty = false;
		if(errorCode == 1){
			app.databaseStatusText = new String();
			app.changed = false;
			
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try{
						app.updateTitle();
						app.resetDocument();
						app.colourManager.progressDialog.progressBar.setVisible(true);
						app.disposeProgressDialog();
					}
					catch(Exception e){
						try{
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						}
						catch(Exception _e){}
					}
				}
			});
			this.showErrorMessage(5);
		}
		else if(errorCode == 3){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try{
						app.colourManager.progressDialog.progressBar.setVisible(true);
						app.disposeProgressDialog();
					}
					catch(Exception e){
						try{
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						}
						catch(Exception _e){}
					}
				}
			});
			this.showErrorMessage(5);
		}
		else{
			//Any other error: reset the opened document
			app.databaseStatusText = new String();
			app.changed = false;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try{
						app.updateTitle();
						app.resetDocument();
						app.colourManager.progressDialog.progressBar.setVisible(true);
						app.disposeProgressDialog();
					}
					catch(Exception e){
						try{
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						}
						catch(Exception _e){}
					}
				}
			});
			this.showErrorMessage(4);
		}
		new ErrorReporter(e, app);
	}
	
	//Set the zoom to what it was on before the upload
	if((!fileUpload)&&(scaleAmount != 100)){
		app.graphPanel.restoreScale(scaleAmount);
	}

 }
}
