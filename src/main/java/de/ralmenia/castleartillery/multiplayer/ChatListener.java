package de.ralmenia.castleartillery.multiplayer;

import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;

/**
 * Registered listener to React on events fired for Chat Updates.
 *
 */

public class ChatListener implements ChatRequestListener {

	/** Not needed */
	public ChatListener() {
	}

	/** Not needed */
	@Override
	public void onSendChatDone(byte result, String desc) {
	}

	/** Not needed */
	@Override
	public void onSendPrivateChatDone(byte result, String desc) {
	}
}
