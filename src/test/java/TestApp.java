import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * Test support: starts the program once per test run, as Main.main does without arguments, in
 * the working directory surefire gives it (a fresh copy of src/main/resources), with a direct
 * connection to the local MariaDB and the query-layer stand-in on port 8099 behind the proxy
 * setting; runs menu items as a user would, and answers the program's modal dialogs from a queue.
 */
public class TestApp {

	public static final String JDBC = "jdbc:mariadb://localhost:3306/?sslMode=allow";
	private static Main main;
	private static Process stub;
	private static final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
	/** Standing answers by dialog title, used when no answer is queued. */
	public static final Map<String, String> standing = new ConcurrentHashMap<String, String>(
		Map.of("Modified File Exists", "No, Discard Changes"));
	/** The text of each modal dialog that came with no answer queued (it was closed). */
	public static final List<String> unanswered = new CopyOnWriteArrayList<String>();
	/**
	 * Byte offset in Logs/errorLog.txt up to which newErrors has already returned text.
	 */
	private static long errorLogRead = 0;

	/** The running program, started on first use. */
	public static synchronized Main main() throws Exception {
		// Runs once per run. The stub and both preference files are in place before Main is
		// constructed, so they are there when it starts.
		if (main == null) {
			startStub();
			write("Preferences/ospreyDatabaseSettings.txt", "beginOspreyDatabaseSettings\nprefDatabaseName\tLocal GRID\n"
				+ "prefConnectionIP\tlocalhost\nprefDatabase\tyeast_grid\nprefUserName\tosprey\nprefPassWord\tosprey\n"
				+ "isDirect\tTRUE\nendOspreyDatabaseSettings\n");
			write("Preferences/ospreyDatabaseWarnings.txt",
				"beginDatabaseWarnings\nShowInitialDatabaseMessage\tfalse\nendDatabaseWarnings\n");
			// The watcher starts before Main is built because a modal dialog shown during startup
			// blocks its caller until answered. It is a daemon thread so it never keeps the JVM
			// alive.
			Thread watcher = new Thread(TestApp::watch, "dialog answerer");
			watcher.setDaemon(true);
			watcher.start();
			main = new Main("");
			waitIdle();
			// Marks everything logged during startup as read.
			newErrors();
		}
		return main;
	}

