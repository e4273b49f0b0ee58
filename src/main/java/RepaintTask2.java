/*
 * Forces an immediate repaint of the parent frame on the Swing event thread and waits for it. It
 * then computes the spoked dual-ring layout and draws the network on the calling thread, and
 * clears isExporting. Any failure closes the progress dialog and goes to ErrorReporter, and errors
 * raised while reporting are swallowed.
 */
import javax.swing.SwingUtilities;

public class RepaintTask2 extends BackgroundTask
{
    private final Main owner;

    public RepaintTask2(Main owner, Main window)
    {
        super(window);
        this.owner = owner;
    }

    public Object compute()
    {
        try
        {
            SwingUtilities.invokeAndWait( new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Painting through update with the frame's own Graphics happens at once
                        // instead of waiting for a queued repaint.
                        owner.mainWindow.parentFrame.update( owner.mainWindow.parentFrame.getGraphics() );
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

            owner.graphPanel.spokedDualRingLayout(true);
            owner.graphPanel.drawNetwork(false);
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
