/*
 * When the window is closed, hides and then disposes the frame given at construction.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class WindowCloser extends WindowAdapter
{
  public WindowCloser(JFrame frame) {
    this.frame = frame;
  }
  
  public void windowClosing(WindowEvent evt) {
    frame.setVisible(false);
    frame.dispose();
  }
  
  private final JFrame frame;
}
