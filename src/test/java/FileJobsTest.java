/*
 * Drives the application's file jobs through its menus and toolbar buttons and checks both the
 * files written and the network left behind. The tests count on start() loading the example
 * network, and they work in the filejobs folder. Each test hands its dialog answers to TestApp
 * before the click that raises those dialogs. error() reads and closes an error message on a
 * second thread while the job runs. Many tests end by asserting that TestApp.newErrors() reports
 * nothing. Swing state is read and changed on the event thread through onEdt. Exit and window
 * close end the JVM, so they run in child JVMs that child() starts with ExitRun as the main class.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Test;

/**
 * The file jobs, each from its menu item or toolbar button to its file, then the rules they rest
 * on: the .osp round trip, the readers' rejections, the gene-list and interaction-list formats,
 * the name check of Save, the matrix export.
 */
public class FileJobsTest {

	/**
	 * Fragments of the message texts. A test only checks that the shown error message contains one
	 * of them, so the rest of the wording may differ.
	 */
	static final String OPEN_FAILED = "was unable to open this file", NOT_OSPREY = "properly formatted Osprey file",
		NOT_GENE_LIST = "properly formatted gene list", NOT_NETWORK = "properly formatted custom network file",
		ILLEGAL_NAME = "illegal characters";
	/**
	 * Absolute, so a path handed to a child JVM still names a file in this folder. The child runs
	 * in its own working directory, and the parent reads the file back from here.
	 */
	static final File DIR = new File("filejobs").getAbsoluteFile();
	/**
	 * Set by start() before each test.
	 */
	Main m;

