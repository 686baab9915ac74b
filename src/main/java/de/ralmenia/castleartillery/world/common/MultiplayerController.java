/*
 * Drives the remote opponent's side of an online match by replaying the packets that the invited
 * player sends as private chat messages. onPrivateChatReceived parses each message into JSON and
 * queues it. update, registered with WorldMgr in the constructor, pumps WarpMgr, takes one queued
 * packet and dispatches it by opcode to handlers for the bound artillery, purchases, rounds, pause
 * and game end. An aim packet starts a one-second crosshair animation that Player.update advances
 * through updateGame, and no further packet is taken until it finishes. Play starts once this
 * player has called readyStartGame and the peer's GAME_START_GAME has arrived, in either order.
 */
package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.AtomicQueue;
import com.badlogic.gdx.utils.Disposable;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.multiplayer.gui.OnlineChat;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gui.WaitAbortRunningGame;
import de.ralmenia.castleartillery.world.gui.manage.purchase.PurchaseItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerController implements PlayerController, NotifyListener,
		Updateable, Disposable {
	/**
	 * The side whose castle, artillery and money the incoming packets act on.
	 */
	private final Player player;
	/**
	 * Holds parsed packets between the chat callback that fills it and update, which empties it
	 * one packet per call.
	 */
	private final AtomicQueue<JSONObject> updateQueue;
	/**
	 * Set when the peer's GAME_START_GAME arrives; it decides whether readyStartGame starts the
	 * world at once and whether pause and end events are acted on.
	 */
	private boolean				hasGottenStartGame	= false;

	/**
	 * Holds either the wait-for-start dialog or the pause dialog, so whichever path closes it
	 * finds the same instance.
	 */
	private WaitAbortRunningGame	gamePauseWaitDialog;

	/**
	 * Aim vectors keep the barrel angle in radians as x and the launch force as y, matching the
	 * two values handed to setCrossHairGo.
	 */
	private Vector2					startAimArtillery	= new Vector2();
	private Vector2					currAimArtillery	= new Vector2();
	private Vector2					endAimArtillery		= new Vector2();
	/**
	 * Non-null while an aim animation runs; update queues packets and takes none during that time.
	 */
	private FloatAction				aimArtilleryAction	= null;

	public MultiplayerController(Player player) {
		this.player = player;
		updateQueue = new AtomicQueue<JSONObject>(100);

		// Registers with the world loop and the network listener; dispose undoes both
		// registrations.
		WorldMgr.get().registerUpdate(this);
		WarpMgr.get().client.addNotificationListener(this);
		WarpMgr.get().startMultiplayerIngame();
	}

	@Override
	public void update(float delta) {
		WarpMgr.get().updatePackets(delta);

		// Waiting here keeps, for example, a shoot packet that follows a move packet from firing
		// before the crosshair has reached the sent angle and force.
		if (aimArtilleryAction != null) {
			return;
		}

		JSONObject data = updateQueue.poll();
		if (data == null) {
			return;
		}

		Opcode opcode = null;
		try {
			// An opcode index outside Opcode.array, or a missing "opcode" key, throws and is
			// logged below, and the packet is dropped.
			opcode = Opcode.array[data.getInt("opcode")];
			// A false result from WarpMgr.recvPacket drops the packet before dispatch.
			if (!WarpMgr.get().recvPacket(opcode, data)) {
				return;
			}
		} catch (Exception e) {
			Log.error(e.toString());
			return;
		}
		Log.debug("Got packet: " + opcode);
		// Only opcodes ordered before GAME_START_GAME depend on the turn; they are dropped unless
		// this controller's player is the current player.
		if (WorldMgr.get().getCurrentPlayer() != player && opcode.ordinal() < Opcode.GAME_START_GAME.ordinal()) {
			Log.error("Can't do turn for opcode: " + opcode);
			return;
		}
		try {
			switch (opcode) {

				case ACTION_SELECT_ARTILLERY:
					handleActionSelectArtillery(data);
					break;
				case ACTION_MOVE_ARTILLERY_CONTROLLER:
					handleActionMoveArtilleryController(data);
					break;
				case ACTION_SHOOT_ARTILLERY:
					handleActionUseArtillery();
					break;
				case BUY_ITEM:
					handleBuyItem(data);
					break;
				case BUY_UPGRADE:
					handleBuyUpgrade(data);
					break;
				case GAME_START_GAME:
					handleGameStartGame();
					break;
				case GAME_NEXT_ROUND_INIT:
					handleGameNextRound(data);
					break;
				case GAME_NEXT_ROUND_START:
					WorldMgr.get().roundMgr.setStartRound(true);
					break;
				case GAME_PAUSE:
					handleGamePause(data);
					break;
				case GAME_END:
					handleGameEnd();
					break;
				default:
					Log.error("Unhandled Opcode: " + opcode);
					break;
			}
		} catch (Exception e) {
			Log.error(e.toString() + "\nOpcode: " + opcode);
		}
	}

	@Override
	public void updateGame(float delta) {
		// FloatAction runs its value from 0 to 1 over one second, and sineOut eases it. After 0.5
		// s the eased weight is sin(π/4) ≈ 0.707, so an aim going from 0 to 1 rad sits at about
		// 0.707 rad.
		if (aimArtilleryAction != null) {
			aimArtilleryAction.act(delta);
			currAimArtillery.set(startAimArtillery).interpolate(endAimArtillery,
					aimArtilleryAction.getValue(),
					Interpolation.sineOut);
			// Snapping to the end value removes any rounding left by the last step, and clearing
			// the action lets update take the next packet.
			if (aimArtilleryAction.getTime() >= aimArtilleryAction.getDuration()) {
				currAimArtillery.set(endAimArtillery);
				aimArtilleryAction = null;
			}
			ArtilleryController.get().setCrossHairGo(currAimArtillery.x,
					currAimArtillery.y);
		}

	}

	@Override
	public void onPrivateChatReceived(String sender, String data) {
		// Messages from anyone except the invited player are logged and ignored; malformed JSON is
		// logged and dropped.
		if (!sender.equals(WarpMgr.get().invitedPlayerName)) {
			Log.error("Got private message from non invited player!");
			return;
		}
		try {
			updateQueue.put(new JSONObject(data));
		} catch (JSONException e) {
			Log.error(e.toString());
		}
	}

	/**
	 * Announces readiness to the peer first. If the peer's start already arrived, the world starts
	 * now; otherwise the wait dialog stays open until handleGameStartGame closes it.
	 */
	public void readyStartGame() {
		WarpMgr.get().sendPacket(Opcode.GAME_START_GAME, null);
		if (hasGottenStartGame) {
			WorldMgr.get().setUpdateWorld(true, false);
		} else {
			gamePauseWaitDialog = new WaitAbortRunningGame(Messages.getString("MultiplayerController.Wait"),
					Messages.getString("MultiplayerController.WaitMsg"));
		}
	}

	private void handleGameStartGame() {
		if (!hasGottenStartGame) {
			// The world starts here only if this player already pressed Start (the wait dialog
			// shows); otherwise readyStartGame starts it.
			if (gamePauseWaitDialog != null) {
				WorldMgr.get().setUpdateWorld(true, false);
				gamePauseWaitDialog.hide();
				gamePauseWaitDialog = null;
			}
		}
		hasGottenStartGame = true;
	}

	/**
	 * Clearing the flag makes the next readyStartGame wait again for a fresh GAME_START_GAME from
	 * the peer.
	 */
	public void resetGameStartGame() {
		hasGottenStartGame = false;
	}

	//@formatter:off
	private final static String STR_ARTILLERY_NUM						= "artilleryNum";
  private void handleActionSelectArtillery(JSONObject data) throws Exception {
    ArtilleryController.get().bindToCannon(player.castle.artillerys.get(data.getInt(STR_ARTILLERY_NUM)));
  }
  
  private final static String STR_ANGLE										= "angle";
  private final static String STR_FORCE										= "force";
  private void handleActionMoveArtilleryController(JSONObject data) throws Exception {
  	// SET CURRENT ANGLE AND FORCE
  	ArtilleryObj boundCannon = ArtilleryController.get().getBoundCannon();
  	// Starts from the cannon's current aim, converting its rotation from degrees to radians so it
  	// matches the packet's angle.
  	startAimArtillery.set(boundCannon.getRotation()*MathUtils.degRad, boundCannon.getLaunchVelocity());
  	// SET TARGET ANGLE AND FORCE
  	endAimArtillery.set((float) data.getDouble(STR_ANGLE), (float) data.getDouble(STR_FORCE));
  	// START ANIMATION
  	aimArtilleryAction = new FloatAction(0, 1);
  	aimArtilleryAction.setDuration(1);
  	aimArtilleryAction.restart();
  }
  
  private void handleActionUseArtillery() {
    ArtilleryController.get().shootCannon();
  }
  
  private final static String STR_ITEM										= "item";
  private void handleBuyItem(JSONObject data) throws Exception {
    PurchaseItem item = PurchaseItem.array[data.getInt(STR_ITEM)];
    // Buys exactly one unit and only when canBuy allows it for this player; the label shows the
    // cost as a negative amount.
    if (item.canBuy(1, false, player)) {
    	item.buyItem(1, player);
    	player.showBuy(-item.getCosts());
    }
  }
  
  private final static String STR_UPGRADE									= "upgrade";
  private void handleBuyUpgrade(JSONObject data) throws Exception {
    // The packet carries the upgrade's ordinal, the same value Player.buyUpgrade sends under the
    // key "upgrade".
    player.buyUpgrade(UpgradesE.values()[data.getInt(STR_UPGRADE)]);
  }
  
  private final static String STR_TAXES										= "taxes";
  private void handleGameNextRound(JSONObject data) throws Exception {
    // setCurrentTaxes clamps the received rate to 0 to 100 before the current round is finished
    // and the next one prepared.
    player.setCurrentTaxes((float) data.getDouble(STR_TAXES));
    WorldMgr.get().roundMgr.finishRound();
    WorldMgr.get().roundMgr.prepareNextRound();
  }
  
  private final static String STR_PAUSE										= "pause";
  void handleGamePause(JSONObject data) throws Exception {
    // Pause and resume are ignored until the start handshake has completed.
    if (hasGottenStartGame) {
	    boolean pause = data.getBoolean(STR_PAUSE);
	    if (pause) {
	      //Pause
	      WorldMgr.get().setUpdateWorld(false, false);
	      // Opens a pause dialog only when none is already showing, so repeated pause events do
	      // not stack dialogs.
	      if (gamePauseWaitDialog == null) {
	      	gamePauseWaitDialog = new WaitAbortRunningGame(Messages.getString("MultiplayerController.Pause"), Messages.getString("MultiplayerController.PauseAct"));
	      }
	    } else {
	      //UnPause
	      WorldMgr.get().setUpdateWorld(true, false);
	      if (gamePauseWaitDialog != null) {
	      	gamePauseWaitDialog.hide();
	        gamePauseWaitDialog = null;
	      }
	    }
    }
  }

  //@formatter:on
	void handleGameEnd() {
		// While the game is still running, the opponent's king dies with a "game left" message,
		// which ends the match; a local LEFT position makes the RIGHT king die. After the game has
		// ended, a started match only shows a notice.
		if (!WorldMgr.get().gameHasEnd) {
			Player.PlayerPosition position = GameOptions.playerPosition == Player.PlayerPosition.LEFT ? Player.PlayerPosition.RIGHT : Player.PlayerPosition.LEFT;
			WorldMgr.get().getPlayer(position).castle.king.die(Messages.getString("MultiplayerController.GameLeft"));
		} else if (hasGottenStartGame){
			new DialogNotify(Messages.getString("MultiplayerController.End"), Messages.getString("MultiplayerController.OpLeft"));
		}
	}

	// ======
	// CALL BACKS
	// ======

	@Override
	public void onUserJoinedRoom(RoomData room, String user) {
	}

	@Override
	public void onUserLeftRoom(RoomData room, String user) {
		// The callback is moved to the render thread via postRunnable before it touches the world
		// or opens dialogs.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				handleGameEnd();
			}
		});
	}

	@Override
	public void onGameStarted(String sender, String roomId, String nextTurn) {
	}

	@Override
	public void onGameStopped(String sender, String roomId) {
	}

	@Override
	public void onUserLeftLobby(LobbyData lobby, String user) {
	}

	@Override
	public void onUserJoinedLobby(LobbyData lobby, String user) {
	}

	@Override
	public void onChatReceived(final ChatEvent chatEvent) {
		// Chat messages are added to the in-game chat on the render thread, in the same way as the
		// other callbacks.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				WorldMgr.get().chat.addChatMsg(chatEvent.getSender(), chatEvent.getMessage(), OnlineChat.ChatSenderType.NORMAL);
			}
		});
	}

	@Override
	public void onMoveCompleted(MoveEvent event) {
	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent event) {
	}

	@Override
	public void onRoomCreated(RoomData room) {
	}

	@Override
	public void onRoomDestroyed(RoomData room) {
	}

	@Override
	public void onUserChangeRoomProperty(RoomData room, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {
	}

	@Override
	public void onUserPaused(String locationId, boolean isLobby, String user) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Builds the same JSON form that a GAME_PAUSE packet carries, so network pause
				// events share handleGamePause.
				JSONObject data = new JSONObject();
				try {
					data.put(STR_PAUSE, true);
					handleGamePause(data);
				} catch (Exception e) {
					Log.error(e.toString());
				}
			}
		});
	}

	@Override
	public void onUserResumed(String locationId, boolean isLobby, String user) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Resuming sends pause=false through the same handler, which restarts the world
				// and closes the dialog.
				JSONObject data = new JSONObject();
				try {
					data.put(STR_PAUSE, false);
					handleGamePause(data);
				} catch (Exception e) {
					Log.error(e.toString());
				}
			}
		});
	}

	@Override
	public void dispose() {
		// Reverses the two registrations made in the constructor.
		WorldMgr.get().unregisterUpdate(this);
		WarpMgr.get().client.removeNotificationListener(this);
	}
}
