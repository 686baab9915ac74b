package de.ralmenia.castleartillery.multiplayer;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.LobbyRequestListener;

import de.ralmenia.castleartillery.utils.Log;

/**
 * Registered listener to React on events fired for Lobby related operations.
 *
 */

public class LobbyListener implements LobbyRequestListener {

	/** Not needed */
	@Override
	public void onJoinLobbyDone(LobbyEvent lobbyEvent) {
		// Lobby callbacks only log. joinLobby is issued from ZoneListener once custom user data is
		// set, and no lobby result changes any state.
		Log.debug("onJoinLobbyDone");
	}

	/** Not needed */
	@Override
	public void onLeaveLobbyDone(LobbyEvent lobbyEvent) {
		Log.debug("onLeaveLobbyDone");
	}

	/** Not needed */
	@Override
	public void onSubscribeLobbyDone(LobbyEvent lobbyEvent) {
		Log.debug("onSubscribeLobbyDone");
	}

	/** Not needed */
	@Override
	public void onUnSubscribeLobbyDone(LobbyEvent lobbyEvent) {
		Log.debug("onUnSubscribeLobbyDone");
	}

	/** Not needed */
	@Override
	public void onGetLiveLobbyInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
		Log.debug("onGetLiveLobbyInfoDone");
	}
}
