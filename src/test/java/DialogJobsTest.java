/*
 * Drives the application's dialogs, info panel and comment features through the real menus and
 * buttons on the example network, then checks what they changed in the model. Each test gets a
 * fresh Main from TestApp.withExample. For a dialog, a test builds a script thread with steps(...)
 * before the click that opens the window, then waits on it with ToolbarJobsTest.done. The
 * class-wide style snapshot is taken once before all tests and put back after them. Each test ends
 * with ToolbarJobsTest.assertClean.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The info panel, comments, the Format, View, Insert and Help dialogs, on the shipped example. */
public class DialogJobsTest {

	/**
	 * Reassigned before every test by open(), so no test sees another's network, selection or
	 * comments.
	 */
	Main m;
	static Object[] style;

	@BeforeClass
	public static void keepStyle() throws Exception {
		style = ToolbarJobsTest.style();
	}

	/**
	 * Puts back the snapshot from keepStyle, so colour and font changes made here do not carry
	 * into other test classes.
	 */
	@AfterClass
	public static void restoreStyle() throws Exception {
		ToolbarJobsTest.restore(style);
	}

	@Before
	public void open() throws Exception {
		m = TestApp.withExample();
	}

	/**
	 * The script alternates a window title with the Consumer<Window> to run on it, in order:
	 * steps("Node Colour", colour(red), "Font Colour", colour(blue)) handles two windows, one
	 * after the other.
	 */
	private static Thread steps(Object... script) {
		return ToolbarJobsTest.steps(script);
	}

	private static Consumer<Window> pressing(String button) {
		return ToolbarJobsTest.pressing(button);
	}

