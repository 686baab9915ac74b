/*
 * Starts a sync server and the game once, shared by all tests, and each test walks from the main
 * menu into the sponsor screen and back. The tests check that the server's sponsors are listed,
 * that Yes in the donate dialog sends nothing while unpaid, and that it sends the name and message
 * once purchaseSuccess is set.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.SponsorScreen;
import de.ralmenia.castleartillery.utils.BetterImageButton;
import standin.SyncServer;

/** Issue 10: the main menu leads to the sponsor list, whose donation records a message only when paid. */
public class SponsorScreenTest {
	static SyncServer server;

	@BeforeClass
	public static void startGame() throws Exception {
		server = startSyncServer(0);
		start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Main menu, the sponsor button, then the list of what the server holds under the header. */
	static void openSponsors() {
		waitForScreen(MenuScreenMain.class);
		tap(Messages.getString("SupportBtn"));
		waitForScreen(SponsorScreen.class);
		waitUntil("sponsor list", () -> label(Messages.getString("Msg")) != null, 10);
	}

	@Test
	public void listShowsServerSponsorsAndBackReturnsToMenu() {
		openSponsors();
		for (String sponsor : server.sponsors) {
			// Each server entry is "name|message", split on an escaped pipe because a bare | is
			// regex alternation: "Patron|Long live the king" gives "Patron" and "Long live the
			// king", and both must show.
			assertTrue(sponsor, shows(sponsor.split("\\|")[0]));
			assertTrue(sponsor, shows(sponsor.split("\\|")[1]));
		}
		tap(run(() -> find(BetterImageButton.class)));
		waitForScreen(MenuScreenMain.class);
	}

	@Test
	public void unpaidDonationKeepsDialogAndSendsNothing() {
		openSponsors();
		int before = server.sponsors.size();
		tap(Messages.getString("SupportBtn"));
		typeInDialog("Unpaid", "no money");
		tap(Messages.getString("Yes"));
		// Nothing should arrive, so there is no condition to wait for; the pause gives any request
		// time to reach the server before the count is compared.
		sleep(1);
		assertTrue(shows(Messages.getString("SupportDesc")));
		assertEquals(before, server.sponsors.size());
		assertFalse(shows("Unpaid"));
		tap(Messages.getString("No"));
		waitUntil("dialog closed", () -> label(Messages.getString("SupportDesc")) == null, 5);
		// Leaves the screen so the next test's openSponsors finds the main menu it waits for.
		tap(run(() -> find(BetterImageButton.class)));
	}

	@Test
	public void paidDonationSendsMessageAndShowsRowUnderHeader() {
		openSponsors();
		tap(Messages.getString("SupportBtn"));
		typeInDialog("Patron", "Long live the king");
		// Set before Yes so that this donation counts as paid.
		SponsorScreen.purchaseSuccess = true;
		tap(Messages.getString("Yes"));
		// The new message must be the first entry the server holds.
		waitUntil("sponsor message at the server", () -> server.sponsors.get(0).equals("Patron|Long live the king"), 10);
		waitUntil("dialog closed", () -> label(Messages.getString("SupportDesc")) == null, 5);
		Label name = run(() -> label("Patron"));
		// The name's parent is its row and the row's parent holds the rows, so index 1 is the row
		// right below the header at index 0.
		assertEquals(1, run(() -> name.getParent().getParent().getChildren().indexOf(name.getParent(), true)).intValue());
		tap(run(() -> find(BetterImageButton.class)));
	}

	static void typeInDialog(String name, String msg) {
		waitUntil("donate dialog", () -> label(Messages.getString("SupportDesc")) != null, 5);
		run(() -> {
			// The first text field takes the name, the second the message.
			all(TextField.class).get(0).setText(name);
			all(TextField.class).get(1).setText(msg);
		});
	}

}