	/** Starts stubs/QueryLayerStub.java on port 8099, as the README does, unless one answers there. */
	public static synchronized void startStub() throws Exception {
		// A stub already listening on 8099 is reused. In that case no shutdown hook stops it.
		if (stub != null || portOpen(8099))
			return;
		File source = new File(System.getProperty("basedir", "../.."), "stubs/QueryLayerStub.java");
		stub = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), source.getPath(),
			"8099", JDBC, "osprey", "osprey").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stub.destroy()));
		// Waits up to 300 × 100 ms = 30 s for the stub to accept connections. If it never does,
		// startup goes on without it.
		for (int i = 0; i < 300 && !portOpen(8099); i++)
			Thread.sleep(100);
	}

	private static boolean portOpen(int port) {
		// Any failure to connect counts as closed.
		try (Socket s = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void write(String path, String text) throws Exception {
		File f = new File(path);
		// The path needs a parent directory. For a bare file name getParentFile returns null and
		// this line throws.
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	/**
	 * Queues answers for the next modal dialogs, in order: a String presses the button with that
	 * text; a File is chosen in a file chooser; chosen(file, filter) chooses the filter too;
	 * typed(text, button) fills the dialog's text field first.
	 */
	public static void answer(Object... next) {
		for (Object o : next)
			answers.add(o);
	}

	/** An answer that fills the dialog's text field, then presses the button. */
	public static Object typed(String text, String button) {
		return new Object[] { text, button };
	}

	/** An answer that chooses this file with this filter in a file chooser. */
	public static Object chosen(File file, FileFilter filter) {
		return new Object[] { file, filter };
	}

	/** Answers not used yet. */
	public static int pendingAnswers() {
		return answers.size();
	}

	/**
	 * Polls every 100 ms for the last showing modal dialog in window order. A newly seen dialog
	 * gets 200 ms to finish showing before it is answered. With nothing queued and no standing
	 * answer for its title, it is disposed after 5 s and its text is recorded in unanswered.
	 */
	private static void watch() {
		Window seen = null;
		long since = 0;
		while (true) {
			try {
				Thread.sleep(100);
				Window dialog = null;
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
						dialog = w;
				if (dialog == null) {
					seen = null;
					continue;
				}
				if (dialog != seen) {
					seen = dialog;
					since = System.currentTimeMillis();
					Thread.sleep(200);
				}
				final Window d = dialog;
				// Queued answers are used first. The standing table is consulted only when the
				// queue is empty, and a standing answer is never used up.
				Object a = answers.poll();
				if (a == null && d instanceof Dialog)
					a = standing.get(((Dialog) d).getTitle());
				if (a == null) {
					if (System.currentTimeMillis() - since > 5000) {
						unanswered.add(text(d));
						SwingUtilities.invokeLater(d::dispose);
						seen = null;
					}
					continue;
				}
				final Object answer = a;
				// the click may open a further modal dialog, which this thread must answer too
				SwingUtilities.invokeLater(() -> reply(d, answer));
				// Waits up to 30 × 100 ms = 3 s for the dialog to close or a further modal one to
				// show. Resetting seen makes the next pass treat whatever shows as new.
				for (int i = 0; i < 30 && d.isShowing() && !otherModal(d); i++)
					Thread.sleep(100);
				seen = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean otherModal(Window d) {
		for (Window w : Window.getWindows())
			if (w != d && w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
				return true;
		return false;
	}

	private static void reply(Window d, Object a) {
		// In a file chooser the answer must be a File or chosen(file, filter); anything else fails
		// the cast.
		JFileChooser chooser = find(d, JFileChooser.class, null);
		if (chooser != null) {
			Object[] choice = a instanceof Object[] ? (Object[]) a : new Object[] { a };
			if (choice.length > 1)
				chooser.setFileFilter((FileFilter) choice[1]);
			chooser.setSelectedFile((File) choice[0]);
			chooser.approveSelection();
			return;
		}
		// For typed(text, button) the button text is element 1. A plain String is the button text
		// itself.
		String button = (String) (a instanceof Object[] ? ((Object[]) a)[1] : a);
		if (a instanceof Object[]) {
			// Only the first text component found depth-first gets the text.
			JTextComponent field = find(d, JTextComponent.class, null);
			field.setText((String) ((Object[]) a)[0]);
		}
		AbstractButton b = find(d, AbstractButton.class, button);
		if (b == null)
			throw new IllegalStateException("no button " + button + " in: " + text(d));
		b.doClick();
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		// When text is given, the type must be AbstractButton or a subclass, as the cast assumes.
		// The search is depth-first in pre-order, and the first match wins.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return (T) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** A dialog's title and message, for reports. */
	public static String text(Window d) {
		// Windows that are not dialogs get no title prefix. The message is added only when the
		// window holds an option pane.
		StringBuilder b = new StringBuilder(d instanceof Dialog ? ((Dialog) d).getTitle() + ": " : "");
		JOptionPane pane = find(d, JOptionPane.class, null);
		if (pane != null)
			b.append(pane.getMessage());
		return b.toString();
	}

	/** The menu item under the menu bar at this path of item texts. */
	public static JMenuItem menuItem(String... path) throws Exception {
		// Each path step looks among the current element's children. For children that are not
		// menu items, such as a menu's popup, it looks one level below them. With several matches
		// the last one wins.
		MenuElement at = main().menuBar;
		for (String name : path) {
			MenuElement next = null;
			for (MenuElement e : at.getSubElements()) {
				if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText()))
					next = e;
				else if (!(e instanceof JMenuItem))
					for (MenuElement inner : e.getSubElements())
						if (inner instanceof JMenuItem && name.equals(((JMenuItem) inner).getText()))
							next = inner;
			}
			if (next == null)
				throw new IllegalArgumentException("no menu item " + name);
			at = next;
		}
		return (JMenuItem) at;
	}

	/** Runs a menu item as a click does, then waits until its work is done. */
	public static void click(String... path) throws Exception {
		JMenuItem item = menuItem(path);
		// Refuses a disabled item, so the test names it instead of going on as if it had been
		// clicked.
		if (!item.isEnabled())
			throw new IllegalStateException("disabled: " + String.join(" > ", path));
		press(item);
	}

	/** Clicks a button or menu item, then waits until its work is done. */
	public static void press(AbstractButton b) throws Exception {
		// invokeAndWait returns once the click's listeners have run. Work they hand to other
		// threads is covered by waitIdle.
		SwingUtilities.invokeAndWait(b::doClick);
		waitIdle();
	}

	/** Waits until no task thread runs, no modal dialog shows and the event queue is empty. */
	public static void waitIdle() throws Exception {
		// Idle means three checks in a row, about 100 ms apart, finding nothing busy. It gives up
		// without an error after 1200 checks, about 2 minutes.
		for (int quiet = 0, i = 0; quiet < 3 && i < 1200; i++) {
			Thread.sleep(100);
			// Every event posted before this point has run when this returns.
			SwingUtilities.invokeAndWait(() -> { });
			boolean busy = false;
			// Busy while any thread has a frame in a class whose name starts with BackgroundTask.
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().startsWith("BackgroundTask"))
						busy = true;
			// A showing modal dialog also counts as busy, so the watcher gets to answer it before
			// the caller goes on.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
					busy = true;
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** Opens the example network that ships in Datasets/, through File > Open. */
	public static void openExample() throws Exception {
		click("File", "Open", "Examples", "anaphase-promoting-complex.osp");
	}

	/** The program with the example network open, and its errors and unanswered dialogs so far read. */
	public static Main withExample() throws Exception {
		Main m = main();
		openExample();
		newErrors();
		unanswered.clear();
		return m;
	}

	/** What the program wrote to Logs/errorLog.txt since the last call ("" when nothing). */
	public static String newErrors() throws Exception {
		File log = new File("Logs/errorLog.txt");
		if (!log.exists())
			return "";
		try (RandomAccessFile f = new RandomAccessFile(log, "r")) {
			// Reads only the bytes added since the last call and decodes them with the platform
			// charset.
			byte[] b = new byte[(int) (f.length() - errorLogRead)];
			f.seek(errorLogRead);
			f.readFully(b);
			// The next call starts where this one ended.
			errorLogRead = f.length();
			return new String(b);
		}
	}
}
