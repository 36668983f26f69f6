/*
 * Stand-in WebDriver driver for the browsers this machine lacks (Firefox, Edge, a Selenium grid).
 * It is not a browser driver of its own: started as a driver is (--port=N, optionally --url-base=/wd/hub;
 * other arguments are ignored), it starts the installed chromedriver, forwards every WebDriver command
 * to it and every answer back. In the new-session request it sets browserName to chrome and drops other
 * vendors' options, so each session runs in Chromium. Run it through the launcher standin-driver.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInDriver {

	private static int chromedriverPort;
	private static String urlBase = "";

	public static void main(String[] args) throws Exception {
		int port = 0;
		for (String arg : args) {
			if (arg.startsWith("--port="))
				port = Integer.parseInt(arg.substring("--port=".length()));
			if (arg.startsWith("--url-base="))
				urlBase = arg.substring("--url-base=".length()).replaceAll("/+$", "");
		}
		try (ServerSocket free = new ServerSocket(0)) {
			chromedriverPort = free.getLocalPort();
		}
		Process chromedriver = new ProcessBuilder("chromedriver", "--port=" + chromedriverPort).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(chromedriver::destroy));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", StandInDriver::forward);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		chromedriver.waitFor();
		System.exit(0);
	}

	private static void forward(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getRawPath();
		if (path.startsWith(urlBase))
			path = path.substring(urlBase.length());
		String method = exchange.getRequestMethod();
		byte[] body = readAll(exchange.getRequestBody());
		// Only the new-session request is rewritten. Every other command is forwarded unchanged,
		// so geckodriver's own extension commands, such as those under /moz/, reach chromedriver
		// instead of being handled as geckodriver handles them.
		if (method.equals("POST") && path.matches("/session/?")) {
			Object session = new Json(new String(body, StandardCharsets.UTF_8)).value();
			body = Json.write(asChrome(session)).getBytes(StandardCharsets.UTF_8);
		}
		int status;
		byte[] answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + chromedriverPort + path)
					.openConnection();
			connection.setRequestMethod(method);
			if (method.equals("POST")) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.getOutputStream().write(body);
			}
			status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			answer = in == null ? new byte[0] : readAll(in);
		} catch (java.io.IOException e) {
			status = 502;
			answer = ("{\"value\":{\"error\":\"unknown error\",\"message\":\"" + e + "\"}}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	/** Every capabilities object asks for chrome; other vendors' options (NAME:...) are dropped. */
	@SuppressWarnings("unchecked")
	private static Object asChrome(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) value;
			for (Iterator<String> keys = map.keySet().iterator(); keys.hasNext();) {
				String key = keys.next();
				if (key.contains(":") && !key.startsWith("goog:"))
					keys.remove();
			}
			if (map.containsKey("browserName"))
				map.put("browserName", "chrome");
			map.replaceAll((key, entry) -> asChrome(entry));
		} else if (value instanceof List) {
			((List<Object>) value).replaceAll(StandInDriver::asChrome);
		}
		return value;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Just enough JSON for a new-session request: read into maps, lists and values, and written back. */
	private static final class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skipSpace();
			char c = text.charAt(at);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				at++;
				while (next() != '}') {
					String key = (String) value();
					next();
					at++; // the colon
					map.put(key, value());
					if (next() == ',')
						at++;
				}
				at++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				at++;
				while (next() != ']') {
					list.add(value());
					if (next() == ',')
						at++;
				}
				at++;
				return list;
			}
			if (c == '"') {
				StringBuilder string = new StringBuilder();
				for (at++; text.charAt(at) != '"'; at++) {
					char s = text.charAt(at);
					if (s == '\\') {
						s = text.charAt(++at);
						if (s == 'u') {
							s = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
							at += 4;
						} else {
							s = "\"\\/bfnrt".indexOf(s) < 0 ? s : "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(s));
						}
					}
					string.append(s);
				}
				at++;
				return string.toString();
			}
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0)
				at++;
			String word = text.substring(start, at);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : new Numeral(word);
		}

		private char next() {
			skipSpace();
			return text.charAt(at);
		}

		private void skipSpace() {
			while (Character.isWhitespace(text.charAt(at)))
				at++;
		}

		/** A number is kept as written. */
		private static final class Numeral {
			final String written;

			Numeral(String written) {
				this.written = written;
			}
		}

		@SuppressWarnings("unchecked")
		static String write(Object value) {
			if (value == null || value instanceof Boolean)
				return String.valueOf(value);
			if (value instanceof Numeral)
				return ((Numeral) value).written;
			if (value instanceof Map) {
				StringBuilder out = new StringBuilder("{");
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
					out.append(out.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
				return out.append('}').toString();
			}
			if (value instanceof List) {
				StringBuilder out = new StringBuilder("[");
				for (Object item : (List<Object>) value)
					out.append(out.length() > 1 ? "," : "").append(write(item));
				return out.append(']').toString();
			}
			StringBuilder out = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray())
				out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return out.append('"').toString();
		}
	}
}