	@Before
	public void start() throws Exception {
		DIR.mkdirs();
		// The tests below count on this holding the example network, with 12 nodes and 14 edges.
		m = TestApp.withExample();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void openStandardAndExamplesReplaceTheNetwork() throws Exception {
		// The chosen file has two nodes and one edge. After Open, these replace the example's
		// twelve nodes rather than joining them.
		TestApp.answer(TestApp.chosen(write("two.osp", osp(NODE1 + NODE2, EDGE12)), m.defaultFilter));
		TestApp.click("File", "Open", "Standard");
		assertEquals(2, m.colourManager.nodes.size());
		// Opening the example again gives back 12 nodes and 14 edges, not 14 and 15. This shows
		// that Open replaces the network rather than adding to it.
		TestApp.openExample();
		assertEquals(12, m.colourManager.nodes.size());
		assertEquals(14, m.colourManager.edges.size());
		assertEquals("", TestApp.newErrors());
		assertEquals(List.of(), TestApp.unanswered);
	}

	@Test
	public void newAsksToSaveThenEmpties() throws Exception {
		File saved = file("before-new.osp");
		// The first answer is for the unsaved-changes prompt, the second is the file the save goes
		// to. The saved file existing shows that New saved before it emptied the network.
		TestApp.answer("Yes, Save File", saved);
		TestApp.click("File", "New");
		assertTrue(saved.exists());
		assertEquals(0, m.colourManager.nodes.size());
		// No answer is left over, so New raised both the prompt and the chooser.
		assertEquals(0, TestApp.pendingAnswers());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void superimposeAddsToTheNetwork() throws Exception {
		// TFC3 is in the example: it is merged by name, CLN7 is new
		String tfc3 = "-40\tTFC3\tYAL001C\tNONE\tTFC3\tNONE\t50.0\t50.0\t-16777216\t10.0\tN\tNONE\tNONE\tNONE\tUNKNOWN\tUNKNOWN\t0\tSansSerif\t12\t-16777216\tNONE\tTRUE\n";
		// Node -40 carries TFC3's row, and the edge runs from -40 to -1. So the counts become 12 +
		// 1 = 13 nodes and 14 + 1 = 15 edges.
		TestApp.answer(TestApp.chosen(write("more.osp", osp(tfc3 + NODE1, "-40\t-1\tTWO HYBRID\tUETZ ET AL\t1\t80.0\t-16777216\t2.0\tAB\t-16777216\t2.0\n")), m.defaultFilter));
		TestApp.click("File", "Superimpose", "Standard");
		assertEquals(13, m.colourManager.nodes.size());
		assertEquals(15, m.colourManager.edges.size());
		// Superimposing this example leaves both counts where they were, so nothing already
		// present is added twice.
		TestApp.click("File", "Superimpose", "Examples", "anaphase-promoting-complex.osp");
		assertEquals(13, m.colourManager.nodes.size());
		assertEquals(15, m.colourManager.edges.size());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void saveAsThenSaveWriteTheFile() throws Exception {
		File f = file("saved.osp");
		f.delete();
		// The answer has no extension, yet the asserts look for saved.osp, so Save As adds the
		// extension.
		TestApp.answer(file("saved"));
		TestApp.click("File", "Save As");
		assertTrue(f.exists());
		assertTrue(m.parentFrame.getTitle().contains(f.getPath()));
		assertFalse(m.changed);
		f.delete();
		// Set by hand so the plain Save below has a change to clear. No chooser answer is queued
		// for that Save.
		m.changed = true;
		TestApp.click("File", "Save");
		assertTrue("saved again under its name, without a chooser", f.exists());
		assertFalse(m.changed);
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void toolbarNewOpenAndSave() throws Exception {
		File f = file("toolbar.osp");
		f.delete();
		// The New button asks about unsaved changes first and saves the example to f. That is why
		// reopening f below gives 12 nodes.
		TestApp.answer("Yes, Save File", f);
		TestApp.press(m.menuSet.newButton);
		assertTrue(f.exists());
		assertEquals(0, m.colourManager.nodes.size());
		TestApp.answer(TestApp.chosen(f, m.defaultFilter));
		TestApp.press(m.menuSet.openButton);
		assertEquals(12, m.colourManager.nodes.size());
		f.delete();
		// f was deleted, so its reappearing shows that the Save button wrote under the name the
		// open gave, with no chooser.
		TestApp.press(m.menuSet.saveButton);
		assertTrue(f.exists());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void exportWritesTheGraphAsDrawn() throws Exception {
		// Rendered on the event thread before any export, as the reference image the PNG must
		// match pixel for pixel.
		BufferedImage drawn = onEdt(() -> m.graphPanel.renderImage());
		File png = file("graph.png"), jpg = file("graph.jpg"), svg = file("graph.svg");
		// Each export picks its file together with the filter passed here.
		export(png, m.graphBuilder);
		assertSameImage(drawn, ImageIO.read(png), 0);
		// JPEG is lossy, so only the width is compared.
		export(jpg, m.gifFilterInstance);
		assertEquals(drawn.getWidth(), ImageIO.read(jpg).getWidth());
		export(svg, m.colourScheme);
		String text = Files.readString(svg.toPath());
		assertTrue(text.contains("<svg") && text.contains("CDC27"));
		// a name with a bracket is refused with a message, not an error
		TestApp.answer(TestApp.chosen(file("gr(aph.png"), m.graphBuilder), "OK");
		TestApp.click("File", "Export");
		assertFalse(file("gr(aph.png").exists());
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void saveColourIndexWritesOnlyVisibleOrAll() throws Exception {
		File png = file("index.png"), visible = file("visible.svg"), all = file("all.svg");
		TestApp.answer(TestApp.chosen(png, m.graphBuilder));
		TestApp.click("File", "Save Colour Index", "Only Visible");
		// Checks only that a readable image was written.
		assertTrue(ImageIO.read(png).getWidth() > 0);
		// an experimental system that a filter hides
		onEdt(() -> m.colourManager.experimentIndex.filteredNames.remove("AFFINITY PRECIPITATION"));
		TestApp.answer(TestApp.chosen(all, m.colourScheme));
		TestApp.click("File", "Save Colour Index", "Both Visible and Invisible");
		// last, so the choice the other tests find (Main.antialias) is Only Visible again
		TestApp.answer(TestApp.chosen(visible, m.colourScheme));
		TestApp.click("File", "Save Colour Index", "Only Visible");
		assertTrue(Files.readString(visible.toPath()).contains("TWO HYBRID"));
		// TWO HYBRID stays visible. The system hidden above appears only in the file written for
		// both visible and invisible.
		assertFalse(Files.readString(visible.toPath()).contains("AFFINITY PRECIPITATION"));
		assertTrue(Files.readString(all.toPath()).contains("AFFINITY PRECIPITATION"));
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void printSendsTheGraphToThePrinter() throws Exception {
		// Xvfb has no printer: a PostScript writer that the print dialog can find stands in for one
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The first PostScript stream factory for printable documents, writing into printed so the
		// output can be inspected.
		PrintService writer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(printed);
		// The proxy implements only PrintService, so the lookup sees a plain print service while
		// every call goes on to the PostScript writer. equals and hashCode are answered on the
		// proxy itself, which keeps it equal to itself.
		PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { PrintService.class }, (p, method, args) -> method.getName().equals("equals") ? p == args[0]
				: method.getName().equals("hashCode") ? System.identityHashCode(p) : method.invoke(writer, args)));
		// The same checks run for the menu item and the toolbar button. printed is cleared before
		// each, so each run is judged alone.
		for (AbstractButton item : new AbstractButton[] { TestApp.menuItem("File", "Print"), m.menuSet.printButton }) {
			printed.reset();
			TestApp.answer("Print");
			TestApp.press(item);
			assertTrue(printed.toString().startsWith("%!PS"));
			// 26 is 12 nodes plus 14 edges. split gives one more piece than the separators it
			// finds, so more than 26 pieces means at least 26 moveto lines.
			assertTrue("a path for each edge and node", printed.toString().split(" M\n").length > 26);
		}
		assertEquals(0, TestApp.pendingAnswers());
		assertEquals(List.of(), TestApp.unanswered);
		assertEquals("", TestApp.newErrors());

		// the page the panel prints holds the graph
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		// Prints page 0 of a default PageFormat into an image the size of the default paper, 612
		// by 792 points.
		assertEquals(Printable.PAGE_EXISTS, m.graphPanel.print(page.createGraphics(), new PageFormat(), 0));
		// Colours are counted from every second pixel. More than two means something beyond a
		// background and one colour was drawn.
		assertTrue(colours(page) > 2);

		// a graph wider than the page lies upright inside a landscape page's printable area, at the
		// zoom print() picks for it and moved from the edge as print() leaves it
		onEdt(() -> {
			m.graphPanel.setZoom(100);
			// Each node keeps its x but has its y cut to a fifth, which makes the graph wide and
			// flat.
			Enumeration e = m.colourManager.nodes.elements();
			while (e.hasMoreElements()) {
				PieSlice n = (PieSlice) e.nextElement();
				n.setOrigin(n.getOriginX(), n.getOriginY() * 0.2);
			}
			m.graphPanel.layoutGraph();
			// The flattened graph must be wider than 632 and shorter than 292. Otherwise the case
			// below, a graph wider than the page, would not be tested.
			assertTrue(m.graphPanel.graphWidth + "x" + m.graphPanel.graphHeight, m.graphPanel.graphWidth > 632 && m.graphPanel.graphHeight < 292);
			// This zoom scales the width to 632. For example, a width of 900 gives (int) (632 /
			// 900 * 100) = 70.
			m.graphPanel.setZoom((int) (632 / m.graphPanel.graphWidth * 100));
			assertTrue(m.graphPanel.hasShiftedSlices());
			m.graphPanel.preparePage(452, 632, 1);
			return null;
		});
		// A landscape page of the same paper, and an image turned to match at 792 by 612. The
		// image is painted white so that drawn pixels can be found.
		PageFormat landscape = new PageFormat();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		page = new BufferedImage(792, 612, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 792, 612);
		m.graphPanel.print(g, landscape, 0);
		// Finds the bounding box of every non-white pixel. The sides start inverted, so the first
		// hit sets all four.
		int left = 792, right = 0, top = 612, bottom = 0;
		for (int y = 0; y < 612; y++)
			for (int x = 0; x < 792; x++)
				if (page.getRGB(x, y) != Color.white.getRGB()) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		// Wider than tall means the graph was not turned on its side.
		assertTrue((right - left) + "x" + (bottom - top), right - left > bottom - top);
		// The drawing must lie within the imageable area that the landscape PageFormat reports.
		assertTrue(left + "," + top + " to " + right + "," + bottom, left >= landscape.getImageableX()
			&& top >= landscape.getImageableY() && right < landscape.getImageableX() + landscape.getImageableWidth()
			&& bottom < landscape.getImageableY() + landscape.getImageableHeight());
	}

	@Test
	public void saveSettingsAreReadByTheNextStart() throws Exception {
		// Snapshot of every preferences file. These are written back at the end so the other tests
		// run with the settings they had.
		Map<Path, String> before = new HashMap<Path, String>();
		for (File f : new File("Preferences").listFiles())
			before.put(f.toPath(), Files.readString(f.toPath()));
		// Gives one setting of each kind a distinct value. drawArrows is flipped, so the check
		// holds whatever its value was.
		onEdt(() -> {
			m.backgroundColour = new Color(1, 2, 3);
			m.defaultNodeSize = 17;
			m.drawArrows = !m.drawArrows;
			m.autoScale = true;
			m.colourManager.experimentIndex.setColour(new Color(4, 5, 6), "TWO HYBRID");
			m.colourManager.ownerIndex.setColor("UETZ ET AL", new Color(7, 8, 9));
			m.colourManager.annotationFilter.setColor(new Color(10, 11, 12), "Mating");
			return null;
		});
		// Each save ends in a message that OK closes.
		TestApp.answer("OK");
		TestApp.click("File", "Save Settings", "Advanced Settings");
		TestApp.answer("OK");
		TestApp.click("File", "Save Settings", "Colour Settings");
		// The file as first written. It is compared after reload and save to show the round trip
		// changes nothing.
		String written = Files.readString(new File("Preferences/ospreyPreferences.txt").toPath());
		boolean arrows = m.drawArrows;

		// what the next start does: read the files, then every new network takes their colours
		onEdt(() -> {
			// Moves each value away from what was saved, so the asserts below can pass only if
			// loadPreferences read the files.
			m.backgroundColour = Color.white;
			m.defaultNodeSize = 3;
			m.drawArrows = !arrows;
			m.autoScale = false;
			m.loadPreferences();
			return null;
		});
		assertEquals(new Color(1, 2, 3), m.backgroundColour);
		assertEquals(17, m.defaultNodeSize);
		assertEquals(arrows, m.drawArrows);
		assertTrue("the database warnings file", m.autoScale);
		// Saving again what was loaded must reproduce the first file's text exactly.
		m.savePreferences(false);
		assertEquals(written, Files.readString(new File("Preferences/ospreyPreferences.txt").toPath()));
		TestApp.click("File", "New");
		assertEquals(new Color(4, 5, 6), m.colourManager.experimentIndex.getColour("TWO HYBRID"));
		assertEquals(new Color(7, 8, 9), m.colourManager.ownerIndex.getColor("UETZ ET AL"));
		assertEquals(new Color(10, 11, 12), m.colourManager.annotationFilter.colorFor("Mating"));
		assertEquals(List.of(), TestApp.unanswered);
		assertEquals("", TestApp.newErrors());

		// the settings the other tests run with
		for (Map.Entry<Path, String> f : before.entrySet())
			Files.writeString(f.getKey(), f.getValue());
		// Reloaded so the running app also goes back to the restored settings.
		onEdt(() -> {
			m.loadPreferences();
			return null;
		});
	}

	@Test
	public void viewColourIndexesShowsTheThreeIndexes() throws Exception {
		// Each View item is paired, by index, with the frame it must show.
		JFrame[] frames = { m.colourIndexDialog, m.renderer, m.layoutDialog };
		String[] items = { "Experimental Systems", "Sources", "Go Process" };
		for (int i = 0; i < 3; i++) {
			TestApp.click("View", "Colour Indexes", items[i]);
			assertTrue(items[i], frames[i].isShowing());
			// Closed again before the next item is tried.
			SwingUtilities.invokeAndWait(frames[i]::dispose);
		}
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void exitAndWindowCloseSaveBeforeTheyEnd() throws Exception {
		// both end in System.exit, so each runs in a program of its own
		File byMenu = file("exit.osp"), byClose = file("close.osp");
		// Deleted first, so the rows counted below can only come from the children.
		byMenu.delete();
		byClose.delete();
		// Both children start before either is awaited, so they run side by side, each in its own
		// copy of the resources.
		Process menu = child("menu", byMenu), close = child("close", byClose);
		assertTrue(menu.waitFor(120, TimeUnit.SECONDS));
		assertTrue(close.waitFor(120, TimeUnit.SECONDS));
		// ExitRun ends with code 3 if it is still alive after its sleep. A 0 here means the
		// program's own exit ended the JVM first.
		assertEquals(0, menu.exitValue());
		assertEquals(0, close.exitValue());
		// Twelve node rows in each file show that each child saved the example it opened.
		assertEquals(12, nodeRows(byMenu));
		assertEquals(12, nodeRows(byClose));

		// Cancel returns to the program
		TestApp.answer("Cancel, Return to Osprey");
		// Cancel on the save prompt, first from the menu and then from the window close. The
		// window must stay shown after both.
		TestApp.click("File", "Exit Osprey");
		TestApp.answer("Cancel, Return to Osprey");
		SwingUtilities.invokeAndWait(() -> m.parentFrame.dispatchEvent(new WindowEvent(m.parentFrame, WindowEvent.WINDOW_CLOSING)));
		TestApp.waitIdle();
		assertTrue(m.parentFrame.isShowing());
		assertEquals(0, TestApp.pendingAnswers());
		// and so does closing the prompt with its close control
		java.util.function.Consumer<Window> closing = w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		// This prompt's entry in TestApp.standing is taken out for the duration, so the prompt
		// waits for the closing steps. The finally block puts it back so later tests find it
		// again.
		String discard = TestApp.standing.remove("Modified File Exists");
		try {
			// Two steps, each closing a prompt of this title with its window control. One is for
			// the Exit item, the other for the window close below.
			Thread t = ToolbarJobsTest.steps("Modified File Exists", closing, "Modified File Exists", closing);
			TestApp.click("File", "Exit Osprey");
			SwingUtilities.invokeAndWait(() -> closing.accept(m.parentFrame));
			ToolbarJobsTest.done(t);
		} finally {
			TestApp.standing.put("Modified File Exists", discard);
		}
		assertTrue(m.parentFrame.isShowing());
	}

	/** The program of exitAndWindowCloseSaveBeforeTheyEnd: opens the example, then exits and saves. */
	public static class ExitRun {
		/**
		 * Runs in the child JVM, in the directory that child() prepared.
		 */
		public static void main(String[] args) throws Exception {
			Main m = TestApp.main();
			TestApp.openExample();
			// args[1] is where the answer to the save prompt writes. args[0] picks between the
			// Exit item and a window-closing event.
			TestApp.answer("Yes, Save File", new File(args[1]));
			if (args[0].equals("menu"))
				TestApp.click("File", "Exit Osprey");
			else
				SwingUtilities.invokeAndWait(() -> m.parentFrame.dispatchEvent(new WindowEvent(m.parentFrame, WindowEvent.WINDOW_CLOSING)));
			// Reached only if the exit did not end the JVM. After a minute it ends with 3, which
			// fails the parent's exit-code check.
			Thread.sleep(60000);
			System.exit(3);
		}
	}

	// ------------------------------------------------------------------ the rules

	@Test
	public void ospRoundTripKeepsWhatWasDrawn() throws Exception {
		// Changes what a file should keep: a node's place, colours, label, comment, font and
		// interactive flag; another node's label visibility; an edge's colour and width; the
		// background; and the edge colouring.
		onEdt(() -> {
			PieSlice node = (PieSlice) m.colourManager.nodes.get(-2);
			node.setOrigin(123.5, 234.0);
			node.setColor(new Color(10, 20, 30));
			node.setLabelColor(new Color(200, 0, 0));
			node.setLabel("Cdc27p");
			node.setComment("checked by hand");
			node.setFontName("Serif");
			node.setFontStyle(1);
			node.setFontSize("14");
			node.setInteractive(false);
			((PieSlice) m.colourManager.nodes.get(-3)).setLabelVisible(false);
			Link link = (Link) m.colourManager.edges.elements().nextElement();
			link.setColor(new Color(0, 120, 0));
			link.setLineWidth(4.0);
			m.backgroundColour = new Color(250, 250, 200);
			m.graphPanel.setBackgroundColour(m.backgroundColour);
			m.colorEdgesBy = 2;
			m.graphPanel.updateVisibility();
			return null;
		});
		// Taken before saving. Opening the saved file must give back the same list.
		List<String> before = network();
		BufferedImage drawn = onEdt(() -> m.graphPanel.renderImage());
		File f = file("round.osp");
		f.delete();
		TestApp.answer(f);
		TestApp.click("File", "Save As");
		// New comes first, so whatever Open shows can only come from the file.
		TestApp.click("File", "New");
		TestApp.answer(TestApp.chosen(f, m.defaultFilter));
		TestApp.click("File", "Open", "Standard");
		assertEquals(before, network());
		assertEquals(new Color(250, 250, 200), m.backgroundColour);
		assertEquals(2, m.colorEdgesBy);
		// the file keeps no order of the edges, so where edges cross the one on top may change
		BufferedImage reopened = onEdt(() -> m.graphPanel.renderImage());
		// Up to one pixel in a thousand may differ. At 800 by 600 that is 480 pixels.
		assertSameImage(drawn, reopened, drawn.getWidth() * drawn.getHeight() / 1000);
		File png = file("round.png");
		export(png, m.graphBuilder);
		// Export draws what the panel shows, so no pixel may differ here.
		assertSameImage(reopened, ImageIO.read(png), 0);
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void readersTurnAwayBadFilesAndKeepTheNetwork() throws Exception {
		String good = osp(NODE1 + NODE2, EDGE12);
		// Each entry pairs a broken file with the message fragment its Open must show. Each case
		// changes the valid network in one place only.
		String[][] bad = {
			{ good.replace("\t100.0\t100.0\t", "\t100.0\t1600.0\t"), OPEN_FAILED },	// a coordinate past 1500
			{ good.replace("\t10.0\tN\t", "\tten\tN\t"), OPEN_FAILED },				// a size that is no number
			{ good.replace("\tSansSerif\t12\t", "\tSansSerif\t\t"), OPEN_FAILED },	// an empty field
			{ good.replace(EDGE12, EDGE12.replace("-2\t", "-9\t")), OPEN_FAILED },	// an edge to no node
			{ good.replace("GraphWidth\t800", "GraphWidth\t2000"), OPEN_FAILED },
			{ good.replace("-16711936\n", "green\n"), OPEN_FAILED },				// a colour that is no number
			{ good.replace("EndEdgeInfo\n", ""), NOT_OSPREY },
			{ "ORF\tLabel\nYAL001C\tTFC3\n", NOT_OSPREY },							// a gene list
		};
		List<String> network = network();
		// Set so that each title check below shows a failed open kept the window's name.
		m.databaseStatusText = "kept.osp";
		for (int i = 0; i < bad.length; i++) {
			File f = write("bad" + i + ".osp", bad[i][0]);
			TestApp.answer(TestApp.chosen(f, m.defaultFilter));
			String message = error(() -> TestApp.click("File", "Open", "Standard"));
			assertTrue(i + ": " + message, message.contains(bad[i][1]));
			// The network must still be the one from before the first bad file, so a failed read
			// changes nothing.
			assertEquals(i + "", network, network());
			assertTrue(i + " keeps its name", m.parentFrame.getTitle().contains("kept.osp"));
			assertEquals(i + "", "", TestApp.newErrors());
		}
		// Superimpose reads through the same checks
		for (int i : new int[] { 0, 7 }) {
			// Cases 0 and 7, a bad value and a gene list, also fail under Superimpose.
			TestApp.answer(TestApp.chosen(file("bad" + i + ".osp"), m.defaultFilter));
			assertTrue(error(() -> TestApp.click("File", "Superimpose", "Standard")).contains(bad[i][1]));
			assertEquals(network, network());
		}
		// Open reads no blank line inside a section, Superimpose skips it
		File blank = write("blank.osp", good.replace(NODE2, NODE2 + "\n"));
		// The same file that Open refuses adds its two nodes under Superimpose, giving 12 + 2 =
		// 14.
		TestApp.answer(TestApp.chosen(blank, m.defaultFilter));
		assertTrue(error(() -> TestApp.click("File", "Open", "Standard")).contains(OPEN_FAILED));
		assertEquals(network, network());
		TestApp.answer(TestApp.chosen(blank, m.defaultFilter));
		TestApp.click("File", "Superimpose", "Standard");
		assertEquals(14, m.colourManager.nodes.size());
		assertEquals(List.of(), TestApp.unanswered);
	}

	@Test
	public void superimposeGivesATakenIdAFreeOne() throws Exception {
		// the open network holds -2, -3 and -4; the file's -5 keeps its id, its -2 (a new name) needs
		// another, which must not be -5
		TestApp.answer(TestApp.chosen(write("three.txt", "A\tB\nYAL001C\tYBL084C\nYBL084C\tYDR146C\n"), m.csvFilterInstance), "No, Discard Changes", "OK");
		// Three genes and two edges. The answers discard the changed network and then close a
		// message.
		TestApp.click("File", "Open", "Standard");
		String five = NODE1.replace("-1\t", "-5\t"), two = NODE2.replace("-2\tCLN9\tYMR999W", "-2\tCLN8\tYMR998W");
		TestApp.answer(TestApp.chosen(write("taken.osp", osp(five + two, "-5\t-2\tTWO HYBRID\tUETZ ET AL\t1\t80.0\t-16777216\t2.0\tAB\t-16777216\t2.0\n")), m.defaultFilter));
		TestApp.click("File", "Superimpose", "Standard");
		// 3 + 2 = 5 nodes and 2 + 1 = 3 edges, because neither file node shares a name with an
		// open one.
		assertEquals(5, m.colourManager.nodes.size());
		assertEquals(3, m.colourManager.edges.size());
		Set<String> names = new HashSet<String>();
		for (Object node : m.colourManager.nodes.values())
			names.add(((PieSlice) node).getName());
		// Both new names being present shows that neither node replaced the other through a shared
		// id.
		assertEquals(Set.of("YAL001C", "YBL084C", "YDR146C", "YMR997W", "YMR998W"), names);
		assertEquals("", TestApp.newErrors());
	}

	@Test
	public void geneListsGiveOneNodePerGene() throws Exception {
		// The list holds a header, a gene with no label, a labelled gene, a blank line and a gene
		// with an empty label. It gives three nodes, and a missing or empty label falls back to
		// the ORF.
		TestApp.answer(TestApp.chosen(write("genes.txt", "ORF\tLabel\nYBR160W\nYFOO01W\tFoo\n\nYFOO02W\t\n"), m.nodeRenderer), "No, Discard Changes", "OK");
		TestApp.click("File", "Open", "Standard");
		assertEquals(List.of("YBR160W/YBR160W", "YFOO01W/Foo", "YFOO02W/YFOO02W"), labels());
		assertTrue("YBR160W is found in the database", m.colourManager.nodes.containsKey(1));
		// A one-column list adds its one gene, giving 3 + 1 = 4.
		TestApp.answer(TestApp.chosen(write("more-genes.txt", "ORF\nYFOO03W\n"), m.nodeRenderer), "OK");
		TestApp.click("File", "Superimpose", "Standard");
		assertEquals(4, m.colourManager.nodes.size());

		List<String> network = network();
		m.databaseStatusText = "kept.osp";
		for (String job : new String[] { "Open", "Superimpose" }) {
			// A row with three fields is refused by both jobs, and both the network and the window
			// title are kept.
			TestApp.answer(TestApp.chosen(write("wide-genes.txt", "ORF\tLabel\nYBR160W\tCDC28\tCELL CYCLE\n"), m.nodeRenderer));
			assertTrue(error(() -> TestApp.click("File", job, "Standard")).contains(NOT_GENE_LIST));
			assertEquals(network, network());
			assertTrue(m.parentFrame.getTitle().contains("kept.osp"));
		}
		TestApp.newErrors();
	}

	@Test
	public void interactionListsInBothLayouts() throws Exception {
		// seven columns: labels, system, source, PubMed; an empty field takes the default
		TestApp.answer(TestApp.chosen(write("seven.txt", "OrfA\tOrfB\tLabelA\tLabelB\tSystem\tSource\tPubMed\n"
			+ "YFOO01W\tYFOO02W\tFoo1\tFoo2\tTwo Hybrid\tUetz et al\t10688190\nYFOO02W\tYFOO03W\t\tFoo3\n"), m.csvFilterInstance), "No, Discard Changes", "OK");
		// The second row has an empty first label and only four fields, so its system falls back
		// to CUSTOM SYSTEM. YFOO02W keeps Foo2 from the first row.
		TestApp.click("File", "Open", "Standard");
		assertEquals(List.of("YFOO01W/Foo1", "YFOO02W/Foo2", "YFOO03W/Foo3"), labels());
		assertEquals(Set.of("TWO HYBRID", "CUSTOM SYSTEM"), new HashSet<Object>(m.colourManager.experimentIndex.allNames));
		// five columns: system, source, PubMed
		TestApp.answer(TestApp.chosen(write("five.txt", "OrfA\tOrfB\tSystem\tSource\tPubMed\nYFOO03W\tYFOO04W\tAffinity Capture\tHo et al\t1\n"), m.csvFilterInstance), "OK");
		// Adds YFOO04W and one edge, giving 3 + 1 = 4 nodes and 2 + 1 = 3 edges.
		TestApp.click("File", "Superimpose", "Standard");
		assertEquals(4, m.colourManager.nodes.size());
		assertEquals(3, m.colourManager.edges.size());
		assertTrue(m.colourManager.ownerIndex.sourceNames.contains("HO ET AL"));

		List<String> network = network();
		String[] bad = { "A\tB\nYFOO01W\tYFOO02W\t1\t2\t3\t4\t5\t6\n",					// too many fields
			"A\tB\tC\nYFOO01W\tYFOO02W\tS\n",											// a three-column header
			"A\tB\tSystem\tSource\tPubMed\nYFOO01W\tYFOO02W\tS\tSrc\t1\tx\n" };		// six fields in the five-column layout
		// The job for each bad file in turn. bad2 is then tried under Open as well, below.
		String[] jobs = { "Open", "Open", "Superimpose" };
		for (int i = 0; i < bad.length; i++) {
			TestApp.answer(TestApp.chosen(write("bad" + i + ".txt", bad[i]), m.csvFilterInstance));
			String job = jobs[i];
			assertTrue(i + "", error(() -> TestApp.click("File", job, "Standard")).contains(NOT_NETWORK));
			assertEquals(i + "", network, network());
		}
		TestApp.answer(TestApp.chosen(file("bad2.txt"), m.csvFilterInstance));
		assertTrue(error(() -> TestApp.click("File", "Open", "Standard")).contains(NOT_NETWORK));
		assertEquals(network, network());
		TestApp.newErrors();
	}

	@Test
	public void saveRefusesIllegalNamesAndKeepsTheChanges() throws Exception {
		// the name is checked, and so is the folder
		for (File f : new File[] { file("a(1)"), new File(file("b+c"), "net") }) {
			// No extension is given, and the check below looks for the name with .osp added.
			TestApp.answer(f);
			assertTrue(f.getPath(), error(() -> TestApp.click("File", "Save As")).contains(ILLEGAL_NAME));
			assertFalse(f.getPath(), new File(f.getPath() + ".osp").exists());
		}
		// Neither refusal cleared m.changed.
		assertTrue("a refused save leaves the network changed", m.changed);
		File f = write("kept.osp", "old");
		// The file already exists with known content, and answering No to the overwrite prompt
		// must leave it as it was.
		TestApp.answer(f, "No");
		TestApp.click("File", "Save As");
		assertEquals("old", Files.readString(f.toPath()));
		assertTrue(m.changed);
		// Yes overwrites the file with the 12-node example and clears changed.
		TestApp.answer(f, "Yes");
		TestApp.click("File", "Save As");
		assertEquals(12, nodeRows(f));
		assertFalse(m.changed);
	}

	@Test
	public void matrixExportHoldsTheLinksOfTheSelectedNodes() throws Exception {
		File txt = file("matrix.txt");
		// With nothing selected, the matrix holds no names, only a tab and a line end.
		export(txt, m.labelRenderer);
		assertEquals("\t\n", Files.readString(txt.toPath()));
		TestApp.click("Edit", "Select All");
		export(txt, m.labelRenderer);
		List<String> lines = Files.readAllLines(txt.toPath());
		// The header is a leading tab, then one column per source node. substring(1) drops the
		// tab, so columns[i - 1] names cell[i].
		String[] columns = lines.get(0).substring(1).split("\t");
		Set<String> cells = new HashSet<String>(), links = new HashSet<String>(), sources = new HashSet<String>();
		for (String row : lines.subList(1, lines.size())) {
			String[] cell = row.split("\t");
			// cell[0] is the row's node, and a 1 under a column records a link from the column's
			// node to it.
			for (int i = 1; i < cell.length; i++)
				if (cell[i].equals("1"))
					cells.add(columns[i - 1] + ">" + cell[0]);
		}
		// Builds the expected links by node name from the edges, along with the set of nodes that
		// edges start from.
		for (Object o : m.colourManager.edges.values()) {
			Link link = (Link) o;
			String from = ((PieSlice) m.colourManager.nodes.get(link.getFromId())).getName();
			links.add(from + ">" + ((PieSlice) m.colourManager.nodes.get(link.getToId())).getName());
			sources.add(from);
		}
		assertEquals(links, cells);
		// The columns must be exactly the nodes some edge starts at.
		assertEquals(sources, Set.of(columns));
		assertEquals("", TestApp.newErrors());
	}

	// ------------------------------------------------------------------ helpers

	static final String NODE1 = "-1\tCLN7\tYMR997W\tNONE\tCLN7\tNONE\t100.0\t100.0\t-16777216\t10.0\tN\tNONE\tNONE\tNONE\tUNKNOWN\tUNKNOWN\t0\tSansSerif\t12\t-16777216\tNONE\tTRUE\n",
		NODE2 = "-2\tCLN9\tYMR999W\tNONE\tCLN9\tNONE\t300.0\t200.0\t-16777216\t10.0\tN\tNONE\tNONE\tNONE\tUNKNOWN\tUNKNOWN\t0\tSansSerif\t12\t-16777216\tNONE\tTRUE\n",
		EDGE12 = "-1\t-2\tTWO HYBRID\tUETZ ET AL\t10688190\t80.0\t-16777216\t2.0\tAB\t-16777216\t2.0\n";

	/** A small .osp file with these node and edge rows. */
	static String osp(String nodes, String edges) {
		// Sections come in a fixed order, each between Begin and End lines, with a header row
		// before the node rows and before the edge rows. The settings give an 800 by 600 graph.
		return "Osprey Version: \t1.0.0\n\nBeginGraphSettings\nColorByFunction\tN\nColorByExpSystem\t0\nGraphWidth\t800\n"
			+ "GraphHeight\t600\nBackgroundColour\t-1\nGOProcessDegree\tAll\nEndGraphSettings\n\nBeginExperimentalColour\n"
			+ "TWO HYBRID\t-16776961\nEndExperimentalColour\n\nBeginSourceColour\nUETZ ET AL\t-16711936\nEndSourceColour\n\n"
			+ "BeginFunctionColours\nEndFunctionColours\n\nBeginNodeInfo\nnodeId\tgeneName\torfName\texternal_ids\tscreenName\t"
			+ "description\txPos\tyPos\tcolour\tsize\tlocked\tgoProcessNameString\tgoFuctionNameString\tgoComponentNameString\t"
			+ "specialIDString\tspecialNameString\tfontStyle\tfontName\tfontSize\tfontColour\tuserComment\tdrawLabel\n" + nodes
			+ "EndNodeInfo\n\nBeginEdgeInfo\nnodeId_A\tnodeId_B\texperimentalSystem\towner\tpubMed\tlength\tColor\tSize\t"
			+ "Direction\tArrowColour\tArrowSize\n" + edges + "EndEdgeInfo\n";
	}

	static File file(String name) {
		return new File(DIR, name);
	}

	static File write(String name, String text) throws Exception {
		File f = file(name);
		// Replaces any earlier file of that name.
		Files.writeString(f.toPath(), text);
		return f;
	}

	void export(File f, FileFilter filter) throws Exception {
		// Deleted first, so the exists check proves this export wrote the file.
		f.delete();
		TestApp.answer(TestApp.chosen(f, filter));
		TestApp.click("File", "Export");
		assertTrue(f.getName(), f.exists());
	}

	interface Job {
		void run() throws Exception;
	}

	interface Value<T> {
		T get() throws Exception;
	}

	static <T> T onEdt(Value<T> v) throws Exception {
		// Arrays let the event-thread lambda hand back a result and an exception, since a Runnable
		// cannot throw a checked one.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = v.get();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		// The failure is rethrown on the caller's thread as the same exception that get threw.
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Runs a job that ends in an error message; returns the message's text and closes it. */
	static String error(Job job) throws Exception {
		// Polls every 50 ms, up to 400 times (about 20 seconds), for a showing error dialog while
		// the job runs on this thread.
		String[] seen = new String[1];
		Thread catcher = new Thread(() -> {
			try {
				for (int i = 0; i < 400 && seen[0] == null; i++) {
					Thread.sleep(50);
					for (Window w : Window.getWindows()) {
						// Only showing windows are searched, and only an error-type pane counts.
						JOptionPane pane = w.isShowing() ? TestApp.find(w, JOptionPane.class, null) : null;
						if (pane != null && pane.getMessageType() == JOptionPane.ERROR_MESSAGE && seen[0] == null) {
							// as TestApp waits: a modal dialog shown off the event thread and closed at once can hang it
							Thread.sleep(200);
							seen[0] = TestApp.text(w);
							// The pane is closed through the event queue, which lets a job waiting
							// on the dialog go on.
							SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
						}
					}
				}
			} catch (InterruptedException e) {
			}
		});
		catcher.start();
		job.run();
		catcher.join();
		// With no error dialog, seen[0] stays null and this returns "null", which contains none of
		// the expected fragments.
		return String.valueOf(seen[0]);
	}

	/** Every node and edge with what a file keeps of it, sorted. */
	List<String> network() throws Exception {
		// Read on the event thread and sorted, so the comparison ignores the order of the node and
		// edge tables.
		return onEdt(() -> {
			List<String> items = new ArrayList<String>();
			for (Enumeration e = m.colourManager.nodes.elements(); e.hasMoreElements();) {
				PieSlice n = (PieSlice) e.nextElement();
				items.add(n.getIndex() + " " + n.getName() + " " + n.getGroup() + " " + n.getLabel() + " " + n.getSummary() + " "
					+ n.getOriginX() + "," + n.getOriginY() + " " + n.getColor() + " " + n.getUnscaledWidth() + " "
					+ n.isInteractive() + " " + n.getFontName() + " " + n.getFontStyle() + " " + n.getFontSize() + " "
					+ n.getLabelColor() + " " + n.getComment() + " " + n.isLabelVisible() + " " + n.isVisible());
			}
			for (Enumeration e = m.colourManager.edges.elements(); e.hasMoreElements();) {
				Link l = (Link) e.nextElement();
				items.add(l.getFromId() + "-" + l.getToId() + " " + l.getSourceNames() + " " + l.getColor() + " "
					+ l.getLineWidth() + " " + l.getLineColor() + " " + l.getScale() + " " + l.isActive());
			}
			Collections.sort(items);
			return items;
		});
	}

	/** name/label of each node, sorted by name. */
	List<String> labels() throws Exception {
		// Read on the calling thread, unlike network().
		List<String> items = new ArrayList<String>();
		for (Object o : m.colourManager.nodes.values())
			items.add(((PieSlice) o).getName() + "/" + ((PieSlice) o).getLabel());
		Collections.sort(items);
		return items;
	}

	static int nodeRows(File osp) throws Exception {
		List<String> lines = Files.readAllLines(osp.toPath());
		// Skips the Begin line and the header row. For example, Begin at 20, the header at 21,
		// rows at 22 to 33 and End at 34 give 34 - 20 - 2 = 12.
		return lines.indexOf("EndNodeInfo") - lines.indexOf("BeginNodeInfo") - 2;
	}

	/** Equal but for at most this many pixels. */
	static void assertSameImage(BufferedImage expected, BufferedImage actual, int pixels) {
		// The sizes must match before pixels are compared.
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		int differ = 0;
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				if (expected.getRGB(x, y) != actual.getRGB(x, y))
					differ++;
		assertTrue(differ + " pixels differ", differ <= pixels);
	}

	static int colours(BufferedImage image) {
		Set<Integer> seen = new HashSet<Integer>();
		// Samples every second pixel in each direction, a quarter of them, to count distinct
		// colours.
		for (int y = 0; y < image.getHeight(); y += 2)
			for (int x = 0; x < image.getWidth(); x += 2)
				seen.add(image.getRGB(x, y));
		return seen.size();
	}

	/** Starts ExitRun in a JVM of its own, in a copy of the working directory's resources. */
	static Process child(String how, File saveTo) throws Exception {
		// One directory per run, so the two children never share preference or dataset files.
		Path dir = new File(DIR, "run-" + how).toPath();
		for (String sub : new String[] { "Datasets", "Preferences", "System" })
			try (var paths = Files.walk(new File(sub).toPath())) {
				// The walked paths are relative, as their roots are, so each resolves to the
				// matching place under dir.
				for (Path p : (Iterable<Path>) paths::iterator) {
					Path to = dir.resolve(p.toString());
					if (Files.isDirectory(p))
						Files.createDirectories(to);
					else
						Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		// The child gets the same classpath. basedir passes on the parent's value or, if unset,
		// ../.., which leads from DIR/run-how back to the parent's working directory. inheritIO
		// sends the child's output to the parent's.
		return new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
			"-Dbasedir=" + System.getProperty("basedir", "../.."), "FileJobsTest$ExitRun", how, saveTo.getPath())
			.directory(dir.toFile()).inheritIO().start();
	}
}
