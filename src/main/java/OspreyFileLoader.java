/*
 * Moves a network between the running application and its stored forms. saveNetwork writes the
 * visible nodes, edges, graph settings, colour tables and GO order either as tab-separated
 * sections in a .osp file or as rows in database save tables. checkOspreyFile vets a whole .osp
 * file before either reader changes anything; loadOspreyFile then replaces the network with the
 * file's contents, and readOspreyFile merges the file into the open network. processGeneFile and
 * importInteractions build networks from gene lists and interaction lists, looking names up in
 * orf_info when online. Swing work is handed to the event thread through invokeAndWait or
 * invokeLater, and results come back in shared fields such as dialogResult, fileName, percentText
 * and errorCode, so callers must run these methods off the event thread.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.xerces.dom.DocumentImpl;

/**
 * The file jobs of Main's fileSaver. Writes the current network, with its graph settings, colour
 * tables, GO order, nodes and edges, either to an .osp file or to the database save tables; opens
 * and superimposes .osp files, gene lists and interaction lists; exports the graph and saves the
 * colour index as images; prints the graph.
 */
public class OspreyFileLoader
{
	/**
	 * Whether saving may go ahead. saveNetwork sets it to 1, and the invisible-node prompt sets it
	 * to 0 for any answer but Yes. It is a field because the prompt runs in a Runnable on the
	 * event thread, and the calling thread reads the value once invokeAndWait has returned.
	 */
	private int proceed;
	/**
	 * Value column of the graph-settings row loadOspreyFile is parsing. It is a field rather than
	 * a local so the GOProcessDegree confirmation, which runs later on the event thread through
	 * invokeAndWait, can read the text and copy it into app.category.
	 */
	private String label;
	/**
	 * Zoom box text read on the event thread by saveNetwork, for example "150%". saveNetwork cuts
	 * the last character, parses the rest, and uses the number to set the zoom back once saving is
	 * over.
	 */
	private String percentage;
	/**
	 * Result of the latest file chooser run on the event thread. saveNetwork compares it with 0;
	 * the other methods compare it with JFileChooser.APPROVE_OPTION, which has the same value.
	 */
	private int dialogResult;
	/**
	 * The file picked in saveNetwork's chooser, then the .osp target whose existence and write
	 * permission decide which prompt appears before writing.
	 */
	private File targetFile;
	/**
	 * Full path of the chosen file. replaceAll then removes the bare name from it, leaving the
	 * folder with its trailing separator, to which the name and an extension are appended again.
	 */
	private String directory;
	/**
	 * Bare name from a chooser, later the full target path built from directory, name and
	 * extension. When saveNetwork saves under the current name, it holds app.databaseStatusText
	 * instead.
	 */
	private String fileName;
	/**
	 * Answer from saveNetwork's overwrite or create-folder confirmation. 0 is Yes and lets the
	 * save continue; any other value cancels it.
	 */
	private int versionCheck;
	/**
	 * Filter that was active in app.openChooser when the user approved. openFile compares it by
	 * reference with app.defaultFilter, app.nodeRenderer and app.csvFilterInstance to choose the
	 * reader, so the filter, not the file extension, decides the file type.
	 */
	private FileFilter fileFilter;
	public Main app;
	/**
	 * File approved in the open chooser (openFile) or in the image chooser (saveImage).
	 */
	private File outputFile;
	/**
	 * In openFile, the answer to the save-before-open prompt, where 0 means "Yes, Save File". In
	 * saveImage, the answer to the overwrite and create prompts. Both methods set it to -1 first,
	 * so an answer left from an earlier call cannot count as Yes.
	 */
	private int overwriteChoice;
	/**
	 * Outcome of the latest read, shared between the loaders and openFile. loadOspreyFile stores
	 * the checkOspreyFile result (7 or 8) when a file is rejected, 0 when loading starts, and 1
	 * when required markers are missing. openFile treats 7 or 8 as a file that was turned away.
	 * processGeneFile and readOspreyFile use their own codes to choose a branch of their catch
	 * blocks.
	 */
	private int errorCode;
	/**
	 * GO order terms that loadOspreyFile gathers, in file order, between BeginGOOrder and
	 * EndGOOrder. The list is passed to app.setSelectedItems at the end marker, and a new Vector
	 * is started at each BeginGOOrder.
	 */
	public Vector entries;
	/**
	 * Set from the header row of the node section. True when the header names an external_ids
	 * column, so node rows carry one more field after the orf name; when false, the external id is
	 * taken as NONE.
	 */
	private boolean hasExternalIds = false;
	/**
	 * Graphics2D of the off-screen image that saveImage paints the colour index into. It is a
	 * field so the Runnable painting on the event thread can reach it.
	 */
	private Graphics2D graphics;
	/**
	 * SVG generator that saveImage and export draw into before streaming the result to the chosen
	 * file.
	 */
	private SVGGraphics2D svgGraphics;
	/**
	 * Colour index frame that saveImage builds on the event thread. The calling thread then reads
	 * the frame's panel width and height to size the output image or SVG canvas.
	 */
	private ColourIndexFrame3 graphModel;
	/**
	 * Zoom percent saved by export and readOspreyFile before they force 100%. It is passed back to
	 * setZoom when they finish.
	 */
	private int counter;
	/**
	 * Zoom box text, such as "75%", read on the event thread by importInteractions,
	 * loadOspreyFile, export and readOspreyFile. Each of them cuts the last character before
	 * parsing the number.
	 */
	private String percentText;
	/**
	 * Full target path in saveImage and export. It is tested for existence and write permission
	 * before the overwrite or create prompt.
	 */
	private File outputFile2;
	/**
	 * File approved in export's chooser; its path and name fill directory and fileName.
	 */
	private File selectedFile;
	/**
	 * Answer from export's overwrite or create-file confirmation. Anything other than
	 * JOptionPane.YES_OPTION cancels the export.
	 */
	private int fileType;

	/**
	 * Keeps the application object, through which the methods reach the node and edge tables, the
	 * dialogs, the graph panel and the database.
	 */
	public OspreyFileLoader(Main app)
	{
		this.app = app;
	}

