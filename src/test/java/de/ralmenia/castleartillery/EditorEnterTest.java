/*
 * Drives a freshly started game from the main menu into the castle editor and checks the
 * first-visit notice, the default castle, the money and the captions of the button bar. It then
 * leaves through Back twice, first answering No and then Yes, and returns to check the unsaved
 * castle. The helpers from EditorTest and GameHarness each run their work on the game thread. The
 * class setup runs once before the single test, so the test relies on the fresh preferences that
 * GameHarness.start gives.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.run;
import static de.ralmenia.castleartillery.GameHarness.shows;
import static de.ralmenia.castleartillery.GameHarness.tap;
import static de.ralmenia.castleartillery.GameHarness.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList.PartListEnum;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;

/** Into the editor on a fresh install and out again through its Back button. */
public class EditorEnterTest extends EditorTest {

	@BeforeClass
	public static void startGame() {
		// Fresh preferences mean the editor still treats this as a first visit and shows its
		// notice.
		GameHarness.start();
		waitForScreen(MenuScreenMain.class);
	}

	@Test
	public void entersWithTheDefaultCastleAndLeavesAfterAYes() {
		MenuCreateCastle editor = enterEditor();
		// The notice appears on entry and must be closed with OK before any part can be touched.
		assertTrue(asks(msg("MsgCreateCastle")));
		press("OkBtn");
		noDialog();
		assertEquals("Pattern 1", SaveLoadMgr.castleName);
		// A null type matches every part, so 107 counts all visible parts of the default castle.
		assertEquals(107, parts(null).size());
		assertTrue(shows("3000" + msg("Euro")));
		// Each button of the bar carries its caption.
		String[] captions = { "Help", "Save", "Load", "Next", "Back" };
		// Captions and slots pair by index, so the "Back" caption belongs to the PREV slot.
		PartListEnum[] buttons = { PartListEnum.HELP, PartListEnum.SAVE, PartListEnum.LOAD, PartListEnum.NEXT, PartListEnum.PREV };
		for( int i = 0; i < buttons.length; i++ ) {
			Actor button = slot(buttons[i]);
			String caption = msg(captions[i]);
			// An exact match searched inside the button's own actor tree proves the caption is on
			// that button and not elsewhere on screen.
			assertNotNull(caption, run(() -> labelIn(button, caption, false)));
			assertTrue(caption, shows(caption));
		}
		// Dropping the part on tile 1,7 onto the trash should leave 106 parts and no CANNON_33, as
		// the last two checks expect.
		drag(partAt(1, 7), centre(slot(PartListEnum.TRASH)));
		tap(slot(PartListEnum.PREV));
		assertTrue(asks(msg("BackSettings")));
		press("No");
		noDialog();
		// Answering No keeps the same editor instance instead of building a new one.
		assertSame(editor, ScreenMgr.getCurrentScreen());
		tap(slot(PartListEnum.PREV));
		press("Yes");
		waitForScreen(MenuScreenNewGame.class);
		// Back again: no greeting, and the unsaved castle is as it was left.
		tap(msg("MenuScreenNewGame.Next"));
		waitForScreen(MenuCreateCastle.class);
		// On a second visit the notice stays closed.
		noDialog();
		assertTrue(parts(PartTypeE.CANNON_33).isEmpty());
		// 107 minus the trashed part gives 106, so the edit survived the round trip.
		assertEquals(106, parts(null).size());
	}
}
