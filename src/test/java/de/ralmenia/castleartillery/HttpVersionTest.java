/*
 * Starts the game against a SyncServer that asks for version 9.9.9, then taps Start, Online and
 * Next. It checks that the old-version message appears and that the new-game menu stays the
 * current screen.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import standin.SyncServer;

/** Issue 7: a new online game is refused, with the reason, when the server asks for another version. */
public class HttpVersionTest {

	@Test
	public void onlineGameRefusedForAnOutdatedVersion() throws Exception {
		SyncServer server = startSyncServer(0);
		// This is set before start so that the server's very first answer already asks for the
		// other version.
		server.version = "9.9.9";
		try {
			start();
			waitUntil("login", () -> !HttpSyncMgr.get().getUsername().isEmpty(), 10);
			waitForScreen(MenuScreenMain.class);
			tapImageButton("startBtn");
			waitForScreen(MenuScreenNewGame.class);
			tap(Messages.getString("MenuScreenNewGame.Online"));
			tap(Messages.getString("MenuScreenNewGame.Next"));
			String reason = Messages.getString("HttpSyncMgr.OldVersion");
			assertFalse(reason, reason.startsWith("!"));
			waitUntil("outdated message", () -> label(reason) != null, 5);
			// The pause leaves time for a screen change to begin, had one been triggered, before
			// the check runs.
			sleep(0.6f);
			assertTrue(run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenNewGame));
		} finally {
			server.stop();
		}
	}

}
