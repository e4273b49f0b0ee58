/*
 * Background task that offers to save a modified network, saves it if asked, and then resets the
 * document and the views to an empty state. The dialog's answer travels between threads through
 * Main's list index. It is set to -1 first, overwritten on the event thread with the chosen
 * option, and then read on this thread, where 0 means save. Both event-thread steps use
 * invokeAndWait, so each finishes before the next step here begins.
 */
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SaveAndResetTask extends BackgroundTask {
    private final CommandListener37 owner;
    
    public SaveAndResetTask(CommandListener37 task, Main main) {
        super(main);
        owner = task;
    }
    
    public Object compute() {
        try {
            // -1 stands for no answer, so when the dialog is not shown the save below is skipped.
            Main.setListIndex(
                CommandListener37.getOuter(
                    owner
                ),-1
            );
            // The prompt appears only when there are nodes and the document is marked changed or
            // has empty status text. For example, an unchanged document with empty status and 3
            // nodes still prompts, but no document with 0 nodes does.
            if ((CommandListener37.getOuter(owner).mainWindow.changed || CommandListener37.getOuter(owner).mainWindow.databaseStatusText.length() <= 0)
                    && CommandListener37.getOuter(
                     owner
                 ).mainWindow.colourManager.nodes.size() > 0) {
                // Waiting here ensures the answer is stored before the check at the list-index
                // test reads it.
                SwingUtilities.invokeAndWait(new Runnable() {
                    private final SaveAndResetTask outer;
                    {
                        outer = SaveAndResetTask.this;
                    }
                    
                    public void run() {
                        try {
                            Object[] options = {"Yes, Save File", "No, Discard Changes"};
                            // showOptionDialog returns the index of the chosen button: 0 for "Yes,
                            // Save File", 1 for "No, Discard Changes", or -1 if the dialog is
                            // closed. "No" is the default button.
                            Main.setListIndex(
                                CommandListener37.getOuter(
                                    SaveAndResetTask.getOwner(
                                        outer
                                    )
                                ),JOptionPane.showOptionDialog(CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.parentFrame, "This file has been modified!\nDo you want to save this file?", "Modified File Exists",
                                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                        options, options[1])
                            );
                        }
                        catch (Exception e) {
                            try {
                                CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.closeProgressDialog();
                                  new        ErrorReporter(e,CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow);
                            }
                            catch (Exception e1) {
                              }
                        }
                    }
                });
            }                   // end if
            // Only 0 saves; 1 and -1 go straight to the reset, so closing the dialog discards
            // changes.
            if (Main.getListIndex(
                CommandListener37.getOuter(
                    owner
                )
            ) == 0) {
                // The save runs on this task's thread; if it throws, the outer catch runs and the
                // reset below is skipped.
                CommandListener37.getOuter(
                    owner
                ).mainWindow.fileSaver.saveNetwork(false);
            }                   // end if
            // The whole reset runs on the event thread in a fixed order: menu state 2 first, then
            // zoom back to 100%, document reset, status and title cleared, redraw, export dialog
            // counts, menu state 0, frame repaint, and progress dialog disposal.
            SwingUtilities.invokeAndWait(new Runnable() {
                
                private final SaveAndResetTask outer;
                {
                    outer = SaveAndResetTask.this;
                }
                
                public void run() {
                    try {
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).setMenuState(2);
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.menuSet.zoomBox.setSelectedItem(new String("100%"));
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.resetDocument();
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).databaseStatusText = "";
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).updateTitle();
                        // needsReset is set before drawNetwork so the draw sees the reset request.
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).graphPanel.needsReset = true;
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).graphPanel.drawNetwork(false);
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).exportDialog.updateVisibleEdgeCount();
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).exportDialog.updateVisibilityControls();
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).setMenuState(0);
                        // update with the frame's current Graphics repaints it at once, before the
                        // progress dialog is disposed.
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.parentFrame.update(CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.parentFrame.getGraphics());
                        CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.disposeProgressDialog();
                    }
                    catch (Exception e) {
                        try {
                            CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow.closeProgressDialog();
                              new        ErrorReporter(e,CommandListener37.getOuter(SaveAndResetTask.getOwner(outer)).mainWindow);
                        }
                        catch (Exception e1) {
                          }
                    }
                }
                
            });
            // Cleared only after invokeAndWait has returned, so the reset has finished or failed
            // by then.
            CommandListener37.getOuter(
                owner
            ).isExporting = false;
        }         // end try
        catch (Exception e) {
            // Closes the progress dialog and reports the error; exceptions from either are
            // swallowed.
            try {
                CommandListener37.getOuter(
                    owner
                ).mainWindow.closeProgressDialog();
                  new        ErrorReporter(e,CommandListener37.getOuter(owner).mainWindow);
            }
            catch (Exception e1) {
              }
        }
        return null;
    }
    
    /**
     * Static accessor the anonymous runnables use to reach the listener.
     */
    public static CommandListener37 getOwner(SaveAndResetTask task) {
        return task.owner;
    }
}    // end class SaveAndResetTask
