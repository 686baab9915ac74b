// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client;

import java.util.HashMap;

import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

public class WarpClient {
	// SHELL: signatures only, to be implemented
	private static WarpClient instance;
	public static void setRecoveryAllowance(int seconds) {}
	public static void initialize(String apiKey, String secretKey) { instance = new WarpClient(); }
	public static WarpClient getInstance() throws Exception { return instance; }
	public void addConnectionRequestListener(ConnectionRequestListener l) {}
	public void addZoneRequestListener(ZoneRequestListener l) {}
	public void addRoomRequestListener(RoomRequestListener l) {}
	public void addChatRequestListener(ChatRequestListener l) {}
	public void addNotificationListener(NotifyListener l) {}
	public void removeNotificationListener(NotifyListener l) {}
	public void addLobbyRequestListener(LobbyRequestListener l) {}
	public void removeLobbyRequestListener(LobbyRequestListener l) {}
	public void connectWithUserName(String user, String authData) {}
	public void disconnect() {}
	public void RecoverConnection() {}
	public int getConnectionState() { return 2; }
	public void getLiveLobbyInfo() {}
	public void setCustomUserData(String user, String data) {}
	public void joinLobby() {}
	public void subscribeLobby() {}
	public void unsubscribeLobby() {}
	public void leaveLobby() {}
	public void getLiveUserInfo(String user) {}
	public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties) {}
	public void joinRoom(String roomId) {}
	public void subscribeRoom(String roomId) {}
	public void sendChat(String message) {}
	public void sendPrivateChat(String to, String message) {}
}
