import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.WebRowSet;

/**
 * The loader's link to the interaction database. Built with a host it talks to MariaDB directly
 * over JDBC; built with a URL it posts each statement to the query layer at that URL, which
 * answers with the rows as WebRowSet XML or with the update count as plain text. Rows come back
 * as disconnected row sets, so they can be rewound and stay readable after the next query.
 */
public class DbConnection {

	public Main app;
	public String host;
	public String database;
	public String user;
	public String password;
	/**
	 * True for a direct JDBC connection, false for the query layer.
	 */
	public boolean direct;
	private Connection connection;
	private Proxy proxy;
	private String proxyAuthorization;

	public DbConnection(String host, String database, String user, String password, Main app) throws Exception {
		this.app = app;
		this.host = host;
		this.database = database;
		this.user = user;
		this.password = password;
		this.direct = true;
		// Only the proxy settings are read here; no connection is opened until the first query or
		// reconnect.
		refresh();
	}

	public DbConnection(String queryLayerUrl, String database, Main app) throws Exception {
		this.app = app;
		this.host = queryLayerUrl;
		this.database = database;
		this.direct = false;
		refresh();
	}

	/**
	 * Opens the connection again, or for the query layer sends a probe; throws when the database
	 * can't be reached.
	 */
	public synchronized void reconnect() throws Exception {
		if (direct) {
			// Closed first so getConnection opens a new connection instead of returning the old
			// one.
			close();
			getConnection();
		}
		else {
			// A probe: post throws when the layer can't be reached or answers with anything but
			// 200.
			post("SELECT 1");
		}
	}

	/**
	 * Switches to a direct connection on another database; "NONE" means no user or password.
	 */
	public synchronized void connect(String host, String database, String user, String password) throws Exception {
		// The old connection is closed before the fields change, so it is never reused against the
		// new host.
		close();
		this.host = host;
		this.database = database;
		this.user = user;
		this.password = password;
		this.direct = true;
		reconnect();
	}

	/**
	 * Switches to the query layer at the given URL.
	 */
	public synchronized void connect(String queryLayerUrl, String database) throws Exception {
		close();
		this.host = queryLayerUrl;
		this.database = database;
		this.direct = false;
		reconnect();
	}

	/**
	 * Re-reads Main's proxy settings. Whether the proxy is used is checked on every request.
	 */
	public void refresh() throws Exception {
		proxy = null;
		proxyAuthorization = null;
		if (app != null && app.annotationHost != null && !app.annotationHost.trim().equals("")) {
			int port = 80;
			if (app.proxyPort != null && !app.proxyPort.trim().equals("")) {
				// An empty port means 80; a port that isn't a number throws NumberFormatException
				// to the caller.
				port = Integer.parseInt(app.proxyPort.trim());
			}
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(app.annotationHost.trim(), port));
			if (app.proxyUser != null && !app.proxyUser.equals("")) {
				String pass = app.proxyPassword == null ? "" : app.proxyPassword;
				// Basic authentication is base64 of "user:password" in UTF-8; with no password it
				// encodes "user:".
				proxyAuthorization = "Basic " + Base64.getEncoder().encodeToString((app.proxyUser + ":" + pass).getBytes("UTF-8"));
			}
		}
	}

	/**
	 * Runs a query and returns its rows, scrollable and disconnected from the database.
	 */
	public synchronized ResultSet queryRows(String sql) throws Exception {
		if (direct) {
			Statement statement = getConnection().createStatement();
			try {
				// The rows are copied into a CachedRowSet, so the statement can be closed in
				// finally and the rows stay readable.
				CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate(statement.executeQuery(sql));
				rows.beforeFirst();
				return rows;
			} finally {
				statement.close();
			}
		}
		HttpURLConnection http = post(sql);
		// String.valueOf turns a missing content type into "null", which fails this check instead
		// of throwing NullPointerException.
		if (!String.valueOf(http.getContentType()).startsWith("text/xml")) {
			throw new SQLException("The query layer returned no rows for: " + sql);
		}
		WebRowSet rows = RowSetProvider.newFactory().createWebRowSet();
		InputStream in = http.getInputStream();
		try {
			rows.readXml(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		rows.beforeFirst();
		return rows;
	}

	/**
	 * Runs an INSERT or UPDATE and returns the update count. A following LAST_INSERT_ID() query
	 * runs in the same session.
	 */
	public synchronized int execute(String sql) throws Exception {
		if (direct) {
			Statement statement = getConnection().createStatement();
			try {
				// The update runs on the kept Connection, so a LAST_INSERT_ID() query after it
				// runs in the same session.
				return statement.executeUpdate(sql);
			} finally {
				statement.close();
			}
		}
		HttpURLConnection http = post(sql);
		// The update count arrives as plain text, e.g. "1\n" parses to 1.
		return Integer.parseInt(new String(readAll(http.getInputStream()), "UTF-8").trim());
	}

	private Connection getConnection() throws Exception {
		// Opened on first use and again whenever it is found closed.
		if (connection == null || connection.isClosed()) {
			// allow: plain when the server offers no TLS, as a local MariaDB does by default
			String url = "jdbc:mariadb://" + host + "/" + database + "?sslMode=allow";
			// A user of "NONE" connects with no credentials; a null or "NONE" password sends an
			// empty one.
			if (user == null || user.equals("NONE")) {
				connection = DriverManager.getConnection(url);
			}
			else {
				connection = DriverManager.getConnection(url, user, password == null || password.equals("NONE") ? "" : password);
			}
		}
		return connection;
	}

	private void close() {
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {}
		}
		// Nulled even if close failed, so the next getConnection opens a new one.
		connection = null;
	}

	/**
	 * Posts one statement to the query layer, through Main's proxy when it is on, and returns the
	 * answered connection; an error answer throws with the layer's message.
	 */
	private HttpURLConnection post(String sql) throws Exception {
		URL url = new URL(host);
		HttpURLConnection http;
		// useProxy is checked on every post; the proxy itself is only what the last refresh built.
		if (app != null && app.useProxy && proxy != null) {
			http = (HttpURLConnection)url.openConnection(proxy);
			if (proxyAuthorization != null) {
				http.setRequestProperty("Proxy-Authorization", proxyAuthorization);
			}
		}
		else {
			http = (HttpURLConnection)url.openConnection();
		}
		http.setConnectTimeout(15000);
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Both fields are form-encoded, so SQL containing '&' or '=' arrives intact.
		byte[] body = ("database=" + URLEncoder.encode(database, "UTF-8") + "&query=" + URLEncoder.encode(sql, "UTF-8")).getBytes("UTF-8");
		OutputStream out = http.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		// getResponseCode sends the request and reads the status; any status other than 200
		// throws.
		if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
			InputStream err = http.getErrorStream();
			// With no error body the message is empty.
			String message = err == null ? "" : new String(readAll(err), "UTF-8");
			throw new SQLException("Query layer error " + http.getResponseCode() + ": " + message);
		}
		return http;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
