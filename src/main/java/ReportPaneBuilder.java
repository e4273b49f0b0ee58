import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Class for building the reportPane JEditorPane
 *
 */


public class ReportPaneBuilder implements Runnable {
	 /**
	  * The dialog whose reportPane and optionPane this builder creates and fills.
	  */
	 private final NodeReportDialog dialog;
	 public ReportPaneBuilder(NodeReportDialog base){
	 	 super();
	 	 dialog = base;
	 }

        /**
         * Runs on the event thread. It reads the finished report, so generateReport must have
         * built it first.
         */
        public void run() {
             try {
             	  //create a scroll pane
             	  dialog.reportPane = new JEditorPane("text/html", NodeReportDialog.getReport(dialog));
             	  dialog.reportPane.setEditable(false);
             	  dialog.reportPane.setMargin(new Insets(5, 10, 5, 10));
                  JScrollPane scrollPane = new JScrollPane(dialog.reportPane);
                  scrollPane.setPreferredSize(new Dimension(800, 400));

                  //create a list of the buttons
                  final JButton button5 = new JButton("Close");
                  final Object[] array = {scrollPane};
                  // The only option is the string "Close", which is the value the pane reports
                  // when that button is pressed.
                  final Object[] options = {"Close"};

                  //configure the option pane
                  dialog.optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION,
                                                           null, options, options[0]);

                  //Make this dialog display it.
                  dialog.setContentPane(dialog.optionPane);

                  //pack the frame
                  dialog.pack();

                  //Register an event handler that reacts to option pane state changes.
                  dialog.optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {

                        String prop = e.getPropertyName();

                        // Reacts only to value changes of this pane while the dialog is shown.
                        if (dialog.isVisible() && (e.getSource() == dialog.optionPane)
                                && (prop.equals(JOptionPane.VALUE_PROPERTY)
                                || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                            Object value = dialog.optionPane.getValue();

                            // The reset below fires another change carrying UNINITIALIZED_VALUE;
                            // returning here stops that change from being handled as a press.
                            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                                //ignore reset
                                return;
                            }

                            //Reset the JOptionPane's value.
                            //If you don't do this, then if the user
                            //presses the same button next time, no
                            //property change event will be fired.
                            dialog.optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                            if (value.equals("Close")) {
                                //user pressed the "Close" button.
                                try{
                                    //close and dispose of the dialog
                                    dialog.setVisible(false);
                                    dialog.dispose();
                                    // Cleared here as well as in generateReport, so closing the
                                    // report also clears the export flag.
                                    dialog.app.isExporting = false;
                                } catch (Exception caughtException) {
                                    try{
                                    	new ErrorReporter(caughtException, dialog.app);
                                    } catch (Exception deadCode) {  }
                                }
                            }
                        }
                    }
              });
          } catch (Exception caughtException) {
          	  try{
          	  	dialog.app.closeProgressDialog();
          	  	new ErrorReporter(caughtException, dialog.app);
          	  } catch (Exception deadCode) {  }
          }

        }
    }
