package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's back end, on the JDK's HTTP server, listening on 127.0.0.1 only.
 * <ul>
 * <li>POST /xml?channel=N — the XML requests of XmlUtils.createXML, dispatched on (module, method);</li>
 * <li>GET /json/NAME?... — the JSON URLs of XFJYUtils;</li>
 * <li>GET /solr/goods/select, /solr/shops/select — Solr-style search (wt=json);</li>
 * <li>GET /pic/* — one placeholder PNG for any name (or an uploaded file);</li>
 * <li>GET /web/NAME.html — a small page naming the page;</li>
 * <li>POST /upload — stores the file and answers with its new picture address.</li>
 * </ul>
 * Tests call {@link #ensureStarted()}; {@code main} starts it on the port of -Dsz.port (18080).
 */
public final class StubServer {

	private static StubServer instance;

	private final HttpServer http;
	private volatile Store store;
	private volatile Routes routes;
	private final String base;
	private final byte[] png;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		store = new Store(base, seedFile());
		routes = new Routes(store);
		png = placeholder();
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		// started from a daemon thread, so the server's own dispatcher thread is a daemon too and
		// does not keep a test JVM alive; main() blocks on its own
		Thread starter = new Thread(http::start, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Starts the server once per JVM on a free loopback port, points the app at it (system
	 * property sz.server) and returns its base address ("http://127.0.0.1:PORT/").
	 */
	public static synchronized String ensureStarted() {
		if (instance == null) {
			try {
				instance = new StubServer(0);
			} catch (IOException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		System.setProperty("sz.server", instance.base);
		return instance.base;
	}

	/** The running server's data (starts the server if needed), e.g. to mark an order paid. */
	public static synchronized Store store() {
		ensureStarted();
		return instance.store;
	}

	/**
	 * Throws away everything the calls so far wrote (users registered, carts, orders, posts ...)
	 * and reloads the seed; the address stays the same. Returns the new store.
	 */
	public static synchronized Store reset() {
		ensureStarted();
		try {
			Store fresh = new Store(instance.base, seedFile());
			Routes routes = new Routes(fresh);
			instance.store = fresh;
			instance.routes = routes;
			return fresh;
		} catch (IOException e) {
			throw new IllegalStateException("seed could not be reloaded", e);
		}
	}

	/** The base address, "http://127.0.0.1:PORT/". */
	public static synchronized String base() {
		return ensureStarted();
	}

	/** Starts the server on -Dsz.port (default 18080) and blocks. */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("sz.port", "18080"));
		synchronized (StubServer.class) {
			instance = new StubServer(port);
			System.setProperty("sz.server", instance.base);
		}
		System.out.println("stub server listening at " + instance.base);
		new CountDownLatch(1).await();
	}

	/** stubs/server/seed.json: -Dsz.seed, else looked for from the working directory and from the class files upward. */
	static File seedFile() {
		String p = System.getProperty("sz.seed");
		if (p != null) {
			return new File(p);
		}
		File f = lookUp(new File(System.getProperty("user.dir")).getAbsoluteFile());
		if (f == null) {
			try {
				f = lookUp(new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
			} catch (Exception e) {
				f = null;
			}
		}
		if (f == null) {
			throw new IllegalStateException("stubs/server/seed.json not found (set -Dsz.seed)");
		}
		return f;
	}

	private static File lookUp(File dir) {
		for (File d = dir; d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/seed.json");
			if (f.isFile()) {
				return f;
			}
			f = new File(d, "main/stubs/server/seed.json");
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	/** A 48×48 solid grey PNG. */
	private static byte[] placeholder() {
		return java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAASUlEQVR4Xu3OoQEAIAzAsP1/G0fhZyJBNLKqcz4zO7zWkDQk"
				+ "DUlD0pA0JA1JQ9KQNCQNSUPSkDQkDUlD0pA0JA1JQ9KQNCQNyQWfVYU8bMtCzQAAAABJRU5ErkJggg==");
	}

	private void serve(HttpExchange ex) throws IOException {
		Store store = this.store;
		Routes routes = this.routes;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> query = query(uri.getRawQuery());
			String verb = ex.getRequestMethod();
			if (path.equals("/xml") || path.startsWith("/xml/")) {
				int channel = (int) Store.num(query.get("channel"), 0);
				String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
				String reply;
				synchronized (store) {
					reply = routes.xml(body, channel);
				}
				send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/json/")) {
				String name = path.substring("/json/".length());
				String reply;
				synchronized (store) {
					reply = routes.json(name, query);
				}
				send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/solr/")) {
				String reply;
				synchronized (store) {
					reply = routes.solr(path.substring("/solr/".length()), uri.getRawQuery());
				}
				send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/")) {
				String name = path.substring("/pic/".length());
				byte[] up;
				synchronized (store) {
					up = store.uploads.get(name);
				}
				send(ex, 200, "image/png", up != null ? up : png);
			} else if (path.startsWith("/web/")) {
				String name = path.substring("/web/".length());
				String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Reply.esc(name)
						+ "</title></head><body><h1>" + Reply.esc(name) + "</h1><p>" + Reply.esc(String.valueOf(query))
						+ "</p></body></html>";
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/upload") && "POST".equals(verb)) {
				String url;
				synchronized (store) {
					url = Upload.store(store, ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
				}
				send(ex, 200, "text/plain; charset=UTF-8", url.getBytes(StandardCharsets.UTF_8));
			} else {
				System.err.println("[stub-server] no route for " + verb + " " + uri);
				send(ex, 404, "text/plain; charset=UTF-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			System.err.println("[stub-server] " + ex.getRequestURI() + ": " + t);
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String part : raw.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			k = decode(k);
			v = decode(v);
			// repeated names (fq) are joined with a line break
			q.put(k, q.containsKey(k) ? q.get(k) + "\n" + v : v);
		}
		return q;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
