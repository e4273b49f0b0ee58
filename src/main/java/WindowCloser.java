import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloser extends WindowAdapter
{
  public WindowCloser(ColourIndexFrame2 frame) {
    this.frame = frame;
  }
  
  /**
   * The window is hidden before it is disposed.
   */
  public void windowClosing(WindowEvent evt) {
    frame.setVisible(false);
    frame.dispose();
  }
  
  private final ColourIndexFrame2 frame;
}
