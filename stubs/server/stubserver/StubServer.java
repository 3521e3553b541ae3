/*
 * Stand-in server for every host the code names (stubs/hosts points them all at 127.0.0.1).
 * Not part of the app: plain http on 127.0.0.1:80 and https on :443 (target/stubs.jks).
 * State lives in memory (Store); each area registers its endpoints in start().
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One endpoint: answers a request with a body (String as UTF-8 JSON/text, Html, or byte[]). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** What the client sent: method, Host, path, query + form + multipart text params, files, raw body. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		/** whether it came over https */
		public boolean secure;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body = new byte[0];

		public String param(String name) {
			return params.get(name);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** The answer's HTTP status when an endpoint must refuse (default 200). */
	public static class Status extends RuntimeException {
		public final int code;

		public Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** An answer that is an HTML page, sent as text/html in UTF-8. */
	static class Html {
		private final String text;

		Html(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/** Rows per page of the paged lists. */
	static final int PAGE_SIZE = 10;

	private static final Gson GSON = new Gson();
	private static StubServer instance;

	public final Store store = new Store();
	/** The gallery endpoints' own state (reports, hidden portraits). */
	public GalleryApi gallery;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;
	private HttpsServer https;

	/** Starts the server once per JVM and returns it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer server = new StubServer();
			server.route("/files/", new Endpoint() {
				public Object handle(Request request) {
					return instance.store.file(request.path.substring("/files/".length()));
				}
			});
			ProfileApi.register(server);
			PhotoApi.register(server);
			GardeviaApi.register(server);
			server.gallery = GalleryApi.register(server);
			ChatApi.register(server);
			AccountApi.register(server);
			LuckyMoneyApi.register(server);
			WalletApi.register(server);
			server.listen();
			instance = server;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** The JSON answer the app parses: {"code":..,"info":..,"data":..}, data left out when null. */
	static String answer(int code, String info, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("info", info);
		m.put("data", data);
		return GSON.toJson(m);
	}

	/** Page p (the request's "p", from 1) of rows, PAGE_SIZE a page, as the lists' data {"list": [...]}; empty past the last page. */
	static Map<String, Object> page(List<?> rows, Request r) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(r.param("p")));
		} catch (NumberFormatException e) {
			// no page: the first
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = (p - 1) * PAGE_SIZE; i < rows.size() && i < p * PAGE_SIZE; i++) {
			list.add(rows.get(i));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", list);
		return data;
	}

	/** A path ending in "/" matches every path below it. */
	public synchronized void route(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	private synchronized Endpoint find(String path) {
		Endpoint endpoint = endpoints.get(path);
		for (String key = path; endpoint == null && key.length() > 1;) {
			key = key.substring(0, key.lastIndexOf('/', key.length() - 2) + 1);
			endpoint = endpoints.get(key);
		}
		return endpoint;
	}

	private void listen() {
		try {
			String address = System.getProperty("stubs.address", "127.0.0.1");
			HttpHandler handler = new HttpHandler() {
				public void handle(HttpExchange exchange) {
					serve(exchange);
				}
			};
			http = HttpServer.create(new InetSocketAddress(address, 80), 50);
			http.createContext("/", handler);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();

			String keystore = System.getProperty("stubs.keystore", "target/stubs.jks");
			char[] password = "stubpass".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			FileInputStream in = new FileInputStream(keystore);
			ks.load(in, password);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server can't start", e);
		}
	}

	private void serve(HttpExchange exchange) {
		int status = 200;
		byte[] out;
		try {
			Request request = read(exchange);
			Endpoint endpoint = find(request.path);
			Object answer;
			if (endpoint == null) {
				status = 404;
				answer = "no endpoint " + request.path;
			} else {
				try {
					answer = endpoint.handle(request);
				} catch (Status s) {
					status = s.code;
					answer = s.getMessage();
				}
			}
			if (answer == null) {
				status = status == 200 ? 404 : status;
				answer = "";
			}
			out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
					: answer instanceof Html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception ignored) {
		}
		exchange.close();
	}

	private static Request read(HttpExchange exchange) throws Exception {
		Request r = new Request();
		r.method = exchange.getRequestMethod();
		r.host = exchange.getRequestHeaders().getFirst("Host");
		r.path = exchange.getRequestURI().getPath();
		r.secure = exchange instanceof HttpsExchange;
		for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
			r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		parseForm(exchange.getRequestURI().getRawQuery(), r.params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		r.body = buf.toByteArray();
		String type = String.valueOf(r.headers.get("content-type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(r.bodyText(), r.params);
		} else if (type.startsWith("multipart/form-data")) {
			parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		}
		return r;
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(Request r, String boundary) {
		String text = new String(r.body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String head = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.put(name.group(1), bytes);
			} else {
				r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
