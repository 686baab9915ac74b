// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;

public interface LobbyRequestListener {

	void onJoinLobbyDone(LobbyEvent event);

	void onLeaveLobbyDone(LobbyEvent event);

	void onSubscribeLobbyDone(LobbyEvent event);

	void onUnSubscribeLobbyDone(LobbyEvent event);

	void onGetLiveLobbyInfoDone(LiveRoomInfoEvent event);
}
