/*
 * Plays one online match step by step between the game, on the right, and bob, on the test side:
 * invite, start, a shot, the next round, pauses, a dropped and recovered connection, chat, and
 * finally bob's disconnect. Game packets travel as JSON inside relay private chats, each with a
 * pckId that the receiver acknowledges with ACK_PACKET. fromBob numbers bob's packets with the
 * shared counter bobId and waits for each acknowledgement, so the tests must run in name order and
 * share bob, me and bobId. The game's own packets are acknowledged by hand with the pckId they
 * carry.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.RelaySetup.*;
import static de.ralmenia.castleartillery.multiplayer.Opcode.*;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.WorldScreen;
import de.ralmenia.castleartillery.world.common.Player.PlayerPosition;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gui.IngameChat;

/**
 * Issue 8: an online match between the game and the test, which plays the left side over the
 * relay. The steps build on each other, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineMatchTest {

	/**
	 * e_ replaces this with a recovered connection, so f_ and g_ use the new socket.
	 */
	static RelayPlayer bob;
	static String me;

	@BeforeClass
	public static void setUp() throws Exception {
		startGame();
		// a_ checks that the game adopts this seed, 4242, from the inviter's stored data.
		bob = RelayPlayer.inLobby(relay.getPort(), "Bob b", 4242);
		enterLobby();
		// The game's online name: where bob's packets are sent and how relay events are matched.
		me = gameName();
	}

	/** Bob's packets carry ids from 1 on, as WarpMgr counts them. */
	static int bobId = 1;

	static void fromBob(de.ralmenia.castleartillery.multiplayer.Opcode opcode, Object... fields) {
		// Puts the pckId pair in front of the caller's key, value pairs; with bobId 3, ("angle",
		// 0.5) becomes ("pckId", 3, "angle", 0.5).
		Object[] all = new Object[fields.length + 2];
		all[0] = "pckId";
		all[1] = bobId;
		System.arraycopy(fields, 0, all, 2, fields.length);
		bob.packet(me, opcode, all);
		// The game acknowledges with the same pckId, and bobId only advances after that, so a
		// packet the game ignores fails here instead of shifting every later id.
		assertEquals(bobId++, bob.awaitPacket(ACK_PACKET).getInt("pckId"));
	}

	@Test
	public void a_acceptedInviteLoadsTheInvitersMapWithTheOtherSide() {
		// The invite carries no pckId and so stays outside the fromBob count.
		bob.packet(me, INVITE_REQUEST);
		waitUntil("the invitation", () -> label(text("Invitation")) != null, 5);
		tap(text("Yes"));
		// Result 0 is the acceptance just tapped.
		assertEquals(0, bob.awaitPacket(INVITE_REQUEST_RESULT).getInt("result"));
		// The invited side names the room after itself; the inviter hosts.
		String room = bob.await("onRoomCreated", "name", me).getString("id");
		bob.send("userInfo", "user", me);
		JSONObject data = new JSONObject(bob.await("onGetLiveUserInfoDone").getString("data"));
		assertEquals(run(() -> Assets.pref.getString("Pattern 1")), data.getString("castleData"));
		// bob leaves the lobby and then joins and subscribes the room named in onRoomCreated.
		bob.send("unsubscribeLobby");
		bob.send("leaveLobby");
		bob.send("joinRoom", "id", room);
		bob.send("subscribeRoom", "id", room);

		waitForScreen(WorldScreen.class);
		// The game took the seed bob stored in the lobby and the right side, leaving the left to
		// bob.
		assertEquals(4242, GameOptions.rndGenSeed);
		assertEquals(PlayerPosition.RIGHT, GameOptions.playerPosition);
	}

	@Test
	public void b_theMatchStartsWhenBothAreReady() {
		waitUntil("the welcome", () -> label(text("StartGame")) != null, 10);
		tap(text("StartGame"));
		// The game numbers its own packets from 1, independently of bobId.
		assertEquals(1, bob.awaitPacket(GAME_START_GAME).getInt("pckId"));
		bob.packet(me, ACK_PACKET, "pckId", 1);
		// With only this side ready, the world stays stopped behind the wait message.
		assertTrue(shows(text("MultiplayerController.WaitMsg")));
		assertFalse(run(() -> WorldMgr.get().isUpdateWorld()));
		fromBob(GAME_START_GAME);
		waitUntil("the world running", () -> WorldMgr.get().isUpdateWorld() && label(text("MultiplayerController.WaitMsg")) == null, 5);
	}

	@Test
	public void c_theOpponentsShotIsReplayedInOrder() {
		ArtilleryObj cannon = run(() -> WorldMgr.get().getPlayer(PlayerPosition.LEFT).castle.artillerys.get(0));
		fromBob(ACTION_SELECT_ARTILLERY, "artilleryNum", 0);
		// A packet ahead of its turn is dropped unacknowledged and must come again.
		bob.packet(me, ACTION_SHOOT_ARTILLERY, "pckId", bobId + 1);
		fromBob(ACTION_MOVE_ARTILLERY_CONTROLLER, "angle", 0.5, "force", cannon.getLaunchVelocity());
		// getRotation is in degrees; multiplying by degRad compares it with the 0.5 radians sent.
		waitUntil("the aim", () -> Math.abs(cannon.getRotation() * MathUtils.degRad - 0.5f) < 0.01f, 5);
		// Still unused, so the early shoot packet was not applied.
		assertFalse(run(() -> cannon.isUsedThisRound()));
		fromBob(ACTION_SHOOT_ARTILLERY);
		waitUntil("the shot", () -> cannon.isUsedThisRound(), 5);
	}

	@Test
	public void d_ownMovesAreSentAndResentUntilAcknowledged() {
		// The round packet carries the left player's taxes, checked as 12.
		fromBob(GAME_NEXT_ROUND_INIT, "taxes", 12);
		assertEquals(12f, run(() -> WorldMgr.get().getPlayer(PlayerPosition.LEFT).getCurrentTaxes()), 0);
		waitUntil("the next round notice", () -> label(text("OkBtn")) != null, 5);
		tap(text("OkBtn"));
		JSONObject start = bob.awaitPacket(GAME_NEXT_ROUND_START);
		bob.packet(me, ACK_PACKET, "pckId", start.getInt("pckId"));
		// Binding a right cannon makes the game send its own select packet.
		run(() -> ArtilleryController.get().bindToCannon(WorldMgr.get().getPlayer(PlayerPosition.RIGHT).castle.artillerys.get(0)));
		JSONObject select = bob.awaitPacket(ACTION_SELECT_ARTILLERY);
		assertEquals(0, select.getInt("artilleryNum"));
		// The first select is left unacknowledged, so the game sends the identical text again, and
		// not before 2.5 s.
		long sent = System.currentTimeMillis();
		assertEquals(select.toString(), bob.awaitPacket(ACTION_SELECT_ARTILLERY).toString());
		assertTrue(System.currentTimeMillis() - sent > 2500);
		// Acknowledging ends the resends.
		bob.packet(me, ACK_PACKET, "pckId", select.getInt("pckId"));
	}

	@Test
	public void e_pauseHoldsBothSides() throws Exception {
		fromBob(GAME_PAUSE, "pause", true);
		waitUntil("the pause notice", () -> !WorldMgr.get().isUpdateWorld() && label(text("MultiplayerController.PauseAct")) != null, 5);
		fromBob(GAME_PAUSE, "pause", false);
		waitUntil("the world running", () -> WorldMgr.get().isUpdateWorld() && label(text("MultiplayerController.PauseAct")) == null, 5);

		// Each of the game's own pause and continue taps sends a numbered GAME_PAUSE with the
		// matching flag.
		tap(text("GuiBar.Pause"));
		JSONObject pause = bob.awaitPacket(GAME_PAUSE);
		assertTrue(pause.getBoolean("pause"));
		bob.packet(me, ACK_PACKET, "pckId", pause.getInt("pckId"));
		tap(text("PauseDialog.Continue"));
		pause = bob.awaitPacket(GAME_PAUSE);
		assertFalse(pause.getBoolean("pause"));
		bob.packet(me, ACK_PACKET, "pckId", pause.getInt("pckId"));

		// A dropped opponent pauses the match until its connection is recovered.
		bob.drop();
		waitUntil("the pause notice", () -> !WorldMgr.get().isUpdateWorld() && label(text("MultiplayerController.PauseAct")) != null, 5);
		// Connects again under bob's name with the "recover" op.
		bob = new RelayPlayer(relay.getPort(), "Bob b", "recover");
		// A recovery reports result 8, where a plain connect reports 0.
		assertEquals(8, bob.await("onConnectDone").getInt("result"));
		waitUntil("the world running", () -> WorldMgr.get().isUpdateWorld() && label(text("MultiplayerController.PauseAct")) == null, 5);
	}

	@Test
	public void f_chatReachesTheOpponent() {
		IngameChat icon = run(() -> find(IngameChat.class));
		bob.send("chat", "msg", "gg");
		// A new chat line makes the icon's actor run actions, which shows as pulsing.
		waitUntil("the icon pulsing", () -> icon.getActor().hasActions(), 5);
		tap(icon);
		waitUntil("Bob's line", () -> label("gg") != null, 5);
		TextField input = run(() -> find(TextField.class));
		run(() -> input.setText("well played"));
		tap(input);
		key(Keys.ENTER);
		// Filtering on the game as sender skips bob's own "gg", which the relay also sends back to
		// bob.
		assertEquals("well played", bob.await("onChatReceived", "sender", me).getString("msg"));
	}

	@Test
	public void g_theOpponentLeavingWinsTheMatch() {
		// With bob gone, the match ends with the left king removed.
		bob.send("disconnect");
		waitUntil("the game's end", () -> WorldMgr.get().gameHasEnd
				&& WorldMgr.get().getPlayer(PlayerPosition.LEFT).castle.king.isRemoved(), 5);
	}
}
