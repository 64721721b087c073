/*
 * Stand-in for the SDK's statistics hosts (playback reports, CDN log, feedback log) and its live API (LiveApi:
 * push token, activity info, push statistics, log upload), which can't be reached from here. A small HTTP server on 127.0.0.1: each route (path -> handler) answers, and every request is kept
 * (query and form parameters, body) so that tests can read back what the SDK sent. More routes go in with route().
 * As a JUnit rule it runs for each test, with the SDK's requests pointed at it.
 */
package lecloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.lecloud.sdk.http.request.HttpRequest;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeCloudServer extends ExternalResource {

	/** One request as received. */
	public static class Request {
		public final String path;
		/** Query parameters, then the form parameters of a form body. */
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;
		/** The answer's HTTP status; a handler may set another. */
		public int status = 200;

		Request(String path, byte[] body) {
			this.path = path;
			this.body = body;
		}
	}

	/** Answers a request of its route: the body of a 200 answer, or null for 404. */
	public interface Handler {
		String handle(Request request) throws IOException;
	}

	private static final Handler EMPTY = request -> "";

	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Map<String, List<Request>> received = new ConcurrentHashMap<>();
	private HttpServer server;
	/** The live API's activities and tokens. */
	public final LiveApi live = new LiveApi(this);

	public LeCloudServer() {
		// playback reports (BaseStatsRequest), CDN log (CdnStatsRequest), feedback log (FeedbackLogRequest)
		route("/env/", EMPTY);
		route("/cloud_pl/", EMPTY);
		route("/er/", EMPTY);
		route("/3/cdn/", EMPTY);
		route("/sdk/epl", EMPTY);
	}

	@Override
	protected void before() throws IOException {
		start();
		System.setProperty(HttpRequest.SERVER_PROPERTY, url());
	}

	@Override
	protected void after() {
		System.clearProperty(HttpRequest.SERVER_PROPERTY);
		stop();
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** scheme://host:port of the running server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests of a path, once there are at least count of them (waits up to 10 s; fewer after that). */
	public List<Request> received(String path, int count) throws InterruptedException {
		for (int i = 0; i < 100 && requests(path).size() < count; i++) {
			Thread.sleep(100);
		}
		synchronized (received) {
			return new ArrayList<>(requests(path));
		}
	}

	private List<Request> requests(String path) {
		return received.computeIfAbsent(path, p -> new ArrayList<>());
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		}
		Request request = new Request(path, body.toByteArray());
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(request.body, StandardCharsets.UTF_8), request.params);
		}
		Handler handler = routes.get(path);
		String answer = handler != null ? handler.handle(request) : null;
		if (handler != null) {
			synchronized (received) {
				requests(path).add(request);
			}
		}
		byte[] bytes = (answer != null ? answer : "not found").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer != null ? request.status : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}
}
