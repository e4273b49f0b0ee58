/*
 * On each action, starts a ProgressTask for the workspace window's Main and marks that Main as
 * exporting.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunTaskListener implements ActionListener
{
    private final AdvancedSettingsFrame.NetworkWorkspace owner;

    public RunTaskListener(AdvancedSettingsFrame.NetworkWorkspace owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evtIn)
    {
        try
        {
            BackgroundTask task1 = new ProgressTask( this, owner.getWindow().main );

            // The flag is set before start, so it already holds when the task begins running;
            // failures in creating or starting the task are reported.
            owner.getWindow().main.isExporting = true;

            task1.start();
        }
        catch (Exception exc)
        {
            try { new ErrorReporter( exc, owner.getWindow().main ); }
            catch (Exception secondexc) { }
        }
    }
}// End of the RunTaskListener class.
