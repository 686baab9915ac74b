/*
 * Checks the account screen against a local sync server: the account the game gets at first start,
 * and the checks and results of changing, logging in and downloading castles. openOptions goes
 * from the main menu to that screen and returns the name and password fields. act fills them,
 * confirms, and closes the answer dialog, and back returns to the main menu so the next test
 * starts there. Tests edit the server's accounts directly to set up a rival name, stale passwords
 * and stored castles, and put back any password they changed.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.MenuScreenOnlineOptions;
import standin.SyncServer;

/** Issue 7: the account got at first start, shown, changed, swapped and its castles downloaded. */
public class OnlineOptionsTest {
	/**
	 * Shared by all tests and stopped after the class.
	 */
	static SyncServer server;

	@BeforeClass
	public static void startGame() throws Exception {
		// Started before the game, because openOptions waits for the account the game gets at
		// first start.
		server = startSyncServer(0);
		start();
		SyncServer.Account rival = new SyncServer.Account();
		rival.password = "rival99";
		// An existing "Rival" account makes a change to that name fail as in use.
		server.accounts.put("Rival", rival);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void firstStartGetsAccountThatOnlineShows() {
		List<TextField> fields = openOptions();
		String name = run(() -> fields.get(0).getText()), password = run(() -> fields.get(1).getText());
		// The shown password must be the one the server holds for the shown name.
		assertEquals(password, server.accounts.get(name).password);
		// The load dialog lists every string preference without option_ as a castle.
		for (Map.Entry<String, ?> pref : run(() -> Assets.pref.get()).entrySet())
			if (!pref.getKey().startsWith("option_"))
				assertFalse(pref.getKey(), pref.getValue().equals(name) || pref.getValue().equals(password));
		back();
	}

	@Test
	public void changeNameAndPasswordOrTellWhyNot() {
		List<TextField> fields = openOptions();
		String name = run(() -> fields.get(0).getText());
		// Each invalid change must be refused with its own message before the valid one succeeds.
		change(fields, "ab", "secret", "ErrorUsernameTooLong");
		change(fields, "Sir Bad!", "secret", "ErrorUsernameAlp");
		change(fields, "Rival", "secret", "ErrorUsernameInUse");
		change(fields, "Lancelot7", "grail", "ChangeSuccess");
		assertEquals("grail", server.accounts.get("Lancelot7").password);
		// A change renames the account on the server, so the old name no longer exists.
		assertNull(server.accounts.get(name));
		back();
		List<TextField> again = openOptions();
		assertEquals("Lancelot7", run(() -> again.get(0).getText()));
		assertEquals("grail", run(() -> again.get(1).getText()));
		// A password changed on the server makes the game's stored one stale, so the next change
		// fails its login; it is put back just after.
		server.accounts.get("Lancelot7").password = "changed elsewhere";
		change(again, "Lancelot8", "grail", "ErrorLoginFailed");
		server.accounts.get("Lancelot7").password = "grail";
		back();
	}

	@Test
	public void loginAsAnotherUserOnlyWithItsPassword() {
		server.accounts.put("Gawain", new SyncServer.Account());
		server.accounts.get("Gawain").password = "green";
		List<TextField> fields = openOptions();
		String name = run(() -> fields.get(0).getText());
		// A wrong password leaves the old account, as the reopened screen shows.
		act(fields, "Gawain", "red", "LoginBtn", "ErrorLoginFailed");
		back();
		List<TextField> again = openOptions();
		assertEquals(name, run(() -> again.get(0).getText()));
		act(again, "Gawain", "green", "LoginBtn", "LoginSuccess");
		back();
		List<TextField> swapped = openOptions();
		assertEquals("Gawain", run(() -> swapped.get(0).getText()));
		back();
	}

	@Test
	public void downloadStoresOnlyCastleSizedValues() {
		List<TextField> fields = openOptions();
		SyncServer.Account account = server.accounts.get(run(() -> fields.get(0).getText()));
		// Values of 150 and 153 characters must be stored; those of 4 and 751 characters must not.
		String castle = "B" + "A".repeat(149);
		account.castles.put("Keep", castle);
		account.castles.put("Pattern 0", castle + "BCD");
		account.castles.put("Hut", "BAAA");
		account.castles.put("Wall", "B" + "A".repeat(750));
		// Null name and password leave the fields as they are; the expected text is assembled from
		// message parts and the counts.
		act(fields, null, null, "DownloadCastle", Messages.getString("DownloadCastle1") + 2 + Messages.getString("DownloadCastle2") + 1 + Messages.getString("DownloadCastle3"));
		assertEquals(castle, Assets.pref.getString("Keep"));
		assertEquals(castle + "BCD", Assets.pref.getString("Pattern 0"));
		assertFalse(Assets.pref.contains("Hut") || Assets.pref.contains("Wall"));
		String password = account.password;
		account.password = "changed elsewhere";
		act(fields, null, null, "DownloadCastle", "ErrorDownloadLogin");
		account.password = password;
		back();
	}

	/** Main menu, Online, then the name and password fields of the account screen. */
	static List<TextField> openOptions() {
		waitForScreen(MenuScreenMain.class);
		// Waits for the first-start account; before it arrives the screen's fields would be empty.
		waitUntil("account", () -> !HttpSyncMgr.get().getUsername().isEmpty(), 10);
		tapImageButton("onlineBtn");
		waitForScreen(MenuScreenOnlineOptions.class);
		// Field 0 is the name and field 1 the password.
		return run(() -> all(TextField.class));
	}

	static void change(List<TextField> fields, String name, String password, String answer) {
		act(fields, name, password, "Change", answer);
	}

	/** Types name and password (unless null), taps the button, Yes, and closes the answer (a key or a text). */
	static void act(List<TextField> fields, String name, String password, String button, String answer) {
		if (name != null)
			run(() -> {
				fields.get(0).setText(name);
				fields.get(1).setText(password);
			});
		tap(Messages.getString(button));
		tap(Messages.getString("Yes"));
		// A message key holds no space, so an answer with a space is taken as literal text.
		String text = answer.contains(" ") ? answer : Messages.getString(answer);
		waitUntil(text, () -> label(text) != null, 10);
		tap(Messages.getString("OkBtn"));
		// Waits for the dialog to close so the next tap cannot land on it.
		waitUntil("dialog closed", () -> label(text) == null, 5);
	}

	static void back() {
		tap(Messages.getString("BackBtn"));
		waitForScreen(MenuScreenMain.class);
	}

}