	/**
	 * Makes a value safe to place inside a single-quoted SQL literal by doubling every backslash
	 * and then every single quote; for example a\b'c becomes a\\b''c. The database save uses it on
	 * text columns, while numbers and Y/N flags are concatenated without it.
	 */
	private static String escapeSql(String value)
	{
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Saves the visible part of the network. With app.allowLocalFiles it writes a tab-separated
	 * .osp file in sections (version line, graph settings, three colour tables, GO order, nodes,
	 * edges) that loadOspreyFile and readOspreyFile can read back. Otherwise it inserts one save
	 * record and then rows in the save tables, each keyed by that record's id. showSaveDialog
	 * forces the file chooser, and so does an empty app.databaseStatusText, since there is then no
	 * name to save under. The panel is held at 100% zoom while saving. Dialogs run through
	 * invokeAndWait, so the caller must not be on the event thread.
	 */
	public void saveNetwork(boolean showSaveDialog) throws Exception
	{
		// invisible nodes are not written, so warn the user first
		Enumeration list = app.colourManager.getNodes().elements();
		// Set when at least one node is hidden. Hidden nodes, and edges that touch them, are left
		// out of both kinds of save, so the user is asked before anything is lost.
		boolean hasInvisible = false;
		while(list.hasMoreElements())
		{
			if(!((PieSlice)list.nextElement()).isVisible())
			{
				hasInvisible = true;
			}
		}
		// Reset on every call, so a No given during an earlier save does not block this one.
		proceed = 1;

		if(hasInvisible)
		{
			// invokeAndWait blocks until the user answers, so proceed is settled before it is
			// tested. showConfirmDialog returns 0 only for Yes; No, or closing the dialog, stops
			// the save without a message.
			SwingUtilities.invokeAndWait
			(
				new Runnable()
				{
					public void run()
					{
						try
						{
							if(JOptionPane.showConfirmDialog(
									app.parentFrame,
									"This network contains invisible nodes that will not be saved!\n" +
									"Would you like to continue anyway?",
									"Invisible Nodes!",
									JOptionPane.YES_NO_OPTION) != 0)
							{
								proceed = 0;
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
							percentage = (String)(app.menuSet.zoomBox.getSelectedItem());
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
			// Strips the trailing percent sign and parses the rest: "150%" has length 4,
			// substring(0, 3) gives "150", and that becomes 150. This step is outside the try
			// block, so an entry that is not a number plus one final character throws out of
			// saveNetwork before anything is written.
			percentage.trim();
			int percentLength = percentage.length();
			percentage = percentage.substring(0, percentLength - 1);
			int backupPercentage = new Integer(percentage);

			// zoom to 100%
			if(backupPercentage != 100)
			{
				// The panel is put at 100% for the whole save. backupPercentage is applied again
				// after the save has finished or failed, since both branches catch their own
				// exceptions.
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

			// Cleared so that a name left by saveImage or by an earlier save is not reused. Saving
			// under the current name copies app.databaseStatusText into it further down.
			this.fileName = new String();
			// With local file access the network goes to an .osp file; without it, as when running
			// as an applet, it goes to the database save tables.
			if(app.allowLocalFiles)
			{
				try
				{
					// Result of the checks below: 0 means write the file, 1 cancelled or declined,
					// 2 the existing file cannot be written, 3 the name or folder contains a
					// refused character.
					int unacceptable = 0;

					// A network with no name yet cannot be saved under its own name, so the
					// chooser is shown whatever the caller asked for.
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
										// Runs the modal save chooser on the event thread; its
										// result comes back through dialogResult.
										dialogResult = app.imageChooser.showSaveDialog(app.parentFrame);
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
						// 0 is JFileChooser.APPROVE_OPTION. Any other result, such as cancelling
						// the chooser, reaches the else branch and cancels the save with code 1.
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
											// getPath gives the whole path, for example
											// /data/nets/cells.osp, and getName gives the bare
											// name cells.osp. Both are needed to split the folder
											// from the name below.
											targetFile = app.imageChooser.getSelectedFile();
											directory = targetFile.getPath();
											fileName = app.imageChooser.getName(targetFile);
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
								// A refused character anywhere in the name or the folder gives
								// code 3, which shows message 9 instead of saving.
								unacceptable = 3;
							}
							if((this.directory.indexOf('(') != -1)||(this.directory.indexOf(')') != -1)||(this.directory.indexOf('{') != -1)
									||(this.directory.indexOf('}') != -1)||(this.directory.indexOf('[') != -1)||(this.directory.indexOf(']') != -1)
									||(this.directory.indexOf('+') != -1)||(this.directory.indexOf('*') != -1))
							{
								unacceptable = 3;
							}

							// The bare name is used as a regular expression by replaceAll on the
							// next line. Parentheses, braces, brackets, + and * are
							// regular-expression syntax, which is why code 3 stops before that
							// step.
							if(unacceptable != 3)
							{
								// Removes the name from the full path, leaving the folder with its
								// trailing separator: /data/nets/cells.osp minus cells.osp gives
								// /data/nets/, so the name can be appended without adding a
								// separator.
								this.directory = this.directory.replaceAll(this.fileName, "");
								// Adds .osp when the user typed a bare name: cells becomes
								// /data/nets/cells.osp, while cells.osp is kept as typed.
								if(this.fileName.endsWith(".osp"))
								{
									this.fileName = new String(this.directory + this.fileName);
								}
								else
								{
									this.fileName = new String(this.directory + this.fileName + ".osp");
								}

								targetFile = new File(this.fileName);
								// -1 means no answer yet; only 0 (Yes) lets an existing file be
								// overwritten or a newly created folder stand.
								this.versionCheck = -1;
								// An existing file needs an explicit Yes first, because the
								// FileWriter below truncates it.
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
													versionCheck = JOptionPane.showConfirmDialog(
															app.parentFrame,
															"A file by this name already exists!\n" +
															"Overwrite file?",
															"File Already Exists!",
															JOptionPane.YES_NO_OPTION);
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

									// Any answer other than Yes, including closing the dialog,
									// gives code 1: the save is dropped and no message is shown.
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
													versionCheck = JOptionPane.showConfirmDialog(
															app.parentFrame,
															"This directory does not exist!!\nDo you want to create it??",
															"Directory does not Exist!",
															JOptionPane.YES_NO_OPTION);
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
									// mkdirs returned false, for example because the folder
									// already exists, so the file is written.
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

					// Code 1 goes straight to the end: nothing is written and no message appears.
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
							// Saving under the current name uses app.databaseStatusText as the
							// path. A path picked in the chooser is instead stored in
							// app.databaseStatusText, so the title bar shows it.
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
												fileName = app.databaseStatusText;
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
												app.databaseStatusText = fileName;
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
									// The file save is reported in seven steps; each later stage
									// moves the bar one step on before writing its section.
									public void run()
									{
										try
										{
											app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
											app.colourManager.progressDialog.setProgressMaximum(7);
											app.colourManager.progressDialog.progressBar.setValue(1);
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nCreating the Osprey File and Gathering Information");
											app.colourManager.progressDialog.setVisible(true);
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

							// FileWriter truncates an existing file, so the overwrite prompt has
							// to come before this line.
							File curFile = new File(this.fileName);
							FileWriter fileStream = new FileWriter(curFile);
							BufferedWriter writer = new BufferedWriter(fileStream);

							// Both readers need this line with a second tab-separated field.
							// checkOspreyFile returns 7 when the field is missing, and counts the
							// line among the required markers.
							writer.write("Osprey Version: \t" + AppVersion.VERSION);
							writer.newLine();
							writer.newLine();

							String interactionType = new String();
							String tempFunctionColourFlag = new String();

							interactionType = new String(new Integer(app.colorEdgesBy).toString());
							if((interactionType == null) || (interactionType.length() <= 0))
							{
								interactionType = new String("0");
							}

							// Written as Y or N. The readers treat these two values as booleans
							// and try to parse any other value as a number.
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
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Graph Settings");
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
							// Graph settings are key-tab-value rows. loadOspreyFile dispatches on
							// the key, and checkOspreyFile requires each value to be Y, N or a
							// number, except GOProcessDegree, which may be any text.
							writer.write("BeginGraphSettings");
							writer.newLine();
							writer.write("ColorByFunction\t" + tempFunctionColourFlag);
							writer.newLine();
							writer.write("ColorByExpSystem\t" + interactionType);
							writer.newLine();
							// Width and height are truncated to whole numbers, at most 1500 as
							// the readers accept.
							writer.write("GraphWidth\t" + Math.min(1500, (int)(app.graphPanel.graphWidth)));
							writer.newLine();
							writer.write("GraphHeight\t" + Math.min(1500, (int)(app.graphPanel.graphHeight)));
							writer.newLine();
							// getRGB packs alpha, red, green and blue into one signed int, so
							// opaque white is written as -1 and opaque black as -16777216. The
							// readers rebuild the colour with new Color(int).
							writer.write("BackgroundColour\t" + app.backgroundColour.getRGB());
							writer.newLine();
							// Written as text. loadOspreyFile accepts "All" or an integer from 1
							// to 8 here, and the checker does not parse this value as a number.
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
											// Stage 3 of seven. The experimental colour section
											// follows, one name-colour row per known experimental
											// system.
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Experimental Colour Settings");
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
							Vector interactionKeys = app.colourManager.experimentIndex.allNames;
							for(int i = 0; i < interactionKeys.size(); i++)
							{
								// Names are upper-cased before the lookup and before writing.
								// loadOspreyFile upper-cases the key again when it reads it into
								// app.colorMap, so the case of the stored name does not matter on
								// reload.
								String colourKeyName = ((String)(interactionKeys.get(i))).toUpperCase();
								Color colourHue = app.colourManager.experimentIndex.getColour(colourKeyName);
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
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Source Colour Settings");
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
							// Owner names follow the same rule as experimental systems:
							// upper-cased here and upper-cased again when read into
							// app.edgeColours.
							Vector sourceKeys = app.colourManager.ownerIndex.sourceNames;
							for(int i = 0; i < sourceKeys.size(); i++)
							{
								String sourceKeyName = ((String)(sourceKeys.get(i))).toUpperCase();
								Color colourHue = app.colourManager.ownerIndex.getColor(sourceKeyName);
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
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Function Colour Settings");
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
							Vector functionColourKeys = app.colourManager.annotationFilter.allTerms;
							for(int i = 0; i < functionColourKeys.size(); i++)
							{
								// Function terms are written with their case unchanged, matching
								// app.aliasMap, which both readers fill without upper-casing.
								String functionColourKeyName = (String)(functionColourKeys.get(i));
								Color colourHue = app.colourManager.annotationFilter.colorFor(functionColourKeyName);
								writer.write(functionColourKeyName + "\t" + colourHue.getRGB());
								writer.newLine();
							}
							writer.write("EndFunctionColours");
							writer.newLine();
							writer.newLine();

							// write the custom GO order
							writer.write("BeginGOOrder");
							writer.newLine();
							Vector goOrder = app.dataRows;
							for(int i = 0; i < goOrder.size(); i++)
							{
								// Keys are goOrder0, goOrder1 and so on. loadOspreyFile ignores
								// the key and appends the values in file order, so a term's
								// position comes from its row, not from the number in its key.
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
											// Stage 6 of seven: the node section. Its header row
											// is written before any node row, because the readers
											// take the line after BeginNodeInfo as the header.
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Node Info");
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
							// This header names external_ids, so both readers expect 22 fields in
							// each node row, and checkOspreyFile uses its longer kind string.
							writer.write("nodeId\tgeneName\torfName\texternal_ids\tscreenName\tdescription\txPos\tyPos\tcolour\tsize\tlocked\tgoProcessNameString\tgoFuctionNameString\tgoComponentNameString\tspecialIDString\tspecialNameString\tfontStyle\tfontName\tfontSize\tfontColour\tuserComment\tdrawLabel");
							writer.newLine();

							// Reuses the enumeration variable for a second pass over the nodes;
							// only visible nodes are written.
							list = app.colourManager.getNodes().elements();
							while(list.hasMoreElements())
							{
								PieSlice node = (PieSlice)(list.nextElement());
								if(node.isVisible())
								{
									String nodeId_val = new Integer(node.getIndex()).toString();
									if((nodeId_val != null)&&(nodeId_val.length() > 0))
									{
										// Empty text fields are written as NONE. The readers split
										// rows with StringTokenizer, which treats adjacent tabs as
										// one separator, so an empty field would shift every later
										// column left by one.
										String gene_name = node.getGroup();
										if((gene_name == null)||(gene_name.length() <= 0))
										{
											gene_name = new String("NONE");
										}
										String orf_name = node.getName();
										if((orf_name == null)||(orf_name.length() <= 0))
										{
											orf_name = new String("NONE");
										}
										String external_ids = node.getFallbackText();
										if((external_ids == null)||(external_ids.length() <= 0))
										{
											external_ids = new String("NONE");
										}
										String screen_name = node.getLabel();
										if((screen_name == null)||(screen_name.length() <= 0))
										{
											screen_name = new String("NONE");
										}
										String full_description = node.getSummary();
										if((full_description == null)||(full_description.length() <= 0))
										{
											full_description = new String("NONE");
										}
										// a tab or line break inside would split the row when it is read back
										full_description = full_description.replaceAll("[\t\r\n]", " ");
										String go_component_name = node.getHighlightKey();
										if((go_component_name == null)||(go_component_name.length() <= 0))
										{
											go_component_name = new String("NONE");
										}
										String go_function_name = node.getDetail();
										if((go_function_name == null)||(go_function_name.length() <= 0))
										{
											go_function_name = new String("NONE");
										}
										String go_process_name = node.getSubtitle();
										if((go_process_name == null)||(go_process_name.length() <= 0))
										{
											go_process_name = new String("NONE");
										}
										// Coordinates outside 0 to 1500 are written as 1.0,
										// because both readers reject a node whose x or y lies
										// outside that range: a node at x 1620 is saved at x 1.0.
										double xPosition = node.getOriginX();
										if((xPosition < 0.0)||(xPosition > 1500.0))
										{
											xPosition = 1.0;
										}
										double yPosition = node.getOriginY();
										if((yPosition < 0.0)||(yPosition > 1500.0))
										{
											yPosition = 1.0;
										}
										Color colour = node.getColor();
										if(colour == null)
										{
											colour = Color.black;
										}
										// A width of zero or less is written as 10, the same
										// default both readers apply to a size of zero or less.
										double size = node.getUnscaledWidth();
										if(size <= 0.0)
										{
											size = 10.0;
										}
										// Empty special ids and names become UNKNOWN.
										// loadOspreyFile and readOspreyFile treat UNKNOWN in
										// either field as making both unknown.
										String special_id = node.getKeyList();
										if((special_id == null)||(special_id.length() <= 0))
										{
											special_id = new String("UNKNOWN");
										}
										String special_name = node.getValueList();
										if((special_name == null)||(special_name.length() <= 0))
										{
											special_name = new String("UNKNOWN");
										}
										// Negative font styles are written as 0; both readers also
										// raise a negative value in this column to 0.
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
										// A missing font name becomes SansSerif, a size of zero or
										// less becomes 12, and a missing label colour becomes
										// black.
										int nodeFontSize = node.getFontSize();
										if(nodeFontSize <= 0)
										{
											nodeFontSize = 12;
										}
										Color nodeFontColor = node.getLabelColor();
										if(nodeFontColor == null)
										{
											nodeFontColor = Color.black;
										}
										// This comment column is also the one the readers compare
										// with NONE to choose which PieSlice constructor to call.
										String user_comment = node.getComment();
										if((user_comment == null)||(user_comment.length() <= 0))
										{
											user_comment = new String("NONE");
										}
										// a tab or line break inside would split the row when it is read back
										user_comment = user_comment.replaceAll("[\t\r\n]", " ");
										// TRUE unless the label is hidden; both readers take any
										// value other than the exact text FALSE as true.
										String nodeDrawLabelFlag = "TRUE";
										if(!node.isLabelVisible())
										{
											nodeDrawLabelFlag = "FALSE";
										}
										if((nodeDrawLabelFlag == null)||(nodeDrawLabelFlag.length() <= 0))
										{
											nodeDrawLabelFlag = new String("TRUE");
										}

										// node locking flag
										String nodeLockedFlag = new String();
										// Y when node.isInteractive(). loadOspreyFile passes true
										// to the PieSlice constructor for Y and false for anything
										// else, and readOspreyFile does the same.
										if(node.isInteractive())
										{
											nodeLockedFlag = "Y";
										}
										else
										{
											nodeLockedFlag = "N";
										}

										// Columns follow the header above. Doubles print through
										// Double.toString, so a node at 120 is written as 120.0,
										// which the readers parse with new Double.
										writer.write(nodeId_val + '\t' + gene_name + '\t' + orf_name + '\t' + external_ids + '\t' + screen_name + '\t' + full_description + '\t' + xPosition + '\t' + yPosition + '\t' + colour.getRGB() + '\t' + size + '\t' + nodeLockedFlag + '\t' + go_process_name + "\t" + go_function_name + "\t" + go_component_name + "\t" + special_id + '\t' + special_name + '\t' + nodeFontStyle + '\t' + nodeFontName + '\t' + nodeFontSize + '\t' + nodeFontColor.getRGB() + '\t' + user_comment + '\t' + nodeDrawLabelFlag);
										writer.newLine();
										continue;
									}
									throw new Exception();
								}
							}
							// Blank lines follow the end marker; the checker and loadOspreyFile
							// ignore lines outside sections, and readOspreyFile skips blank lines.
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
											// Stage 7 of seven: the edge section. It comes after
											// the node section because the checker requires each
											// edge to name nodes listed above it.
											app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Edge Info");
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
							// Eleven columns. The first two are node ids, and checkOspreyFile
							// returns 7 if either id is not a node already read from the file.
							writer.write("nodeId_A\tnodeId_B\texperimentalSystem\towner\tpubMed\tlength\tColor\tSize\tDirection\tArrowColour\tArrowSize");
							writer.newLine();

							// write out all of the edges and their details
							Enumeration edge_list = app.colourManager.getEdges().elements();
							while(edge_list.hasMoreElements())
							{
								Link edge = (Link)(edge_list.nextElement());
								// both end nodes must be written too, or the file cannot be read back
								if(edge.isActive() && ((PieSlice)app.colourManager.nodes.get(new Integer(edge.getFromId()))).isVisible() && ((PieSlice)app.colourManager.nodes.get(new Integer(edge.getToId()))).isVisible())
								{
									// One row is written per Tag: for each source name, each
									// DatabaseMap under it, and each Tag under that map's
									// upper-cased target name. An edge with three pieces of
									// evidence gives three rows with the same pair of node ids,
									// and the readers fold those rows back into one Link by node
									// pair.
									Enumeration source_list = edge.sourceNames.elements();
									while(source_list.hasMoreElements())
									{
										String curSource = (String)(source_list.nextElement());
										Enumeration metalist = ((Vector)(edge.entriesByName.get(curSource))).elements();
										while(metalist.hasMoreElements())
										{
											DatabaseMap splitEntries = (DatabaseMap)(metalist.nextElement());
											// details is keyed by the upper-cased target name of
											// the DatabaseMap.
											Enumeration list_ter = ((Vector)(splitEntries.details.get(splitEntries.targetName.toUpperCase()))).elements();
											while(list_ter.hasMoreElements())
											{
												Tag label = (Tag)(list_ter.nextElement());
												String pub_med_val = label.getItems();
												if((pub_med_val == null)||(pub_med_val.length() <= 0))
												{
													pub_med_val = "NONE";
												}
												String owner_val = label.getNote();
												if((owner_val == null)||(owner_val.length() <= 0))
												{
													owner_val = "NONE";
												}
												String node_A = new Integer(edge.getFromId()).toString();
												if((node_A == null)||(node_A.length() <= 0))
												{
													throw new Exception();
												}
												String node_B = new Integer(edge.getToId()).toString();
												if((node_B == null)||(node_B.length() <= 0))
												{
													throw new Exception();
												}
												// The length column is written as the constant 80.0;
												// the readers only check that it parses as a number.
												double lengthVar = 80.0;
												double edge_size = edge.getLineWidth();
												if(edge_size <= 0.0)
												{
													edge_size = 2.0;
												}
												// The edge colour and the arrow colour from
												// getLineColor are written as packed RGB ints, like
												// node colours.
												int edge_colour = edge.getColor().getRGB();
												String edge_direction = label.getMode();
												if((edge_direction == null)||(edge_direction.length() <= 0))
												{
													edge_direction = "AB";
												}
												int arrowColor = edge.getLineColor().getRGB();
												double arrowSize = edge.getScale();
												// Only negative arrow sizes are replaced with 2.0;
												// zero is written as it is.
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
							// close flushes the buffered rows to disk; the progress dialog is
							// disposed only after the file is complete.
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

					// now we can redraw the title and reset the update flag, if the file was written
					if(unacceptable == 0)
					{
						// Only a completed write clears app.changed. Codes 2 and 3 leave the
						// changed flag and the title as they were.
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
				}
				catch(Exception e)
				{
					// Any failure while checking or writing ends here. The name is forgotten and
					// the network marked changed, so the next save asks for a name; then message 1
					// and an error report are shown.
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
									// The database save is also shown in seven steps, on the same
									// progress dialog.
									app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
									app.colourManager.progressDialog.setVisible(true);
									app.colourManager.progressDialog.setProgressMaximum(7);
									app.colourManager.progressDialog.progressBar.setValue(1);
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nCreating the Osprey File and Gathering Information");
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
					app.colourManager.database.execute("INSERT INTO saves VALUES ( 0, NOW(), '0','" + AppVersion.VERSION + "','" + random_save_val + "' )");

					// retrieve the newly generated save_id from the last insert id
					ResultSet results = app.colourManager.database.queryRows("SELECT save_id, random_test FROM saves WHERE save_id=LAST_INSERT_ID( )");
					// No row means the new save record could not be read back; the exception leads
					// to the catch block and message 1.
					if(!results.next())
					{
						throw new Exception();
					}
					// random_test comes back as text and is compared, as an int, with the random
					// value inserted above.
					String temp_val = results.getString("random_test");
					if(random_save_val != new Integer(temp_val).intValue())
					{
						// the last insert id belongs to another save, so look the save up by its random value
						results = app.colourManager.database.queryRows("SELECT save_id, random_test FROM saves WHERE random_test='" + random_save_val + "'");
						if(!results.next())
						{
							throw new Exception();
						}
					}
					// curTech is the save id: it is the first column of every later INSERT and the
					// key of the page shown at the end.
					int curTech = new Integer(results.getString("save_id"));

					String interactionType = new String();
					String tempSettingsFlag = new String();

					// The same settings values as the file save, sent as a single
					// settings_save_info row.
					interactionType = new String(new Integer(app.colorEdgesBy).toString());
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
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Settings Info");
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

					// Values are quoted strings in column order: save id, the Y/N function flag,
					// the edge colour mode, width and height truncated to ints, the packed
					// background colour, and the escaped GO degree.
					app.colourManager.database.execute("INSERT INTO settings_save_info VALUES ( '" + curTech + "','" + tempSettingsFlag + "','" + interactionType + "','" + ((int)(app.graphPanel.graphWidth)) + "','" + ((int)(app.graphPanel.graphHeight)) + "','" + app.backgroundColour.getRGB() + "','" + escapeSql(app.category.trim()) + "')");

					// now save the experimental colours
					Vector interactionKeys = app.colourManager.experimentIndex.allNames;
					// Names and colours go into parallel ';'-separated lists that start and end
					// with ';'. Names A and B with red and green give ";A;B;" and
					// ";-65536;-16711936;".
					String colourKeyNames = new String(";");
					String colourValues = new String(";");
					for(int i = 0; i < interactionKeys.size(); i++)
					{
						String colourKeyName = ((String)(interactionKeys.get(i))).toUpperCase();
						Color colourHue = app.colourManager.experimentIndex.getColour(colourKeyName);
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
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Experimental Colour Info");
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

					// Both lists go through escapeSql and are stored together in one
					// experimental_colour_save_info row.
					app.colourManager.database.execute("INSERT INTO experimental_colour_save_info VALUES ( '" + curTech + "','" + escapeSql(colourKeyNames) + "','" + escapeSql(colourValues) + "')");

					// now save the source colours
					Vector sourceKeys = app.colourManager.ownerIndex.sourceNames;
					String sourceKeyNames = new String(";");
					String sourceValues = new String(";");
					for(int i = 0; i < sourceKeys.size(); i++)
					{
						String sourceKeyName = ((String)(sourceKeys.get(i))).toUpperCase();
						Color colourHue = app.colourManager.ownerIndex.getColor(sourceKeyName);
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
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Source Colour Info");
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
					// Source colours are stored the same way, as parallel lists in one
					// source_colour_save_info row.
					app.colourManager.database.execute("INSERT INTO source_colour_save_info VALUES ( '" + curTech + "','" + escapeSql(sourceKeyNames) + "','" + escapeSql(sourceValues) + "')");

					// now save the function colours
					Vector functionColourKeys = app.colourManager.annotationFilter.allTerms;
					String functionKeyNames = new String(";");
					String functionValues = new String(";");
					for(int i = 0; i < functionColourKeys.size(); i++)
					{
						String functionColourKeyName = (String)(functionColourKeys.get(i));
						Color colourHue = app.colourManager.annotationFilter.colorFor(functionColourKeyName);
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
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Function Colour Info");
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
					// Function terms keep their case in the list, as they do in the file save.
					app.colourManager.database.execute("INSERT INTO function_colour_save_info VALUES ( '" + curTech + "','" + escapeSql(functionKeyNames) + "','" + escapeSql(functionValues) + "')");

					// now save the GO order
					Vector goOrder = app.dataRows;
					// Unlike the colour lists, this list has no leading separator: terms p and q
					// give "p;q;".
					String goOrderList = "";
					for(int i = 0; i < goOrder.size(); i++)
					{
						goOrderList = goOrderList + (String)(goOrder.get(i)) + ";";
					}
					app.colourManager.database.execute("INSERT INTO go_order_save_info VALUES ( '" + curTech + "','" + escapeSql(goOrderList) + "')");

					// Node rows use the same defaults as the file save but have no external ids
					// column. Each text value goes through escapeSql into its own quoted column,
					// so tabs in descriptions are left in place here.
					list = app.colourManager.getNodes().elements();
					while(list.hasMoreElements())
					{
						PieSlice node = (PieSlice)(list.nextElement());
						if(node.isVisible())
						{
							String nodeId_val = new Integer(node.getIndex()).toString();
							if((nodeId_val != null)&&(nodeId_val.length() > 0))
							{
								String gene_name = node.getGroup();
								if((gene_name == null)||(gene_name.length() <= 0))
								{
									gene_name = new String("NONE");
								}
								String orf_name = node.getName();
								if((orf_name == null)||(orf_name.length() <= 0))
								{
									orf_name = new String("NONE");
								}
								String screen_name = node.getLabel();
								if((screen_name == null)||(screen_name.length() <= 0))
								{
									screen_name = new String("NONE");
								}
								String full_description = node.getSummary();
								if((full_description == null)||(full_description.length() <= 0))
								{
									full_description = new String("NONE");
								}
								String go_component_name = node.getHighlightKey();
								if((go_component_name == null)||(go_component_name.length() <= 0))
								{
									go_component_name = new String("NONE");
								}
								String go_function_name = node.getDetail();
								if((go_function_name == null)||(go_function_name.length() <= 0))
								{
									go_function_name = new String("NONE");
								}
								String go_process_name = node.getSubtitle();
								if((go_process_name == null)||(go_process_name.length() <= 0))
								{
									go_process_name = new String("NONE");
								}
								double xPosition = node.getOriginX();
								if((xPosition < 0.0)||(xPosition > 1500.0))
								{
									xPosition = 1.0;
								}
								double yPosition = node.getOriginY();
								if((yPosition < 0.0)||(yPosition > 1500.0))
								{
									yPosition = 1.0;
								}
								Color colour = node.getColor();
								if(colour == null)
								{
									colour = Color.black;
								}
								double size = node.getUnscaledWidth();
								if(size <= 0.0)
								{
									size = 10.0;
								}
								String special_id = node.getKeyList();
								if((special_id == null)||(special_id.length() <= 0))
								{
									special_id = new String("UNKNOWN");
								}
								String special_name = node.getValueList();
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
								Color nodeFontColor = node.getLabelColor();
								if(nodeFontColor == null)
								{
									nodeFontColor = Color.black;
								}
								String user_comment = node.getComment();
								if((user_comment == null)||(user_comment.length() <= 0))
								{
									user_comment = new String("NONE");
								}
								String nodeDrawLabelFlag = "TRUE";
								if(!node.isLabelVisible())
								{
									nodeDrawLabelFlag = "FALSE";
								}
								if((nodeDrawLabelFlag == null)||(nodeDrawLabelFlag.length() <= 0))
								{
									nodeDrawLabelFlag = new String("TRUE");
								}

								// node locking flag
								String nodeLockedFlag = new String();
								if(node.isInteractive())
								{
									nodeLockedFlag = "Y";
								}
								else
								{
									nodeLockedFlag = "N";
								}

								// One INSERT per visible node, keyed by save id and node id;
								// numbers are sent as quoted strings.
								app.colourManager.database.execute("INSERT INTO node_save_info VALUES ( '" + curTech + "','" + nodeId_val + "','" + escapeSql(gene_name) + "','" + escapeSql(orf_name) + "','" + escapeSql(screen_name) + "','" + escapeSql(full_description) + "','" + xPosition + "','" + yPosition + "','" + colour.getRGB() + "','" + size + "','" + nodeLockedFlag + "','" + escapeSql(go_process_name) + "','" + escapeSql(go_function_name) + "','" + escapeSql(go_component_name) + "','" + escapeSql(special_id) + "','" + escapeSql(special_name) + "','" + fontStyle + "','" + escapeSql(fontName) + "','" + fontSize + "','" + nodeFontColor.getRGB() + "','" + escapeSql(user_comment) + "','" + nodeDrawLabelFlag + "')");
								continue;
							}
							throw new Exception();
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
									// Step 6 is shown after the node rows have been inserted,
									// where the file save shows it before writing them.
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Node Info");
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
						// both end nodes must be written too, or the file cannot be read back
						if(edge.isActive() && ((PieSlice)app.colourManager.nodes.get(new Integer(edge.getFromId()))).isVisible() && ((PieSlice)app.colourManager.nodes.get(new Integer(edge.getToId()))).isVisible())
						{
							// Rows come from the Tags exactly as in the file save; each Tag
							// becomes one edge_save_info INSERT.
							Enumeration source_list = edge.sourceNames.elements();
							while(source_list.hasMoreElements())
							{
								String curSource = (String)(source_list.nextElement());
								Enumeration metalist = ((Vector)(edge.entriesByName.get(curSource))).elements();
								while(metalist.hasMoreElements())
								{
									DatabaseMap splitEntries = (DatabaseMap)(metalist.nextElement());
									Enumeration list_ter = ((Vector)(splitEntries.details.get(splitEntries.targetName.toUpperCase()))).elements();
									while(list_ter.hasMoreElements())
									{
										Tag label = (Tag)(list_ter.nextElement());
										String pub_med_val = label.getItems();
										if((pub_med_val == null)||(pub_med_val.length() <= 0))
										{
											pub_med_val = "NONE";
										}
										String owner_val = label.getNote();
										if((owner_val == null)||(owner_val.length() <= 0))
										{
											owner_val = "NONE";
										}
										String node_A = new Integer(edge.getFromId()).toString();
										if((node_A == null)||(node_A.length() <= 0))
										{
											throw new Exception();
										}
										String node_B = new Integer(edge.getToId()).toString();
										if((node_B == null)||(node_B.length() <= 0))
										{
											throw new Exception();
										}
										double lengthVar = 80.0;
										double edge_size = edge.getLineWidth();
										if(edge_size <= 0.0)
										{
											edge_size = 2.0;
										}
										int edge_colour = edge.getColor().getRGB();
										String edge_direction = label.getMode();
										if((edge_direction == null)||(edge_direction.length() <= 0))
										{
											edge_direction = "AB";
										}
										int arrowColor = edge.getLineColor().getRGB();
										double arrowSize = edge.getScale();
										if(arrowSize < 0.0)
										{
											arrowSize = 2.0;
										}
										// Numbers are inserted as quoted strings and text through
										// escapeSql; the length column is the same constant as in
										// the file save.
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
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nSaving Edge Info");
									app.colourManager.progressDialog.progressBar.setValue(7);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());

									// The network is marked unchanged only after every row has
									// been inserted. This runs on the event thread and is waited
									// for, so the dialog is gone before the page is requested.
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
						// Asks the applet context to show the page for the new save, identified by
						// curTech, in a browser window named _new. A malformed address is reported
						// but does not undo the save.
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
					// A failure during the database save is handled here on the calling thread:
					// the dialog is closed, the name cleared, the network marked changed, and
					// message 1 and a report are shown.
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
				// Puts back the zoom from before the save. Both branches catch their own
				// exceptions, so this also runs after a failed save.
				app.graphPanel.setZoom(backupPercentage);
			}
		}
	}

  /**
   * Offers to save a changed network, then loads according to the chosen filter: an .osp file
   * through loadOspreyFile, a gene list through processGeneFile, or an interaction list through
   * importInteractions. Each load is followed by the same sequence of clearGraph, pruning, term
   * rebuilding and drawNetwork. Without local file access it loads the archived network through
   * loadOspreyFile(null). A cancelled chooser, or a filter other than the three compared below,
   * loads nothing.
   */
  public void openFile() throws Exception { // Lets the user pick a file and loads it as a network

    // Open file chooser
    new String();
    // -1 so that no save happens when the prompt below is not shown; only 0 triggers saveNetwork.
    overwriteChoice = -1;

    if (app.allowLocalFiles) {
      SwingUtilities.invokeAndWait(new Runnable() {

        public void run() {
          try {
            // Runs the open chooser on the event thread; dialogResult carries its result back.
            dialogResult = app.openChooser.showOpenDialog(app.parentFrame);
          } catch (Exception e) {
            try {
              app.isExporting = false;
              new ErrorReporter(e, app);
              app.setMenuState(0);
            } catch (Exception e2) {
            }
          }
        }

      });

      if (dialogResult == JFileChooser.APPROVE_OPTION) {  // The user has selected a filename
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {
            try {
              outputFile = app.openChooser.getSelectedFile();
            } catch (Exception e) {
              try {
                app.isExporting = false;
                new ErrorReporter(e, app);
                app.setMenuState(0);
              } catch (Exception e2) {
              }
            }
          }

        });

        // Asks only when there is something to lose: the network has nodes and is either changed
        // or has never been saved.
        if (((app.changed) || (app.databaseStatusText.length() <= 0)) &&
            (app.colourManager.nodes.size() > 0)) { // Prompt to save the file if modified

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                // Option 0 saves and option 1 discards; option 1 is the default button. Closing
                // the dialog returns -1 and also discards.
                Object[] options = {"Yes, Save File",
                  "No, Discard Changes"};
                overwriteChoice = JOptionPane.showOptionDialog(app.parentFrame,
                    "This file has been modified!\n" +
                    "Do you want to save this file before opening another file?",
                    "Modified File Exists",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, //do not use a custom Icon
                    options, //the titles of buttons
                    options[1]); //default button title
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });

        }

        // Saving first uses saveNetwork(false), which saves under the current name, or shows the
        // chooser when the network has none.
        if (overwriteChoice == 0) {
          // Yes, the user wants to save the current file first
          saveNetwork(false);

        }

        //Check what type of file they selected
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {
            try {
              // The filter decides the file type, not the extension; the chooser's current filter
              // is compared by reference below.
              fileFilter = app.openChooser.getFileFilter();
            } catch (Exception e) {
              try {
                app.isExporting = false;
                new ErrorReporter(e, app);
                app.setMenuState(0);
              } catch (Exception e2) {
              }
            }
          }

        });

        //if opening an OSPREY file
        if (fileFilter == app.defaultFilter) { //OSPREY FILE LOADED
          // isDirty is set while loading and cleared just before drawNetwork.
          app.isDirty = true;
          // The current name is kept so it can be put back if the file is turned away; meanwhile
          // the title shows no name.
          String name = app.databaseStatusText;
          app.databaseStatusText = "";
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.updateTitle();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          loadOspreyFile(outputFile);
          // a file the reader turned away leaves the network as it was, and its name, with nothing to redraw
          if (errorCode == 7 || errorCode == 8) {
            app.databaseStatusText = name;
            app.updateTitle();
            return;
          }

          // The file passed the check. If loadOspreyFile failed later, it has already reset the
          // document and shown its message, and the redraw below runs in either case.
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.graphPanel.redrawEnabled = false;
                app.graphPanel.setShowLoners(true);
                app.graphPanel.redrawEnabled = true;
                app.colourManager.progressDialog.reportArea.setText(
                    "Progress: \n\nInitializing the Network");
                app.colourManager.progressDialog.progressBar.setValue(4);
                app.colourManager.progressDialog.progressBar.revalidate();

                app.colourManager.progressDialog.update(app.colourManager.
                    progressDialog.
                    getGraphics());
                app.colourManager.progressDialog.progressBar.update(app.colourManager.
                    progressDialog.
                    progressBar.
                    getGraphics());
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          // clearGraph runs on this thread. The name indexes are then pruned and the term lists
          // rebuilt on the event thread, before the selection and export counts are refreshed.
          app.graphPanel.clearGraph();

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.colourManager.experimentIndex.pruneNames();
                app.colourManager.ownerIndex.pruneNames();
                app.colourManager.annotationFilter.buildTermLists();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.graphPanel.updateSelection();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.exportDialog.updateVisibilityControls();
                app.exportDialog.updateVisibleEdgeCount();
                app.colourManager.progressDialog.reportArea.setText(
                    "Progress: \n\nDrawing the Network");
                app.colourManager.progressDialog.progressBar.setValue(5);
                app.colourManager.progressDialog.progressBar.revalidate();

                app.colourManager.progressDialog.update(app.colourManager.
                    progressDialog.
                    getGraphics());
                app.colourManager.progressDialog.progressBar.update(app.colourManager.
                    progressDialog.
                    progressBar.
                    getGraphics());
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          // Cleared before drawing, as in the other two branches.
          app.isDirty = false;
          app.graphPanel.drawNetwork(false);
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                // The progress dialog is closed only after paintNetwork has returned.
                app.closeProgressDialog();
              } catch (Exception e) {
                try {
                  app.closeProgressDialog();
                  new ErrorReporter(e, app);
                } catch (Exception e2) {
                }
              }
            }

          });

        } else if (fileFilter == app.nodeRenderer) { //if opening a Gene list file
          // Gene list: processGeneFile with true replaces the current document and shows its own
          // report or error message.
          app.isDirty = true;
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.updateTitle();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          // processGeneFile handles its own errors, so the redraw sequence below runs even after a
          // rejected list.
          processGeneFile(outputFile, true);

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.graphPanel.redrawEnabled = false;
                app.graphPanel.setShowLoners(true);
                app.graphPanel.redrawEnabled = true;
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.graphPanel.clearGraph();

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.colourManager.experimentIndex.pruneNames();
                app.colourManager.ownerIndex.pruneNames();
                app.colourManager.annotationFilter.buildTermLists();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.graphPanel.updateSelection();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.exportDialog.updateVisibilityControls();
                app.exportDialog.updateVisibleEdgeCount();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.isDirty = false;
          app.graphPanel.drawNetwork(false);
        } else if (fileFilter == app.csvFilterInstance) { // if opening a list of interactions from a file

          // Interaction list: importInteractions with true replaces the current network and shows
          // its own report or message.
          app.isDirty = true;
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.updateTitle();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          importInteractions(outputFile, true);

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.graphPanel.redrawEnabled = false;
                app.graphPanel.setShowLoners(true);
                app.graphPanel.redrawEnabled = true;
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.graphPanel.clearGraph();

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.colourManager.experimentIndex.pruneNames();
                app.colourManager.ownerIndex.pruneNames();
                app.colourManager.annotationFilter.buildTermLists();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.graphPanel.updateSelection();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.exportDialog.updateVisibilityControls();
                app.exportDialog.updateVisibleEdgeCount();
              } catch (Exception e) {
                try {
                  app.isExporting = false;
                  new ErrorReporter(e, app);
                  app.setMenuState(0);
                } catch (Exception e2) {
                }
              }
            }

          });
          app.isDirty = false;
          app.graphPanel.drawNetwork(false);
        }
      }
    } else {
      // Local files are not allowed here
      app.databaseStatusText = "";
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.updateTitle();
          } catch (Exception e) {
            try {
              app.isExporting = false;
              new ErrorReporter(e, app);
              app.setMenuState(0);
            } catch (Exception e2) {
            }
          }
        }

      });
      // With local file access off, loadOspreyFile skips checkOspreyFile and reads the archived
      // save named by app.appletParam. Pruning and term rebuilding then run on this thread rather
      // than through invokeAndWait.
      loadOspreyFile((File) null);

      app.graphPanel.redrawEnabled = false;
      app.graphPanel.setShowLoners(true);
      app.graphPanel.redrawEnabled = true;
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.colourManager.progressDialog.reportArea.setText(
                "Progress: \n\nInitializing the Network");
            app.colourManager.progressDialog.progressBar.setValue(4);
            app.colourManager.progressDialog.progressBar.revalidate();

            app.colourManager.progressDialog.update(app.colourManager.
                progressDialog.
                getGraphics());
            app.colourManager.progressDialog.progressBar.update(app.colourManager.
                progressDialog.
                progressBar.
                getGraphics());
          } catch (Exception e) {
            try {
              app.isExporting = false;
              new ErrorReporter(e, app);
              app.setMenuState(0);
            } catch (Exception e2) {
            }
          }
        }

      });
      app.graphPanel.clearGraph();
      app.colourManager.experimentIndex.pruneNames();
      app.colourManager.ownerIndex.pruneNames();
      app.colourManager.annotationFilter.buildTermLists();
      app.graphPanel.updateSelection();
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.exportDialog.updateVisibilityControls();
            app.exportDialog.updateVisibleEdgeCount();
            app.colourManager.progressDialog.reportArea.setText(
                "Progress: \n\nDrawing the Network");
            app.colourManager.progressDialog.progressBar.setValue(5);
            app.colourManager.progressDialog.progressBar.revalidate();

            app.colourManager.progressDialog.update(app.colourManager.
                progressDialog.
                getGraphics());
            app.colourManager.progressDialog.progressBar.update(app.colourManager.
                progressDialog.
                progressBar.
                getGraphics());
          } catch (Exception e) {
            try {
              app.isExporting = false;
              new ErrorReporter(e, app);
              app.setMenuState(0);
            } catch (Exception e2) {
            }
          }
        }

      });
      app.graphPanel.drawNetwork(false);

      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.closeProgressDialog();
          } catch (Exception e) {
            try {
              app.closeProgressDialog();
              new ErrorReporter(e, app);
            } catch (Exception e2) {
            }
          }
        }

      });
    }
  }

  /**
   * Shows one modal message selected by code: 1 save failed, 2 file not writable, 3 images
   * unavailable in applet use, 4 badly formatted values, 5 bad gene list, 6 bad custom network
   * file, 7 file could not be opened, 8 not a recognised save file, 9 illegal characters in the
   * name. Other codes show nothing. Some callers reach it through invokeAndWait, others call it
   * from the loading thread.
   */
  public void showErrorMessage(int messageCode) throws Exception {
    switch (messageCode) {
      case 1:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Problems saving file!!\n" +
            "There was a problem while trying\n" +
            "to save your file!\n\n" +
            "Possible causes:\n" +
            "Internal osprey error!",
            "Failed To Save!", JOptionPane.ERROR_MESSAGE);
        break;
      case 2:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Unable to write to file!\n" +
            "Please make sure the file\n" +
            "is not read only and you\n" +
            "are not using an invalid filename!",
            "Failed To Save!", JOptionPane.ERROR_MESSAGE);
        break;
      case 3:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Due to obvious security reasons, you can not create " +
            "images using the applet version of Osprey.\n" +
            "Please download and use the application version of Osprey which " +
            "can be found at:" +
            "\nhttp://downloads.example/osprey",
            "Unable to Use in Applet Mode", JOptionPane.WARNING_MESSAGE);
        break;
      case 4:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "one or more of the values are not properly formatted!",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      case 5:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "your file does not seem to be a properly formatted gene list.\n" +
            "Please refer to the Osprey help manual for details on file format",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      case 6:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "your file does not seem to be a properly formatted custom network file.\n" +
            "Please refer to the Osprey help manual for details on file format",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      case 7:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey was unable to open this file.\n\n" +
            "Possible causes of error:\n" +
            "The file is corrupt\n" +
            "The file is not properly formatted\n" +
            "The file is being used by another application\n" +
            "The file contains invalid values\n\n" +
            "Please refer to the osprey help manual for details on opening files!",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      case 8:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "your file does not seem to be a properly formatted Osprey file.\n" +
            "Please refer to the Osprey help manual for details on file format!",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      case 9:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey was unable to save this file because the name contains illegal characters.\n" +
            "Please choose another name without the characters (, ), {, }, [, ], *, +",
            "Unable to Save to File", JOptionPane.ERROR_MESSAGE);
        break;
    }
  }


    /**
     * @param selectedFile The file we are going to process
	 * @param fileUpload Set to true to reset the current document before the genes are added
     * @throws Exception Throws any exceptions detected to the calling object
     */
    public void processGeneFile(File selectedFile, final boolean fileUpload) throws Exception{
        // Reset so that a code left by an earlier call cannot select the wrong catch branch; 3 is
        // set here for a line with more than two columns.
        errorCode = 0;
		//The zoom value to restore when we're finished
		int scaleAmount = 0;
		
		// The file is read twice: once to count lines for the progress bar, then to collect names.
		// The document is reset only after both reads and the database lookup, so a file rejected
		// while reading leaves the network untouched.
		try{
			// Without local file access only message 3 is shown and nothing is read.
			if(!app.allowLocalFiles){
				this.showErrorMessage(3);
			}
			else{

				//Set up the progress dialoug
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try{

							// invokeLater queues the dialog setup without waiting. The
							// invokeAndWait calls that follow still run after it, because the
							// event queue keeps order.
							app.colourManager.progressDialog.setSize(new Dimension(600,500));
							app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nOpening Gene List and Gathering Information");
							app.colourManager.progressDialog.scrollPane.setVisible(true);
							app.colourManager.progressDialog.progressBar.setVisible(false);
							app.colourManager.progressDialog.secondIcon.setVisible(true);
		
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
				// The first pass only counts lines, including the header and blank lines; the
				// count becomes the progress maximum.
				BufferedReader buffReader = new BufferedReader(reader);
				
				//Count the lines in the file
				int fileCount = 0;
				String temporaryString = "";
				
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
                // Becomes true once any name passes the character filter. Without one the query is
                // not run, since the trimmed text would not be a complete statement.
                boolean validGenes = false;

				//Reopen the file
				reader = new FileReader(selectedFile);
				buffReader = new BufferedReader(reader);
				
				//Create a temporary string which will hold gene names as they are passed in from the file
				temporaryString = new String();

				// (name, display name) pairs in file order, including names left out of the query;
				// addGenes receives all of them.
				Vector geneNamePairs = new Vector();
				
				//Whether the header line has been read
				boolean headerProcessed = false;
				
				//Set this to zero since it is the counter we are using to display the
				//progress that is occuring
				app.colourManager.progress = 0;
				
				//Display the progress dialoug
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try{
							// Progress counts lines from 0 through the shared
							// app.colourManager.progress, which the Runnables read and increment.
							app.colourManager.progressDialog.progressBar.setVisible(true);
							
							//Set the total for the progress bar
							app.colourManager.progressDialog.setProgressMaximum(totalLines);
							//Update the text to reflect the step we're on
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nValidating Gene:");
							app.colourManager.progressDialog.progressBar.setValue(app.colourManager.progress);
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
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try{
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\nValidating Gene: ( " + 
								app.colourManager.progress++ + " of " + 
								(totalLines - 1) + " )");
								app.colourManager.progressDialog.progressBar.setValue(app.colourManager.progress);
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

					// The first line, even a blank one or a gene name, is taken as the header and
					// not added. It is only checked for having at most two columns.
					if(!headerProcessed){
						// More than two tab-separated columns marks the file as not a gene list:
						// code 3 leads to message 5 with the network unchanged.
						Vector holderVector = StringSplitter.split(temporaryString, '\t');
						if(holderVector.size() > 2 ){
							this.errorCode = 3;
							throw new Exception();
						}
						headerProcessed = true;
					}
					else{
						//Skip blank lines
						if(temporaryString.equals("")){
							continue;
						}
						else{
							// One column gives the name paired with itself; two give the name and
							// the second column, both trimmed. A line "G1\tAlpha" yields the pair
							// (G1, Alpha). Blank lines after the header are skipped above.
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
							// Names containing any of these characters are still passed to
							// addGenes, but are left out of the SQL text, which wraps names in
							// single quotes; such names are not looked up.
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


							// Appends " names='G1' OR " for each accepted name; the trailing OR is
							// cut after the loop.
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
							// The bar is hidden and only the explanatory text is shown while the
							// query runs.
							app.colourManager.progressDialog.progressBar.setVisible(false);
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes "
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
                try{
                    // A failed query switches the colour manager offline through
                    // setOfflineMode(false, false) and shows connection warning 5. Loading then
                    // continues without annotations.
                    inputtedGeneResults = app.colourManager.database.queryRows(searchPhrase);
                }
                catch(Exception e){
                    //If the query fails, annotations shall not be shown
                    app.colourManager.setOfflineMode(false, false);
                    
                    //Let the user know
                    app.showConnectionWarning(5);
                }
				//Go through the list of rows and per gene name create a bunch of connection settings
				if(inputtedGeneResults != null){
					while(inputtedGeneResults.next()){
						// The first row seen for a name creates its Vector; later rows for the
						// same name append to it.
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

			
			// A fresh upload resets the document only here, after the file has been fully read, so
			// a file rejected while reading never reaches this point.
			if(fileUpload){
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
		
		
			// Interaction with the graph panel is turned off during the load.
			app.graphPanel.interactive = false;
			
			//Obtain the zoom's current value, so that we
			//can restore it after loading
			String zoomString = (String)app.menuSet.zoomBox.getSelectedItem();
			zoomString.trim();
			zoomString = zoomString.substring(0, zoomString.length() - 1); //Chop off the % sign
			Integer zoomIntegerer = new Integer(zoomString);
			scaleAmount = zoomIntegerer.intValue();
			
			//Scale the graph to 100%
			if(scaleAmount != 100){
                app.graphPanel.setZoom(100);
				}

			// The zoom box is set to read 100% to match the panel.
			app.menuSet.zoomBox.setSelectedItem(new String("100%"));
			//Pass the gene names and their annotations to the colour manager
			app.colourManager.addGenes(geneNamePairs, inputtedGeneAnnotations);

			// finishLoading follows addGenes, which received every pair together with the
			// annotation table; the name lists for the report are read after it.
			app.colourManager.finishLoading();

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
			Vector ambiguousGenes = app.colourManager.getAmbiguousNames();
			// The four name lists come from the colour manager after the load, and their contents
			// decide which report sections appear.
			Vector customGenes = app.colourManager.getUserDefinedNames();
			Vector duplicatedGenes = app.colourManager.getDuplicateNames();
			Vector rejectedGenes = app.colourManager.getInvalidNames();

			String reportString = new String();

			//Setup a report string which displays to the user the list of genes and classified accourding to the categories
            reportString = "Upload Report:\n";
            boolean ambiguousReported = false;
            boolean customReported = false;
            boolean duplicateReported = false;
            boolean rejectedReported = false;

			// Names are listed one per line, with an extra blank line before the 11th, 21st and so
			// on, so long lists read in groups of ten.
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
			// Custom genes are listed only when online; offline, the note at the top of the report
			// says that non-duplicated genes were added as custom.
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
			// Rejected names are listed only when online.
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

			// Offline, the report is shown even when no section was added, with the offline note
			// in front.
			if(!app.colourManager.onlineMode){
				reportString = "\nYou are currently running Osprey in Offline mode, "+
                               "\ntherefore all non-duplicated genes have been added as custom.\n\n" + reportString;
				JTextArea tempArea = new JTextArea(reportString);
				JScrollPane reportPane = new JScrollPane(tempArea);
				reportPane.setPreferredSize(new Dimension(400,200));
				reportPane.setActionMap(new ActionMap()); 
				JOptionPane.showMessageDialog(app.parentFrame,
                                              reportPane,
                                              "Report",
                                              JOptionPane.INFORMATION_MESSAGE);
			}
			else if(rejectedReported || duplicateReported || customReported || ambiguousReported || !app.colourManager.onlineMode){
				// Online, the report appears only when at least one section was added.
				JTextArea tempArea = new JTextArea(reportString);
				JScrollPane reportPane = new JScrollPane(tempArea);
				reportPane.setPreferredSize(new Dimension(400,200));
				reportPane.setActionMap(new ActionMap()); 
				panels = new Vector();
				panels.add(reportPane);
				// The extra image is added only when at least one custom gene was recorded.
				if(app.colourManager.userDefinedNames.size() > 0){
					iconer = new ImageIcon(getClass().getResource("/System/" + app.resourceNames.lookupResourceFile("db3.png")));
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
			
			// The second reader is closed on the success path only.
			buffReader.close();
			
			// A fresh upload leaves an unnamed, unchanged document; adding genes to an existing
			// network marks it changed.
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
		// Code 3 comes from reading, before the document is touched, so it only closes the dialog
		// and shows message 5. The other branches reset the document: code 1 with message 5,
		// anything else with message 4.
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
		// The zoom goes back only when genes were added to an existing network; a fresh upload
		// stays at 100%.
		app.graphPanel.setZoom(scaleAmount);
	}

 }

    /**
     * Reads a tab-separated interaction file and adds its interactions to the network, replacing
     * the network first when newNetwork is true. The first non-blank row is a header whose column
     * count selects the layout: 2, 4 or 7 columns mean the older layout with optional display
     * names, 5 the newer one without them. Names are then looked up in orf_info when online, and
     * each row goes to addInteraction together with the lookup table. A local errorCode tracks the
     * reading stage and, on failure, selects the message.
     */
    public void importInteractions(File importFile, boolean newNetwork) throws Exception
    {
        // errorCode moves from 1 (header not read) to 2 (reading rows); 3 marks a bad column count
        // and 0 a row the chosen layout cannot hold. This local hides the field of the same name.
        // percentInt is the zoom to put back when adding to a network.
        int errorCode = 1,progressValue = 0,percentInt = 0;
        try
        {
            if(app.allowLocalFiles)
            {
                // gives the gene manager new vectors to store the found ambiguous, invalid and custom genes
                app.colourManager.addedGeneNames = new Vector();
                app.colourManager.userDefinedNames = new Vector();
                app.colourManager.ambiguousNames = new Vector();
                app.colourManager.invalidNames = new Vector();
                // provides feed back to the user, informing them that Osprey is processing their file
                SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.setSize(new Dimension(600,500));
                app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
                app.colourManager.progressDialog.reportArea.setText("Progress: \n\nOpening Custom File and Gathering Information");
                app.colourManager.progressDialog.scrollPane.setVisible(true);
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.colourManager.progressDialog.secondIcon.setVisible(true);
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
                percentText = (String)app.menuSet.zoomBox.getSelectedItem();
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
                // Cuts the percent sign: "75%" becomes "75", which parses to 75.
                percentText = percentText.substring(0,percentLen -1);
                // the String is converted to an Integer
                percentInt = (new Integer(percentText)).intValue();
                final StringBuffer strbuf = new StringBuffer();
                strbuf.append("SELECT * FROM orf_info WHERE (");
                // Becomes true once any name is appended to the query; otherwise the lookup is
                // skipped.
                boolean needLookup = false;
                // if the layout value does not equal 100 the graph panel is set to 100
                if(percentInt!=100) app.graphPanel.setZoom(100);
                // alters the layout selection box value to 100
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                // The panel and the zoom box are both put at 100% before reading.
                app.menuSet.zoomBox.setSelectedItem(new String("100%"));
                }catch(Exception etc){
                try{
                app.isExporting=false;
                new ErrorReporter(etc,app);
                app.setMenuState(0);
                }catch(Exception e){}
                }}});
                // The first pass counts every line, including the header and blank lines, for the
                // progress figures.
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
                // 1 for the older layout, 2 for the newer; -1 until the header row has been read.
                int columnsUsed = -1;
                // creates  string to read in a line temporarily
                String dataString = new String();
                // vector of SourceInfo, this is where the entries  are held temporarily
                Vector infoEntries = new Vector();
                int onlineModeFound = 0;
                // progress starts at 1 because the first row shown in the validation progress is
                // numbered 1.
                app.colourManager.progress = 1;
                // read in the remaining line from the file until there are no more lines.
                while ((dataString = reader.readLine()) != null )
                {
                    // Blank lines give no tokens and are skipped before any counting or
                    // validation.
                    Vector tokens = StringSplitter.split(dataString.trim(),'\t');
                    // blank lines give a tokens.size equal to 0
                    if(tokens.size()!=0)
                    {
                        // if there are less then 2 or more than 7 tokens we do not have a valid set file
                        if(tokens.size()<2)
                        {
                            // Fewer than two or more than seven columns in a row sets code 3; the
                            // switch below then throws in its default case.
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
                                // The header row only fixes the layout and the progress total; it
                                // is not added as an interaction. interactionTotal is the line
                                // count minus two, and the label shows it plus one, so an 11-line
                                // file reads "of 10".
                                tokens.size();
                                
                                // the total number of lines are counted and shown in the progress bar
                                app.colourManager.interactionTotal = totalRowCount -2;
                                // marks that a network is loading
                                app.graphPanel.dataLoaded = true;
                                // from the number of columns it works out if the set file is in old or new format
                                if(tokens.size()==2||tokens.size()==4||tokens.size()==7)
                                {
                                    // A header with 3 or 6 columns sets code 3, so the next
                                    // non-blank row fails in the default case.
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
                                // Progress uses the shared counter, which starts at 1 and rises
                                // after each row is handled.
                                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                                app.colourManager.progressDialog.setProgressMaximum(app.colourManager.interactionTotal);
                                app.colourManager.progressDialog.reportArea.setText("Progress: \n\nValidating Interaction: ( "+(app.colourManager.progress)+" of "+(app.colourManager.interactionTotal+1)+" )");
                                app.colourManager.progressDialog.progressBar.setValue(app.colourManager.progress);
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
                                // Defaults for a missing column or one holding BLANK: the system
                                // is CUSTOM SYSTEM, keywordA CUSTOM, keywordB NONE, direction AB,
                                // keywordD NONE; display names default to the two gene names.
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
                                        // Older layout: the cases fall through from the row's
                                        // column count downwards. A 4-column row A, B, a, b sets
                                        // labelB to b and labelA to a; a 7-column row also fills
                                        // the system and both keywords. A column holding BLANK
                                        // keeps its default.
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
                                        // Newer layout: column 3 is the system, 4 keywordA and 5
                                        // keywordB, again falling through, while display names
                                        // stay the gene names. A 6- or 7-column row in this layout
                                        // reaches the default, sets code 0 and throws, which shows
                                        // message 6.
                                        case 5:{if(((String)tokens.get(4)).equals("BLANK")){keywordB = new String("NONE");}else{keywordB = (String)tokens.get(4);}}
                                        case 4:{if(((String)tokens.get(3)).equals("BLANK")){keywordA = new String("CUSTOM");}else{keywordA = (String)tokens.get(3);}}
                                        case 3:{if(((String)tokens.get(2)).equals("BLANK")){swissprotA = new String("CUSTOM SYSTEM");}else{swissprotA = (String)tokens.get(2);}break;}
                                        case 2:
                                        case 1:{break;}
                                        default:{errorCode = 0;throw new Exception();}
                                    }
                                }
                                // Each row takes the next entryCount as the id of its SourceInfo.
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
                                    // Both names, one of them or neither go into the query; with
                                    // neither, needLookup keeps its earlier value.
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
                                app.colourManager.progress ++;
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
                // Drops the trailing "OR " as processGeneFile does, then closes the clause; if
                // nothing was appended the text is cut short, but needLookup keeps it from being
                // run.
                String strLookup = lookup.substring(0,lookup.length()-3);
                strLookup = strLookup + " ) AND (depricated='F')";
                // a new hashtable is constructed to store ConnectionSettings object of each gene returned from the mysql query
                Hashtable dataEntries = new Hashtable();
                // if the query is still empty no mysql query occurs
                if(needLookup == true&&app.colourManager.onlineMode)
                {
                    
                    // The bar is hidden and only the explanatory text is shown while the query
                    // runs.
                    SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                    app.colourManager.progressDialog.progressBar.setVisible(false);
                    app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes being added to the network, this process may take a few moments depending on the number of new nodes and speed of your connection");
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
                        // On failure the manager goes offline and warning 5 is shown; interactions
                        // are still added, without annotations.
                        tempResults = app.colourManager.database.queryRows(strLookup);
                    }
                    // error checking, the user is informed if there are ant problems with the server side
                    catch(Exception e)
                    {
                        app.colourManager.setOfflineMode(false,false);
                        app.showConnectionWarning(5);
                    }
                    if(tempResults!=null)
                    {
                        // loop through the result, creating ConnectionSettings and storing them in the hashtable
                        while(tempResults.next())
                        {
                            // Results are grouped by upper-cased name into Vectors of
                            // ConnectionSettings; addInteraction receives the whole table.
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
                    // The reset happens only after the file has been read and looked up, so a file
                    // that fails validation leaves the old network intact.
                    app.resetDocument();
                    }catch(Exception etc){
                    try{
                    app.isExporting=false;
                    new ErrorReporter(etc,app);
                    app.setMenuState(0);
                    }catch(Exception e){}
                    }}});
                }
                // From here on the total is the number of collected interactions, replacing the
                // line-based figure used while validating.
                app.colourManager.interactionTotal = infoEntries.size();                                
                SwingUtilities.invokeLater(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Interactions");
                app.colourManager.progressDialog.setProgressMaximum(app.colourManager.interactionTotal);
                }catch(Exception etc){
                try{
                app.isExporting=false;
                new ErrorReporter(etc,app);
                app.setMenuState(0);
                }catch(Exception e){}
                }}});
                for(int i = 0;i<infoEntries.size();i++)
                {
                    // progress is set before each update, so the label reads "Adding Interaction:
                    // ( i+1 of total )", for example 1 of 40 for the first row.
                    app.colourManager.progress = i;
                    // invokeAndWait makes each progress update finish before progress changes
                    // again, because the Runnable reads progress from the shared field.
                    SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                    app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Interaction: ( "+(app.colourManager.progress+1)+" of "+app.colourManager.interactionTotal+" )");
                    app.colourManager.progressDialog.progressBar.setValue(app.colourManager.progress);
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
                    // Passes the SourceInfo fields and the annotation table; addInteraction
                    // matches the names against the table itself.
                    app.colourManager.addInteraction(sender.getIndex(),sender.getName(),sender.getGroup(),sender.getDescription(),sender.getColour(),sender.getCode(),sender.getLink(),sender.getTag(),sender.getSymbol(),sender.getKeyword(),dataEntries);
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
                // finishLoading completes the load before the found-name lists are read for the
                // report.
                app.colourManager.finishLoading();
                // the ambiguous, custom and invalid genes are retrieved
                Vector active = app.colourManager.getAmbiguousNames();
                Vector errorVector = app.colourManager.getUserDefinedNames();
                Vector invalidVector = app.colourManager.getInvalidNames();
                String message = new String();
                message = "Upload Report:\n";
                // Offline, a note says every gene was added as custom, and the report is shown
                // even if no other section was added.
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
                        // The same grouping as the gene list report: an extra blank line before
                        // the 11th, 21st and later names.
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
                // Rejected names are listed only when online.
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
                    // The extra image is added only when at least one custom gene was recorded.
                    if(app.colourManager.userDefinedNames.size()>0)
                    {
                        elements.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+app.resourceNames.lookupResourceFile("db3.png")))));
                    }
                    JOptionPane.showMessageDialog(app.parentFrame,elements.toArray(),"Report",JOptionPane.INFORMATION_MESSAGE);
                }
                // A new network is left unnamed and unchanged; adding to an existing one marks it
                // changed.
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
            // if errorCode equals 0 then a row does not fit the file's layout; it is read before
            // the network is touched, so the network stays as it was
            if(errorCode == 0)
            {
                // Code 0 shows message 6 and then closes the dialog; the network stays as it was.
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.fileSaver.showErrorMessage(6);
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
                // Code 3 also leaves the network as it was, closing the dialog before showing
                // message 6.
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.disposeProgressDialog();
                app.fileSaver.showErrorMessage(6);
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
                // Any other failure, including one after the reset, clears the name, closes the
                // dialog, resets the document and shows message 7.
                SwingUtilities.invokeAndWait(new Runnable(){public void run(){try{
                app.databaseStatusText = new String();
                app.changed = false;
                app.updateTitle();
                app.colourManager.progressDialog.progressBar.setVisible(true);
                app.disposeProgressDialog();
                app.resetDocument();
                app.fileSaver.showErrorMessage(7);
                }catch(Exception etc){
                try{
                app.closeProgressDialog();
                new ErrorReporter(etc,app);
                }catch(Exception e){}
                }}});
            }
            new ErrorReporter(e,app);
        }
        // The zoom is put back only when adding to a network; a new network stays at 100%.
        if(newNetwork==false&&percentInt!=100)
        {
            app.graphPanel.setZoom(percentInt);
        }
    }

  /**
   * The message for a file that the readers turn away, or 0: 8 when the version line or a section
   * marker that both readers require is missing, 7 for a row they cannot read. The rows are
   * checked as the readers read them (kinds: i an integer, d a number, x a coordinate from 0 to
   * 1500, s any text; an edge names nodes above it), and readOspreyFile alone skips blank lines.
   * The readers ask this before they change anything, so a file they reject leaves the open
   * network as it was.
   */
  private int checkOspreyFile(File file, boolean skipBlankLines) throws Exception
  {
    // Index order matters: 0 is the version line, 1 to 12 are the required section markers, and 13
    // and 14 are the optional GO order markers. The order matches the modes array below.
    String[] markers = {"Osprey Version:", "BeginGraphSettings", "EndGraphSettings", "BeginExperimentalColour",
        "EndExperimentalColour", "BeginSourceColour", "EndSourceColour", "BeginFunctionColours",
        "EndFunctionColours", "BeginNodeInfo", "EndNodeInfo", "BeginEdgeInfo", "EndEdgeInfo", "BeginGOOrder", "EndGOOrder"};
    // Mode entered at each marker: 4 graph settings, 8 experimental colours, 9 source colours, 10
    // function colours, 1 node header, 5 edge header, 16 GO order, and 0 after an end marker.
    int[] modes = {0, 4, 0, 8, 0, 9, 0, 10, 0, 1, 0, 5, 0, 16, 0};
    // Distinct required markers seen; 13 means the version line and all twelve required section
    // markers are present.
    Vector found = new Vector();
    // Node ids read so far; an edge row must name ids listed above it.
    Hashtable nodeIds = new Hashtable();
    // Kind string for node rows, chosen by the node header: 22 kinds when it names external_ids,
    // 21 without.
    String nodeKinds = "";
    int mode = 0;
    BufferedReader reader = new BufferedReader(new FileReader(file));
    String line;
    try
    {
      while((line = reader.readLine()) != null)
      {
        line = line.trim();
        StringTokenizer tokens = new StringTokenizer(line, "\t");
        int marker = -1;
        // The last matching marker wins. No marker is the start of another, so at most one matches
        // a line.
        for(int i = 0; i < markers.length; i++)
        {
          if(line.startsWith(markers[i]))
          {
            marker = i;
          }
        }
        if(marker >= 0)
        {
          // Markers 13 and 14 are not counted, so a file without a GO order section can still
          // pass.
          if(marker < 13 && !found.contains(markers[marker]))
          {
            found.add(markers[marker]);
          }
          // The version line needs a second tab-separated field; without one the result is 7, not
          // 8.
          if(marker == 0 && tokens.countTokens() < 2)
          {
            return 7;
          }
          // The version line leaves the mode as it is; every other marker sets its section's mode.
          mode = (marker == 0) ? mode : modes[marker];
          continue;
        }
        // Lines outside a section are ignored. Blank lines are skipped only for readOspreyFile;
        // for loadOspreyFile a blank line inside a section has no tokens and fails the checks
        // below with 7.
        if(mode == 0 || (skipBlankLines && line.length() == 0))
        {
          continue;
        }
        // The first line after BeginNodeInfo or BeginEdgeInfo is a header, not data; for nodes it
        // also selects the kind string.
        if(mode == 1 || mode == 5)
        {
          // a header: the one of the nodes tells whether the rows hold external ids
          nodeKinds = (line.indexOf("external_ids") != -1) ? "isssssxxidssssssisiiss" : "issssxxidssssssisiiss";
          mode = (mode == 1) ? 2 : 6;
          continue;
        }
        if(mode == 2 || mode == 6)
        {
          // One token is read per kind. Too few tokens throw NoSuchElementException and give 7;
          // extra trailing tokens are ignored. Edge rows use 11 kinds.
          String kinds = (mode == 2) ? nodeKinds : "iisssdidsid";
          for(int i = 0; i < kinds.length(); i++)
          {
            String token = tokens.nextToken();
            // Column 0 of a node row records the node id; a value that is not an integer throws
            // and gives 7.
            if(kinds.charAt(i) == 'i' && mode == 2 && i == 0)
            {
              nodeIds.put(new Integer(token), Boolean.TRUE);
            }
            else if(kinds.charAt(i) == 'i' && mode == 6 && i < 2 && !nodeIds.containsKey(new Integer(token)))
            {
              return 7;
            }
            else if(kinds.charAt(i) == 'i')
            {
              // Constructing the number is the test; a NumberFormatException reaches the catch
              // block and gives 7.
              new Integer(token);
            }
            else if(kinds.charAt(i) == 'd')
            {
              new Double(token);
            }
            else if(kinds.charAt(i) == 'x' && (new Double(token) > 1500.0 || new Double(token) < 0))
            {
              return 7;
            }
          }
          continue;
        }
        // graph settings, colours and GO order: a key and a value
        if(tokens.countTokens() < 2)
        {
          return 7;
        }
        String key = tokens.nextToken();
        String value = tokens.nextToken();
        // Colour values and the background colour must be integers such as -16777216; a decimal
        // such as 1.5 throws and gives 7.
        if(mode == 8 || mode == 9 || mode == 10 || (mode == 4 && key.equals("BackgroundColour")))
        {
          new Integer(value);
        }
        // Other settings must be Y, N or a number, except GOProcessDegree, which may be any text.
        if(mode == 4 && !value.equals("Y") && !value.equals("N") && !key.equals("GOProcessDegree"))
        {
          new Double(value);
        }
        // Width and height must be integers no greater than 1500: GraphWidth 1200.5 passes the
        // number check above but fails new Integer and gives 7, and 1600 also gives 7.
        if(mode == 4 && (key.equals("GraphWidth") || key.equals("GraphHeight")) && new Integer(value) > 1500)
        {
          return 7;
        }
      }
    }
    catch(Exception badRow)
    {
      // Any parse failure, missing token or read error becomes 7.
      return 7;
    }
    finally
    {
      // Closes the reader on every path, including the early returns.
      reader.close();
    }
    // All rows passed; a missing required marker gives 8.
    return (found.size() == 13) ? 0 : 8;
  }

