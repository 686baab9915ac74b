// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface ZoneRequestListener {

	void onDeleteRoomDone(RoomEvent event, String desc);

	/**
	 * In the WarpClient stub this always carries result 0, whereas AppWarp can report a failed
	 * create.
	 */
	void onCreateRoomDone(RoomEvent event, String desc);

	void onGetAllRoomsDone(AllRoomsEvent event);

	void onGetOnlineUsersDone(AllUsersEvent event);

	void onGetLiveUserInfoDone(LiveUserInfoEvent event);

	void onSetCustomUserDataDone(LiveUserInfoEvent event);

	void onGetMatchedRoomsDone(MatchedRoomsEvent event);

	void onRPCDone(byte result, String function, Object returnValue);
}
