/*
 * Lets the user add an interaction between two visible genes of the graph through a small form. It
 * then updates the shared colour manager state and redraws the graph. The constructor only sets
 * the window icon, so reset must be called to build the form, and each call rebuilds it from the
 * nodes visible at that moment. Pressing the add button either creates a new Link with the next
 * edge id or appends an entry to the link already stored for that gene pair in either direction.
 * It then records filter data and the typed names, refreshes the graph panel and export counts,
 * and hides and disposes the frame.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Frame for adding new interaction to the graph.
 */
public class AddInteractionFrame extends JFrame {
    /**
     * Application state that this frame reads and changes: the colour manager maps, the graph
     * panel, the export dialog and the window title.
     */
    public Main app;
    public JFrame interactionFrame;


    /**
     * Builds only the window icon; the form itself is built later by reset. Icon failures go
     * to ErrorReporter, so the frame is still created.
     */
    public AddInteractionFrame(Frame owner, Main mainApp) throws Exception {
        app = mainApp;
        interactionFrame = new JFrame("Add New Interaction");
        try{
            // No icon is set when applet2 is true. Otherwise allowLocalFiles chooses between a
            // path relative to the working directory and a remote URL, and both name the file that
            // resourceNames maps the icon name to.
            if(!app.applet2){
      			if(app.allowLocalFiles){
      			    setIconImage(Toolkit.getDefaultToolkit().getImage("System/" + app.resourceNames.lookupResourceFile("smallOsprey3.jpg")));
      			}
      			else{
      			    setIconImage(Toolkit.getDefaultToolkit().getImage(new URL("http://graph-data.example:80/grid/Graph/System/" + app.resourceNames.lookupResourceFile("smallOsprey3.jpg"))));
      			}
      		}
      	} catch (Exception caughtException) {
      	    new ErrorReporter(caughtException, app);
      	}


    }


