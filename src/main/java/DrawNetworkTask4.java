/*
 * Drives a network redraw from the background task's compute method, handing UI updates to the
 * Swing event thread. The menu is switched to state 2 asynchronously, edge visibility is updated
 * and the spokes layout computed, and then the progress dialog text is painted synchronously
 * before drawNetwork runs. Afterwards the menu returns to state 0, the progress dialog is disposed
 * and isExporting is cleared. Each failure is passed to ErrorReporter, and failures while
 * reporting are swallowed.
 */
import javax.swing.SwingUtilities;

public class DrawNetworkTask4 extends BackgroundTask
{
    private final Main owner;

    /**
     * The window is handed to BackgroundTask, while owner is the Main whose panels and flags the
     * task drives.
     */
    public DrawNetworkTask4(Main owner, Main window)
    {
        super(window);
        this.owner = owner;
    }

    public Object compute()
    {
        try
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    try
                    {
                        owner.mainWindow.setMenuState(2);
                    }
                    catch (Exception exc)
                    {
                        try
                        {
                            // If the menu update fails, this resets the export flag and menu state
                            // so the window does not stay locked.
                            owner.mainWindow.isExporting = false;
                            new ErrorReporter( exc, owner.mainWindow );
                            owner.mainWindow.setMenuState(0);
                        }
                        catch (Exception secondexc) { }
                    }
                }
            } );

            owner.colourManager.updateEdgeVisibility();

            owner.graphPanel.spokesLayout(false);

            // invokeAndWait blocks until the message is painted, so the text is visible before the
            // long drawNetwork call runs on this thread.
            SwingUtilities.invokeAndWait( new Runnable()
            {
                public void run()
                {
                    try
                    {
                        owner.mainWindow.colourManager.progressDialog.reportArea.setText( "Progress: \n\nDrawing the Network" );
                        owner.mainWindow.colourManager.progressDialog.scrollPane.revalidate();
                        // update with the dialog's own Graphics and paintImmediately repaint at
                        // once instead of queueing a repaint.
                        owner.mainWindow.colourManager.progressDialog.update( owner.mainWindow.colourManager.progressDialog.getGraphics() );
                        owner.mainWindow.colourManager.progressDialog.scrollPane.paintImmediately(owner.mainWindow.colourManager.progressDialog.scrollPane.getVisibleRect());
                    }
                    catch (Exception exc)
                    {
                        try
                        {
                            owner.mainWindow.isExporting = false;
                            new ErrorReporter( exc, owner.mainWindow );
                            owner.mainWindow.setMenuState(0);
                        }
                        catch (Exception secondexc) { }
                    }
                }
            } );

            owner.graphPanel.drawNetwork(false);

            // Queued after the earlier invokeLater, so the event thread runs the final reset to
            // menu state 0 after the switch to state 2.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    try
                    {
                        owner.mainWindow.setMenuState(0);
                        owner.mainWindow.disposeProgressDialog();
                    }
                    catch (Exception exc)
                    {
                        try
                        {
                            owner.mainWindow.closeProgressDialog();

                            new ErrorReporter( exc, owner.mainWindow );
                        }
                        catch (Exception secondexc) { }
                    }
                }
            } );

            // This runs without waiting for the queued menu reset, so isExporting may be false
            // before the menu is restored.
            owner.isExporting = false;

            return null;
        }
        catch (Exception exc)
        {
            try
            {
                owner.mainWindow.closeProgressDialog();
                new ErrorReporter( exc, owner.mainWindow );
            }
            catch (Exception secondexc) { }

            return null;
        }
    }
}
