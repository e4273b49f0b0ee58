import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Row of buttons that copy entries from availableList into selectedList or remove them. Positions
 * are absolute, and no entry appears twice in selectedList.
 */
public class ListTransferPanel extends JPanel{
	
	// button variables	
	public JButton removeButton, addButton, addAllButton, removeAllButton, groupButton;
	public NodeListPanel availableList, selectedList;
	public Main main;
	

	/**
	 * main.osName must be non-null, because the layout code calls startsWith on it.
	 */
	public ListTransferPanel(NodeListPanel available, NodeListPanel selected, Main mainFrame) throws Exception{
		
		super();
		setPreferredSize( new Dimension(200, 50) );
		setAutoscrolls(true);
		main = mainFrame;
		availableList = available;
		selectedList = selected;

		
		// defining the buttons and binding them to their listeners
		removeButton = new JButton("Remove");
		addButton = new JButton("Add");
		groupButton = new JButton("Group Selected");
		addAllButton = new JButton("Add All");
		removeAllButton = new JButton("Remove All");
		

		removeButton.addActionListener( new ActionListener(){
		
			public void actionPerformed(ActionEvent e){
			
				try{	
						// getting the indices selected in the selected list,
						// then removing them one by one, shifting each index
						// by the number of items already removed
						Vector selectedIndices = selectedList.getSelectedIndices();

						// The loop reads from a copy taken before any item is removed.
						Vector copySelectedIndices = new Vector();

						for(int i=0; i<selectedIndices.size(); i++){
				
							copySelectedIndices.add( selectedIndices.get(i) );
						}
						
					
						int counter = 0;
						int tempCount = selectedIndices.size();
						while( counter < tempCount){
					
							Integer index = (Integer)copySelectedIndices.get(counter);
					
							// Each earlier removal shifts later items down by one, so the index is
							// reduced by the number already removed. This relies on ascending
							// indices. For selected [2, 5], item 2 is removed first, then the old
							// item 5 is at 5 - 1 = 4.
							selectedList.removeAt( (index.intValue() - counter) );
					
							counter++;
					
						}
	
					// Both the JList selection and the panel's own index record are cleared, so
					// stale indices are not reused.
					selectedList.list.clearSelection();
					selectedList.selectedIndices.clear();
					
					}catch (Exception exc){ try{ new ErrorReporter( exc, main );}catch(Exception ex){} }
			}	
		});


		removeAllButton.addActionListener( new ActionListener(){
					
			public void actionPerformed(ActionEvent e){
					
				try{	
					selectedList.clearAll();
				
					}catch (Exception exc) { try{ new ErrorReporter( exc, main ); }catch(Exception ex){} }
			}
		});
		

		// Joins the selected names into one entry separated by " && ". For example, "A" and "B"
		// become "A && B". With nothing selected the text stays empty, and that empty entry is
		// what gets checked and added.
		groupButton.addActionListener( new ActionListener(){
		
			public void actionPerformed(ActionEvent e){
			
				try{	
						// getting the indices selected in the available list.		
						Vector selectedIndices = availableList.getSelectedIndices();

						Vector copySelectedIndices = new Vector();

						// vector copy
						for(int i=0; i<selectedIndices.size(); i++){
				
							copySelectedIndices.add( selectedIndices.get(i) );
						}
						
						int len = selectedIndices.size();
						int counter = 0;

						String stringToAdd = "";		

						while( counter < len ){
					
							Integer currIndex = (Integer)copySelectedIndices.get(counter);
					
							// The first name starts the text without a separator.
							if( stringToAdd.equals("") ){
					
								stringToAdd = (String)availableList.getItem(currIndex);
								
							}else{
						
								stringToAdd = stringToAdd +" && "+(String)availableList.getItem(currIndex.intValue());
							}
					
							counter ++;
						}
					
					
					// A group already present is not added again.
					if( !selectedList.containsItem( stringToAdd ) ){
					
						selectedList.addItem( stringToAdd );
					}
	
				}catch( Exception exc) { try{ new ErrorReporter( exc, main );}catch(Exception ex){} }									
			}	
		});


		addButton.addActionListener( new ActionListener(){
		
			public void actionPerformed(ActionEvent e){
				
				try{			
					
					Vector selectedIndices = availableList.getSelectedIndices();					
					Vector copySelectedIndices = new Vector();
						

					// vector copy
					for(int i=0; i<selectedIndices.size(); i++){
				
						copySelectedIndices.add( selectedIndices.get(i) );
					}

					
					int counter = 0;
					int tempCount = selectedIndices.size();

					while( counter < tempCount ){
					
						// creating name to enter into text area list
						Integer currIntVal = (Integer)copySelectedIndices.get(counter);			
						String itemText = (String)availableList.getItem(currIntVal);
							
						// Names already in selectedList are skipped, so adding twice has no
						// effect.
						if( !selectedList.containsItem( itemText ) ){
					
							selectedList.addItem( itemText );
						}

						counter ++;
					}

				}catch(Exception exc) { try{ new ErrorReporter( exc, main );}catch(Exception ex){} }			

			}
		});		
		
		
		addAllButton.addActionListener( new ActionListener(){
	
			public void actionPerformed(ActionEvent e){
				
				try{			
					
					// getting the available items
					Enumeration listItems = availableList.getItems();

					String itemText = "";
					
					while( listItems.hasMoreElements() ){
					
						// getting the name of the current list item
						itemText = (String)listItems.nextElement();

		
						// Same duplicate check as Add, applied to every available item in list
						// order.
						if( !selectedList.containsItem( itemText ) ){
					
							selectedList.addItem( itemText );
						}
					}

					}catch (Exception exc){ try{ new ErrorReporter( exc, main );}catch(Exception ex){} }
			}
		});
		
		
		// taking care of the layout of the gui Nodes panel (these)
		setLayout(null);
		
		// A osName starting with "WINDOWS" picks narrower widths. Other platforms get
		// wider Add All (100 vs 75), Group (130 vs 110) and Remove All (115 vs 90) buttons.
		if( (main.osName).startsWith("WINDOWS") ){
		
		//add the buttons to the Nodes panel
		addButton.setBounds(10, 10, 70, 25);
		addAllButton.setBounds(85, 10, 75, 25);
		groupButton.setBounds(205, 10, 110, 25);
		removeButton.setBounds(355, 10, 90, 25);
		removeAllButton.setBounds(450, 10, 90, 25);
		
		}else{
	
		// add the buttons to the nodes panel for other platforms
		addButton.setBounds(10, 10, 70, 25);
		addAllButton.setBounds(85, 10, 100, 25);
		groupButton.setBounds(205, 10, 130, 25);
		removeButton.setBounds(355, 10, 90, 25);
		removeAllButton.setBounds(450, 10, 115, 25);
		
		}

		// With a null layout, position comes only from setBounds, so the order of add does not
		// matter.
		add ( addAllButton );
		add ( addButton );
		add ( groupButton );
		add ( removeButton );
		add ( removeAllButton );
		
	}
	
}
