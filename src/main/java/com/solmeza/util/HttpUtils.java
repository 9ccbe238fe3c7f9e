/*
 * Sends POST requests and returns the reply body as text. The three public submit methods each
 * build a body and pass it, with its content type, to post. The bodies are a URL-encoded form, a
 * form built from an order, or a multipart form with files. post opens the connection, writes the
 * bytes and reads the reply. Any IOException, or any status other than 200, yields "" instead of
 * an exception, so callers detect failure by the empty string.
 */
package com.solmeza.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solmeza.data.CacheSetting;
import com.solmeza.data.DingdanData;

/**
 * Posts to the server and returns the reply body; every failure answers "", which the callers
 * test for. Calls block, so they run on worker threads.
 */
public class HttpUtils {
	/**
	 * Separates the multipart parts; the same text goes into the Content-Type header in
	 * submitPostData2 and must not occur inside any part.
	 */
	private static final String BOUNDARY = "----zhlcFormBoundary";

	/**
	 * A form POST of the params; null params send an empty body.
	 */
	public static String submitPostData(Map<String, String> params, String strUrlPath, String encode) {
		try {
			// Encoding the form in the given charset can throw UnsupportedEncodingException, an
			// IOException, which becomes "" below.
			byte[] data = getRequestData(params, encode).getBytes(encode);
			return post(strUrlPath, "application/x-www-form-urlencoded", data, encode);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The order: each field of its header, the session pair, and "goods" as a JSON array of its
	 * lines.
	 */
	public static String submitPostData1(DingdanData dat, String strUrlPath, String encode,
			String sessName, String sessId) {
		Map<String, String> params = new HashMap<String, String>();
		if (dat.getMap() != null) {
			params.putAll(dat.getMap());
		}
		JSONArray goods = new JSONArray();
		if (dat.getShangping() != null) {
			for (HashMap<String, String> line : dat.getShangping()) {
				// Each goods line becomes one JSON object of its string pairs, and the whole array
				// goes out as a single form field.
				goods.put(new JSONObject(line));
			}
		}
		// Put after the header fields, so a header key named "goods" is replaced.
		params.put("goods", goods.toString());
		// Added last, so the session pair overrides any header field with the same name; with no
		// session name, no session pair is sent.
		if (sessName != null) {
			params.put(sessName, sessId);
		}
		return submitPostData(params, strUrlPath, encode);
	}

	/**
	 * A multipart POST of the params with the avatar (CacheSetting.path/touxiang.png, as part
	 * "photo") or the listed pictures (parts image0..N); the list's "default" entry is no file.
	 */
	public static String submitPostData2(Map<String, String> params, boolean uploadAvatar,
			List<CharSequence> imagePaths, String strUrlPath, String encode) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is a boundary line, a Content-Disposition header naming the
					// field, a blank line, then the value.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n").getBytes(encode));
					// String.valueOf sends a null value as the text "null".
					out.write(String.valueOf(entry.getValue()).getBytes(encode));
					out.write("\r\n".getBytes(encode));
				}
			}
			if (uploadAvatar) {
				writeFile(out, "photo", new File(CacheSetting.path, "touxiang.png"), encode);
			}
			if (imagePaths != null) {
				int i = 0;
				for (CharSequence path : imagePaths) {
					if (!"default".equals(path.toString())) {
						// i counts only the files written, so the paths ["a.jpg", "default",
						// "b.jpg"] become parts image0 and image1 with no gap.
						writeFile(out, "image" + i++, new File(path.toString()), encode);
					}
				}
			}
			// The boundary followed by "--" closes the multipart body and comes after every part.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(encode));
			return post(strUrlPath, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray(), encode);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void writeFile(OutputStream out, String name, File file, String encode) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encode));
		// A missing or unreadable file throws here, and the whole upload then answers "".
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			// Closed in finally so the file is released even when the copy fails.
			in.close();
		}
		out.write("\r\n".getBytes(encode));
	}

	private static String post(String strUrlPath, String contentType, byte[] data, String encode) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
			// Waits up to 5 s to connect and 15 s for each read; past either limit the call
			// answers "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			// The body is fully built in memory, so its exact length is known before sending.
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 OK answers "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			copy(conn.getInputStream(), reply);
			// The reply is decoded with the same charset used for the request.
			return new String(reply.toByteArray(), encode);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	/** Copies the whole stream into out; neither is closed. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at the end of the stream; a short read copies just n bytes.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Builds key=value pairs joined by '&', with each side URL-encoded: {"q": "a b"} gives
	 * "q=a+b". Pair order follows the map's iteration order.
	 */
	private static String getRequestData(Map<String, String> params, String encode) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Skips the '&' before the first pair.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), encode)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), encode));
			}
		}
		return sb.toString();
	}
}
