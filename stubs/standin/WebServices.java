/*
 * Stand-in for the web services the app calls: translation, the synthesis token and synthesis
 * servers, and the statistics server. It listens on 127.0.0.1 and becomes the device's HTTP proxy
 * (http.proxyHost / http.proxyPort), so the app's own URLs reach it unchanged. No translator or
 * voice exists here: a translation is a plain text computed from the query, and speech is a plain
 * tone for each character.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServices {
	private static final String MARKER = "----BD**TTS++LIB";
	private static final int SAMPLES_PER_CHARACTER = 1600;
	private static final int SAMPLES_PER_CHUNK = 3200;

	/** Each statistics report's body, in order. */
	public final List<String> events = new CopyOnWriteArrayList<String>();
	/** The custom properties every statistics reply carries. */
	public final Map<String, String> properties = new ConcurrentHashMap<String, String>();

	private final HttpServer server;
	private final String translateAppId;
	private final String translateSecret;
	private final String apiKey;
	private final String apiSecret;
	private final Map<String, List<byte[]>> utterances = new ConcurrentHashMap<String, List<byte[]>>();

	public WebServices(String translateAppId, String translateSecret, String apiKey, String apiSecret) throws IOException {
		this.translateAppId = translateAppId;
		this.translateSecret = translateSecret;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/trans/vip/translate", handler(this::translate));
		server.createContext("/oauth/2.0/token", handler(this::token));
		server.createContext("/text2audio", handler(this::synthesize));
		server.createContext("/report", handler(this::report));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private interface Service {
		void serve(HttpExchange exchange, Map<String, String> params, String body) throws IOException;
	}

	private static HttpHandler handler(final Service service) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					String form = "POST".equals(exchange.getRequestMethod()) ? body : exchange.getRequestURI().getRawQuery();
					service.serve(exchange, parse(form), body);
				} finally {
					exchange.close();
				}
			}
		};
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private void translate(HttpExchange exchange, Map<String, String> params, String body) throws IOException {
		String q = params.get("q");
		String sign = md5(params.get("appid") + q + params.get("salt") + translateSecret);
		if (q == null || !translateAppId.equals(params.get("appid")) || !sign.equals(params.get("sign"))) {
			reply(exchange, 200, "application/json", "{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}");
			return;
		}
		// Always answers from zh to en, whatever from and to the request names, whereas the
		// translation API it imitates follows them.
		reply(exchange, 200, "application/json", "{\"from\":\"zh\",\"to\":\"en\",\"trans_result\":[{\"src\":"
				+ quote(q) + ",\"dst\":" + quote("English: " + q) + "}]}");
	}

	private void token(HttpExchange exchange, Map<String, String> params, String body) throws IOException {
		if (!"client_credentials".equals(params.get("grant_type")) || !apiKey.equals(params.get("client_id"))
				|| !apiSecret.equals(params.get("client_secret"))) {
			reply(exchange, 401, "application/json", "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id or secret\"}");
			return;
		}
		reply(exchange, 200, "application/json", "{\"access_token\":\"" + token() + "\",\"expires_in\":2592000}");
	}

	// the one token for the key pair, as long-lived as the key pair itself
	private String token() {
		return md5("token" + apiKey + apiSecret);
	}

	private void synthesize(HttpExchange exchange, Map<String, String> params, String body) throws IOException {
		String sn = params.get("sn");
		int idx = Integer.parseInt(params.getOrDefault("idx", "0"));
		if (idx == 1) {
			if (!token().equals(params.get("tok"))) {
				replyError(exchange, 502, "access token invalid");
				return;
			}
			String cod = params.getOrDefault("cod", "2");
			String charset = cod.equals("0") ? "gb18030" : cod.equals("1") ? "big5" : "utf-8";
			String text = URLDecoder.decode(params.getOrDefault("tex", ""), charset);
			if (sn == null || text.isEmpty()) {
				replyError(exchange, 501, "sn or tex missing");
				return;
			}
			utterances.put(sn, render(text, "3".equals(params.get("aue"))));
		}
		List<byte[]> chunks = sn == null ? null : utterances.get(sn);
		if (chunks == null || idx < 1 || idx > chunks.size()) {
			replyError(exchange, 503, "no such chunk");
			return;
		}
		int count = chunks.size();
		String header = "{\"err_no\":0,\"err_msg\":\"success.\",\"sn\":\"" + sn + "\",\"idx\":" + (idx == count ? -idx : idx)
				+ ",\"percent\":" + (100 * idx / count) + "}";
		ByteArrayOutputStream parts = new ByteArrayOutputStream();
		parts.write((MARKER + header + MARKER).getBytes(StandardCharsets.UTF_8));
		parts.write(chunks.get(idx - 1));
		parts.write(MARKER.getBytes(StandardCharsets.UTF_8));
		reply(exchange, 200, "multipart/mixed", parts.toByteArray());
	}

	private void report(HttpExchange exchange, Map<String, String> params, String body) throws IOException {
		events.add(body);
		StringBuilder props = new StringBuilder();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			props.append(props.length() == 0 ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
		}
		reply(exchange, 200, "application/json", "{\"props\":{" + props + "}}");
	}

	// a tone of 0.1 s for each character, 16 kHz 16-bit mono, in chunks; raw little-endian PCM, or mu-law
	private static List<byte[]> render(String text, boolean rawPcm) {
		int[] codePoints = text.codePoints().toArray();
		short[] samples = new short[codePoints.length * SAMPLES_PER_CHARACTER];
		for (int i = 0; i < samples.length; i++) {
			double frequency = 300 + codePoints[i / SAMPLES_PER_CHARACTER] % 50 * 10;
			samples[i] = (short) (8000 * Math.sin(2 * Math.PI * frequency * i / 16000));
		}
		List<byte[]> chunks = new ArrayList<byte[]>();
		for (int from = 0; from < samples.length; from += SAMPLES_PER_CHUNK) {
			int to = Math.min(samples.length, from + SAMPLES_PER_CHUNK);
			byte[] chunk = new byte[(to - from) * (rawPcm ? 2 : 1)];
			for (int i = from; i < to; i++) {
				if (rawPcm) {
					chunk[2 * (i - from)] = (byte) samples[i];
					chunk[2 * (i - from) + 1] = (byte) (samples[i] >> 8);
				} else {
					chunk[i - from] = muLaw(samples[i]);
				}
			}
			chunks.add(chunk);
		}
		return chunks;
	}

	/** G.711 mu-law encoding of one 16-bit sample. */
	private static byte muLaw(short sample) {
		int s = sample;
		int sign = s < 0 ? 0x80 : 0;
		s = Math.min(Math.abs(s), 32635) + 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (s >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | exponent << 4 | mantissa);
	}

	private static void replyError(HttpExchange exchange, int errNo, String message) throws IOException {
		reply(exchange, 200, "application/json", "{\"err_no\":" + errNo + ",\"err_msg\":\"" + message + "\"}");
	}

	private static void reply(HttpExchange exchange, int status, String contentType, String json) throws IOException {
		reply(exchange, status, contentType, json.getBytes(StandardCharsets.US_ASCII));
	}

	private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// a JSON string in ASCII: every other character as a \\uXXXX escape
	private static String quote(String text) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch < 0x20 || ch > 0x7e || ch == '"' || ch == '\\') {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
