// Stand-in for the feedback server (www.plugin-service.example:8888, which ImsiCheckTask asks
// and assets/feedback.html talks to): an HTTP server on 127.0.0.1 that keeps the messages sent
// to it per IMSI, returns them with the replies, and answers hasinfo with true only when it
// holds a reply for the IMSI.
package com.brarara.pluginFramework.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {
	private final HttpServer server;
	// IMSI -> its messages, each {"user" or "reply", text}, oldest first.
	private final Map<String, List<String[]>> messages = new HashMap<>();

	public FeedbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// POST imsi, msg, flag, info: a user's message.
		server.createContext("/interfaces/sendmsg.aspx", exchange -> {
			Map<String, String> form = form(exchange);
			add(form.get("imsi"), "user", form.get("msg"));
			answer(exchange, "true");
		});
		// imsi: the messages and replies, one "who<TAB>url-encoded text" a line.
		server.createContext("/interfaces/getmsg.aspx", exchange -> {
			StringBuilder text = new StringBuilder();
			for (String[] m : list(form(exchange).get("imsi")))
				text.append(m[0]).append('\t').append(encode(m[1])).append('\n');
			answer(exchange, text.toString());
		});
		// imsi: "true" when a reply waits for it.
		server.createContext("/interfaces/hasinfo.aspx", exchange -> {
			boolean reply = false;
			for (String[] m : list(form(exchange).get("imsi")))
				reply |= m[0].equals("reply");
			answer(exchange, String.valueOf(reply));
		});
		server.start();
	}

	// The value for the feedback.server setting: scheme, host and port.
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// The service's staff answer a message.
	public void reply(String imsi, String text) {
		add(imsi, "reply", text);
	}

	// The messages and replies held for imsi, each {"user" or "reply", text}.
	public synchronized List<String[]> list(String imsi) {
		List<String[]> list = messages.get(imsi);
		return list == null ? new ArrayList<String[]>() : new ArrayList<String[]>(list);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void add(String imsi, String who, String text) {
		messages.computeIfAbsent(imsi, k -> new ArrayList<>()).add(new String[] { who, text });
	}

	// The query and, for a POST, the url-encoded body.
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	// The page is a file:// page, so the answer allows any origin.
	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}
}
