/*
 * Runs each layout from the Layout menu, the right-click menu and the Advanced Settings dialog on
 * the example network and checks the result geometrically: node centres are saved first, then
 * nodes are asserted to lie on rings about a computed centre or to have stayed put. The layout
 * parameters held by m are saved before each test and restored after it, because several tests
 * change them; the shared GraphJobsTest.m is pointed at this app so the selection and mouse
 * helpers there act on it. Locked or unselected nodes serve as the ones that must not move.
 */
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The layouts from the Layout menu, the right-click menu and Advanced Settings, tried on the
 * shipped example, and auto relaxation. Connections (visible edges) in the example: CDC27 5;
 * APC1 and CLB2 3; TFC3 1; the others 2. CDC27's neighbours: CDC16, CDC23, APC1, CDC20, CDH1;
 * CDC20 and CDH1 are CLB2's neighbours too; APC1's: CDC27, DOC1, APC11; CLB2's: CDC20, CDH1, CDC28.
 */
public class LayoutTest {

	static Main m;
	/**
	 * Layout parameters as found before the test, written back by restore.
	 */
	private int rings, ringPercent, innerHubMin, outerHubMin;
	/**
	 * Centres by label taken just before a layout runs; assertUnmoved and moved compare against
	 * it.
	 */
	private Map<String, double[]> before;

	@Before
	public void openExample() throws Exception {
		// GraphJobsTest's helpers read its static m, so both must refer to this app.
		m = GraphJobsTest.m = TestApp.main();
		TestApp.openExample();
		rings = m.getNumConcentricCircles();
		ringPercent = m.getPercentOfNodesInSmallCircle();
		innerHubMin = m.getInnerHubMin();
		outerHubMin = m.getOuterHubMin();
		TestApp.newErrors();
	}

	@After
	public void restore() throws Exception {
		m.setNumConcentricCircles(rings);
		m.setPercentOfNodesInSmallCircle(ringPercent);
		m.setInnerHubMin(innerHubMin);
		m.setOuterHubMin(outerHubMin);
		SwingUtilities.invokeAndWait(() -> {
			m.contextMenu.setVisible(false);
			// Closes the context menu and the settings dialog on the event thread so neither stays
			// open into the next test.
			m.clusterEngine.setVisible(false);
		});
		assertEquals("", TestApp.newErrors());
		assertEquals("[]", TestApp.unanswered.toString());
	}

	// ---- helpers

	static PieSlice node(String name) throws Exception {
		return GraphJobsTest.node(name);
	}

	private Map<String, double[]> positions() throws Exception {
		Map<String, double[]> p = new HashMap<String, double[]>();
		for (Object o : m.colourManager.nodes.values()) {
			PieSlice n = (PieSlice) o;
			p.put(n.getLabel(), new double[] { n.getCenterX(), n.getCenterY() });
		}
		return p;
	}

	private void assertUnmoved(String... names) throws Exception {
		for (String name : names) {
			// Unmoved means within 0.01 pixel on each axis.
			assertEquals(name, before.get(name)[0], node(name).getCenterX(), 0.01);
			assertEquals(name, before.get(name)[1], node(name).getCenterY(), 0.01);
		}
	}

	private boolean moved(String name) throws Exception {
		// Moved means more than half a pixel on either axis, so rounding noise does not count as
		// movement.
		return Math.abs(before.get(name)[0] - node(name).getCenterX()) > 0.5
			|| Math.abs(before.get(name)[1] - node(name).getCenterY()) > 0.5;
	}

	private static double distance(PieSlice a, double x, double y) throws Exception {
		return Math.hypot(a.getCenterX() - x, a.getCenterY() - y);
	}

	/** The centre of the circle through three nodes. */
	private static double[] centre(String a, String b, String c) throws Exception {
		double ax = node(a).getCenterX(), ay = node(a).getCenterY(), bx = node(b).getCenterX(), by = node(b).getCenterY();
		double cx = node(c).getCenterX(), cy = node(c).getCenterY();
		// Circumcentre by the determinant formula; d is zero for three collinear centres, so the
		// three nodes chosen must not lie on a line. Example: (0, 0), (2, 0) and (0, 2) give d =
		// 8, x = 8 / 8 = 1 and y = 8 / 8 = 1, so the centre is (1, 1).
		double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
		double x = ((ax * ax + ay * ay) * (by - cy) + (bx * bx + by * by) * (cy - ay) + (cx * cx + cy * cy) * (ay - by)) / d;
		double y = ((ax * ax + ay * ay) * (cx - bx) + (bx * bx + by * by) * (ax - cx) + (cx * cx + cy * cy) * (bx - ax)) / d;
		return new double[] { x, y };
	}

