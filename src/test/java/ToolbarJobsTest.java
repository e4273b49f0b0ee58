/*
 * Works the standard toolbar, the graph toolbar and the status bar of the running program as a
 * user would. Before each test it opens the example network, and after it checks node and edge
 * state, the status-bar counts and a clean error log. The static helpers find nodes and edges by
 * label, send mouse clicks to the graph panel, and script the windows a job opens from a
 * background thread. Failures from that thread collect in a shared list that done() reports. The
 * style that new items take is saved before the class runs and put back after it, since the tests
 * change it through shared toolbar boxes.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The standard toolbar and the status bar, each control as a user works it. */
public class ToolbarJobsTest {

	/**
	 * The running program, set by open() before each test; TestApp starts it only once, so every
	 * test shares this instance and whatever state earlier tests left in it.
	 */
	Main m;
	static Object[] style;

	/**
	 * Saves the new-item style before any test here changes it, so restoreStyle can hand later
	 * test classes in the same program the style they would have found.
	 */
	@BeforeClass
	public static void keepStyle() throws Exception {
		style = style();
	}

	@AfterClass
	public static void restoreStyle() throws Exception {
		restore(style);
	}

	/**
	 * Each test starts with the example freshly opened and with the error log and
	 * unanswered-dialog list read up to here, so assertClean sees only what the test itself
	 * caused.
	 */
	@Before
	public void open() throws Exception {
		m = TestApp.withExample();
	}

	// ---------------------------------------------------------------- helpers (FilterTest and DialogJobsTest use them too)

	/** Clicks b; a job that starts a task needs TestApp.waitIdle() after it. */
	public static void press(AbstractButton b) throws Exception {
		// A disabled button would not run its action, so the test would pass over it unnoticed;
		// this fails with its tooltip and text instead.
		assertTrue("enabled: " + b.getToolTipText() + " " + b.getText(), b.isEnabled());
		SwingUtilities.invokeAndWait(b::doClick);
		// The empty invokeAndWait lets events the click posted to the queue run first; it does not
		// wait for background tasks.
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static void choose(JComboBox box, Object item) throws Exception {
		// setSelectedItem fires the box's action listeners on the event thread, as a user's pick
		// would; the empty call after it flushes what those listeners posted.
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem(item));
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Matches labels exactly, so case counts; if labels repeat, the first node in enumeration
	 * order wins, and no match throws with the label.
	 */
	public static PieSlice node(String label) throws Exception {
		Enumeration e = TestApp.main().colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			PieSlice n = (PieSlice) e.nextElement();
			if (n.getLabel().equals(label))
				return n;
		}
		throw new IllegalArgumentException(label);
	}

	/**
	 * Compares node indices in both directions, so edge("A","B") and edge("B","A") return the same
	 * link; the first match wins.
	 */
	public static Link edge(String from, String to) throws Exception {
		int a = node(from).getIndex(), b = node(to).getIndex();
		Enumeration e = TestApp.main().colourManager.edges.elements();
		while (e.hasMoreElements()) {
			Link l = (Link) e.nextElement();
			if (l.getFromId() == a && l.getToId() == b || l.getFromId() == b && l.getToId() == a)
				return l;
		}
		throw new IllegalArgumentException(from + "-" + to);
	}

	/** A left click on the graph panel at x,y (with shift: adds to the selection). */
	public static void clickAt(double x, double y, boolean shift) throws Exception {
		GraphPanel p = TestApp.main().graphPanel;
		// Both events carry shift when asked; the release clears only the button-1 bit, as a real
		// release reports.
		int mods = InputEvent.BUTTON1_DOWN_MASK | (shift ? InputEvent.SHIFT_DOWN_MASK : 0);
		// Both events share one timestamp and a click count of 1 and go straight to the panel on
		// the event thread, so no real mouse is needed; the coordinates are truncated, so 120.7
		// becomes 120.
		SwingUtilities.invokeAndWait(() -> {
			long t = System.currentTimeMillis();
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, t, mods, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, t, mods & ~InputEvent.BUTTON1_DOWN_MASK, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
		});
	}

