/*
 * One game runs against a local SyncServer for all four tests. Each test checks what the server's
 * account for the game's username records: saved and deleted castles, a match result, play time
 * and the adblock state. The request handler answers hasAdblock from a field that the tests flip.
 * Tests run in name order (adblock, leaving, pause, then zEditor), so the editor test comes last
 * and the others start from wherever the previous one left the game.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.utils.IActivityRequestHandler;
import de.ralmenia.castleartillery.world.WorldScreen;
import standin.SyncServer;

/** Issue 7: what the game reports to the sync server on its own: castles, match results, play time, ad blocking. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HttpSyncTest {
	static SyncServer server;
	/**
	 * This is volatile because the test thread writes it while the game thread reads it through
	 * hasAdblock.
	 */
	static volatile boolean adblock;

	@BeforeClass
	public static void startGame() throws Exception {
		server = startSyncServer(0);
		start(new IActivityRequestHandler() {
			public String getBrand() {
				return "test";
			}

			public boolean hasAdblock() {
				return adblock;
			}

			public boolean showInterstitial() {
				return false;
			}

			public boolean showAds(boolean show) {
				return false;
			}
		});
		// account() looks up the server's record by this username, so nothing can be checked
		// before the game has one.
		waitUntil("account", () -> !HttpSyncMgr.get().getUsername().isEmpty(), 10);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static SyncServer.Account account() {
		return server.accounts.get(HttpSyncMgr.get().getUsername());
	}

	/** New game online (the server's version is ours), the editor, then Save and Delete; last, as the castle deleted is the one loaded. */
	@Test
	public void zEditorSaveAndDeleteReachTheServer() {
		toEditor("MenuScreenNewGame.Online");
		tap(Messages.getString("Save"));
		waitUntil("save dialog", () -> label(Messages.getString("SetName")) != null, 5);
		// Setting the text on the first visible TextField fills in the name, and Enter confirms
		// the save.
		run(() -> find(TextField.class).setText("Bastion"));
		key(Keys.ENTER);
		waitUntil("castle at the server", () -> account().castles.containsKey("Bastion"), 10);
		// The server must hold exactly what the game stored in its preferences under the castle's
		// name.
		assertEquals(Assets.pref.getString("Bastion"), account().castles.get("Bastion"));

		waitUntil("save dialog closed", () -> label(Messages.getString("SetName")) == null, 5);
		tap(Messages.getString("Load"));
		waitUntil("load dialog", () -> label(Messages.getString("Delete")) != null, 5);
		// An entry in the load dialog reads the Name2 caption, then the castle name, then a
		// newline, and this picks the Bastion entry.
		tap(run(() -> {
			for (Label label : all(Label.class))
				if (label.getText().toString().startsWith(Messages.getString("Name2") + "Bastion\n"))
					return label;
			return null;
		}));
		tap(Messages.getString("Delete"));
		answer("Yes");
		waitUntil("castle gone from the server", () -> !account().castles.containsKey("Bastion"), 10);
		tap(Messages.getString("Close"));
		tap(Messages.getString("Back"));
		answer("Yes");
		waitForScreen(MenuScreenNewGame.class);
		tap(Messages.getString("MenuScreenNewGame.MainMenu"));
	}

	/** A match against the computer left from its pause menu: both kings stand, a draw. */
	@Test
	public void leavingAMatchReportsItsResult() {
		toEditor("MenuScreenNewGame.Normal");
		tap(Messages.getString("Next"));
		answer("Yes");
		waitForScreen(WorldScreen.class);
		// Escape opens the pause menu.
		key(Keys.ESCAPE);
		answer("PauseDialog.Exit");
		answer("Yes");
		waitUntil("match result at the server", () -> account().games.size() == 1, 10);
		// The failure message shows the recorded result string.
		assertTrue(account().games.get(0), account().games.get(0).startsWith("draw "));
		waitForScreen(MenuScreenMain.class);
	}

	@Test
	public void pauseReportsThePlayTime() {
		// More than a second of play passes first so that the reported play time can reach 1.
		sleep(1.2f);
		// The test calls pause on the game thread, as the backend does when the app goes to the
		// background.
		run(() -> GameHarness.game.pause());
		waitUntil("play time", () -> account().gametime >= 1, 10);
	}

	@Test
	public void adblockChangesAreReported() {
		// No tap is involved: the game itself notices the handler's changed answer and reports it.
		adblock = true;
		waitUntil("adblock on", () -> account().adblock, 10);
		adblock = false;
		waitUntil("adblock off", () -> !account().adblock, 10);
	}

	/** Main menu, Start, the opponent, Next, and the editor with its notice (shown once) closed. */
	static void toEditor(String opponent) {
		waitForScreen(MenuScreenMain.class);
		tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		tap(Messages.getString(opponent));
		tap(Messages.getString("MenuScreenNewGame.Next"));
		waitForScreen(MenuCreateCastle.class);
		// The notice shows only on the first editor visit, so the later call of this helper finds
		// no OK to tap.
		if (shows(Messages.getString("OkBtn"))) {
			tap(Messages.getString("OkBtn"));
			waitUntil("notice closed", () -> label(Messages.getString("OkBtn")) == null, 5);
		}
	}

	static void answer(String key) {
		// Dialogs appear after a transition, so the test waits up to ten seconds for the caption
		// before tapping it.
		waitUntil(key, () -> label(Messages.getString(key)) != null, 10);
		tap(Messages.getString(key));
	}

}
