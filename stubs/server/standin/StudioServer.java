// Stand-in for the studio's servers (cross-promotion, gift message, incentive apps) and for the
// ad network api.zaldenia.com, which this machine cannot reach. One HTTP server on 127.0.0.1:80
// answers the paths that the game asks for from the data files of stubs/data, and records every
// request. The project's hosts file (stubs/hosts) maps the servers' names to 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StudioServer implements HttpHandler {

	/** The first path segment of each service, and the data file that answers it. */
	private static final Map<String, String> ROUTES = new HashMap<String, String>();

	static {
		ROUTES.put("crosspromo", "promo.json");
		ROUTES.put("mms", "gift.json");
		ROUTES.put("incentive", "incentive.json");
		ROUTES.put("api", "zaldenia.json");
	}

	private static StudioServer instance;

	private final File dataDir;
	private final Map<String, byte[]> replies = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StudioServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Starts the server once for this JVM; later calls return it with its replies and records
	 * cleared.
	 */
	public static synchronized StudioServer start(File dataDir) throws IOException {
		if (instance == null) {
			instance = new StudioServer(dataDir);
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", instance);
			server.start();
		}
		instance.replies.clear();
		instance.requests.clear();
		return instance;
	}

	/**
	 * Answers the service named by its first path segment with body instead of its data file;
	 * a null body makes it answer 404.
	 */
	public void reply(String service, String body) {
		replies.put(service, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Every request so far, as "METHOD host path?query".
	 */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path
				+ (query == null ? "" : "?" + query));
		exchange.getRequestBody().readAllBytes();

		String service = path.split("/").length > 1 ? path.split("/")[1] : "";
		byte[] body = null;
		if (replies.containsKey(service)) {
			body = replies.get(service);
		} else {
			File file = new File(dataDir, ROUTES.containsKey(service) ? ROUTES.get(service) : path);
			if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
