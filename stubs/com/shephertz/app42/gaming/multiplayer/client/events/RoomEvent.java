// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {

	private final byte result;

	public RoomEvent(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}
}
