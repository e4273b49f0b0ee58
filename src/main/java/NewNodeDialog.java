import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for Insert > New Node and the toolbar's Add Node. The user types gene names separated by
 * ';' or new lines; Insert starts AddNodeTask, which reads the names through getInputPane and
 * collects its report through setText, appendText and getText.
 */
public class NewNodeDialog extends JDialog {

    public Main main;

    private JOptionPane optionPane;
    private JTextArea inputPane;//names typed by the user
    /**
     * Starts empty rather than null, so appendText on a fresh dialog yields only the appended
     * text.
     */
    private String reportText = "";//report of the names that were not added
    private int counter = 0;//1 or 2 selects the connection warning after a failed insert

    public NewNodeDialog(Frame aParentFrame, Main mainArg) throws Exception{//constructor
        // The true here makes the dialog modal only until the next line switches it to modeless.
        super(aParentFrame, true);//call super
        this.setModal(false);//dialog does not block other windows
        this.main = mainArg;
    }//end of constructor

    /**
     * Builds the content; the caller then makes the dialog visible.
     */
    public void build() throws Exception{
        setTitle("Insert New Nodes");
        setLocationRelativeTo(this.main.parentFrame);

        this.inputPane = new JTextArea(10, 20);
        JScrollPane scrollPane = new JScrollPane(this.inputPane);
        JButton insertButton = new JButton("Insert");
        insertButton.addActionListener(new InsertActionListener(this));

        Object[] array = new Object[]{new JLabel("Gene names, separated by ';' or one per line:"), scrollPane, insertButton};
        Object[] options = new Object[]{"Cancel"};
        // Cancel is the pane's only option. Insert sits inside the message array, so pressing it
        // never sets the pane's value.
        this.optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_OPTION, null, options, options[0]);
        setContentPane(this.optionPane);//inserts option pane into dialog box
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.optionPane.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent e){
                // Acts only when this visible dialog's own pane takes the value "Cancel". The
                // window's close box is handled by DISPOSE_ON_CLOSE instead.
                if( isVisible() && (e.getSource() == optionPane) && e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY) && "Cancel".equals(optionPane.getValue())){
                    setVisible(false);
                    dispose();
                }//end of if block
            }//end of propertyChange method
        });
    }//end of build method

    public static JTextArea getInputPane(NewNodeDialog dialog){
        return dialog.inputPane;
    }

    public static void setText(NewNodeDialog dialog, String text){
        dialog.reportText = text;
    }

    public static String getText(NewNodeDialog dialog){
        return dialog.reportText;
    }

    /**
     * Adds the text with no separator, so each caller supplies its own.
     */
    public static void appendText(NewNodeDialog dialog, String text){
        dialog.reportText = dialog.reportText + text;
    }

    public static int getCounter(NewNodeDialog dialog){
        return dialog.counter;
    }

}//end of class NewNodeDialog
