/*
 * Represents a player's king, whose removal ends the match. Removal stops world updates, zooms the
 * camera onto the king and registers it for updates. From then on, update blinks it red and white
 * and later opens a game-over dialog showing the winner, the loser and game statistics. From that
 * dialog the players either leave or confirm a continue question, which resumes play locally or
 * signals readiness to the online opponent.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.PlayOnce;
import de.ralmenia.castleartillery.utils.StringUtils;
import de.ralmenia.castleartillery.utils.YesNoDialog;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.camera.WorldCamera;
import de.ralmenia.castleartillery.world.common.MultiplayerController;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.RoundMgr;
import de.ralmenia.castleartillery.world.common.Updateable;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.gui.DialogRateGame;

public class King extends GameObject implements Updateable {

	private float deadBlinkTimer = 0;

	private float showMessageTimer = 3;

	private final Color blinkColor = Color.RED;

	String dieReason = null;

	public King(float x, float y, float w, float h, Player.PlayerPosition plrPos) {
		// The left king uses the king1 region and every other position uses king2; only the right
		// king is mirrored horizontally.
		super(Assets.gameAtlas.findRegion(plrPos == Player.PlayerPosition.LEFT ? "king1" : "king2"), GOType.STATIC, x, y, w, h, plrPos);

		if (plrPos == Player.PlayerPosition.RIGHT) {
			sprite.setFlip(true, false);
		}
	}

	/**
	 * The reason is appended straight after the loser's name in the game-over text; without it a
	 * default lost-king message is used.
	 */
	public void die(String reason) {
		this.dieReason = reason;
		remove();
	}

	@Override
	public boolean remove() {
		boolean removed = false;
		// The guard makes the end-of-game steps run only once; a repeated call returns false.
		if (!isRemoved()) {
			WorldMgr.get().gameHasEnd = true;
			WorldMgr.get().setUpdateWorld(false, false);

			WorldCamera camera = WorldMgr.get().camera;
			camera.worldCameraMotion.killMovements();
			camera.worldCameraMotion.autoZoomTo(getX(Align.center), getY(Align.center), 0.4f, 1.0f);

			// Registering hooks update() in, which drives the blinking and the countdown to the
			// dialog.
			WorldMgr.get().registerUpdate(this);
			GameDialog.closeAllDialogs();

			removed = super.remove();
		}
		return removed;
	}

	@Override
	public void update(float delta) {

		if (isRemoved()) {
			// deadBlinkTimer starts at 0, so the first update after removal toggles the color at
			// once.
			if (deadBlinkTimer <= 0) {
				// Farbe blinkt
				if (getColor().toIntBits() == blinkColor.toIntBits())
					setColor(Color.WHITE);
				else
					setColor(blinkColor);
				// Toggling every 0.25 s gives two full red/white cycles per second.
				deadBlinkTimer = 0.25f;
			}

		}

		// showMessageTimer starts at 3, so at 60 frames per second the dialog appears after about
		// 180 updates. Both timers are then set to Float.MAX_VALUE, which stops the blinking and
		// keeps the dialog from being created again, since subtracting delta barely changes that
		// value.
		if (showMessageTimer <= 0) {
			this.showMessageTimer = Float.MAX_VALUE;
			deadBlinkTimer = Float.MAX_VALUE;
			new GameOverDialog();
		}

		this.showMessageTimer -= delta;
		this.deadBlinkTimer -= delta;
	}

	class GameOverDialog extends GameDialog {

		public GameOverDialog() {
			super(Messages.getString("King.GameOver"));

			getContentTable().pad(ScreenMgr.getH(0.05f));

			String winner;
			String loser;

			if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE) {
				Player.PlayerPosition opponentPosition;
				if (GameOptions.playerPosition == Player.PlayerPosition.LEFT) {
					opponentPosition = Player.PlayerPosition.RIGHT;
				} else {
					opponentPosition = Player.PlayerPosition.LEFT;
				}

				((MultiplayerController) WorldMgr.get().getPlayer(opponentPosition).playerController).resetGameStartGame();
				
				// When the local player's side matches the fallen king, the local user is the
				// loser and the invited player's first name is the winner.
				if (GameOptions.playerPosition == plrPos) {
					loser = HttpSyncMgr.get().getUsername();
					winner = StringUtils.firstWord(WarpMgr.get().invitedPlayerName);
				} else {
					winner = HttpSyncMgr.get().getUsername();
					loser = StringUtils.firstWord(WarpMgr.get().invitedPlayerName);
				}
				
			} else {
				// Offline, a fallen right king means the left side won, and vice versa.
				if (plrPos == Player.PlayerPosition.RIGHT) {
					winner = Messages.getString("King.Left");
					loser = Messages.getString("King.Right");
				} else {
					winner = Messages.getString("King.Right");
					loser = Messages.getString("King.Left");
				}
			}

			String loseReason = loser;
			if (dieReason != null) {
				loseReason += dieReason;
			} else {
				loseReason += Messages.getString("King.LostKing");
			}



			// The parts are joined with no separators, so the message strings must carry their own
			// spacing, for example loser name, reason text, winner name, then the won-game text.
			String winloseText = loseReason + winner + Messages.getString("King.WonGame");

			Label labelWinner = new Label(winloseText, Assets.skin);
			labelWinner.setAlignment(Align.center);
			labelWinner.setWrap(true);
			labelWinner.setFontScale(ScreenMgr.getScaleD(0.85f));

			// je nachdem in welcher größe das win/lose dialog ist, wird es angepasst
			getContentTable().add(labelWinner).width(ScreenMgr.getH(1.0f)).minHeight(ScreenMgr.getH(0.10f)).maxHeight(ScreenMgr.getH(0.90f))
					.fill().row();

			addStatistics();

			// Next returns 0 and Exit returns 2, while Escape and Back map to 1; result treats
			// every nonzero value as leaving.
			button(Messages.getString("King.Next"), 0).key(Keys.ENTER, 0);
			button(Messages.getString("King.Exit"), 2).key(Keys.ESCAPE, 1).key(Keys.BACK, 1);

			show(ScreenMgr.stage);

			if (WorldMgr.get().getPlayer(plrPos).isControlled()) {
				PlayOnce.play("wonGame", 8.0f, PlayOnce.PlayType.SOUND);
				DialogRateGame.wonGame();
			} else {
				PlayOnce.play("lostGame", 10.0f, PlayOnce.PlayType.SOUND);
			}

		}

		void addStatistics() {
			Table table = new Table();

			Label headerLbl = new Label(Messages.getString("King.Statistics"), Assets.skin);
			headerLbl.setFontScale(ScreenMgr.getScaleD(0.75f));
			table.add(headerLbl).colspan(2).row();

			leftLabel(Messages.getString("King.Rounds"), table);
			rightLabel(Integer.toString(HttpSyncMgr.get().rounds), table);

			leftLabel(Messages.getString("King.GameTime"), table);
			// Elapsed milliseconds are rounded to whole minutes, e.g. 150000 ms gives 2.5, which
			// rounds to 3.
			rightLabel(MathUtils.round((TimeUtils.millis() - HttpSyncMgr.get().startGameTime) / 60000f) + Messages.getString("King.Minutes"), table);

			getContentTable().add(table);

		}

		void leftLabel(String text, Table table) {
			// Each statistic is a pair: this right-aligned caption with a colon, then rightLabel,
			// which ends the table row, so calls must alternate in that order.
			Label label = new Label(text + ":", Assets.skin);
			label.setAlignment(Align.right);
			label.setFontScale(ScreenMgr.getScaleD(0.7f));
			table.add(label).padRight(ScreenMgr.getH(0.01f)).right();
		}

		void rightLabel(String text, Table table) {
			Label label = new Label(text, Assets.skin);
			label.setFontScale(ScreenMgr.getScaleD(0.7f));
			label.setAlignment(Align.left);

			table.add(label).left().row();
		}


		@Override
		protected void result(Object object) {

			int selVal = ((Integer) object).intValue();
			if (selVal == 0) {
				new YesNoContinueGame();
				// The game-over dialog is cancelled after the continue question is opened; a yes
				// answer there closes all dialogs.
				cancel();
			} else {
				// verlassen
				WorldMgr.get().leaveGame(false);
			}

			super.result(object);
		}

	}

	class YesNoContinueGame extends YesNoDialog {

		public YesNoContinueGame() {
			super(Messages.getString("King.Continue"), Messages.getString("King.ContinueMsg"));

		}

		@Override
		protected void result(Object object) {
			int selVal = ((Integer) object).intValue();
			// Only yes (0) acts. Online, the opponent's controller is told the local side is
			// ready. Offline, the world simply resumes updating.
			if (selVal == 0) {
				// ja
				GameDialog.closeAllDialogs();
				if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE) {
					Player.PlayerPosition position;
					if (GameOptions.playerPosition == Player.PlayerPosition.LEFT) {
						position = Player.PlayerPosition.RIGHT;
					} else {
						position = Player.PlayerPosition.LEFT;
					}
					
					((MultiplayerController) WorldMgr.get().getPlayer(position).playerController).readyStartGame();
				} else {
					WorldMgr.get().setUpdateWorld(true, false);
				}
			}
			super.result(object);
		}

	}

}
