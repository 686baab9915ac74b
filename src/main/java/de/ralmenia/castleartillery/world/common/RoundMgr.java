/*
 * Runs the turn cycle: a per-round countdown set from the difficulty is ticked down by
 * tickRoundTime, and when it runs out prepareNextRound swaps the current side and either calls
 * nextRound at once or waits for a dialog. nextRound ends the previous player's round, starts the
 * current one and draws new wind. In online mode nextRound leaves the clock stopped.
 */
package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.utils.IdentityMap;

import de.ralmenia.castleartillery.game.AdManager;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.Castle;

public class RoundMgr {

	public static enum GameMode{
		PLAYER_PLAYER, PLAYER_COMPUTER, COMPUTER_COMPUTER, PLAYER_ONLINE
	}

	private boolean timeIsRunning = true;
	public Player.PlayerPosition currentPlayerPos = Player.PlayerPosition.LEFT;

	public float startRoundTime;

	/** in Sekunden*/
	private float currentRoundTime;

	/**
	 * Round length in seconds by difficulty: EASY 120, HARD 45, EXTREM 30, and NORMAL or any other
	 * value 60.
	 */
	public RoundMgr() {
		switch (GameOptions.difficulty){
		case EASY:
			startRoundTime = 120;
			break;

		case HARD:
			startRoundTime = 45;
			break;

		case EXTREM:
			startRoundTime = 30;
			break;

		case NORMAL:
		default:
			startRoundTime = 60;
		}
		currentRoundTime = startRoundTime;
		WorldMgr.get().wind.next();
	}

	public void prepareNextRound(){
		AdManager.displayInterstitial();
		currentRoundTime = startRoundTime;
		GameDialog.closeAllDialogs();
		ArtilleryController.get().unbindObject();

		// Spieler wechseln
		if(currentPlayerPos == Player.PlayerPosition.LEFT)
			currentPlayerPos = Player.PlayerPosition.RIGHT;
		else
			currentPlayerPos = Player.PlayerPosition.LEFT;

		// wenn der Spieler gesteuert wird, dann immer direkt
		// nächste Runde starten.
		if(WorldMgr.get().getCurrentPlayer().isControlled()){
			nextRound();
		}
		// Sonst eine Info zeigen
		else{
			// The notice names the side that has just become current, since the swap above has
			// already run.
			String s = (currentPlayerPos == Player.PlayerPosition.LEFT) ? Messages
					.getString("RoundMgr.RedLeft") : Messages.getString("RoundMgr.BlueRight"); //$NON-NLS-1$ //$NON-NLS-2$
			s += Messages.getString("RoundMgr.NextRoundMsg") ; //$NON-NLS-1$
			new DialogNotify(Messages.getString("RoundMgr.NextRound"), s) { //$NON-NLS-1$
				@Override
				protected void result(Object object) {
					// For uncontrolled players, confirming this dialog is what starts the next
					// round.
					RoundMgr.this.nextRound();
					super.result(object);
				}
			};
		}
	}

	void nextRound(){
		if(GameOptions.gameMode != GameMode.PLAYER_ONLINE)
			setStartRound(true);

		WorldMgr.get().wind.next();

		// Runden beenden und starten
		WorldMgr.get().getOtherPlayer().endRound();
		WorldMgr.get().getCurrentPlayer().startRound();

		HttpSyncMgr.get().rounds++;
	}

	public float getRoundTime(){
		return currentRoundTime;
	}

	public boolean isTimeRunning(){
		return timeIsRunning;
	}

	/**
	 * Sets the clock flag and, unless the camera is already moving, pans it to a point offset from
	 * the current player's castle.
	 */
	public void setStartRound(boolean start){
		timeIsRunning = start;
		if(!WorldMgr.get().camera.worldCameraMotion.isMoving()){
			final Castle castle = WorldMgr.get().getCurrentPlayer().castle;
			WorldMgr.get().camera.worldCameraMotion.autoMove(
					castle.x + 8, castle.y + 5.9130435f, 3);
		}
	}

	/**
	 * Subtracts a whole round length, so the round-end branch of tickRoundTime runs only if the
	 * clock is running and some time has already elapsed.
	 */
	public void finishRound(){
		tickRoundTime(startRoundTime);
	}

	public void tickRoundTime(float delta){
		if(timeIsRunning){
			currentRoundTime -= delta;
			if(currentRoundTime < 0){
				currentRoundTime = 0;
				timeIsRunning = false;
				// Offline this always advances the round. Online, only a peer that can send
				// packets advances, after telling the other side the current player's taxes.
				if(GameOptions.gameMode != GameMode.PLAYER_ONLINE || WorldMgr.get().canSendOnlinePacket()){
					if(WorldMgr.get().canSendOnlinePacket()){
						final IdentityMap<String, Object> data = new IdentityMap<String, Object>();
						data.put("taxes", WorldMgr.get().getCurrentPlayer().getCurrentTaxes()); //$NON-NLS-1$

						WarpMgr.get().sendPacket(Opcode.GAME_NEXT_ROUND_INIT, data);
					}

					prepareNextRound();
				}
			}
		}
	}
}