	/** The text the info panel shows. */
	private String info() {
		List<JEditorPane> panes = new ArrayList<JEditorPane>();
		ToolbarJobsTest.collect(m.dataModel, JEditorPane.class, panes);
		StringBuilder b = new StringBuilder();
		for (JEditorPane p : panes)
			b.append(p.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
		return b.toString();
	}

	/**
	 * Takes the i-th text area in the order collect finds them; fewer than i+1 areas throws
	 * IndexOutOfBoundsException.
	 */
	private static String text(Window w, Class<JTextArea> type, int i) {
		List<JTextArea> fields = new ArrayList<JTextArea>();
		ToolbarJobsTest.collect(w, type, fields);
		return fields.get(i).getText();
	}

	// ---------------------------------------------------------------- info panel and comments

	@Test
	public void infoPanelShowsTheClickedNodeOrEdge() throws Exception {
		// false makes this a plain click; the report test passes true for its second node so both
		// end up selected.
		ToolbarJobsTest.clickNode("CDC16", false);
		assertTrue(info(), info().contains("YKL022C"));
		assertTrue(m.dataModel.addCommentButton.isShowing());
		// An edge's info must name both end nodes and also the source strings "TWO HYBRID" and
		// "UETZ ET AL".
		ToolbarJobsTest.clickEdge("CDC16", "CDC23");
		assertTrue(info(), info().contains("YKL022C") && info().contains("YHR166C") && info().contains("TWO HYBRID")
			&& info().contains("UETZ ET AL"));
		// A click at (5, 5) hits empty canvas, which must clear the info panel.
		ToolbarJobsTest.clickAt(5, 5, false);
		assertFalse(info(), info().contains("YKL022C"));
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void commentsAreAddedEditedDeletedAndListed() throws Exception {
		ToolbarJobsTest.clickNode("CDC16", false);
		// Queued before the press because the press opens the input window that this answer fills
		// in with the text and then Save.
		TestApp.answer(TestApp.typed("binds CDC23", "Save"));
		ToolbarJobsTest.press(m.dataModel.addCommentButton);
		assertEquals("binds CDC23", ToolbarJobsTest.node("CDC16").getComment());
		assertTrue(m.dataModel.viewCommentButton.isShowing());
		// Accepts either sign that the network is now marked as changed.
		assertTrue(m.parentFrame.getTitle().contains("*") || m.changed);

		// One-element array, because a lambda can only capture effectively final locals and still
		// has to hand its result back.
		String[] listed = new String[1];
		Thread t = steps("All Comments", (Consumer<Window>) w -> {
			listed[0] = text(w, JTextArea.class, 0);
			pressing("Close").accept(w);
		});
		TestApp.click("View", "View All Comments");
		ToolbarJobsTest.done(t);
		// Each entry is the node name, a colon, a newline, the comment, then a blank line.
		assertEquals("CDC16:\nbinds CDC23\n\n", listed[0]);

		// Once a node has a comment, the view button opens an editor titled with the node name,
		// prefilled with the current text.
		t = steps("Comment - CDC16", (Consumer<Window>) w -> {
			listed[0] = text(w, JTextArea.class, 0);
			ToolbarJobsTest.typing("in the APC", "Save").accept(w);
		});
		ToolbarJobsTest.press(m.dataModel.viewCommentButton);
		ToolbarJobsTest.done(t);
		assertEquals("binds CDC23", listed[0]);
		assertEquals("in the APC", ToolbarJobsTest.node("CDC16").getComment());

		// The next dialog is answered with Delete, which resets the comment to the string "NONE"
		// and brings back the add button.
		TestApp.answer("Delete");
		ToolbarJobsTest.press(m.dataModel.viewCommentButton);
		assertEquals("NONE", ToolbarJobsTest.node("CDC16").getComment());
		assertTrue(m.dataModel.addCommentButton.isShowing());
		t = steps("All Comments", (Consumer<Window>) w -> {
			listed[0] = text(w, JTextArea.class, 0);
			pressing("Close").accept(w);
		});
		TestApp.click("View", "View All Comments");
		ToolbarJobsTest.done(t);
		// With no comments, the list window shows this sentence instead of an empty area.
		assertEquals("No node has a comment.", listed[0]);
		ToolbarJobsTest.assertClean();
	}

	// ---------------------------------------------------------------- Format

	@Test
	public void sizeDialogsResizeTheSelection() throws Exception {
		ToolbarJobsTest.clickNode("CDC16", false);
		Thread t = steps("Node Size", (Consumer<Window>) w -> {
			// Slider value 40 becomes the node's unscaled width of 40.0, and the toolbar's
			// node-size box must follow it.
			TestApp.find(w, JSlider.class, null).setValue(40);
			pressing("Close").accept(w);
		});
		TestApp.click("Format", "Nodes", "Size");
		ToolbarJobsTest.done(t);
		assertEquals(40.0, ToolbarJobsTest.node("CDC16").getUnscaledWidth(), 1e-9);
		assertEquals(40, m.menuSet.nodeSizeBox.getSelectedItem());

		ToolbarJobsTest.clickEdge("CDC16", "CDC23");
		t = steps("Edge Size", (Consumer<Window>) w -> {
			// The edge-size box holds strings, so "3.5" is chosen as text and read back as a line
			// width of 3.5.
			TestApp.find(w, JComboBox.class, null).setSelectedItem("3.5");
			pressing("Close").accept(w);
		});
		TestApp.click("Format", "Edges", "Size");
		ToolbarJobsTest.done(t);
		t = steps("Arrow Size", (Consumer<Window>) w -> {
			TestApp.find(w, JSlider.class, null).setValue(7);
			pressing("Close").accept(w);
		});
		TestApp.click("Format", "Arrows", "Size");
		ToolbarJobsTest.done(t);
		// Checked only after both dialogs close: width comes from the Edge Size box and arrow
		// scale from the slider value 7.
		Link l = ToolbarJobsTest.edge("CDC16", "CDC23");
		assertEquals(3.5, l.getLineWidth(), 1e-6);
		assertEquals(7.0, l.getScale(), 1e-6);
		assertEquals("3.5", m.menuSet.edgeSizeBox.getSelectedItem());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void fontDialogRestylesTheSelectedLabels() throws Exception {
		ToolbarJobsTest.clickNode("CDC16", false);
		Thread t = steps("Font Options", (Consumer<Window>) w -> {
			List<JComboBox> boxes = new ArrayList<JComboBox>();
			ToolbarJobsTest.collect(w, JComboBox.class, boxes);
			boxes.get(0).setSelectedItem("Monospaced");
			boxes.get(1).setSelectedItem("18");
			// The style box is indexed by the Font style constant, so index Font.BOLD selects
			// bold.
			boxes.get(2).setSelectedIndex(Font.BOLD);
			pressing("Ok").accept(w);
		});
		TestApp.click("Format", "Text", "Font");
		ToolbarJobsTest.done(t);
		PieSlice n = ToolbarJobsTest.node("CDC16");
		assertEquals("Monospaced", n.getFontName());
		assertEquals(18, n.getFontSize());
		assertEquals(Font.BOLD, n.getFontStyle());
		// CDC27 was not selected, so it keeps size 12: the dialog changes only the selection.
		assertEquals(12, ToolbarJobsTest.node("CDC27").getFontSize());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void colourItemsApplyTheChosenColourToTheSelection() throws Exception {
		// No selection is needed here; the chosen colour goes to the graph panel's background.
		Thread t = steps("Background Colour", ToolbarJobsTest.colour(Color.yellow));
		TestApp.click("Format", "Background Colour");
		ToolbarJobsTest.done(t);
		assertEquals(Color.yellow, m.graphPanel.getBackground());

		ToolbarJobsTest.clickNode("CDC16", false);
		// Two scripted windows for two menu clicks in a row. Node colour also becomes
		// m.highlightColor.
		t = steps("Node Colour", ToolbarJobsTest.colour(Color.red), "Font Colour", ToolbarJobsTest.colour(Color.blue));
		TestApp.click("Format", "Nodes", "Colour");
		TestApp.click("Format", "Text", "Colour");
		ToolbarJobsTest.done(t);
		assertEquals(Color.red, ToolbarJobsTest.node("CDC16").getColor());
		assertEquals(Color.blue, ToolbarJobsTest.node("CDC16").getLabelColor());
		assertEquals(Color.red, m.highlightColor);

		ToolbarJobsTest.clickEdge("CDC16", "CDC23");
		t = steps("Edge Colour", ToolbarJobsTest.colour(Color.green), "Arrow Colour", ToolbarJobsTest.colour(Color.magenta));
		TestApp.click("Format", "Edges", "Colour");
		TestApp.click("Format", "Arrows", "Colour");
		ToolbarJobsTest.done(t);
		assertEquals(Color.green, ToolbarJobsTest.edge("CDC16", "CDC23").getColor());
		assertEquals(Color.magenta, ToolbarJobsTest.edge("CDC16", "CDC23").getLineColor());
		// An edge outside the selection stays black.
		assertEquals(Color.black, ToolbarJobsTest.edge("CDC27", "CDC16").getColor());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void advancedSettingsColourTabs() throws Exception {
		TestApp.click("Format", "Advanced Settings");
		AdvancedSettingsFrame.NetworkWorkspace s = m.clusterEngine.settingsPanel;
		assertTrue(m.clusterEngine.isShowing());
		ToolbarJobsTest.press(s.edgeColourSourceRadio);
		// Source sets colorEdgesBy to 2 and the export dialog button label to "Source"; the Exp
		// radio below sets it to 1.
		assertEquals(2, m.colorEdgesBy);
		assertEquals("Source", m.exportDialog.edgeColourButton.label);
		assertTrue(m.closeItem.isEnabled());
		ToolbarJobsTest.press(s.nodeColourGoRadio);
		assertTrue(m.colorByFunction);
		assertTrue(m.goProcessFilterItem.isEnabled());
		ToolbarJobsTest.press(s.nodeColourUserRadio);
		ToolbarJobsTest.press(s.edgeColourExpRadio);
		assertEquals(1, m.colorEdgesBy);
		ToolbarJobsTest.press(s.defaultColoursRadio);
		ToolbarJobsTest.press(s.userColoursRadio);
		ToolbarJobsTest.press(s.alwaysOspreyCheckBox);
		// colourByOspreyFile mirrors the check box, and the second press returns it to its
		// starting state.
		assertEquals(s.alwaysOspreyCheckBox.isSelected(), m.colourByOspreyFile);
		ToolbarJobsTest.press(s.alwaysOspreyCheckBox);
		// Hidden on the event thread so later tests start without the frame showing.
		SwingUtilities.invokeAndWait(() -> m.clusterEngine.setVisible(false));
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void advancedSettingsLayoutTabs() throws Exception {
		TestApp.click("Format", "Advanced Settings");
		AdvancedSettingsFrame f = m.clusterEngine;
		// the spoke settings boxes store into the layout parameters
		SwingUtilities.invokeAndWait(() -> f.settingsPanel.tabbedPane.setSelectedIndex(4));
		List<JComboBox> boxes = new ArrayList<JComboBox>();
		ToolbarJobsTest.collect(f.settingsPanel.tabbedPane.getComponentAt(4), JComboBox.class, boxes);
		Object before = boxes.get(0).getSelectedItem();
		ToolbarJobsTest.choose(boxes.get(0), boxes.get(0).getItemAt(2));
		assertEquals(((Integer) boxes.get(0).getItemAt(2)).intValue(), m.getNodeMinAdd());
		ToolbarJobsTest.choose(boxes.get(0), before);
		SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void advancedSettingsDrawDragAndBackgroundTabs() throws Exception {
		TestApp.click("Format", "Advanced Settings");
		AdvancedSettingsFrame f = m.clusterEngine;
		// Each box is pressed twice, so the setting ends where it began; the export dialog's
		// matching box must follow each press.
		ToolbarJobsTest.press(f.drawLabelsBox);
		assertFalse(m.drawLabels);
		assertFalse(m.exportDialog.drawLabelsBox.isSelected());
		ToolbarJobsTest.press(f.drawLabelsBox);
		assertTrue(m.drawLabels);
		boolean dragEdges = m.dragEdges;
		ToolbarJobsTest.press(f.dragEdgesBox);
		assertEquals(!dragEdges, m.dragEdges);
		assertEquals(m.dragEdges, m.exportDialog.dragEdgesBox.isSelected());
		ToolbarJobsTest.press(f.dragEdgesBox);
		// The background button's colour must reach both the graph panel and the settings preview
		// panel.
		Thread t = steps("Choose Background Colour", ToolbarJobsTest.colour(Color.pink));
		ToolbarJobsTest.press(TestApp.find(f, AbstractButton.class, "Change Default Background Colour"));
		ToolbarJobsTest.done(t);
		assertEquals(Color.pink, m.graphPanel.getBackground());
		assertEquals(Color.pink, f.settingsPanel.backgroundPanel.getBackground());
		SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void advancedSettingsClusteringProxyAndDatabaseTabs() throws Exception {
		TestApp.click("Format", "Advanced Settings");
		AdvancedSettingsFrame f = m.clusterEngine;
		List<JComboBox> boxes = new ArrayList<JComboBox>();
		// The second combo box on tab 8 switches clustering. Starting from grid true, item 1 turns
		// it off and item 0 turns it back on, so the test restores the state it found.
		ToolbarJobsTest.collect(f.settingsPanel.tabbedPane.getComponentAt(8), JComboBox.class, boxes);
		boolean grid = m.isClustering();
		JComboBox clustering = boxes.get(1);
		ToolbarJobsTest.choose(clustering, clustering.getItemAt(grid ? 1 : 0));
		assertNotEquals(grid, m.isClustering());
		ToolbarJobsTest.choose(clustering, clustering.getItemAt(grid ? 0 : 1));
		ToolbarJobsTest.press(TestApp.find(f, AbstractButton.class, "Default Order"));
		// After Default Order, the database label must end with the connected database's display
		// name.
		assertTrue(f.settingsPanel.connectedDatabaseLabel.getText().endsWith(m.databaseDisplayName));
		SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		ToolbarJobsTest.assertClean();
	}

	// ---------------------------------------------------------------- View, Insert, Help

	@Test
	public void networkStatisticsCountsTheNetwork() throws Exception {
		String[] shown = new String[1];
		// Sets a minimum connection filter of 2, then reads every text field of the Statistics
		// window joined by spaces. The first four counts must be "12 11 14 13".
		Thread t = steps("Minimum Filter", ToolbarJobsTest.typing("2", "Apply"), "Statistics", (Consumer<Window>) w -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			ToolbarJobsTest.collect(w, JTextField.class, fields);
			StringBuilder b = new StringBuilder();
			for (JTextField f : fields)
				b.append(f.getText()).append(' ');
			shown[0] = b.toString().trim();
			w.setVisible(false);
		});
		TestApp.click("Filters", "Connection Filters", "Minimum");
		TestApp.click("View", "Network Statistics");
		ToolbarJobsTest.done(t);
		assertTrue(shown[0], shown[0].startsWith("12 11 14 13"));
		// Turns the filter off again so the network is left whole.
		TestApp.click("Filters", "Connection Filters", "Turn off Connectivity");
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void selectedNodeReportShowsTheSelectionAfterTheProgressDialog() throws Exception {
		ToolbarJobsTest.clickNode("CDC16", false);
		ToolbarJobsTest.clickNode("CDC23", true);
		boolean[] progress = new boolean[1];
		// Polls every 2 ms, at most 2000 times, and stops as soon as the progress dialog is seen
		// showing. It is started before the menu click so it can catch the dialog while the report
		// is being built.
		Thread watch = new Thread(() -> {
			for (int i = 0; i < 2000 && !progress[0]; i++) {
				progress[0] = m.colourManager.progressDialog.isShowing();
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
			}
		});
		watch.start();
		String[] shown = new String[1];
		Thread t = steps("All Selected Genes", (Consumer<Window>) w -> {
			List<JEditorPane> panes = new ArrayList<JEditorPane>();
			ToolbarJobsTest.collect(w, JEditorPane.class, panes);
			shown[0] = panes.get(0).getText();
			w.setVisible(false);
		});
		TestApp.click("View", "Selected Node Report");
		ToolbarJobsTest.done(t);
		watch.join();
		assertTrue("the progress dialog showed", progress[0]);
		assertFalse(m.colourManager.progressDialog.isShowing());
		assertTrue(shown[0], shown[0].contains("YKL022C") && shown[0].contains("YHR166C"));
		// YBL084C belongs to a node outside the selection, so it must be absent from the report.
		assertFalse(shown[0], shown[0].contains("YBL084C"));
		// After the report, the export flag must be cleared and the main frame enabled again.
		assertFalse(m.isExporting);
		assertTrue(m.parentFrame.isEnabled());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void toolbarsMenuHidesAndShowsTheBars() throws Exception {
		// gridCheck toggles the main toolbar and labelCheck toggles exportDialog; pressing each
		// twice must show both again.
		ToolbarJobsTest.press(m.gridCheck);
		assertFalse(m.mainToolBar.isShowing());
		ToolbarJobsTest.press(m.labelCheck);
		assertFalse(m.exportDialog.isShowing());
		ToolbarJobsTest.press(m.gridCheck);
		ToolbarJobsTest.press(m.labelCheck);
		assertTrue(m.mainToolBar.isShowing());
		assertTrue(m.exportDialog.isShowing());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void newInteractionFromTheInsertMenu() throws Exception {
		TestApp.click("Insert", "New Interaction");
		Window w = m.interactionDialog;
		List<JComboBox> boxes = new ArrayList<JComboBox>();
		ToolbarJobsTest.collect(w, JComboBox.class, boxes);
		SwingUtilities.invokeAndWait(() -> {
			boxes.get(0).setSelectedItem("APC11");
			boxes.get(1).setSelectedItem("CDC28");
			boxes.get(2).setSelectedItem("TWO HYBRID");
		});
		ToolbarJobsTest.press(TestApp.find(w, AbstractButton.class, "Add Interaction"));
		// The count string must read 12 nodes and 15 edges after the new interaction is added, and
		// the new edge must carry "TWO HYBRID".
		assertEquals("N: 12 (0) E: 15 (0)", ToolbarJobsTest.counts());
		assertTrue(ToolbarJobsTest.edge("APC11", "CDC28").getSourceNames().contains("TWO HYBRID"));
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void aboutWindowClosesOnAClickAndTheSplashIsGone() throws Exception {
		TestApp.click("Help", "About");
		List<Window> about = new ArrayList<Window>();
		// Scans every window for a showing AboutDialog, so any leftover splash of that type would
		// make the count exceed one.
		for (Window w : Window.getWindows())
			if (w instanceof AboutDialog && w.isShowing())
				about.add(w);
		assertEquals("only the About window, no splash left", 1, about.size());
		Window w = about.get(0);
		assertEquals(new java.awt.Dimension(420, 400), w.getSize());
		// A synthetic left-button press at (10, 10), dispatched on the event thread, must close
		// the About window.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new java.awt.event.MouseEvent(w,
			java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false,
			java.awt.event.MouseEvent.BUTTON1)));
		assertFalse(w.isShowing());
		ToolbarJobsTest.assertClean();
	}

	@Test
	public void helpManualAndDatasetPageSayNoBrowserHere() throws Exception {
		// Both menu items end in the same message window titled "No Web Browser Found", so the
		// script answers OK twice, in the order the clicks happen.
		Thread t = steps("No Web Browser Found", pressing("OK"), "No Web Browser Found", pressing("OK"));
		TestApp.click("Help", "Help Manual");
		TestApp.click("File", "Open", "Download New Datasets");
		ToolbarJobsTest.done(t);
		ToolbarJobsTest.assertClean();
	}
}
