/*
 * Stand-in for the servers that the app names and that can't be had here: update.example,
 * catalog.example and stats.example. One small HTTP server on 127.0.0.1 port 80 serves all three;
 * the hosts file beside this folder maps their names to 127.0.0.1. Everything it answers is
 * computed from the folder it is given and from what it is sent:
 * - GET /magicRe/checkver.php: the release described by release.properties in the folder (force,
 *   code, name, prompt, apk), with url pointing at that APK; 404 while there is none.
 * - GET /getItems.php: the APK files of the folder, PAGE_SIZE a page (parameter page, from 1), as
 *   items name, icon, description, uri, size, stars; a page with items links rel=next to the
 *   following one. NAME.properties beside NAME.apk gives description and stars, NAME.png the icon.
 * - GET /files/NAME: a file of the folder.
 * - POST /trans/transApi.php: takes the statistics JSON, keeps it, and answers with its user, act
 *   and the number of events received.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExampleServer {
	static final int PAGE_SIZE = 2;

	private final File folder;
	private final HttpServer server;
	private final List<String> statistics = new ArrayList<String>();

	public ExampleServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The statistics bodies posted so far, oldest first. */
	public synchronized List<String> statistics() {
		return new ArrayList<String>(statistics);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		try {
			if (path.equals("/magicRe/checkver.php")) {
				release(exchange);
			} else if (path.equals("/getItems.php")) {
				send(exchange, 200, "application/json", items(query).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				File file = new File(folder, path.substring("/files/".length()));
				if (file.isFile() && file.getParentFile().equals(folder)) {
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
			} else if (path.equals("/trans/transApi.php") && "POST".equals(exchange.getRequestMethod())) {
				statistics(exchange);
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void release(HttpExchange exchange) throws IOException, JSONException {
		File file = new File(folder, "release.properties");
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Properties release = load(file);
		JSONObject json = new JSONObject();
		json.put("force", Boolean.parseBoolean(release.getProperty("force", "false")));
		json.put("code", Integer.parseInt(release.getProperty("code", "0")));
		json.put("name", release.getProperty("name", ""));
		json.put("prompt", release.getProperty("prompt", ""));
		json.put("url", "http://update.example/files/" + release.getProperty("apk", ""));
		send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject items(String query) throws JSONException, IOException {
		int page = 1;
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("page=")) {
				page = Integer.parseInt(param.substring("page=".length()));
			}
		}
		File[] apks = folder.listFiles((dir, name) -> name.endsWith(".apk"));
		Arrays.sort(apks);
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(apks.length, page * PAGE_SIZE); i++) {
			String name = apks[i].getName().substring(0, apks[i].getName().length() - 4);
			Properties about = load(new File(folder, name + ".properties"));
			JSONObject item = new JSONObject();
			item.put("name", name);
			item.put("icon", "http://catalog.example/files/" + name + ".png");
			item.put("description", about.getProperty("description", ""));
			item.put("uri", "http://catalog.example/files/" + apks[i].getName());
			item.put("size", String.format(Locale.US, "%.1fKB", apks[i].length() / 1024.0));
			item.put("stars", about.getProperty("stars", "0"));
			items.put(item);
		}
		JSONArray links = new JSONArray();
		if (items.length() > 0) {
			String base = query == null ? "" : query.replaceAll("&?page=\\d+", "");
			links.put(new JSONObject().put("rel", "next").put("href",
					"http://catalog.example/getItems.php?" + base + "&page=" + (page + 1)));
		}
		return new JSONObject().put("items", items).put("links", links);
	}

	private void statistics(HttpExchange exchange) throws IOException, JSONException {
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		JSONObject posted = new JSONObject(body);
		synchronized (this) {
			statistics.add(body);
		}
		JSONObject answer = new JSONObject();
		answer.put("u", posted.optString("u"));
		answer.put("a", posted.optString("a"));
		answer.put("received", posted.optJSONArray("es") == null ? 0 : posted.optJSONArray("es").length());
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}
		return properties;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
