// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

public interface ConnectionRequestListener {

	void onConnectDone(ConnectEvent event, String desc);

	void onDisconnectDone(ConnectEvent event);

	void onInitUDPDone(byte result);
}