	public static void clickNode(String label, boolean shift) throws Exception {
		PieSlice n = node(label);
		clickAt(n.getCenterX(), n.getCenterY(), shift);
	}

	/**
	 * Clicks the midpoint between the two node centres, so centres at (100,40) and (200,80) give
	 * (150,60).
	 */
	public static void clickEdge(String from, String to) throws Exception {
		PieSlice a = node(from), b = node(to);
		clickAt((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2, false);
	}

	/**
	 * Works the windows a job opens, in order, as a user would: script is title, action, title,
	 * action... Each action runs on the event thread once a window with that title shows; its
	 * clicks go through invokeLater (see press/typing), so a click that opens a further modal
	 * dialog does not hold the script up. Start it before the job; check it with done().
	 */
	public static Thread steps(Object... script) {
		// Runs apart from the test thread so the test can start the job, which may block on a
		// modal dialog, while the script answers it.
		Thread t = new Thread(() -> {
			try {
				for (int s = 0; s < script.length; s += 2) {
					Window w = null;
					// Polls for up to 500 rounds of about 20 ms, roughly ten seconds, matching
					// only dialogs and frames by title; if several match, the last one in
					// getWindows order is taken.
					for (int i = 0; w == null && i < 500; i++) {
						for (Window x : Window.getWindows())
							if (x.isShowing() && script[s].equals(x instanceof Dialog ? ((Dialog) x).getTitle()
									: x instanceof java.awt.Frame ? ((java.awt.Frame) x).getTitle() : null))
								w = x;
						Thread.sleep(20);
					}
					if (w == null)
						throw new IllegalStateException("no window " + script[s]);
					// as TestApp waits: a modal dialog shown off the event thread and closed at once can hang it
					Thread.sleep(200);
					final Window found = w;
					@SuppressWarnings("unchecked")
					Consumer<Window> action = (Consumer<Window>) script[s + 1];
					// The test waits here until the action finishes on the event thread, which is
					// why the actions click through invokeLater; a direct click that opened a
					// modal dialog would block this call.
					SwingUtilities.invokeAndWait(() -> action.accept(found));
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// Any failure, including a missing window, ends the script and is recorded for
				// done(); even a failure with a null message leaves the list non-empty.
				failed.add(e.getMessage());
			}
		});
		t.start();
		return t;
	}

	/**
	 * Shared by every script; done() empties it, so each check sees only the failures since the
	 * last done().
	 */
	static final java.util.List<String> failed = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public static void done(Thread script) throws Exception {
		// Waits at most 15 seconds for the script, then for the program to go idle, and fails with
		// every recorded message; a script still running after the wait is not stopped.
		script.join(15000);
		TestApp.waitIdle();
		String f = failed.toString();
		failed.clear();
		assertEquals("[]", f);
	}

	/** Presses the button with this text in the window. */
	public static Consumer<Window> pressing(String button) {
		// The button is looked up when the action runs, and a missing one throws at once on the
		// method reference; only the click itself is posted.
		return w -> SwingUtilities.invokeLater(TestApp.find(w, AbstractButton.class, button)::doClick);
	}

	/** Fills the window's first text field, then presses the button. */
	public static Consumer<Window> typing(String text, String button) {
		return w -> {
			// Takes the first text component in depth-first order.
			TestApp.find(w, javax.swing.text.JTextComponent.class, null).setText(text);
			pressing(button).accept(w);
		};
	}

	/** Picks colour c in the colour chooser and presses OK. */
	public static Consumer<Window> colour(Color c) {
		return w -> {
			TestApp.find(w, JColorChooser.class, null).setColor(c);
			pressing("OK").accept(w);
		};
	}

	/**
	 * Joins the visible-node and visible-edge labels, for example "N: 12 (1) E: 14 (0)"; as the
	 * status-bar test shows, the number in brackets follows the selection.
	 */
	public static String counts() throws Exception {
		GraphToolBar bar = TestApp.main().exportDialog;
		return bar.visibleNodeCount.getText() + " " + bar.visibleEdgeCount.getText();
	}

	/**
	 * Fails if, since the test began, the program logged an error, a dialog was closed unanswered,
	 * or a queued answer went unused.
	 */
	public static void assertClean() throws Exception {
		assertEquals("", TestApp.newErrors());
		assertEquals("[]", TestApp.unanswered.toString());
		assertEquals(0, TestApp.pendingAnswers());
	}

	/** The style new labels, nodes, edges and arrows take: the toolbar and the Format items change it. */
	public static Object[] style() throws Exception {
		Main m = TestApp.main();
		NetworkToolBar t = m.menuSet;
		// The order is fixed: five box values, then font style, font colour, highlight, edge and
		// arrow colours; restore reads them back by these indices.
		return new Object[] { t.fontBox.getSelectedItem(), t.fontSizeBox.getSelectedItem(), t.nodeSizeBox.getSelectedItem(),
			t.edgeSizeBox.getSelectedItem(), t.arrowSizeBox.getSelectedItem(), m.defaultFontStyle, m.defaultFontColour,
			m.highlightColor, m.edgeColour, m.arrowColour };
	}

	/** Puts back the style() a test class found, through the toolbar's boxes and bold/italic buttons. */
	public static void restore(Object[] style) throws Exception {
		Main m = TestApp.main();
		NetworkToolBar t = m.menuSet;
		JComboBox[] boxes = { t.fontBox, t.fontSizeBox, t.nodeSizeBox, t.edgeSizeBox, t.arrowSizeBox };
		// The boxes are put back by selection, so their listeners run as they do for a user's
		// pick.
		for (int i = 0; i < boxes.length; i++)
			choose(boxes[i], style[i]);
		// XOR marks the style bits that differ: if the current style is BOLD|ITALIC and the saved
		// one BOLD, only the italic bit differs, so only italic is pressed, toggling it back.
		if (((m.defaultFontStyle ^ (Integer) style[5]) & Font.BOLD) != 0)
			press(t.boldButton);
		if (((m.defaultFontStyle ^ (Integer) style[5]) & Font.ITALIC) != 0)
			press(t.italicButton);
		// The colours are set on the fields directly, without going through a chooser.
		m.defaultFontColour = (Color) style[6];
		m.highlightColor = (Color) style[7];
		m.edgeColour = (Color) style[8];
		m.arrowColour = (Color) style[9];
	}

	// ---------------------------------------------------------------- standard toolbar

	@Test
	public void zoomButtonsStepAndTheBoxFollows() throws Exception {
		// Each step is a quarter: one step in from 100% gives 1.25, and two steps out from there
		// give 1.0 and then 0.75; the box shows the level as text.
		press(m.menuSet.zoomInButton);
		assertEquals(1.25, m.graphPanel.zoom, 1e-9);
		assertEquals("125%", m.menuSet.zoomBox.getSelectedItem());
		press(m.menuSet.zoomOutButton);
		press(m.menuSet.zoomOutButton);
		assertEquals(0.75, m.graphPanel.zoom, 1e-9);
		assertClean();
	}

	@Test
	public void zoomBoxTakes25To125AndRefusesTheRest() throws Exception {
		// The box accepts text with or without "%" when the value lies from 25 to 125 inclusive.
		choose(m.menuSet.zoomBox, "25%");
		assertEquals(0.25, m.graphPanel.zoom, 1e-9);
		choose(m.menuSet.zoomBox, "125");
		assertEquals(1.25, m.graphPanel.zoom, 1e-9);
		// Out-of-range text brings up a modal message, which the queued OK answers; the zoom and
		// the box keep the last good value, "125".
		TestApp.answer("OK");
		choose(m.menuSet.zoomBox, "126%");
		assertEquals(1.25, m.graphPanel.zoom, 1e-9);
		TestApp.answer("OK");
		choose(m.menuSet.zoomBox, "24%");
		assertEquals(1.25, m.graphPanel.zoom, 1e-9);
		assertEquals("125", m.menuSet.zoomBox.getSelectedItem());
		assertClean();
	}

	@Test
	public void cropMovesTheGraphTopLeftAndFitShowsItAll() throws Exception {
		// After cropping, the smallest origin or label-bounds corner over all nodes is 20 on both
		// axes, and the graph width is checked to be below 800.
		press(m.menuSet.cropButton);
		double left = 1e9, top = 1e9;
		for (Enumeration e = m.colourManager.nodes.elements(); e.hasMoreElements();) {
			PieSlice n = (PieSlice) e.nextElement();
			left = Math.min(left, Math.min(n.getOriginX(), n.labelbounds.getX()));
			top = Math.min(top, Math.min(n.getOriginY(), n.labelbounds.getY()));
		}
		assertEquals(20, left, 1e-6);
		assertEquals(20, top, 1e-6);
		assertTrue(m.graphPanel.graphWidth < 800);
		// Zooming in first gives fit something to undo: afterwards every node centre must lie in
		// the visible rectangle and the zoom must be under 1.25.
		press(m.menuSet.zoomInButton);
		press(m.menuSet.fitButton);
		java.awt.Rectangle view = m.graphPanel.getVisibleRect();
		Enumeration e = m.colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			PieSlice n = (PieSlice) e.nextElement();
			assertTrue(n.getLabel(), view.contains(n.getCenterX(), n.getCenterY()));
		}
		assertTrue(m.graphPanel.zoom < 1.25);
		assertClean();
	}

	@Test
	public void findNodeSelectsByNameOrSaysNotFound() throws Exception {
		// The script waits for Find Node, which the menu item opens; typing "cdc16" finds the node
		// labelled CDC16, so case does not matter, and one node ends up selected.
		Thread t = steps("Find Node", typing("cdc16", "Find"));
		TestApp.click("Edit", "Find");
		done(t);
		assertEquals("N: 12 (1) E: 14 (0)", counts());
		assertTrue(node("CDC16").isHovered());
		// A name with no match brings up Node Not Found over the open Find Node dialog; after OK
		// the script closes the search, and the earlier selection stays.
		t = steps("Find Node", typing("NOSUCH", "Find"), "Node Not Found", pressing("OK"), "Find Node", pressing("Close"));
		press(m.menuSet.findNodeButton);
		done(t);
		assertEquals("N: 12 (1) E: 14 (0)", counts());
		assertClean();
	}

	@Test
	public void fontBoxSizeBoxBoldAndItalicRestyleTheSelectedLabels() throws Exception {
		// Only the selected node is restyled, and bold and italic combine; CDC27 keeps SansSerif.
		clickNode("CDC16", false);
		choose(m.menuSet.fontBox, "Serif");
		choose(m.menuSet.fontSizeBox, "20");
		press(m.menuSet.boldButton);
		press(m.menuSet.italicButton);
		PieSlice n = node("CDC16");
		assertEquals("Serif", n.getFontName());
		assertEquals(20, n.getFontSize());
		assertEquals(Font.BOLD | Font.ITALIC, n.getFontStyle());
		assertEquals("SansSerif", node("CDC27").getFontName());
		assertClean();
	}

	@Test
	public void nodeEdgeAndArrowSizeBoxes() throws Exception {
		// The node size box sets the unscaled width of the selected node; with an edge selected,
		// the edge and arrow boxes set its line width and arrow scale.
		clickNode("CDC16", false);
		choose(m.menuSet.nodeSizeBox, 30);
		assertEquals(30.0, node("CDC16").getUnscaledWidth(), 1e-9);
		clickEdge("CDC16", "CDC23");
		choose(m.menuSet.edgeSizeBox, "4.0");
		choose(m.menuSet.arrowSizeBox, 6);
		Link l = edge("CDC16", "CDC23");
		assertEquals(4.0, l.getLineWidth(), 1e-6);
		assertEquals(6.0, l.getScale(), 1e-6);
		assertClean();
	}

	@Test
	public void colourButtonsChooseAndApplyButtonsReapply() throws Exception {
		// Each colour button opens a chooser that colours the selection and keeps the colour; its
		// apply button then puts that colour on a new selection without a dialog.
		clickNode("CDC16", false);
		Thread t = steps("Node Colour", colour(Color.red));
		press(m.menuSet.nodeColourButton);
		done(t);
		assertEquals(Color.red, node("CDC16").getColor());
		clickNode("CDC23", false);
		press(m.menuSet.nodeColourApplyButton);
		assertEquals(Color.red, node("CDC23").getColor());

		// The font colour goes to CDC23, which is still selected from the apply step above.
		t = steps("Font Colour", colour(Color.blue));
		press(m.menuSet.fontColourButton);
		done(t);
		assertEquals(Color.blue, node("CDC23").getLabelColor());
		clickNode("CDC27", false);
		press(m.menuSet.fontColourApplyButton);
		assertEquals(Color.blue, node("CDC27").getLabelColor());

		clickEdge("CDC16", "CDC23");
		t = steps("Edge Colour", colour(Color.green));
		press(m.menuSet.edgeColourButton);
		done(t);
		t = steps("Arrow Colour", colour(Color.orange));
		press(m.menuSet.arrowColourButton);
		done(t);
		// The edge colour shows through getColor and the arrow colour through getLineColor.
		assertEquals(Color.green, edge("CDC16", "CDC23").getColor());
		assertEquals(Color.orange, edge("CDC16", "CDC23").getLineColor());
		clickEdge("CDC27", "APC1");
		press(m.menuSet.edgeColourApplyButton);
		press(m.menuSet.arrowColourApplyButton);
		assertEquals(Color.green, edge("CDC27", "APC1").getColor());
		assertEquals(Color.orange, edge("CDC27", "APC1").getLineColor());
		assertClean();
	}

	@Test
	public void helpButtonSaysNoBrowserHere() throws Exception {
		// no netscape or konqueror here: the help button says so (the page it would open ships)
		Thread t = steps("No Web Browser Found", pressing("OK"));
		press(m.menuSet.helpButton);
		done(t);
		assertTrue(new java.io.File("OspreyHelp/index.html").exists());
		assertClean();
	}

	// ---------------------------------------------------------------- status bar

	@Test
	public void statusBarCountsVisibleAndSelected() throws Exception {
		// The example has 12 nodes and 14 edges; Select All selects every node but no edge, and
		// clicking an edge replaces the node selection with that edge.
		assertEquals("N: 12 (0) E: 14 (0)", counts());
		TestApp.click("Edit", "Select All");
		assertEquals("N: 12 (12) E: 14 (0)", counts());
		clickEdge("CDC16", "CDC23");
		assertEquals("N: 12 (0) E: 14 (1)", counts());
		assertClean();
	}
	@Test
	public void addNodeButtonInsertsTheTypedNode() throws Exception {
		// The typed label adds an unselected node whose name the program supplies, YLR079W for
		// SIC1.
		Thread t = steps("Insert New Nodes", typing("SIC1", "Insert"));
		press(m.menuSet.addNodeButton);
		done(t);
		assertEquals("N: 13 (0) E: 14 (0)", counts());
		assertEquals("YLR079W", node("SIC1").getName());
		for (Window w : Window.getWindows())
			assertFalse("the dialog closes", w instanceof NewNodeDialog && w.isShowing());
		assertClean();
	}

	@Test
	public void addInteractionButtonJoinsTwoNodes() throws Exception {
		// The button returns while the dialog is showing, so the test works the dialog directly
		// through m.interactionDialog rather than through steps.
		press(m.menuSet.addInteractionButton);
		Window w = m.interactionDialog;
		assertTrue(w.isShowing());
		java.util.List<JComboBox> boxes = new java.util.ArrayList<JComboBox>();
		collect(w, JComboBox.class, boxes);
		// The first two combo boxes in depth-first order are taken as the two ends of the
		// interaction.
		SwingUtilities.invokeAndWait(() -> {
			boxes.get(0).setSelectedItem("TFC3");
			boxes.get(1).setSelectedItem("CDC27");
		});
		press(TestApp.find(w, AbstractButton.class, "Add Interaction"));
		assertFalse(w.isShowing());
		assertEquals("N: 12 (0) E: 15 (0)", counts());
		assertNotNull(edge("TFC3", "CDC27"));
		assertClean();
	}

	/**
	 * Gathers every component of the type in depth-first order, the starting component first;
	 * unlike TestApp.find, it does not stop at the first match.
	 */
	public static <T extends Component> void collect(Component c, Class<T> type, java.util.List<T> into) {
		if (type.isInstance(c))
			into.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, into);
	}

