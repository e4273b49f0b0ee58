/*
 * Builds a white panel of two stacked, titled groups with four buttons each: network filters and
 * connection filters. Most buttons hold no logic of their own. They call doClick on a public menu
 * item of main, so that item's listener does the work. The Minimum, Iterative Minimum and Depth
 * buttons instead set a filter type on main.connectionFilterDialog and show it. Both turn-off
 * buttons start disabled.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The panel of filter buttons under the info panel. Each button does what its item in the Filters
 * menu does, and Main, the loader and the filter frames enable and disable both together.
 */
public class FilterPanel extends JPanel{

	/**
	 * Set once in the constructor. Every listener below reads its menu item or dialog through it
	 * at click time, so those must exist by the first click, not at construction.
	 */
	public Main main;
	public JButton expSystemFilterButton, sourceFilterButton, goProcessFilterButton, filtersOffButton;
	public JButton minimumFilterButton, iterativeMinimumFilterButton, depthFilterButton, connectivityOffButton;

	public FilterPanel(Main mainFrame) throws Exception{
		main = mainFrame;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.white);

		expSystemFilterButton = new JButton("Experimental System");
		expSystemFilterButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){main.experimentalSystemFilterItem.doClick();}
		});
		sourceFilterButton = new JButton("Source");
		sourceFilterButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){main.closeItem.doClick();}
		});
		goProcessFilterButton = new JButton("Go Process");
		goProcessFilterButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){main.goProcessFilterItem.doClick();}
		});
		filtersOffButton = new JButton("Turn off Filters");
		filtersOffButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){main.exitItem.doClick();}
		});

		minimumFilterButton = new JButton("Minimum");
		// Types 1, 2 and 3 go to Minimum, Iterative Minimum and Depth in that order, and each
		// number is handed unchanged to connectionFilterDialog.setFilterType.
		minimumFilterButton.addActionListener(new FilterTypeListener(1));
		iterativeMinimumFilterButton = new JButton("Iterative Minimum");
		iterativeMinimumFilterButton.addActionListener(new FilterTypeListener(2));
		depthFilterButton = new JButton("Depth");
		depthFilterButton.addActionListener(new FilterTypeListener(3));
		connectivityOffButton = new JButton("Turn off Connectivity");
		connectivityOffButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){main.openItem.doClick();}
		});

		// no filter is on at the start
		filtersOffButton.setEnabled(false);
		connectivityOffButton.setEnabled(false);

		// Zero rows with one column lets the grid grow one row per added button, with 2 pixels
		// between rows.
		JPanel networkPanel = new JPanel(new GridLayout(0, 1, 0, 2));
		networkPanel.setBackground(Color.white);
		networkPanel.setBorder(BorderFactory.createTitledBorder("Network Filters"));
		networkPanel.add(expSystemFilterButton);
		networkPanel.add(sourceFilterButton);
		networkPanel.add(goProcessFilterButton);
		networkPanel.add(filtersOffButton);

		JPanel connectionPanel = new JPanel(new GridLayout(0, 1, 0, 2));
		connectionPanel.setBackground(Color.white);
		connectionPanel.setBorder(BorderFactory.createTitledBorder("Connection Filters"));
		connectionPanel.add(minimumFilterButton);
		connectionPanel.add(iterativeMinimumFilterButton);
		connectionPanel.add(depthFilterButton);
		connectionPanel.add(connectivityOffButton);

		add(networkPanel);
		add(connectionPanel);
	}

	// Opens the connection filter dialog for one filter type, as the Connection Filters items do.
	class FilterTypeListener implements ActionListener{
		private int type;
		FilterTypeListener(int type){this.type = type;}
		public void actionPerformed(ActionEvent e){
			// The type is set before the dialog is shown, so it opens on the chosen filter. Any
			// failure goes to ErrorReporter, and a failure while reporting is dropped.
			try{
				main.connectionFilterDialog.setFilterType(type);
				main.connectionFilterDialog.setVisible(true);
			}
			catch(Exception ex){ try{ new ErrorReporter(ex, main); }catch(Exception ex2){} }
		}
	}
}
