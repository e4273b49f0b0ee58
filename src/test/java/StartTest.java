/*
 * Starts the program through TestApp and checks that its main window, menu bar, panels and
 * toolbars show, that it is online, and that it logged no errors.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startBuildsTheMainWindow() throws Exception {
		Main m = TestApp.main();
		assertTrue(m.parentFrame.isShowing());
		assertNotNull(m.parentFrame.getJMenuBar());
		assertTrue(m.graphPanel.ready);
		assertTrue(m.mainToolBar.isShowing());
		assertTrue(m.exportDialog.isShowing());
		assertTrue(m.dataModel.isShowing());
		assertTrue(m.detailPanel.isShowing());
		assertTrue("connected to the local database", m.colourManager.onlineMode);
		assertEquals("", TestApp.newErrors());
	}
}
