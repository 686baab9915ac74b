// Stand-in for the online game client: only what the game calls, spoken to standin.RelayServer (relay.address).
package com.shephertz.app42.gaming.multiplayer.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests go to the relay as one JSON line each ({"op": ...}). One thread per connection reads
 * the relay's lines ({"ev": listener method, ...}) and calls the listeners in arrival order.
 */
public class WarpClient {

	private static final int CONNECTED = 0, CONNECTING = 1, DISCONNECTED = 2, DISCONNECTING = 3, RECOVERING = 4;
	private static final byte CONNECTION_ERR = 5, CONNECTION_ERROR_RECOVERABLE = 9;

	private static WarpClient instance;
	private static int recoveryAllowance;

	private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<>();
	private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
	private final List<ChatRequestListener> chatListeners = new CopyOnWriteArrayList<>();
	private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
	private final List<LobbyRequestListener> lobbyListeners = new CopyOnWriteArrayList<>();

	private volatile int state = DISCONNECTED;
	private String userName;
	private Socket socket;
	private PrintWriter out;

	public static void setRecoveryAllowance(int seconds) {
		recoveryAllowance = seconds;
	}

	/**
	 * Both keys are ignored here, unlike AppWarp, which uses them to identify the app; a second
	 * call keeps the first instance.
	 */
	public static void initialize(String apiKey, String secretKey) {
		if (instance == null)
			instance = new WarpClient();
	}

	public static WarpClient getInstance() {
		return instance;
	}

	public void addConnectionRequestListener(ConnectionRequestListener l) {
		connectionListeners.add(l);
	}

	public void addZoneRequestListener(ZoneRequestListener l) {
		zoneListeners.add(l);
	}

	public void addRoomRequestListener(RoomRequestListener l) {
		roomListeners.add(l);
	}

	public void addChatRequestListener(ChatRequestListener l) {
		chatListeners.add(l);
	}

	public void addNotificationListener(NotifyListener l) {
		notifyListeners.add(l);
	}

	public void removeNotificationListener(NotifyListener l) {
		notifyListeners.remove(l);
	}

	public void addLobbyRequestListener(LobbyRequestListener l) {
		lobbyListeners.add(l);
	}

	public void removeLobbyRequestListener(LobbyRequestListener l) {
		lobbyListeners.remove(l);
	}

	/** 0 connected, 2 disconnected; 1, 3 and 4 while connecting, disconnecting and recovering. */
	public int getConnectionState() {
		return state;
	}

	public synchronized void connectWithUserName(String user, String authData) {
		if (state == DISCONNECTED) {
			userName = user;
			open(request("connect", "user", user, "allowance", recoveryAllowance), CONNECTING);
		}
	}

	/** Resumes the same user after a dropped connection, if the relay still keeps it. */
	public synchronized void RecoverConnection() {
		if (state == DISCONNECTED && userName != null)
			open(request("recover", "user", userName), RECOVERING);
	}

	public synchronized void disconnect() {
		userName = null;
		if (state == DISCONNECTED || state == DISCONNECTING)
			return;
		state = DISCONNECTING;
		// The relay closes the connection once it has let the others know; the reader then ends.
		if (out != null)
			out.println(request("disconnect"));
		else
			close(socket);
	}

	public void getLiveLobbyInfo() {
		send(request("lobbyInfo"));
	}

	public void setCustomUserData(String user, String data) {
		send(request("setData", "user", user, "data", data));
	}

	public void joinLobby() {
		send(request("joinLobby"));
	}

	public void subscribeLobby() {
		send(request("subscribeLobby"));
	}

	public void unsubscribeLobby() {
		send(request("unsubscribeLobby"));
	}

	public void leaveLobby() {
		send(request("leaveLobby"));
	}

	public void getLiveUserInfo(String user) {
		send(request("userInfo", "user", user));
	}

