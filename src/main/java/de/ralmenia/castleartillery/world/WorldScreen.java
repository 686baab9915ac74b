/*
 * Builds the in-game screen around the world managed by WorldMgr: two GuiBars are added for the
 * current and the other player, and a chat is added only in online play. Each frame the world is
 * updated before the stage actors act, and it is rendered underneath them. When the screen is
 * created, world updating is switched off. After a one-second delay a welcome dialog appears, and
 * its button either tells the opponent's MultiplayerController that this side is ready (online) or
 * switches world updating back on. Back press pauses the world behind a PauseDialog, and hiding
 * the screen disposes the world.
 */
package de.ralmenia.castleartillery.world;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.AntiSpamming;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.PlayOnce;
import de.ralmenia.castleartillery.utils.Stopwatch;
import de.ralmenia.castleartillery.world.common.MultiplayerController;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.RoundMgr;
import de.ralmenia.castleartillery.world.gui.GuiBar;
import de.ralmenia.castleartillery.world.gui.IngameChat;
import de.ralmenia.castleartillery.world.gui.PauseDialog;

public class WorldScreen extends BaseScreen {

	public WorldScreen(){

		// Stopwatch slot 2 times the construction below and reports it as loading time at the end
		// of the constructor.
		Stopwatch.start(2);

		align(Align.bottom | Align.left);

		new GuiBar(table, WorldMgr.get().getCurrentPlayer(), false);
		new GuiBar(table, WorldMgr.get().getOtherPlayer(), true);

		// Only the children (bars, chat) receive touches, so the screen's own bounds do not
		// swallow input meant for the world camera.
		setTouchable(Touchable.childrenOnly);

		if(GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE){
			addActor(new IngameChat());
		}
		
		Stopwatch.stop("Loading Time: ", 2);
	}

	@Override
	public void create(){
		ScreenMgr.removeScroll();
		// The world stays frozen until the player answers the start dialog.
		WorldMgr.get().setUpdateWorld(false, false);
		addAction(Actions.delay(1.0f, Actions.run(new GameStartDialog())));
		
		PlayOnce.play("startGame", 8.0f, PlayOnce.PlayType.SOUND);
	}

	@Override
	public void act(float delta){
		WorldMgr.get().update();
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha){
		// The stage batch is ended so the world can draw with its own rendering, then begun again
		// so the UI actors draw on top of it.
		batch.end();
		WorldMgr.get().render();
		batch.begin();

		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean onBackPress(){
		// Repeated back presses caught by AntiSpamming open no further pause dialogs; false is
		// returned in either case.
		if(!AntiSpamming.checkSpam()){
			WorldMgr.get().setUpdateWorld(false, true);
			new PauseDialog();
		}
		return false;
	}

	@Override
	public boolean hide(){
		WorldMgr.get().dispose();
		return super.hide();
	}

	@Override
	public void pause(){}

	@Override
	public void resume(){}

	class GameStartDialog implements Runnable {

		@Override
		public void run(){
			GameDialog dialog = new GameDialog(Messages.getString("Welcome")){

				@Override
				protected void result(Object object){
					if(GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE){
						// The opponent sits on the side opposite the local player, e.g. local LEFT
						// means the RIGHT player's controller is told the game may start.
						Player.PlayerPosition position = GameOptions.playerPosition == Player.PlayerPosition.LEFT ? Player.PlayerPosition.RIGHT
								: Player.PlayerPosition.LEFT;
						((MultiplayerController) WorldMgr.get().getPlayer(position).playerController)
								.readyStartGame();
					} else {
						WorldMgr.get().setUpdateWorld(true, false);
					}
					super.result(object);
				}
			};

			String sideName = (GameOptions.playerPosition == Player.PlayerPosition.LEFT ? Messages
					.getString("LeftPos") : Messages.getString("RightPos"));

			String text = Messages.getString("WelcomeIngame") + sideName
					+ Messages.getString("WelcomeIngame2");

			Label label = new Label(text, Assets.skin);
			label.setWrap(true);
			label.setFontScale(ScreenMgr.getScaleD(0.9f));
			label.setAlignment(Align.center, Align.center);
			dialog.getContentTable().add(label).width(ScreenMgr.getH(1.0f))
					.minHeight(ScreenMgr.getH(0.1f)).maxHeight(ScreenMgr.getH(1.0f)).fill();
			// The result value 2 reaches result() but is not inspected there.
			dialog.button(Messages.getString("StartGame"), 2);
			dialog.show(ScreenMgr.stage);
		}
	}
}
