/*
 * Builds a StartPlaybackTask from this listener and the main window, sets isExporting and starts
 * it; a failure resets the menu state to 0 and is reported.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PlaybackWindow implements ActionListener 
{
	//A:Some class variables
	private final Main outer;
	
	
	//A:Constructor
	public PlaybackWindow(Main outer) {
		this.outer = outer;
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
		try {
			BackgroundTask task = new StartPlaybackTask(this, outer.mainWindow);
			// Set after construction, so a failing task constructor leaves the flag untouched.
			outer.isExporting = true;
			task.start();
		} 
		catch (Exception e) 
		{
			try {
				outer.setMenuState(0);
				new ErrorReporter(e, outer.mainWindow);
			}
			catch (Exception ee) {}
		}
	}
	
	//A:Lets the started task reach the main window
	public static Main getOuter(PlaybackWindow listener) {
		return listener.outer;
	}
}
