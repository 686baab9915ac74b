/*
 * Points the game at a port where nothing listens and checks that the main menu's online button
 * shows a can't-connect message and keeps the main menu. It then starts a SyncServer on that same
 * port, waits for the game to log in, and expects the online options to open.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.MenuScreenOnlineOptions;
import standin.SyncServer;

/** Issue 7: Online is refused with a message while the sync server can't be reached, and opens once it answers. */
public class HttpOfflineTest {

	@Test
	public void onlineRefusedUntilTheServerAnswers() throws Exception {
		int port;
		// Binding to port 0 picks a free port, and closing the socket frees it again, so requests
		// go nowhere until the server starts there.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// This is set before start so that the game reads this URL.
		System.setProperty("sync.url", "http://127.0.0.1:" + port + "/http-sync.php");
		start();
		waitForScreen(MenuScreenMain.class);
		tapImageButton("onlineBtn");
		waitUntil("no connection message", () -> label(Messages.getString("ErrorCantConnect")) != null, 5);
		tap(Messages.getString("OkBtn"));
		// The pause gives a screen change time to begin, had one been triggered, before the check
		// runs.
		sleep(0.6f);
		assertTrue(run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenMain));

		SyncServer server = startSyncServer(port);
		try {
			// A non-empty username shows that the game has logged in on its own.
			waitUntil("login", () -> !HttpSyncMgr.get().getUsername().isEmpty(), 15);
			tapImageButton("onlineBtn");
			waitForScreen(MenuScreenOnlineOptions.class);
		} finally {
			server.stop();
		}
	}

}
