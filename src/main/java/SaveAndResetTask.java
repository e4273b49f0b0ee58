import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Background task that may ask to save the modified document and then resets it on the event
 * thread.
 */
public class SaveAndResetTask extends BackgroundTask {
    private final Main$37 owner;
    
    public SaveAndResetTask(Main$37 task, Main main) {
        super(main);
        owner = task;
    }
    
    public Object compute() {
        try {
            // -1 means no answer. Only 0, the first option "Yes, Save File", leads to saving, so a
            // skipped prompt, "No" or a closed dialog all go straight to the reset.
            Main.setListIndex(
                Main$37.getOuter(
                    owner
                ),-1
            );
            // The prompt appears only if the document changed or has no status text, and only if
            // there are edge colours.
            if ((Main$37.getOuter(owner).mainWindow.changed || Main$37.getOuter(owner).mainWindow.databaseStatusText.length() <= 0)
                    && Main$37.getOuter(
                     owner
                 ).mainWindow.colourManager.edgeColours.size() > 0) {
                // invokeAndWait blocks this thread until the dialog is answered, so the check
                // below sees the answer.
                SwingUtilities.invokeAndWait(new Runnable() {
                    private final SaveAndResetTask outer;
                    {
                        outer = SaveAndResetTask.this;
                    }
                    
                    public void run() {
                        try {
                            Object[] options = {"Yes, Save File", "No, Discard Changes"};
                            Main.setListIndex(
                                Main$37.getOuter(
                                    SaveAndResetTask.getOwner(
                                        outer
                                    )
                                ),JOptionPane.showOptionDialog(Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.parentFrame, "This file has been modified!\nDo you want to save this file?", "Modified File Exists",
                                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                        options, options[1])
                            );
                        }
                        catch (Exception e) {
                            try {
                                Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.closeProgressDialog();
                                  new        ErrorReporter(e,Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow);
                            }
                            catch (Exception e1) {
                              }
                        }
                    }
                });
            }                   // end if
            if (Main.getListIndex(
                Main$37.getOuter(
                    owner
                )
            ) == 0) {
                // Saving finishes on this thread before the reset is queued.
                Main$37.getOuter(
                    owner
                ).mainWindow.fileSaver.saveFile(false);
            }                   // end if
            // Waits for the reset, so isExporting is cleared only after the reset steps have run.
            // Menu state 2 is set before them and 0 after.
            SwingUtilities.invokeAndWait(new Runnable() {
                
                private final SaveAndResetTask outer;
                {
                    outer = SaveAndResetTask.this;
                }
                
                public void run() {
                    try {
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).setMenuState(2);
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.menuSet.zoomBox.setSelectedItem(new String("100%"));
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.resetDocument();
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).databaseStatusText = "";
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).updateTitle();
                        // needsReset is set before drawNetwork so the redraw starts from the reset
                        // document.
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).graphPanel.needsReset = true;
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).graphPanel.drawNetwork(false);
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).exportDialog.clear();
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).exportDialog.reset();
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).setMenuState(0);
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.parentFrame.update(Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.parentFrame.getGraphics());
                        Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.disposeProgressDialog();
                    }
                    catch (Exception e) {
                        try {
                            Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.closeProgressDialog();
                              new        ErrorReporter(e,Main$37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow);
                        }
                        catch (Exception e1) {
                          }
                    }
                }
                
            });
            Main$37.getOuter(
                owner
            ).isExporting = false;
        }         // end try
        catch (Exception e) {
            // A failure while reporting is dropped so compute still returns normally.
            try {
                Main$37.getOuter(
                    owner
                ).mainWindow.closeProgressDialog();
                  new        ErrorReporter(e,Main$37.getOuter(owner).mainWindow);
            }
            catch (Exception e1) {
              }
        }
        return null;
    }
    
    public static Main$37 getOwner(SaveAndResetTask task) {
        return task.owner;
    }
}    // end class SaveAndResetTask
