/*
 * Exercises the graph panel through synthetic mouse events dispatched on the event thread and
 * through menu items, then reads the result back from the node and edge maps in colourManager, the
 * selection lists of graphPanel, the info panel, the clipboard and a rendered image. The static
 * helpers find nodes by label and edges by their two end labels, and LayoutTest reuses them after
 * pointing the shared static m at its own app. Each test starts from a freshly opened example; the
 * teardown closes any right-click menu and fails on new errors or answers left unconsumed.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs done on the drawn network: mouse selection, dragging, the info panel, the right-click
 * menu, and the Edit, Format > Text and View items that act on the graph. Each test starts from
 * the shipped example (12 nodes, 14 edges, every edge gene A -> gene B).
 */
public class GraphJobsTest {

	/**
	 * Static so that the static helpers, and LayoutTest, which assigns it, work on the same app.
	 */
	static Main m;

	@Before
	public void openExample() throws Exception {
		m = TestApp.main();
		TestApp.openExample();
		assertEquals(12, m.colourManager.nodes.size());
		// Drains errors raised while opening, so the teardown sees only the ones the test itself
		// causes.
		TestApp.newErrors();
	}

	@After
	public void noErrors() throws Exception {
		// A test may leave the right-click menu open; hiding it on the event thread keeps it out
		// of the next test.
		SwingUtilities.invokeAndWait(() -> m.contextMenu.setVisible(false));
		assertEquals("", TestApp.newErrors());
		assertEquals("[]", TestApp.unanswered.toString());
	}

	// ---- helpers shared with LayoutTest

	static PieSlice node(String name) throws Exception {
		// getNodeId gives -1 for a removed node, as removeNodesDropsThemWithTheirEdges asserts, in
		// which case the map lookup yields null.
		return (PieSlice) m.colourManager.nodes.get(Integer.valueOf(m.graphPanel.getNodeId(name)));
	}

