package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.RelaySetup.*;
import static de.ralmenia.castleartillery.multiplayer.Opcode.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import de.ralmenia.castleartillery.utils.AntiSpamming;

/** Issue 8: invitations in the lobby, answered and withdrawn by the test's players. */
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
	static void invite(String name) throws Exception {
		Field window = AntiSpamming.class.getDeclaredField("nextReset");
		window.setAccessible(true);
		window.setLong(null, 0);
		waitUntil(name + " listed", () -> label(name) != null, 5);
		tap(name);
		tap(text("Invite"));
		bob.awaitPacket(INVITE_REQUEST);
		assertTrue(shows(text("SendInviteWait")));
	}

	static void dismiss(String key) {
		waitUntil(key, () -> label(text(key)) != null, 5);
		tap(text("OkBtn"));
	}

	@Test
	public void anInviteShowsTheRejectAndTheBusyAnswer() throws Exception {
		invite("Bob b");
		bob.packet(me, INVITE_REQUEST_RESULT, "result", 1);
		dismiss("RejectMsg");
		invite("Bob b");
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
		invite("Bob b");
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
}
