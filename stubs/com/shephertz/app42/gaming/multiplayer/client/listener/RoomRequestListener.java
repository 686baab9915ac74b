// Stand-in for the AppWarp client, which no registry serves: only what the game calls.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface RoomRequestListener {

	void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);

	void onSetCustomRoomDataDone(LiveRoomInfoEvent event);

	void onLockPropertiesDone(byte result);

	void onUnlockPropertiesDone(byte result);

	/**
	 * The WarpClient stub always passes result 0 here, so a failed subscription is never reported.
	 */
	void onSubscribeRoomDone(RoomEvent event);

	void onUnSubscribeRoomDone(RoomEvent event);

	void onUpdatePropertyDone(LiveRoomInfoEvent event, String desc);

	void onJoinRoomDone(RoomEvent event, String desc);

	void onLeaveRoomDone(RoomEvent event);

	void onRPCDone(byte result, String function, Object returnValue);
}
