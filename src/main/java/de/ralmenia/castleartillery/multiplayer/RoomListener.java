package de.ralmenia.castleartillery.multiplayer;

import com.badlogic.gdx.Gdx;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;

import de.ralmenia.castleartillery.multiplayer.gui.ErrorDialog;
import de.ralmenia.castleartillery.utils.Log;

/**
 * Registered listener to React on events fired for room based operations.
 *
 */
public class RoomListener implements RoomRequestListener {

	/** Not needed */
	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveroominfoevent) {
		// Apart from onJoinRoomDone, every room callback only logs. Only the join's result is
		// inspected.
		Log.debug("onGetLiveRoomInfoDone");
	}

	/** Not needed */
	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveroominfoevent) {
		Log.debug("onSetCustomRoomDataDone");
	}

	/** Not needed */
	@Override
	public void onLockPropertiesDone(byte result) {
		Log.debug("onLockPropertiesDone");
	}

	/** Not needed */
	@Override
	public void onSubscribeRoomDone(RoomEvent roomevent) {
		Log.debug("onSubscribeRoomDone");
	}

	/** Not needed */
	@Override
	public void onUnlockPropertiesDone(byte result) {
		Log.debug("onUnlockPropertiesDone");
	}

	/** Not needed */
	@Override
	public void onUnSubscribeRoomDone(RoomEvent roomevent) {
		Log.debug("onUnSubscribeRoomDone");
	}

	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent liveroominfoevent, String name) {
		Log.debug("onUpdatePropertyDone");
	}

	@Override
	public void onJoinRoomDone(final RoomEvent roomevent, String roomId) {
		Log.debug("onJoinRoomDone");
		// setInRoom may switch screens and close dialogs, so it is posted to the render thread.
		// A failed join, e.g. a full room, shows the error instead.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (roomevent.getResult() == ConnectionResult.SUCCESS.ordinal())
					WarpMgr.get().setInRoom();
				else
					ErrorDialog.show(roomevent.getResult());
			}
		});
	}

	/** Not needed */
	@Override
	public void onLeaveRoomDone(RoomEvent roomevent) {
		Log.debug("onLeaveRoomDone");
	}

	/** Not needed */
	@Override
	public void onRPCDone(byte code, String key, Object value) {
		Log.debug("onRPCDone");
	}
}