	private static double[] at(String name) throws Exception {
		return new double[] { node(name).getCenterX(), node(name).getCenterY() };
	}

	/** The nodes lie at one distance from c; returns it. */
	private static double assertRing(double[] c, String... names) throws Exception {
		double r = distance(node(names[0]), c[0], c[1]);
		// The radius must exceed 1 pixel, so a node sitting on the centre is not mistaken for a
		// ring of radius 0.
		assertTrue(names[0] + " off the centre", r > 1);
		for (String name : names)
			assertEquals(name + " on the ring", r, distance(node(name), c[0], c[1]), 1.0);
		return r;
	}

	/** Selects the nodes, locks them, and clears the selection. */
	private void lock(String... names) throws Exception {
		GraphJobsTest.select(names);
		TestApp.click("Edit", "Lock Nodes");
		// The click on empty canvas clears the selection, so a following Layout menu item finds
		// nothing selected.
		GraphJobsTest.click(5, 5, 0, java.awt.event.MouseEvent.BUTTON1);
	}

	/** Runs a Layout menu item on a saved, unchanged network; it must mark it changed. */
	private void layout(String... path) throws Exception {
		before = positions();
		// Status text and changed are set as for a saved network with no edits, so the assertion
		// shows that the layout itself set the flag.
		m.databaseStatusText = "example.osp";
		m.changed = false;
		TestApp.click(path);
		assertTrue("marked changed", m.changed);
		assertTrue(m.graphPanel.interactive);
	}

	private void popup(String item) throws Exception {
		before = positions();
		// CDC27 is in every popup test's selection, and the rings checked afterwards cover the
		// whole selection, so right-clicking an already selected node keeps the selection.
		GraphJobsTest.rightClick(node("CDC27"));
		TestApp.press(GraphJobsTest.button(m.contextMenu, item));
		assertFalse(m.contextMenu.isShowing());
	}

