/*
 * Checks options and menu keys on one running game. A chosen language shows on screens built
 * afterwards and is stored in the preferences as the enum's ordinal. Aborting the options screen
 * restores a volume that was already applied. Escape and Back close a dialog and leave screens.
 * F11 and F12 switch the debug overlay and the actor outlines. Expected texts are read from the
 * message bundle for an explicit locale, not through Messages.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.key;
import static de.ralmenia.castleartillery.GameHarness.run;
import static de.ralmenia.castleartillery.GameHarness.shows;
import static de.ralmenia.castleartillery.GameHarness.tap;
import static de.ralmenia.castleartillery.GameHarness.tapImageButton;
import static de.ralmenia.castleartillery.GameHarness.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import de.ralmenia.castleartillery.game.DebugRenderer;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.MenuScreenOption;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.utils.GameDialog;

public class MenuTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
		waitForScreen(MenuScreenMain.class);
	}

	private static String text(Locale locale, String key) {
		// The no-fallback control stops a German lookup from silently falling back to the default
		// locale's text; Locale.ROOT reads the base bundle.
		return ResourceBundle.getBundle("de.ralmenia.castleartillery.game.messages", locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
	}

	/** Main menu → settings → the language → accept → start: the new-game screen's heading. */
	private static void chooseLanguage(Locale locale, String language) {
		tapImageButton("settingBtn");
		waitForScreen(MenuScreenOption.class);
		// The Accept text is read before the language is tapped, in the language still in force.
		String accept = Messages.getString("AcceptSettings");
		tap(Messages.getString(language));
		tap(accept);
		waitForScreen(MenuScreenMain.class);
		tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		assertTrue(shows(text(locale, "MenuScreenNewGame.NewGame")));
		assertTrue(shows(text(locale, "MenuScreenNewGame.Next")));
		// Back returns to the main menu, where the next call expects to start.
		key(Keys.BACK);
		waitForScreen(MenuScreenMain.class);
	}

	@Test
	public void theChosenLanguageShowsOnTheScreensBuiltAfterwards() {
		String english = text(Locale.ROOT, "MenuScreenNewGame.NewGame");
		// Without differing texts, the German check below would prove nothing.
		assertNotEquals(english, text(Locale.GERMAN, "MenuScreenNewGame.NewGame"));
		chooseLanguage(Locale.GERMAN, "LangGerman");
		assertEquals(GameOptions.langOptions.ordinal(), Assets.pref.getInteger("option_langOptions"));
		// Switching back to English leaves the root texts in place for the other tests.
		chooseLanguage(Locale.ROOT, "LangEnglish");
	}

	@Test
	public void abortedOptionsAreNotKept() {
		float volume = GameOptions.masterVolume;
		tapImageButton("settingBtn");
		waitForScreen(MenuScreenOption.class);
		// The player drags the first slider, the master volume, which is heard at once.
		run(() -> GameHarness.find(Slider.class).setValue(0.25f));
		// The master volume changes while the options screen is still open, before any accept.
		GameHarness.waitUntil("the new volume", () -> GameOptions.masterVolume == 0.25f, 2);
		tap(Messages.getString("Abort2"));
		waitForScreen(MenuScreenMain.class);
		// Abort must restore the volume read before the screen opened.
		assertEquals(volume, GameOptions.masterVolume, 0);
	}

	@Test
	public void escapeClosesAnOpenDialog() {
		tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		tap(Messages.getString("MenuScreenNewGame.Next"));
		waitForScreen(MenuCreateCastle.class);
		// The editor greets with its help dialog, which holds the keyboard.
		assertTrue(shows(Messages.getString("CastleCreationTitle")));
		key(Keys.ESCAPE);
		GameHarness.waitUntil("the dialog to close", () -> GameHarness.find(GameDialog.class) == null, 5);
		assertFalse(shows(Messages.getString("CastleCreationTitle")));
		// A dialog answered by key swallows the next key event, then Back leaves the editor.
		key(Keys.BACK);
		key(Keys.BACK);
		waitForScreen(MenuScreenNewGame.class);
		key(Keys.BACK);
		waitForScreen(MenuScreenMain.class);
	}

	@Test
	public void debugKeysToggleTheOverlayAndTheOutlines() {
		// Each key toggles its own display, so pressing both twice returns both to off.
		key(Keys.F12);
		key(Keys.F11);
		assertTrue(run(() -> DebugRenderer.get().isVisible() && ScreenMgr.stage.getRoot().getDebug()));
		key(Keys.F12);
		key(Keys.F11);
		assertFalse(run(() -> DebugRenderer.get().isVisible() || ScreenMgr.stage.getRoot().getDebug()));
	}
}
