import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.svggen.SVGGraphics2D;

/**
 * Loads a network from a file the user picks (an OSPREY file, a gene list or an interaction list)
 * and rebuilds the graph from it. Also shows the load and save error dialogs by numeric code.
 */
public class OspreyFileLoader {

  private boolean hasExternalIds = false;

  private ColourIndexFrame3 graphModel;

  private SVGGraphics2D svgGraphics;

  private int count;

  private String label;

  private int errorCode;

  private int counter;

  private int dialogResult;

  private File outputFile; // File chosen in the open dialog

  private String directory;

  private String fileName;

  private int overwriteChoice;

  private javax.swing.filechooser.FileFilter fileFilter;

  /**
   * Must be set before openFile or showErrorMessage is called. Every step reads the application
   * state through it.
   */
  public Main app;


  /**
   * Must not run on the event dispatch thread, because SwingUtilities.invokeAndWait throws an
   * Error when called from it. Dialog results are written to fields inside the runnables and read
   * here once invokeAndWait has returned.
   */
  public void openFile() throws Exception { // Lets the user pick a file and loads it as a network

    // Open file chooser
    new String();
    // Reset on every call so that a 0 left from an earlier call cannot trigger a save when the
    // prompt below is skipped.
    overwriteChoice = -1;

    if (app.allowLocalFiles) {
      SwingUtilities.invokeAndWait(new Runnable() {

        public void run() {
          // The catch blocks in these runnables all report the error and swallow it. invokeAndWait
          // then returns normally and the load continues with the next step.
          try {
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

        // Asks only when there is at least one edge colour and the network is changed or has no
        // database status text.
        if (((app.changed) || (app.databaseStatusText.length() <= 0)) &&
            (app.colourManager.edgeColours.size() > 0)) { // Prompt to save the file if modified

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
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

        // showOptionDialog returns the index of the chosen option, and index 0 is "Yes, Save
        // File". Closing the dialog returns -1, which, like "No", goes on without saving.
        if (overwriteChoice == 0) {
          // Yes, the user wants to save the current file first
          saveNetwork(false);

        }

        //Check what type of file they selected
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {
            try {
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
          // isDirty stays true from here until the network has been rebuilt. It is cleared just
          // before paintNetwork.
          app.isDirty = true;
          app.databaseStatusText = "";
          // Queued with invokeLater and not awaited, so the title may update after loading has
          // already started.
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

          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.graphPanel.redrawEnabled = false;
                app.graphPanel.setRedraw(true);
                app.graphPanel.redrawEnabled = true;
                app.colourManager.progressDialog.messageLabel.setText(
                    "Progress: \n\nInitializing the Network");
                // Step 4 of the progress bar. The "Drawing the Network" step below sets it to 5.
                app.colourManager.progressDialog.progressBar.setValue(4);
                app.colourManager.progressDialog.progressBar.revalidate();

                // Calling update with the component's own Graphics paints it at once instead of
                // queuing a repaint.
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
          app.graphPanel.clearNetwork();

          // invokeAndWait makes sure the colours are loaded and refreshed before buildNetwork
          // reads them.
          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.colourManager.loadColours();
                app.colourManager.refreshColours();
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
          app.graphPanel.buildNetwork();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.exportDialog.reset();
                app.exportDialog.update();
                app.colourManager.progressDialog.messageLabel.setText(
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
          app.isDirty = false;
          app.graphPanel.paintNetwork();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                // The progress dialog is closed only after paintNetwork has returned. A failure
                // here goes through resetAfterError instead of the menu state reset used
                // elsewhere.
                app.closeProgressDialog();
              } catch (Exception e) {
                try {
                  app.resetAfterError();
                  new ErrorReporter(e, app);
                } catch (Exception e2) {
                }
              }
            }

          });

        } else if (fileFilter == app.nodeRenderer) { //if opening a Gene list file
          app.isDirty = true;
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
          // Reads the chosen gene list before the current network is cleared and rebuilt.
          processGeneFile(outputFile, true);

          // For gene lists, the node, background and label colours are reset before the rebuild.
          // Edge colours are left as they are.
          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.graphPanel.redrawEnabled = false;
                app.graphPanel.setRedraw(true);
                app.graphPanel.redrawEnabled = true;
                app.colourManager.nodeColours.reset();
                app.colourManager.backgroundColours.reset();
                app.colourManager.labelColours.reset();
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
          app.graphPanel.clearNetwork();

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.colourManager.loadColours();
                app.colourManager.refreshColours();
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
          app.graphPanel.buildNetwork();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.exportDialog.reset();
                app.exportDialog.update();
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
          app.graphPanel.paintNetwork();
        } else if (fileFilter == app.csvFilterInstance) { // if opening a list of interactions from a file

          app.isDirty = true;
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
          // Reads the chosen interaction list before the current network is cleared and rebuilt.
          importInteractions(outputFile, true);

          // Same colour resets as the gene list branch, for the same rebuild.
          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.graphPanel.redrawEnabled = false;
                app.graphPanel.setRedraw(true);
                app.graphPanel.redrawEnabled = true;
                app.colourManager.nodeColours.reset();
                app.colourManager.backgroundColours.reset();
                app.colourManager.labelColours.reset();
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
          app.graphPanel.clearNetwork();

          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              try {
                app.colourManager.loadColours();
                app.colourManager.refreshColours();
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
          app.graphPanel.buildNetwork();
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                app.exportDialog.reset();
                app.exportDialog.update();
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
          app.graphPanel.paintNetwork();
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
      // No file is chosen in this mode, so null is passed.
      loadOspreyFile((File) null);

      // Unlike the chooser branches, these graph and colour steps run directly on the calling
      // thread, not through invokeAndWait.
      app.graphPanel.redrawEnabled = false;
      app.graphPanel.setRedraw(true);
      app.graphPanel.redrawEnabled = true;
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.colourManager.progressDialog.messageLabel.setText(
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
      app.graphPanel.clearNetwork();
      // Colours are loaded after clearNetwork and before buildNetwork, the same order as the
      // chooser branches.
      app.colourManager.loadColours();
      app.colourManager.refreshColours();
      app.graphPanel.buildNetwork();
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.exportDialog.reset();
            app.exportDialog.update();
            app.colourManager.progressDialog.messageLabel.setText(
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
      app.graphPanel.paintNetwork();

      // As in the OSPREY branch, the progress dialog is closed after painting.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          try {
            app.closeProgressDialog();
          } catch (Exception e) {
            try {
              app.resetAfterError();
              new ErrorReporter(e, app);
            } catch (Exception e2) {
            }
          }
        }

      });
    }
  }

  /**
   * Shows a modal message for a numeric code. Codes 1, 2 and 9 are save failures, 3 is image
   * creation in applet mode, and 4 to 8 are open failures. Any other code shows nothing.
   */
  public void showErrorMessage(int messageCode) throws Exception {
    switch (messageCode) {
      // General save failure with no specific cause.
      case 1:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Problems saving file!!\n" +
            "There was a problem while trying\n" +
            "to save your file!\n\n" +
            "Possible causes:\n" +
            "Internal osprey error!",
            "Failed To Save!", JOptionPane.ERROR_MESSAGE);
        break;
      // The target file could not be written.
      case 2:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Unable to write to file!\n" +
            "Please make sure the file\n" +
            "is not read only and you\n" +
            "are not using an invalid filename!",
            "Failed To Save!", JOptionPane.ERROR_MESSAGE);
        break;
      // Image creation is refused in applet mode. This is a warning, not an error.
      case 3:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Due to obvious security reasons, you can not create " +
            "images using the applet version of Osprey.\n" +
            "Please download and use the application version of Osprey which " +
            "can be found at:" +
            "\nhttp://downloads.example/osprey",
            "Unable to Use in Applet Mode", JOptionPane.WARNING_MESSAGE);
        break;
      // Values in the file are not properly formatted.
      case 4:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "one or more of the values are not properly formatted!",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      // Gene list format error.
      case 5:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "your file does not seem to be a properly formatted gene list.\n" +
            "Please refer to the Osprey help manual for details on file format",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      // Custom network file format error.
      case 6:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "your file does not seem to be a properly formatted custom network file.\n" +
            "Please refer to the Osprey help manual for details on file format",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      // General open failure that lists several possible causes.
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
      // OSPREY file format error.
      case 8:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey is unable to open this file due to the fact that\n" +
            "your file does not seem to be a properly formatted Osprey file.\n" +
            "Please refer to the Osprey help manual for details on file format!",
            "Unable to Open File!!", JOptionPane.ERROR_MESSAGE);
        break;
      // The file name contains one of the characters listed in the message.
      case 9:
        JOptionPane.showMessageDialog(app.parentFrame,
            "Osprey was unable to save this file because the name contains illegal characters.\n" +
            "Please choose another name without the characters (, ), {, }, [, ], *, +",
            "Unable to Save to File", JOptionPane.ERROR_MESSAGE);
        break;
    }
  }

}
