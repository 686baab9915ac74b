// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LiveRoomInfoEvent {

	private final String[] joinedUsers;

	public LiveRoomInfoEvent(String[] joinedUsers) {
		this.joinedUsers = joinedUsers;
	}

	public String[] getJoinedUsers() {
		return joinedUsers;
	}
}
