// Stand-in for the game's HTTP sync server, which can't be had: answers every ActionType from accounts, castles, sponsors and statistics kept in memory.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.ralmenia.castleartillery.Constants;

/**
 * Takes the form-encoded POSTs of HttpSyncMgr on any path of 127.0.0.1 and answers each with a
 * JSON object of strings that echoes its "type". Requests other than LOGIN, LOGIN_OTHER_USER,
 * REQUEST_SPONSORS and SPONSOR_MSG need a known "username" with its "password", else the result
 * is "failed".
 */
public class SyncServer {

	public static class Account {
		public volatile String password;
		public final Map<String, String> castles = new ConcurrentHashMap<String, String>();
		/** One "result rounds seconds" entry per reported match. */
		public final List<String> games = new CopyOnWriteArrayList<String>();
		public volatile long gametime;
		public volatile boolean adblock;
	}

	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** Entries "name|msg", newest first. */
	public final List<String> sponsors = new CopyOnWriteArrayList<String>(new String[] { "Sir Roderick|For the walls of the realm!", "Lady Mathilda|Keep the cannons firing" });
	/** The game version a LOGIN reply asks for; -Dsync.version sets another. */
	public volatile String version = System.getProperty("sync.version", Constants.GAMEVERSION);
	private final HttpServer server;

	private SyncServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Port 0 takes a free port; getPort tells which. */
	public static SyncServer start(int port) throws IOException {
		SyncServer syncServer = new SyncServer(port);
		System.out.println("Sync server on http://127.0.0.1:" + syncServer.getPort() + "/http-sync.php");
		return syncServer;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				fields.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		byte[] body = reply(fields).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized JSONObject reply(Map<String, String> fields) {
		String type = fields.getOrDefault("type", "");
		String username = fields.getOrDefault("username", "");
		Account account = accounts.get(username);
		boolean auth = account != null && account.password.equals(fields.get("password"));
		JSONObject reply = new JSONObject().put("type", type).put("result", auth ? "success" : "failed");
		switch (type) {
		case "LOGIN":
			// An empty user name asks for a new account.
			if (username.isEmpty()) {
				int n = accounts.size() + 1;
				while (accounts.containsKey("Knight" + n))
					n++;
				username = "Knight" + n;
				account = new Account();
				account.password = UUID.randomUUID().toString().substring(0, 8);
				accounts.put(username, account);
				auth = true;
				reply.put("result", "success");
			}
			if (auth)
				reply.put("username", username).put("password", account.password);
			reply.put("version", version);
			break;
		case "LOGIN_OTHER_USER":
			break;
		case "CHANGE_USER_AND_PW":
			String newName = fields.getOrDefault("newUsrName", "");
			if (auth && !newName.equals(username) && accounts.containsKey(newName)) {
				reply.put("result", "failed in use");
			} else if (auth) {
				accounts.remove(username);
				account.password = fields.getOrDefault("newPass", "");
				accounts.put(newName, account);
			}
			break;
		case "DOWNLOAD_CASTLE":
			if (auth)
				for (Map.Entry<String, String> castle : account.castles.entrySet())
					reply.put(castle.getKey(), castle.getValue());
			break;
		case "SAVE_CASTLE":
			if (auth)
				account.castles.put(fields.getOrDefault("name", ""), fields.getOrDefault("castle", ""));
			break;
		case "DELETE_CASTLE":
			if (auth)
				account.castles.remove(fields.getOrDefault("name", ""));
			break;
		case "GAME_END":
			if (auth)
				account.games.add(fields.get("result") + " " + fields.get("rounds") + " " + fields.get("time"));
			break;
		case "GAMETIME":
			if (auth)
				account.gametime += Long.parseLong(fields.getOrDefault("gametime", "0"));
			break;
		case "ADBLOCK":
			if (auth)
				account.adblock = Boolean.parseBoolean(fields.get("adblock"));
			break;
		case "REQUEST_SPONSORS":
			reply.put("data", String.join(";", sponsors)).put("result", "success");
			break;
		case "SPONSOR_MSG":
			// ';' and '|' separate the list, and the game can't show an entry with an empty part.
			String name = fields.getOrDefault("name", "").replaceAll("[;|]", " ");
			String msg = fields.getOrDefault("msg", "").replaceAll("[;|]", " ");
			if (!name.isEmpty() && !msg.isEmpty())
				sponsors.add(0, name + "|" + msg);
			reply.put("result", "success");
			break;
		default:
			reply.put("result", "failed");
		}
		return reply;
	}
}
