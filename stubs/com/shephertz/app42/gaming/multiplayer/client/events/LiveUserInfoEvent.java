// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LiveUserInfoEvent {

	private final byte result;
	private final String name;
	private final String customData;

	public LiveUserInfoEvent(byte result, String name, String customData) {
		this.result = result;
		this.name = name;
		this.customData = customData;
	}

	public byte getResult() {
		return result;
	}

	public String getName() {
		return name;
	}

	public String getCustomData() {
		return customData;
	}
}