/**
* Loads an Osprey save file, either from the given local file or from
* the archive server, and rebuilds the nodes, links, colours and graph
* settings from it.
*
*/
public void loadOspreyFile(final File outputFile) throws Exception
  {
    // A file it cannot read shows its message before the network is reset.
    final int check = app.allowLocalFiles ? checkOspreyFile(outputFile, false) : 0;
    // Without local file access the archived save is read straight from the server and not checked
    // first, so check is 0.
    if(check != 0)
      {
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    // On the event thread: closes the progress dialog and shows message 7 or 8,
                    // leaving the document untouched.
                    app.disposeProgressDialog();
                    showErrorMessage(check);
                  }
                catch(Exception whyBad)
                  {
                  }
              }
          }
        );
        // openFile reads 7 or 8 here to restore the previous name and skip the redraw.
        errorCode = check;
        return;
      }
    // 0 while loading; the catch block relies on 1 being set only when a required marker is
    // missing.
    errorCode = 0;
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
          {
            try
              {
                percentText = (String) app.menuSet.zoomBox.getSelectedItem();
              }
            catch(Exception whyBad)
              {
                try
                  {
                    app.isExporting = false;
                    ErrorReporter reportError = new ErrorReporter(whyBad, app);
                    app.setMenuState(0);
                  }
                catch(Exception e)
                  {
                  }
              }
          }
      }
    );
    percentText.trim();
    int percentLen = percentText.length();
    percentText = percentText.substring(0, percentLen-1);
    // Zoom before loading, for example 125 from "125%"; here it only decides whether the panel is
    // set to 100%.
    int zoom = (new Integer(percentText));
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
          {
            try
              {
                // The document is reset before reading, so from here on a failure leaves an empty
                // document rather than the old network.
                app.resetDocument();
              }
            catch(Exception whyBad)
              {
                try
                  {
                    app.isExporting = false;
                    ErrorReporter reportError = new ErrorReporter(whyBad, app);
                    app.setMenuState(0);
                  }
                catch(Exception e)
                  {
                  }
              }
          }
      }
    );
    // When app.colourByOspreyFile is set, the grid and auto-scroll are turned off, the legend is
    // turned on and the always-Osprey checkbox is ticked before loading.
    if(app.colourByOspreyFile)
      {
        app.isShowGrid = false;
        app.isAutoScroll = false;
        app.isShowLegend = true;
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    app.clusterEngine.settingsPanel.alwaysOspreyCheckBox.setSelected(true);                   
                  }
                catch(Exception whyBad)
                  {
                    try
                      {
                        app.isExporting = false;
                        ErrorReporter reportError = new ErrorReporter(whyBad, app);
                        app.setMenuState(0);
                      }
                    catch(Exception e)
                      {
                      }
                  }
              }
          }
        );
      }
    if(zoom != 100)
      {
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    app.graphPanel.setZoom(100);
                  }
                catch(Exception whyBad)
                  {
                    try
                      {
                        app.isExporting = false;
                        ErrorReporter reportError = new ErrorReporter(whyBad, app);
                        app.setMenuState(0);
                      }
                    catch(Exception e)
                      {
                      }
                  }
              }
          }
        );
      }
    // The rest of the load runs inside this try; any exception, including a missing required
    // marker, ends in the catch block at the end of the method.
    try
      {
        SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
              {
                try
                  {
                    // The zoom box is set to read 100%, and the progress dialog runs in five steps
                    // for this load.
                    app.menuSet.zoomBox.setSelectedItem(new String("100%"));
                    app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
                    app.colourManager.progressDialog.setVisible(true);
                    app.colourManager.progressDialog.setProgressMaximum(5);
                    app.colourManager.progressDialog.progressBar.setValue(1);
                    app.colourManager.progressDialog.reportArea.setText("Progress: \n\nOpening Osprey File and Gathering Information");
                    app.colourManager.progressDialog.progressBar.revalidate();
                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                    app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                  }
                catch(Exception e)
                  {
                    try
                      {
                        app.isExporting = false;
                        ErrorReporter reportError = new ErrorReporter(e, app);
                        app.setMenuState(0);
                      }
                    catch(Exception f)
                      {
                      }
                  }
              }
          }
      );

    BufferedReader fileReader = null;
    // Local files are read directly; otherwise the save is fetched over HTTP using the applet
    // parameter.
    if(app.allowLocalFiles)
      {
        fileReader = new BufferedReader(new FileReader(outputFile));
      }
    else
      {
        URL ospreyFileURL = new URL("http://archive.example:80/files/archived_osprey/" + app.appletParam + "/osprey_save_" + app.appletParam + ".txt");
        InputStream inputStream = ospreyFileURL.openStream();
        fileReader = new BufferedReader(new InputStreamReader(inputStream));
      }
    
    String target_1 = new String();    
    // Edge rows are numbered from 1 in file order. The number is the row's entry id, given to both
    // end nodes and to the Link.
    int sourceColourCount = 1;
    int mode = 0;
    // Index of the next new Link. Edges are numbered from 0, one per distinct node pair, and the
    // final value becomes nextEdgeId at EndEdgeInfo.
    int newLinkIndex = 0;
    // One flag per marker, in the same order as checkOspreyFile's list; flags 0 to 12 must be set
    // by the end of the file.
    boolean hasRequiredTokens[] = new boolean[15];
    
    for(int i=0; i<15; i++)
      {
        hasRequiredTokens[i] = false;
      }
    String line;
    while((line = fileReader.readLine()) != null)
      {
        line = line.trim();
 /**********START CHECKING*********************/       
        if(line.startsWith("Osprey Version:"))
          {
            // The version value is read but not used; the line only needs a second field.
            StringTokenizer lineTokenizer = new StringTokenizer(line, "\t");
            if(lineTokenizer.countTokens() < 2)
              {
                throw new Exception();
              }
          lineTokenizer.nextToken();
          lineTokenizer.nextToken();    
          hasRequiredTokens[0] = true;          
          }
        else if(line.startsWith("BeginExperimentalColour"))
          {
            mode = 8;
            hasRequiredTokens[3] = true;
            continue;
          }
        else if(line.startsWith("EndExperimentalColour"))
          {
            mode = 0;
            hasRequiredTokens[4] = true;
            // colorMap is filled row by row in mode 8 and handed to experimentIndex only at
            // the end marker.
            app.colourManager.experimentIndex.mergeColours(app.colorMap, false);
            continue;
          }
        else if(line.startsWith("BeginSourceColour"))
          {
            mode = 9;
            hasRequiredTokens[5] = true;
            continue;
          }
        else if(line.startsWith("EndSourceColour"))
          {
            mode = 0;
            hasRequiredTokens[6] = true;
            // edgeColours is handed to ownerIndex only when the section closes.
            app.colourManager.ownerIndex.loadColorsMerged(app.edgeColours, false);
            continue;
          }
        else if(line.startsWith("BeginFunctionColours"))
          {
            mode = 10;
            hasRequiredTokens[7] = true;
            continue;
          }
        else if(line.startsWith("EndFunctionColours"))
          {
            mode = 0;
            hasRequiredTokens[8] = true;
            // aliasMap is handed to annotationFilter only when the section closes.
            app.colourManager.annotationFilter.loadColorsExcept(app.aliasMap, false);
            continue;
          }
        else if(line.startsWith("BeginGOOrder"))
          {
            hasRequiredTokens[13] = true;
            // Each BeginGOOrder starts a new list, so only the last GO order section in the file
            // counts.
            entries = new Vector();
            mode = 16;
            continue;
          }
        else if(line.startsWith("EndGOOrder"))
          {
            hasRequiredTokens[14] = true;
            app.setSelectedItems(entries);
            mode = 0;
            continue;
          }
        else if(line.startsWith("BeginNodeInfo"))
          {
            hasRequiredTokens[9] = true;
            SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                  {
                    try
                      {
                        app.colourManager.progressDialog.reportArea.setText("Progress: \n\nGathering Node Info");
                        app.colourManager.progressDialog.progressBar.setValue(2);
                        app.colourManager.progressDialog.progressBar.revalidate();
                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                        app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                      }
                    catch(Exception whyBad)
                      {
                        try
                          {
                            app.isExporting = false;
                            ErrorReporter reportError = new ErrorReporter(whyBad, app);
                            app.setMenuState(0);
                          }
                        catch(Exception e)
                          {
                          }
                      }
                  }
              }
            );

            // Marks the panel as holding data before node rows are added.
            app.graphPanel.dataLoaded = true;
            mode = 1;
            continue;
          }
        else if(line.startsWith("EndNodeInfo"))
          {
            hasRequiredTokens[10] = true;
            mode = 0;
            continue;
          }
        else if(line.startsWith("BeginEdgeInfo"))
          {
            hasRequiredTokens[11] = true;
            SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                  {
                    try
                      {
                        app.colourManager.progressDialog.reportArea.setText("Progress: \n\nGathering Edge Info");
                        app.colourManager.progressDialog.progressBar.setValue(3);
                        app.colourManager.progressDialog.progressBar.revalidate();
                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                        app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
                      }
                    catch(Exception whyBad)
                      {
                        try
                          {
                            app.isExporting = false;
                            ErrorReporter reportError = new ErrorReporter(whyBad, app);
                            app.setMenuState(0);
                          }
                        catch(Exception e)
                          {
                          }
                      }
                  }
              }
            );
            
            mode = 5;
            continue;
          }
        else if(line.startsWith("EndEdgeInfo"))
          {
            hasRequiredTokens[12] = true;
            // Colour tables and the graph are refreshed on the event thread, and this finishes
            // before nextUserNodeId is set and reading continues.
            SwingUtilities.invokeAndWait(new Runnable()
              {
                public void run()
                  {
                    try
                      {
                        app.colourManager.experimentIndex.pruneNames();
                        app.colourManager.ownerIndex.pruneNames();
                        app.colourManager.annotationFilter.buildTermLists();
                        app.graphPanel.updateVisibility();
                        app.colourManager.saveNetworkSnapshot();
                        app.colourManager.restoreView();
                      }
                    catch(Exception whyBad)
                      {
                        try
                          {
                            app.isExporting = false;
                            ErrorReporter reportError = new ErrorReporter(whyBad, app);
                            app.setMenuState(0);
                          }
                        catch(Exception e)
                          {
                          }
                      }
                  }
              }
            );

            // Edges created later in the session continue numbering after the last index used by
            // this file.
            app.colourManager.nextEdgeId = newLinkIndex;//update to the current index
            mode = 0;
            continue;
          }
        else if(line.startsWith("BeginGraphSettings"))
          {
            hasRequiredTokens[1] = true;
            mode = 4;
            continue;
          }
        else if(line.startsWith("EndGraphSettings"))
          {
            hasRequiredTokens[2] = true;
            mode = 0;
            continue;
          }
        else if(mode == 0)
          {
            // Lines outside any section, blank ones included, are skipped.
            continue;
          }
