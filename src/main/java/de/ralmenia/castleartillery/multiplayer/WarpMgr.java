/*
 * Singleton that owns the multiplayer client and the state of one match. Creating it initialises
 * the client and registers the six listeners. The game starts only when an invited player is set,
 * the online menu is showing, the opponent's castle has been received and a room has been joined;
 * each of the last two events calls checkStartMultiplayer. Packets are sent as private chat.
 * Outgoing packets get increasing ids, stay in sendPacketMap until acknowledged, and updatePackets
 * resends them. Incoming packets are acknowledged and accepted strictly in id order. Numbering
 * stays off, with both ids at 0, until startMultiplayerIngame runs.
 */
package de.ralmenia.castleartillery.multiplayer;

import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenLoading;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.multiplayer.gui.MenuScreenOnline;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.world.WorldLoader;
import de.ralmenia.castleartillery.world.common.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class WarpMgr {

	/**
	 * Assigned by the constructor itself; get() creates the object on its first call.
	 */
	private static WarpMgr instance;
	/**
	 * Assigned by initAppwarp; it stays null if initialisation throws.
	 */
	public WarpClient client;
	/**
	 * Preference key under which the opponent's castle string is stored; it also serves as the
	 * castle name for the opponent's side.
	 */
	public static final String multiPlrCastleStr = "option_multiPlrCastle";

	/**
	 * The three start-gate flags are cleared together by resetStartGame.
	 */
	private boolean hasCastleData = false;
	private boolean isInRoom = false;
	private boolean isHost = false;

	/**
	 * Outgoing packets not yet acknowledged, keyed by their pckId.
	 */
	private IntMap<SendPacket> sendPacketMap = new IntMap<>();
	private Pool<SendPacket> poolSendPacket = new Pool<SendPacket>() {
		@Override
		protected SendPacket newObject() {
			return new SendPacket();
		}
	};

	/**
	 * Id of the next incoming packet that will be processed; 0 means numbered packets are dropped.
	 */
	private int reqRecvPacketId = 0;
	/**
	 * Id given to the next outgoing packet; 0 means packets are sent without an id and are not
	 * tracked.
	 */
	private int lastSendPacketId = 0;
	/**
	 * Seconds added up since the last resend scan.
	 */
	private float nextCheckUpdate = 0;

	/**
	 * Cleared as soon as any incoming packet has no pckId; after that ids are neither checked nor
	 * sent until startMultiplayerIngame.
	 */
	private boolean packetCheckEn = true;
	public String invitedPlayerName;

	class SendPacket implements Pool.Poolable {
		JSONObject data;
		/**
		 * Time in milliseconds of the last send or resend, compared with the 3000 ms timeout.
		 */
		long sendTimestep;

		@Override
		public void reset() {
			data = null;
		}

		void set(JSONObject data) {
			this.data = data;
			// The JSON object is stored by reference; sendPacket adds the payload entries after
			// this call, so resends carry the full packet.
			this.sendTimestep = TimeUtils.millis();
		}
	}

	private WarpMgr() {
		instance = this;

		// Must come before the listener calls, because it assigns client.
		initAppwarp();

		client.addConnectionRequestListener(new ConnectionListener());
		client.addZoneRequestListener(new ZoneListener());
		client.addRoomRequestListener(new RoomListener());
		client.addNotificationListener(new NotificationListener());
		client.addLobbyRequestListener(new LobbyListener());
		client.addChatRequestListener(new ChatListener());
	}

	public static WarpMgr get() {
		if (instance == null) {
			new WarpMgr();
		}
		return instance;
	}

	public void disconnect() {
		resetStartGame();
		client.disconnect();
	}

	public void resetStartGame() {
		hasCastleData = false;
		isInRoom = false;
		isHost = false;

		invitedPlayerName = null;
		sendPacketMap.clear();
		reqRecvPacketId = 0;
		lastSendPacketId = 0;
	}

	public void connect() {
		String conName = HttpSyncMgr.get().getOnlineNameString(true);
		Log.debug("Join online game as " + conName);
		// The outcome arrives in ConnectionListener.onConnectDone.
		client.connectWithUserName(conName, "");
	}

	public void setHasCastleAndSettings() {
		hasCastleData = true;
		checkStartMultiplayer();
	}

	public boolean isHost() {
		return isHost;
	}

	public void setInRoom() {
		isInRoom = true;
		checkStartMultiplayer();
	}

	public void setHost(boolean host) {
		isHost = host;
	}

	public void checkStartMultiplayer() {
		// With no invited player, nothing can start, so all start state is cleared instead.
		if (invitedPlayerName == null || invitedPlayerName.isEmpty()) {
			resetStartGame();
		} else if (ScreenMgr.getCurrentScreen() instanceof MenuScreenOnline
				&& hasCastleData && isInRoom) {

			// If the local player is on the left, the left side loads the player's own saved
			// castle and the right side loads the received one.
			if (GameOptions.playerPosition == Player.PlayerPosition.LEFT) {
				WorldLoader.castleNameLeft = SaveLoadMgr.castleName;
				WorldLoader.castleNameRight = multiPlrCastleStr;
			} else {
				WorldLoader.castleNameLeft = multiPlrCastleStr;
				WorldLoader.castleNameRight = SaveLoadMgr.castleName;
			}

			Log.debug("Start Game:\n" + WorldLoader.castleNameLeft + "\n"
					+ WorldLoader.castleNameRight + "\n" + invitedPlayerName + "\n"
					+ HttpSyncMgr.get().getOnlineNameString() + " as Host?" + isHost);

			GameDialog.closeAllDialogs();
			ScreenMgr.switchScreens(new MenuScreenLoading());
		}
	}

	private void initAppwarp() {
		try {
			WarpClient.setRecoveryAllowance(60);
			WarpClient.initialize("YOUR_APPWARP_API_KEY", "YOUR_APPWARP_SECRET_KEY");
			client = WarpClient.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startMultiplayerIngame() {
		// Both directions start counting at 1 at the same point, so the two peers' ids match.
		reqRecvPacketId = 1;
		lastSendPacketId = 1;
		packetCheckEn = true;
	}

	public void updatePackets(float delta) {
		nextCheckUpdate += delta;
		// Scans at most about twice a second; for example, frames of 0.3 s and then 0.3 s reach
		// 0.6 and trigger a scan.
		if (nextCheckUpdate > .5f && packetCheckEn) {
			nextCheckUpdate = 0;
			long now = TimeUtils.millis();

			for (SendPacket sp : sendPacketMap.values()) {
				// A packet sent at 1000 ms is not resent at a scan at 4000 ms, because the test is
				// strict, but it is resent at 4500 ms and its clock restarts.
				if (sp.sendTimestep + 3000 < now) {
					sp.sendTimestep = now;
					String sendString = sp.data.toString();
					WarpMgr.get().client.sendPrivateChat(invitedPlayerName, sendString);
					Log.debug("Send lost packet again: " + sendString);
				}
			}
		}
	}

	public boolean recvPacket(Opcode opcode, JSONObject data) throws Exception {
		boolean process = true;
		// A peer that sends no ids turns checking off, and every later packet is processed.
		if (!data.has("pckId")) {
			packetCheckEn = false;
		}

		if (packetCheckEn) {
			int id = data.getInt("pckId");

			if (opcode == Opcode.ACK_PACKET) {
				// a resent packet can be acknowledged more than once
				SendPacket acked = sendPacketMap.remove(id);
				if (acked != null) {
					poolSendPacket.free(acked);
				}
				process = false;
			} else if (reqRecvPacketId < id || reqRecvPacketId <= 0) {
				process = false;
			} else {
				IdentityMap<String, Object> ackData = new IdentityMap<>();
				ackData.put("pckId", id);
				sendPacket(Opcode.ACK_PACKET, ackData);

				// Example with 3 expected: packet 3 is acked, processed and 4 becomes expected; a
				// repeated 3 is acked again but skipped.
				if (reqRecvPacketId > id) {
					process = false;
				} else {
					reqRecvPacketId++;
				}
			}
		}

		return process;
	}

	public void sendPacket(Opcode opcode, IdentityMap<String, Object> data) {
		// Goes to the invited player, so nothing is sent while no one is invited.
		sendPacket(opcode, invitedPlayerName, data);
	}

	public void sendPacket(Opcode opcode, String receiver, IdentityMap<String, Object> data) {
		if (receiver == null) {
			Log.error("receiver is null in sendPacket()");
			return;
		}

		JSONObject dataJson = new JSONObject();

		try {
			dataJson.put("opcode", opcode.ordinal());

			// Acks carry the acknowledged id from the data map instead of a fresh one.
			if (lastSendPacketId > 0 && opcode != Opcode.ACK_PACKET && packetCheckEn) {
				dataJson.put("pckId", lastSendPacketId);
				SendPacket sendPacket = poolSendPacket.obtain();
				sendPacket.set(dataJson);
				sendPacketMap.put(lastSendPacketId, sendPacket);
				lastSendPacketId++;
			}

			if (data != null) {
				for (IdentityMap.Entry<String, Object> entry : data) {
					// Payload keys can overwrite "opcode" or "pckId".
					dataJson.put(entry.key, entry.value);
				}
			}
		} catch (JSONException e) {
			Log.error("Error while packing paket!\n" + e.toString());
			return;
		}

		// connection state 0 means connected
		if (client.getConnectionState() != 0) {
			// A numbered packet that is not sent here stays in sendPacketMap, so updatePackets
			// sends it once the 3 s timeout passes.
			Log.error("Failed send packet opcode " + opcode + " because of no connection!");
		} else {
			WarpMgr.get().client.sendPrivateChat(receiver, dataJson.toString());
		}
	}
}
