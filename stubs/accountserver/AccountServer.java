/*
 * Stand-in for the platform's account server, which is a sign-in service and is not rebuilt here.
 * A small HTTP server on 127.0.0.1 that keeps accounts in memory. It answers /index.php for any
 * host name, so the SDK's own URLs reach it when the JVM's http.proxyHost/http.proxyPort point
 * here (see start()). Written from what the SDK sends and reads: a=register, a=login, a=modify,
 * each checked against a sign recomputed from the parameters; the answer is JSON with code
 * (0 success) and mess, and for a login token and username.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {

	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private HttpServer server;
	private int requests;

	/** Starts on a free port and points the JVM's HTTP proxy at it. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/index.php", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** How many requests have arrived. */
	public synchronized int requests() {
		return requests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		synchronized (this) {
			requests++;
		}
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] body = answer(q).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(Map<String, String> q) {
		String user = q.get("username");
		String pwd = q.get("password");
		String action = q.get("a");
		if (user == null || pwd == null || action == null) {
			return reply(1, "缺少参数");
		}
		String signed = "password=" + pwd + "&username=" + user;
		if ("modify".equals(action)) {
			signed = "newpassword=" + q.get("newpassword") + "&" + signed;
		}
		if (!md5(signed).equals(q.get("sign"))) {
			return reply(1, "签名错误");
		}
		switch (action) {
		case "register":
			if (passwords.putIfAbsent(user, pwd) != null) {
				return reply(1, "用户名已存在");
			}
			return reply(0, "注册成功");
		case "login":
			if (!pwd.equals(passwords.get(user))) {
				return reply(1, "用户名或密码错误");
			}
			JSONObject ok = reply(0, "登录成功");
			try {
				ok.put("token", UUID.randomUUID().toString().replace("-", ""));
				ok.put("username", user);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return ok;
		case "modify":
			String newpwd = q.get("newpassword");
			if (newpwd == null || !passwords.replace(user, pwd, newpwd)) {
				return reply(1, "原密码错误");
			}
			return reply(0, "修改成功");
		default:
			return reply(1, "未知操作");
		}
	}

	private static JSONObject reply(int code, String mess) {
		try {
			return new JSONObject().put("code", code).put("mess", mess);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