	static Link edge(String a, String b) throws Exception {
		// Scans every edge and matches the end labels in either order, so callers need not know
		// which end is gene A; null comes back when no edge joins the two.
		for (Object o : m.colourManager.edges.values()) {
			Link l = (Link) o;
			String from = ((PieSlice) m.colourManager.nodes.get(Integer.valueOf(l.getFromId()))).getLabel();
			String to = ((PieSlice) m.colourManager.nodes.get(Integer.valueOf(l.getToId()))).getLabel();
			if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a))
				return l;
		}
		return null;
	}

	static void mouse(int id, double x, double y, int mods, int button) throws Exception {
		GraphPanel g = m.graphPanel;
		// Coordinates are rounded to whole pixels, the click count is 1, and the popup-trigger
		// flag is set only for the right button.
		SwingUtilities.invokeAndWait(() -> g.dispatchEvent(new MouseEvent(g, id, System.currentTimeMillis(), mods,
			(int) Math.round(x), (int) Math.round(y), 1, button == MouseEvent.BUTTON3, button)));
	}

	static void click(double x, double y, int mods, int button) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mods, button);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mods, button);
	}

	static void click(PieSlice n, int mods) throws Exception {
		// Clicks the node's centre point.
		click(n.getCenterX(), n.getCenterY(), mods, MouseEvent.BUTTON1);
	}

	/** Clicks the first node, then ctrl-clicks the others. */
	static void select(String... names) throws Exception {
		for (int i = 0; i < names.length; i++)
			click(node(names[i]), i == 0 ? 0 : InputEvent.CTRL_DOWN_MASK);
	}

	static void rightClick(PieSlice n) throws Exception {
		click(n.getCenterX(), n.getCenterY(), 0, MouseEvent.BUTTON3);
	}

	static void drag(double x1, double y1, double x2, double y2, boolean release) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 0, MouseEvent.BUTTON1);
		// One drag event jumps straight to the end point. With release false the drag stays in
		// progress, which lets drawingAndDraggingOptionsChooseWhatIsDrawn paint the panel
		// mid-drag.
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		if (release)
			mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, MouseEvent.BUTTON1);
	}

	/** A button by its text anywhere under c, menus' check boxes and radio buttons included. */
	static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		// A JMenu keeps its items in its popup, so getMenuComponents is needed to reach them;
		// other containers are searched through their children, and the first match in depth-first
		// order wins.
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
			: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component k : kids) {
			AbstractButton b = button(k, text);
			if (b != null)
				return b;
		}
		return null;
	}

	static HashSet<String> selectedNames() throws Exception {
		HashSet<String> names = new HashSet<String>();
		// selectedNodes holds keys of colourManager.nodes, used here to turn ids into labels.
		for (Object id : m.graphPanel.selectedNodes)
			names.add(((PieSlice) m.colourManager.nodes.get(id)).getLabel());
		return names;
	}

	static HashSet<String> set(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	static String clipboard() throws Exception {
		// Reads the system clipboard as text; the copy tests split it into lines.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	static boolean enabled(String item) throws Exception {
		return TestApp.menuItem("Edit", item).isEnabled();
	}

	// pixels of the two-hybrid edge colour (pure blue) in the painted graph
	static int edgePixels() throws Exception {
		// A one-slot array carries the image out of the lambda, which may only capture effectively
		// final locals; rendering runs on the event thread and checked exceptions are rethrown
		// unchecked.
		final BufferedImage[] img = new BufferedImage[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				img[0] = m.graphPanel.renderImage();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		int n = 0;
		for (int x = 0; x < img[0].getWidth(); x++)
			for (int y = 0; y < img[0].getHeight(); y++)
				if ((img[0].getRGB(x, y) & 0xffffff) == 0x0000ff)
					n++;
		return n;
	}

	// ---- jobs

	@Test
	public void clickShiftAndCtrlSelectNodesAndFillTheInfoPanel() throws Exception {
		assertFalse(enabled("Copy Screen Names"));
		click(node("CDC27"), 0);
		assertEquals(set("CDC27"), selectedNames());
		assertSame(node("CDC27"), GeneInfoPanel.getGene(m.dataModel));
		assertTrue(enabled("Copy Screen Names") && enabled("Copy Node Info") && enabled("Copy Neighboring Edges Info of selected Nodes"));
		assertFalse(enabled("Copy Edge Info"));
		// Shift adds to the selection, while the ctrl click below toggles CDC27 back out.
		click(node("APC1"), InputEvent.SHIFT_DOWN_MASK);
		assertEquals(set("CDC27", "APC1"), selectedNames());
		click(node("CDC27"), InputEvent.CTRL_DOWN_MASK);
		assertEquals(set("APC1"), selectedNames());
		// A click at (5, 5), where no node is expected, clears the selection and empties the info
		// panel.
		click(5, 5, 0, MouseEvent.BUTTON1);
		assertEquals(set(), selectedNames());
		assertNull(GeneInfoPanel.getGene(m.dataModel));
		assertFalse(enabled("Copy Screen Names"));
	}

	@Test
	public void clickOnAnEdgeSelectsItAndShowsItInTheInfoPanel() throws Exception {
		PieSlice a = node("CDC20"), b = node("CLB2");
		// The midpoint between the two centres lies on the edge, away from both nodes, so the
		// click hits the edge alone.
		click((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, 0, MouseEvent.BUTTON1);
		Link link = edge("CDC20", "CLB2");
		assertEquals(Arrays.asList(link.getEdgeId()), m.graphPanel.selectedEdges);
		assertTrue(link.isHighlighted());
		assertSame(link, GeneInfoPanel.getInteractionData(m.dataModel));
		assertTrue(enabled("Copy Edge Info"));
		assertEquals(set(), selectedNames());
	}

	@Test
	public void rubberBandSelectsTheNodesInside() throws Exception {
		PieSlice a = node("CDH1"), b = node("TFC3");
		// The band reaches 10 pixels past the two centres on every side, and the assertion
		// requires that no other node falls inside it.
		drag(Math.min(a.getCenterX(), b.getCenterX()) - 10, Math.min(a.getCenterY(), b.getCenterY()) - 10,
			Math.max(a.getCenterX(), b.getCenterX()) + 10, Math.max(a.getCenterY(), b.getCenterY()) + 10, true);
		assertEquals(set("CDH1", "TFC3"), selectedNames());
	}

	@Test
	public void dragMovesTheSelectedNodesAndEdgeEndsButNotLockedNodes() throws Exception {
		click(node("APC1"), 0);
		TestApp.click("Edit", "Lock Nodes");
		// isInteractive reads true for a locked node and false after unlocking, as these
		// assertions show.
		assertTrue(node("APC1").isInteractive());
		click(node("CDC27"), InputEvent.SHIFT_DOWN_MASK);
		double x = node("CDC27").getCenterX(), y = node("CDC27").getCenterY(), ax = node("APC1").getCenterX();
		double ox = node("CDC16").getCenterX();
		drag(x, y, x + 30, y + 20, true);
		// CDC27 follows the 30, 20 drag to within half a pixel; APC1, though selected, stays
		// because it is locked, and the unselected CDC16 stays too.
		assertEquals(x + 30, node("CDC27").getCenterX(), 0.5);
		assertEquals(y + 20, node("CDC27").getCenterY(), 0.5);
		assertEquals(ax, node("APC1").getCenterX(), 0.5);
		assertEquals(ox, node("CDC16").getCenterX(), 0.5);
		TestApp.click("Edit", "Unlock Nodes");
		assertFalse(node("APC1").isInteractive());

		PieSlice a = node("CDC20"), b = node("CLB2");
		double mx = (a.getCenterX() + b.getCenterX()) / 2, my = (a.getCenterY() + b.getCenterY()) / 2, bx = b.getCenterX();
		// Pressing on the middle of an edge and dragging moves the nodes at its ends, shown here
		// by CLB2 shifting 15 pixels left.
		drag(mx, my, mx - 15, my, true);
		assertEquals(bx - 15, node("CLB2").getCenterX(), 0.5);
	}

	@Test
	public void drawingAndDraggingOptionsChooseWhatIsDrawn() throws Exception {
		assertTrue(edgePixels() > 0);
		AbstractButton drawEdges = button(TestApp.menuItem("View", "Drawing Options"), "Edges");
		TestApp.press(drawEdges);
		assertFalse(m.drawEdges);
		// With edges not drawn no blue pixel is left, which is why edgePixels counts the example's
		// pure blue edge colour.
		assertEquals(0, edgePixels());
		TestApp.press(drawEdges);
		assertTrue(m.drawEdges);

		AbstractButton dragEdges = button(TestApp.menuItem("View", "Dragging Options"), "Edges");
		TestApp.press(dragEdges);
		assertFalse(m.dragEdges);
		PieSlice n = node("CDC27");
		click(n, 0);
		drag(n.getCenterX(), n.getCenterY(), n.getCenterX() + 10, n.getCenterY() + 10, false);
		// The press on CDC27 is held without a release, so the panel is painted mid-drag.
		assertEquals("edges are not drawn while dragging", 0, edgePixels());
		// Releasing ends the drag and the edges are painted again.
		mouse(MouseEvent.MOUSE_RELEASED, n.getCenterX(), n.getCenterY(), 0, MouseEvent.BUTTON1);
		assertTrue(edgePixels() > 0);
		TestApp.press(dragEdges);
		assertTrue(m.dragEdges);
	}

	@Test
	public void rightClickSelectsTheNodeAndItsMenuLocksAndUnlocks() throws Exception {
		click(node("APC1"), 0);
		rightClick(node("CDC27"));
		assertTrue(m.contextMenu.isShowing());
		// The right click replaces the APC1 selection with the node under the pointer.
		assertEquals(set("CDC27"), selectedNames());
		TestApp.press(button(m.contextMenu, "Lock Nodes"));
		assertTrue(node("CDC27").isInteractive());
		// Choosing an item closes the menu.
		assertFalse(m.contextMenu.isShowing());
		rightClick(node("CDC27"));
		TestApp.press(button(m.contextMenu, "Unlock Nodes"));
		assertFalse(node("CDC27").isInteractive());
	}

	@Test
	public void selectAllSelectsEveryVisibleNode() throws Exception {
		TestApp.click("Edit", "Select All");
		assertEquals(12, m.graphPanel.selectedNodes.size());
		// After Select All, unselectedNodes is empty, so the two lists split the nodes between
		// them.
		assertEquals(0, m.graphPanel.unselectedNodes.size());
		assertTrue(enabled("Copy Node Info"));
	}

	@Test
	public void invertSelectedNodesFlipsTheNodesAndDropsTheEdges() throws Exception {
		select("CDC27", "APC1");
		PieSlice a = node("CDC20"), b = node("CLB2");
		// Ctrl-clicking the edge adds it to the selection without dropping the two nodes.
		click((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
		assertEquals(1, m.graphPanel.selectedEdges.size());
		TestApp.click("Edit", "Invert Selected Nodes");
		// The other 10 of the 12 nodes; the selected edge is dropped and unhighlighted.
		HashSet<String> expected = set("CDC16", "CDC23", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2", "CDC28");
		assertEquals(expected, selectedNames());
		assertEquals(0, m.graphPanel.selectedEdges.size());
		assertFalse(edge("CDC20", "CLB2").isHighlighted());
		assertEquals(2, m.graphPanel.unselectedNodes.size());

		click(5, 5, 0, MouseEvent.BUTTON1);
		// Inverting an empty selection brings a message instead of selecting every node: the one
		// queued OK must be used up and nothing selected.
		TestApp.answer("OK");
		TestApp.click("Edit", "Invert Selected Nodes");
		assertEquals(0, TestApp.pendingAnswers());
		assertEquals(set(), selectedNames());
	}

	@Test
	public void selectAllBaitsSelectsGeneAOfEachVisibleEdge() throws Exception {
		TestApp.click("Edit", "Select All Baits");
		// Every node that is gene A of some edge: 10 of 12, since CDC23 and CDC28 are only ever B
		// ends.
		assertEquals(set("CDC27", "CDC16", "APC1", "DOC1", "APC11", "CDC20", "CDH1", "TFC3", "SWI5", "CLB2"), selectedNames());
		// CDC16 is gene A of CDC16 -> CDC23 only: without that edge it is no bait
		click(5, 5, 0, MouseEvent.BUTTON1);
		PieSlice a = node("CDC16"), b = node("CDC23");
		click((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, 0, MouseEvent.BUTTON1);
		TestApp.click("Edit", "Remove Edges");
		TestApp.click("Edit", "Select All Baits");
		assertFalse(selectedNames().contains("CDC16"));
		// 10 - 1 = 9 once CDC16 loses its only bait edge.
		assertEquals(9, selectedNames().size());
	}

	@Test
	public void removeNodesDropsThemWithTheirEdges() throws Exception {
		select("CDC27", "TFC3");
		TestApp.click("Edit", "Remove Nodes");
		assertEquals(10, m.colourManager.nodes.size());
		// CDC27's 5 edges and TFC3's 1 share no edge, so 14 - 5 - 1 = 8 remain, all unselected.
		assertEquals(14 - 5 - 1, m.colourManager.edges.size());
		assertEquals(-1, m.graphPanel.getNodeId("CDC27"));
		assertEquals(0, m.graphPanel.selectedNodes.size());
		assertEquals(10, m.graphPanel.unselectedNodes.size());
		assertEquals(8, m.graphPanel.unselectedEdges.size());
		// getMemberIndices lists a node's edge ids: CDC16 had edges to CDC27 and CDC23 and keeps
		// one.
		assertEquals(1, node("CDC16").getMemberIndices().size());
	}

	@Test
	public void removeEdgesKeepsTheNodes() throws Exception {
		PieSlice a = node("CDC20"), b = node("CLB2");
		click((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, 0, MouseEvent.BUTTON1);
		int id = edge("CDC20", "CLB2").getEdgeId();
		TestApp.click("Edit", "Remove Edges");
		assertEquals(13, m.colourManager.edges.size());
		assertEquals(12, m.colourManager.nodes.size());
		assertNull(edge("CDC20", "CLB2"));
		// Removing an edge also takes its id out of its end node's member list.
		assertFalse(node("CDC20").getMemberIndices().contains(id));
		assertEquals(0, m.graphPanel.selectedEdges.size());
		assertFalse(enabled("Copy Edge Info"));
	}

	@Test
	public void copyScreenNamesAndNodeInfoOfTheSelectedNodes() throws Exception {
		select("CDC27", "APC1");
		TestApp.click("Edit", "Copy Screen Names");
		// Compared as sets, because the test does not assert the order of the lines.
		assertEquals(set("CDC27", "APC1"), set(clipboard().trim().split("\n")));
		TestApp.click("Edit", "Copy Node Info");
		String[] lines = clipboard().trim().split("\n");
		// A header line and one tab-separated row for each selected node.
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("ORF Name\t"));
		assertTrue(clipboard().contains("YBL084C\tCDC27\tCDC27\t"));
	}

	@Test
	public void copyEdgeInfoAndNeighbouringEdgesInfo() throws Exception {
		PieSlice a = node("CDC20"), b = node("CLB2");
		click((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, 0, MouseEvent.BUTTON1);
		TestApp.click("Edit", "Copy Edge Info");
		// A tab-separated header and one row for the selected edge.
		assertEquals("Node A\tNode B\tExperimental Systems\tSources\nCDC20\tCLB2\tSYNTHETIC LETHALITY\tTONG ET AL", clipboard().trim());
		click(node("CDC27"), 0);
		TestApp.click("Edit", "Copy Neighboring Edges Info of selected Nodes");
		String[] lines = clipboard().trim().split("\n");
		// The header plus one row for each of CDC27's 5 edges, every row naming CDC27.
		assertEquals(1 + 5, lines.length);
		for (int i = 1; i < lines.length; i++)
			assertTrue(lines[i], lines[i].contains("CDC27"));
	}

	@Test
	public void zoomInAndOutStayBetween25And125Percent() throws Exception {
		double w = node("CDC27").getWidth();
		for (int i = 0; i < 3; i++)
			TestApp.click("Edit", "Zoom In");
		// Three presses from the start overshoot the cap and stop at 1.25; six from there stop at
		// the 0.25 floor; three from the floor land back on exactly 1.0. Node width scales with
		// the zoom each time.
		assertEquals(1.25, m.graphPanel.zoom, 1e-9);
		assertEquals(w * 1.25, node("CDC27").getWidth(), 1e-6);
		for (int i = 0; i < 6; i++)
			TestApp.click("Edit", "Zoom Out");
		assertEquals(0.25, m.graphPanel.zoom, 1e-9);
		assertEquals(w * 0.25, node("CDC27").getWidth(), 1e-6);
		for (int i = 0; i < 3; i++)
			TestApp.click("Edit", "Zoom In");
		assertEquals(1.0, m.graphPanel.zoom, 1e-9);
	}

	@Test
	public void cropWhiteSpaceAndFitToScreen() throws Exception {
		TestApp.click("Edit", "Crop White Space");
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		for (Object o : m.colourManager.nodes.values()) {
			PieSlice n = (PieSlice) o;
			minX = Math.min(minX, Math.min(n.getOriginX(), n.labelbounds.getX()));
			minY = Math.min(minY, Math.min(n.getOriginY(), n.labelbounds.getY()));
		}
		// After cropping, the leftmost and topmost extent of any node box or label sits 20 pixels
		// from the panel's edge.
		assertEquals(20, minX, 0.5);
		assertEquals(20, minY, 0.5);

		TestApp.click("Edit", "Fit To Screen");
		java.awt.Rectangle view = m.graphPanel.getVisibleRect();
		assertTrue(m.graphPanel.zoom >= 0.25 && m.graphPanel.zoom <= 1.25);
		// Fit To Screen keeps the zoom in range, makes the graph fit the view with a pixel of
		// slack, and fills at least 90 % of one side unless the zoom is capped at 1.25.
		assertTrue(m.graphPanel.graphWidth <= view.width + 1 && m.graphPanel.graphHeight <= view.height + 1);
		assertTrue(m.graphPanel.graphWidth >= view.width * 0.9 || m.graphPanel.graphHeight >= view.height * 0.9 || m.graphPanel.zoom == 1.25);
		// The zoom is set back to 100 on the event thread before the test ends.
		SwingUtilities.invokeAndWait(() -> {
			try {
				m.graphPanel.setZoom(100);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void textShowAndHideActOnTheSelectedLabels() throws Exception {
		click(node("CDC27"), 0);
		TestApp.click("Format", "Text", "Hide");
		// Hide acts only on the selected node's label; APC1's stays visible.
		assertFalse(node("CDC27").isLabelVisible());
		assertTrue(node("APC1").isLabelVisible());
		TestApp.click("Format", "Text", "Show");
		assertTrue(node("CDC27").isLabelVisible());
	}

	@Test
	public void lonerNodesHideAndShow() throws Exception {
		PieSlice a = node("TFC3"), b = node("SWI5");
		// Removing TFC3 - SWI5 leaves TFC3 with no edge, while SWI5 keeps its edge to CDC28.
		click((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, 0, MouseEvent.BUTTON1);
		TestApp.click("Edit", "Remove Edges");
		JMenu loners = (JMenu) TestApp.menuItem("View", "Loner Nodes");
		TestApp.press(button(loners, "Hide"));
		assertFalse(node("TFC3").isVisible());
		assertTrue(node("SWI5").isVisible());
		assertFalse(m.graphPanel.isShowingLoners());
		assertEquals("Loner Nodes? NO", m.exportDialog.lonerNodesButton.getText());
		// 11 nodes without the loner, and the edge count stays at 13.
		assertEquals("N: 11 (0) E: 13 (0)", ToolbarJobsTest.counts());
		TestApp.press(button(loners, "Show"));
		assertTrue(node("TFC3").isVisible());
		assertTrue(m.graphPanel.isShowingLoners());
		assertEquals("N: 12 (0) E: 13 (0)", ToolbarJobsTest.counts());
	}
}
