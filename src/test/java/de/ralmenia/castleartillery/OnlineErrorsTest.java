/*
 * Drives the running game through three failing online connections: a name a test-side player
 * already holds, an address where nothing listens, and a lost connection whose recovery cannot
 * reach the relay, followed by one that recovers. Each test points the game at an address through
 * the relay.address system property before opening the lobby. The After method points it back at
 * the relay. errorShows is the shared ending of both refusals: it waits for the joined error text
 * and returns to the new-game screen.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.RelaySetup.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.multiplayer.gui.MenuScreenOnline;

/** Issue 8: a name already online, no server, and a connection lost and recovered. */
public class OnlineErrorsTest {

	@BeforeClass
	public static void setUp() throws Exception {
		startGame();
	}

	@After
	public void useTheRelay() {
		// Runs after each test because two tests redirect the property to a closed port or a
		// proxy, and a later test would otherwise inherit that address.
		System.setProperty("relay.address", "127.0.0.1:" + relay.getPort());
	}

	/** The error names the cause; OK goes back to the new-game screen. */
	static void errorShows(String key) {
		// The shown message is the two localized texts joined with nothing between, so the label
		// is matched on exactly that joined text.
		String error = text("ErrorConnecting") + text(key);
		waitUntil(error, () -> label(error) != null, 10);
		tap(text("OkBtn"));
		waitForScreen(MenuScreenNewGame.class);
	}

	@Test
	public void aNameAlreadyOnlineIsRefused() throws Exception {
		// Logs in first under the game's own name, so the game's login becomes the second one for
		// that name.
		RelayPlayer twin = new RelayPlayer(relay.getPort(), gameName());
		// Result 0 shows the twin really got in, so the refusal that follows can only come from
		// the name clash.
		assertEquals(0, twin.await("onConnectDone").getInt("result"));
		openLobby();
		errorShows("ErrorUsernameInUseCon");
		// Lets the name go so it is not held for the tests that follow.
		twin.send("disconnect");
	}

	@Test
	public void noServerIsReported() throws Exception {
		// Port 0 lets the system pick a free port, and closing the socket when the try ends leaves
		// an address with no listener, which gives the can't-connect error.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("relay.address", "127.0.0.1:" + closed.getLocalPort());
		}
		openLobby();
		errorShows("ErrorCantConnect");
	}

	/** Issue 13: a reconnect cancelled earlier doesn't keep later ones from showing and recovering. */
	@Test
	public void aLostConnectionIsRecoveredWithTheLobbyKeptAfterACancelledOne() throws Exception {
		// net and gone are separate proxies in front of the same relay, one for each attempt, so
		// closing gone leaves net usable for the second half.
		try (RelayPlayer bob = RelayPlayer.inLobby(relay.getPort(), "Bob b", 7); RelayProxy net = new RelayProxy(relay.getPort());
				RelayProxy gone = new RelayProxy(relay.getPort())) {
			System.setProperty("relay.address", "127.0.0.1:" + gone.getPort());
			enterLobby();
			String me = gameName();
			bob.await("onUserJoinedLobby", "user", me);
			// Closed, not broken: the relay lets the name go, and no recovery can reach it.
			gone.close(false);
			// Waiting for bob to see the game leave makes sure the relay has let the name go
			// before the notice is checked.
			bob.await("onUserLeftLobby", "user", me);
			waitUntil("the reconnect notice", () -> label(text("ConnectingLost")) != null, 5);
			// Cancels this first reconnect; the rest of the test checks that a later loss still
			// shows the notice and recovers.
			tap(text("Abort2"));
			waitForScreen(MenuScreenNewGame.class);

			System.setProperty("relay.address", "127.0.0.1:" + net.getPort());
			enterLobby();
			bob.await("onUserJoinedLobby", "user", me);
			// Unlike the close above, this loss is expected to be recoverable: bob then sees the
			// game paused and resumed, in that order.
			net.cut();
			waitUntil("the reconnect notice", () -> label(text("ConnectingLost")) != null, 5);
			bob.await("onUserPaused", "user", me);
			bob.await("onUserResumed", "user", me);
			waitUntil("the notice gone", () -> label(text("ConnectingLost")) == null, 5);
			// Recovery keeps the game on the lobby screen instead of sending it back to the
			// new-game screen.
			assertTrue(run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenOnline));
			// A line from bob reaching the game shows that the recovered connection still carries
			// lobby events.
			bob.send("chat", "msg", "still here?");
			waitUntil("Bob's line", () -> label("still here?") != null, 5);
			tap(text("Leave"));
			tap(text("Yes"));
			waitForScreen(MenuScreenNewGame.class);
		}
	}
}