    /**
     * Builds the whole form from the current graph and installs it as the frame's only content, so
     * it must run before the frame is shown. The components live in an anonymous panel whose
     * instance initializer does all the work. The gene lists are therefore computed once per reset
     * and are not refreshed while the frame stays open.
     */
    public void reset() throws Exception {
        setTitle("Add New Interaction");
        // The frame is re-centred on the main window each time the form is rebuilt.
        setLocationRelativeTo(app.parentFrame);

        Container contentPane=getContentPane();
        JPanel panel = new JPanel() {

               //panel for entering the new interaction

                private JLabel baitLabel;
                private JLabel targetLabel;
                private JLabel systemLabel;
                private JLabel sourceLabel;
                private JLabel pubmedLabel;
                private JLabel exampleLabel;

                private JComboBox baitBox;
                private JComboBox targetBox;
                private JComboBox systemBox;
                private JComboBox sourceBox;

                private JTextArea pubmedArea;

                private JButton addButton;
                private JButton closeButton;

                // Sorted labels of the visible slices, used as the item list of both gene boxes; a
                // label appears once for each visible slice that carries it.
                private Vector baitNames = new Vector();
                // Parallel to baitNames: entry i is the slice index for the name at combo position
                // i, which is how a selection becomes a key into nodes.
                private Vector baitIndices = new Vector();
                // Maps each label to a Vector of slice indices in enumeration order; it is used
                // only while baitIndices is built, which takes entries from the front of each
                // list.
                private Hashtable indexMap = new Hashtable();

                // The enclosing frame, which the buttons and the window listener hide and dispose.
                private JFrame owner;


         {
                baitLabel = new JLabel("Bait Gene");
                targetLabel = new JLabel("Target Gene");
                systemLabel = new JLabel("Experimental System:");
                sourceLabel = new JLabel("Source:");
                pubmedLabel = new JLabel("Pubmed IDs:");
                exampleLabel = new JLabel("(Ex. 12345678,12314123,11123123)");


                setAutoscrolls(true);
                setBackground(Color.white);

                owner = (JFrame) AddInteractionFrame.this;

                // With no layout manager every component below is placed by setBounds, so a
                // component added without bounds stays at zero size and is not seen.
                setLayout(null);


                // Only visible slices are offered, so hidden genes cannot be picked as bait or
                // target.
                Enumeration enume = app.colourManager.nodes.elements();
                while(enume.hasMoreElements()){
                    PieSlice slice = (PieSlice)enume.nextElement();
                    if(slice.isVisible()){
                        baitNames.add(slice.getLabel());
                        if(!indexMap.containsKey(slice.getLabel())){
                            indexMap.put(slice.getLabel(), new Vector());
                        }
                        ((Vector)indexMap.get(slice.getLabel())).add(new Integer(slice.getIndex()));
                    }
                }

                // The sublist spans the whole vector, so sorting it sorts baitNames in place in
                // String order; the cast in the loop below relies on every label being a String.
                List sublist = baitNames.subList(0,baitNames.size());
                Collections.sort(sublist);
                Object[] sortedArray = sublist.toArray();

                baitNames.clear();

                // Rebuilds baitNames from the sorted copy and, for each name, takes the next
                // unused index for that label. If two visible slices are both labelled ABC, with
                // indices 4 then 9 in enumeration order, the two ABC entries get 4 and 9 in that
                // order, so duplicate labels still map to distinct slices.
                for(int i=0; i < sortedArray.length; ++i){
                    baitNames.add((String)sortedArray[i]);
                    Vector myList = (Vector)indexMap.get(sortedArray[i]);
                    baitIndices.add((Integer)myList.remove(0));
                }


                //create combobox of the baiting genes
                baitBox = new JComboBox(baitNames);
                // Both gene boxes are built on the same baitNames vector, so their positions line
                // up with baitIndices; a selection is mapped by position, never looked up by name.
                baitBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
                baitBox.setBackground(Color.white);
                // Not editable, so any selection is one of the listed names.
                baitBox.setEditable(false);
                baitBox.setMaximumRowCount(15);
                baitBox.setVisible(true);

                //create combobox of the interacting gene
                targetBox = new JComboBox(baitNames);
                targetBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
                targetBox.setBackground(Color.white);
                targetBox.setEditable(false);
                targetBox.setMaximumRowCount(15);
                targetBox.setVisible(true);

                // pruneNames runs before the copy is taken, so the box lists the registry's names
                // as they are after pruning.
                app.colourManager.experimentIndex.pruneNames();
                // A copy, so removeAllItems below leaves the registry's names alone.
                systemBox = new JComboBox(new Vector(app.colourManager.experimentIndex.allNames));
                systemBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
                systemBox.setBackground(Color.white);
                // Editable, so a system missing from the list can be typed in; an empty entry
                // becomes CUSTOM SYSTEM when the add button is pressed.
                systemBox.setEditable(true);
                systemBox.setMaximumRowCount(15);
                systemBox.setVisible(true);

                app.colourManager.ownerIndex.pruneNames();
                // Same pattern as the system box: prune, then copy sourceNames so that the box and
                // the registry do not share one list.
                sourceBox = new JComboBox(new Vector(app.colourManager.ownerIndex.sourceNames));
                sourceBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
                sourceBox.setBackground(Color.white);
                // Editable like the system box; an empty source becomes CUSTOM.
                sourceBox.setEditable(true);
                sourceBox.setMaximumRowCount(15);
                sourceBox.setVisible(true);

                pubmedArea = new JTextArea(3, 25);

                JScrollPane pubmedPane = new JScrollPane(pubmedArea);
                pubmedPane.setActionMap(new ActionMap());  //prevents scrolling with arrow keys
                pubmedPane.setVisible(true);


                addButton = new JButton("Add Interaction");
                addButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                try{
                                        // A fresh list on each press, so edgeIds holds only the
                                        // ids created by this press.
                                        app.colourManager.edgeIds = new Vector();
                                        // Combo positions are mapped to slice indices through
                                        // baitIndices. With no visible slices both boxes are
                                        // empty, the selected index is -1, get throws, and the
                                        // catch at the end reports it. Choosing the same gene in
                                        // both boxes is allowed, and both keys below are then
                                        // equal, such as 3-3.
                                        Integer indexA = (Integer)baitIndices.get(baitBox.getSelectedIndex());
                                        Integer indexB = (Integer)baitIndices.get(targetBox.getSelectedIndex());

                                        //retrieve the system and source and pubmed ID
                                        String systemName = (String)systemBox.getSelectedItem();
                                        String sourceName = (String)sourceBox.getSelectedItem();
                                        String pubmedIds = pubmedArea.getText();
                                        // Each new entry is marked AB; only the branch for an
                                        // existing reverse direction changes this value.
                                        String screenType = new String("AB");
                                        String technologyType = new String("Not Reported");

                                        //validate the inputs
                                        if(systemName == null || systemName.length() <= 0){
                                                // An editable box returns null or an empty string
                                                // when nothing is chosen or typed.
                                                systemName = new String("CUSTOM SYSTEM");
                                        }
                                        if(sourceName == null || sourceName.length() <= 0){
                                                sourceName = new String("CUSTOM");
                                        }

                                        pubmedIds = pubmedIds.trim();

                                        // Splits on commas and stores the IDs as one string with a
                                        // semicolon before, between and after them, so " 123, 456
                                        // " becomes ;123;456;. Runs of commas yield no empty
                                        // tokens, but a token of only spaces trims to an empty ID,
                                        // so 1, ,2 becomes ;1;;2;.
                                        StringTokenizer tokenizer = new StringTokenizer(pubmedIds, ",");
                                        String previous = new String();
                                        if(tokenizer.hasMoreTokens()){
                                                String current = tokenizer.nextToken().trim();
                                                previous = previous.concat(";"+current+";");

                                                while(tokenizer.hasMoreTokens()){
                                                        current = tokenizer.nextToken().trim();
                                                        previous = previous.concat(current+";");
                                                }
                                        }
                                        else{
                                                // When no IDs are entered, the marker ;NONE; is
                                                // stored instead of an empty string.
                                                previous = new String(";NONE;");
                                        }


                                      //modify all the data for links and edges
                                      PieSlice sliceA = (PieSlice)(app.colourManager.nodes.get(indexA));
                                      PieSlice sliceB = (PieSlice)(app.colourManager.nodes.get(indexB));

                                      // Keys for both directions: slices 3 and 7 give "3-7" and
                                      // "7-3". edgeKeys stores only the direction that was
                                      // added first.
                                      String pair1 = indexA.intValue()+"-"+indexB.intValue();
                                      String pair2 = indexB.intValue()+"-"+indexA.intValue();

                                      // The changed flag and title are updated before the edge
                                      // maps, so they stay updated even if a later step throws.
                                      app.changed = true;
                                      app.updateTitle();

                                      // A new Link is made only when neither direction is known.
                                      // Its id is nextEdgeId, recorded in edgeKeys, edges
                                      // and edgeIds. nextEdgeId is advanced only after both slices
                                      // have registered that id.
                                      if(!app.colourManager.edgeKeys.containsKey(pair1) &&
                                      		 !app.colourManager.edgeKeys.containsKey(pair2)){

                                      		 // Only pair1 is stored; a later add in the opposite
                                      		 // direction finds this link through its pair2 check.
                                      		 app.colourManager.edgeKeys.put(pair1, new Integer(app.colourManager.nextEdgeId));
                                      		 // The current nextEdgeId fills two argument
                                      		 // positions, and the colours and sizes come from the
                                      		 // app's current edge and arrow settings.
                                      		 Link nextLink = new Link(app, indexA,
                                      		                                                indexB,
                                      		                                                app.getEdgeColour(),
                                      		                                                80.0,
                                      		                                                systemName,
                                      		                                                sourceName,
                                      		                                                previous,
                                      		                                                app.colourManager.nextEdgeId,
                                      		                                                app.getDefaultEdgeSize(),
                                      		                                                app.colourManager.nextEdgeId,
                                      		                                                screenType,
                                      		                                                technologyType,
                                      		                                                app.getArrowColour(),
                                      		                                                app.getDefaultArrowSize());


                                      		 app.colourManager.edges.put(new Integer(app.colourManager.nextEdgeId), nextLink);
                                      		 app.colourManager.edgeIds.add(new Integer(app.colourManager.nextEdgeId));

                                      		//register the new interaction with both genes
                                      		 sliceA.addMember(app.colourManager.nextEdgeId);
                                      		 sliceB.addMember(app.colourManager.nextEdgeId);
                                      		 app.colourManager.nextEdgeId++;
                                      }
                                      else if(app.colourManager.edgeKeys.containsKey(pair1)){
                                      		 // The same direction already exists, so the entry is
                                      		 // appended to the link whose id is stored under
                                      		 // pair1. nextEdgeId is passed but not advanced, and
                                      		 // edgeIds stays empty for this press.
                                      		 int oldKey = ((Integer)(app.colourManager.edgeKeys.get(pair1))).intValue();
                                      		 Link oldLink = (Link)(app.colourManager.edges.get(new Integer(oldKey)));
                                      		 oldLink.addEntry(systemName, sourceName, previous, app.colourManager.nextEdgeId, technologyType, screenType);

                                      }
                                      else{
                                      		 // Only the reverse direction exists, so the entry is
                                      		 // appended to that link and marked "BOTH".
                                      		 // addInteractionFilter below also receives "BOTH".
                                      		 screenType = "BOTH";
                                      		 int oldKey = ((Integer)(app.colourManager.edgeKeys.get(pair2))).intValue();
                                      		 Link oldLink = (Link)(app.colourManager.edges.get(new Integer(oldKey)));
                                      		 oldLink.addEntry(systemName, sourceName, previous, app.colourManager.nextEdgeId, technologyType,screenType);
                                      }

                                      // Both direction keys are passed, together with screenType
                                      // (AB or BOTH, depending on which branch ran) and the ID
                                      // string built above.
                                      app.colourManager.addInteractionFilter(pair1, pair2, systemName, sourceName, screenType, previous);


                                      //store them as combo box options for future entries in this session
                                      app.colourManager.experimentIndex.addName(systemName);
                                      app.colourManager.ownerIndex.addName(sourceName);
                                      // Pruning comes after the additions, so the lists offered by
                                      // the next reset include the names used in this press.
                                      app.colourManager.experimentIndex.pruneNames();
                                      app.colourManager.ownerIndex.pruneNames();

                                      //render graph with added nodes/edges
                                      app.graphPanel.updateSelection();
                                      app.graphPanel.updateVisibility();
                                      app.graphPanel.redraw();


                                      //clean up remaining state
                                      systemBox.removeAllItems();

                                      // The status bar counts are updated after every
                                      // successful add.
                                      app.exportDialog.updateVisibilityControls();
                                      app.exportDialog.updateVisibleEdgeCount();

                                      // The form closes after a successful add; to add another
                                      // interaction, reset rebuilds the form from the current
                                      // graph.
                                      owner.setVisible(false);
                                      owner.dispose();

                                }
                                catch(Exception caughtException){
                                         // A failure skips the remaining steps and leaves the form
                                         // open, while any changes made before it stay in place; a
                                         // failure inside ErrorReporter itself is ignored.
                                         try {
                                             new ErrorReporter(caughtException,app);
                                         }catch(Exception e2){}
                                }
                        }
                });


