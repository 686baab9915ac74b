// Stand-in for the online game server: a relay on this machine that keeps users, lobby and rooms in memory.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One JSON object per line each way. A client sends {"op": ...} requests; the first one is
 * "connect" {user, allowance} or "recover" {user}. The relay answers and notifies with
 * {"ev": listener method, ...}. Requests are handled one at a time, so every user gets its
 * callbacks in the order the requests were made. Results are the client's result bytes: 0 success,
 * 1 name already connected, 2 not found (also a full room), 8 recovered. A connection the client
 * closes without "disconnect" (its program ended) counts as leaving; a broken one (reset) keeps the
 * user for its recovery allowance.
 */
public class RelayServer {

	private final ServerSocket server;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> rooms = new HashMap<>();
	private final Map<String, Integer> roomMax = new HashMap<>();
	private final Timer timer = new Timer("relay timer", true);
	private int nextRoomId = 1;

	class User {
		String name, data, room, roomSub;
		boolean inLobby, lobbySub;
		int allowance;
		/** null while the connection is dropped and the user waits to be recovered */
		Socket socket;
		PrintWriter out;
	}

	private RelayServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this::accept, "relay").start();
	}

	public static RelayServer start(int port) {
		try {
			RelayServer relay = new RelayServer(port);
			System.out.println("Relay listening on port " + relay.getPort());
			return relay;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		timer.cancel();
		close(server);
		synchronized (this) {
			for (User u : users.values()) {
				close(u.socket);
			}
			users.clear();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "relay connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	private void serve(Socket s) {
		User user = null;
		PrintWriter out = null;
		boolean broken = false;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject req = new JSONObject(line);
				synchronized (this) {
					if (user == null) {
						user = hello(req, s, out);
						if (user == null)
							break;
					} else if (!handle(user, req)) {
						break;
					}
				}
			}
		} catch (IOException e) {
			broken = true;
		} catch (RuntimeException e) {
			// a line that is no request ends the connection
		}
		// A reset shows either here or, if a write met it first, as the writer's error.
		broken |= out != null && out.checkError();
		close(s);
		synchronized (this) {
			if (user != null && user.socket == s && users.get(user.name) == user) {
				if (broken)
					dropped(user);
				else
					remove(user);
			}
		}
	}

	private User hello(JSONObject req, Socket s, PrintWriter out) {
		String name = req.getString("user");
		User user = users.get(name);
		if (req.getString("op").equals("recover")) {
			if (user == null) {
				out.println(ev("onConnectDone", "result", 2));
				return null;
			}
			boolean wasDropped = user.socket == null;
			close(user.socket);
			user.socket = s;
			user.out = out;
			out.println(ev("onConnectDone", "result", 8));
			if (wasDropped)
				notifyWhere(user, "onUserResumed");
			return user;
		}
		if (user != null) {
			out.println(ev("onConnectDone", "result", 1));
			return null;
		}
		user = new User();
		user.name = name;
		user.allowance = req.optInt("allowance");
		user.socket = s;
		user.out = out;
		users.put(name, user);
		out.println(ev("onConnectDone", "result", 0));
		return user;
	}

	/** Returns false when the user has disconnected. */
	private boolean handle(User user, JSONObject req) {
		switch (req.getString("op")) {
		case "disconnect":
			remove(user);
			return false;
		case "lobbyInfo":
			JSONArray joined = new JSONArray();
			for (User u : users.values()) {
				if (u.inLobby)
					joined.put(u.name);
			}
			user.out.println(ev("onGetLiveLobbyInfoDone", "users", joined));
			break;
		case "setData":
			User target = users.get(req.getString("user"));
			if (target != null)
				target.data = req.optString("data", null);
			user.out.println(userInfo("onSetCustomUserDataDone", req.getString("user"), target));
			break;
		case "userInfo":
			user.out.println(userInfo("onGetLiveUserInfoDone", req.getString("user"), users.get(req.getString("user"))));
			break;
		case "joinLobby":
			user.inLobby = true;
			user.out.println(ev("onJoinLobbyDone"));
			toLobby(ev("onUserJoinedLobby", "user", user.name));
			break;
		case "leaveLobby":
			user.inLobby = false;
			user.out.println(ev("onLeaveLobbyDone"));
			toLobby(ev("onUserLeftLobby", "user", user.name));
			break;
		case "subscribeLobby":
			user.lobbySub = true;
			user.out.println(ev("onSubscribeLobbyDone"));
			break;
		case "unsubscribeLobby":
			user.lobbySub = false;
			user.out.println(ev("onUnSubscribeLobbyDone"));
			break;
		case "createRoom":
			String id = "room" + nextRoomId++;
			rooms.put(id, req.getString("name"));
			roomMax.put(id, req.getInt("max"));
			user.out.println(ev("onCreateRoomDone", "id", id));
			toLobby(ev("onRoomCreated", "id", id, "name", req.getString("name")));
			break;
		case "joinRoom":
			String join = req.getString("id");
			if (!rooms.containsKey(join) || users.values().stream().filter(u -> join.equals(u.room)).count() >= roomMax.get(join)) {
				user.out.println(ev("onJoinRoomDone", "id", join, "result", 2));
				break;
			}
			user.room = join;
			user.out.println(ev("onJoinRoomDone", "id", user.room, "result", 0));
			toRoom(user.room, ev("onUserJoinedRoom", "id", user.room, "name", rooms.get(user.room), "user", user.name));
			break;
		case "subscribeRoom":
			user.roomSub = req.getString("id");
			user.out.println(ev("onSubscribeRoomDone", "id", user.roomSub));
			break;
		case "chat":
			JSONObject chat = ev("onChatReceived", "sender", user.name, "msg", req.getString("msg"));
			if (user.room != null)
				toRoom(user.room, chat);
			else if (user.inLobby)
				toLobby(chat);
			user.out.println(ev("onSendChatDone", "result", user.room != null || user.inLobby ? 0 : 2));
			break;
		case "privateChat":
			User to = users.get(req.getString("to"));
			if (to != null && to.out != null)
				to.out.println(ev("onPrivateChatReceived", "sender", user.name, "msg", req.getString("msg")));
			user.out.println(ev("onSendPrivateChatDone", "result", to != null && to.out != null ? 0 : 2));
			break;
		}
		return true;
	}

	/**
	 * A broken connection: the user keeps its lobby and room for its recovery allowance, and those
	 * around it see it paused.
	 */
	private void dropped(User user) {
		user.socket = null;
		user.out = null;
		if (user.allowance <= 0) {
			remove(user);
			return;
		}
		notifyWhere(user, "onUserPaused");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (RelayServer.this) {
					if (user.socket == null && users.get(user.name) == user)
						remove(user);
				}
			}
		}, user.allowance * 1000L);
	}

	private void remove(User user) {
		users.remove(user.name);
		if (user.inLobby)
			toLobby(ev("onUserLeftLobby", "user", user.name));
		if (user.room != null)
			toRoom(user.room, ev("onUserLeftRoom", "id", user.room, "name", rooms.get(user.room), "user", user.name));
	}

	private void notifyWhere(User user, String event) {
		if (user.room != null)
			toRoom(user.room, ev(event, "loc", user.room, "lobby", false, "user", user.name));
		else if (user.inLobby)
			toLobby(ev(event, "loc", "lobby", "lobby", true, "user", user.name));
	}

	private void toLobby(JSONObject event) {
		for (User u : new ArrayList<>(users.values())) {
			if (u.lobbySub && u.out != null)
				u.out.println(event);
		}
	}

	private void toRoom(String room, JSONObject event) {
		for (User u : new ArrayList<>(users.values())) {
			if (room.equals(u.roomSub) && u.out != null)
				u.out.println(event);
		}
	}

	private static JSONObject userInfo(String event, String name, User user) {
		return ev(event, "result", user == null ? 2 : 0, "user", name, "data", user == null ? null : user.data);
	}

	private static JSONObject ev(String event, Object... fields) {
		JSONObject m = new JSONObject().put("ev", event);
		for (int i = 0; i < fields.length; i += 2) {
			m.put((String) fields[i], fields[i + 1]);
		}
		return m;
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
