package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;

import java.io.IOException;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.multiplayer.gui.MenuScreenOnline;
import standin.RelayServer;
import standin.SyncServer;

/** Starts the stand-in servers and the game against them, and walks the game into the lobby. */
final class RelaySetup {

	static RelayServer relay;
	static SyncServer sync;

	private RelaySetup() {
	}

	/** Starts both servers on free ports, then the game pointed at them. */
	static void startGame() throws IOException {
		relay = RelayServer.start(0);
		sync = startSyncServer(0);
		System.setProperty("relay.address", "127.0.0.1:" + relay.getPort());
		start();
		waitUntil("login", () -> HttpSyncMgr.get().checkInternet(false), 15);
	}

	/**
	 * From the main menu or the new-game screen: Start, Online, Next, the castle editor's Next and
	 * Yes: the lobby screen, which connects.
	 */
	static void openLobby() {
		if (run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenMain)) {
			waitForScreen(MenuScreenMain.class);
			tapImageButton("startBtn");
		}
		waitForScreen(MenuScreenNewGame.class);
		tap(text("MenuScreenNewGame.Online"));
		tap(text("MenuScreenNewGame.Next"));
		waitForScreen(MenuCreateCastle.class);
		if (shows(text("OkBtn")))
			tap(text("OkBtn"));
		tap(text("Next"));
		tap(text("Yes"));
		waitForScreen(MenuScreenOnline.class);
	}

	/** openLobby unless the lobby shows, then waits until connected and subscribed. */
	static void enterLobby() {
		if (!run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenOnline))
			openLobby();
		waitUntil("the lobby", () -> label(text("ConnectingMsg")) == null, 15);
	}

	/** The game's name on the relay. */
	static String gameName() {
		return run(() -> HttpSyncMgr.get().getOnlineNameString());
	}

	static String text(String key) {
		return Messages.getString(key);
	}

	/** Taps the visible label with the text of this message key. */
	static void tapText(String key) {
		tap(text(key));
	}

	static Label shown(String text) {
		return run(() -> label(text));
	}
}
