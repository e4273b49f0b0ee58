/*
 * Drives one shared running program, set up by TestApp, through its menus, dialogs and mouse
 * events, then checks its nodes, edges, menu states, window titles, dialog titles and preference
 * files. Each test starts from File > New. TestApp.answer queues the button presses for the modal
 * dialogs a step raises, and the AWT listener records each dialog's title so the order of dialogs
 * can be asserted. After each test no dialog may be left unanswered, no answer may be left queued,
 * and the program must be online. Tests that change the database, the proxy or preference files
 * put them back in finally blocks. Start runs the program in a separate JVM to check command-line
 * start-up.
 */
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database jobs as a user runs them, against the sample network in the local MariaDB
 * (directly, as TestApp starts the program, and through the query-layer stand-in on port 8099),
 * then the rules they rest on: DbConnection's rows and sessions, the offline switch, the proxy
 * settings file.
 */
public class DatabaseJobsTest {

	/**
	 * Query layer on local port 8099, the same port the separate JVMs use as their HTTP proxy.
	 */
	static final String LAYER = "http://127.0.0.1:8099/dbquery/servlet/DatabaseQueryLayer";
	/**
	 * The running program, fetched again before each test.
	 */
	Main m;
	/** Titles of the dialogs opened during the test, in order. */
	final List<String> dialogs = new CopyOnWriteArrayList<String>();
	/**
	 * Counts only WINDOW_OPENED events from Dialogs, so frames and reactivated dialogs are not
	 * listed.
	 */
	final AWTEventListener opened = e -> {
		if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog)
			dialogs.add(((Dialog) e.getSource()).getTitle());
	};

	/** The colour modes and background a new network takes are those of the network before it: the example's. */
	@BeforeClass
	public static void fromTheExample() throws Exception {
		// Opened once for the whole class; each test then starts its own network with File > New.
		TestApp.openExample();
	}

	@Before
	public void emptyNetwork() throws Exception {
		m = TestApp.main();
		TestApp.click("File", "New");
		TestApp.unanswered.clear();
		TestApp.newErrors();
		// Added after File > New, so only dialogs opened by the test itself are recorded.
		Toolkit.getDefaultToolkit().addAWTEventListener(opened, AWTEvent.WINDOW_EVENT_MASK);
	}

	@After
	public void nothingLeftOpen() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(opened);
		// Fails the test if a dialog went unanswered, if queued answers were not used, or if the
		// program was left offline.
		assertEquals("[]", TestApp.unanswered.toString());
		assertEquals(0, TestApp.pendingAnswers());
		assertTrue(m.colourManager.onlineMode);
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void newNodeFindsNamesInOrfInfoAndReportsTheRest() throws Exception {
		// Answers the Insert Report dialog that follows the insert.
		TestApp.answer("OK");
		// Three names: cdc28 is found (id 1), NOTAGENE becomes custom node -2, and ba'd is
		// refused, so 2 nodes result.
		NewNodeDialog dialog = insertNodes("cdc28\nNOTAGENE;ba'd");
		assertEquals(2, m.colourManager.getNodes().size());
		PieSlice cdc28 = node(1);
		// The node's name is the one stored for id 1, not the lower-case text that was typed.
		assertEquals("YBR160W", cdc28.getName());
		assertTrue(cdc28.getSummary().startsWith("Catalytic subunit"));
		assertEquals("drawn in its GO process's colour", "[GO:0007049]", String.valueOf(cdc28.selectedNames));
		assertEquals("NOTAGENE", node(-2).getName());
		String report = NewNodeDialog.getText(dialog);
		assertTrue(report, report.contains("NOTAGENE \tunknown -- added as custom"));
		assertTrue(report, report.contains("ba'd \tinvalid gene name"));
		assertEquals(Arrays.asList("Insert New Nodes", "Insert Report"), dialogs);
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void allInteractionsForSelectedNodesAddsPartnersAndEdges() throws Exception {
		insertNodes("CDC28");
		TestApp.click("Edit", "Select All");
		TestApp.click("Insert", "All Interactions for Selected Nodes");
		// CDC28 (id 1) brings in partners 2, 3, 4, 7 and 11, joined by five edges.
		assertEquals(ids(1, 2, 3, 4, 7, 11), ids());
		assertEquals(5, m.colourManager.getEdges().size());
		// isEnabled tells the queried node from the others: true for node 1, false for its new
		// partner 2.
		assertTrue("queried once", node(1).isEnabled());
		assertFalse(node(2).isEnabled());
		assertTrue(edge(1, 4).getSourceNames().contains("TWO HYBRID"));
		assertTrue(m.colourManager.ownerIndex.sourceNames.contains("BIND"));
		assertEquals("G1/S transition of mitotic cell cycle", node(2).getSubtitle());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void rightClickInsertsAllInteractionsOfTheClickedNode() throws Exception {
		insertNodes("CDC28;CLN1");
		// The right button on CLN1 (id 2) opens the context menu at the node.
		press(node(2), MouseEvent.BUTTON3);
		assertTrue(m.contextMenu.isVisible());
		TestApp.press(m.insertAllSelectedItem);
		assertFalse(m.contextMenu.isVisible());
		// CLN1 alone was queried: its partners CDC28, CDH1 and SWI4, not those of CDC28
		assertEquals(ids(1, 2, 6, 12), ids());
		// Three edges, one to each partner of CLN1.
		assertEquals(3, m.colourManager.getEdges().size());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void onlyInteractionsWithinSelectedNodesAddsEdgesNotNodes() throws Exception {
		// CLN2-CDC4 is deprecated and stays out
		insertNodes("CDC28;CLN1;CLN2;CDC4");
		// CDC28 alone selected: its edges reach the unselected nodes of the network
		press(node(1), MouseEvent.BUTTON1);
		TestApp.click("Insert", "Only Interactions within Selected Nodes");
		assertNotNull(edge(1, 2));
		assertNotNull(edge(1, 3));
		TestApp.click("Edit", "Select All");
		TestApp.click("Insert", "Only Interactions within Selected Nodes");
		// The nodes stay the four inserted ones (CDC4 is 9), and the edge count stays at 2, so the
		// second pass adds nothing.
		assertEquals(ids(1, 2, 3, 9), ids());
		assertNotNull(edge(1, 2));
		assertNotNull(edge(1, 3));
		assertEquals(2, m.colourManager.getEdges().size());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void rightClickInsertsOnlyInteractionsWithinSelection() throws Exception {
		insertNodes("CDC28;CLN1;SKP1");
		TestApp.click("Edit", "Select All");
		press(node(1), MouseEvent.BUTTON3);
		// The context menu item is found by its label.
		TestApp.press(TestApp.find(m.contextMenu, AbstractButton.class, "Insert Only Interactions within Selected"));
		// CDC28, CLN1 and SKP1 (id 10) stay the only nodes, with a single edge among them.
		assertEquals(ids(1, 2, 10), ids());
		assertEquals(1, m.colourManager.getEdges().size());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void getNewInteractionsAddsSelectedThenAll() throws Exception {
		insertNodes("CDC28");
		press(node(1), MouseEvent.BUTTON1);
		// The table dialog for the clicked node, with one row per published interaction: five for
		// YBR160W.
		NodeList list = openNodeList();
		assertEquals("Published Interactions for YBR160W", list.getTitle());
		assertEquals(5, list.table.getRowCount());
		// Selection and click run in one event-thread step, so the click sees row 0 selected.
		SwingUtilities.invokeAndWait(() -> {
			list.table.setRowSelectionInterval(0, 0);
			NodeList.getAddSelectedButton(list).doClick();
		});
		// The add runs in the background; waitIdle lets it finish before the checks.
		TestApp.waitIdle();
		assertFalse(list.isShowing());
		assertEquals(2, m.colourManager.getNodes().size());
		assertEquals(1, m.colourManager.getEdges().size());

		press(node(1), MouseEvent.BUTTON1);
		NodeList rest = openNodeList();
		// The row already added is gone, leaving four.
		assertEquals(4, rest.table.getRowCount());
		SwingUtilities.invokeAndWait(() -> NodeList.getAddAllButton(rest).doClick());
		TestApp.waitIdle();
		assertEquals(ids(1, 2, 3, 4, 7, 11), ids());
		assertEquals(5, m.colourManager.getEdges().size());
		assertTrue(node(1).isEnabled());
		// After Add All, the info panel's Get New Interactions button is disabled.
		assertFalse(m.dataModel.getInteractionsButton.isEnabled());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void updateNodeAnnotationRereadsOrfInfo() throws Exception {
		insertNodes("CDC28");
		// Stale values make the check prove that the update reads the annotation again instead of
		// keeping what the node held.
		node(1).setSummary("stale");
		node(1).setSubtitle("stale");
		dialogs.clear();
		TestApp.click("Edit", "Select All");
		// Queued before the menu click that raises the Update Annotation Option dialog.
		TestApp.answer("Update");
		TestApp.click("Edit", "Update Node Annotation");
		assertTrue(node(1).getSummary().startsWith("Catalytic subunit"));
		assertEquals("G1/S transition of mitotic cell cycle", node(1).getSubtitle());
		assertEquals(Arrays.asList("Update Annotation Option"), dialogs);
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void changeDatabaseReachesTheStandInThroughTheProxy() throws Exception {
		try {
			insertNodes("CDC28");
			TestApp.click("Edit", "Select All");
			TestApp.click("Insert", "All Interactions for Selected Nodes");
			// The chosen entry is reached through the query layer, not a direct connection.
			changeDatabase("Yeast GRID");
			assertFalse(m.colourManager.database.direct);
			assertEquals("http://graphhost.example/dbquery/servlet/DatabaseQueryLayer", m.colourManager.database.host);
			assertTrue(m.parentFrame.getTitle().contains("powered by Yeast GRID"));
			// After the switch, node 1 can be queried again, so the second pass reads its partners
			// from the other database.
			assertFalse("may be queried again", node(1).isEnabled());
			TestApp.click("Edit", "Select All");
			TestApp.click("Insert", "All Interactions for Selected Nodes");
			// The other database gives more partners: 5, 6, 9 and 12 besides the first six nodes.
			assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 9, 11, 12), ids());
			assertEquals("", TestApp.newErrors());
		} finally {
			// Restores the direct local connection even when an assertion fails.
			backToLocalDatabase();
		}
	}

	@Test
	public void advancedSettingsChangeDatabaseAndSetAsDefault() throws Exception {
		File settings = new File("Preferences/ospreyDatabaseSettings.txt");
		// The settings file is kept as bytes and written back afterwards, as Set as Default
		// Database overwrites it.
		byte[] saved = Files.readAllBytes(settings.toPath());
		try {
			TestApp.click("Format", "Advanced Settings");
			AdvancedSettingsFrame frame = m.clusterEngine;
			// Two answers, in order: the database entry, then Continue.
			TestApp.answer("Yeast GRID", "Continue");
			TestApp.press(TestApp.find(frame, AbstractButton.class, "Change Database"));
			assertEquals("Currently Connected to: Yeast GRID", frame.settingsPanel.connectedDatabaseLabel.getText());
			assertFalse(m.colourManager.database.direct);
			// Clicked on the event thread; the file is read only after invokeAndWait returns.
			SwingUtilities.invokeAndWait(() -> TestApp.find(frame, AbstractButton.class, "Set as Default Database").doClick());
			String text = new String(Files.readAllBytes(settings.toPath()));
			assertTrue(text, text.contains("prefDatabaseName\tYeast GRID\n"));
			assertTrue(text, text.contains("isDirect\tFALSE\n"));
			SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
			// Only the connection dialog opened; Set as Default Database raised none.
			assertEquals(Arrays.asList("Database Connection Settings"), dialogs);
			assertEquals("", TestApp.newErrors());
		} finally {
			Files.write(settings.toPath(), saved);
			backToLocalDatabase();
		}
	}

	@Test
	public void workOfflineRefusesQueriesUntilBackOnline() throws Exception {
		TestApp.click("File", "Work Offline");
		assertFalse(m.colourManager.onlineMode);
		// In offline mode aboutItem's text becomes Work Online.
		assertEquals("Work Online", m.aboutItem.getText());
		assertFalse(m.allInteractionsItem.isEnabled());
		assertFalse(m.onlyInteractionsWithinItem.isEnabled());
		assertFalse(m.updateAnnotationItem.isEnabled());
		assertFalse(m.changeDatabaseMenu.isEnabled());
		assertFalse(m.dataModel.getInteractionsButton.isEnabled());
		waitTitle("Osprey (currently OffLine)");
		// offline, a name is not looked up: it becomes a custom node
		TestApp.answer("OK");
		NewNodeDialog dialog = insertNodes("CDC28");
		// The only node is custom node -2.
		assertEquals(ids(-2), ids());
		assertTrue(NewNodeDialog.getText(dialog).contains("Offline mode"));

		TestApp.click("File", "Work Online");
		assertTrue(m.colourManager.onlineMode);
		assertTrue(m.allInteractionsItem.isEnabled());
		// Back online, the title names the local database again.
		waitTitle("Osprey (powered by Local GRID)");
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void aFailedQueryGoesOfflineWithAWarning() throws Exception {
		try {
			changeDatabase("Yeast GRID");
			insertNodes("CDC28");
			dialogs.clear();
			// the proxy that leads to the query layer goes away
			m.proxyPort = "1";
			// refresh makes the database pick up the changed port; port 1 makes the next query
			// fail.
			m.colourManager.database.refresh();
			TestApp.click("Edit", "Select All");
			TestApp.answer("OK");
			// The failing query takes the program offline and adds no partner, leaving only node
			// 1.
			TestApp.click("Insert", "All Interactions for Selected Nodes");
			assertFalse(m.colourManager.onlineMode);
			assertFalse(m.allInteractionsItem.isEnabled());
			assertEquals(ids(1), ids());
			// going online needs the layer too
			TestApp.answer("OK");
			TestApp.click("File", "Work Online");
			assertFalse(m.colourManager.onlineMode);
			assertEquals("Work Online", m.aboutItem.getText());
			// Two warnings in order: one for the failed query, one for the failed Work Online.
			assertEquals(Arrays.asList("No Internet Connection Available", "Unable to Find Active Internet Connection"), dialogs);
			TestApp.newErrors();

			// With the port restored, Work Online succeeds.
			m.proxyPort = "8099";
			m.colourManager.database.refresh();
			TestApp.click("File", "Work Online");
			assertTrue(m.colourManager.onlineMode);
			assertEquals("", TestApp.newErrors());
		} finally {
			m.proxyPort = "8099";
			backToLocalDatabase();
		}
	}

	@Test
	public void checkForUpdatesReadsVersionTrack() throws Exception {
		TestApp.answer("OK");
		TestApp.click("Help", "Check for Updates");
		// A direct connection to the web database, used to change version_track without going
		// through the program.
		DbConnection web = new DbConnection("localhost", "osprey_web", "osprey", "osprey", null);
		try {
			// A higher current version makes the second check report a new version.
			web.execute("UPDATE version_track SET current_version='9.0.0'");
			TestApp.answer("OK");
			TestApp.click("Help", "Check for Updates");
		} finally {
			// Put back in finally, so later runs find the program up to date.
			web.execute("UPDATE version_track SET current_version='1.2.0'");
		}
		assertEquals(Arrays.asList("This Version of Osprey is Up to Date!", "New Osprey Version Available!"), dialogs);
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void proxyPasswordIsSavedEncryptedAndReadBack() throws Exception {
		File proxies = new File("Preferences/ospreyProxySettings.txt");
		byte[] saved = Files.readAllBytes(proxies.toPath());
		TestApp.click("Format", "Advanced Settings");
		AdvancedSettingsFrame frame = m.clusterEngine;
		try {
			// The fields are set and Apply pressed in one event-thread step.
			SwingUtilities.invokeAndWait(() -> {
				frame.settingsPanel.proxyUserNameField.setText("me");
				frame.settingsPanel.proxyPasswordField.setText("pass word");
				frame.settingsPanel.applyProxyButton.doClick();
			});
			String text = new String(Files.readAllBytes(new File("Preferences/ospreyProxySettings.txt").toPath()));
			assertTrue(text, text.contains("proxyUser\tme\n"));
			// The plain password must not appear in the file.
			assertFalse(text, text.contains("pass word"));
			// Cleared first, so the value seen after loadProxySettings can only have come from the
			// file.
			m.proxyPassword = "";
			m.loadProxySettings();
			assertEquals("pass word", m.proxyPassword);
			assertEquals("me", m.proxyUser);
			assertTrue(m.useProxy);
			// the query layer is still reached through the proxy
			TestApp.answer("OK");
			TestApp.click("Help", "Check for Updates");
			assertEquals(Arrays.asList("This Version of Osprey is Up to Date!"), dialogs);
		} finally {
			// Empties the proxy fields and applies them before the original file bytes are
			// restored.
			SwingUtilities.invokeAndWait(() -> {
				frame.settingsPanel.proxyUserNameField.setText("");
				frame.settingsPanel.proxyPasswordField.setText("");
				frame.settingsPanel.applyProxyButton.doClick();
				frame.setVisible(false);
			});
			// Restores the file and reloads it, so later tests run with the original proxy
			// settings.
			Files.write(proxies.toPath(), saved);
			m.loadProxySettings();
		}
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void fourArgumentStartLoadsTheInteractionsThroughTheStandIn() throws Exception {
		// another display name: the query layer given
		String out = start(null, "Local GRID", LAYER, "yeast_grid", "1,2,3,4");
		// Ids 1 to 4 load, with partner 11 and four edges.
		assertTrue(out, out.contains("RESULT nodes=[1, 2, 3, 4, 11] edges=4 online=true title=Osprey (powered by Local GRID)"));
		assertTrue(out, out.contains("ERRORS false"));
		// "Yeast GRID": the program's own query-layer host, reached through the JVM's proxy setting
		out = start(null, "Yeast GRID", "http://127.0.0.1:1/unused", "unused", "6,7");
		// Of the ids 6 and 7 given, only 7 appears; 9 and 10 come in as partners, with two edges.
		assertTrue(out, out.contains("RESULT nodes=[7, 9, 10] edges=2 online=true title=Osprey (powered by Yeast GRID)"));
		assertTrue(out, out.contains("ERRORS false"));
	}

	@Test
	public void startUpDialogSwitchesSavesTheDefaultAndIsNotShownAgain() throws Exception {
		// A temporary copy of Preferences, so the start-up answers cannot change the real settings
		// files.
		Path dir = Files.createTempDirectory(Paths.get("."), "start");
		Path prefs = dir.resolve("Preferences");
		Files.createDirectories(prefs);
		for (File f : new File("Preferences").listFiles())
			Files.copy(f.toPath(), prefs.resolve(f.getName()));
		// Makes the start-up database dialog show.
		Files.write(prefs.resolve("ospreyDatabaseWarnings.txt"),
			"beginDatabaseWarnings\nShowInitialDatabaseMessage\ttrue\nendDatabaseWarnings\n".getBytes());
		// Three answers for the start-up dialogs: pick the database, answer the show-again
		// question, then Continue.
		String out = start(dir, "answer:Yeast GRID", "answer:Show this screen next time?", "answer:Continue");
		assertTrue(out, out.contains("DIALOG Database Connection Settings"));
		assertTrue(out, out.contains("online=true title=Osprey (powered by Yeast GRID)"));
		assertTrue(out, out.contains("ERRORS false"));
		String settings = new String(Files.readAllBytes(prefs.resolve("ospreyDatabaseSettings.txt")));
		assertTrue(settings, settings.contains("prefDatabaseName\tYeast GRID\n"));
		String warnings = new String(Files.readAllBytes(prefs.resolve("ospreyDatabaseWarnings.txt")));
		// Answering the show-again question this way stores false.
		assertTrue(warnings, warnings.contains("ShowInitialDatabaseMessage\tfalse"));
		// the next start connects to the saved default without asking
		out = start(dir);
		// No DIALOG line was printed, so no modal dialog came up.
		assertFalse(out, out.contains("DIALOG"));
		assertTrue(out, out.contains("online=true title=Osprey (powered by Yeast GRID)"));
		assertTrue("the filter items follow the colour modes (system, GO process)", out.contains("filters=truefalsetrue"));
		assertTrue(out, out.contains("ERRORS false"));
	}

	// ---------------------------------------------------------------- the rules

	@Test
	public void rowsRewindOutliveTheNextQueryAndInsertsShareTheSession() throws Exception {
		// Both connection kinds, direct and through the query layer, must give the same answers.
		for (DbConnection db : new DbConnection[] { new DbConnection("localhost", "yeast_grid", "osprey", "osprey", null),
				new DbConnection(LAYER, "yeast_grid", null) }) {
			ResultSet rows = db.queryRows("select * from interactions where (interaction_id=3 or interaction_id=16) AND (deprecated='F')");
			// A second query runs before the first rows are read, so the first ResultSet must stay
			// usable after it.
			ResultSet genes = db.queryRows("select * from orf_info where ( id=1 or id=4) AND depricated='F' GROUP BY id");
			assertTrue(rows.next());
			assertEquals(4, rows.getInt("geneB"));
			assertFalse(rows.next());
			// beforeFirst rewinds, so the same single row can be read again.
			rows.beforeFirst();
			assertTrue(rows.next());
			assertEquals("BOTH", rows.getString("direction"));
			int n = 0;
			while (genes.next())
				n++;
			// GROUP BY id keeps one row per gene: two, for ids 1 and 4.
			assertEquals(2, n);

			// One row is inserted; LAST_INSERT_ID finds it only when the SELECT runs in the same
			// session.
			assertEquals(1, db.execute("INSERT INTO saves VALUES ( 0, NOW(), '0','1.2.0','4242' )"));
			ResultSet saved = db.queryRows("SELECT save_id, random_test FROM saves WHERE save_id=LAST_INSERT_ID( )");
			assertTrue(saved.next());
			assertEquals("4242", saved.getString("random_test"));
			// Removes the test row, so reruns do not find it.
			db.execute("DELETE FROM saves WHERE random_test='4242'");
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Types names into Insert > New Node and presses Insert. */
	NewNodeDialog insertNodes(String names) throws Exception {
		return insertNodes(TestApp.menuItem("Insert", "New Node"), names);
	}

	/** Opens the New Node dialog with this menu item or button, types the names, presses Insert. */
	NewNodeDialog insertNodes(AbstractButton open, String names) throws Exception {
		// Clicked on the event thread and awaited, so the dialog exists before the window search.
		SwingUtilities.invokeAndWait(open::doClick);
		NewNodeDialog dialog = null;
		// If more than one NewNodeDialog is showing, the last one in Window.getWindows order is
		// used.
		for (Window w : Window.getWindows())
			if (w instanceof NewNodeDialog && w.isShowing())
				dialog = (NewNodeDialog) w;
		final NewNodeDialog d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			NewNodeDialog.getInputPane(d).setText(names);
			// Pressed through the dialog's own Insert button, found by its text.
			TestApp.find(d, AbstractButton.class, "Insert").doClick();
		});
		TestApp.waitIdle();
		// Insert must close the dialog; a dialog still showing means the insert did not run to its
		// end.
		assertFalse(d.isShowing());
		return d;
	}

	/** Presses and releases a mouse button on the node, as a click on the graph does. */
	void press(PieSlice node, int button) throws Exception {
		// The node's centre in graph panel coordinates, truncated to int.
		int x = (int) node.getCenterX(), y = (int) node.getCenterY();
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> {
			long now = System.currentTimeMillis();
			// The popup trigger flag is set only on the right button's press, which is what opens
			// the context menu.
			m.graphPanel.dispatchEvent(new MouseEvent(m.graphPanel, MouseEvent.MOUSE_PRESSED, now, mask, x, y, 1, button == MouseEvent.BUTTON3, button));
			// The release carries no button mask, as no button is held after it.
			m.graphPanel.dispatchEvent(new MouseEvent(m.graphPanel, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, button));
		});
		TestApp.waitIdle();
	}

	/** Presses the info panel's Get New Interactions and returns the table dialog it opens. */
	NodeList openNodeList() throws Exception {
		assertTrue(m.dataModel.getInteractionsButton.isEnabled());
		// invokeLater rather than invokeAndWait: the click starts a task whose dialog appears
		// later.
		SwingUtilities.invokeLater(() -> m.dataModel.getInteractionsButton.doClick());
		// Polls every 100 ms, up to 100 times, about 10 seconds in all.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof NodeList && w.isShowing())
					return (NodeList) w;
		}
		throw new AssertionError("no table of interactions");
	}

	PieSlice node(int id) throws Exception {
		return (PieSlice) m.colourManager.getNodes().get(Integer.valueOf(id));
	}

	Link edge(int a, int b) throws Exception {
		// An edge may be stored under "a-b" or "b-a", so both orders are tried.
		Object index = m.colourManager.edgeKeys.get(a + "-" + b);
		if (index == null)
			index = m.colourManager.edgeKeys.get(b + "-" + a);
		return index == null ? null : (Link) m.colourManager.getEdges().get(index);
	}

	String ids() throws Exception {
		return ids(m);
	}

	static String ids(Main main) throws Exception {
		// TreeSet sorts the keys, giving for example "[1, 2, 3]" to compare with ids(...).
		return new TreeSet<Object>(main.colourManager.getNodes().keySet()).toString();
	}

	static String ids(Integer... ids) {
		// Built the same way, so both sides print alike: ids(3, 1) gives "[1, 3]".
		return new TreeSet<Integer>(Arrays.asList(ids)).toString();
	}

	void waitTitle(String start) throws Exception {
		TestApp.waitIdle();
		assertTrue(m.parentFrame.getTitle(), m.parentFrame.getTitle().startsWith(start));
	}

	/** Clicks the entry under Database > Change Database. */
	void changeDatabase(String name) throws Exception {
		// Menu entries are found by their text in the menu's popup.
		TestApp.press(TestApp.find(((JMenu) m.changeDatabaseMenu).getPopupMenu(), AbstractButton.class, name));
	}

	/** Back to the direct connection TestApp starts with. */
	void backToLocalDatabase() throws Exception {
		m.databaseDisplayName = "Local GRID";
		m.serverHost = "localhost";
		m.databaseName = "yeast_grid";
		m.databaseOption1 = "osprey";
		m.databaseOption2 = "osprey";
		m.databaseFlag = "TRUE";
		// refresh comes before connect, so the new connection uses the restored local fields.
		m.colourManager.database.refresh();
		m.colourManager.database.connect("localhost", "yeast_grid", "osprey", "osprey");
		// Work Online only if needed, since the menu entry's text switches between the two modes.
		if (!m.colourManager.onlineMode)
			TestApp.click("File", "Work Online");
		m.syncNetworkButtons();
		m.updateTitle();
		TestApp.waitIdle();
	}

	/**
	 * Starts the program in another JVM (dir: its working directory, or a new empty one), with
	 * the JVM's HTTP proxy at the stand-in, and returns what Start printed.
	 */
	static String start(Path dir, String... args) throws Exception {
		// A null dir gives a fresh temporary directory under the current one.
		if (dir == null)
			dir = Files.createTempDirectory(Paths.get("."), "start");
		// Same class path as this JVM, with the HTTP proxy pointed at port 8099.
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=8099",
			"-cp", System.getProperty("java.class.path"), "DatabaseJobsTest$Start"));
		command.addAll(Arrays.asList(args));
		File out = dir.resolve("out.txt").toFile();
		// Output and errors both go to out.txt in the working directory.
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
		// After 90 seconds the process is killed, and the output written so far is still returned.
		if (!p.waitFor(90, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		return new String(Files.readAllBytes(out.toPath()));
	}

	/**
	 * Runs Main.main with the arguments (those given as "answer:<button>" are instead pressed in
	 * the modal dialogs that come up, in order), then prints the loaded network.
	 */
	public static class Start {
		public static void main(String[] args) throws Exception {
			List<String> answers = new ArrayList<String>(), rest = new ArrayList<String>();
			for (String a : args)
				(a.startsWith("answer:") ? answers : rest).add(a.replaceFirst("^answer:", ""));
			Thread answerer = new Thread(() -> {
				try {
					while (true) {
						// Checks every 300 ms for a showing modal dialog.
						Thread.sleep(300);
						for (Window w : Window.getWindows())
							if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
								Dialog d = (Dialog) w;
								Thread.sleep(200);
								// With no answers left the dialog is disposed instead, and null is
								// printed.
								String answer = answers.isEmpty() ? null : answers.remove(0);
								System.out.println("DIALOG " + d.getTitle() + ": " + answer);
								SwingUtilities.invokeAndWait(() -> {
									if (answer == null)
										d.dispose();
									else
										TestApp.find(d, AbstractButton.class, answer).doClick();
								});
								// One dialog per pass, so each answer goes to the next dialog that
								// comes up.
								break;
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// Daemon, so the loop does not keep the JVM alive.
			answerer.setDaemon(true);
			answerer.start();
			Main.main(rest.toArray(new String[0]));
			// An empty invokeAndWait returns only after events queued during start-up have run.
			SwingUtilities.invokeAndWait(() -> { });
			for (Frame f : Frame.getFrames())
				if (f instanceof Main) {
					Main main = (Main) f;
					System.out.println("RESULT nodes=" + ids(main) + " edges=" + main.colourManager.getEdges().size() + " online="
						+ main.colourManager.onlineMode + " title=" + main.parentFrame.getTitle() + " filters=" + main.experimentalSystemFilterItem.isEnabled()
						+ main.closeItem.isEnabled() + main.goProcessFilterItem.isEnabled());
					// ERRORS tells whether an error log file exists after start-up.
					System.out.println("ERRORS " + new File("Logs/errorLog.txt").exists());
				}
			// exit stops the JVM even though the program's windows are still open.
			System.exit(0);
		}
	}
}
