import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Modal dialog for choosing the database from the radio buttons in main.colourGroup.
 * showInitialDialog offers only the choice. showSettingsDialog adds default and show-again check
 * boxes. Both only build the content, and the caller must make the dialog visible.
 */
public class DatabaseSettingsDialog extends JDialog {
      
    public Main main;
    
    private JOptionPane optionPane;
    private JCheckBox defaultCheckBox;
    private JCheckBox showCheckBox;
    
    public DatabaseSettingsDialog(Frame aParentFrame, Main mainArg) throws Exception{//constructor
        
        super(aParentFrame, true);//call super
        // Because it is modal, making it visible blocks the caller until Continue hides it.
        this.setModal(true);//dialog blocks input to other windows while shown
        this.main = mainArg;   
    }//end of constructor
    
    public void showInitialDialog() throws Exception{
        
        setTitle("Database Connection Settings");
        setLocationRelativeTo(this.main.parentFrame);
        
        Vector vector = new Vector();
        
        vector.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("dbInfo_1.gif")))));
        // The radio buttons come from main.colourGroup. A Swing component has only one parent, so
        // adding them here moves them out of any container they were in.
        Enumeration enumerate = main.colourGroup.getElements();
        while( enumerate.hasMoreElements()){
            
            JRadioButton tempRadioButton = (JRadioButton)enumerate.nextElement();
           vector.add(tempRadioButton);
            
            // The button whose label equals main.databaseDisplayName is preselected. If none
            // matches, the group's current selection is left as it is.
            if(tempRadioButton.getText().equals(main.databaseDisplayName)){
                tempRadioButton.setSelected(true);               
            }//end of if block
        }//end of while loop
        
        Object[] array = vector.toArray();
        
        // The single option "Continue" is also the initial value, so that button starts with
        // focus.
        Object[] options = new Object[]{ "Continue"};
        
        this.optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
        
        setContentPane(this.optionPane);//inserts option pane into dialog box
        // Closing from the window is ignored, which makes Continue the only way out.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);//makes sure that dialog cannot be closed using x box
        
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent we){//an attempt to close the dialog box using x button is ignored
            }//end of windowClosing method
        });//end of adaptation of window listener
       
        this.optionPane.addPropertyChangeListener(//handle option pane change
        
            new PropertyChangeListener(){
                        
                public void propertyChange(PropertyChangeEvent e){//define method for handling a prop change event
                            
                    String prop = e.getPropertyName();
                    
                    // Handles only value changes from this pane while it is visible. Other
                    // properties, and events after hiding, are ignored.
                    if( isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))){
                        
                        Object value = optionPane.getValue();
                        
                        // Resetting the value on the next line fires this listener again with
                        // UNINITIALIZED_VALUE. This return ignores that repeat event.
                        if(value == JOptionPane.UNINITIALIZED_VALUE){
                            return;
                        }//end of if block
                        // Reset before acting, so a later press of the same button is seen as a
                        // new change.
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        if(value.equals("Continue")){
                            try{
                                // The label shows main.databaseDisplayName as it is now. This
                                // listener does not set that value from the selected button.
                                main.clusterEngine.settingsPanel.connectedDatabaseLabel.setText("Currently Connected to: "+main.databaseDisplayName);
                                setVisible(false);
                                dispose();
                            }//end of try block
                            catch(Exception e2){
                                try{
                                    ErrorReporter er = new ErrorReporter(e2, DatabaseSettingsDialog.this.main);//construct error reporter
                                }
                                catch(Exception e3){
                                    //exception generated by ErrorReporter, do nothing
                                }                    
                            }//end of catch block
                        }//end of if block
                    }//end of if bock  
                }//end of propertyChange method
            }//end of property change listender method definintion
        );//end of property change listener additiuon
    }//end of showInitialDialog method
    
    /**
     * Same choice as showInitialDialog, plus check boxes for saving the choice as default and for
     * showing this screen again.
     */
    public void showSettingsDialog() throws Exception{
        
        setTitle("Database Connection Settings");
        setLocationRelativeTo(this.main.parentFrame);
        
        Vector vector = new Vector();
        
        vector.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("dbInfo_1.gif")))));
        Enumeration enumerate = main.colourGroup.getElements();
        while( enumerate.hasMoreElements()){
            
            JRadioButton tempRadioButton = (JRadioButton)enumerate.nextElement();
           vector.add(tempRadioButton);
            
            if(tempRadioButton.getText().equals(main.databaseDisplayName)){
                tempRadioButton.setSelected(true);               
            }//end of if block
        }//end of while loop
        
        vector.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("lineSep.gif")))));
        
        // Both boxes start ticked and are rebuilt on every call, so earlier answers are not
        // carried over.
        this.defaultCheckBox = new JCheckBox("Make this my default database?", true);
        vector.add(this.defaultCheckBox);
        
        vector.add(new JLabel(new ImageIcon(getClass().getResource("/System/"+this.main.resourceNames.lookupResourceFile("lineSep.gif")))));
        this.showCheckBox = new JCheckBox("Show this screen next time?", true);        
        vector.add(this.showCheckBox);
        
        Object[] array = vector.toArray();
        Object[] options = new Object[]{ "Continue"};
        
        this.optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
        setContentPane(this.optionPane);//inserts option pane into dialog box
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);//makes sure that dialog cannot be closed using x box
        
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent we){//an attempt to close the dialog box using x button is ignored
            }//end of windowClosing method
        });//end of adaptation of window listener
       
        this.optionPane.addPropertyChangeListener(//handle option pane change
        
            new PropertyChangeListener(){
                        
                public void propertyChange(PropertyChangeEvent e){//define method for handling a prop change event
                            
                    String prop = e.getPropertyName();
                    
                    if( isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))){
                        
                        Object value = optionPane.getValue();
                        
                        if(value == JOptionPane.UNINITIALIZED_VALUE){
                            return;
                        }//end of if block
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        if(value.equals("Continue")){
                            
                            try{
                            
                                // The show-again answer is stored in main.autoScale before
                                // saveWarnings runs.
                                if(DatabaseSettingsDialog.this.showCheckBox.isSelected()){
                                    main.autoScale = true;
                                }//end of if block
                                else{
                                    main.autoScale = false;
                                }//end of if block
                            
                                // saveWarnings always runs. savePreferences(false) runs only when
                                // the default box is ticked.
                                main.saveWarnings();
                            
                                if(defaultCheckBox.isSelected()){                                
                                    main.savePreferences(false);
                                }//end of if block
                            
                            }//end of try block
                            catch(Exception e2){
                                try{
                                    ErrorReporter er = new ErrorReporter(e2, DatabaseSettingsDialog.this.main);//construct error reporter
                                }
                                catch(Exception e3){
                                    //exception generated by ErrorReporter, do nothing
                                }
                            }//end of catch block
                    
                            // Hiding and disposing come after the try, so the dialog closes even
                            // when saving failed and the error was reported.
                            setVisible(false);
                            dispose();
                        }//end of if block
                    }//end of if bock  
                }//end of propertyChange method
            }//end of property change listender method definintion
        );//end of property change listener additiuon                
    }//end of showSettingsDialog method      
  
}//end of class DatabaseSettingsDialog
