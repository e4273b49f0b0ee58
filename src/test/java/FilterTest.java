/*
 * Drives the Filters menu and the detail panel's filter buttons against the example network, then
 * checks the node and edge counts, which nodes are visible and which controls are enabled.
 * Connection filters are switched off through connectivityOff and network filters through
 * filtersOff, and both helpers assert that all 12 nodes and 14 edges are counted again. Most tests
 * end with assertClean.
 */
import static org.junit.Assert.*;

import java.io.File;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Filters > Connection Filters and Network Filters on the shipped example (12 nodes, 14 edges;
 * CDC27 has 5 neighbours, TFC3 one: SWI5, whose other neighbour CDC28 has one more: CLB2).
 */
public class FilterTest {

	Main m;

	@Before
	public void open() throws Exception {
		m = TestApp.withExample();
	}

	private void connectionFilter(String item, String value) throws Exception {
		// The typed value and Apply are handed to TestApp before the menu click that brings up the
		// value prompt.
		TestApp.answer(TestApp.typed(value, "Apply"));
		TestApp.click("Filters", "Connection Filters", item);
	}

	private void connectivityOff() throws Exception {
		TestApp.click("Filters", "Connection Filters", "Turn off Connectivity");
		// Counts read as visible nodes with the selected ones in brackets, then visible edges; the
		// depth test shows the node bracket turning to 1 once CDC27 is selected.
		assertEquals("N: 12 (0) E: 14 (0)", ToolbarJobsTest.counts());
		// openItem and the connectivity-off button are enabled while a connection filter is on and
		// disabled once it is off, as the assertions here show either way.
		assertFalse(m.openItem.isEnabled());
		assertFalse(m.detailPanel.connectivityOffButton.isEnabled());
	}