	@Test
	public void edgesColouredBySourceOrSystemAndNodesByFunction() throws Exception {
		GraphToolBar bar = m.exportDialog;
		// With Source, colorEdgesBy becomes 2 and each edge's active names are its sources; with
		// Experimental System, they become its systems, the system filter item is enabled and the
		// close item is not.
		choose(bar.edgeColourComboBox, "Source");
		assertEquals(2, m.colorEdgesBy);
		assertEquals("Source", bar.edgeColourButton.label);
		assertEquals("[HO ET AL]", edge("CDC27", "CDC16").activeNames.toString());
		assertTrue(m.closeItem.isEnabled());
		choose(bar.edgeColourComboBox, "Experimental System");
		assertEquals("[AFFINITY PRECIPITATION]", edge("CDC27", "CDC16").activeNames.toString());
		assertTrue(m.experimentalSystemFilterItem.isEnabled());
		assertFalse(m.closeItem.isEnabled());
		// GO Process turns on colouring by function and enables the GO process filter; User
		// Defined disables that filter again.
		choose(bar.nodeColourComboBox, "GO Process");
		assertTrue(m.colorByFunction);
		assertTrue(m.goProcessFilterItem.isEnabled());
		choose(bar.nodeColourComboBox, "User Defined");
		assertFalse(m.goProcessFilterItem.isEnabled());
		// Colour Graph opens the cluster window on its second tab; the test hides it afterwards
		// because later tests share that window.
		press(bar.colourGraphButton);
		assertTrue(m.clusterEngine.isShowing());
		assertEquals(1, m.clusterEngine.settingsPanel.tabbedPane.getSelectedIndex());
		SwingUtilities.invokeAndWait(() -> m.clusterEngine.setVisible(false));
		assertClean();
	}

