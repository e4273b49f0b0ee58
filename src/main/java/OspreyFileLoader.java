import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.svggen.SVGGraphics2D;

/**
 * Writes the current network, with its graph settings, colour tables, GO order, nodes and edges,
 * either to an .osp file or to the database save tables.
 */
public class OspreyFileLoader
{
	private boolean active = false;
	private Graphics2D svg;
	private ColourIndexFrame3 colourFrame;
	private SVGGraphics2D svgGenerator;
	private int proceed;
	private String label;
	private int mode;
	private int index;
	private String percentage;
	private int dialogResult;
	private File targetFile;
	private String directory;
	private String fileName;
	private int versionCheck;
	private FileFilter fileFilter;
	private File exportFile;
	public Main app;
	public Vector rows;

	public OspreyFileLoader(Main app)
	{
		this.app = app;
	}

	/**
	 * Makes a value usable inside a single-quoted SQL literal by doubling backslashes and single
	 * quotes, e.g. O'Brien\x becomes O''Brien\\x. A null value throws NullPointerException.
	 * Numbers built into the statements do not go through here.
	 */
	private static String escapeSql(String value)
	{
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Saves the visible part of the network. It writes to a tab-separated .osp file when local
	 * files are allowed, and otherwise to the save tables in the database. Every Swing step goes
	 * through invokeAndWait, which throws if called on the event dispatch thread, so this must run
	 * on a worker thread.
	 */
	public void saveNetwork(boolean showSaveDialog) throws Exception
	{
		// invisible nodes are not written, so warn the user first
		Enumeration list = app.colourManager.getNodes().elements();
		boolean hasInvisible = false;
		while(list.hasMoreElements())
		{
			if(!((PieSlice)list.nextElement()).isVisible())
			{
				hasInvisible = true;
			}
		}
		// Reset on every call. The dialog below sets it to 0 when the user declines, and nothing
		// is saved then.
		proceed = 1;

		if(hasInvisible)
		{
			SwingUtilities.invokeAndWait
			(
				new Runnable()
				{
					public void run()
					{
						try
						{
							// showConfirmDialog returns 0 only for Yes. No, or closing the dialog
							// (-1), stops the save.
							if(JOptionPane.showConfirmDialog(
									app.parentFrame,
									"This network contains invisible nodes that will not be saved!\n" +
									"Would you like to continue anyway?",
									"Invisible Nodes!",
									JOptionPane.YES_NO_OPTION) != 0)
							{
								setProceed(OspreyFileLoader.this, 0);
							}
						}
						catch(Exception exception)
						{
							try
							{
								app.closeProgressDialog();
								new ErrorReporter(exception, app);
							}
							catch(Exception extra)
							{
							}
						}
					}
				}
			);
		}

		if(proceed == 1)
		{
			SwingUtilities.invokeAndWait
			(
				new Runnable()
				{
					public void run()
					{
						try
						{
							// the current zoom setting, e.g. "100%"
							setPercentage(OspreyFileLoader.this, (String)(app.menuSet.zoomSelector.getSelectedItem()));
						}
						catch(Exception exception)
						{
							try
							{
								app.closeProgressDialog();
								new ErrorReporter(exception, app);
							}
							catch(Exception extra)
							{
							}
						}
					}
				}
			);
			percentage.trim();
			// The zoom item has the form digits followed by one character, e.g. "75%". Dropping
			// the last character gives "75". Any other form makes the Integer parse throw
			// NumberFormatException, which is outside the try blocks below and leaves saveNetwork.
			int percentLength = percentage.length();
			percentage = percentage.substring(0, percentLength - 1);
			int backupPercentage = new Integer(percentage);

			// zoom to 100%
			if(backupPercentage != 100)
			{
				SwingUtilities.invokeAndWait
				(
					new Runnable()
					{
						public void run()
						{
							try
							{
								app.graphPanel.setZoom(100);
							}
							catch(Exception exception)
							{
								try
								{
									app.closeProgressDialog();
									new ErrorReporter(exception, app);
								}
								catch(Exception extra)
								{
								}
							}
						}
					}
				);
			}

			this.fileName = new String();
			if(app.allowLocalFiles)
			{
				try
				{
					// Outcome codes: 0 saves, 1 cancels quietly, 2 reports that the file cannot be
					// overwritten (message 2), 3 reports a bad name (message 9).
					int unacceptable = 0;

					// With no current file name there is nothing to save over, so the user must
					// always pick one.
					if(app.databaseStatusText.length() <= 0)
					{
						showSaveDialog = true;
					}
					if(showSaveDialog)
					{
						SwingUtilities.invokeAndWait
						(
							new Runnable()
							{
								public void run()
								{
									try
									{
										setDialogResult(OspreyFileLoader.this, app.imageChooser.showSaveDialog(app.parentFrame));
									}
									catch(Exception exception)
									{
										try
										{
											app.closeProgressDialog();
											new ErrorReporter(exception, app);
										}
										catch(Exception extra)
										{
										}
									}
								}
							}
						);
						// 0 is the file chooser's approve result. Any other result cancels the
						// save.
						if(this.dialogResult == 0)
						{
							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											setTargetFile(OspreyFileLoader.this, app.imageChooser.getSelectedFile());
											// The full path is kept here and is cut down to the
											// parent directory once the name has passed the
											// character check.
											setDirectory(OspreyFileLoader.this, getTargetFile(OspreyFileLoader.this).getPath());
											setFileName(OspreyFileLoader.this, app.imageChooser.getName(getTargetFile(OspreyFileLoader.this)));
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							// check to make sure the file name doesn't have any strange characters
							if((this.fileName.indexOf('(') != -1)||(this.fileName.indexOf(')') != -1)||(this.fileName.indexOf('{') != -1)
									||(this.fileName.indexOf('}') != -1)||(this.fileName.indexOf('[') != -1)
									||(this.fileName.indexOf(']') != -1)||(this.fileName.indexOf('+') != -1)
									||(this.fileName.indexOf('*') != -1))
							{
								unacceptable = 3;
							}
							if((this.directory.indexOf('(') != -1)||(this.directory.indexOf(')') != -1)||(this.directory.indexOf('{') != -1)
									||(this.directory.indexOf('}') != -1)||(this.directory.indexOf('[') != -1)||(this.directory.indexOf(']') != -1)
									||(this.directory.indexOf('+') != -1)||(this.directory.indexOf('*') != -1))
							{
								unacceptable = 3;
							}

							if(unacceptable != 3)
							{
								// The directory still holds the full chosen path here. Removing
								// the file name leaves the parent with its trailing separator,
								// e.g. "/data/net.osp" minus "net.osp" gives "/data/".
								this.directory = this.directory.replaceAll(this.fileName, "");
								// A missing .osp extension is added, e.g. "net" in "/data/"
								// becomes "/data/net.osp".
								if(this.fileName.endsWith(".osp"))
								{
									this.fileName = new String(this.directory + this.fileName);
								}
								else
								{
									this.fileName = new String(this.directory + this.fileName + ".osp");
								}

								targetFile = new File(this.fileName);
								// -1 stands for "not yet answered" until a confirm dialog stores
								// its result.
								this.versionCheck = -1;
								if(targetFile.exists())
								{
									SwingUtilities.invokeAndWait
									(
										new Runnable()
										{
											public void run()
											{
												try
												{
													setVersionCheck(OspreyFileLoader.this, JOptionPane.showConfirmDialog(
															app.parentFrame,
															"A file by this name already exists!\n" +
															"Overwrite file?",
															"File Already Exists!",
															JOptionPane.YES_NO_OPTION));
												}
												catch(Exception exception)
												{
													try
													{
														app.closeProgressDialog();
														new ErrorReporter(exception, app);
													}
													catch(Exception extra)
													{
													}
												}
											}
										}
									);

									// Only Yes (0) allows an overwrite. A file that exists but is
									// not writable gives code 2.
									if(this.versionCheck != 0)
									{
										unacceptable = 1;		// user pressed "NO" for overwriting
									}
									else if(!targetFile.canWrite())
									{
										unacceptable = 2;		// overwrite file not allowed
									}
									else
									{
										unacceptable = 0;
									}
								}
								else if(new File(this.directory).mkdirs())
								{
									SwingUtilities.invokeAndWait
									(
										new Runnable()
										{
											public void run()
											{
												try
												{
													setVersionCheck(OspreyFileLoader.this, JOptionPane.showConfirmDialog(
															app.parentFrame,
															"This directory does not exist!!\nDo you want to create it??",
															"Directory does not Exist!",
															JOptionPane.YES_NO_OPTION));
												}
												catch(Exception exception)
												{
													try
													{
														app.closeProgressDialog();
														new ErrorReporter(exception, app);
													}
													catch(Exception extra)
													{
													}
												}
											}
										}
									);
									if(this.versionCheck != 0)
									{
										unacceptable = 1;
									}
									else
									{
										unacceptable = 0;
									}
								}
								else
								{
									unacceptable = 0;
								}
							}
						}
						else
						{
							// the dialog was cancelled, so cancel saving
							unacceptable = 1;
						}
					}

					// Code 1 skips all messages and writing. Codes 2 and 3 show their message
					// instead of writing.
					if(unacceptable != 1)
					{
						if(unacceptable == 2)
						{
							showErrorMessage(2);
						}
						else if(unacceptable == 3)
						{
							showErrorMessage(9);
						}
						// now actually start saving the file
						else
						{
							// Saving over the current file takes its name from the status text. A
							// newly chosen name instead becomes the status text shown in the
							// title.
							if(!showSaveDialog)
							{
								SwingUtilities.invokeAndWait
								(
									new Runnable()
									{
										public void run()
										{
											try
											{
												setFileName(OspreyFileLoader.this, app.databaseStatusText);
												app.updateTitle();
											}
											catch(Exception exception)
											{
												try
												{
													app.closeProgressDialog();
													new ErrorReporter(exception, app);
												}
												catch(Exception extra)
												{
												}
											}
										}
									}
								);
							}
							else
							{
								SwingUtilities.invokeAndWait
								(
									new Runnable()
									{
										public void run()
										{
											try
											{
												app.databaseStatusText = getFileName(OspreyFileLoader.this);
												app.updateTitle();
											}
											catch(Exception exception)
											{
												try
												{
													app.closeProgressDialog();
													new ErrorReporter(exception, app);
												}
												catch(Exception extra)
												{
												}
											}
										}
									}
								);
							}

							// setup the save progress dialog
							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
											// Seven steps match the progress values 1 to 7 set as
											// each section is written.
											app.colourManager.progressDialog.setStepCount(7);
											app.colourManager.progressDialog.progressBar.setValue(1);
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nCreating the Osprey File and Gathering Information");
											app.colourManager.progressDialog.setVisible(true);
											app.colourManager.progressDialog.progressBar.revalidate();
											// Painting through getGraphics updates the dialog at
											// once instead of waiting for a queued repaint.
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							// FileWriter truncates an existing file and uses the platform default
							// encoding.
							File curFile = new File(this.fileName);
							FileWriter fileStream = new FileWriter(curFile);
							BufferedWriter writer = new BufferedWriter(fileStream);

							// Layout: a version line, then Begin/End sections separated by blank
							// lines, in the order settings, experimental colours, source colours,
							// function colours, GO order, nodes, edges.
							writer.write("Osprey Version: \t" + OspreyVersion.VERSION);
							writer.newLine();
							writer.newLine();

							String interactionType = new String();
							String tempFunctionColourFlag = new String();

							interactionType = new String(new Integer(app.graphPanel.getColourByExpSystem()).toString());
							if((interactionType == null) || (interactionType.length() <= 0))
							{
								interactionType = new String("0");
							}

							if(app.colorByFunction)
							{
								tempFunctionColourFlag = new String("Y");
							}
							else
							{
								tempFunctionColourFlag = new String("N");
							}

							// write the graph settings
							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Graph Settings");
											app.colourManager.progressDialog.progressBar.setValue(2);
											app.colourManager.progressDialog.progressBar.revalidate();
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);
							writer.write("BeginGraphSettings");
							writer.newLine();
							writer.write("ColorByFunction\t" + tempFunctionColourFlag);
							writer.newLine();
							writer.write("ColorByExpSystem\t" + interactionType);
							writer.newLine();
							// Width and height are truncated to whole numbers.
							writer.write("GraphWidth\t" + ((int)(app.graphPanel.getGraphWidth())));
							writer.newLine();
							writer.write("GraphHeight\t" + ((int)(app.graphPanel.getGraphHeight())));
							writer.newLine();
							// getRGB packs alpha and RGB into one int, so opaque colours come out
							// negative, e.g. white is -1.
							writer.write("BackgroundColour\t" + app.backgroundColour.getRGB());
							writer.newLine();
							writer.write("GOProcessDegree\t" + app.category);
							writer.newLine();
							writer.write("EndGraphSettings");
							writer.newLine();
							writer.newLine();

							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Experimental Colour Settings");
											app.colourManager.progressDialog.progressBar.setValue(3);
											app.colourManager.progressDialog.progressBar.revalidate();
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							// write the colour scheme
							writer.write("BeginExperimentalColour");
							writer.newLine();
							Vector interactionKeys = app.colourManager.experimentalColours.keys;
							for(int i = 0; i < interactionKeys.size(); i++)
							{
								// Experimental and source colour names are always written in upper
								// case. Function colour names below keep their stored case.
								String colourKeyName = ((String)(interactionKeys.get(i))).toUpperCase();
								Color colourHue = app.colourManager.experimentalColours.getColour(colourKeyName);
								writer.write(colourKeyName + "\t" + colourHue.getRGB());
								writer.newLine();
							}
							writer.write("EndExperimentalColour");
							writer.newLine();
							writer.newLine();

							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Source Colour Settings");
											app.colourManager.progressDialog.progressBar.setValue(4);
											app.colourManager.progressDialog.progressBar.revalidate();
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							writer.write("BeginSourceColour");
							writer.newLine();
							Vector sourceKeys = app.colourManager.sourceColours.keys;
							for(int i = 0; i < sourceKeys.size(); i++)
							{
								String sourceKeyName = ((String)(sourceKeys.get(i))).toUpperCase();
								Color colourHue = app.colourManager.sourceColours.getColour(sourceKeyName);
								writer.write(sourceKeyName + "\t" + colourHue.getRGB());
								writer.newLine();
							}
							writer.write("EndSourceColour");
							writer.newLine();
							writer.newLine();

							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Function Colour Settings");
											app.colourManager.progressDialog.progressBar.setValue(5);
											app.colourManager.progressDialog.progressBar.revalidate();
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							writer.write("BeginFunctionColours");
							writer.newLine();
							Vector functionColourKeys = app.colourManager.functionColours.keys;
							for(int i = 0; i < functionColourKeys.size(); i++)
							{
								String functionColourKeyName = (String)(functionColourKeys.get(i));
								Color colourHue = app.colourManager.functionColours.getFunctionColour(functionColourKeyName);
								writer.write(functionColourKeyName + "\t" + colourHue.getRGB());
								writer.newLine();
							}
							writer.write("EndFunctionColours");
							writer.newLine();
							writer.newLine();

							// write the custom GO order
							writer.write("BeginGOOrder");
							writer.newLine();
							// Each entry becomes "goOrder<i>", a tab, then the value. The index
							// records the position, e.g. the third entry is written as goOrder2.
							// Every element must be a String or the cast throws.
							Vector goOrder = app.dataRows;
							for(int i = 0; i < goOrder.size(); i++)
							{
								String position = "goOrder" + i;
								String value = (String)(goOrder.get(i));
								writer.write(position + "\t" + value);
								writer.newLine();
							}
							writer.write("EndGOOrder");
							writer.newLine();
							writer.newLine();

							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Node Info");
											app.colourManager.progressDialog.progressBar.setValue(6);
											app.colourManager.progressDialog.progressBar.revalidate();
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							// write the nodes and their details
							writer.write("BeginNodeInfo");
							writer.newLine();
							// Column header for the node rows. Values are joined with tabs and
							// written as they are, so the order written at the row below must
							// match this header and the reader.
							writer.write("nodeId\tgeneName\torfName\texternal_ids\tscreenName\tdescription\txPos\tyPos\tcolour\tsize\tlocked\tgoProcessNameString\tgoFuctionNameString\tgoComponentNameString\tspecialIDString\tspecialNameString\tfontStyle\tfontName\tfontSize\tfontColour\tuserComment\tdrawLabel");
							writer.newLine();

							list = app.colourManager.getNodes().elements();
							while(list.hasMoreElements())
							{
								PieSlice node = (PieSlice)(list.nextElement());
								// Invisible nodes are skipped, which is what the warning at the
								// start of the method refers to.
								if(node.isVisible())
								{
									String nodeId_val = new Integer(node.getId()).toString();
									if((nodeId_val != null)&&(nodeId_val.length() > 0))
									{
										String gene_name = node.getGeneName();
										if((gene_name == null)||(gene_name.length() <= 0))
										{
											gene_name = new String("NONE");
										}
										String orf_name = node.getOrfName();
										if((orf_name == null)||(orf_name.length() <= 0))
										{
											orf_name = new String("NONE");
										}
										String external_ids = node.getExternalIds();
										if((external_ids == null)||(external_ids.length() <= 0))
										{
											external_ids = new String("NONE");
										}
										String screen_name = node.getScreenName();
										if((screen_name == null)||(screen_name.length() <= 0))
										{
											screen_name = new String("NONE");
										}
										String full_description = node.getDescription();
										if((full_description == null)||(full_description.length() <= 0))
										{
											full_description = new String("NONE");
										}
										String go_component_name = node.getGoComponentName();
										if((go_component_name == null)||(go_component_name.length() <= 0))
										{
											go_component_name = new String("NONE");
										}
										String go_function_name = node.getGoFunctionName();
										if((go_function_name == null)||(go_function_name.length() <= 0))
										{
											go_function_name = new String("NONE");
										}
										String go_process_name = node.getGoProcessName();
										if((go_process_name == null)||(go_process_name.length() <= 0))
										{
											go_process_name = new String("NONE");
										}
										double xPosition = node.getX();
										// Coordinates outside 0 to 1500 are written as 1.0, e.g.
										// -20 or 1600 both become 1.0.
										if((xPosition < 0.0)||(xPosition > 1500.0))
										{
											xPosition = 1.0;
										}
										double yPosition = node.getY();
										if((yPosition < 0.0)||(yPosition > 1500.0))
										{
											yPosition = 1.0;
										}
										Color colour = node.getColour();
										if(colour == null)
										{
											colour = Color.black;
										}
										// Non-positive sizes fall back to 10. Font style and size
										// fall back to 0 and 12 further down.
										double size = node.getSize();
										if(size <= 0.0)
										{
											size = 10.0;
										}
										String special_id = node.getSpecialId();
										if((special_id == null)||(special_id.length() <= 0))
										{
											special_id = new String("UNKNOWN");
										}
										String special_name = node.getSpecialName();
										if((special_name == null)||(special_name.length() <= 0))
										{
											special_name = new String("UNKNOWN");
										}
										int nodeFontStyle = node.getFontStyle();
										if(nodeFontStyle < 0)
										{
											nodeFontStyle = 0;
										}
										String nodeFontName = node.getFontName();
										if((nodeFontName == null)||(nodeFontName.length() <= 0))
										{
											nodeFontName = new String("SansSerif");
										}
										int nodeFontSize = node.getFontSize();
										if(nodeFontSize <= 0)
										{
											nodeFontSize = 12;
										}
										Color nodeFontColor = node.getFontColour();
										if(nodeFontColor == null)
										{
											nodeFontColor = Color.black;
										}
										String user_comment = node.getUserComment();
										if((user_comment == null)||(user_comment.length() <= 0))
										{
											user_comment = new String("NONE");
										}
										String nodeDrawLabelFlag = "TRUE";
										if(!node.isLabelDrawn())
										{
											nodeDrawLabelFlag = "FALSE";
										}
										if((nodeDrawLabelFlag == null)||(nodeDrawLabelFlag.length() <= 0))
										{
											nodeDrawLabelFlag = new String("TRUE");
										}

										// node locking flag
										String nodeLockedFlag = new String();
										if(node.isLocked())
										{
											nodeLockedFlag = "Y";
										}
										else
										{
											nodeLockedFlag = "N";
										}

										// The expression starts with a String, so each '\t' char
										// is appended as text. If two char operands came first,
										// they would be added as numbers instead of joined.
										writer.write(nodeId_val + '\t' + gene_name + '\t' + orf_name + '\t' + external_ids + '\t' + screen_name + '\t' + full_description + '\t' + xPosition + '\t' + yPosition + '\t' + colour.getRGB() + '\t' + size + '\t' + nodeLockedFlag + '\t' + go_process_name + "\t" + go_function_name + "\t" + go_component_name + "\t" + special_id + '\t' + special_name + '\t' + nodeFontStyle + '\t' + nodeFontName + '\t' + nodeFontSize + '\t' + nodeFontColor.getRGB() + '\t' + user_comment + '\t' + nodeDrawLabelFlag);
										writer.newLine();
										continue;
									}
									throw new Exception();
								}
							}
							writer.write("EndNodeInfo");
							writer.newLine();
							writer.newLine();
							writer.newLine();

							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Edge Info");
											app.colourManager.progressDialog.progressBar.setValue(7);
											app.colourManager.progressDialog.progressBar.revalidate();
											app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
											app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);

							writer.write("BeginEdgeInfo");
							writer.newLine();
							// One row is written per tag of each source of a visible edge, so one
							// node pair can appear on several rows.
							writer.write("nodeId_A\tnodeId_B\texperimentalSystem\towner\tpubMed\tlength\tColor\tSize\tDirection\tArrowColour\tArrowSize");
							writer.newLine();

							// write out all of the edges and their details
							Enumeration edge_list = app.colourManager.getEdges().elements();
							while(edge_list.hasMoreElements())
							{
								Link edge = (Link)(edge_list.nextElement());
								if(edge.isVisible())
								{
									Enumeration source_list = edge.sourceNames.elements();
									while(source_list.hasMoreElements())
									{
										String curSource = (String)(source_list.nextElement());
										// Every name in sourceNames must map to a Vector in
										// entriesByName, or the cast or elements() call throws.
										Enumeration metalist = ((Vector)(edge.entriesByName.get(curSource))).elements();
										while(metalist.hasMoreElements())
										{
											DatabaseMap splitEntries = (DatabaseMap)(metalist.nextElement());
											Enumeration list_ter = ((Vector)(splitEntries.entries.get(splitEntries.keyName))).elements();
											while(list_ter.hasMoreElements())
											{
												Tag label = (Tag)(list_ter.nextElement());
												String pub_med_val = label.getPubMed();
												if((pub_med_val == null)||(pub_med_val.length() <= 0))
												{
													pub_med_val = "NONE";
												}
												String owner_val = label.getOwner();
												if((owner_val == null)||(owner_val.length() <= 0))
												{
													owner_val = "NONE";
												}
												String node_A = new Integer(edge.getNodeIdA()).toString();
												if((node_A == null)||(node_A.length() <= 0))
												{
													throw new Exception();
												}
												String node_B = new Integer(edge.getNodeIdB()).toString();
												if((node_B == null)||(node_B.length() <= 0))
												{
													throw new Exception();
												}
												// Length is always written as 80.0, whatever the
												// edge holds.
												double lengthVar = 80.0;
												double edge_size = edge.getSize();
												// Edge size falls back to 2.0 when zero or negative.
												// Arrow size below falls back to 2.0 only when
												// negative, so 0 is kept.
												if(edge_size <= 0.0)
												{
													edge_size = 2.0;
												}
												int edge_colour = edge.getColour().getRGB();
												String edge_direction = label.getDirection();
												if((edge_direction == null)||(edge_direction.length() < 0))
												{
													edge_direction = "AB";
												}
												int arrowColor = edge.getArrowColour().getRGB();
												double arrowSize = edge.getArrowSize();
												if(arrowSize < 0.0)
												{
													arrowSize = 2.0;
												}
												writer.write(node_A + '\t' + node_B + '\t' + curSource + '\t' + owner_val + '\t' + pub_med_val + '\t' + lengthVar + '\t' + edge_colour + '\t' + edge_size + "\t" + edge_direction + "\t" + arrowColor + "\t" + arrowSize);
												writer.newLine();
											}
										}
									}
								}
							}
							writer.write("EndEdgeInfo");
							writer.newLine();
							writer.close();

							SwingUtilities.invokeAndWait
							(
								new Runnable()
								{
									public void run()
									{
										try
										{
											app.disposeProgressDialog();
										}
										catch(Exception exception)
										{
											try
											{
												app.closeProgressDialog();
												new ErrorReporter(exception, app);
											}
											catch(Exception extra)
											{
											}
										}
									}
								}
							);
						}
					}

					// now we can redraw the title and reset the update flag
					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.changed = false;
									app.updateTitle();
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);
				}
				catch(Exception e)
				{
					// Any failure while choosing or writing ends here. The status text is cleared
					// so the next save asks for a name again, and the network stays marked as
					// changed.
					app.closeProgressDialog();

					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.databaseStatusText = new String();
									app.updateTitle();
									app.changed = true;
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);
					showErrorMessage(1);
					new ErrorReporter(e, app);
				}
			}
			else
			{
				try
				{
					// a random value for finding the save record again once it is inserted
					int random_save_val = new Random().nextInt();
					int sav = 0;
					int edge_list_id = 0;

					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
									app.colourManager.progressDialog.setVisible(true);
									app.colourManager.progressDialog.setStepCount(7);
									app.colourManager.progressDialog.progressBar.setValue(1);
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nCreating the Osprey File and Gathering Information");
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);

					// create a new save on the server and get its save key
					app.colourManager.database.execute("INSERT INTO saves VALUES ( 0, NOW(), '0','" + OspreyVersion.VERSION + "','" + random_save_val + "' )");

					// retrieve the newly generated save_id from the last insert id
					ResultSet results = app.colourManager.database.query("SELECT save_id, random_test FROM saves WHERE save_id=LAST_INSERT_ID( )");
					// No row means the new save cannot be found. The exception ends in the catch
					// block below.
					if(!results.next())
					{
						throw new Exception();
					}
					String temp_val = results.getString("random_test");
					// A mismatch means LAST_INSERT_ID() pointed at a different save row. The row
					// is then looked up by the random value this call wrote.
					if(random_save_val != new Integer(temp_val).intValue())
					{
						// the last insert id belongs to another save, so look the save up by its random value
						results = app.colourManager.database.query("SELECT save_id, random_test FROM saves WHERE random_test='" + random_save_val + "'");
						if(!results.next())
						{
							throw new Exception();
						}
					}
					// curTech is the save id that ties every following row to this save.
					int curTech = new Integer(results.getString("save_id"));

					String interactionType = new String();
					String tempSettingsFlag = new String();

					interactionType = new String(new Integer(app.graphPanel.getColourByExpSystem()).toString());
					if((interactionType == null) || (interactionType.length() <= 0))
					{
						interactionType = new String("0");
					}
					if(app.colorByFunction)
					{
						tempSettingsFlag = new String("Y");
					}
					else
					{
						tempSettingsFlag = new String("N");
					}

					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Settings Info");
									app.colourManager.progressDialog.progressBar.setValue(2);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);

					app.colourManager.database.execute("INSERT INTO settings_save_info VALUES ( '" + curTech + "','" + tempSettingsFlag + "','" + interactionType + "','" + ((int)(app.graphPanel.getGraphWidth())) + "','" + ((int)(app.graphPanel.getGraphHeight())) + "','" + app.backgroundColour.getRGB() + "','" + escapeSql(app.category.trim()) + "')");

					// now save the experimental colours
					Vector interactionKeys = app.colourManager.experimentalColours.keys;
					// Names and values are kept in step as ';'-separated lists that start and end
					// with ';', e.g. keys A and B with black and white give ";A;B;" and
					// ";-16777216;-1;".
					String colourKeyNames = new String(";");
					String colourValues = new String(";");
					for(int i = 0; i < interactionKeys.size(); i++)
					{
						String colourKeyName = ((String)(interactionKeys.get(i))).toUpperCase();
						Color colourHue = app.colourManager.experimentalColours.getColour(colourKeyName);
						colourKeyNames = colourKeyNames.concat(colourKeyName + ";");
						colourValues = colourValues.concat(colourHue.getRGB() + ";");
					}

					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Experimental Colour Info");
									app.colourManager.progressDialog.progressBar.setValue(3);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);

					app.colourManager.database.execute("INSERT INTO experimental_colour_save_info VALUES ( '" + curTech + "','" + escapeSql(colourKeyNames) + "','" + escapeSql(colourValues) + "')");

					// now save the source colours
					Vector sourceKeys = app.colourManager.sourceColours.keys;
					String sourceKeyNames = new String(";");
					String sourceValues = new String(";");
					for(int i = 0; i < sourceKeys.size(); i++)
					{
						String sourceKeyName = ((String)(sourceKeys.get(i))).toUpperCase();
						Color colourHue = app.colourManager.sourceColours.getColour(sourceKeyName);
						sourceKeyNames = sourceKeyNames.concat(sourceKeyName + ";");
						sourceValues = sourceValues.concat(colourHue.getRGB() + ";");
					}

					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Source Colour Info");
									app.colourManager.progressDialog.progressBar.setValue(4);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);
					app.colourManager.database.execute("INSERT INTO source_colour_save_info VALUES ( '" + curTech + "','" + escapeSql(sourceKeyNames) + "','" + escapeSql(sourceValues) + "')");

					// now save the function colours
					Vector functionColourKeys = app.colourManager.functionColours.keys;
					String functionKeyNames = new String(";");
					String functionValues = new String(";");
					for(int i = 0; i < functionColourKeys.size(); i++)
					{
						String functionColourKeyName = (String)(functionColourKeys.get(i));
						Color colourHue = app.colourManager.functionColours.getFunctionColour(functionColourKeyName);
						functionKeyNames = functionKeyNames.concat(functionColourKeyName + ";");
						functionValues = functionValues.concat(colourHue.getRGB() + ";");
					}

					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Function Colour Info");
									app.colourManager.progressDialog.progressBar.setValue(5);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);
					app.colourManager.database.execute("INSERT INTO function_colour_save_info VALUES ( '" + curTech + "','" + escapeSql(functionKeyNames) + "','" + escapeSql(functionValues) + "')");

					// now save the GO order
					Vector goOrder = app.dataRows;
					// Unlike the colour lists, this one has no leading ';', e.g. entries x and y
					// give "x;y;".
					String goOrderList = "";
					for(int i = 0; i < goOrder.size(); i++)
					{
						goOrderList = goOrderList + (String)(goOrder.get(i)) + ";";
					}
					app.colourManager.database.execute("INSERT INTO go_order_save_info VALUES ( '" + curTech + "','" + escapeSql(goOrderList) + "')");

					// Nodes get the same defaults as in the file branch. Each visible node becomes
					// one node_save_info row under curTech.
					list = app.colourManager.getNodes().elements();
					while(list.hasMoreElements())
					{
						PieSlice node = (PieSlice)(list.nextElement());
						if(node.isVisible())
						{
							String nodeId_val = new Integer(node.getId()).toString();
							if((nodeId_val != null)&&(nodeId_val.length() > 0))
							{
								String gene_name = node.getGeneName();
								if((gene_name == null)||(gene_name.length() <= 0))
								{
									gene_name = new String("NONE");
								}
								String orf_name = node.getOrfName();
								if((orf_name == null)||(orf_name.length() <= 0))
								{
									orf_name = new String("NONE");
								}
								String screen_name = node.getScreenName();
								if((screen_name == null)||(screen_name.length() <= 0))
								{
									screen_name = new String("NONE");
								}
								String full_description = node.getDescription();
								if((full_description == null)||(full_description.length() <= 0))
								{
									full_description = new String("NONE");
								}
								String go_component_name = node.getGoComponentName();
								if((go_component_name == null)||(go_component_name.length() <= 0))
								{
									go_component_name = new String("NONE");
								}
								String go_function_name = node.getGoFunctionName();
								if((go_function_name == null)||(go_function_name.length() <= 0))
								{
									go_function_name = new String("NONE");
								}
								String go_process_name = node.getGoProcessName();
								if((go_process_name == null)||(go_process_name.length() <= 0))
								{
									go_process_name = new String("NONE");
								}
								double xPosition = node.getX();
								if((xPosition < 0.0)||(xPosition > 1500.0))
								{
									xPosition = 1.0;
								}
								double yPosition = node.getY();
								if((yPosition < 0.0)||(yPosition > 1500.0))
								{
									yPosition = 1.0;
								}
								Color colour = node.getColour();
								if(colour == null)
								{
									colour = Color.black;
								}
								double size = node.getSize();
								if(size <= 0.0)
								{
									size = 10.0;
								}
								String special_id = node.getSpecialId();
								if((special_id == null)||(special_id.length() <= 0))
								{
									special_id = new String("UNKNOWN");
								}
								String special_name = node.getSpecialName();
								if((special_name == null)||(special_name.length() <= 0))
								{
									special_name = new String("UNKNOWN");
								}
								int fontStyle = node.getFontStyle();
								if(fontStyle < 0)
								{
									fontStyle = 0;
								}
								String fontName = node.getFontName();
								if((fontName == null)||(fontName.length() <= 0))
								{
									fontName = new String("SansSerif");
								}
								int fontSize = node.getFontSize();
								if(fontSize <= 0)
								{
									fontSize = 12;
								}
								Color nodeFontColor = node.getFontColour();
								if(nodeFontColor == null)
								{
									nodeFontColor = Color.black;
								}
								String user_comment = node.getUserComment();
								if((user_comment == null)||(user_comment.length() <= 0))
								{
									user_comment = new String("NONE");
								}
								String nodeDrawLabelFlag = "TRUE";
								if(!node.isLabelDrawn())
								{
									nodeDrawLabelFlag = "FALSE";
								}
								if((nodeDrawLabelFlag == null)||(nodeDrawLabelFlag.length() <= 0))
								{
									nodeDrawLabelFlag = new String("TRUE");
								}

								// node locking flag
								String nodeLockedFlag = new String();
								if(node.isLocked())
								{
									nodeLockedFlag = "Y";
								}
								else
								{
									nodeLockedFlag = "N";
								}

								app.colourManager.database.execute("INSERT INTO node_save_info VALUES ( '" + curTech + "','" + nodeId_val + "','" + escapeSql(gene_name) + "','" + escapeSql(orf_name) + "','" + escapeSql(screen_name) + "','" + escapeSql(full_description) + "','" + xPosition + "','" + yPosition + "','" + colour.getRGB() + "','" + size + "','" + nodeLockedFlag + "','" + escapeSql(go_process_name) + "','" + escapeSql(go_function_name) + "','" + escapeSql(go_component_name) + "','" + escapeSql(special_id) + "','" + escapeSql(special_name) + "','" + fontStyle + "','" + escapeSql(fontName) + "','" + fontSize + "','" + nodeFontColor.getRGB() + "','" + escapeSql(user_comment) + "','" + nodeDrawLabelFlag + "')");
								continue;
							}
							throw new Exception();
						}
					}

					// Progress step 6 is shown only after the node rows have been inserted.
					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Node Info");
									app.colourManager.progressDialog.progressBar.setValue(6);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);

					// now save all of the edges
					Enumeration edge_list = app.colourManager.getEdges().elements();
					while(edge_list.hasMoreElements())
					{
						Link edge = (Link)(edge_list.nextElement());
						if(edge.isVisible())
						{
							Enumeration source_list = edge.sourceNames.elements();
							while(source_list.hasMoreElements())
							{
								String curSource = (String)(source_list.nextElement());
								Enumeration metalist = ((Vector)(edge.entriesByName.get(curSource))).elements();
								while(metalist.hasMoreElements())
								{
									DatabaseMap splitEntries = (DatabaseMap)(metalist.nextElement());
									Enumeration list_ter = ((Vector)(splitEntries.entries.get(splitEntries.keyName))).elements();
									while(list_ter.hasMoreElements())
									{
										Tag label = (Tag)(list_ter.nextElement());
										String pub_med_val = label.getPubMed();
										if((pub_med_val == null)||(pub_med_val.length() <= 0))
										{
											pub_med_val = "NONE";
										}
										String owner_val = label.getOwner();
										if((owner_val == null)||(owner_val.length() <= 0))
										{
											owner_val = "NONE";
										}
										String node_A = new Integer(edge.getNodeIdA()).toString();
										if((node_A == null)||(node_A.length() <= 0))
										{
											throw new Exception();
										}
										String node_B = new Integer(edge.getNodeIdB()).toString();
										if((node_B == null)||(node_B.length() <= 0))
										{
											throw new Exception();
										}
										double lengthVar = 80.0;
										double edge_size = edge.getSize();
										if(edge_size <= 0.0)
										{
											edge_size = 2.0;
										}
										int edge_colour = edge.getColour().getRGB();
										String edge_direction = label.getDirection();
										if((edge_direction == null)||(edge_direction.length() < 0))
										{
											edge_direction = "AB";
										}
										int arrowColor = edge.getArrowColour().getRGB();
										double arrowSize = edge.getArrowSize();
										if(arrowSize < 0.0)
										{
											arrowSize = 2.0;
										}
										app.colourManager.database.execute("INSERT INTO edge_save_info VALUES ( '" + curTech + "','" + node_A + "','" + node_B + "','" + escapeSql(curSource) + "','" + escapeSql(owner_val) + "','" + escapeSql(pub_med_val) + "','" + lengthVar + "','" + edge_colour + "','" + edge_size + "','" + escapeSql(edge_direction) + "','" + arrowColor + "','" + arrowSize + "')");
									}
								}
							}
						}
					}

					SwingUtilities.invokeAndWait
					(
						new Runnable()
						{
							public void run()
							{
								try
								{
									app.colourManager.progressDialog.progressText.setText("Progress: \n\nSaving Edge Info");
									app.colourManager.progressDialog.progressBar.setValue(7);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());

									// The changed flag is cleared and the dialog is disposed in
									// the same event-thread task that shows the last step.
									app.changed = false;
									app.updateTitle();

									// close the dialog now that the save is complete
									app.disposeProgressDialog();
								}
								catch(Exception exception)
								{
									try
									{
										app.closeProgressDialog();
										new ErrorReporter(exception, app);
									}
									catch(Exception extra)
									{
									}
								}
							}
						}
					);

					// show the saved network in a new browser window
					try
					{
						URL displayURL = new URL("http://downloads.example:80/grid/servlet/DownloadDisplayer?display=" + curTech + "&archived=no");
						if(displayURL != null)
						{
							app.applet.getAppletContext().showDocument(displayURL, "_new");
						}
					}
					catch(MalformedURLException exception)
					{
						new ErrorReporter(exception, app);
					}
				}
				catch(Exception e)
				{
					// A failed database save clears the status text, keeps the network marked as
					// changed and shows error message 1.
					app.closeProgressDialog();
					app.databaseStatusText = new String();
					app.updateTitle();
					app.changed = true;
					showErrorMessage(1);
					new ErrorReporter(e, app);
				}
			}

			// put the zoom back to its previous setting
			if(backupPercentage != 100)
			{
				app.graphPanel.restoreZoom(backupPercentage);
			}
		}
	}
}
