/*
 * Stand-in for the ad service: a small HTTP server on this machine, reached through the
 * http.proxyHost / http.proxyPort setting, that answers by path. The device post gets the ad data
 * and remote config of stubs/adservice/ads.json ({base} becomes the host asked for); the
 * statistics report is kept and answered {"code":0}; /img/ serves stubs/adservice/ad.png and
 * /apk/ the small apk that the build packs from stubs/adservice/AndroidManifest.xml.
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdService {

	private final HttpServer server;
	/** Bodies of the device posts and statistics reports taken. */
	public final List<String> devices = new CopyOnWriteArrayList<>(), reports = new CopyOnWriteArrayList<>();
	/** Off: the downloads answer 404. */
	public volatile boolean withDownloads = true;

	public AdService() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] answer = null;
		if (path.endsWith("/PostDevice")) {
			devices.add(new String(body, StandardCharsets.UTF_8));
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			answer = Files.readString(Paths.get("stubs/adservice/ads.json")).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/PostReport")) {
			reports.add(new String(body, StandardCharsets.UTF_8));
			answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/img/")) {
			answer = Files.readAllBytes(Paths.get("stubs/adservice/ad.png"));
		} else if (path.startsWith("/apk/") && withDownloads) {
			answer = Files.readAllBytes(Paths.get("target/android/ad.apk"));
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (answer != null) out.write(answer);
		}
	}
}
