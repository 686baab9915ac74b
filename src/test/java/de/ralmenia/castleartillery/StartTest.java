/*
 * Starts the game once and checks that the first start shows the main menu and stores the bundled
 * castles and their settings in the preferences.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.utils.BetterImageButton;

public class StartTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
	}

	@Test
	public void opensTheMainMenuWithTheBundledCastles() {
		MenuScreenMain menu = GameHarness.waitForScreen(MenuScreenMain.class);
		// The main menu shows four BetterImageButtons, counted on the game's thread through run.
		assertEquals(4, (int) run(() -> GameHarness.all(BetterImageButton.class).size()));
		// The first start stores the bundled castles and makes the second the default one.
		assertTrue(Assets.pref.getString("Pattern 0").length() > 5);
		assertEquals("Pattern 1", Assets.pref.getString("option_defaultCastle"));
		// The default given is true, so false shows that the first start stored this flag.
		assertFalse(Assets.pref.getBoolean("option_init", true));
	}
}