/*********END CHECKING******************/          
          switch(mode)
            {
              case 1:
                // Header row: only whether an external_ids column is present is taken from it.
                StringTokenizer titleTokenizer = new StringTokenizer(line, "\t");
                Vector allTitleTokens = new Vector();
                while(titleTokenizer.hasMoreTokens())
                  {
                    allTitleTokens.add(titleTokenizer.nextToken());
                  }
                if(allTitleTokens.contains("external_ids"))
                  {
                    hasExternalIds = true;
                  }
                else
                  {
                    hasExternalIds = false;
                  }
                mode = 2; 
                break;
              case 2://Inside Nodes at this point
                // Fields are taken by position in saveNetwork's order, under local names that do
                // not match the columns: uniqueId is geneName, database orfName, commonName
                // screenName, authorName description, weight size, show locked, errorMessage,
                // errorCodeString and nodeEvidenceString the GO process, function and component,
                // functionalName and functionalId the special id and name, proteinCategory,
                // geneSet, intensityRange and focusColourString the font style, name, size and
                // colour, geneTermOrId the comment, and hasInteraction the label flag.
                StringTokenizer lineTokenizer = new StringTokenizer(line, "\t");
                String nodeNumber = lineTokenizer.nextToken();
                if(nodeNumber == null || nodeNumber.length() <= 0)
                  {
                    throw new Exception();
                  }
                // A missing field throws NoSuchElementException from nextToken and a bad number
                // throws NumberFormatException; either one ends in the catch block, which leaves
                // the document reset.
                int number = (new Integer(nodeNumber)).intValue();
                
                String uniqueId = lineTokenizer.nextToken();
                if(uniqueId == null || uniqueId.length() <= 0)
                  {
                    throw new Exception();
                  }

                String database = lineTokenizer.nextToken();
                if(database == null || database.length() <= 0)
                  {
                    throw new Exception();
                  }

                String databaseId = "NONE";
                if(hasExternalIds)
                  {
                    databaseId = lineTokenizer.nextToken();
                    if(databaseId == null || databaseId.length() <= 0)
                      {
                        throw new Exception();
                      }
                  }

                String commonName = lineTokenizer.nextToken();
                if(commonName == null || commonName.length() <= 0)
                  {
                    throw new Exception();
                  }

                String authorName = lineTokenizer.nextToken();
                if(authorName == null || authorName.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String xCoord = lineTokenizer.nextToken();
                if(xCoord == null || xCoord.length() <= 0)
                  {
                    throw new Exception();
                  }
                // Coordinates outside 0 to 1500 throw, matching the limit used by the saver and
                // the checker.
                Double xC = new Double(xCoord);
                if(xC > 1500.0 || xC < 0)
                  {
                    throw new Exception();
                  }
                  
                String yCoord = lineTokenizer.nextToken();
                if(yCoord == null || yCoord.length() <= 0)
                  {
                    throw new Exception();
                  }
                Double yC = new Double(yCoord);
                if(yC > 1500.0 || yC < 0)
                  {
                    throw new Exception();
                  }

                String nodeColour = lineTokenizer.nextToken();
                if(nodeColour == null || nodeColour.length() <= 0)
                  {
                    throw new Exception();
                  }
                new Integer(nodeColour);

                // A size of zero or less becomes 10.
                double weight = (new Double(lineTokenizer.nextToken())).doubleValue();
                if(weight <= 0)
                  {
                    weight = 10;
                  }
                  
                String show = lineTokenizer.nextToken();
                if(show == null || show.length() <= 0)
                  {
                    throw new Exception();
                  }

                String errorMessage = lineTokenizer.nextToken();
                if(errorMessage == null || errorMessage.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String errorCodeString = lineTokenizer.nextToken();
                if(errorCodeString == null || errorCodeString.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String nodeEvidenceString = lineTokenizer.nextToken();
                if(nodeEvidenceString == null || nodeEvidenceString.length() <= 0)
                  {
                    throw new Exception();
                  }

                String functionalName = lineTokenizer.nextToken();
                if(functionalName == null || functionalName.length() <= 0)
                  {
                    throw new Exception();
                  }

                String functionalId = lineTokenizer.nextToken();
                if(functionalId == null || functionalId.length() <= 0)
                  {
                    throw new Exception();
                  }
                
                //an unknown name or id makes both of them unknown
                if(functionalName.equals("UNKNOWN"))
                  {
                    functionalId = new String("UNKNOWN");
                  }
                if(functionalId.equals("UNKNOWN"))
                  {
                    functionalName = new String("UNKNOWN");
                  }

                // A negative font style becomes 0.
                int proteinCategory = (new Integer(lineTokenizer.nextToken())).intValue();
                if(proteinCategory < 0)
                  {
                    proteinCategory = 0;
                  }

                String geneSet = lineTokenizer.nextToken();
                if(geneSet == null || geneSet.length() <= 0)
                  {
                    throw new Exception();
                  }

                String intensityRange = lineTokenizer.nextToken();
                if(intensityRange == null || intensityRange.length() <= 0)
                  {
                    throw new Exception();
                  }
                new Integer(intensityRange);

                String focusColourString = lineTokenizer.nextToken();
                if(focusColourString == null || focusColourString.length() <= 0)
                  {
                    throw new Exception();
                  }

                String geneTermOrId = lineTokenizer.nextToken();
                if(geneTermOrId == null || geneTermOrId.length() <= 0)
                  {
                    throw new Exception();
                  }

                String hasInteraction = lineTokenizer.nextToken();
                if(hasInteraction == null || hasInteraction.length() <= 0)
                  {
                    throw new Exception();
                  }
                // Only the exact text FALSE gives false; anything else, TRUE included, gives true.
                boolean hasInteractionBool = true;
                if(hasInteraction.equals("FALSE"))
                  {
                    hasInteractionBool = false;
                  }

                // Only Y gives true.
                boolean isShown = false;
                if(show.equals("Y"))
                  {
                    isShown = true;
                  }
                
                Color nC = new Color((new Integer(nodeColour)).intValue());
                Color focusColour = new Color((new Integer(focusColourString)).intValue());
                PieSlice aSlice = new PieSlice();
                // A comment of NONE selects the constructor without the comment argument.
                if(geneTermOrId.equals("NONE"))
                  {
                    aSlice = new PieSlice(number, database, uniqueId, databaseId, authorName, commonName,
                                    (new Double(xCoord)).doubleValue(), (new Double(yCoord)).doubleValue(), nC, app, isShown, weight, geneSet, intensityRange,
                                    proteinCategory,
                                    functionalName, functionalId, focusColour, nodeEvidenceString, errorMessage, errorCodeString, hasInteractionBool);
                  }
                else
                  {
                    aSlice = new PieSlice(number, database, uniqueId, databaseId, authorName, commonName,
                                    (new Double(xCoord)).doubleValue(), (new Double(yCoord)).doubleValue(), nC, app, isShown, weight, geneSet, intensityRange,
                                    proteinCategory,
                                    functionalName, functionalId, focusColour, nodeEvidenceString, errorMessage, errorCodeString, geneTermOrId, hasInteractionBool);
                  }
                // A second row with the same id replaces the first one in the nodes table.
                app.colourManager.nodes.put(new Integer(number), aSlice);//number is the node id  
                Vector sliceTokens = aSlice.getTokens();//now delete the ones that are not in there
                // Walks backwards, so removing an entry does not shift the entries still to be
                // checked.
                for(int y=sliceTokens.size()-1; y>=0; y--)
                  {
                    // Each token is checked against annotationFilter as it stands when this row is
                    // read. The order of the function colour and node sections in the file
                    // therefore affects which tokens remain.
                    boolean exists = app.colourManager.annotationFilter.isKnownTerm(((String)(sliceTokens.get(y))));
                    if(!exists)
                      {
                        sliceTokens.remove(y);
                      }
                  }
                aSlice.updateSelectedNames();
                break;
              case 3:
              case 4:
                // Graph settings row. Y and N set isTrue; other values, except for
                // GOProcessDegree, must parse as numbers or the load fails.
                StringTokenizer infoTokenizer = new StringTokenizer(line, "\t");
                if(infoTokenizer.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String key = new String();
                key = infoTokenizer.nextToken();
                label = new String();
                label = infoTokenizer.nextToken();
                boolean isTrue = false;
                String truth = ("0");
                if(label.equals("Y"))
                  {
                    isTrue = true;
                  }
                else if(label.equals("N"))
                  {
                    isTrue = false;
                  }
                else if(!key.equals("GOProcessDegree"))
                  {
                    double aValue = (new Double(label)).doubleValue();
                  }
                // truth is 0, 1 or 2 only when the value is exactly that text; anything else gives
                // 0, so ColorByExpSystem 3 is read as 0.
                if(label.equals("0"))
                  {
                    truth = "0";
                  }
                else if(label.equals("1"))
                  {
                    truth = "1";
                  }
                else if(label.equals("2"))
                  {
                    truth = "2";
                  }
                
                // Y turns colouring by function on; N or a number turns it off.
                if(key.equals("ColorByFunction"))
                  {
                    app.colorByFunction = isTrue;
                    app.clusterEngine.settingsPanel.setNodeColourMode(isTrue);
                  }
                else if(key.equals("ColorByExpSystem"))
                  {
                    app.colorEdgesBy = (new Integer(truth)).intValue();
                    app.clusterEngine.settingsPanel.setEdgeColourMode((new Integer(truth)).intValue());
                  }
                else if(key.equals("GraphWidth"))
                  {
                    // Width must be an integer no greater than 1500; 1200.5 or 1600 throws.
                    double width = (new Integer(label)).intValue();
                    if(width > 1500.0)
                      {
                        throw new Exception();
                      }
                    app.graphPanel.setGraphWidth((new Integer(label)).intValue());
                  }
                else if(key.equals("GraphHeight"))
                  {
                    double number1 = (new Integer(label)).intValue();
                    if(number1 > 1500.0)
                      {
                        throw new Exception();
                      }
                    app.graphPanel.setGraphHeight((new Integer(label)).intValue());
                  }
                else if(key.equals("BackgroundColour"))
                  {
                    // The background is applied now, and the settings panel's swatch is updated
                    // later on the event thread.
                    app.backgroundColour = new Color((new Integer(label)).intValue());
                    app.graphPanel.setBackgroundColour(app.backgroundColour);
                    SwingUtilities.invokeLater(new Runnable()      
                      {
                        public void run()
                          {
                            try
                            {
                              app.clusterEngine.settingsPanel.backgroundPanel.setBackground(app.backgroundColour);
                            }
                          catch(Exception whyBad)
                            {
                              try
                                {
                                  app.isExporting = false;
                                  ErrorReporter reportError = new ErrorReporter(whyBad, app);
                                  app.setMenuState(0);
                                }
                              catch(Exception e)
                                {
                                }
                            }
                          }
                    });
                  }
                else if(key.equals("GOProcessDegree"))
                  {
                    // GOProcessDegree is valid as All or as an integer from 1 to 8. A non-number
                    // is reported but does not stop the load; an invalid value is ignored.
                    boolean originalValid = false; 
                    try
                      {
                        if(label.equals("All"))
                          {
                            originalValid = true;
                          }
                        else
                          {
                            int degree = (new Integer(label)).intValue();
                            if(degree >=1 && degree <= 8)
                              {
                                originalValid = true;
                              }
                          }
                      }
                    catch(NumberFormatException e)
                      {
                        ErrorReporter reportError =  new ErrorReporter(e, app);
                      }
                    if(originalValid)
                      {
                        // If the value differs from the current degree, the user is asked on the
                        // event thread, and loading waits for the answer. Yes sets app.category
                        // and selects the matching entry in the degree combo.
                        if(!label.equals(app.category))
                          {
                            SwingUtilities.invokeAndWait(
                              new Runnable()
                                {
                                  public void run()
                                    {
                                      try
                                        {
                                          if(JOptionPane.showConfirmDialog(app.parentFrame, "Osprey currently is only colouring its GO Process by a degree of " + app.category + ".\n "                             + "The .osp file your are loading was saved with a degree of " + label + ".\n\n"                                     +  "Would you like to change to this new value?", "GO Process colouring!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                                            {
                                              app.category = label;
                                              app.clusterEngine.settingsPanel.degreeCombo.setSelectedIndex(app.clusterEngine.settingsPanel.degreeOptions.indexOf(app.category));
                                            }
                                        }
                                      catch(Exception whyBad)
                                        {
                                          try
                                            {
                                              app.isExporting = false;
                                              ErrorReporter reportError = new ErrorReporter(whyBad, app);
                                              app.setMenuState(0);
                                            }
                                          catch(Exception e)
                                            {
                                            }
                                        }
                                    }
                                }
                              );
                          }
                      }
                  }
                break;
              case 5://skip the header line of the edge section
                mode = 6;
                break;
              case 6://Inside links now
                // Edge fields by position: fromNode and toNode are the ids, funcCode the
                // experimental system, expressionList the owner, exemplarName the pubMed value,
                // exemplarCode the length, then the colour, confAbsCode the size, p2 the
                // direction, evidColour the arrow colour and p3 the arrow size.
                StringTokenizer lineTokenizer1 = new StringTokenizer(line, "\t");
                // The post-increment gives this row the current count: "1" for the first edge row,
                // "2" for the next.
                String database1 = new String("" + (sourceColourCount++));
                String fromNode = lineTokenizer1.nextToken();
                // Both ends must be nodes already read; an unknown id throws and the load fails.
                if(fromNode != null && fromNode.length() > 0)
                  {
                    Integer nodeNum = (new Integer(fromNode));
                    if(!app.colourManager.nodes.containsKey(nodeNum))
                      {
                        throw new Exception();
                      }
                  }
                else
                  {
                    throw new Exception();
                  }
                  
                String toNode = lineTokenizer1.nextToken();
                if(toNode != null && toNode.length() > 0)
                  {
                    Integer nodeNum = (new Integer(toNode));
                    if(!app.colourManager.nodes.containsKey(nodeNum))
                      {
                        throw new Exception();
                      }
                  }
                else
                  {
                    throw new Exception();
                  }
                  
                String funcCode = lineTokenizer1.nextToken();
                if(funcCode == null || funcCode.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String expressionList = lineTokenizer1.nextToken();
                if(expressionList == null || expressionList.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String exemplarName = lineTokenizer1.nextToken();
                if(exemplarName == null || exemplarName.length() <= 0)
                  {
                    throw new Exception();
                  }
                  
                String exemplarCode = lineTokenizer1.nextToken();
                if(exemplarCode == null || exemplarCode.length() <= 0)
                  {
                    throw new Exception();
                  }
                // Numeric columns are parsed here, so a bad number fails the row before anything
                // is changed for it.
                double absFuncCode = (new Double(exemplarCode)).doubleValue();
                
                Color existingColour = new Color((new Integer(lineTokenizer1.nextToken())).intValue());
                if(existingColour == null)
                  {
                    existingColour = Color.black;
                  }
                
                String confAbsCode = lineTokenizer1.nextToken();
                if(confAbsCode == null || confAbsCode.length() <= 0)
                  {
                    throw new Exception();
                  }
                (new Double(confAbsCode)).doubleValue();
                
                String p2 = lineTokenizer1.nextToken();
                if(p2 == null || p2.length() <= 0)
                  {
                    throw new Exception();
                  }
                Color evidColour = new Color((new Integer(lineTokenizer1.nextToken())).intValue());
                if(evidColour == null)
                  {
                    evidColour = Color.black;
                  }
                String p3 = lineTokenizer1.nextToken();
                if(p3 == null || p3.length() <= 0)
                  {
                    throw new Exception();
                  }
                new Double(p3);
                
                //Everything is OK in this line: set colours, graph stuff and add the link type
                funcCode = funcCode.trim();
                expressionList = expressionList.trim();
                exemplarName = exemplarName.trim();
                p2 = p2.trim();
                String uCaseFunc = funcCode.toUpperCase();
                String uCaseExpList = expressionList.toUpperCase();
                String uCaseP2 = p2.toUpperCase();
                String exemplarName1 = "Not Reported";
                
                PieSlice sliceFrom = (PieSlice) app.colourManager.nodes.get(new Integer(fromNode));
                // Both end nodes record this row's entry id.
                sliceFrom.addSelectedIndex(new Integer(database1));
                PieSlice sliceTo = (PieSlice) app.colourManager.nodes.get(new Integer(toNode));
                sliceTo.addSelectedIndex(new Integer(database1));
                // Node pairs are keyed both ways. A row from 3 to 7 gives 3-7 and 7-3, so a later
                // row from 7 to 3 adds an entry to the same Link instead of creating a second one.
                String signature = (new Integer(fromNode)).intValue() + "-" + (new Integer(toNode)).intValue();
                String sigTwo = (new Integer(toNode)).intValue() + "-" + (new Integer(fromNode)).intValue();
                if(!app.colourManager.edgeKeys.containsKey(signature) && !app.colourManager.edgeKeys.containsKey(sigTwo)) //initial link
                  {
                    // A new pair gets a new Link under newLinkIndex, recorded under the forward
                    // key only, and both nodes list it as a member.
                    app.colourManager.edgeKeys.put(signature, new Integer(newLinkIndex));
                    Link aLink = new Link(app, (new Integer(fromNode)), (new Integer(toNode)), existingColour, new Double(exemplarCode), uCaseFunc, uCaseExpList, exemplarName,                                new Integer(database1), new Double(confAbsCode), newLinkIndex, uCaseP2, exemplarName1, evidColour, new Double(p3));
                    app.colourManager.edges.put(new Integer(newLinkIndex), aLink);
                    sliceFrom.addMember(newLinkIndex);
                    sliceTo.addMember(newLinkIndex);
                    newLinkIndex++;
                  }
                else //link exists in one of the two directions
                  {
                    if(app.colourManager.edgeKeys.containsKey(signature))
                      {
                        int linkIndex = ((Integer) app.colourManager.edgeKeys.get(signature)).intValue();
                        Link aLink = (Link) app.colourManager.edges.get(new Integer(linkIndex));
                        aLink.addEntry(uCaseFunc, uCaseExpList, exemplarName, new Integer(database1).intValue(), exemplarName1, uCaseP2);
                      }
                    else
                      {
                        int linkIndex = ((Integer) app.colourManager.edgeKeys.get(sigTwo)).intValue();
                        Link aLink = (Link) app.colourManager.edges.get(new Integer(linkIndex));
                        aLink.addEntry(uCaseFunc, uCaseExpList, exemplarName, new Integer(database1).intValue(), exemplarName1, uCaseP2);
                      }
                  }
                // The interaction filter gets both keys, and the system and owner names are added
                // to their indexes.
                app.colourManager.addInteractionFilter(signature, sigTwo, uCaseFunc, uCaseExpList, uCaseP2, exemplarName);
                app.colourManager.experimentIndex.addName(uCaseFunc);
                app.colourManager.ownerIndex.addName(uCaseExpList);
                
                break;
              case 8:
                // Experimental colour row: the value must be an integer. It is stored as text
                // under the upper-cased name and merged at the end marker.
                StringTokenizer lineTokenizer9 = new StringTokenizer(line, "\t");
                if(lineTokenizer9.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String colourTerm = new String();
                colourTerm = lineTokenizer9.nextToken();
                
                String red = new String();
                red = lineTokenizer9.nextToken();
                Integer rInt = new Integer(red);
                app.colorMap.put(colourTerm.toUpperCase(), red);
                break;              
              case 9:
                // Source colour row, handled the same way into app.edgeColours.
                StringTokenizer lineTokenizer10 = new StringTokenizer(line, "\t");
                if(lineTokenizer10.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String sourceTerm = new String();
                sourceTerm = lineTokenizer10.nextToken();
                
                String sourceColour = new String();
                sourceColour = lineTokenizer10.nextToken();
                Integer cInt = new Integer(sourceColour);
                app.edgeColours.put(sourceTerm.toUpperCase(), sourceColour);
                break;              
                case 10:
                // Function colour row: the term keeps its case in app.aliasMap.
                StringTokenizer functionTokenizer = new StringTokenizer(line, "\t");
                if(functionTokenizer.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String goTerm = new String();
                goTerm = functionTokenizer.nextToken();
                String aColour = new String();
                aColour = functionTokenizer.nextToken();
                Integer aInt = new Integer(aColour);
                app.aliasMap.put(goTerm, aColour); 
                break;
                case 16://GO order entries
                // GO order row: the key is ignored and the value appended in file order.
                StringTokenizer choiceTokenizer = new StringTokenizer(line, "\t");
                if(choiceTokenizer.countTokens() < 2) //either the key or value is missing
                  {
                    throw new Exception();
                  }
                String anIntString = new String();
                anIntString = choiceTokenizer.nextToken();
                String selectedTerm = new String();
                selectedTerm = choiceTokenizer.nextToken();
                entries.add(selectedTerm);
                default:
                  break;
              }
      }//while there are still lines to read
      
    // Flags 0 to 12 are required. A missing one sets code 1, which shows message 8 after the reset
    // in the catch block.
    for(int i=0; i<13; i++)
      {
        if(hasRequiredTokens[i] == false)
          {
            errorCode = 1;
            throw new Exception();
          }
      }
        
      // Sets nextUserNodeId one below the lowest node id and no higher than -1: ids 3, -2 and -5
      // give -6, and all-positive ids give -1.
      int minNodeId = 0;
      Enumeration nodesList = app.colourManager.nodes.keys();
      while(nodesList.hasMoreElements())
        {
          int id = ((Integer) nodesList.nextElement()).intValue();
          if(id < minNodeId)
            {
              minNodeId = id;
            }
        }
      minNodeId--;
      app.colourManager.nextUserNodeId = minNodeId;
      if(app.allowLocalFiles)
        {
          // The path becomes the document name shown in the title.
          app.databaseStatusText = new String(outputFile.toString());
        }
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
            {
              try
                {
                  // A freshly loaded network is marked changed.
                  app.changed = true;
                  app.updateTitle();  
                }
              catch(Exception whyBad)
                {
                  try
                    {
                      app.isExporting = false;
                      ErrorReporter reportError = new ErrorReporter(whyBad, app);
                      app.setMenuState(0);
                    }
                  catch(Exception e)
                    {
                    }
                }
            }
        }
      );
    }
  catch(Exception e)
    {
      SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
            {
              try
                {
                  // Any failure after the reset ends here: code 1, a missing marker, shows message
                  // 8, other failures show message 7, and the document is left reset.
                  app.isDirty = false;
                  app.resetDocument();
                  app.graphPanel.dataLoaded = true;
                  app.graphPanel.drawNetwork(false);
                  app.resetDocument();
                  app.disposeProgressDialog();
                  if(errorCode == 1)
                    {
                      showErrorMessage(8);                    
                    }
                  else
                    {
                      showErrorMessage(7);
                    }
                }
              catch(Exception whyBad)
                {
                  try
                    {
                      app.closeProgressDialog();
                      ErrorReporter reportError = new ErrorReporter(whyBad, app);
                    }
                  catch(Exception f)
                    {
                    }
                }
            }
        }
      );
      ErrorReporter reportError = new ErrorReporter(e, app);
    }
}

    /** 
     * Saves the colour index as a JPEG, PNG or SVG image file.
     * @throws Exception 
     */
    public void saveImage() throws Exception{
    	    	
        //if this program is being run as an applet, notify the user that they need to get the application version
        //and use it to save images.
        int status = 0;
        // File extension chosen from the chooser's filter: jpg, svg or png.
        String extension = new String();
        // Notice shown instead of saving when local file access is off.
        final Runnable appletSave = new Runnable()              
		{
			public void run()
			{
				try{	
		            JOptionPane.showMessageDialog(app.parentFrame, "Due to obvious security reasons, you cannot " +
		                "create images using the applet version of Osprey.\n" +
		                "  Please download and use the application version of Osprey which can be found at:\n" +
		                "http://software.example/download");
				}
				catch(Exception e){
					try{
			    		app.closeProgressDialog();
			    		new ErrorReporter(e, app);
					}
					catch(Exception x){}
				}
				
			}
		};
        if(!app.allowLocalFiles){
        	SwingUtilities.invokeAndWait(appletSave);
            
	        return;
	    }
        
        final Runnable showThisDialog = new Runnable()              
		{
			public void run()
			{
				try {
					dialogResult = app.imageFilterChooser.showSaveDialog(app.parentFrame);
				}
				catch(Exception e){
					try{
			    		app.closeProgressDialog();
			    		new ErrorReporter(e, app);
					}
					catch(Exception x){}
				}
				
			}
		};
        // The image chooser runs on the event thread; cancelling sets status 1 and nothing else
        // happens.
        SwingUtilities.invokeAndWait(showThisDialog);
        if(dialogResult == JFileChooser.APPROVE_OPTION) {
            final Runnable getFile = new Runnable()              
			{
				public void run()
				{
					try{
						outputFile = app.imageFilterChooser.getSelectedFile();
						directory = outputFile.getPath();
						fileName = app.imageFilterChooser.getName(outputFile);
					}
					catch(Exception e){
						try{
				    		app.closeProgressDialog();
				    		new ErrorReporter(e, app);
						}
						catch(Exception x){}
					}
				}
			};
			SwingUtilities.invokeAndWait(getFile);
	        // The same refused characters as in saveNetwork, because the name is used as a regular
	        // expression by replaceAll below; status 3 shows message 9.
	        if(fileName.indexOf('(') != -1 || fileName.indexOf(')') != -1 || 
	        		fileName.indexOf('{') != -1 || fileName.indexOf('}') != -1 || 
	        		fileName.indexOf('[') != -1 || fileName.indexOf(']') != -1 ||
	        		fileName.indexOf('+') != -1 || fileName.indexOf('*') != -1){
	        	status = 3;
	        }
	        if(directory.indexOf('(') != -1 || directory.indexOf(')') != -1 || 
	        		directory.indexOf('{') != -1 || directory.indexOf('}') != -1 || 
	        		directory.indexOf('[') != -1 || directory.indexOf(']') != -1 ||
	        		directory.indexOf('+') != -1 || directory.indexOf('*') != -1){
	        	status = 3;
	        }
	        
	        if(status != 3){
		        directory = directory.replaceAll(fileName, "");
		        // The filter decides the format: app.gifFilterInstance gives jpg, app.colourScheme
		        // gives svg, any other filter gives png.
		        if(app.imageFilterChooser.getFileFilter() == app.gifFilterInstance) {
		            extension="jpg";
		        }
		        else if(app.imageFilterChooser.getFileFilter() == app.colourScheme) {
		        	extension = "svg";
		        }
		        else{
		            extension="png";
		        }
		        
		        // add the extension to the file name if it is missing
		        if(fileName.endsWith("."+extension)) {
		            fileName = new String(directory + fileName);
		        }
		        else {
		            fileName = new String(directory + fileName + "." + extension);
		        }
		        outputFile2 = new File(fileName);
		        // -1 so only a fresh Yes counts.
		        overwriteChoice = -1;
		        if(outputFile2.exists()) {
		            final Runnable checkOverwrite = new Runnable()              
		    		{
		    			public void run()
		    			{
		    				try{
		    		            overwriteChoice = JOptionPane.showConfirmDialog(app.parentFrame,
		    		                    "A file by this name already exists!\n" +
		    		                    "Overwrite file?", "File Already Exists!", JOptionPane.YES_NO_OPTION);
		    				}
		    				catch(Exception e){
		    					try{
		    			    		app.closeProgressDialog();
		    			    		new ErrorReporter(e, app);
		    					}
		    					catch(Exception x){}
		    				}
		    				
		    			}
		    		};
		    		SwingUtilities.invokeAndWait(checkOverwrite);
		            // Anything but Yes cancels; Yes on a read-only file gives status 2.
		            if(overwriteChoice != JOptionPane.YES_OPTION) {
		                status = 1;
		            }
		            else {
		                if(!outputFile2.canWrite()) {
		                    status = 2;
		                }
		                else {
		                    status = 0;
		                }
		            }
		        }
		        else {
		            File temp = new File(directory);
		            // A folder that mkdirs had to create needs a Yes; when mkdirs creates nothing,
		            // the save goes ahead.
		            if(temp.mkdirs()) {
		                SwingUtilities.invokeAndWait(new Runnable()              
				    		{
				    			public void run()
				    			{
				    				try{
				    					overwriteChoice = JOptionPane.showConfirmDialog(app.parentFrame,
					    		                "This file does not exist!\n" +
					    	                    "Do you want to create it?", "Create New File", JOptionPane.YES_NO_OPTION);
				    				}
				    				catch(Exception e){
				    					try{
				    			    		app.closeProgressDialog();
				    			    		new ErrorReporter(e, app);
				    					}
				    					catch(Exception x){}
				    				}
				    			}
				    		});
		                if(overwriteChoice != JOptionPane.YES_OPTION) {
		                    status = 1;
		                }
		                else {
		                   status = 0;
		                }
		            }
		            else {
		                status = 0;
		            }
		        }
	        }
        }
        else{
            status = 1;
        }
        // Status 1 does nothing, 3 shows message 9, 2 shows the write error, and 0 saves.
        if(status != 1) {
        	if(status==3){
        		showErrorMessage(9);
        	}
        	else if(status == 2) {
        		final Runnable notMakeFile = new Runnable()              
				{
					public void run()
					{
						try{
				        	JOptionPane.showMessageDialog(app.parentFrame, "Unable to write to file!\n" +
				                    "Please make sure the file\n" +
				                    "is not read only and you\n" +
				                    "are not using an invalid filename!", 
				                        "Failed To Save!", JOptionPane.ERROR_MESSAGE); 
						}
						catch(Exception e){
							try{
					    		app.closeProgressDialog();
					    		new ErrorReporter(e, app);
							}
							catch(Exception x){}
						}
					}
				};
	            SwingUtilities.invokeAndWait(notMakeFile);
        	}
            else {
            	//this is where the saving happens
            	final Runnable showProgBar = new Runnable()              
				{
					public void run()
					{
						try{
							// Four progress steps for the save.
							app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
							app.colourManager.progressDialog.setVisible(true);
							app.colourManager.progressDialog.setProgressMaximum(4);
							app.colourManager.progressDialog.progressBar.setValue(1);
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Preparing to Save Colour Index File");
							app.colourManager.progressDialog.progressBar.revalidate();
							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
						}
						catch(Exception e){
							try{
					    		app.closeProgressDialog();
					    		new ErrorReporter(e, app);
							}
							catch(Exception x){}
						}
					}
				};
				SwingUtilities.invokeAndWait(showProgBar);
                // SVG path: the colour index panel is built and padded on the event thread, drawn
                // into an SVGGraphics2D, and streamed to the file.
                if(!extension.equals("jpg") && !extension.equals("png")) {
                	final Runnable makeColIndex = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Initializing Output Stream");
    							app.colourManager.progressDialog.progressBar.setValue(1);
    							app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
    							// graphModel is built on the event thread; this thread reads its
    							// panel size afterwards.
    							graphModel = new ColourIndexFrame3(app.parentFrame, app);
    							graphModel.initPanel();
				                //pad the panel so everything fits in it
				                graphModel.panel.
				                    setSize(
				                            new java.awt.Dimension(
				                                    (int) graphModel.panel.width + 200, 
				                                    (int) graphModel.panel.height + 100));
				                graphModel.panel.setVisible(true);    							
    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Preparing to Export File");
    							app.colourManager.progressDialog.progressBar.setValue(2);
    							app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
    						}
    						catch(Exception e){
    							try{
    					    		app.closeProgressDialog();
    					    		new ErrorReporter(e, app);
    							}
    							catch(Exception x){}
    						}
    					}
    				};
    				SwingUtilities.invokeAndWait(makeColIndex);

	                // Create an XML document for the SVG generator
	                DocumentImpl impl = new DocumentImpl();
	                // SVGGraphics2D builds its SVG elements in a DOM document, which the Xerces
	                // DocumentImpl provides.
	                svgGraphics = new SVGGraphics2D(impl);
	                
	                final Runnable attachGraphics = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							graphModel.panel.attachGraphics(svgGraphics);
    		                    // The canvas gets the same padded size as the panel: a 400 by 300
    		                    // panel gives a 600 by 400 canvas.
    		                    svgGraphics.setSVGCanvasSize(
    		                            new java.awt.Dimension(
    		                                    (int) graphModel.panel.width + 200, 
    		                                    (int) graphModel.panel.height + 100));
    						}
    						catch(Exception e){
    							try{
    					    		app.closeProgressDialog();
    					    		new ErrorReporter(e, app);
    							}
    							catch(Exception x){}
    						}
    					}
    				};
                    SwingUtilities.invokeAndWait(attachGraphics);
					// CSS styling is used unless the system property useCss is set to something
					// other than true.
					boolean useCSS = System.getProperty("useCss","true").equalsIgnoreCase("true");
					Writer out=null;
					//write the file
					final Runnable exportFile = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Exporting File");
    							app.colourManager.progressDialog.progressBar.setValue(3);
    							app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
    						}
    						catch(Exception e){
    							try{
    					    		app.closeProgressDialog();
    					    		new ErrorReporter(e, app);
    							}
    							catch(Exception x){}
    						}
    					}
    				};
    				SwingUtilities.invokeAndWait(exportFile);
					try {
						// A write failure closes the dialog and is reported.
						out = new BufferedWriter(new FileWriter(new File(fileName)));
						svgGraphics.stream( out, useCSS);
						out.close();
						final Runnable finalizeSave = new Runnable()              
	    				{
	    					public void run()
	    					{
	    						try{
	    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Finalizing Save");
	    							app.colourManager.progressDialog.progressBar.setValue(4);
	    							app.colourManager.progressDialog.progressBar.revalidate();
	    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
	    						}
	    						catch(Exception e){
	    							try{
	    					    		app.closeProgressDialog();
	    					    		new ErrorReporter(e, app);
	    							}
	    							catch(Exception x){}
	    						}
	    					}
	    				};
	    				SwingUtilities.invokeAndWait(finalizeSave);
					} catch (Exception e) {
						app.closeProgressDialog();
						new ErrorReporter(e,app);
					}
                }
                else {
                	// Raster path for jpg and png: the panel is painted into a BufferedImage,
                	// which is written with the first ImageIO writer for the extension.
                	final Runnable setImagePrint = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Initializing Output Stream");
    							app.colourManager.progressDialog.progressBar.setValue(1);
    							app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
    						}
    						catch(Exception e){
    							try{
    					    		app.closeProgressDialog();
    					    		new ErrorReporter(e, app);
    							}
    							catch(Exception x){}
    						}
    					}
    				};
    				SwingUtilities.invokeAndWait(setImagePrint);
    				final Runnable prepareColourIndex = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							graphModel = new ColourIndexFrame3(app.parentFrame, app);
    							graphModel.initPanel();
    						}
    						catch(Exception e){
    							try{
    					    		app.closeProgressDialog();
    					    		new ErrorReporter(e, app);
    							}
    							catch(Exception x){}
    						}
    					}
    				};
    				SwingUtilities.invokeAndWait(prepareColourIndex);
	                // The image gets the same padding: a 400 by 300 panel gives a 600 by 400 RGB
	                // image.
	                BufferedImage image = new BufferedImage(
	                        (int) graphModel.panel.width + 200, 
	                        (int) graphModel.panel.height + 100, 
	                        BufferedImage.TYPE_INT_RGB);
	                graphics = (Graphics2D) image.createGraphics();
	                final Runnable attachGraphics = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    			                //pad the panel so everything fits in it
    			                graphModel.panel.
    			                    setSize(
    			                            new java.awt.Dimension(
    			                                    (int) graphModel.panel.width + 200, 
    			                                    (int) graphModel.panel.height + 100));
    			                graphModel.panel.setVisible(true);
    							// Painting happens on the event thread, after the panel has been
    							// sized and made visible.
    							graphModel.panel.paint(graphics);
    						}
    						catch(Exception e){
    							try{
    					    		app.closeProgressDialog();
    					    		new ErrorReporter(e, app);
    							}
    							catch(Exception x){}
    						}
    					}
    				};
    				SwingUtilities.invokeAndWait(attachGraphics);
    				
		            final Runnable setImagePrint2 = new Runnable()              
					{
						public void run()
						{
							try{
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Preparing to Export File");
								app.colourManager.progressDialog.progressBar.setValue(2);
								app.colourManager.progressDialog.progressBar.revalidate();
								app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
								app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
							}
							catch(Exception e){
								try{
						    		app.closeProgressDialog();
						    		new ErrorReporter(e, app);
								}
								catch(Exception x){}
							}
						}
					};
					SwingUtilities.invokeAndWait(setImagePrint2);
	                ImageWriter encoder = null;
	                // The first writer registered for the extension is used.
	                Iterator iterator = ImageIO.getImageWritersByFormatName(extension);
	                if(iterator.hasNext()) {
	                    encoder = (ImageWriter)iterator.next();
	                }
	                try {
	                	final Runnable exportFile = new Runnable()              
	    				{
	    					public void run()
	    					{
	    						try{
	    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Exporting File");
	    							app.colourManager.progressDialog.progressBar.setValue(3);
	    							app.colourManager.progressDialog.progressBar.revalidate();
	    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
	    						}
	    						catch(Exception e){
	    							try{
	    					    		app.closeProgressDialog();
	    					    		new ErrorReporter(e, app);
	    							}
	    							catch(Exception x){}
	    						}
	    					}
	    				};
	    				SwingUtilities.invokeAndWait(exportFile);
	                    // After writing, the output stream is flushed, the writer disposed and the
	                    // stream closed; an IOException is reported.
	                    ImageOutputStream outputStream = ImageIO.createImageOutputStream(new File(fileName));
	                    encoder.setOutput(outputStream);
	                    QualityWriteParam parameters = new QualityWriteParam(this);
	                    encoder.write(null, new IIOImage(image, null, null), parameters);
	                    outputStream.flush();
	                    encoder.dispose();
	                    outputStream.close();
	                    final Runnable finalizeSave = new Runnable()              
		    				{
		    					public void run()
		    					{
		    						try{
		    							app.colourManager.progressDialog.reportArea.setText("Progress: \n\n"+"Finalizing Save");
		    							app.colourManager.progressDialog.progressBar.setValue(4);
		    							app.colourManager.progressDialog.progressBar.revalidate();
		    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
		    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
		    						}
		    						catch(Exception e){
		    							try{
		    					    		app.closeProgressDialog();
		    					    		new ErrorReporter(e, app);
		    							}
		    							catch(Exception x){}
		    						}
		    					}
		    				};
		    			SwingUtilities.invokeAndWait(finalizeSave);	        	
	                } 
	                catch(IOException exception) {
	                	new ErrorReporter(exception,app);
	                }
                }
            }
        }  
    }

    /**
     * Saves the graph in the format chosen by the export chooser's filter: jpg or png through
     * renderImage, svg by painting the panel into an SVGGraphics2D, or txt as a 0/1 matrix of
     * links between hovered nodes. Zoom is forced to 100% while exporting and set back at the end,
     * also when the applet notice is shown instead. The name, folder and overwrite checks match
     * saveImage.
     */
    public void export() throws Exception
    {
	    SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				try
				{
					// The zoom text is read on the event thread and parsed here on the calling
					// thread.
					String zoom = (String)app.menuSet.zoomBox.getSelectedItem();
					percentText = zoom;
				}
				catch (Exception ex)
				{
					try
					{
					    app.closeProgressDialog();
						new ErrorReporter(ex, app);
					}
					catch (Exception ex1)
					{}
				}
			}
	    });
	    percentText.trim();
	    // drop the trailing '%' of the zoom entry
	    int rawStrSize = percentText.length();
	    percentText = percentText.substring(0,rawStrSize - 1);
	    // counter holds the zoom to put back, for example 125 from "125%".
	    counter = (new Integer(percentText)).intValue();
	    if(counter != 100) {
	    	SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					try
					{
					    app.graphPanel.setZoom(100);
					}
					catch (Exception ex)
					{
						try
						{
						    app.closeProgressDialog();
							new ErrorReporter(ex, app);
						}
						catch (Exception ex1)
						{}
					}
				}
		    });
	    }
	    // Same codes as saveNetwork: 0 save, 1 cancelled, 2 not writable, 3 refused character.
	    int abort = 0;
	    String format = new String();
        // Without local file access only a notice is shown; the method still sets the zoom back.
        if(app.allowLocalFiles == false)
        {
            SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					try
					{
					    JOptionPane.showMessageDialog(app.parentFrame,"Due to obvious security reasons, you cannot create images " +
	                            "using the applet version of " + "Osprey.\n  Please download and use the application version of " +
	                            "Osprey which can be found at: http://software.example/download/");
					}
					catch (Exception ex)
					{
						try
						{
						    app.closeProgressDialog();
							new ErrorReporter(ex, app);
						}
						catch (Exception ex1)
						{}
					}
				}
		    });
        }
        else
        {
        	SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					try
					{
					    dialogResult = app.exportChooser.showSaveDialog(app.parentFrame);
					}
					catch (Exception ex)
					{
						try
						{
						    app.closeProgressDialog();
							new ErrorReporter(ex, app);
						}
						catch (Exception ex1)
						{}
					}
				}
		    });
            if(dialogResult == JFileChooser.APPROVE_OPTION)
            {
            	SwingUtilities.invokeAndWait(new Runnable() {
    				public void run()
    				{
    					try
    					{
    						selectedFile = app.exportChooser.getSelectedFile();
	    					directory = selectedFile.getPath();
	                        fileName = app.exportChooser.getName(selectedFile);
    					}
    					catch (Exception ex)
    					{
    						try
    						{
    						    app.closeProgressDialog();
    							new ErrorReporter(ex, app);
    						}
    						catch (Exception ex1)
    						{}
    					}
    				}
    		    });
                // the file name is later used as a regular expression, so reject these characters
                if(fileName.indexOf('(') != -1 || fileName.indexOf(')') != -1 || fileName.indexOf('{') != -1 || fileName.indexOf('}') != -1 || fileName.indexOf('[') != -1 || fileName.indexOf(']') != -1 || fileName.indexOf('+') != -1 || fileName.indexOf('*') != -1)
                    abort = 3;
                if(directory.indexOf('(') != -1 || directory.indexOf(')') != -1 || directory.indexOf('{') != -1 || directory.indexOf('}') != -1 || directory.indexOf('[') != -1 || directory.indexOf(']') != -1 || directory.indexOf('+') != -1 || directory.indexOf('*') != -1)
                    abort = 3;
                if(abort != 3)
                {
                    directory = directory.replaceAll(fileName, "");
                    // Filter to format: app.gifFilterInstance gives jpg, app.colourScheme svg,
                    // app.labelRenderer txt, otherwise png.
                    if(app.exportChooser.getFileFilter() == app.gifFilterInstance)
                        format = "jpg";
                    else
                    	if(app.exportChooser.getFileFilter() == app.colourScheme)
                    		format = "svg";
                    	else
                    		if(app.exportChooser.getFileFilter() == app.labelRenderer)
                    		{
                    			format = "txt";
                    		}
                    		else
                    		{
		                        format = "png";
                    		}
                    // The extension is appended unless it is already present.
                    if(fileName.endsWith("." + format))
                        fileName = new String(directory + fileName);
                    else
                        fileName = new String(directory + fileName + "." + format);
                    outputFile2 = new File(fileName);
                    fileType = -1;
                    if(outputFile2.exists())
                    {
                    	SwingUtilities.invokeAndWait(new Runnable() {
            				public void run()
            				{
            					try
            					{
                                	fileType = JOptionPane.showConfirmDialog(app, "A file by this name already exists!\nOverwrite file?", "File Already Exists!", JOptionPane.YES_NO_OPTION);
            					}
            					catch (Exception ex)
            					{
            						try
            						{
            						    app.closeProgressDialog();
            							new ErrorReporter(ex, app);
            						}
            						catch (Exception ex1)
            						{}
            					}
            				}
            		    });
                        // Anything but Yes cancels; Yes on a read-only file gives code 2.
                        if(fileType != JOptionPane.YES_OPTION)
                            abort = 1;
                        else
                        {
                            if(outputFile2.canWrite() == false)
                                abort = 2;
                            else
                                abort = 0;
                        }
                    }
                    else
                    {
                        if((new File(directory)).mkdirs())
                        {
                        	SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						fileType = JOptionPane.showConfirmDialog(app, "This file does not exist!\nDo you want to create it?", "Create New File", JOptionPane.YES_NO_OPTION);
                					}
                					catch (Exception ex)
                					{
                						try
                						{
                						    app.closeProgressDialog();
                							new ErrorReporter(ex, app);
                						}
                						catch (Exception ex1)
                						{}
                					}
                				}
                		    });
                            if(fileType != JOptionPane.YES_OPTION)
                                abort = 1;
                            else
                                abort = 0;
                        }
                        else
                            abort = 0;
                    }
                }
            }
            else
            {
                abort = 1;
            }
            if(abort != 1)
            {
                if(abort == 3)
                	showErrorMessage(9);
                else
                    if(abort == 2)
                    {
                    	SwingUtilities.invokeAndWait(new Runnable() {
            				public void run()
            				{
            					try
            					{
			                        JOptionPane.showMessageDialog(app.parentFrame, "Unable to write to file!\nPlease make sure the file\nis not read-only and you\nare not using an invalid filename!", "Failed To Save!", JOptionPane.ERROR_MESSAGE);

            					}
            					catch (Exception ex)
            					{
            						try
            						{
            						    app.closeProgressDialog();
            							new ErrorReporter(ex, app);
            						}
            						catch (Exception ex1)
            						{}
            					}
            				}
            		    });
                    }
                    else
                    {
                    	SwingUtilities.invokeAndWait(new Runnable() {
            				public void run()
            				{
            					try
            					{
                                	app.colourManager.progressDialog.setSize(new Dimension(600, 300));
                                	app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
                                	// The extra icon appears when visible nodes and edges together
                                	// exceed 10000, for example 9000 nodes and 1500 edges.
                                	if(((app.exportDialog.visibleNodeCount).count + (app.exportDialog.visibleEdgeCount).count) > 10000)
                                		(app.colourManager.progressDialog).infoIcon.setVisible(true);
                                	app.colourManager.progressDialog.setVisible(true);
                                	app.colourManager.progressDialog.setProgressMaximum(4);
                                	(app.colourManager.progressDialog).progressBar.setValue(1);
                                	(app.colourManager.progressDialog).reportArea.setText("Progress: \n\nPreparing to Save Image File");
                                	app.colourManager.progressDialog.progressBar.revalidate();
                                	app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

            					}
            					catch (Exception ex)
            					{
            						try
            						{
            						    app.closeProgressDialog();
            							new ErrorReporter(ex, app);
            						}
            						catch (Exception ex1)
            						{}
            					}
            				}
            		    });
                    	// The graph is laid out before any format is written.
                    	app.graphPanel.layoutGraph();
                        if(format.equals("jpg") || format.equals("png"))
                        {
                        	SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{

                		        		app.colourManager.progressDialog.reportArea.setText("Progress: \n\nInitializing Output Stream");
	                                    app.colourManager.progressDialog.progressBar.setValue(1);
	                                    app.colourManager.progressDialog.progressBar.revalidate();
	                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                					}
                					catch (Exception ex)
                					{
                						try
                						{
	                						app.closeProgressDialog();
	                						new ErrorReporter(ex, app);
                						}
                						catch (Exception ex1)
                						{}
                					}
                				}
                		    });
                            // The first ImageIO writer for jpg or png is used.
                            ImageWriter writer = null;
                            Iterator writerList = ImageIO.getImageWritersByFormatName(format);
        
                            if(writerList.hasNext())
                            {
                                writer = (ImageWriter) writerList.next();
                            }
                            ImageOutputStream ios2;
                                try
                                {
                                    ios2 = ImageIO.createImageOutputStream(new File(fileName));
                    
                                    writer.setOutput(ios2);
                                    SwingUtilities.invokeAndWait(new Runnable() {
                        				public void run()
                        				{
                        					try
                        					{
                        		        		app.colourManager.progressDialog.reportArea.setText("Progress: \n\nPreparing to Export Image");
	                                            (app.colourManager.progressDialog).progressBar.setValue(2);
	                                            (app.colourManager.progressDialog).progressBar.revalidate();
	                                            app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                            (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                        					}
                        					catch (Exception ex)
                        					{
                        						try
                        						{
	                                                app.closeProgressDialog();
	                                                new ErrorReporter(ex, app);
                        						}
                        						catch (Exception ex1)
                        						{}
                        					}
                        				}
                        		    });
                                    QualityWriteParam jpegParams = new QualityWriteParam(this);
                        
                                    // exporting is set only around renderImage.
                                    app.graphPanel.exporting = true;
                                    BufferedImage img = app.graphPanel.renderImage();
                                    app.graphPanel.exporting = false;
                                    SwingUtilities.invokeAndWait(new Runnable() {
                        				public void run()
                        				{
                        					try
                        					{
		
	                                            (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nExporting Image");
	                                            (app.colourManager.progressDialog).progressBar.setValue(3);
	                                            (app.colourManager.progressDialog).progressBar.revalidate();
	                                            app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                            (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                        					}
                        					catch (Exception ex)
                        					{
                        						try
                        						{
	                                        	    app.closeProgressDialog();
	                                        	    new ErrorReporter(ex, app);
                        						}
                        						catch (Exception ex1)
                        						{}
                        					}
                        				}
                        		    });
                                    writer.write(null, new IIOImage(img, null, null), jpegParams);
                                    SwingUtilities.invokeAndWait(new Runnable() {
                        				public void run()
                        				{
                        					try
                        					{
                        						
		                                        (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nFinalizing Save");
		                                        (app.colourManager.progressDialog).progressBar.setValue(4);
		                                        (app.colourManager.progressDialog).progressBar.revalidate();
		                                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
		                                        (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());
                        					}
                        					catch (Exception ex)
                        					{
                        						try
                        						{
                        						    app.closeProgressDialog();
                                                    new ErrorReporter(ex, app);
                        						}
                        						catch (Exception ex1)
                        						{}
                        					}
                        				}
                        		    });
                                    ios2.flush();
                                    writer.dispose();
                                    ios2.close();
                                    writer = null;
                                }
                                catch(IOException ex)
                                {
                                    new ErrorReporter(ex, app);
                                }
                        }
                        // Matrix export: rows are link targets and columns link sources, among the
                        // nodes for which isHovered() is true.
                        if(format.equals("txt"))
                        {
                        	SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						
    		                            (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nInitializing Output Stream");
    		                            app.colourManager.progressDialog.setProgressMaximum(5);
    		                            (app.colourManager.progressDialog).progressBar.setValue(1);
    		                            (app.colourManager.progressDialog).progressBar.revalidate();
    		                            app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    		                            (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                					}
                					catch (Exception ex)
                					{
                						try
                						{
                						    app.closeProgressDialog();
                                            new ErrorReporter(ex, app);
                						}
                						catch (Exception ex1)
                						{}
                					}
                				}
                		    });
                            Iterator writerList = null;
                            ImageWriter writer = null;
                            writerList = ImageIO.getImageWritersByFormatName(format);
        
                            if(writerList.hasNext())
                            {
                                writer = (ImageWriter) writerList.next();
                            }
                            try
                            {
                            	SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nGenerating Matrix File");
		                                    (app.colourManager.progressDialog).progressBar.setValue(2);
		                                    (app.colourManager.progressDialog).progressBar.revalidate();
		                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
		                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                    					}
                    					catch (Exception ex)
                    					{
                    						try
                    						{
                    						    app.closeProgressDialog();
                                                new ErrorReporter(ex, app);
                    						}
                    						catch (Exception ex1)
                    						{}
                    					}
                    				}
                    		    });
                                FileWriter fw = new FileWriter(fileName);
                                BufferedWriter out = new BufferedWriter(fw);
                                PieSlice currGroup, currGroup1, currGroup2;
                                Link currLink;
                                Vector nonGroupNodeZoneZ = new Vector();
                                // Hovered nodes are gathered from the selected list first, then
                                // from the unselected list.
                                for(int i = 0; i < app.graphPanel.selectedNodes.size(); i++)
                                {
                                    currGroup = (PieSlice)app.colourManager.nodes.get(app.graphPanel.selectedNodes.get(i));
                                    if(currGroup.isHovered())
                                        nonGroupNodeZoneZ.add(currGroup);
                                }
                                for(int i = 0; i < app.graphPanel.unselectedNodes.size(); i++)
                                {
                                    currGroup = (PieSlice)app.colourManager.nodes.get(app.graphPanel.unselectedNodes.get(i));
                                    if(currGroup.isHovered())
                                        nonGroupNodeZoneZ.add(currGroup);
                                }
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nGenerating Matrix File");
		                                    (app.colourManager.progressDialog).progressBar.setValue(3);
		                                    (app.colourManager.progressDialog).progressBar.revalidate();
		                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
		                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                    					}
                    					catch (Exception ex)
                    					{
                    						try
                    						{
                    						    app.closeProgressDialog();
                                                new ErrorReporter(ex, app);
                    						}
                    						catch (Exception ex1)
                    						{}
                    					}
                    				}
                    		    });
                                Vector startSortedList = new Vector();
                                Vector endSortedList = new Vector();
                                for(int i = 0; i < nonGroupNodeZoneZ.size(); i++)
                                {
                                    currGroup1 = (PieSlice)nonGroupNodeZoneZ.get(i);
                                    // A hovered node joins the column list if it is the source of
                                    // one of its links, and the row list if it is the target.
                                    // Remove-then-add keeps each node once, and since a node is
                                    // moved only while it is currGroup1, both lists follow the
                                    // gathering order.
                                    for(int i2 = 0; i2 < currGroup1.memberIndices.size(); i2++)
                                    {
                                        currLink = (Link)app.colourManager.edges.get(currGroup1.memberIndices.get(i2));
                                        currGroup = (PieSlice)app.colourManager.nodes.get(new Integer(currLink.getFromId()));
                                        currGroup2 = (PieSlice)app.colourManager.nodes.get(new Integer(currLink.getToId()));
                                        if(currGroup1.equals(currGroup))
                                        {
                                            startSortedList.remove(currGroup);
                                            startSortedList.add(currGroup);
                                        }
                                        if(currGroup1.equals(currGroup2))
                                        {
                                            endSortedList.remove(currGroup2);
                                            endSortedList.add(currGroup2);
                                        }
                                    }
                                }
                                // Header row: a leading tab, then one name per column, each
                                // followed by a tab.
                                out.write('\t');
                                for(int i = 0; i < startSortedList.size(); i++)
                                    out.write(((PieSlice)startSortedList.get(i)).getName() + '\t');
                                out.newLine();
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nGenerating Matrix File");
		                                    (app.colourManager.progressDialog).progressBar.setValue(4);
		                                    (app.colourManager.progressDialog).progressBar.revalidate();
		                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
		                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                    					}
                    					catch (Exception ex)
                    					{
                    						try
                    						{
                    						    app.closeProgressDialog();
                                                new ErrorReporter(ex, app);
                    						}
                    						catch (Exception ex1)
                    						{}
                    					}
                    				}
                    		    });
                                for(int i = 0; i < endSortedList.size(); i++)
                                {
                                    out.write(((PieSlice)endSortedList.get(i)).getName() + '\t');
                                    currGroup1 =(PieSlice)endSortedList.get(i);
                                    // one "0\t" cell per column, set to '1' where a link exists
                                    char charArrayBuffer[] = new char[2 * startSortedList.size()];
                                    int charArrayCounter = 0;
                                    for(int i5 = 0; i5 < startSortedList.size(); i5++)
                                    {
                                        // The buffer starts as zero chars, so += '0' stores '0' in
                                        // each cell.
                                        charArrayBuffer[charArrayCounter] += '0';
                                        charArrayCounter++;
                                        charArrayBuffer[charArrayCounter] = '\t';
                                        charArrayCounter++;
                                    }
                                    // For each link ending at this row's node, the cell of its
                                    // source column becomes '1'; sources that are not columns
                                    // leave no mark. With columns A and B and a link from A to C,
                                    // C's row reads C, 1, 0, tab-separated with a trailing tab.
                                    for(int i2 = 0; i2 < currGroup1.memberIndices.size(); i2++)
                                    {
                                        currLink = (Link)app.colourManager.edges.get(currGroup1.memberIndices.get(i2));
                                        currGroup = (PieSlice)app.colourManager.nodes.get(new Integer(currLink.getFromId()));
                                        currGroup2 = (PieSlice)app.colourManager.nodes.get(new Integer(currLink.getToId()));
                                        if(currGroup1.equals(currGroup2))
                                        {
                                            int init_pos = 0;
                                            for(int i3 = 0; i3 < startSortedList.size(); i3++)
                                            {
                                                if(currGroup.getIndex() == ((PieSlice)startSortedList.get(i3)).getIndex())
                                                    charArrayBuffer[init_pos] = '1';
                                                init_pos += 2;
                                            }
                                        }
                                    }
                                    out.write(new String(charArrayBuffer));
                                    out.newLine();
                                }
                                fw.flush();
                                out.close();
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nClosing Matrix File");
		                                    (app.colourManager.progressDialog).progressBar.setValue(5);
		                                    (app.colourManager.progressDialog).progressBar.revalidate();
		                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
		                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                    					}
                    					catch (Exception ex)
                    					{
                    						try
                    						{
                    						    app.closeProgressDialog();
                                                new ErrorReporter(ex, app);
                    						}
                    						catch (Exception ex1)
                    						{}
                    					}
                    				}
                    		    });
                            }
                            catch(IOException err)
                            {
                                new ErrorReporter(err, app);
                            }
                        }
                        // SVG export: the panel paints itself into the SVGGraphics2D on the event
                        // thread with exporting set. The canvas is the graph plus 25 wide and 52
                        // high, so 1000 by 800 gives 1025 by 852.
                        if(format.equals("svg"))
                        {
                    		SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
	                                    (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nInitializing Output Stream");
	                                    (app.colourManager.progressDialog).progressBar.setValue(1);
	                                    (app.colourManager.progressDialog).progressBar.revalidate();
	                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                					}
                					catch (Exception ex)
                					{
                						try
                						{
                							app.closeProgressDialog();
                    						new ErrorReporter(ex, app);
                						}
                						catch (Exception ex1)
                						{}
                					}
                				}
                    		});
                            DocumentImpl doc =
                                new DocumentImpl();
                            svgGraphics = new SVGGraphics2D(doc);
                            SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						
                						(app.colourManager.progressDialog).reportArea.setText("Progress: \n\nPreparing to Export Image");
	                                    (app.colourManager.progressDialog).progressBar.setValue(2);
	                                    (app.colourManager.progressDialog).progressBar.revalidate();
	                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                					}
                					catch (Exception ex)
                					{
                						try
                						{
                	                        app.closeProgressDialog();
                	                        new ErrorReporter(ex, app);
                						}
                						catch (Exception ex1)
                						{}
                					}
                				}
                    		});
                            app.graphPanel.exporting = true;
                            app.graphPanel.exporting = true;
                            SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					 {
	                                    app.graphPanel.paintComponent(svgGraphics);
                					 }
                					catch(Exception ex)
                					{
                						try
                	                    {
                	                        app.closeProgressDialog();
                	                        new ErrorReporter(ex, app);
                	                    }
                						catch (Exception ex1)
                						{}
                                    }
                				}
                    		});
                            app.graphPanel.exporting = false;
                            app.graphPanel.exporting = false;
                            svgGraphics.setSVGCanvasSize(new Dimension((int)(app.graphPanel.graphWidth + 25.0), (int)app.graphPanel.graphHeight + 52));
                            SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						(app.colourManager.progressDialog).reportArea.setText("Progress: \n\nExporting Image");
	                                    (app.colourManager.progressDialog).progressBar.setValue(3);
	                                    (app.colourManager.progressDialog).progressBar.revalidate();
	                                    app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                    (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                					}
                					catch (Exception ex)
                					{
                	                    try
                	                    {
                	                        app.closeProgressDialog();
                	                        new ErrorReporter(ex, app);
                	                    }
                						catch (Exception ex1)
                						{}
                				    }
                				}
                    		});
                            // CSS styling is used unless the useCss property says otherwise.
                            boolean useCSS = true;
        
                            String useCSSAttr = System.getProperty("useCss", "true");
        
                            useCSS = useCSSAttr.equalsIgnoreCase("true");
        
                            try
                            {
                                FileWriter writer = new FileWriter(new File(fileName));
                                Writer out = new BufferedWriter(writer);
                                svgGraphics.stream(out, useCSS);
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
                    						
	                                        (app.colourManager.progressDialog).reportArea.setText("Progress: \n\nFinalizing Save");
	                                        (app.colourManager.progressDialog).progressBar.setValue(4);
	                                        (app.colourManager.progressDialog).progressBar.revalidate();
	                                        app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
	                                        (app.colourManager.progressDialog).progressBar.update((app.colourManager.progressDialog).progressBar.getGraphics());

                    					}
                    					catch (Exception ex)
                    					{
                    	                    try
                    	                    {
                    	                        app.closeProgressDialog();
                    	                        new ErrorReporter(ex, app);
                    	                    }
                    						catch (Exception ex1)
                    						{}
                                        }
                    				}
                        		});
                                // The writer is closed after the last progress step; a failure
                                // closes the dialog and is reported.
                                out.close();
                            }
                            catch(Exception ex)
                            {
                                app.closeProgressDialog();
                                new ErrorReporter(ex, app);
                            }
        
                        }
                    }
            }
        }
            // The zoom and the exporting flag are restored whichever branch ran.
            if(counter != 100) {
		    	SwingUtilities.invokeAndWait(new Runnable() {
					public void run()
					{
						try
						{
						    app.graphPanel.setZoom(counter);
						}
						catch (Exception ex)
						{
							try
							{
							    app.closeProgressDialog();
								new ErrorReporter(ex, app);
							}
							catch (Exception ex1)
							{}
						}
					}
			    });
		    }
            app.graphPanel.exporting = false;
        
	}

    /**
    *   Reads an Osprey file and loads its colours, nodes and edges into the application.
    */
    public void readOspreyFile(File openFile) throws Exception {
        
		// Maps a node id from the file, as text, to the network id of the node it became, when the
		// file's node was matched to an existing node by name or renumbered. Edge rows look up
		// both of their ends here first.
		Hashtable stateHoldHash = new Hashtable();
		String line;
		String command;
		errorCode = 0;
		// Same section numbers as loadOspreyFile: 4 graph settings, 1 and 2 node header and rows,
		// 5 and 6 edge header and rows, 8 to 10 colours, 0 outside any section.
		int sectionStatus = 0;
		
		String source;
		// True after the version line. A section marker or a non-blank line outside sections
		// before it gives code 5, which shows message 8.
		boolean flag = false;
		// Marker flags in checkOspreyFile's order; flags 0 to 12 must be set by the end. This
		// reader has no branch for the GO order markers.
		int[] commands = new int[15];
		for (int i = 0; i < 15; i++) {
			commands[i] = 0;
		}
		
		SwingUtilities.invokeAndWait(new Runnable() {
        
        	public void run() {
        	
        		try {
        			percentText = (String) app.menuSet.zoomBox.getSelectedItem(); 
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
		percentText = percentText.substring(0, length - 1);
		
		// counter holds the zoom to put back at the end.
		counter = new Integer(percentText);
		
		if (counter != 100) {
		
			SwingUtilities.invokeAndWait(new Runnable() {
        
            	public void run() {
					
					try {
					    app.graphPanel.setZoom(100);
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
					
						// Queued without waiting, so the dialog is set up while the file is being
						// read.
						app.menuSet.zoomBox.setSelectedItem(new String("100%"));
				        app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
				        app.colourManager.progressDialog.reportArea.setText("Progress: " + "\n\nOpening Osprey File and Gathering Information");
				        app.colourManager.progressDialog.setProgressMaximum(4);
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
				// a file it cannot read takes the code 5 (message 8) or 7 path, which leaves the
				// network as it was
				errorCode = checkOspreyFile(openFile, true);
				if (errorCode != 0) {
					// The checker's 8 becomes code 5 and its 7 stays 7; both show their message
					// without touching the network.
					errorCode = (errorCode == 8) ? 5 : 7;
					throw new Exception();
				}
				inputFile = new BufferedReader(new FileReader(openFile));
				}        
			
			command = new String();
			source = new String();
			while ( (line = inputFile.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("Osprey Version:")) {
					StringTokenizer parser = new StringTokenizer(line, "\t");
					flag = true;
					if (parser.countTokens() < 2) {
						errorCode = 5;
						throw new Exception();
					}
					parser.nextToken();
					parser.nextToken();						
					
					commands[0] = 1;
					

				}
				else if (line.startsWith("BeginExperimentalColour")) {
					if (flag == false) {
    					errorCode = 5;
    					throw new Exception();
   					} 						
					commands[3] = 1;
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
					
					// Colours are merged into the existing tables, with true as the second
					// argument where loadOspreyFile passes false.
					app.colourManager.experimentIndex.mergeColours(app.colorMap, true);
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
					
					app.colourManager.ownerIndex.loadColorsMerged(app.edgeColours, true);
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
					
					app.colourManager.annotationFilter.loadColorsExcept(app.aliasMap, true);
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
								app.colourManager.progressDialog.reportArea.setText("Progress: " + "\n\nGathering Node Info");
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
					
					// Node rows are added to the existing tables rather than replacing them.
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
								app.colourManager.progressDialog.reportArea.setText("Progress: " + "\n\nGathering Edge Info");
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
					
					// As in loadOspreyFile, name indexes and term lists are refreshed on the event
					// thread when the edge section ends, with updateSelection in place of
					// updateVisibility.
					SwingUtilities.invokeAndWait(new Runnable() {
            			
            			public void run() {
            				
            				try {
            				
            					app.colourManager.experimentIndex.pruneNames();
								app.colourManager.ownerIndex.pruneNames();
								app.colourManager.annotationFilter.buildTermLists();	
								app.graphPanel.updateSelection();
								app.colourManager.saveNetworkSnapshot();
								app.colourManager.restoreView();
							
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
						// Header row: only the external_ids column is looked for.
						StringTokenizer fileLoader = new StringTokenizer(line, "\t");			
						Vector labelColumns = new Vector();

						while (fileLoader.hasMoreTokens()) {
							labelColumns.add(fileLoader.nextToken());
						}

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
						// Fields are read by position in saveNetwork's column order, under local
						// names that do not match: groupFlag is geneName, nodeName orfName,
						// description screenName, goTerm description, scale size, selected locked,
						// extraName and extraValue the GO process and function, tissueColor the GO
						// component, expSysName and tissueName the special id and name,
						// groupIntCount, boundaryFlag, groupColor and expSysColor the font style,
						// name, size and colour, type1 the comment, temp the label flag.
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
							Integer newColor = new Integer(color);
						}
						
						// Scale
						String scale = fileLoader.nextToken();
						double scaleValue = new Double(scale);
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
						// UNKNOWN in either special field makes both UNKNOWN.
						if (expSysName.equals("UNKNOWN")) {
							tissueName = new String("UNKNOWN");
						}
						if (tissueName.equals("UNKNOWN")) {
							expSysName = new String("UNKNOWN");
						}
						String groupIntCount = fileLoader.nextToken();
						// A negative font style becomes 0.
						int intCount = new Integer(groupIntCount);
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
						// Only the exact text FALSE gives false.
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
						if (selected.equals("Y")) {
							selected2 = true;
						}
						else {
							selected2 = false;
						}
						
						Color selectedColor = new Color(new Integer(color).intValue());
						Color expColor = new Color(new Integer(expSysColor).intValue());
						PieSlice node = new PieSlice();
						
						// A comment of NONE selects the constructor without it.
						if (type1.equals("NONE")) {
							node = new PieSlice(new Integer(id).intValue(), nodeName, groupFlag, externalIds, goTerm, description, new Double(X).doubleValue(), new Double(Y).doubleValue(), selectedColor, app, selected2, scaleValue, boundaryFlag, groupColor, intCount, expSysName, tissueName, expColor, tissueColor, extraName, extraValue, tempNode);
						}
						else {
							node = new PieSlice(new Integer(id).intValue(), nodeName, groupFlag, externalIds, goTerm, description, new Double(X).doubleValue(), new Double(Y).doubleValue(), selectedColor, app, selected2, scaleValue, boundaryFlag, groupColor, intCount, expSysName, tissueName, expColor, tissueColor, extraName, extraValue, type1, tempNode);
						}
											
						int searchID = new Integer(id).intValue();
						
						// Negative ids are merged by orf name. If the id is free and the name is
						// new, the node is added under its file id; if the name already exists,
						// the file id is mapped to the existing node and the file's node is not
						// added.
						if (searchID < 0) {
        					if (!app.colourManager.nodes.containsKey(new Integer(id))) {
            					if (!app.colourManager.nodeIdsByName.containsKey(nodeName) && !app.graphPanel.containsNodeName(nodeName)) {
	            					app.colourManager.nodeIdsByName.put(nodeName, new Integer(id));
	            					app.colourManager.nodes.put(new Integer(id), node);
            					}
            					else {
        				        	stateHoldHash.put(id, new Integer(app.graphPanel.getNodeId(nodeName)));
        				        			
            					}
            				}
            				else {
            					// The id is taken but the name is new. A fresh id is drawn by
            					// decrementing nextNodeIndex first, e.g. -8 becomes -9, past the ids
            					// that rows above kept as their own, and the file id is remapped to
            					// it in stateHoldHash.
            					if (!app.colourManager.nodeIdsByName.containsKey(nodeName) && !app.graphPanel.containsNodeName(nodeName)) {
            						// The loop steps down until it finds a free id: starting from
            						// -8 with -9 taken, it tries -10. The replacement node is
            						// built with the constructor that has no comment argument.
            						do {
            							app.colourManager.nextUserNodeId--;
            						} while (app.colourManager.nodes.containsKey(new Integer(app.colourManager.nextUserNodeId)));
            						int id2 = app.colourManager.nextUserNodeId;
            						stateHoldHash.put(id, new Integer(id2));
        							node = new PieSlice(new Integer(id2).intValue(), nodeName, groupFlag, externalIds, goTerm, description, new Double(X).doubleValue(), new Double(Y).doubleValue(), selectedColor, app, selected2, scaleValue, boundaryFlag, groupColor, intCount, expSysName, tissueName, expColor, tissueColor, extraName, extraValue, tempNode);
									app.colourManager.nodeIdsByName.put(nodeName, new Integer(id2));
	            					app.colourManager.nodes.put(new Integer(id2), node);
            					}
            					else {
            						stateHoldHash.put(id, new Integer(app.graphPanel.getNodeId(nodeName)));
            					}
            				}
						}
						else if (!app.colourManager.nodes.containsKey(new Integer(id))) {
					    	app.colourManager.nodes.put(new Integer(id), node);
					    }
					    
                    	// Drops tokens for which annotationFilter.isKnownTerm is false, so only
                    	// function colours read before this row count. The loop runs backwards so
                    	// each removal leaves the indices still to be visited unchanged.
                    	Vector tokens = node.getTokens();
        				for (int i = tokens.size() - 1; i >= 0; i--) {
        				
        					if (app.colourManager.annotationFilter.isKnownTerm((String)tokens.get(i))) {
        					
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
					// Graph settings while merging: values are still validated, but only
					// GraphWidth and GraphHeight take effect, and only when larger than the
					// panel's current maximum. With maxWidth 800, a width of 1200 is applied, 600
					// leaves it unchanged, and 1600 throws.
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
					case 5:
						// Header of the edge section; the rows after it are edges.
						sectionStatus = 6;
					break;
					case 6:
						fileLoader = new StringTokenizer(line, "\t");
						// Each edge row takes the next entryCount value as its entry id. The
						// counter is bumped before the row is parsed, so the number is consumed
						// even if the row then fails.
						app.colourManager.entryCount++;
						String idX = new String(app.colourManager.entryCount + "");
						
						// Fields by position: smallID and toID are the end ids, expName the
						// experimental system, tissueName2 the owner, interactionType the pubMed
						// value, weight the length, then the colour, lineWidth the size, tempStyle
						// the direction, originalColor the arrow colour and endPoint the arrow
						// size.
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
						
													
						// Names are trimmed; the system, owner and direction are upper-cased.
						String selectedName = expName.trim();
						String tissue = tissueName2.trim();
						String interaction = interactionType.trim();
						String style = tempStyle.trim();
						
						selectedName = selectedName.toUpperCase();
						tissue = tissue.toUpperCase();
						style = style.toUpperCase();
						
						String labelName = "Not Reported";
						
						// Ends that were remapped while reading nodes are translated to their
						// network ids before lookup.
						if (stateHoldHash.containsKey(smallID)) {
            				smallID = (stateHoldHash.get(smallID)).toString();
            			}
                        PieSlice tempHolder = (PieSlice)app.colourManager.nodes.get(new Integer(smallID));
                        tempHolder.addSelectedIndex(new Integer(idX));
            			if (stateHoldHash.containsKey(toID)) {
            				toID = (stateHoldHash.get(toID)).toString();
            			}
                        PieSlice tempHolder2 = (PieSlice)app.colourManager.nodes.get(new Integer(toID));
                        tempHolder2.addSelectedIndex(new Integer(idX));
                        // Keyed both ways as in loadOspreyFile: a row joining two nodes that are
                        // already linked adds an entry to their Link.
                        String fullID = (new Integer(smallID).intValue()) + "-" + (new Integer(toID).intValue());
                        String fullID2 = (new Integer(toID).intValue()) + "-" + (new Integer(smallID).intValue());	                                
                            
                        if (app.colourManager.edgeKeys.containsKey(fullID) || app.colourManager.edgeKeys.containsKey(fullID2)) {			            									            										
                            
                            if (app.colourManager.edgeKeys.containsKey(fullID)) {
                                int edgeID = ((Integer)app.colourManager.edgeKeys.get(fullID)).intValue();
                                Link edge = (Link)app.colourManager.edges.get(new Integer(edgeID));
                                edge.addEntry(selectedName, tissue, interaction, new Integer(idX).intValue(), labelName, style);
                            }
                            else {
                                int edgeID = ((Integer)app.colourManager.edgeKeys.get(fullID2)).intValue();
                                Link edge = (Link)app.colourManager.edges.get(new Integer(edgeID));
                                edge.addEntry(selectedName, tissue, interaction, new Integer(idX).intValue(), labelName, style);
                            }
                        }
                        else {
                            // A new pair takes nextEdgeId, which is then advanced, so merged edges
                            // continue the session's numbering.
                            app.colourManager.edgeKeys.put(fullID, new Integer(app.colourManager.nextEdgeId));
                            Link newEdge = new Link(app, new Integer(smallID), new Integer(toID), color2, weightValue, selectedName, tissue, interaction, new Integer(idX), lineWidthValue, app.colourManager.nextEdgeId, style, labelName, color3, endPointValue);
                            app.colourManager.edges.put(new Integer(app.colourManager.nextEdgeId), newEdge);
                            tempHolder.addMember(app.colourManager.nextEdgeId);
                            tempHolder2.addMember(app.colourManager.nextEdgeId);
                            app.colourManager.nextEdgeId++;
                            
                        }
                            
                        app.colourManager.addInteractionFilter(fullID, fullID2, selectedName, tissue, style, interaction);
			    		app.colourManager.experimentIndex.addName(selectedName);
			    		app.colourManager.ownerIndex.addName(tissue); 
                                
					break;
					case 8:
						// Colour rows are validated as integers, stored as text, and merged at the
						// end markers.
						fileLoader = new StringTokenizer(line, "\t");			
						int size2 = fileLoader.countTokens();
						if (size2 < 2) {
							throw new Exception();
						}
						String title = new String();
						title = fileLoader.nextToken();
						String label2 = new String();
						label2 = fileLoader.nextToken();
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
						// Function terms keep their case.
						app.aliasMap.put(title, label2);
					break;
				
		        }
		    } 
			// A missing required marker throws with errorCode still 0, so the catch block resets
			// the document and shows message 7.
			for (int i = 0; i < 13; i++) {
				if (commands[i] == 0) {
					throw new Exception();
				}
			}
			// nextUserNodeId becomes one below the lowest id and no higher than -1, as in
			// loadOspreyFile.
			int fullCount = 0;
			Enumeration keys = app.colourManager.nodes.keys();
    		while (keys.hasMoreElements()) {
    			int currentNodeCount = ((Integer)keys.nextElement()).intValue();
    			if (currentNodeCount < fullCount) {
    				fullCount = currentNodeCount;
    			}
    		}
    		fullCount--;
    		app.colourManager.nextUserNodeId = fullCount;
    		
    		// A merged network is marked changed.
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
			
			// Codes 5 and 7 only close the progress dialog and show message 8 or 7, leaving the
			// document as it is. Other codes reset the document and disable the graph, then set state 8 for
			// code 1 and state 7 otherwise.
			app.isDirty = false;
			
			if (errorCode == 1) {
				SwingUtilities.invokeAndWait(new Runnable() {
        
                    public void run() {
    					try {
    						app.resetDocument();
    						app.graphPanel.dataLoaded = true;
    						app.graphPanel.drawNetwork(false);
							app.resetDocument();
							app.disposeProgressDialog();
            				app.fileSaver.showErrorMessage(8); 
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
            else if (errorCode == 5 || errorCode == 7) {
            	// Code 5 arises at the first non-blank line before the version line, and code 7
            	// from the check; both happen before anything is merged.
            	SwingUtilities.invokeAndWait(new Runnable() {
        
                    public void run() {
    					try {
    						app.disposeProgressDialog();
            				app.fileSaver.showErrorMessage((errorCode == 5) ? 8 : 7); 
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
							app.graphPanel.drawNetwork(false);
							app.resetDocument();				
        					app.disposeProgressDialog();
            				app.fileSaver.showErrorMessage(7); 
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
            new ErrorReporter(e, app);
            
		}
		
		// The zoom is put back after success or failure.
		if (counter != 100) {
		
			SwingUtilities.invokeAndWait(new Runnable() {
        
            	public void run() {
					try {
							app.graphPanel.setZoom(counter);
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

    /**
     * Prints the graph. Once the print dialog is accepted, the panel is put at 100% and laid out,
     * and an orientation and a zoom from 25% to 125% are chosen so the graph fits the default
     * page; then the page is printed. Afterwards the layout is restored, shifted slices are moved
     * back and the earlier zoom is set again. Cancelling the dialog changes nothing.
     */
    public void print() throws Exception {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        if (printerJob.printDialog()) {
            this.app.graphPanel.printing = true;
            // Zoom is forced to 100 so the fit tests below measure the graph at natural size. It
            // is restored at the end.
            int savedZoom = (int)Math.round(this.app.graphPanel.zoom*100);
            this.app.graphPanel.setZoom(100);
            this.app.graphPanel.layoutGraph();
            PageFormat format = printerJob.defaultPage();
            // margin * 8 is 160. A 612 by 792 point page gives pageWidth 452 and pageHeight 632,
            // and the fit tests below subtract 160 again, comparing against 292 wide and 472 high.
            byte margin = 20;
            int pageWidth = (int)format.getWidth() - margin * 8;
            int pageHeight = (int)format.getHeight() - margin * 8;
            int landscape;
            // Pick the page orientation and scale the graph (25% to 125%) so it fits the page
            if (this.app.graphPanel.graphWidth >= this.app.graphPanel.graphHeight) {
                // setOrientation(1) is PageFormat.PORTRAIT and 0 is LANDSCAPE. A wide graph no
                // wider than 292 is printed portrait at 100%.
                if (this.app.graphPanel.graphWidth <= pageWidth - margin * 8) {
                    format.setOrientation(1);
                    landscape = 0;
                } else {
                    // Too wide for portrait, so landscape. With the sizes above, a 1000 by 800
                    // graph fails the 472 test and, because 800 exceeds 292, gets zoom 452 / 1000
                    // * 100 = 45.
                    format.setOrientation(0);
                    landscape = 1;
                    int scale;
                    if (this.app.graphPanel.graphWidth <= pageHeight - margin * 8) {
                        if (this.app.graphPanel.graphHeight > pageWidth - margin * 8) {
                            scale = (int)((double)pageWidth / this.app.graphPanel.graphWidth * 100.0);
                            // A result of 25 or less is raised to 25, and 125 or more is lowered
                            // to 125.
                            if (scale <= 25) {
                                scale = 25;
                            } else if (scale >= 125) {
                                scale = 125;
                            }

                            this.app.graphPanel.setZoom(scale);
                        }
                    } else if (this.app.graphPanel.graphHeight > pageWidth - margin * 8) {
                        scale = (int)((double)pageWidth / this.app.graphPanel.graphWidth * 100.0);
                        if (scale <= 25) {
                            scale = 25;
                        } else if (scale >= 125) {
                            scale = 125;
                        }

                        this.app.graphPanel.setZoom(scale);
                    } else {
                        // Neither of the first two tests holds, so the zoom comes from pageHeight:
                        // a 1000 by 200 graph gets 632 / 1000 * 100 = 63.
                        scale = (int)((double)pageHeight / this.app.graphPanel.graphWidth * 100.0);
                        if (scale <= 25) {
                            scale = 25;
                        } else if (scale >= 125) {
                            scale = 125;
                        }

                        this.app.graphPanel.setZoom(scale);
                    }
                }
            } else if (this.app.graphPanel.graphHeight <= pageHeight - margin * 8) {
                // A tall graph that fits 472 high is printed portrait, scaled by width only if it
                // is wider than 292.
                format.setOrientation(1);
                landscape = 0;
                if (this.app.graphPanel.graphWidth > pageWidth - margin * 8) {
                    int widthScale = (int)((double)pageWidth / this.app.graphPanel.graphWidth * 100.0);
                    if (widthScale <= 25) {
                        widthScale = 25;
                    } else if (widthScale >= 125) {
                        widthScale = 125;
                    }

                    this.app.graphPanel.setZoom(widthScale);
                }
            } else {
                format.setOrientation(1);
                landscape = 0;
                // Taller than 472: the zoom comes from pageHeight, so a 400 by 1000 graph gets 63.
                // Being wider than 292, it is then reduced by (int)(100 - 292 / 400 * 100) = 27,
                // to 36.
                int heightScale = (int)((double)pageHeight / this.app.graphPanel.graphHeight * 100.0);
                if (heightScale <= 25) {
                    heightScale = 25;
                } else if (heightScale >= 125) {
                    heightScale = 125;
                }

                this.app.graphPanel.setZoom(heightScale);
                if (this.app.graphPanel.graphWidth > pageWidth - margin * 8) {
                    int adjustedScale = heightScale - (int)(100.0 - (double)(pageWidth - margin * 8) / this.app.graphPanel.graphWidth * 100.0);
                    if (adjustedScale <= 25) {
                        adjustedScale = 25;
                    } else if (adjustedScale >= 125) {
                        adjustedScale = 125;
                    }

                    this.app.graphPanel.setZoom(adjustedScale);
                }
            }

            int shifted = 0;
            // Recorded before preparePage, so the slices can be shifted back after printing.
            if (this.app.graphPanel.hasShiftedSlices()) {
                shifted = 1;
            }

            // Prepares the panel for the page size and the orientation flag, then hands it to the
            // job as the Printable.
            this.app.graphPanel.preparePage(pageWidth, pageHeight, landscape);
            this.app.graphPanel.printing = true;
            printerJob.setPrintable(this.app.graphPanel, format);

            try {
                printerJob.print();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.app.graphPanel.printing = false;
            this.app.graphPanel.restoreLayout();
            if (shifted != 0) {
                Enumeration slices = this.app.colourManager.getNodes().elements();
                while(slices.hasMoreElements()) {
                    ((PieSlice)slices.nextElement()).shiftBack();
                }
            }

            this.app.graphPanel.printing = false;
            // savedZoom was rounded from the zoom factor, so 0.75 becomes 75.
            this.app.graphPanel.setZoom(savedZoom);
        }

    }

}
