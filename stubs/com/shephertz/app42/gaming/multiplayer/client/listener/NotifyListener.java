// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import java.util.HashMap;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

public interface NotifyListener {

	void onRoomCreated(RoomData room);

	/**
	 * The WarpClient stub never calls this, nor onUpdatePeersReceived, onGameStarted or
	 * onGameStopped, which AppWarp raises from its server.
	 */
	void onRoomDestroyed(RoomData room);

	void onUserLeftRoom(RoomData room, String user);

	void onUserJoinedRoom(RoomData room, String user);

	void onUserLeftLobby(LobbyData lobby, String user);

	void onUserJoinedLobby(LobbyData lobby, String user);

	void onChatReceived(ChatEvent event);

	void onPrivateChatReceived(String sender, String message);

	void onUpdatePeersReceived(UpdateEvent event);

	void onUserChangeRoomProperty(RoomData room, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties);

	void onMoveCompleted(MoveEvent event);

	void onGameStarted(String sender, String roomId, String nextTurn);

	void onGameStopped(String sender, String roomId);

	void onUserPaused(String locationId, boolean isLobby, String user);

	void onUserResumed(String locationId, boolean isLobby, String user);
}
