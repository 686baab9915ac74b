/*
 * Handles zone callbacks; two of them drive the match setup. When this user's custom data has been
 * published, onSetCustomUserDataDone joins the lobby, or shows the error on the render thread.
 * When an opponent's live info arrives, it is handled on the render thread. The castle must come
 * from the invited player. The non-host takes over the host's world options, with sides mirrored.
 * The received castle is stored in preferences and test-loaded to check it. Success tells WarpMgr
 * the castle data is present, which may start the game. Failure resets the start state and shows
 * an error notice.
 */
package de.ralmenia.castleartillery.multiplayer;

import com.badlogic.gdx.Gdx;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.createcastle.CastlePartChecks;
import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.multiplayer.gui.ErrorDialog;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainSettings;
import de.ralmenia.castleartillery.world.weather.WeatherMgr;

import org.json.JSONObject;

public class ZoneListener implements ZoneRequestListener {

	/** Not needed */
	@Override
	public void onDeleteRoomDone(RoomEvent roomevent, String roomId) {
		Log.debug("onDeleteRoomDone");
	}

	/** Not needed */
	@Override
	public void onCreateRoomDone(RoomEvent roomevent, String roomId) {
		Log.debug("onCreateRoomDone");
	}

	/** Not needed */
	@Override
	public void onGetAllRoomsDone(AllRoomsEvent roomevent) {
		Log.debug("onGetAllRoomsDone");
	}

	/** Not needed */
	@Override
	public void onGetOnlineUsersDone(AllUsersEvent alluserevent) {
		Log.debug("onGetOnlineUsersDone");
	}

	void onGetLiveUserInfoDoneHandler(LiveUserInfoEvent event) {
		// Info from any other user is ignored apart from an error log line, and nothing changes.
		if (!event.getName().equals(WarpMgr.get().invitedPlayerName)) {
			Log.error("Got castle from wrong player!");
		} else {
			boolean noError;
			try {
				JSONObject data = new JSONObject(event.getCustomData());

				// The host keeps its own options, so both peers end up with the host's world.
				if (!WarpMgr.get().isHost()) {
					GameOptions.rndGenSeed = data.getInt("seed");
					// An out-of-range ordinal throws here, and the catch below turns it into the
					// error path.
					GameOptions.surface = TerrainSettings.EnvSurface.values()[data.getInt("surface")];
					GameOptions.texture = TerrainSettings.EnvTexture.values()[data.getInt("texture")];
					GameOptions.type = TerrainSettings.EnvType.values()[data.getInt("type")];
					GameOptions.weatherType = WeatherMgr.WeatherType.values()[data.getInt("weatherType")];
					// Sides are mirrored: a host on the left (ordinal 0) makes this player right,
					// and any other value makes this player left.
					GameOptions.playerPosition = data.getInt("playerPosition") == Player.PlayerPosition.LEFT.ordinal()
							? Player.PlayerPosition.RIGHT : Player.PlayerPosition.LEFT;
				}

				// Flushed so the key loaded below and the castle name WarpMgr gives the opponent
				// hold the received castle.
				Assets.pref.putString(WarpMgr.multiPlrCastleStr, data.getString("castleData"));
				Assets.pref.flush();

				// Loading is only a check, so the player's own castle name is restored afterwards
				// for WarpMgr's side assignment.
				String tmpCastleName = SaveLoadMgr.castleName;

				// The parts are checked only if loading succeeded.
				if (SaveLoadMgr.load(WarpMgr.multiPlrCastleStr) && CastlePartChecks.checkAllParts()) {
					noError = true;
				} else {
					noError = false;
				}

				// Runs in both outcomes; the table is left empty after the check.
				CastleTable.get().removeAllParts();
				SaveLoadMgr.castleName = tmpCastleName;
			} catch (Exception e) {
				noError = false;
				Log.error(e.toString());
			}

			if (!noError) {
				GameDialog.closeAllDialogs();
				// This also clears invitedPlayerName, so a later castle or room event cannot start
				// the game.
				WarpMgr.get().resetStartGame();
				new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorDataRecv"));
				Log.error("Castle data: " + Assets.pref.getString(WarpMgr.multiPlrCastleStr));
			} else {
				WarpMgr.get().setHasCastleAndSettings();
			}
		}
	}

	@Override
	public void onGetLiveUserInfoDone(final LiveUserInfoEvent event) {
		Log.debug("onGetLiveUserInfoDone");
		// Posted because the handler changes preferences, dialogs and possibly the screen.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				onGetLiveUserInfoDoneHandler(event);
			}
		});
	}

	@Override
	public void onSetCustomUserDataDone(final LiveUserInfoEvent event) {
		Log.debug("onSetCustomUserDataDone");
		// A recovered connection counts as success, just like a plain success.
		if (event.getResult() != ConnectionResult.SUCCESS.ordinal()
				&& event.getResult() != ConnectionResult.SUCCESS_RECOVERED.ordinal()) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					ErrorDialog.show(event.getResult());
				}
			});
		} else {
			// Called directly on the callback thread, because it touches no UI.
			WarpMgr.get().client.joinLobby();
		}
	}

	/** Not needed */
	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedroomsevent) {
		Log.debug("onGetMatchedRoomsDone");
	}

	/** Not needed */
	@Override
	public void onRPCDone(byte code, String key, Object value) {
		Log.debug("onRPCDone");
	}
}