	@Test
	public void lonerToggleHidesAndShowsNodesWithoutEdges() throws Exception {
		// Removing TFC3's edge leaves 13 edges and makes TFC3 the only node without edges, so
		// hiding loners takes the node count from 12 to 11.
		clickEdge("TFC3", "SWI5");
		TestApp.click("Edit", "Remove Edges");
		assertEquals("N: 12 (0) E: 13 (0)", counts());
		press(m.exportDialog.lonerNodesButton);
		assertEquals("Loner Nodes? NO", m.exportDialog.lonerNodesButton.getText());
		assertEquals("N: 11 (0) E: 13 (0)", counts());
		assertFalse(node("TFC3").isVisible());
		press(m.exportDialog.lonerNodesButton);
		assertEquals("N: 12 (0) E: 13 (0)", counts());
		assertClean();
	}

	@Test
	public void drawingAndDraggingBoxesSetTheFlagsEverywhere() throws Exception {
		GraphToolBar bar = m.exportDialog;
		// The draw-edges box on the graph toolbar clears drawEdges and also unticks the matching
		// boxes in the View menu and the cluster window, so the flag and every copy stay in step.
		press(bar.drawEdgesBox);
		assertFalse(m.drawEdges);
		assertFalse(m.drawEdgesBox.isSelected());
		assertFalse(m.clusterEngine.drawEdgesBox.isSelected());
		press(bar.drawEdgesBox);
		assertTrue(m.drawEdges);
		// View > Drawing Options does the same
		press(m.drawNodesBox);
		assertFalse(m.drawNodes);
		assertFalse(bar.drawNodesBox.isSelected());
		press(m.drawNodesBox);
		// Drag mode shows the drag box in place of the draw box.
		choose(bar.modeComboBox, "Drag");
		assertTrue(bar.dragNodesBox.isVisible());
		assertFalse(bar.drawNodesBox.isVisible());
		// The drag flag is compared with its value before the press, pressed again so it ends as
		// it was found, and the mode goes back to Draw.
		boolean before = m.dragNodes;
		press(bar.dragNodesBox);
		assertEquals(!before, m.dragNodes);
		press(bar.dragNodesBox);
		choose(bar.modeComboBox, "Draw");
		assertClean();
	}
}
