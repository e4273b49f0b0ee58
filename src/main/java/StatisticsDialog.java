/*
 * Counts the vertices and edges held by main.colourManager, writes the totals, visible counts and
 * a truncated average into read-only-style text fields, and places them in a JOptionPane with a
 * single Close button as the dialog content. Closing by the window frame or by the button hides
 * and disposes the dialog.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modal dialog showing vertex and edge counts and the average edges per visible node. Its content
 * is only built by refresh, so that must run before the dialog is shown.
 */
public class StatisticsDialog extends JDialog{

	public Main main;
	private JOptionPane optionPane;
	private JTextField totalVerticesField, visibleVerticesField, totalEdgesField, visibleEdgesField,
		averageEdgesField;


	public StatisticsDialog(Frame parent, Main mainFrame) throws Exception {
		super(parent, true);
		setModal(true);
		
		// need to reference mainFrame
		main = mainFrame;		
	}
	

	public void refresh() throws Exception {

		setTitle("Statistics");
		setLocationRelativeTo(null);

		// counting the total and visible nodes and edges
		double totNodes = 0;;
		// Counters are doubles so the average below is a floating-point division.
		double visibleNodes = 0;
		double totEdges = 0;
		double visibleEdges = 0;
		double avgNodes = 0;

		// making the entries for muti-component
		String labelOne = new String("Total # of Vertices:");
		String labelTwo = new String("# of Visible Vertices:");
		String labelThree = new String("Total # of Edges:");
		String labelFour = new String("# of Visible Edges:");
		String labelFive = new String("Average Edges/Node:");

		totalVerticesField = new JTextField(10);
		visibleVerticesField = new JTextField(10);
		totalEdgesField = new JTextField(10);
		visibleEdgesField = new JTextField(10);
		averageEdgesField = new JTextField(10);
		
		// adjusting the needed values
		Enumeration getTotNodes = main.colourManager.nodes.elements();
		while( getTotNodes.hasMoreElements()){
			
			PieSlice thisNode = (PieSlice)getTotNodes.nextElement();

			if( thisNode.isVisible() ){

				visibleNodes += 1;
			}

			totNodes += 1;
		}


		// grabbing totEdges / visibleEdges
		Enumeration getTotEdges = main.colourManager.edges.elements();

			while( getTotEdges.hasMoreElements() ){
				
				Link thisEdge = (Link)getTotEdges.nextElement();

				// An edge counts as visible when it is active, independent of whether its end
				// nodes are visible.
				if( thisEdge.isActive() ){ visibleEdges += 1; }

				totEdges += 1;
			}


		// getting avg edges per node
		if( visibleNodes == 0 ){
			
			// Guards the division, since zero visible nodes would give NaN or Infinity.
			avgNodes = 0.000;

		}else{
			avgNodes = visibleEdges / visibleNodes;

		}


		// adding values to the text fields
		totalVerticesField.setText( new Integer( (int)totNodes ).toString() );
		visibleVerticesField.setText( new Integer( (int)visibleNodes ).toString() );
		totalEdgesField.setText( new Integer( (int)totEdges ).toString()  );
		visibleEdgesField.setText( new Integer( (int)visibleEdges ).toString() );
		// have to adjust text;

		String avgField = new Double( avgNodes ).toString();

		String avgFieldString = "";

		// Zero visible edges prints "0.00" instead of the "0.0" that Double.toString would give.
		if( visibleEdges == 0 ){
			
			// set to zero
			avgFieldString = "0.00";
			

		}else{
				
			// The average is truncated, not rounded, to at most four characters of
			// Double.toString: 7 edges over 3 nodes gives "2.3333333333333335", cut to "2.33"; 2
			// over 2 gives "1.0", shorter than 4, kept whole.
			if( avgField.length() < 4 ){
			
				avgFieldString = avgField.substring( 0, 3 );
			
			}else{
			
				avgFieldString = avgField.substring( 0, 4 );
			}
		}

		averageEdgesField.setText( avgFieldString );

		Object[] array = {labelOne, totalVerticesField,
		labelTwo, visibleVerticesField,labelThree, totalEdgesField, labelFour, visibleEdgesField,
		labelFive, averageEdgesField};

		Object[] options = {"Close"};


		// Because an options array is passed, "Close" is the only button shown.
		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
		JOptionPane.YES_NO_OPTION, null, options, options[0]);


		setContentPane(optionPane);


		// The frame's close box is handled by the listener below, which both hides and disposes.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent we) {setVisible(false); dispose(); }});

		optionPane.addPropertyChangeListener(new PropertyChangeListener(){
		
			public void propertyChange(PropertyChangeEvent e){
			
				String propertyName = e.getPropertyName();                    

			    if(isVisible() && (e.getSource() == optionPane) && (propertyName.equals(JOptionPane.VALUE_PROPERTY) || propertyName.equals(JOptionPane.INPUT_VALUE_PROPERTY))){
			
					Object value = optionPane.getValue();
					// Resetting the value below fires this listener again with
					// UNINITIALIZED_VALUE; this return ignores that second event.
					if (value == JOptionPane.UNINITIALIZED_VALUE) {return;}
					// Clearing the value lets a later button press register as a property change.
					optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

					if (value.equals("Close")){
						
						setVisible(false);
						dispose();

					}
				}
			}
		});
		
	}
	
}
