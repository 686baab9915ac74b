// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.listener;

public interface ChatRequestListener {

	void onSendChatDone(byte result, String desc);

	void onSendPrivateChatDone(byte result, String desc);
}
