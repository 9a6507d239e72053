// Stand-in for the hosts the app names (www.builder-portal.example, www.app-status.example, www.api.example, maps.googleapis.com), not the real services.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on port 80 of the address that the hosts file gives these names, and on port 443 with a
 * self-signed certificate that this JVM is made to trust, and tells the hosts apart by the Host
 * header; point the names at it with -Djdk.net.hosts.file=stubs/hosts. GET /files/<path> on any host serves <filesRoot>/<path>.
 */
public class StandInServer {

	/** A file received by POST /upload...: its filename and raw bytes. */
	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private static StandInServer running;

	/** Every request as "METHOD host path?query". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Accepted comments: app, author, text. */
	public final List<Map<String, String>> comments = new CopyOnWriteArrayList<Map<String, String>>();
	/** Accepted ratings: app, token, rate. */
	public final List<Map<String, String>> ratings = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	public volatile File filesRoot;
	private HttpServer server;
	private HttpsServer secure;

	/** Starts the server unless it runs already; either way it serves filesRoot from now on. */
	public static synchronized StandInServer start(File filesRoot) throws IOException {
		if (running == null) {
			StandInServer s = new StandInServer();
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.api.example"), 80), 0);
			s.server.createContext("/", s::handle);
			s.server.start();
			s.secure = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.api.example"), 443), 0);
			s.secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
			s.secure.createContext("/", s::handle);
			s.secure.start();
			running = s;
		}
		running.filesRoot = filesRoot;
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.secure.stop(0);
			running = null;
		}
	}

	/**
	 * A key pair for www.builder-portal.example, made once with the JDK's keytool under target/,
	 * which also becomes this JVM's trust store, so that https clients accept the stand-in.
	 */
	private static SSLContext tls() throws IOException {
		File store = new File("target/stand-in-tls.p12");
		char[] password = "stand-in".toCharArray();
		try {
			if (!store.isFile() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=www.builder-portal.example", "-ext", "SAN=dns:www.builder-portal.example",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "stand-in")
					.inheritIO().start().waitFor() != 0)
				throw new IOException("keytool failed");
			System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(kmf.getKeyManagers(), null, null);
			// Robolectric may put Conscrypt first, whose EC parameters can't describe the binary
			// curves that the JDK's TLS engine lists once when first made; it is made without it.
			Provider conscrypt = Security.getProvider("Conscrypt");
			if (conscrypt != null) {
				Security.removeProvider(conscrypt.getName());
				try {
					context.createSSLEngine();
				} finally {
					Security.insertProviderAt(conscrypt, 1);
				}
			}
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			requests.add(method + " " + host + " " + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
			Matcher m;
			if (method.equals("GET") && path.startsWith("/files/")) {
				files(ex, path.substring("/files/".length()));
			} else if (method.equals("POST") && path.startsWith("/upload")) {
				upload(ex);
			} else if (host.equals("www.builder-portal.example") && method.equals("POST") && path.equals("/appbuilder/comments/create")) {
				keep(ex, comments, "Comment created.", "app", "author", "text");
			} else if (host.equals("www.builder-portal.example") && method.equals("POST") && path.equals("/appbuilder/rating/create")
					&& ex instanceof HttpsExchange) { // a rating carries the sign-in token, so it is taken over https only
				keep(ex, ratings, "Rating created.", "app", "token", "rate");
			} else if (host.equals("www.app-status.example") && path.matches("/appbuilder/check/[^/]+/publicstatus")) {
				// The licence check always refuses: InternetResource.isEnabled() is false for any status but 200.
				reply(ex, 403, "text/plain; charset=utf-8", "false".getBytes(StandardCharsets.UTF_8));
			} else if (host.equals("www.api.example") && method.equals("GET")
					&& (m = Pattern.compile("/appbuilder/api/facebook/album/([^/]+)/photos/?").matcher(path)).matches()) {
				album(ex, m.group(1), form(query, StandardCharsets.UTF_8));
			} else if (host.equals("maps.googleapis.com") && method.equals("GET") && path.equals("/maps/api/directions/xml")) {
				directions(ex, form(query, StandardCharsets.UTF_8));
			} else {
				text(ex, 404, "Not found.");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			text(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void files(HttpExchange ex, String relative) throws IOException {
		File root = filesRoot.getCanonicalFile();
		File f = new File(root, relative).getCanonicalFile();
		if (!f.isFile() || !f.getPath().startsWith(root.getPath() + File.separator)) {
			text(ex, 404, "Not found.");
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		if (type == null)
			type = f.getName().endsWith(".aml") || f.getName().endsWith(".rss") ? "text/xml" : "application/octet-stream";
		reply(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** Keeps the url-encoded form if every field is there (an empty value counts), else answers 400. */
	private void keep(HttpExchange ex, List<Map<String, String>> into, String done, String... fields) throws IOException {
		Matcher cs = Pattern.compile("charset=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
				cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8);
		Map<String, String> kept = new LinkedHashMap<String, String>();
		for (String field : fields) {
			if (!form.containsKey(field)) {
				text(ex, 400, "Missing field " + field + ".");
				return;
			}
			kept.put(field, form.get(field));
		}
		into.add(kept);
		text(ex, 200, done);
	}

	/** Keeps the first file part of a multipart body. */
	private void upload(HttpExchange ex) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		byte[] body = ex.getRequestBody().readAllBytes();
		String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes match
		if (b.find()) {
			String delimiter = "--" + b.group(1);
			for (int at = s.indexOf(delimiter); at >= 0; at = s.indexOf("\r\n" + delimiter, at + 1)) {
				int headersEnd = s.indexOf("\r\n\r\n", at);
				int end = s.indexOf("\r\n" + delimiter, headersEnd + 4);
				if (headersEnd < 0 || end < 0)
					break;
				Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(s.substring(at, headersEnd));
				if (name.find()) {
					uploads.add(new Upload(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end)));
					text(ex, 200, "File uploaded.");
					return;
				}
			}
		}
		text(ex, 400, "No file in the request.");
	}

	/** JSON array of the album folder's images, sorted by name, cut to offset and limit. */
	private void album(HttpExchange ex, String id, Map<String, String> q) throws IOException {
		File dir = new File(filesRoot, "albums/" + id);
		String[] names = dir.list((d, n) -> n.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g)"));
		if (names == null) {
			text(ex, 404, "No such album.");
			return;
		}
		Arrays.sort(names);
		int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : names.length;
		StringBuilder json = new StringBuilder("[");
		for (int i = offset; i < names.length && i < offset + limit; i++) {
			String url;
			try {
				url = new URI("http", "www.api.example", "/files/albums/" + id + "/" + names[i], null).toASCIIString();
			} catch (java.net.URISyntaxException e) {
				throw new IllegalArgumentException(e);
			}
			String name = names[i].substring(0, names[i].lastIndexOf('.')).replace("\\", "\\\\").replace("\"", "\\\"");
			json.append(json.length() > 1 ? "," : "").append("{\"thumbnail\":\"").append(url).append("\",\"image\":\"")
					.append(url).append("\",\"name\":\"").append(name).append("\"}");
		}
		reply(ex, 200, "application/json; charset=utf-8", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Directions XML of 5 even steps on the straight way from origin to destination. */
	private void directions(HttpExchange ex, Map<String, String> q) throws IOException {
		// Every query parameter but origin and destination is ignored here, key and mode included,
		// while the real Directions service answers REQUEST_DENIED without a valid key and routes
		// by the requested travel mode.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
		double[] o, d;
		// Only "lat,lng" pairs parse here, so an address, which the real service geocodes, gets
		// INVALID_REQUEST, as does a missing parameter, whose null makes split throw.
		try {
			o = latLng(q.get("origin"));
			d = latLng(q.get("destination"));
		} catch (RuntimeException e) {
			reply(ex, 200, "application/xml; charset=UTF-8",
					xml.append(" <status>INVALID_REQUEST</status>\n</DirectionsResponse>\n").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		xml.append(" <status>OK</status>\n <route>\n  <summary>Straight way</summary>\n  <leg>\n");
		// The real service follows roads and gives each step a distance, duration,
		// html_instructions and polyline; here there are always five equal straight steps with
		// only travel_mode and their two ends, so 0,0 to 10,20 gives steps ending at 2,4, then
		// 4,8, and so on up to 10,20.
		int steps = 5;
		for (int i = 0; i < steps; i++) {
			xml.append("   <step>\n    <travel_mode>DRIVING</travel_mode>\n")
					.append(location("start_location", o, d, (double) i / steps))
					.append(location("end_location", o, d, (double) (i + 1) / steps))
					.append("   </step>\n");
		}
		// The real leg also carries distance, duration and start and end addresses, and the real
		// route has bounds and an overview_polyline; here the leg has only its two ends, equal to
		// origin and destination.
		xml.append(location("start_location", o, d, 0)).append(location("end_location", o, d, 1))
				.append("  </leg>\n </route>\n</DirectionsResponse>\n");
		reply(ex, 200, "application/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static double[] latLng(String s) {
		String[] p = s.split(",");
		return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
	}

	private static String location(String tag, double[] o, double[] d, double t) {
		return String.format(Locale.ROOT, "    <%s>\n     <lat>%.7f</lat>\n     <lng>%.7f</lng>\n    </%s>\n",
				tag, o[0] + (d[0] - o[0]) * t, o[1] + (d[1] - o[1]) * t, tag);
	}

	/** Parses "a=1&b&c=" (url-encoded); a name without "=" is there with an empty value. */
	private static Map<String, String> form(String s, Charset charset) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s != null)
			for (String pair : s.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		return map;
	}

	private static void text(HttpExchange ex, int code, String body) throws IOException {
		reply(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