	public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties) {
		// Only the name and the size reach the relay: owner and properties are dropped, unlike
		// AppWarp, which keeps the room's properties on its server.
		send(request("createRoom", "name", name, "max", maxUsers));
	}

	public void joinRoom(String roomId) {
		send(request("joinRoom", "id", roomId));
	}

	public void subscribeRoom(String roomId) {
		send(request("subscribeRoom", "id", roomId));
	}

	public void sendChat(String message) {
		send(request("chat", "msg", message));
	}

	public void sendPrivateChat(String to, String message) {
		send(request("privateChat", "to", to, "msg", message));
	}

	private synchronized void send(JSONObject request) {
		if (state == CONNECTED)
			out.println(request);
	}

	private void open(JSONObject hello, int newState) {
		state = newState;
		Socket s = new Socket();
		socket = s;
		new Thread(() -> link(s, hello), "relay link").start();
	}

	private void link(Socket s, JSONObject hello) {
		try {
			String[] address = System.getProperty("relay.address", "127.0.0.1:12346").split(":");
			s.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			synchronized (this) {
				if (state == DISCONNECTING)
					throw new IOException("disconnected while connecting");
				out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
				out.println(hello);
			}
			String line;
			while ((line = in.readLine()) != null && deliver(new JSONObject(line))) {
			}
		} catch (Exception e) {
			// the connection ended, see below
		}
		close(s);
		int was;
		synchronized (this) {
			if (socket != s)
				return;
			out = null;
			was = state;
			state = DISCONNECTED;
		}
		if (was == DISCONNECTING) {
			for (ConnectionRequestListener l : connectionListeners)
				l.onDisconnectDone(new ConnectEvent((byte) 0));
		} else if (was != DISCONNECTED) {
			// No relay, or a connection lost while connected or recovering.
			byte result = was == CONNECTING || recoveryAllowance <= 0 ? CONNECTION_ERR : CONNECTION_ERROR_RECOVERABLE;
			for (ConnectionRequestListener l : connectionListeners)
				l.onConnectDone(new ConnectEvent(result), "");
		}
	}

	/** Calls the listeners for one line from the relay; false ends the connection. */
	private boolean deliver(JSONObject m) {
		String user = m.optString("user", null);
		switch (m.getString("ev")) {
		case "onConnectDone":
			byte result = (byte) m.getInt("result");
			synchronized (this) {
				if (state == DISCONNECTING)
					return true;
				state = result == 0 || result == 8 ? CONNECTED : DISCONNECTED;
			}
			for (ConnectionRequestListener l : connectionListeners)
				l.onConnectDone(new ConnectEvent(result), "");
			return state == CONNECTED;
		case "onGetLiveLobbyInfoDone":
			JSONArray users = m.getJSONArray("users");
			String[] joined = new String[users.length()];
			for (int i = 0; i < joined.length; i++)
				joined[i] = users.getString(i);
			for (LobbyRequestListener l : lobbyListeners)
				l.onGetLiveLobbyInfoDone(new LiveRoomInfoEvent(joined));
			break;
		case "onSetCustomUserDataDone":
		case "onGetLiveUserInfoDone":
			LiveUserInfoEvent info = new LiveUserInfoEvent((byte) m.getInt("result"), user, m.optString("data", null));
			for (ZoneRequestListener l : zoneListeners) {
				if (m.getString("ev").equals("onGetLiveUserInfoDone"))
					l.onGetLiveUserInfoDone(info);
				else
					l.onSetCustomUserDataDone(info);
			}
			break;
		case "onJoinLobbyDone":
			for (LobbyRequestListener l : lobbyListeners)
				l.onJoinLobbyDone(new LobbyEvent());
			break;
		case "onLeaveLobbyDone":
			for (LobbyRequestListener l : lobbyListeners)
				l.onLeaveLobbyDone(new LobbyEvent());
			break;
		case "onSubscribeLobbyDone":
			for (LobbyRequestListener l : lobbyListeners)
				l.onSubscribeLobbyDone(new LobbyEvent());
			break;
		case "onUnSubscribeLobbyDone":
			for (LobbyRequestListener l : lobbyListeners)
				l.onUnSubscribeLobbyDone(new LobbyEvent());
			break;
		case "onCreateRoomDone":
			for (ZoneRequestListener l : zoneListeners)
				l.onCreateRoomDone(new RoomEvent((byte) 0), m.getString("id"));
			break;
		case "onJoinRoomDone":
			for (RoomRequestListener l : roomListeners)
				l.onJoinRoomDone(new RoomEvent((byte) m.getInt("result")), m.getString("id"));
			break;
		case "onSubscribeRoomDone":
			for (RoomRequestListener l : roomListeners)
				l.onSubscribeRoomDone(new RoomEvent((byte) 0));
			break;
		case "onSendChatDone":
			for (ChatRequestListener l : chatListeners)
				l.onSendChatDone((byte) m.getInt("result"), "");
			break;
		case "onSendPrivateChatDone":
			for (ChatRequestListener l : chatListeners)
				l.onSendPrivateChatDone((byte) m.getInt("result"), "");
			break;
		case "onRoomCreated":
			for (NotifyListener l : notifyListeners)
				l.onRoomCreated(new RoomData(m.getString("id"), m.getString("name")));
			break;
		case "onUserJoinedRoom":
			for (NotifyListener l : notifyListeners)
				l.onUserJoinedRoom(new RoomData(m.getString("id"), m.optString("name", null)), user);
			break;
		case "onUserLeftRoom":
			for (NotifyListener l : notifyListeners)
				l.onUserLeftRoom(new RoomData(m.getString("id"), m.optString("name", null)), user);
			break;
		case "onUserJoinedLobby":
			for (NotifyListener l : notifyListeners)
				l.onUserJoinedLobby(new LobbyData(), user);
			break;
		case "onUserLeftLobby":
			for (NotifyListener l : notifyListeners)
				l.onUserLeftLobby(new LobbyData(), user);
			break;
		case "onChatReceived":
			for (NotifyListener l : notifyListeners)
				l.onChatReceived(new ChatEvent(m.getString("sender"), m.getString("msg")));
			break;
		case "onPrivateChatReceived":
			for (NotifyListener l : notifyListeners)
				l.onPrivateChatReceived(m.getString("sender"), m.getString("msg"));
			break;
		case "onUserPaused":
			for (NotifyListener l : notifyListeners)
				l.onUserPaused(m.getString("loc"), m.getBoolean("lobby"), user);
			break;
		case "onUserResumed":
			for (NotifyListener l : notifyListeners)
				l.onUserResumed(m.getString("loc"), m.getBoolean("lobby"), user);
			break;
		}
		return true;
	}

	private static JSONObject request(String op, Object... fields) {
		JSONObject m = new JSONObject().put("op", op);
		for (int i = 0; i < fields.length; i += 2)
			m.put((String) fields[i], fields[i + 1]);
		return m;
	}

	private static void close(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
