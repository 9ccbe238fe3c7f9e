/*
 * Stand-in for the app's backend, which cannot be had: a small working server on this machine
 * that keeps its state in memory, starts from data/seed.json and answers the paths that the
 * app's code calls with {"code":..,"message":..,"data":..}. Paths are matched without regard to
 * case. Pictures (seeded placeholders and uploads) are served under /files/.
 * Run it alone: see the README; tests start it in-process with start(0).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	public static final String SESSION_NAME = "ZHLCSESSID";
	private final HttpServer http;
	final Store store;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();
	/** The codes that the server "sent" by SMS, newest last, as it printed them. */
	public final List<String> sentCodes = Collections.synchronizedList(new ArrayList<String>());

	/** A request: its fields, its uploaded files in order, and the address the app used. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final List<byte[]> uploads = new ArrayList<byte[]>();
		String base;
		Session session;

		String get(String name) {
			String v = p.get(name);
			return v == null || "null".equals(v) ? "" : v;
		}
	}

	/** A session: the user it is logged in as, or the phone number and code of a registration or reset. */
	static class Session {
		String userid, purpose, mobile, code;
		boolean verified;
	}

	private StubServer(int port) throws IOException, JSONException {
		System.setProperty("java.awt.headless", "true");
		store = new Store(this, readSeed());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
	}

	public static StubServer start(int port) throws IOException, JSONException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080));
		System.out.println("stub server at " + server.url() + " (run the app with -Dgen_url=" + server.url() + ")");
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private static JSONObject readSeed() throws IOException, JSONException {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
		if (in == null) {
			in = new java.io.FileInputStream("stubs/server/data/seed.json");
		}
		return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		String type = "application/json; charset=utf-8";
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		try {
			if (path.startsWith("files/")) {
				reply = file(path.substring(6));
				type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
				if (reply == null) {
					send(ex, 404, type, new byte[0]);
					return;
				}
			} else {
				Req req = parse(ex);
				JSONObject answer = store.route(path.toLowerCase(), req);
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Store.err(1, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		send(ex, 200, type, reply);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		req.base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
		byte[] body = readAll(ex.getRequestBody());
		String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ex.getRequestURI().getRawQuery() != null) {
			form(ex.getRequestURI().getRawQuery(), req.p);
		}
		if (contentType.startsWith("multipart/form-data")) {
			multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), req);
		} else {
			form(new String(body, StandardCharsets.UTF_8), req.p);
		}
		String sid = req.p.get(SESSION_NAME);
		req.session = sid == null ? null : store.sessions.get(sid);
		return req;
	}

	private static void form(String body, Map<String, String> p) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (headers.contains("filename=")) {
				req.uploads.add(content);
			} else if (name.find()) {
				req.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Keeps an uploaded file and answers the path that serves it. */
	String save(String folder, byte[] content) {
		String name = folder + "/" + System.nanoTime() + "-" + random.nextInt(1000) + ".jpg";
		files.put(name, content);
		return "files/" + name;
	}

	/** A uploaded file, or a seeded placeholder: a picture of one colour, a page or a package. */
	private byte[] file(String name) throws IOException {
		byte[] stored = files.get(name);
		if (stored != null) {
			return stored;
		}
		if (name.endsWith(".apk")) {
			return ("placeholder package " + name).getBytes(StandardCharsets.UTF_8);
		}
		if (name.endsWith(".html")) {
			return ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (!name.startsWith("seed/")) {
			return null;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.replace("thumb_", "").hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String newSessionId() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
	}
}
