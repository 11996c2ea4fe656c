// Stand-in for the web services the app reads over plain http: the weather service
// (api.worldweatheronline.com), the shore excursion site (www.shoreexcursionsgroup.com), the
// Facebook Graph (graph.facebook.com) and the image host of the bundled and Parse data
// (images.example.com). One JDK HttpServer on 127.0.0.1:80 answers by the Host header from the
// files under stubs/web/<host>/ (system property standin.web.dir overrides that folder); the JVM
// finds it through -Djdk.net.hosts.file=stubs/hosts, so the app's URLs stay as written.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executors;

public class WebStandIn {

	// A system property, not a static field: Robolectric loads this class again in each sandbox,
	// while the port and the server are one per JVM.
	private static final String STARTED = "standin.web.started";

	/**
	 * Starts the server once per JVM, on daemon threads; later calls return at once.
	 */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null)
			return;
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		} catch (BindException e) {
			// Another JVM on this machine (a parallel test run) already serves the same folder.
			System.err.println("web stand-in: 127.0.0.1:80 is taken, using the server already there");
			System.setProperty(STARTED, "elsewhere");
			return;
		} catch (IOException e) {
			throw new IllegalStateException("web stand-in: cannot listen on 127.0.0.1:80", e);
		}
		final File root = new File(System.getProperty("standin.web.dir", "stubs/web")).getAbsoluteFile();
		server.createContext("/", exchange -> answer(exchange, root));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-stand-in");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts the server.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.setProperty(STARTED, "true");
	}

	private static void answer(HttpExchange exchange, File root) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = (host == null) ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		File file = pick(new File(root, host), exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery());
		byte[] body = (file == null) ? "Not Found".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", contentType(file, body));
		exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The file at the path; for a folder, the file in it named by the longest leading run of the
	 * query's parameters ("q=50.8998,-1.4044" for "q=50.8998,-1.4044&format=json"), else its
	 * "index" file; null when there is none.
	 */
	static File pick(File hostDir, String path, String query) {
		if (path == null || path.contains(".."))
			return null;
		File file = new File(hostDir, path);
		if (file.isFile())
			return file;
		if (!file.isDirectory())
			return null;
		if (query != null && !query.contains("/")) {
			String[] params = query.split("&");
			// Parameters past the matched prefix are ignored, where the live service would answer
			// to them.
			for (int n = params.length; n > 0; n--) {
				File named = new File(file, String.join("&", Arrays.copyOf(params, n)));
				if (named.isFile())
					return named;
			}
		}
		File index = new File(file, "index");
		return index.isFile() ? index : null;
	}

	/**
	 * JSON and HTML by their first byte; anything else (the PNG pictures) as octet-stream, because
	 * the app reads pictures with (InputStream) url.getContent(), which the JDK turns into an AWT
	 * image source for an image/* type where Android gives the stream.
	 */
	private static String contentType(File file, byte[] body) {
		if (file == null)
			return "text/plain; charset=utf-8";
		if (body.length > 0 && body[0] == '{')
			return "application/json; charset=utf-8";
		if (body.length > 0 && body[0] == '<')
			return "text/html; charset=utf-8";
		return "application/octet-stream";
	}
}
