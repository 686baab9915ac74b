/*
 * Receives server notifications about rooms, lobbies, chat, moves, games and pauses. Every
 * callback here only writes a debug log line, except onPrivateChatReceived, which does nothing at
 * all. None of them changes game state or calls into WarpMgr, so no event routed through this
 * listener has any effect on play. WarpMgr registers one instance of it when the client is
 * created.
 */
package de.ralmenia.castleartillery.multiplayer;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import de.ralmenia.castleartillery.utils.Log;

import java.util.HashMap;

public class NotificationListener implements NotifyListener {

	/** Not needed */
	@Override
	public void onUserLeftRoom(RoomData eventObj, String username) {
		Log.debug("onUserLeftRoom");
	}

	/** Not needed */
	@Override
	public void onUserJoinedRoom(RoomData eventObj, String username) {
		Log.debug("onUserJoinedRoom");
	}

	/** Not needed */
	@Override
	public void onUserLeftLobby(LobbyData eventObj, String username) {
		Log.debug("onUserLeftLobby");
	}

	/** Not needed */
	@Override
	public void onUserJoinedLobby(LobbyData eventObj, String username) {
		// The only notification whose log line includes the user name.
		Log.debug("onUserJoinedLobby: " + username);
	}

	/** Not needed */
	@Override
	public void onChatReceived(ChatEvent chatevent) {
		// Room and lobby chat events are logged without their content.
		Log.debug("onChatReceived");
	}

	/** Not needed */
	@Override
	public void onPrivateChatReceived(String sender, String message) {
	}

	/** Not needed */
	@Override
	public void onUpdatePeersReceived(UpdateEvent updateEvent) {
		// Peer update payloads are not read here.
		Log.debug("onUpdatePeersReceived");
	}

	/** Not needed */
	@Override
	public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {
		// The changed and locked property maps are ignored.
		Log.debug("onUserChangeRoomProperty");
	}

	/** Not needed */
	@Override
	public void onMoveCompleted(MoveEvent moveevent) {
		Log.debug("onMoveCompleted");
	}

	/** Not needed */
	@Override
	public void onRoomCreated(RoomData eventObj) {
		Log.debug("onRoomCreated");
	}

	/** Not needed */
	@Override
	public void onRoomDestroyed(RoomData eventObj) {
		Log.debug("onRoomDestroyed");
	}

	/** Not needed */
	@Override
	public void onGameStarted(String sender, String roomId, String nextTurn) {
		// The turn holder passed in nextTurn is not used.
		Log.debug("onGameStarted");
	}

	/** Not needed */
	@Override
	public void onGameStopped(String sender, String roomId) {
		Log.debug("onGameStopped");
	}

	/** Not needed */
	@Override
	public void onUserPaused(String locId, boolean isLobby, String username) {
		// Pause and resume log only; the isLobby flag and location id are not examined.
		Log.debug("onUserPaused");
	}

	/** Not needed */
	@Override
	public void onUserResumed(String locId, boolean isLobby, String username) {
		Log.debug("onUserResumed");
	}
}
