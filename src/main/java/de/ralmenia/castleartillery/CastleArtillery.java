/*
 * Game root that hands the Android ad handler to AdManager, loads assets and picks the first
 * screen. create sets the log level from BuildConfig.DEBUG and calls Assets.load before
 * ScreenMgr's own create runs.
 */
package de.ralmenia.castleartillery;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import de.ralmenia.castleartillery.game.AdManager;
import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.utils.IActivityRequestHandler;
import de.ralmenia.castleartillery.world.WorldLoader;
import de.ralmenia.castleartillery.world.WorldScreen;

public class CastleArtillery extends ScreenMgr {

	public CastleArtillery(IActivityRequestHandler androidLauncher) {
		AdManager.activityRequestHandler = androidLauncher;
	}

	@Override
	public void create() {
		Gdx.app.setLogLevel(BuildConfig.DEBUG ? Application.LOG_DEBUG : Application.LOG_INFO);
		Assets.load();
		super.create();
	}

	@Override
	protected BaseScreen getFirstScreen() {
		BaseScreen screen;
		boolean fastStart = false;
		// With fastStart set, the stage is cleared, the castle editor is created and a world opens
		// with both sides using "Pattern 1"; otherwise the main menu opens.
		if (fastStart) {
			stage.clear();
			MenuCreateCastle.get().create();
			WorldLoader.castleNameLeft = "Pattern 1";
			WorldLoader.castleNameRight = "Pattern 1";
			screen = new WorldScreen();
		} else {
			screen = new MenuScreenMain();
		}
		return screen;
	}
}
