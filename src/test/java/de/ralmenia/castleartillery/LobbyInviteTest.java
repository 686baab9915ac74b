package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.RelaySetup.*;
import static de.ralmenia.castleartillery.multiplayer.Opcode.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenLoading;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.multiplayer.gui.MenuScreenOnline;
import de.ralmenia.castleartillery.utils.AntiSpamming;

/** Issue 8: invitations in the lobby, answered and withdrawn by the test's players. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyInviteTest {

	static RelayPlayer bob;
	static String me;

	@BeforeClass
	public static void setUp() throws Exception {
		startGame();
		bob = RelayPlayer.inLobby(relay.getPort(), "Bob b", 7);
		enterLobby();
		me = gameName();
	}

	/** Selects the row and taps Invite; the spam guard (not under test here) starts afresh. */
	static void invite(RelayPlayer player) throws Exception {
		String name = player.name;
		Field window = AntiSpamming.class.getDeclaredField("nextReset");
		window.setAccessible(true);
		window.setLong(null, 0);
		waitUntil(name + " listed", () -> label(name) != null, 5);
		tap(name);
		tap(text("Invite"));
		player.awaitPacket(INVITE_REQUEST);
		assertTrue(shows(text("SendInviteWait")));
	}

	static void dismiss(String key) {
		waitUntil(key, () -> label(text(key)) != null, 5);
		tap(text("OkBtn"));
	}

	/** The player creates and joins a room for two named after itself, as an invited player does. */
	static String ownRoom(RelayPlayer player) {
		player.send("createRoom", "name", player.name, "max", 2);
		String room = player.await("onCreateRoomDone").getString("id");
		player.send("joinRoom", "id", room);
		player.await("onJoinRoomDone");
		return room;
	}

	/** The game declines Bob; its question comes after any room Bob created, which is acted on by then. */
	static void declineBob() {
		bob.packet(me, INVITE_REQUEST);
		waitUntil("the question", () -> label(text("Invitation")) != null, 5);
		tap(text("No"));
		assertEquals(1, bob.awaitPacket(INVITE_REQUEST_RESULT).getInt("result"));
		waitUntil("the question gone", () -> label(text("Invitation")) == null, 5);
	}

	/** Issue 23: once declined, either way, Bob's next room is left to him. */
	@Test
	public void aDeclinedPlayersNextRoomIsNotJoined() throws Exception {
		invite(bob);
		bob.packet(me, INVITE_REQUEST_RESULT, "result", 1);
		dismiss("RejectMsg");
		String afterBobDeclined = ownRoom(bob);
		declineBob();
		String afterTheGameDeclined = ownRoom(bob);
		declineBob();
		// Carol finds a place in each room for two, so the game joined neither.
		try (RelayPlayer carol = RelayPlayer.inLobby(relay.getPort(), "Carol c", 1)) {
			for (String room : new String[] { afterBobDeclined, afterTheGameDeclined }) {
				carol.send("joinRoom", "id", room);
				assertEquals(room, 0, carol.await("onJoinRoomDone").getInt("result"));
			}
		}
		assertTrue(run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenOnline));
	}

	@Test
	public void anInviteShowsTheRejectAndTheBusyAnswer() throws Exception {
		invite(bob);
		bob.packet(me, INVITE_REQUEST_RESULT, "result", 1);
		dismiss("RejectMsg");
		invite(bob);
		bob.packet(me, INVITE_REQUEST_RESULT, "result", 2);
		dismiss("BusyMsg");
	}

	@Test
	public void anInvitationIsAnsweredAndOthersMeanwhileGetBusy() throws Exception {
		bob.packet(me, INVITE_REQUEST);
		String question = text("PlayerInv1") + "Bob" + text("PlayerInv2");
		waitUntil("the question", () -> label(question) != null, 5);
		try (RelayPlayer carol = RelayPlayer.inLobby(relay.getPort(), "Carol c", 1)) {
			carol.packet(me, INVITE_REQUEST);
			assertEquals(2, carol.awaitPacket(INVITE_REQUEST_RESULT).getInt("result"));
		}
		tap(text("No"));
		assertEquals(1, bob.awaitPacket(INVITE_REQUEST_RESULT).getInt("result"));
	}

	@Test
	public void anInviteIsWithdrawnByEitherSideOrByLeaving() throws Exception {
		invite(bob);
		tap(text("Abort2"));
		bob.awaitPacket(INVITE_REQUEST_ABORT);

		bob.packet(me, INVITE_REQUEST);
		waitUntil("the invitation", () -> label(text("Invitation")) != null, 5);
		bob.packet(me, INVITE_REQUEST_ABORT);
		waitUntil("the question replaced", () -> label(text("Invitation")) == null, 5);
		dismiss("OponentAbort");

		bob.packet(me, INVITE_REQUEST);
		waitUntil("the invitation", () -> label(text("Invitation")) != null, 5);
		bob.send("leaveLobby");
		dismiss("OponentAbort");
		bob.send("joinLobby");
	}

	/** Last, as it leaves the lobby: the room, full before the game joins, is reported. */
	@Test
	public void theAcceptedInvitesRoomFilledUpShowsTheErrorAndLoadsNoMatch() throws Exception {
		try (RelayPlayer dave = RelayPlayer.inLobby(relay.getPort(), "Dave d", 3);
				RelayPlayer carol = RelayPlayer.inLobby(relay.getPort(), "Carol c", 1)) {
			invite(dave);
			dave.packet(me, INVITE_REQUEST_RESULT, "result", 0);
			// Dave's room for two fills up before the game, held in this frame, can join it.
			run(() -> {
				carol.send("joinRoom", "id", ownRoom(dave));
				carol.await("onJoinRoomDone");
			});
			waitUntil("the error", () -> label(text("ErrorTitle")) != null, 5);
			assertFalse(run(() -> ScreenMgr.getCurrentScreen() instanceof MenuScreenLoading));
			tap(text("OkBtn"));
		}
		waitForScreen(MenuScreenNewGame.class);
	}
}
