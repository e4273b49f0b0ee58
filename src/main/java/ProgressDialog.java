import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Undecorated, non-modal dialog that holds a report area, a progress bar and three hidden icons in
 * an option pane with no buttons. Callers show and hide these parts directly through the public
 * fields.
 */
public class ProgressDialog extends JDialog{//dialog window which shows progress of process
    
    public Main main;
    private JOptionPane optionPane;//option pane used for displaying contents
    public JProgressBar progressBar;
    public JTextArea reportArea;
    public JScrollPane scrollPane;
    public JLabel infoIcon;//used to display informatio icon image, beside report area
    public JLabel secondIcon;//used as another image label
    public JLabel thirdIcon;
    
    public ProgressDialog(Frame aParentFrame, Main mainArg, int min, int max) throws Exception{//constructor
        
        // Created modal, then made non-modal on the next line, so showing it blocks neither the
        // caller nor other windows.
        super(aParentFrame, true);//call super
        
        this.setModal(false);//dialog does not block other windows
        this.setResizable(false);//ensures dialog is not resizable
        // setUndecorated is allowed only before the dialog becomes displayable. Here it runs in
        // the constructor, before anything is packed or shown.
        this.setUndecorated(true);
        this.main = mainArg;
        initComponents(min, max);//initiates dialog and all its components        
    }//end of constructor
    
    public void initComponents(int min, int max) throws Exception{//creates dialog and components
        
        //create progress bar
        this.progressBar = new JProgressBar(min, max);
        // Starts at 1 rather than min. With min 0 and max 100 the painted string reads 1%.
        this.progressBar.setValue(1);
        this.progressBar.setStringPainted(true);
        
        this.reportArea = new JTextArea("");//create text area but do not append any text
        this.reportArea.setLineWrap(true);
        this.reportArea.setWrapStyleWord(true);
        this.scrollPane = new JScrollPane(this.reportArea);
        this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.scrollPane.setVisible(true);
        
        //creates information label ready for image insertion when required
        this.infoIcon = new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("dbInfo_1.gif")))); 
        // The three icons are built now but hidden, and callers make them visible when needed.
        // Each path is resolved through resourceNames under /System/.
        this.infoIcon.setVisible(false);//ensures that it is not yet displayed
        
        this.secondIcon = new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("db5.png")))); 
        this.secondIcon.setVisible(false);//ensures that it is not yet displayed
        
        this.thirdIcon = new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("db4.png")))); 
        this.thirdIcon.setVisible(false);//ensures that it is not yet displayed
                                                    
        Object[] displayArray = null;//create array of objects that are to be displayed
        // The order of this array is the top-to-bottom order in the dialog: report, bar, then the
        // icons.
        displayArray = new Object[] {this.scrollPane, this.progressBar, this.infoIcon, this.secondIcon, this.thirdIcon};
        // An empty options array gives a pane with no buttons, so only code can close the dialog.
        Object[] options = new Object[] {};//no standard buttons are to be displayed
        optionPane = new JOptionPane(displayArray, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, null);//use option pane to display object array
        this.optionPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(0, Color.gray,    Color.black),
                BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(3,3,3,3),
                BorderFactory.createLineBorder(Color.black)),
                BorderFactory.createEmptyBorder(10,10,10,10))));//ADD EMPTY BOARDER TO AROUND loading frame 
        setContentPane(optionPane);//inserts option pane into dialog box
        // Combined with the empty windowClosing below and the missing title bar, the dialog can
        // only be removed by code.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);//makes sure that dialog cannot be closed using x box
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent we){//an attempt to close the dialog box using x button is ignored
            }//end of windowClosing method
        });//end of adaptation of window listener
    }//end of initComponents method
    
    /**
     * Changes the end of the range for a new run without rebuilding the dialog.
     */
    public void setProgressMaximum(int num) throws Exception{
        this.progressBar.setMaximum(num);
    }//end of setProgeressMaximum method    
    
}//end of JDialog class ProgressDialog
