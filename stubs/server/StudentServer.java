/*
 * Stand-in for the app's server, on the JDK's own HTTP server, in plain text.
 *   POST /login?account=A&pwd=MD5          -> "token orgid", or 403
 *   POST /reply?token=T&thread=N&file=F    -> "ok", kept under thread N; 401 for a token never given
 *   GET  /replies?thread=N                 -> the thread's file ids, one a line
 * Start: java stubs/server/StudentServer.java [account:password:orgid ...] (port 8090, the app's
 * server_url setting).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StudentServer {
	private final HttpServer server;
	/** account -> {MD5 of the password, org id} */
	private final Map<String, String[]> accounts = new HashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, List<String>> replies = new ConcurrentHashMap<>();

	public StudentServer(int port, String... accountLines) throws IOException {
		for (String line : accountLines) {
			String[] parts = line.split(":");
			accounts.put(parts[0], new String[] {md5(parts[1]), parts[2]});
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new StudentServer(8090, args);
		System.out.println("listening on localhost:8090");
	}

	public void stop() {
		server.stop(0);
	}

	/** Returns "token orgid", or null when the account and password don't match. */
	public String login(String account, String pwdMd5) {
		String[] known = accounts.get(account);
		if (known == null || !known[0].equals(pwdMd5)) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token + " " + known[1];
	}

	public List<String> replies(String thread) {
		return replies.getOrDefault(thread, new ArrayList<>());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		int code = 200;
		String body;
		switch (exchange.getRequestURI().getPath()) {
			case "/login":
				body = login(query.get("account"), query.get("pwd"));
				if (body == null) {
					code = 403;
					body = "refused";
				}
				break;
			case "/reply":
				if (tokens.contains(query.get("token"))) {
					replies.computeIfAbsent(query.get("thread"), k -> new CopyOnWriteArrayList<>()).add(query.get("file"));
					body = "ok";
				} else {
					code = 401;
					body = "refused";
				}
				break;
			case "/replies":
				body = String.join("\n", replies(query.get("thread")));
				break;
			default:
				code = 404;
				body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