	/**
	 * Every node except CDC28, which the circular tests lock and the relax tests leave unselected.
	 */
	private static final String[] ALL_BUT_CDC28 = { "CDC27", "CDC16", "CDC23", "APC1", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2" };

	// ---- the Layout menu, on all nodes; a locked node stays

	@Test
	public void oneCircle() throws Exception {
		lock("CDC28");
		layout("Layout", "Circular", "One circle");
		assertUnmoved("CDC28");
		// CDC27, TFC3 and DOC1 are simply three nodes of the ring, used to find its centre.
		assertRing(centre("CDC27", "TFC3", "DOC1"), ALL_BUT_CDC28);
	}

	@Test
	public void concentricCirclesRingsByTheParameters() throws Exception {
		m.setNumConcentricCircles(2);
		m.setPercentOfNodesInSmallCircle(25);
		lock("CDC28");
		layout("Layout", "Circular", "Concentric Circles");
		assertUnmoved("CDC28");
		// the smallest ring holds the 25 % most connected nodes (3 of 12)
		double[] c = centre("CDC27", "APC1", "CLB2");
		// 25 % of 12 is 3: CDC27 with 5 connections, and APC1 and CLB2 with 3 each.
		double inner = assertRing(c, "CDC27", "APC1", "CLB2");
		double outer = assertRing(c, "CDC16", "CDC23", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5");
		// The outer ring must lie more than 10 pixels outside the inner one.
		assertTrue(outer > inner + 10);
	}

	@Test
	public void dualRingHighlyConnectedIn() throws Exception {
		m.setInnerHubMin(3);
		lock("CDC28");
		layout("Layout", "Dual Ring", "Highly Connected In");
		assertUnmoved("CDC28");
		double[] c = centre("CDC27", "APC1", "CLB2");
		// With the hub minimum at 3, exactly CDC27, APC1 and CLB2 qualify and sit on the inner
		// ring.
		double hubs = assertRing(c, "CDC27", "APC1", "CLB2");
		double others = assertRing(c, "CDC16", "CDC23", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5");
		assertTrue(hubs < others);
	}

	@Test
	public void dualRingHighlyConnectedOut() throws Exception {
		m.setInnerHubMin(3);
		lock("CDC28");
		layout("Layout", "Dual Ring", "Highly Connected Out");
		assertUnmoved("CDC28");
		// The centre comes from three non-hub nodes, since the hubs now sit on the outer ring.
		double[] c = centre("CDC16", "DOC1", "TFC3");
		double others = assertRing(c, "CDC16", "CDC23", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5");
		double hubs = assertRing(c, "CDC27", "APC1", "CLB2");
		assertTrue(hubs > others);
	}

	@Test
	public void dualRingCountsOnlyVisibleEdges() throws Exception {
		// without the two-hybrid edges CDC27 and CLB2 keep 3 connections, APC1 only 1
		m.setInnerHubMin(3);
		// Removing the name from filteredNames hides that system's edges once visibility is
		// updated; the finally block puts it back because the vector belongs to the app's state.
		java.util.Vector visible = m.colourManager.experimentIndex.filteredNames;
		try {
			visible.remove("TWO HYBRID");
			updateVisibility();
			layout("Layout", "Dual Ring", "Highly Connected In");
			// Only two hubs remain, too few to fix a circle, so the centre comes from three outer
			// nodes; APC1 and the unlocked CDC28 join that ring.
			double[] c = centre("CDC16", "DOC1", "TFC3");
			double others = assertRing(c, "APC1", "CDC16", "CDC23", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CDC28");
			assertTrue(assertRing(c, "CDC27", "CLB2") < others);
		} finally {
			visible.add("TWO HYBRID");
			updateVisibility();
		}
	}

	private static void updateVisibility() throws Exception {
		// updateVisibility runs on the event thread, and checked exceptions are rethrown
		// unchecked.
		SwingUtilities.invokeAndWait(() -> {
			try {
				m.graphPanel.updateVisibility();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void defaultSpokesLeaveNeighboursSharedWithAnotherHub() throws Exception {
		GraphJobsTest.select("CDC27", "CLB2");
		layout("Layout", "Spokes", "Default");
		// CDC20 and CDH1 neighbour both selected hubs, so default spokes leave them alone, and
		// DOC1 and TFC3 are neither hub's neighbour; CDC27's own neighbours ring it, and CDC28, a
		// neighbour of CLB2 alone, moves.
		assertUnmoved("CDC27", "CLB2", "CDC20", "CDH1", "DOC1", "TFC3");
		assertRing(at("CDC27"), "CDC16", "CDC23", "APC1");
		assertTrue(moved("CDC28"));
	}

	@Test
	public void forcedSpokesTakeEveryNeighbour() throws Exception {
		GraphJobsTest.select("CDC27", "CLB2");
		layout("Layout", "Spokes", "Forced");
		assertUnmoved("CDC27", "CLB2", "DOC1", "TFC3");
		// Forced spokes take the shared CDC20 and CDH1 to CDC27 as well.
		assertRing(at("CDC27"), "CDC16", "CDC23", "APC1", "CDC20", "CDH1");
		assertTrue(moved("CDC28"));
	}

	@Test
	public void spokeRingsHoldNodeMinAddNodesFirst() throws Exception {
		int capacity = m.getNodeMinAdd();
		try {
			m.setNodeMinAdd(3);
			GraphJobsTest.select("CDC27");
			layout("Layout", "Spokes", "Forced");
			double[] d = new double[5];
			String[] spokes = { "CDC16", "CDC23", "APC1", "CDC20", "CDH1" };
			for (int i = 0; i < 5; i++)
				d[i] = distance(node(spokes[i]), node("CDC27").getCenterX(), node("CDC27").getCenterY());
			java.util.Arrays.sort(d);
			// With a ring capacity of 3, the 5 sorted spoke distances split into 3 equal near ones
			// and 2 equal far ones more than 10 pixels further out.
			assertEquals(d[0], d[2], 1.0);
			assertEquals(d[3], d[4], 1.0);
			assertTrue(d[3] > d[2] + 10);
		} finally {
			m.setNodeMinAdd(capacity);
		}
	}

	// inner hubs: >= 5 connections, outer hubs: >= 3, the rest spokes of their hub or on the outer ring
	private void assertSpokedDualRing() throws Exception {
		// With minimums 5 and 3, CDC27 is the only inner hub; APC1 and CLB2 are outer hubs and
		// share the outer ring about CDC27 with SWI5 and TFC3. CDC27's other neighbours ring it
		// closer in, and DOC1 and APC11 are APC1's spokes.
		double outer = assertRing(at("CDC27"), "APC1", "CLB2", "SWI5", "TFC3");
		double spokes = assertRing(at("CDC27"), "CDC16", "CDC23", "CDC20", "CDH1");
		assertTrue(spokes < outer);
		assertRing(at("APC1"), "DOC1", "APC11");
	}

	@Test
	public void spokedDualRingOnAllNodes() throws Exception {
		m.setInnerHubMin(5);
		m.setOuterHubMin(3);
		lock("CDC28");
		// The selected CDC16 does not narrow the Global layout: assertSpokedDualRing checks nodes
		// outside the selection.
		GraphJobsTest.select("CDC16");
		layout("Layout", "Global", "Spoked Dual Ring");
		assertUnmoved("CDC28");
		assertSpokedDualRing();
	}

	// ---- the right-click menu, on the selected nodes only

	@Test
	public void popupOneCircleLayout() throws Exception {
		GraphJobsTest.select("CDC27", "CDC16", "CDC23", "APC1", "DOC1");
		popup("One Circle Layout");
		assertRing(centre("CDC27", "CDC16", "DOC1"), "CDC27", "CDC16", "CDC23", "APC1", "DOC1");
		assertUnmoved("APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2", "CDC28");
	}

	@Test
	public void popupConcentricCirclesLayout() throws Exception {
		m.setNumConcentricCircles(2);
		m.setPercentOfNodesInSmallCircle(25);
		GraphJobsTest.select("CDC27", "CDC16", "CDC23", "APC1");
		popup("Concentric Circles Layout");
		assertRing(at("CDC27"), "CDC16", "CDC23", "APC1");
		assertUnmoved("DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2", "CDC28");
	}

	@Test
	public void popupCreateDefaultSpokes() throws Exception {
		GraphJobsTest.select("CDC27");
		popup("Create Default Spokes");
		assertUnmoved("CDC27", "DOC1", "APC11", "TFC3", "SWI5", "CLB2", "CDC28");
		assertRing(at("CDC27"), "CDC16", "CDC23", "APC1", "CDC20", "CDH1");
	}

	@Test
	public void popupCreateForcedSpokes() throws Exception {
		GraphJobsTest.select("CDC27", "CLB2");
		popup("Create Forced Spokes");
		assertUnmoved("CDC27", "CLB2", "DOC1", "APC11", "TFC3", "SWI5");
		assertRing(at("CDC27"), "CDC16", "CDC23", "APC1", "CDC20", "CDH1");
	}

	@Test
	public void popupSpokedDualRingLayout() throws Exception {
		m.setInnerHubMin(5);
		m.setOuterHubMin(3);
		GraphJobsTest.select("CDC27", "CDC16", "CDC23", "APC1", "DOC1", "APC11");
		popup("Spoked Dual Ring Layout");
		// Only the six selected nodes are laid out, and the rest stay put.
		assertRing(at("CDC27"), "CDC16", "CDC23");
		assertRing(at("APC1"), "DOC1", "APC11");
		assertUnmoved("CDC20", "CDH1", "TFC3", "SWI5", "CLB2", "CDC28");
	}

	// ---- Advanced Settings

	@Test
	public void optionsItemsOpenAdvancedSettingsOnTheirTab() throws Exception {
		String[][] items = { { "Circular", "Concentric Circles Options", "Concentric Circles" },
			{ "Global", "Spoked Dual Ring Options", "Spoked Dual Ring" }, { "Spokes", "Spoke Options", "Spoke layout Settings" } };
		for (String[] item : items) {
			// Each options item opens the settings dialog on its own tab.
			TestApp.click("Layout", item[0], item[1]);
			assertTrue(m.clusterEngine.isShowing());
			javax.swing.JTabbedPane tabs = m.clusterEngine.settingsPanel.tabbedPane;
			assertEquals(item[2], tabs.getTitleAt(tabs.getSelectedIndex()));
		}
	}

	@Test
	public void advancedSettingsApplyConcentricToSelectedNodes() throws Exception {
		m.setNumConcentricCircles(2);
		TestApp.click("Layout", "Circular", "Concentric Circles Options");
		// the capacity of the smallest ring is the tab's third box
		java.util.List<javax.swing.JComboBox> boxes = new java.util.ArrayList<javax.swing.JComboBox>();
		// Only the showing boxes belong to the open tab, and of these the third sets the
		// percentage; the getter reads the 25 back at once.
		ToolbarJobsTest.collect(m.clusterEngine, javax.swing.JComboBox.class, boxes);
		boxes.removeIf(b -> !b.isShowing());
		SwingUtilities.invokeAndWait(() -> boxes.get(2).setSelectedItem(25));
		assertEquals(25, m.getPercentOfNodesInSmallCircle());
		GraphJobsTest.select("CDC27", "CDC16", "CDC23", "APC1");
		before = positions();
		TestApp.press(GraphJobsTest.button(m.clusterEngine, "Apply to selected nodes"));
		assertTrue(moved("CDC16") || moved("CDC23") || moved("APC1"));
		// 25 % of the 4 selected nodes is 1, so the most connected, CDC27, takes the centre and
		// the other three ring it.
		assertRing(at("CDC27"), "CDC16", "CDC23", "APC1");
		assertUnmoved("DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2", "CDC28");
	}

	@Test
	public void advancedSettingsApplySpokedDualRingToAllNodes() throws Exception {
		m.setInnerHubMin(5);
		m.setOuterHubMin(3);
		TestApp.click("Layout", "Global", "Spoked Dual Ring Options");
		GraphJobsTest.select("CDC16");
		before = positions();
		// Apply to ALL nodes ignores the CDC16 selection, shown by the unselected TFC3 moving.
		TestApp.press(GraphJobsTest.button(m.clusterEngine, "Apply to ALL nodes"));
		assertTrue(moved("TFC3"));
		assertSpokedDualRing();
	}

	// ---- auto relaxation

	@Test
	public void relaxMovesTheSelectedUnlockedNodesUntilStopped() throws Exception {
		lock("APC1");
		GraphJobsTest.select("CDC27", "CDC16", "CDC23", "APC1", "DOC1", "APC11");
		before = positions();
		TestApp.click("Layout", "Auto Relaxation", "Start Relax");
		// Fetched by its Stop Relax label while relaxing; after the stop the same item reads Start
		// Relax.
		JMenuItem item = TestApp.menuItem("Layout", "Auto Relaxation", "Stop Relax");
		assertTrue(m.exportDialog.stopRelaxButton.isEnabled());
		// After 700 ms at least one selected, unlocked node must have moved; APC1 is locked and
		// the other checked nodes unselected.
		Thread.sleep(700);
		TestApp.click("Layout", "Auto Relaxation", "Stop Relax");
		assertEquals("Start Relax", item.getText());
		assertTrue(moved("CDC27") || moved("CDC16") || moved("DOC1"));
		assertUnmoved("APC1", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2", "CDC28");
		before = positions();
		// Positions sampled again 400 ms after the stop must be unchanged, which shows the
		// relaxing ended.
		Thread.sleep(400);
		assertUnmoved(ALL_BUT_CDC28);
	}

	@Test
	public void statusBarStopButtonStopsRelax() throws Exception {
		TestApp.click("Edit", "Select All");
		TestApp.click("Layout", "Auto Relaxation", "Start Relax");
		assertTrue(m.exportDialog.stopRelaxButton.isEnabled());
		// saveItem's text follows the relax state while relaxing.
		assertEquals("Stop Relax", m.saveItem.getText());
		Thread.sleep(300);
		TestApp.press(m.exportDialog.stopRelaxButton);
		assertNotNull(TestApp.menuItem("Layout", "Auto Relaxation", "Start Relax"));
		assertFalse(m.exportDialog.stopRelaxButton.isEnabled());
		assertNull(m.preferences);
		before = positions();
		Thread.sleep(400);
		assertUnmoved(ALL_BUT_CDC28);
	}

	@Test
	public void startRelaxWithoutSelectionOnlyWarns() throws Exception {
		before = positions();
		// With no node selected the single queued OK must be consumed by a warning, and no node
		// moves.
		TestApp.answer("OK");
		TestApp.click("Layout", "Auto Relaxation", "Start Relax");
		assertEquals(0, TestApp.pendingAnswers());
		assertNull(m.preferences);
		Thread.sleep(300);
		assertUnmoved(ALL_BUT_CDC28);
	}
}
