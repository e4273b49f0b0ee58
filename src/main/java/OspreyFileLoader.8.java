import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.SwingUtilities;

import org.apache.batik.svggen.SVGGraphics2D;

public class OspreyFileLoader {
    
    
	/**
	*	Handle to the main application object
	*/
    public Main app;
        
    private File outputFile;    
    
    private File outputFile2;    
    
    private String directory;
    
    /**
    *   Percent currently toggled in the view menu
    */
    private String percentText;
    
    /**
    *   Number of the percentage in the view menu
    */
    private int counter;
        
    private int dialogResult;
    
    /**
    *   Type of error
    */
    private int errorCode;
    
    private String label;
    
    private int count;
    
    /**
    *   Graphics object
    */
    private Graphics2D graphics;
    
    private ColourIndexFrame3 graphModel;
    
    /**
    *   Object for generating svg image files
    */
    private SVGGraphics2D svgGraphics;
    
    /**
    *   Stores whether the last node info line held an external id column.
    */
    private boolean hasExternalIds = false;
    
    /**
    *   Reads an Osprey file and loads its colours, nodes and edges into the application.
    */
    public void readOspreyFile(File openFile) throws Exception {
        
		Hashtable stateHoldHash = new Hashtable();
		String line;
		String command;
		errorCode = 0;
		int sectionStatus = 0;
		
		String source;
		boolean flag = false;
		int[] commands = new int[15];
		for (int i = 0; i < 15; i++) {
			commands[i] = 0;
		}
		
		// invokeAndWait blocks until the menu value has been copied, which the parsing below needs
		// at once. This also means the method must not be called on the event dispatch thread,
		// where invokeAndWait throws.
		SwingUtilities.invokeAndWait(new Runnable() {
        
        	public void run() {
        	
        		try {
        			OspreyFileLoader.setPercentText(OspreyFileLoader.this, (String) app.menuSet.percentBox.getSelectedItem()); 
          		}
          		catch(Exception e) {
    	            try {
    	                app.isExporting = false; 
                        new ErrorReporter(e, app);
                        app.setMenuState(0);
                    }
                    catch(Exception g) {
                        
                    }
    	        }
    		       
    		}
    		            
    	});
		
		percentText.trim();
		int length = percentText.length();
		// Drops the last character of the menu text, so "75%" becomes "75" and counter becomes 75.
		percentText = percentText.substring(0, length - 1);
		
		// This parse and the steps above run outside the try block, so a failure here propagates
		// to the caller without the document reset done in the catch.
		counter = new Integer(percentText);
		
		if (counter != 100) {
		
			SwingUtilities.invokeAndWait(new Runnable() {
        
            	public void run() {
					
					try {
					    app.graphPanel.setProgress(100);
					}
					catch(Exception e) {
    	                try {
    	                    app.isExporting = false; 
                            new ErrorReporter(e, app);
                            app.setMenuState(0);
                        }
                        catch(Exception g) {
                        
                        }
    	            }
            		
            							
            	}
            	
            });
            
		}
		try {
		
			// Initialize progressDialog  
        
            SwingUtilities.invokeLater(new Runnable() {
            	
            	public void run() {
                	
                	try {
					
						// Forces the view to 100% for the load; the value on entry is kept in
						// counter.
						app.menuSet.percentBox.setSelectedItem(new String("100%"));
				        app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
				        app.colourManager.progressDialog.progressLabel.setText("Progress: " + "\n\nOpening Osprey File and Gathering Information");
				        app.colourManager.progressDialog.setStep(4);
				        app.colourManager.progressDialog.progressBar.setValue(1);
				        app.colourManager.progressDialog.setVisible(true);
				        app.colourManager.progressDialog.progressBar.revalidate();
				        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
				        app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
            		
            		}
            		catch(Exception e) {
    	                try {
    	                    app.isExporting = false; 
                            new ErrorReporter(e, app);
                            app.setMenuState(0);
                        }
                        catch(Exception g) {
                        
                        }
    	            }
            		
            		
            	}
            	
            });
        	
           	BufferedReader inputFile = null;
           	if (app.allowLocalFiles) {
				inputFile = new BufferedReader(new FileReader(openFile));
				}        
			
			command = new String();
			source = new String();
			// Lines are trimmed, then tested against the markers with startsWith before any
			// blank-line or section handling. A data line that begins with a marker word is
			// therefore taken as that marker.
			while ( (line = inputFile.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("Osprey Version:")) {
					StringTokenizer parser = new StringTokenizer(line, "\t");
					// flag is raised only by the version line. Until it appears, every marker and
					// every line outside a section fails with error code 5. After it, stray lines
					// outside sections are ignored.
					flag = true;
					if (parser.countTokens() < 2) {
						errorCode = 5;
						throw new Exception();
					}
					parser.nextToken();
					parser.nextToken();						
					
					// Each marker sets one slot of commands. Slots 0 to 12 must all be set by the
					// end of the file, so the version line and all six Begin/End pairs are
					// required in every file.
					commands[0] = 1;
					

				}
				else if (line.startsWith("BeginExperimentalColour")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 						
					commands[3] = 1;
					// sectionStatus states: 0 outside any section, 1 and 2 the node header and
					// rows, 4 graph settings, 5 and 6 the edge header and rows, 8, 9 and 10 the
					// experimental, source and function colour tables.
					sectionStatus = 8;
					continue;
				}
				else if (line.startsWith("EndExperimentalColour")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 						
					commands[4] = 1;
					sectionStatus = 0;
					
					app.colourManager.experimentalColours.apply(app.colorMap, true);
					continue;
				}
				else if (line.startsWith("BeginSourceColour")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 						
					commands[5] = 1;
					sectionStatus = 9;
					continue;
				}
				else if (line.startsWith("EndSourceColour")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 						
					commands[6] = 1;
					sectionStatus = 0;
					
					app.colourManager.sourceColours.apply(app.edgeColours, true);
					continue;
				}
				else if (line.startsWith("BeginFunctionColours")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 						
					commands[7] = 1;
					sectionStatus = 10;
					continue;
				}
				else if (line.startsWith("EndFunctionColours")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 
					commands[8] = 1;
					sectionStatus = 0;
					
					app.colourManager.functionColours.apply(app.aliasMap, true);
					continue;
				}
				else if (line.startsWith("BeginNodeInfo")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 
					commands[9] = 1;
					sectionStatus = 1;
					
					SwingUtilities.invokeLater(new Runnable() {
            			
            			public void run() {
            				try {
								app.colourManager.progressDialog.progressLabel.setText("Progress: " + "\n\nGathering Node Info");
				        		app.colourManager.progressDialog.progressBar.setValue(2);
				        		app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
            				}
            				catch(Exception e) {
        	                    try {
        	                        app.isExporting = false; 
                                    new ErrorReporter(e, app);
                                    app.setMenuState(0);
                                }
                                catch(Exception g) {
                                
                            }
            				}
            			
            			}
            			
        			});	
					
					// Set from the loader thread as soon as the node section begins, before any
					// node row is read.
					app.graphPanel.dataLoaded = true;
					continue;
				}
				else if (line.startsWith("EndNodeInfo")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 
					commands[10] = 1;
					sectionStatus = 0;
					continue;
				}
				else if (line.startsWith("BeginEdgeInfo")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 
					commands[11] = 1;
					sectionStatus = 5;
					
					SwingUtilities.invokeLater(new Runnable() {
            			
            			public void run() {
            				try {
								app.colourManager.progressDialog.progressLabel.setText("Progress: " + "\n\nGathering Edge Info");
				        		app.colourManager.progressDialog.progressBar.setValue(3);
				        		app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
        					}
        					catch(Exception e) {
        	                    try {
        	                        app.isExporting = false; 
                                    new ErrorReporter(e, app);
                                    app.setMenuState(0);
                                }
                                catch(Exception g) {
                                
                                }
            				}
            			
            			}
            			
        			});
					
					continue;
				}
				else if (line.startsWith("EndEdgeInfo")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 
					commands[12] = 1;
					sectionStatus = 0;
					
					// Commits the colour tables and rebuilds the graph on the event thread,
					// waiting for completion before reading on. Colour sections that end later in
					// the file are not covered by this commit.
					SwingUtilities.invokeAndWait(new Runnable() {
            			
            			public void run() {
            				
            				try {
            				
            					app.colourManager.experimentalColours.commit();
								app.colourManager.sourceColours.commit();
								app.colourManager.functionColours.commit();	
								app.graphPanel.rebuild();
								app.colourManager.refresh();
							
							}
							catch(Exception e) {
        	                    try {
        	                        app.isExporting = false; 
                                    new ErrorReporter(e, app);
                                    app.setMenuState(0);
                                }
                                catch(Exception g) {

                                }
							
							}					
						
					
						}
            		
            		});
            		
					continue;
				}
				else if (line.startsWith("BeginGraphSettings")) {
					if (flag == false) {
		    			errorCode = 5;
		    			throw new Exception();
		   			} 
					commands[1] = 1;
					sectionStatus = 4;
					continue;
				}
				else if (line.startsWith("EndGraphSettings")) {
					if (flag == false) {
	    				errorCode = 5;
	    				throw new Exception();
	   				} 
					commands[2] = 1;
					sectionStatus = 0;
					continue;
				}
				// Skip blank lines
				else if (line.length() <= 0) {
					continue;
				}
				else if (sectionStatus == 0) {
					if (flag == false) {
	    				errorCode = 5;
	    				throw new Exception();
	   				} 
	   				continue;
				}

				switch (sectionStatus) {
					case 1:
						StringTokenizer fileLoader = new StringTokenizer(line, "\t");			
						Vector labelColumns = new Vector();

						while (fileLoader.hasMoreTokens()) {
							labelColumns.add(fileLoader.nextToken());
						}

						// A header naming an "external_ids" column means every following node row
						// carries an extra field after the name.
						if (labelColumns.contains("external_ids")) {
							hasExternalIds = true;
						}
						else {
							hasExternalIds = false;
						}
						
						sectionStatus = 2;
					break;
					case 2:
						// Load in node information
						fileLoader = new StringTokenizer(line, "\t");
						
						// ID
						String id = fileLoader.nextToken();
						// StringTokenizer merges consecutive tabs and never returns an empty
						// token, so an empty column shifts every later field one place left. A row
						// with too few fields throws NoSuchElementException, which aborts the
						// whole load. The id must parse as a decimal integer.
						if (id != null && id.length() > 0) {
							Integer nodeId = new Integer(id);
						}
						else {
							throw new Exception();
						}
						
						// Group flag
						String groupFlag = fileLoader.nextToken();
						if (groupFlag == null || groupFlag.length() <= 0) {
							throw new Exception();
						}
						
						// Name
						String nodeName = fileLoader.nextToken();
						if (nodeName == null || nodeName.length() <= 0) {
							throw new Exception();
						}
						
						// External IDs.
						String externalIds = "NONE";
						if (hasExternalIds) {
							externalIds = fileLoader.nextToken();

							if (externalIds == null || externalIds.length() <= 0) {
								throw new Exception();
							}
						}

						// Description
						String description = fileLoader.nextToken();
						if (description == null || description.length() <= 0) {
							throw new Exception();
						}
						// GO Term
						String goTerm = fileLoader.nextToken();
						if (goTerm == null || goTerm.length() <= 0) {
							throw new Exception();
						}
						// X
						String X = fileLoader.nextToken();
						if (X == null || X.length() <= 0) {
							throw new Exception();
						}
						else {
							Double xCoord = new Double(X);
							// Coordinates must lie within 0 to 1500 inclusive: 1500.0 passes,
							// while 1500.5 and -0.1 fail the load.
							if (!(xCoord > 1500.0) && !(xCoord < 0)) {
							}
							else {
								throw new Exception();
							}
						}
						// Y
						String Y = fileLoader.nextToken();
						if (Y == null || Y.length() <= 0) {
							throw new Exception();
						}
						else {
							Double yCoord = new Double(Y);
							if (!(yCoord > 1500.0) && !(yCoord < 0)) {
							}
							else {
								throw new Exception();
							}
						}
						// Color
						String color = fileLoader.nextToken();
						if (color == null || color.length() <= 0) {
							throw new Exception();
						}
						else {
							// Colours are decimal integers in the form Color(int) takes: the low
							// 24 bits are RGB, e.g. 16711680 is pure red, and alpha is always
							// opaque.
							Integer newColor = new Integer(color);
						}
						
						// Scale
						String scale = fileLoader.nextToken();
						double scaleValue = new Double(scale);
						// A zero or negative scale falls back to 10.
						if (scaleValue <= 0) {
							scaleValue = 10;
						}
						
						// Selected (Y/N)
						String selected = fileLoader.nextToken();
						if (selected == null || selected.length() <= 0) {
							throw new Exception();
						}
						String extraName = fileLoader.nextToken();
						if (extraName == null || extraName.length() <= 0) {
							throw new Exception();
						}
						String extraValue = fileLoader.nextToken();
						if (extraValue == null || extraValue.length() <= 0) {
							throw new Exception();
						}
						// Color of Tissue
						String tissueColor = fileLoader.nextToken();
						if (tissueColor == null || tissueColor.length() <= 0) {
							throw new Exception();
						}
						// Name of exp. System
						String expSysName = fileLoader.nextToken();
						if (expSysName == null || expSysName.length() <= 0) {
							throw new Exception();
						}
						// Name of Tissue
						String tissueName = fileLoader.nextToken();
						if (tissueName == null || tissueName.length() <= 0) {
							throw new Exception();
						}
						// If either the system or the tissue is "UNKNOWN", both end up "UNKNOWN".
						if (expSysName.equals("UNKNOWN")) {
							tissueName = new String("UNKNOWN");
						}
						if (tissueName.equals("UNKNOWN")) {
							expSysName = new String("UNKNOWN");
						}
						String groupIntCount = fileLoader.nextToken();
						int intCount = new Integer(groupIntCount);
						// Negative counts are clamped to 0.
						if (intCount < 0) {
							intCount = 0;
						}
						String boundaryFlag = fileLoader.nextToken();
						if (boundaryFlag == null || boundaryFlag.length() <= 0) {
							throw new Exception();
						}
						// Group color
						String groupColor = fileLoader.nextToken();
						if (groupColor == null || groupColor.length() <= 0) {
							throw new Exception();
						}
						else {
							Integer newGroupColor = new Integer(groupColor);
						}
						
						// Color of exp. System
						String expSysColor = fileLoader.nextToken();
						if (expSysColor == null || expSysColor.length() <= 0) {
							throw new Exception();
						}
						
						// Pie Slice Types
						String type1 = fileLoader.nextToken();
						if (type1 == null || type1.length() <= 0) {
							throw new Exception();
						}
						
						// Is Temp Node (T/F)
						String temp = fileLoader.nextToken();
						// Only the exact text "FALSE" clears the flag; any other value, including
						// "false", marks a temp node.
						boolean tempNode = true;
						if (temp == null || temp.length() <= 0) {
							throw new Exception();
						}
						else {
							if (temp.equals("FALSE")) {
								tempNode = false;
							}
						}
																		
						boolean selected2 = true;
						// Only "Y" selects the node; any other value leaves it unselected.
						if (selected.equals("Y")) {
							selected2 = true;
						}
						else {
							selected2 = false;
						}
						
						Color selectedColor = new Color(new Integer(color).intValue());
						Color expColor = new Color(new Integer(expSysColor).intValue());
						PieSlice node = new PieSlice();
						
						// "NONE" means no pie slice type, so the constructor without that argument
						// is used.
						if (type1.equals("NONE")) {
							node = new PieSlice(new Integer(id).intValue(), nodeName, groupFlag, externalIds, goTerm, description, new Double(X).doubleValue(), new Double(Y).doubleValue(), selectedColor, app, selected2, scaleValue, boundaryFlag, groupColor, intCount, expSysName, tissueName, expColor, tissueColor, extraName, extraValue, tempNode);
						}
						else {
							node = new PieSlice(new Integer(id).intValue(), nodeName, groupFlag, externalIds, goTerm, description, new Double(X).doubleValue(), new Double(Y).doubleValue(), selectedColor, app, selected2, scaleValue, boundaryFlag, groupColor, intCount, expSysName, tissueName, expColor, tissueColor, extraName, extraValue, type1, tempNode);
						}
											
						int searchID = new Integer(id).intValue();
						
						// Negative ids are merged with nodes already in the document. If the name
						// is already known, no node is added; instead stateHoldHash maps the file
						// id to the existing node's index, so edges later in this file attach to
						// that node.
						if (searchID < 0) {
        					if (!app.colourManager.nodesById.containsKey(new Integer(id))) {
            					if (!app.colourManager.nodeIdsByName.containsKey(nodeName) && !app.graphPanel.hasNode(nodeName)) {
	            					app.colourManager.nodeIdsByName.put(nodeName, new Integer(id));
	            					app.colourManager.nodesById.put(new Integer(id), node);
            					}
            					else {
        				        	stateHoldHash.put(id, new Integer(app.graphPanel.getNodeIndex(nodeName)));
        				        			
            					}
            				}
            				else {
            					// The id is taken but the name is new. A fresh id is drawn by
            					// decrementing nextNodeIndex first, e.g. -8 becomes -9, and the
            					// file id is remapped to it in stateHoldHash.
            					if (!app.colourManager.nodeIdsByName.containsKey(nodeName) && !app.graphPanel.hasNode(nodeName)) {
            						app.colourManager.nextNodeIndex--;
            						int id2 = app.colourManager.nextNodeIndex;
            						stateHoldHash.put(id, new Integer(id2));
        							node = new PieSlice(new Integer(id2).intValue(), nodeName, groupFlag, externalIds, goTerm, description, new Double(X).doubleValue(), new Double(Y).doubleValue(), selectedColor, app, selected2, scaleValue, boundaryFlag, groupColor, intCount, expSysName, tissueName, expColor, tissueColor, extraName, extraValue, tempNode);
									app.colourManager.nodeIdsByName.put(nodeName, new Integer(id2));
	            					app.colourManager.nodesById.put(new Integer(id2), node);
            					}
            					else {
            						stateHoldHash.put(id, new Integer(app.graphPanel.getNodeIndex(nodeName)));
            					}
            				}
						}
						else if (!app.colourManager.nodesById.containsKey(new Integer(id))) {
					    	app.colourManager.nodesById.put(new Integer(id), node);
					    }
					    
                    	// Drops tokens for which functionColours.hasFunction is false, so only
                    	// function colours read before this row count. The loop runs backwards so
                    	// each removal leaves the indices still to be visited unchanged.
                    	Vector tokens = node.getTokens();
        				for (int i = tokens.size() - 1; i >= 0; i--) {
        				
        					if (app.colourManager.functionColours.hasFunction((String)tokens.get(i))) {
        					
        					}
        					else {
        						tokens.remove(i);
        					}
        				
        				}
                    	node.updateSelectedNames();
                    break;
					case 3:
						fileLoader = new StringTokenizer(line, "\t");			
						int size4 = fileLoader.countTokens();
						if (size4 < 2) {
							throw new Exception();
						}
						String parameter = new String();
						parameter = fileLoader.nextToken();
						String value = new String();
						value = fileLoader.nextToken();
						boolean boolValue = false;
						double numValue = -1.0;
						if (value.equals("Y")) {
							boolValue = true;
						}
						else if (value.equals("N")) {
							boolValue = false;
						}
						else {
							if (!parameter.equals("GOProcessDegree")) {
								numValue = new Double(value);
							}
						}
						
						String levelValue = "0";
						
						if (value.equals("0")) {
							levelValue = "0";
						}
						else if (value.equals("1")) {
							levelValue = "1";
						}
						else if (value.equals("2")) {
							levelValue = "2";
						}
						
						if (parameter.equals("ColorByFunction")) {
						}
						else if (parameter.equals("ColorByExpSystem")) {
						}
						else if (parameter.equals("GraphWidth")) {
							int newWidth = new Integer(value);
							if (newWidth > app.graphPanel.maxWidth) {
				        		if (newWidth > 1500.0) {
	            					throw new Exception();
	            				}
	            				else {			            				
	            					app.graphPanel.setGraphWidth(new Integer(value).intValue());
	            				}
            				}
						}
						else if (parameter.equals("GraphHeight")) {
							int newHeight = new Integer(value);
							if (newHeight > app.graphPanel.maxHeight) {
				        		if (newHeight > 1500.0) {
	            					throw new Exception();
	            				}
	            				else {
				            		app.graphPanel.setGraphHeight(new Integer(value).intValue());
				            			
	            				}
	            			}
						}
						else if (parameter.equals("BackgroundColour")) {
						}
						
						
					break;
					case 4:
						fileLoader = new StringTokenizer(line, "\t");			
						int size = fileLoader.countTokens();
						if (size < 2) {
							throw new Exception();
						}
						parameter = new String();
						parameter = fileLoader.nextToken();
						value = new String();
						value = fileLoader.nextToken();
						boolValue = false;
						numValue = -1.0;
						if (value.equals("Y")) {
							boolValue = true;
						}
						else if (value.equals("N")) {
							boolValue = false;
						}
						else {
							// GOProcessDegree may hold any text. Every other value besides Y and N
							// must parse as a double, or the load fails.
							if (!parameter.equals("GOProcessDegree")) {
								numValue = new Double(value);
							}
						}
						
						levelValue = "0";
						
						if (value.equals("0")) {
							levelValue = "0";
						}
						else if (value.equals("1")) {
							levelValue = "1";
						}
						else if (value.equals("2")) {
							levelValue = "2";
						}
						
						if (parameter.equals("ColorByFunction")) {
						}
						else if (parameter.equals("ColorByExpSystem")) {
						}
						else if (parameter.equals("GraphWidth")) {
							int newWidth = new Integer(value);
							// Width only grows. A value not above the current maximum is ignored,
							// and one above 1500 fails the load. With a maximum of 800: 1200 is
							// set, 600 is ignored, 2000 is an error.
							if (newWidth > app.graphPanel.maxWidth) {
				        		if (newWidth > 1500.0) {
	            					throw new Exception();
	            				}
	            				else {			            				
	                				app.graphPanel.setGraphWidth(new Integer(value).intValue());
	            				}
            				}
						}
						else if (parameter.equals("GraphHeight")) {
							int newHeight = new Integer(value);
							// Height follows the same grow-only rule and the same limit of 1500 as
							// width.
							if (newHeight > app.graphPanel.maxHeight) {
				        		if (newHeight > 1500.0) {
	            					throw new Exception();
	            				}
	            				else {
				            		app.graphPanel.setGraphHeight(new Integer(value).intValue());
	            				}
	            			}
						}
						else if (parameter.equals("BackgroundColour")) {
						}
						
					break;
					case 5:
						// The first line after BeginEdgeInfo is a header and is skipped.
						sectionStatus = 6;
					break;
					case 6:
						fileLoader = new StringTokenizer(line, "\t");
						// Each edge row takes the next nodeCounter value as its entry id. The
						// counter is bumped before the row is parsed, so the number is consumed
						// even if the row then fails.
						app.colourManager.nodeCounter++;
						String idX = new String(app.colourManager.nodeCounter + "");
						
						String smallID = fileLoader.nextToken();
						if (smallID != null && smallID.length() > 0) {
						}
						else {
							throw new Exception();
						}
						// To ID
						String toID = fileLoader.nextToken();
						if (toID != null && toID.length() > 0) {
						}
						else {
							throw new Exception();
						}
						// Exp. System
						String expName = fileLoader.nextToken();
						if (expName != null && expName.length() > 0) {
						}
						else {
							throw new Exception();
						}
						// Tissue
						String tissueName2 = fileLoader.nextToken();
						if (tissueName2 != null && tissueName2.length() > 0) {
						}
						else {
							throw new Exception();
						}
						// Interaction type
						String interactionType = fileLoader.nextToken();
						if (interactionType != null && interactionType.length() > 0) {
						}
						else {
							throw new Exception();
						}
						// Weight
						String weight = fileLoader.nextToken();
						double weightValue;
						if (weight != null && weight.length() > 0) {
							weightValue = new Double(weight);
						}
						else {
							throw new Exception();
						}
						// Color New
						String newColor = fileLoader.nextToken();
						Color color2 = new Color(new Integer(newColor).intValue());
						if (color2 == null) {
							color2 = Color.black;
						}
						
						// Line width
						String lineWidth = fileLoader.nextToken();
						if (lineWidth != null && lineWidth.length() > 0) {
						}
						else {
							throw new Exception();
						}
						double lineWidthValue = new Double(lineWidth);
						
						
						// Style
						String tempStyle = fileLoader.nextToken();
						if (tempStyle != null && tempStyle.length() > 0) {
						}
						else {
							throw new Exception();
						}
						
						// Color original
						String originalColor = fileLoader.nextToken();
						Color color3 = new Color(new Integer(originalColor).intValue());
						if (color3 == null) {
							color3 = Color.black;
						}
						
						String endPoint = fileLoader.nextToken();
						if (endPoint != null && endPoint.length() > 0) {
						}
						else {
							throw new Exception();
						}
						double endPointValue = new Double(endPoint);
						
													
						String selectedName = expName.trim();
						String tissue = tissueName2.trim();
						String interaction = interactionType.trim();
						String style = tempStyle.trim();
						
						// Experimental system, tissue and style are upper-cased to match the
						// upper-cased colour table keys; interaction type is only trimmed.
						selectedName = selectedName.toUpperCase();
						tissue = tissue.toUpperCase();
						style = style.toUpperCase();
						
						// Every entry loaded from a file gets this label.
						String labelName = "Not Reported";
						
						// Endpoints are looked up by the exact id text from the file, passed first
						// through the remapping built while reading nodes. An endpoint with no
						// matching node yields null, and the following call throws, aborting the
						// load.
						if (stateHoldHash.containsKey(smallID)) {
            				smallID = (stateHoldHash.get(smallID)).toString();
            			}
                        PieSlice tempHolder = (PieSlice)app.colourManager.nodesById.get(new Integer(smallID));
                        tempHolder.addSelectedIndex(new Integer(idX));
            			if (stateHoldHash.containsKey(toID)) {
            				toID = (stateHoldHash.get(toID)).toString();
            			}
                        PieSlice tempHolder2 = (PieSlice)app.colourManager.nodesById.get(new Integer(toID));
                        tempHolder2.addSelectedIndex(new Integer(idX));
                        String fullID = (new Integer(smallID).intValue()) + "-" + (new Integer(toID).intValue());
                        String fullID2 = (new Integer(toID).intValue()) + "-" + (new Integer(smallID).intValue());	                                
                            
                        // Edges are undirected, so "3-7" and "7-3" name the same link. A repeat in
                        // either direction adds an entry to the existing link. A new pair creates
                        // a Link recorded in edgeIdsByKey only under its forward form, e.g. "3-7".
                        if (app.colourManager.edgeIdsByKey.containsKey(fullID) || app.colourManager.edgeIdsByKey.containsKey(fullID2)) {			            									            										
                            
                            if (app.colourManager.edgeIdsByKey.containsKey(fullID)) {
                                int edgeID = ((Integer)app.colourManager.edgeIdsByKey.get(fullID)).intValue();
                                Link edge = (Link)app.colourManager.links.get(new Integer(edgeID));
                                edge.addEntry(selectedName, tissue, interaction, new Integer(idX).intValue(), labelName, style);
                            }
                            else {
                                int edgeID = ((Integer)app.colourManager.edgeIdsByKey.get(fullID2)).intValue();
                                Link edge = (Link)app.colourManager.links.get(new Integer(edgeID));
                                edge.addEntry(selectedName, tissue, interaction, new Integer(idX).intValue(), labelName, style);
                            }
                        }
                        else {
                            app.colourManager.edgeIdsByKey.put(fullID, new Integer(app.colourManager.nextEdgeId));
                            Link newEdge = new Link(app, new Integer(smallID), new Integer(toID), color2, weightValue, selectedName, tissue, interaction, new Integer(idX), lineWidthValue, app.colourManager.nextEdgeId, style, labelName, color3, endPointValue);
                            app.colourManager.links.put(new Integer(app.colourManager.nextEdgeId), newEdge);
                            tempHolder.addMember(app.colourManager.nextEdgeId);
                            tempHolder2.addMember(app.colourManager.nextEdgeId);
                            // Incremented only after the new link and both node memberships have
                            // used the current value.
                            app.colourManager.nextEdgeId++;
                            
                        }
                            
                        app.colourManager.registerEdge(fullID, fullID2, selectedName, tissue, style, interaction);
			    		app.colourManager.experimentalColours.addName(selectedName);
			    		app.colourManager.sourceColours.addName(tissue); 
                                
					break;
					case 8:
						fileLoader = new StringTokenizer(line, "\t");			
						int size2 = fileLoader.countTokens();
						if (size2 < 2) {
							throw new Exception();
						}
						String title = new String();
						title = fileLoader.nextToken();
						String label2 = new String();
						label2 = fileLoader.nextToken();
						// Parsed only to check that the value is an integer; the map keeps the
						// original text. Experimental and source keys are upper-cased, while
						// function keys keep their case.
						Integer col = new Integer(label2);
						app.colorMap.put(title.toUpperCase(), label2);
					break;
					case 9:
						// Source Colors
						fileLoader = new StringTokenizer(line, "\t");			
						int size3 = fileLoader.countTokens();
						if (size3 < 2) {
							throw new Exception();
						}
						title = new String();
						title = fileLoader.nextToken();
						label2 = new String();
						label2 = fileLoader.nextToken();
						col = new Integer(label2);
						app.edgeColours.put(title.toUpperCase(), label2);
					break;
					case 10:
						// Function Colors
						fileLoader = new StringTokenizer(line, "\t");			
						int size5 = fileLoader.countTokens();
						if (size5 < 2) {
							throw new Exception();
						}
						title = new String();
						title = fileLoader.nextToken();
						label2 = new String();
						label2 = fileLoader.nextToken();
						col = new Integer(label2);
						app.aliasMap.put(title, label2);
					break;
				
		        }
		    } 
			// This runs only after the whole file has been read. An incomplete file has therefore
			// already changed maps and the graph before the catch below resets the document.
			for (int i = 0; i < 13; i++) {
				if (commands[i] == 0) {
					throw new Exception();
				}
			}
			// Finds the smallest node id, which is never above 0 because fullCount starts there,
			// and sets the next free id one below it. Example: ids 3, -2 and -7 give -8; a file
			// with only non-negative ids gives -1.
			int fullCount = 0;
			Enumeration keys = app.colourManager.nodesById.keys();
    		while (keys.hasMoreElements()) {
    			int currentNodeCount = ((Integer)keys.nextElement()).intValue();
    			if (currentNodeCount < fullCount) {
    				fullCount = currentNodeCount;
    			}
    		}
    		fullCount--;
    		app.colourManager.nextNodeIndex = fullCount;
    		
    		app.changed = true;
            
            SwingUtilities.invokeLater(new Runnable() {
            			
    			public void run() {
    			
    				try {
        			
	            		app.updateTitle();  
        			
        			}
        			catch(Exception e) {
        	            try {
        	                app.isExporting = false; 
                            new ErrorReporter(e, app);
                            app.setMenuState(0);
                        }
                        catch(Exception g) {
                        }
	                }
        		}
        		
        	});
			
		}
		catch(Exception e) {
			
			// Code 5 only closes the progress dialog and sets saver state 8, leaving the document
			// as it is. Other codes reset the document and disable the graph, then set state 8 for
			// code 1 and state 7 otherwise.
			app.isDirty = false;
			
			if (errorCode == 1) {
				SwingUtilities.invokeAndWait(new Runnable() {
        
                    public void run() {
    					try {
    						app.resetDocument();
    						app.graphPanel.dataLoaded = true;
    						app.graphPanel.setGraphEnabled(false);
							app.resetDocument();
							app.disposeProgressDialog();
            				app.fileSaver.setState(8); 
            			}
            			catch(Exception g) {
            	    		try {
            	    		    app.closeProgressDialog();
                                new ErrorReporter(g, app);
                            }
                            catch(Exception h) {
                            }    	                		
        	            }
            		}
            	});
			}
            else if (errorCode == 5) {
            	SwingUtilities.invokeAndWait(new Runnable() {
        
                    public void run() {
    					try {
    						app.disposeProgressDialog();
            				app.fileSaver.setState(8); 
            			}
            			catch(Exception g) {
            	    		try {
            	    		    app.closeProgressDialog();
                                new ErrorReporter(g, app);
                            }
                            catch(Exception h) {
                            }    	                		
        	            }
            		}
            	});
            }
            else {
            	SwingUtilities.invokeAndWait(new Runnable() {
        
                    public void run() {
    					try {
    						app.resetDocument();
							app.graphPanel.dataLoaded = true;
							app.graphPanel.setGraphEnabled(false);
							app.resetDocument();				
        					app.disposeProgressDialog();
            				app.fileSaver.setState(7); 
            			}
            			catch(Exception g) {
            	    		try {
            	    		    app.closeProgressDialog();
                                new ErrorReporter(g, app);
                            }
                            catch(Exception h) {
                            }    	                		
        	            }
            		}
            	});
            }
            // Reported for every failure, after the dialog handling above has finished.
            new ErrorReporter(e, app);
            
		}
		
		// Restores the colour mode whenever the view was not at 100% on entry, including after a
		// failed load.
		if (counter != 100) {
		
			SwingUtilities.invokeAndWait(new Runnable() {
        
            	public void run() {
					try {
							app.graphPanel.setColorMode(OspreyFileLoader.getColorMode(OspreyFileLoader.this));
            		}
            		catch(Exception e) {
        	            try {
        	                app.isExporting = false; 
                            new ErrorReporter(e, app);
                            app.setMenuState(0);
                        }
                        catch(Exception g) {
                        
                        }
	                }       						
            	}
            	
            });
            
		}
    }
}
