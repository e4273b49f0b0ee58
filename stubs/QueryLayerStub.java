/*
 * Stands in for the database query layer (the .../dbquery/servlet/DatabaseQueryLayer servlet)
 * that DbConnection talks to when it is built with a URL. The real layer can't be had, so this
 * small HTTP server does its job against a MariaDB server: it answers a POST on any host and
 * path (so it also works as the HTTP proxy that Main's proxy settings name, which is how the
 * fixed query-layer hosts in the code reach this machine), runs the posted statement
 * (form fields "database" and "query") on the named database, and sends back the rows as
 * WebRowSet XML (text/xml) or the update count (text/plain). Errors answer 500 with the message.
 * Each database has one connection, so an INSERT and the LAST_INSERT_ID() query after it share
 * a session.
 *
 * Run from source with the MariaDB driver on the class path:
 *   java -cp target/lib/mariadb-java-client-4.0.0.jar stubs/QueryLayerStub.java <port> <jdbcUrl> <user> <password>
 * e.g. java -cp target/lib/mariadb-java-client-4.0.0.jar stubs/QueryLayerStub.java 8099 jdbc:mariadb://localhost:3306/ osprey osprey
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.WebRowSet;

public class QueryLayerStub {

	static String jdbcUrl, user, password;
	static final Map<String, Connection> connections = new HashMap<String, Connection>();

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: QueryLayerStub <port> <jdbcUrl> <user> <password>");
			System.exit(1);
		}
		jdbcUrl = args[1];
		user = args[2];
		password = args[3];
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", QueryLayerStub::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("query layer stand-in on port " + args[0] + " for " + jdbcUrl);
	}

	static void handle(HttpExchange exchange) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String part : ((rawQuery == null ? "" : rawQuery) + "&" + body).split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
				}
			}
			String database = form.get("database");
			String sql = form.get("query");
			if (database == null || sql == null) {
				reply(exchange, 400, "text/plain", "need the form fields database and query".getBytes("UTF-8"));
				return;
			}
			Connection connection = connection(database);
			byte[] answer;
			String type;
			synchronized (connection) {
				Statement statement = connection.createStatement();
				try {
					if (statement.execute(sql)) {
						WebRowSet rows = RowSetProvider.newFactory().createWebRowSet();
						rows.populate(statement.getResultSet());
						ByteArrayOutputStream xml = new ByteArrayOutputStream();
						rows.writeXml(xml);
						answer = xml.toByteArray();
						type = "text/xml; charset=UTF-8";
					}
					else {
						answer = String.valueOf(statement.getUpdateCount()).getBytes("UTF-8");
						type = "text/plain; charset=UTF-8";
					}
				} finally {
					statement.close();
				}
			}
			reply(exchange, 200, type, answer);
		} catch (Exception e) {
			try {
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception e2) {}
		}
	}

	static synchronized Connection connection(String database) throws Exception {
		Connection connection = connections.get(database);
		if (connection == null || !connection.isValid(2)) {
			connection = DriverManager.getConnection(jdbcUrl, user, password);
			connection.setCatalog(database);
			connections.put(database, connection);
		}
		return connection;
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] answer) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