                closeButton = new JButton("Close");
                closeButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Closes the form without changing any graph state.
                            owner.setVisible(false);
                            owner.dispose();
                        }
                });


                //set all components locations
                baitBox.setBounds(20, 30, 150, 20);
                // The gene labels sit above their boxes at y 10 with the boxes at 30; the rows
                // below put label and field side by side at 60, 90 and 120, with the buttons at
                // 190.
                add(baitBox);
                baitLabel.setBounds(20, 10, 150, 20);
                baitLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
                add(baitLabel);

                targetBox.setBounds(200, 30, 150, 20);
                add(targetBox);
                targetLabel.setBounds(200, 10, 150, 20);
                targetLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
                add(targetLabel);

                systemLabel.setBounds(20, 60, 150, 20);
                systemLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
                add(systemLabel);
                systemBox.setBounds(200, 60, 200, 20);
                add(systemBox);

                sourceLabel.setBounds(20, 90, 150, 20);
                sourceLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
                add(sourceLabel);
                sourceBox.setBounds(200, 90, 200, 20);
                add(sourceBox);

                pubmedLabel.setBounds(20, 120, 150, 20);
                pubmedLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
                add(pubmedLabel);
                pubmedPane.setBounds(200, 120, 200, 60);
                add(pubmedPane);

                addButton.setBounds(50, 190, 150, 20);
                add(addButton);
                closeButton.setBounds(230, 190, 100, 20);
                add(closeButton);

                // Placed at y 135, just under the Pubmed label and beside the 120 to 180 band used
                // by the Pubmed field.
                exampleLabel.setBounds(20, 135, 200, 20);
                exampleLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
                add(exampleLabel);


                // The panel has no window methods, so this call registers on the enclosing frame.
                // reset registers a second closing listener below, and both do the same hide and
                // dispose.
                addWindowListener( new WindowAdapter(){
                                public void windowClosing(WindowEvent e) {
                                        owner.setVisible(false);
                                        owner.dispose();
                                };
                });
         }
        };

        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setActionMap(new ActionMap());  //prevents scrolling with arrow keys
        scrollPane.setVisible(true);

        // Clears any earlier content so that calling reset again does not stack forms.
        contentPane.removeAll();
        contentPane.add(scrollPane);
        // The default close action is switched off, and the window listeners do the hiding and
        // disposing instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener( new WindowAdapter(){
                        public void windowClosing(WindowEvent e) {
                                setVisible(false);
                                dispose();
                        };
        });
    }
}
