/*
 * Handles connection results from the multiplayer client. Each result is handled inside a runnable
 * posted to the libGDX render thread, because every branch touches dialogs or client calls. On a
 * fresh connection it bundles the player's saved castle and the current world options into one
 * JSON string and publishes it as this user's custom data; the peer reads that string in
 * ZoneListener. Recoverable errors share one ReconnectDialog, and every other failure goes to
 * ErrorDialog.
 */
package de.ralmenia.castleartillery.multiplayer;

import com.badlogic.gdx.Gdx;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.multiplayer.gui.ErrorDialog;
import de.ralmenia.castleartillery.multiplayer.gui.ReconnectDialog;
import de.ralmenia.castleartillery.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered listener to react on event fired for Connectivity related
 * operations.
 *
 */
public class ConnectionListener implements ConnectionRequestListener {

	/**
	 * Read and written only inside the posted runnable, so only on the render thread; null until
	 * the first recoverable error and after a recovered connection.
	 */
	ReconnectDialog reconnectDialog;

	public ConnectionListener() {
	}

	/** Not needed */
	@Override
	public void onInitUDPDone(byte result) {
		Log.debug("onInitUDPDone");
	}

	/** Not needed */
	@Override
	public void onDisconnectDone(ConnectEvent event) {
		Log.debug("onDisconnectDone");
	}

	@Override
	public void onConnectDone(final ConnectEvent event, String appWarpLogMsg) {
		Log.debug("onConnectDone: " + appWarpLogMsg);
		// The byte is compared with ConnectionResult ordinals, so the enum's order must match the
		// client's result codes.
		final byte result = event.getResult();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (result == ConnectionResult.SUCCESS_RECOVERED.ordinal()) {
					reconnectDialog = null;
				} else if (result == ConnectionResult.SUCCESS.ordinal()) {
					// The enum options are sent as ordinals, and the receiver turns each back by
					// indexing the matching values() array.
					JSONObject castleSendData = new JSONObject();
					try {
						// The castle is sent as the raw preference string saved under the current
						// castle name.
						castleSendData.put("castleData", Assets.pref.getString(SaveLoadMgr.castleName));
						castleSendData.put("seed", GameOptions.rndGenSeed);
						castleSendData.put("surface", GameOptions.surface.ordinal());
						castleSendData.put("texture", GameOptions.texture.ordinal());
						castleSendData.put("type", GameOptions.type.ordinal());
						castleSendData.put("weatherType", GameOptions.weatherType.ordinal());
						castleSendData.put("playerPosition", GameOptions.playerPosition.ordinal());
					} catch (JSONException e) {
						Log.error(e.toString());
					}
					WarpMgr.get().client.getLiveLobbyInfo();
					// Completion arrives in ZoneListener.onSetCustomUserDataDone, which joins the
					// lobby on success.
					WarpMgr.get().client.setCustomUserData(
							HttpSyncMgr.get().getOnlineNameString(),
							castleSendData.toString());
				} else if (result == ConnectionResult.CONNECTION_ERROR_RECOVERABLE.ordinal()) {
					// Repeated recoverable errors must not stack reconnect dialogs; one that was
					// cancelled or hid itself is off the stage and is replaced.
					if (reconnectDialog == null || reconnectDialog.getStage() == null) {
						reconnectDialog = new ReconnectDialog();
					}
				} else {
					ErrorDialog.show(result);
				}
			}
		});
	}
}
