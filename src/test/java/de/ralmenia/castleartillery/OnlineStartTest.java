package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.RelaySetup.*;
import static de.ralmenia.castleartillery.multiplayer.Opcode.*;
import static org.junit.Assert.*;

import org.junit.Test;

import de.ralmenia.castleartillery.world.WorldMgr;

/**
 * Issue 13: the start handshake in the other order than OnlineMatchTest's. The opponent is ready
 * first; this side's world waits for its own Start.
 */
public class OnlineStartTest {

	@Test
	public void theOpponentReadyFirstLeavesTheWorldToThisPlayersStart() throws Exception {
		OnlineMatchTest.setUp();
		new OnlineMatchTest().a_acceptedInviteLoadsTheInvitersMapWithTheOtherSide();
		waitUntil("the welcome", () -> label(text("StartGame")) != null, 10);
		OnlineMatchTest.fromBob(GAME_START_GAME);
		sleep(1);
		assertFalse(run(() -> WorldMgr.get().isUpdateWorld()));
		tap(text("StartGame"));
		assertTrue(run(() -> WorldMgr.get().isUpdateWorld()));
		assertEquals(1, OnlineMatchTest.bob.awaitPacket(GAME_START_GAME).getInt("pckId"));
		assertFalse(shows(text("MultiplayerController.WaitMsg")));
	}
}
