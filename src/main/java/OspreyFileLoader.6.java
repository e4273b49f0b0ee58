import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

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
 * Saves the colour index view as an image file, asking for the target file and any confirmations
 * through Swing dialogs.
 */
public class OspreyFileLoader {
	private boolean hasExternalIds = false;
	private Graphics2D graphics;
    private ColourIndexFrame3 graphModel;
    private SVGGraphics2D svgGraphics;
    private int count;
    private String label;
    private int errorCode;
    private int counter;
    /**
     * The fields from here down are assigned inside the Runnables below. Anonymous classes cannot
     * assign the method's locals, so results pass back through fields and are read once
     * invokeAndWait has returned.
     */
    private int dialogResult;
    private File outputFile;
    private String directory; 
    private String fileName;
    private int overwriteChoice;
    private File outputFile2;
    public Main app;

    /** 
     * Saves the colour index as a JPEG, PNG or SVG image file.
     * @throws Exception 
     */
    public void saveImage() throws Exception{
    	    	
        //if this program is being run as an applet, notify the user that they need to get the application version
        //and use it to save images.
        int status = 0;
        // status rules: 0 goes on to save, 1 stops with no message, 2 reports an unwritable file,
        // and 3 reports a name or path holding one of the characters checked below.
        String extension = new String();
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
        // Every Swing call in this method goes through invokeAndWait, which throws an Error if
        // called on the event dispatch thread. saveImage must therefore run on another thread.
        if(!app.allowLocalFiles){
        	SwingUtilities.invokeAndWait(appletSave);
            
	        return;
	    }
        
        final Runnable showThisDialog = new Runnable()              
		{
			public void run()
			{
				// Each task catches and reports its own exceptions, so invokeAndWait returns
				// normally and the steps after it still run when the task failed.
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
        SwingUtilities.invokeAndWait(showThisDialog);
        // Any result other than approval, such as cancel or close, ends with status 1 and shows
        // nothing.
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
	        // The name is used as a regular expression in replaceAll below. Names holding these
	        // metacharacters are therefore refused with status 3 rather than passed on.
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
		        // Strips the name from the full path to leave the parent directory with its
		        // trailing separator. For example, "/home/u/pics/index.png" minus "index.png"
		        // gives "/home/u/pics/".
		        directory = directory.replaceAll(fileName, "");
		        // The selected filter object, compared by identity, picks the format. Any filter
		        // other than these two gives PNG.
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
		        overwriteChoice = -1;
		        // For an existing file, answering No gives status 1. Answering Yes gives status 2
		        // if the file cannot be written, otherwise 0.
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
		            // mkdirs returns true only when it created at least one directory, and only
		            // then is the user asked. Answering No leaves the created directories in
		            // place.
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
		                // The directory already existed or could not be made. Either way the save
		                // goes ahead, and any failure shows up when the file is opened for
		                // writing.
		                status = 0;
		            }
		        }
	        }
        }
        else{
            status = 1;
        }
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
							app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
							app.colourManager.progressDialog.setVisible(true);
							app.colourManager.progressDialog.setStage(4);
							app.colourManager.progressDialog.progressBar.setValue(1);
							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Preparing to Save Colour Index File");
							app.colourManager.progressDialog.progressBar.revalidate();
							// Painting through getGraphics on the dispatch thread draws the dialog
							// at once, rather than waiting for a queued repaint.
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
                // Only "svg" reaches this branch, because the extension is always one of jpg, png
                // or svg.
                if(!extension.equals("jpg") && !extension.equals("png")) {
                	final Runnable makeColIndex = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Initializing Output Stream");
    							app.colourManager.progressDialog.progressBar.setValue(1);
    							app.colourManager.progressDialog.progressBar.revalidate();
    							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
    							app.colourManager.progressDialog.progressBar.update(app.colourManager.progressDialog.progressBar.getGraphics());
    							graphModel = new ColourIndexFrame3(app.parentFrame, app);
    							// The padding of 200 wide and 100 high must match the SVG canvas
    							// size and the BufferedImage size below. For example, a 600x400
    							// panel gives an 800x500 output.
    							graphModel.initPanel();
				                //pad the panel so everything fits in it
				                graphModel.panel.
				                    setSize(
				                            new java.awt.Dimension(
				                                    (int) graphModel.panel.width + 200, 
				                                    (int) graphModel.panel.height + 100));
				                graphModel.panel.setVisible(true);    							
    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Preparing to Export File");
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
	                // Batik's SVG generator needs a DOM Document to build elements from. The
	                // Xerces DocumentImpl serves as that factory.
	                svgGraphics = new SVGGraphics2D(impl);
	                
	                final Runnable attachGraphics = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							// Attaching the graphics runs on the dispatch thread, because it
    							// touches the Swing panel.
    							graphModel.panel.attachGraphics(svgGraphics);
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
					// Any value of the useCss property other than "true" (case ignored) turns CSS
					// style attributes off. Batik then writes presentation attributes instead.
					boolean useCSS = System.getProperty("useCss","true").equalsIgnoreCase("true");
					Writer out=null;
					//write the file
					final Runnable exportFile = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Exporting File");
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
						// The SVG text goes to the full path built above, replacing any existing
						// contents.
						out = new BufferedWriter(new FileWriter(new File(fileName)));
						svgGraphics.stream( out, useCSS);
						out.close();
						final Runnable finalizeSave = new Runnable()              
	    				{
	    					public void run()
	    					{
	    						try{
	    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Finalizing Save");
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
						// This catch covers both the write and the final progress update. Whatever
						// fails, the progress dialog is closed before the error is reported.
						app.closeProgressDialog();
						new ErrorReporter(e,app);
					}
                }
                else {
                	final Runnable setImagePrint = new Runnable()              
    				{
    					public void run()
    					{
    						try{
    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Initializing Output Stream");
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
    							// The panel is built on the dispatch thread before its width and
    							// height are read for the image size.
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
	                // TYPE_INT_RGB has no alpha channel, so the same image suits both the JPEG and
	                // PNG writers. Pixels the panel does not paint stay zero, which is black.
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
    							// The panel paints straight into the image's Graphics2D. The image
    							// is complete once invokeAndWait returns.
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
								app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Preparing to Export File");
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
	                // The extension doubles as the ImageIO format name, and the first registered
	                // writer for it is used.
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
	    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Exporting File");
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
	                    // createImageOutputStream opens the target file for writing.
	                    ImageOutputStream outputStream = ImageIO.createImageOutputStream(new File(fileName));
	                    encoder.setOutput(outputStream);
	                    QualityWriteParam parameters = new QualityWriteParam(this);
	                    encoder.write(null, new IIOImage(image, null, null), parameters);
	                    // Buffered bytes are flushed before the writer is released and the stream
	                    // closed, so the file on disk is complete.
	                    outputStream.flush();
	                    encoder.dispose();
	                    outputStream.close();
	                    final Runnable finalizeSave = new Runnable()              
		    				{
		    					public void run()
		    					{
		    						try{
		    							app.colourManager.progressDialog.progressLabel.setText("Progress: \n\n"+"Finalizing Save");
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
	                	// Unlike the SVG branch, this branch catches only IOException, and the
	                	// progress dialog is left open when it reports.
	                	new ErrorReporter(exception,app);
	                }
                }
            }
        }  
    }
}