	@Test
	public void minimumHidesNodesWithFewerNeighboursOnce() throws Exception {
		connectionFilter("Minimum", "2");
		assertFalse(ToolbarJobsTest.node("TFC3").isVisible());
		assertTrue(ToolbarJobsTest.node("SWI5").isVisible());
		// Only TFC3, with one neighbour, goes: 12 - 1 = 11 nodes and 14 - 1 = 13 edges. SWI5 stays
		// although it is left with CDC28 alone, because this filter makes a single pass.
		assertEquals("N: 11 (0) E: 13 (0)", ToolbarJobsTest.counts());
		assertTrue(m.openItem.isEnabled());
		assertTrue(m.detailPanel.connectivityOffButton.isEnabled());
		connectivityOff();
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void iterativeMinimumRepeatsUntilNoNodeGoes() throws Exception {
		connectionFilter("Iterative Minimum", "2");
		// Pass one hides TFC3, leaving SWI5 with only CDC28; pass two hides SWI5, leaving CDC28
		// with only CLB2; pass three hides CDC28. That gives 12 - 3 = 9 nodes and 14 - 3 = 11
		// edges.
		assertFalse(ToolbarJobsTest.node("SWI5").isVisible());
		assertFalse(ToolbarJobsTest.node("CDC28").isVisible());
		assertEquals("N: 9 (0) E: 11 (0)", ToolbarJobsTest.counts());
		connectivityOff();
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void depthKeepsTheNodesWithinReachOfTheSelection() throws Exception {
		ToolbarJobsTest.clickNode("CDC27", false);
		connectionFilter("Depth", "1");
		// CDC27 and its 5 neighbours make 6 nodes; the edges are the 5 spokes plus CDC16 - CDC23,
		// the one edge between two neighbours. APC11 is two steps away through APC1.
		assertEquals("N: 6 (1) E: 6 (0)", ToolbarJobsTest.counts());
		assertFalse(ToolbarJobsTest.node("APC11").isVisible());
		// the filter panel's buttons run the same filters
		ToolbarJobsTest.clickNode("CDC27", false);
		TestApp.answer(TestApp.typed("0", "Apply"));
		ToolbarJobsTest.press(m.detailPanel.depthFilterButton);
		// Depth 0 keeps the selected node alone, so no edge is left.
		assertEquals("N: 1 (1) E: 0 (0)", ToolbarJobsTest.counts());
		ToolbarJobsTest.press(m.detailPanel.connectivityOffButton);
		// Turning connectivity off keeps the selection: all 12 nodes show and CDC27 is still
		// counted in brackets.
		assertEquals("N: 12 (1) E: 14 (0)", ToolbarJobsTest.counts());
		assertFalse(m.openItem.isEnabled());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void connectionFilterRefusesABadValueAndDepthWithoutSelection() throws Exception {
		// Each step pairs a dialog title with what to do in it, run on another thread while the
		// menu click waits: the non-numeric two brings the Invalid Value message, after which the
		// Minimum Filter prompt comes back and is closed.
		Thread t = ToolbarJobsTest.steps("Minimum Filter", ToolbarJobsTest.typing("two", "Apply"),
			"Invalid Value", ToolbarJobsTest.pressing("OK"), "Minimum Filter", ToolbarJobsTest.pressing("Close"));
		TestApp.click("Filters", "Connection Filters", "Minimum");
		ToolbarJobsTest.done(t);
		// With nothing selected the Depth filter refuses even a valid value.
		t = ToolbarJobsTest.steps("Depth Filter", ToolbarJobsTest.typing("1", "Apply"),
			"No Nodes Selected", ToolbarJobsTest.pressing("OK"), "Depth Filter", ToolbarJobsTest.pressing("Close"));
		TestApp.click("Filters", "Connection Filters", "Depth");
		ToolbarJobsTest.done(t);
		// Neither refusal filtered anything.
		assertEquals("N: 12 (0) E: 14 (0)", ToolbarJobsTest.counts());
		assertFalse(m.openItem.isEnabled());
		ToolbarJobsTest.assertClean();
	}

	/** Opens the frame from the menu, moves item out of the visible list, applies and closes. */
	private void networkFilter(JFrame frame, String item, String name) throws Exception {
		TestApp.click("Filters", "Network Filters", item);
		assertTrue(frame.isShowing());
		java.util.List<NodeListPanel> lists = new java.util.ArrayList<NodeListPanel>();
		ToolbarJobsTest.collect(frame, NodeListPanel.class, lists);
		// The second NodeListPanel found under the frame is the list of values still shown.
		NodeListPanel visible = lists.get(1);
		assertTrue(visible.containsItem(name));
		// The list selection is changed on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> visible.list.setSelectedValue(name, false));
		ToolbarJobsTest.press(TestApp.find(frame, javax.swing.AbstractButton.class, "Remove"));
		assertFalse(visible.containsItem(name));
		ToolbarJobsTest.press(TestApp.find(frame, javax.swing.AbstractButton.class, "Apply to Graph"));
		// Applying a network filter also turns on hiding of loner nodes, and the export dialog's
		// button text follows that setting.
		assertTrue("loners hidden, as View > Loner Nodes says", m.hideLonersButton.isSelected());
		assertEquals("Loner Nodes? NO", m.exportDialog.lonerNodesButton.getText());
		ToolbarJobsTest.press(TestApp.find(frame, javax.swing.AbstractButton.class, "Close"));
		assertFalse(frame.isShowing());
		// exitItem and filtersOffButton are enabled while a network filter is on; filtersOff
		// checks that they go off again.
		assertTrue(m.exitItem.isEnabled());
		assertTrue(m.detailPanel.filtersOffButton.isEnabled());
	}

	private void filtersOff() throws Exception {
		TestApp.click("Filters", "Network Filters", "Turn off Filters");
		assertEquals("N: 12 (0) E: 14 (0)", ToolbarJobsTest.counts());
		assertFalse(m.exitItem.isEnabled());
		assertFalse(m.detailPanel.filtersOffButton.isEnabled());
		assertTrue(m.linearRadio.isSelected());
	}

	@Test
	public void experimentalSystemFilterHidesItsEdgesAndTheNodesLeftAlone() throws Exception {
		networkFilter(m.experimentalSystemDialog, "Experimental System", "SYNTHETIC LETHALITY");
		// TFC3's one edge is synthetic lethality
		assertFalse(ToolbarJobsTest.node("TFC3").isVisible());
		// Three edges are synthetic lethality, so 14 - 3 = 11 remain. TFC3 loses its only edge and
		// is hidden as a loner, giving 11 nodes.
		assertEquals("N: 11 (0) E: 11 (0)", ToolbarJobsTest.counts());
		filtersOff();
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void sourceFilterHidesTheEdgesOfThatSource() throws Exception {
		ToolbarJobsTest.choose(m.exportDialog.edgeColourComboBox, "Source");
		networkFilter(m.edgeFilter, "Source", "UETZ ET AL");
		assertFalse(ToolbarJobsTest.edge("CDC16", "CDC23").isActive());
		// Six edges come from that source, 14 - 6 = 8; every node keeps at least one edge, so all
		// 12 still show.
		assertEquals("N: 12 (0) E: 8 (0)", ToolbarJobsTest.counts());
		filtersOff();
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void goProcessFilterHidesTheNodesOfThatProcess() throws Exception {
		// CDC27 - CDC16 (Cell Cycle) - TFC3 - SWI5 (Protein Degradation), nodes coloured by GO process
		TestApp.answer(TestApp.chosen(new File(System.getProperty("basedir", "../.."), "src/test/resources/go-process.osp"),
			m.defaultFilter));
		TestApp.click("File", "Open", "Standard");
		assertEquals("N: 4 (0) E: 3 (0)", ToolbarJobsTest.counts());
		networkFilter(m.annotationPanel, "Go Process", "Protein Degradation");
		assertFalse(ToolbarJobsTest.node("SWI5").isVisible());
		// Removing the process hides its nodes and their edges, leaving only CDC27 - CDC16: 2
		// nodes and 1 edge.
		assertEquals("N: 2 (0) E: 1 (0)", ToolbarJobsTest.counts());
		// The menu item is clicked directly because filtersOff expects the 12-node example, and
		// this network has 4 nodes.
		TestApp.click("Filters", "Network Filters", "Turn off Filters");
		assertEquals("N: 4 (0) E: 3 (0)", ToolbarJobsTest.counts());
		ToolbarJobsTest.assertClean();
	}
}
