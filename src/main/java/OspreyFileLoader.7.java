import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.xerces.dom.DocumentImpl;

/**
 * Exports the graph view as a jpg, png or svg image, or as a tab-separated link matrix in a txt
 * file. Results of the tasks run on the event thread are read back from fields such as
 * dialogResult, fileType and percentText, because an anonymous Runnable cannot assign the method's
 * locals.
 */
public class OspreyFileLoader
{
    private boolean active = false;
    private Graphics2D graphics;
    private ExportHelper exportHelper;
    private SVGGraphics2D svgGraphics;
    private int mode;
    private String name;
    private int option;
    private int counter;
    private String percentText;
    private int dialogResult;
    private File selectedFile;
    private String directory;
    private String fileName;
    private int fileType;
    private File outputFile2;
    public Vector entries;
    public Main app;

    /**
     * Must run off the event dispatch thread, since SwingUtilities.invokeAndWait throws an Error
     * when called from it. Every dialog and progress update is handed to the event thread and
     * waited for. An exception inside such a task closes the progress dialog and is reported, but
     * the export keeps going with whatever field values were left.
     */
    public void export() throws Exception
    {
	    // The task catches its own exceptions, so invokeAndWait returns normally here. Only
	    // interruption or a failure outside the try block makes it throw out of export.
	    SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				try
				{
					String zoom = (String)app.menuSet.zoomBox.getSelectedItem();
					setTitle(OspreyFileLoader.this, zoom);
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
	    // An empty zoom text throws StringIndexOutOfBoundsException here. With "150%" the length
	    // is 4, and substring(0, 3) gives "150".
	    percentText = percentText.substring(0,rawStrSize - 1);
	    // Any text left that is not a plain integer throws NumberFormatException, which leaves
	    // export.
	    counter = (new Integer(percentText)).intValue();
	    // Exports are drawn at 100% zoom. The view is put back at the end only when the zoom was
	    // changed here.
	    if(counter != 100) {
	    	SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					try
					{
					    app.graphPanel.setZoomLevel(100);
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
	    // abort codes: 0 goes on with the export, 1 stops silently (cancelled or declined), 2
	    // reports an unwritable file, 3 reports a name with rejected characters.
	    int abort = 0;
	    String format = new String();
        // Without local file access only a message is shown. Control still reaches the zoom
        // restore and setBusy(false) at the end.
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
					    setPageIndex(OspreyFileLoader.this, app.exportChooser.showSaveDialog(app.parentFrame));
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
            // Cancelling the chooser, or a failed chooser task, leaves anything other than
            // APPROVE_OPTION and ends in abort 1.
            if(dialogResult == JFileChooser.APPROVE_OPTION)
            {
            	SwingUtilities.invokeAndWait(new Runnable() {
    				public void run()
    				{
    					try
    					{
    						setSelectedFile(OspreyFileLoader.this, app.exportChooser.getSelectedFile());
	    					setExtension(OspreyFileLoader.this, getSelectedFile(OspreyFileLoader.this).getPath());
	                        setBaseName(OspreyFileLoader.this, app.exportChooser.getName(getSelectedFile(OspreyFileLoader.this)));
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
                // replaceAll reads fileName as a pattern, which is why the characters above are
                // rejected first. What remains is the folder prefix that the name is joined to
                // below.
                directory = directory.replaceAll(fileName, "");
                if(abort != 3)
                {
                    // The chooser's filter alone picks the format. Any filter not listed here,
                    // including an "all files" choice, gives png.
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
                    // The extension is added only when missing, and the check is case-sensitive.
                    // "graph" becomes directory + "graph.png" and "graph.png" is kept, but
                    // "graph.PNG" becomes "graph.PNG.png".
                    if(fileName.endsWith("." + format))
                        fileName = new String(directory + fileName);
                    else
                        fileName = new String(directory + fileName + "." + format);
                    outputFile2 = new File(fileName);
                    // Reset so that a confirm task which fails leaves -1. That value is never
                    // YES_OPTION, so the export stops.
                    fileType = -1;
                    if(outputFile2.exists())
                    {
                    	SwingUtilities.invokeAndWait(new Runnable() {
            				public void run()
            				{
            					try
            					{
                                	setFileType(OspreyFileLoader.this, JOptionPane.showConfirmDialog(app, "A file by this name already exists!\nOverwrite file?", "File Already Exists!", JOptionPane.YES_NO_OPTION));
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
                        // No, closing the dialog and a failed task all count as declining.
                        if(fileType != JOptionPane.YES_OPTION)
                            abort = 1;
                        else
                        {
                            // Write permission is checked only for a file that already exists.
                            if(outputFile2.canWrite() == false)
                                abort = 2;
                            else
                                abort = 0;
                        }
                    }
                    else
                    {
                        // mkdirs returns true only when it created at least one folder, so the
                        // prompt appears only then. An existing folder, or a mkdirs that fails,
                        // goes straight on with abort 0.
                        if((new File(directory)).mkdirs())
                        {
                        	SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						setFileType(OspreyFileLoader.this, JOptionPane.showConfirmDialog(app, "This file does not exist!\nDo you want to create it?", "Create New File", JOptionPane.YES_NO_OPTION));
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
                // A cancelled chooser shows nothing more. The zoom restore and setBusy(false)
                // below still run.
                abort = 1;
            }
            // abort 1 stops silently. Every other code either shows a message or goes on with the
            // export.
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
                                	// Above 10000 nodes plus edges the dialog also shows its size
                                	// warning.
                                	if(((app.exportDialog.nodeStats).count + (app.exportDialog.edgeStats).total) > 10000)
                                		(app.colourManager.progressDialog).sizeWarning.setVisible(true);
                                	app.colourManager.progressDialog.setVisible(true);
                                	// Four steps for the image and svg paths. The txt path raises
                                	// this to five.
                                	app.colourManager.progressDialog.setStepCount(4);
                                	(app.colourManager.progressDialog).progressBar.setValue(1);
                                	(app.colourManager.progressDialog).statusText.setText("Progress: \n\nPreparing to Save Image File");
                                	app.colourManager.progressDialog.progressBar.revalidate();
                                	// Painting through getGraphics redraws the dialog at once,
                                	// inside this task, instead of waiting for a queued repaint.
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
                    	// Runs on the calling thread, outside invokeAndWait, before any format
                    	// branch.
                    	app.graphPanel.prepareForExport();
                        if(format.equals("jpg") || format.equals("png"))
                        {
                        	SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{

                		        		app.colourManager.progressDialog.statusText.setText("Progress: \n\nInitializing Output Stream");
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
                            ImageWriter writer = null;
                            // The first registered ImageIO writer for "jpg" or "png" is used.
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
                        		        		app.colourManager.progressDialog.statusText.setText("Progress: \n\nPreparing to Export Image");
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
                                    // Here this refers to the loader itself, not to a Runnable.
                                    QualityWriteParam jpegParams = new QualityWriteParam(this);
                        
                                    // The exporting flag is true only while the image is rendered,
                                    // and is cleared before the file is written.
                                    app.graphPanel.exporting = true;
                                    BufferedImage img = app.graphPanel.renderImage();
                                    app.graphPanel.exporting = false;
                                    SwingUtilities.invokeAndWait(new Runnable() {
                        				public void run()
                        				{
                        					try
                        					{
		
	                                            (app.colourManager.progressDialog).statusText.setText("Progress: \n\nExporting Image");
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
                                    // The image is written with no stream metadata, thumbnails or
                                    // image metadata.
                                    writer.write(null, new IIOImage(img, null, null), jpegParams);
                                    SwingUtilities.invokeAndWait(new Runnable() {
                        				public void run()
                        				{
                        					try
                        					{
                        						
		                                        (app.colourManager.progressDialog).statusText.setText("Progress: \n\nFinalizing Save");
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
                                    // The stream is flushed before the writer is disposed and the
                                    // stream closed, so buffered bytes reach the file.
                                    ios2.flush();
                                    writer.dispose();
                                    ios2.close();
                                    writer = null;
                                }
                                catch(IOException ex)
                                {
                                    // Only IOException is caught here. Other exceptions from this
                                    // block leave export.
                                    new ErrorReporter(ex, app);
                                }
                        }
                        if(format.equals("txt"))
                        {
                        	SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						
    		                            (app.colourManager.progressDialog).statusText.setText("Progress: \n\nInitializing Output Stream");
    		                            // The matrix path has five progress steps instead of four.
    		                            app.colourManager.progressDialog.setStepCount(5);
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
		                                    (app.colourManager.progressDialog).statusText.setText("Progress: \n\nGenerating Matrix File");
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
                                // Only selected groups take part, primary keys first, then
                                // secondary keys. A group listed under both keys appears twice
                                // here.
                                for(int i = 0; i < app.graphPanel.primaryNodeKeys.size(); i++)
                                {
                                    currGroup = (PieSlice)app.colourManager.edgeColours.get(app.graphPanel.primaryNodeKeys.get(i));
                                    if(currGroup.isSelected())
                                        nonGroupNodeZoneZ.add(currGroup);
                                }
                                for(int i = 0; i < app.graphPanel.secondaryNodeKeys.size(); i++)
                                {
                                    currGroup = (PieSlice)app.colourManager.edgeColours.get(app.graphPanel.secondaryNodeKeys.get(i));
                                    if(currGroup.isSelected())
                                        nonGroupNodeZoneZ.add(currGroup);
                                }
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).statusText.setText("Progress: \n\nGenerating Matrix File");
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
                                // Columns are the selected groups that are the source of at least
                                // one of their own links. Rows are those that are the target of at
                                // least one. Only currGroup1 itself can be added, so remove then
                                // add keeps one entry per group, placed by its last occurrence.
                                // For a list A, B, A that yields B, A.
                                for(int i = 0; i < nonGroupNodeZoneZ.size(); i++)
                                {
                                    currGroup1 = (PieSlice)nonGroupNodeZoneZ.get(i);
                                    for(int i2 = 0; i2 < currGroup1.linkKeys.size(); i2++)
                                    {
                                        currLink = (Link)app.colourManager.linkTable.get(currGroup1.linkKeys.get(i2));
                                        currGroup = (PieSlice)app.colourManager.edgeColours.get(new Integer(currLink.sourceId));
                                        currGroup2 = (PieSlice)app.colourManager.edgeColours.get(new Integer(currLink.targetId));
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
                                // The leading tab leaves the first header cell empty, above the
                                // row names. Each name is followed by a tab, so the header line
                                // ends with one.
                                out.write('\t');
                                for(int i = 0; i < startSortedList.size(); i++)
                                    out.write(((PieSlice)startSortedList.get(i)).getName() + '\t');
                                out.newLine();
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).statusText.setText("Progress: \n\nGenerating Matrix File");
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
                                        charArrayBuffer[charArrayCounter] += '0';
                                        charArrayCounter++;
                                        charArrayBuffer[charArrayCounter] = '\t';
                                        charArrayCounter++;
                                    }
                                    for(int i2 = 0; i2 < currGroup1.linkKeys.size(); i2++)
                                    {
                                        currLink = (Link)app.colourManager.linkTable.get(currGroup1.linkKeys.get(i2));
                                        currGroup = (PieSlice)app.colourManager.edgeColours.get(new Integer(currLink.sourceId));
                                        currGroup2 = (PieSlice)app.colourManager.edgeColours.get(new Integer(currLink.targetId));
                                        // A cell is marked only for links whose target is this
                                        // row's group. The column is the one holding the link's
                                        // source.
                                        if(currGroup1.equals(currGroup2))
                                        {
                                            int init_pos = 0;
                                            for(int i3 = 0; i3 < startSortedList.size(); i3++)
                                            {
                                                // Columns are matched by getId, not by equals.
                                                // Column i3 sits at char 2 * i3, so column 2 is char
                                                // 4. Several links between the same pair still give
                                                // a single '1'.
                                                if(currGroup.getId() == ((PieSlice)startSortedList.get(i3)).getId())
                                                    charArrayBuffer[init_pos] = '1';
                                                init_pos += 2;
                                            }
                                        }
                                    }
                                    out.write(new String(charArrayBuffer));
                                    out.newLine();
                                }
                                // Closing out also flushes its buffer and closes fw. Flushing fw
                                // alone leaves the buffered text unwritten.
                                fw.flush();
                                out.close();
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
		                                    (app.colourManager.progressDialog).statusText.setText("Progress: \n\nClosing Matrix File");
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
                                // Only IOException is caught here, and the progress dialog stays
                                // open.
                                new ErrorReporter(err, app);
                            }
                        }
                        if(format.equals("svg"))
                        {
                    		SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
	                                    (app.colourManager.progressDialog).statusText.setText("Progress: \n\nInitializing Output Stream");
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
                            // The graph is painted into this DOM-backed SVG generator instead of
                            // into a bitmap.
                            svgGraphics = new SVGGraphics2D(doc);
                            SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						
                						(app.colourManager.progressDialog).statusText.setText("Progress: \n\nPreparing to Export Image");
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
                            // Both flags are true only while paintComponent draws into the SVG
                            // generator, and are cleared afterwards.
                            app.graphPanel.svgMode = true;
                            app.graphPanel.exporting = true;
                            SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					 {
	                                    // Painting runs on the event thread, like any Swing
	                                    // painting.
	                                    app.graphPanel.paintComponent(getSvgGraphics(OspreyFileLoader.this));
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
                            app.graphPanel.svgMode = false;
                            // The width is cast after adding 25 and the height before adding 52. A
                            // width of 800.4 and a height of 600.7 give 825 x 652.
                            svgGraphics.setSVGCanvasSize(new Dimension((int)(app.graphPanel.getGraphWidth() + 25.0), (int)app.graphPanel.getGraphHeight() + 52));
                            SwingUtilities.invokeAndWait(new Runnable() {
                				public void run()
                				{
                					try
                					{
                						(app.colourManager.progressDialog).statusText.setText("Progress: \n\nExporting Image");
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
                            boolean useCSS = true;
        
                            // Only a "useCss" system property equal to "true", ignoring case,
                            // keeps CSS styling on. Any other value turns it off, and it is on
                            // when the property is unset.
                            String useCSSAttr = System.getProperty("useCss", "true");
        
                            useCSS = useCSSAttr.equalsIgnoreCase("true");
        
                            try
                            {
                                FileWriter writer = new FileWriter(new File(fileName));
                                Writer out = new BufferedWriter(writer);
                                // useCSS chooses style attributes over presentation attributes in
                                // the written SVG.
                                svgGraphics.stream(out, useCSS);
                                SwingUtilities.invokeAndWait(new Runnable() {
                    				public void run()
                    				{
                    					try
                    					{
                    						
	                                        (app.colourManager.progressDialog).statusText.setText("Progress: \n\nFinalizing Save");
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
                                // Closing the buffered writer flushes it and closes the FileWriter
                                // under it.
                                out.close();
                            }
                            catch(Exception ex)
                            {
                                // Any failure while writing the SVG closes the progress dialog
                                // before it is reported.
                                app.closeProgressDialog();
                                new ErrorReporter(ex, app);
                            }
        
                        }
                    }
            }
        }
            // This undoes the reset to 100 made at the start, and only when that reset happened.
            if(counter != 100) {
		    	SwingUtilities.invokeAndWait(new Runnable() {
					public void run()
					{
						try
						{
						    app.graphPanel.restoreView(getColorMode(OspreyFileLoader.this));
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
            // Reached on every path that does not throw, including cancel and the refused
            // local-file case.
            app.graphPanel.setBusy(false);
        
	}
}
