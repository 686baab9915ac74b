/*
 * Tests the game's online lobby with test-side relay players standing in for the other people. One
 * bob joins the lobby once for the whole class and watches the relay events the game causes:
 * joining, its stored user data, chat, and leaving. rows reads the Playerlist labels on the game
 * thread, so tests can check which row each player takes and how rows are reused. Each test enters
 * the lobby itself.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.RelaySetup.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.multiplayer.gui.Playerlist;

/** Issue 8: the online lobby against the relay, with the test as the other players. */
public class OnlineLobbyTest {

	/**
	 * Shared by all tests and not closed in this class, so bob stays in the lobby from test to
	 * test.
	 */
	static RelayPlayer bob;

	@BeforeClass
	public static void setUp() throws Exception {
		startGame();
		// bob stores seed 7 with its data; these tests only need bob listed and listening.
		bob = RelayPlayer.inLobby(relay.getPort(), "Bob b", 7);
	}

	/** The player list's rows; call on the game thread. */
	private static List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Each child is cast to Label, so any other kind of actor in the list would throw
		// ClassCastException.
		for (Actor a : find(Playerlist.class).getChildren())
			rows.add(((Label) a).getText().toString());
		return rows;
	}

	@Test
	public void connectingListsThePlayersAndShowsTheirComingAndGoing() throws Exception {
		enterLobby();
		String me = gameName();
		bob.await("onUserJoinedLobby", "user", me);
		// rows must run on the game thread, hence run.
		assertTrue(run(() -> rows().contains("Bob b")));
		// The game stored its castle and map for an opponent to read.
		bob.send("userInfo", "user", me);
		// The stored data comes as a JSON string inside the event's data field, so it is parsed a
		// second time.
		JSONObject data = new JSONObject(bob.await("onGetLiveUserInfoDone").getString("data"));
		// The castle sent must be the local "Pattern 1" preference, and the seed the game's
		// current rndGenSeed.
		assertEquals(run(() -> Assets.pref.getString("Pattern 1")), data.getString("castleData"));
		assertEquals(GameOptions.rndGenSeed, data.getInt("seed"));

		RelayPlayer carol = RelayPlayer.inLobby(relay.getPort(), "Carol c", 1);
		waitUntil("Carol listed", () -> label("Carol c") != null, 5);
		// Carol's index is kept to show that her leaving blanks her row instead of removing it.
		int row = run(() -> rows().indexOf("Carol c"));
		carol.send("disconnect");
		waitUntil("Carol's row blanked", () -> label("Carol c") == null, 5);
		// The blank row holds a single space, so the list keeps its length and nobody else moves.
		assertEquals(" ", run(() -> rows().get(row)));
		RelayPlayer dave = RelayPlayer.inLobby(relay.getPort(), "Dave d", 1);
		// The next newcomer takes the blanked slot, so Dave's index equals Carol's former one.
		waitUntil("Dave in the blank row", () -> rows().indexOf("Dave d") == row, 5);
		// Closes Dave's socket without sending a disconnect op.
		dave.close();
	}

	@Test
	public void chatReachesEveryoneInTheLobbyTheSenderToo() {
		enterLobby();
		String me = gameName();
		// The lobby's only text field looked up here is the chat input.
		TextField input = run(() -> find(TextField.class));
		run(() -> input.setText("hello all"));
		tap(input);
		// ENTER sends the line; bob must receive it with the game's name as sender, and the game
		// must show its own line too.
		key(Keys.ENTER);
		JSONObject line = bob.await("onChatReceived");
		assertEquals(me, line.getString("sender"));
		assertEquals("hello all", line.getString("msg"));
		waitUntil("own line", () -> label("hello all") != null, 5);

		bob.send("chat", "msg", "hi there");
		waitUntil("Bob's line", () -> label("hi there") != null, 5);
		// The sender shows by its first word, in green.
		assertTrue(run(() -> label("Bob").getColor().equals(Color.GREEN)));
	}

	@Test
	public void leavingTellsTheOthers() {
		enterLobby();
		String me = gameName();
		tap(text("Leave"));
		tap(text("Yes"));
		waitForScreen(MenuScreenNewGame.class);
		// Matches only the leave event that carries the game's name.
		bob.await("onUserLeftLobby", "user", me);
	}
}
