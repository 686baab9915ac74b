/*
 * Handles the castle editor's Next button. Unsaved edits block it with a notice; otherwise the
 * parts are checked and a yes/no dialog must be confirmed before next() runs. next() uses
 * GameOptions.gameMode to choose the castle names that WorldLoader gets and the screen that
 * follows.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenLoading;
import de.ralmenia.castleartillery.menu.createcastle.CastlePartChecks;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActor;
import de.ralmenia.castleartillery.multiplayer.gui.MenuScreenOnline;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.StringUtils;
import de.ralmenia.castleartillery.utils.YesNoDialog;
import de.ralmenia.castleartillery.world.WorldLoader;
import de.ralmenia.castleartillery.world.common.Player;

public class ButtonNext extends ButtonListener {
	public ButtonNext(final PartActor button) {
		super(button, Messages.getString("Next"));
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {

		if (SaveLoadMgr.changes) {
			new DialogNotify(Messages.getString("SaveCastleTitle"), Messages.getString("SaveCastleMsg"));
			return;
		}

		if (CastlePartChecks.checkAllParts()) { // Part Checks
			new YesNoDialog(Messages.getString("ContinueTitle"), Messages.getString("ContinueMsg")) {
				@Override
				protected void result(Object object) {
					// Result 0 is the yes button; any other result only closes the dialog through
					// super.result.
					if ((Integer) object == 0) { // Yes
						ButtonNext.this.next();
					}
					super.result(object);
				}
			};
		}

	}

	void next() {
		switch (GameOptions.gameMode) {
		case PLAYER_COMPUTER:
		case COMPUTER_COMPUTER: // Generate a computer castle
			String[] patternNamesCsv = StringUtils.splitFileAtNewLine("castles/playerPattern.txt");
			String AiPatternName = "option_castleAi";
			Assets.pref.putString(AiPatternName, patternNamesCsv[MathUtils.random(1, patternNamesCsv.length - 1)]);
			Assets.pref.flush();

			// If the player is left set Right castle to Computer's else set left
			// castle to computer's
			if (GameOptions.playerPosition == Player.PlayerPosition.LEFT) {
				WorldLoader.castleNameLeft = SaveLoadMgr.castleName;
				WorldLoader.castleNameRight = AiPatternName;
			} else {
				WorldLoader.castleNameLeft = AiPatternName;
				WorldLoader.castleNameRight = SaveLoadMgr.castleName;
			}
			break;
		case PLAYER_PLAYER: // Go to right castle after left
			// Pass-and-play takes two passes. The first stores the left castle, clears the flag,
			// calls SaveLoadMgr.load with an empty name and show(), then returns. The second
			// stores the right castle and falls through to the loading screen.
			if (MenuCreateCastle.get().passNPlayLeftCastle) {
				MenuCreateCastle.get().passNPlayLeftCastle = false;
				WorldLoader.castleNameLeft = SaveLoadMgr.castleName;
				SaveLoadMgr.load("");

				MenuCreateCastle.get().show(); // Refresh screen
				return;
			} else {
				WorldLoader.castleNameRight = SaveLoadMgr.castleName;
			}
			break;

		case PLAYER_ONLINE:
			// Online play leaves the castle names untouched and opens the online menu instead of a
			// match.
			ScreenMgr.switchScreens(new MenuScreenOnline());
			return;

		default:
			Log.error("Gamemode not found in ButtonNext()");
			return;
		}

		// Start Match
		ScreenMgr.switchScreens(new MenuScreenLoading());
	}
}
