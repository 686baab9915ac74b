/*
 * Drives the castle editor with GameHarness taps, drags, key presses and dialog buttons, then
 * checks the parts, money, tile colours and stored preferences. Each test first calls begin with a
 * castle name, so it does not build on what the test before it left behind. Castles are strings
 * kept in Assets.pref under their own names. The load dialog lists each one as a Container named
 * after the castle, and pick and listed find rows by that name.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.key;
import static de.ralmenia.castleartillery.GameHarness.run;
import static de.ralmenia.castleartillery.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList.PartListEnum;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.utils.GameDialog;

/** The editor's castle as a whole: checks, save, load, new, delete and help. */
public class EditorCastleTest extends EditorTest {

	/**
	 * Runs once for the class: the game starts, the main menu must show, then the editor opens, so
	 * every test below works inside one editor session.
	 */
	@BeforeClass
	public static void startGame() {
		GameHarness.start();
		GameHarness.waitForScreen(MenuScreenMain.class);
		enterEditor();
	}

	/**
	 * Sells the part on this tile by dropping it on the trash slot, as a player would.
	 */
	private static void trash(int x, int y) {
		drag(partAt(x, y), centre(slot(PartListEnum.TRASH)));
	}

	/** Opens the load dialog and taps the row of this castle. */
	private static void pick(String castle) {
		tap(slot(PartListEnum.LOAD));
		// Fails at once when no row has that name, rather than tapping nothing.
		Actor row = run(() -> {
			for( Container<?> c : GameHarness.all(Container.class) )
				if( castle.equals(c.getName()) )
					return c;
			throw new AssertionError("No castle " + castle + " listed");
		});
		tap(row);
	}

	/**
	 * Walks the live actor list; the tests call it only inside run or waitUntil.
	 */
	private static boolean listed(String castle) {
		return GameHarness.all(Container.class).stream().anyMatch(c -> castle.equals(c.getName()));
	}

	@Test
	public void theChecksNameWhatIsWrong() {
		begin("Pattern 1");
		// Without the wall left of him, the king is not enclosed.
		trash(0, 4);
		tap(slot(PartListEnum.SAVE));
		assertTrue(asks(msg("ErrorCastleCreationInside")));
		// The check marks tile (1, 4) red, beside the gap left at (0, 4).
		assertEquals(CastleTable.TILE_RED, tile(1, 4).getColor());
		press("OkBtn");
		noDialog();
		// Trashing the king at (1, 1) leaves a required object missing, which is the next check.
		trash(1, 1);
		tap(slot(PartListEnum.SAVE));
		assertTrue(asks(msg("ErrorCastleCreationObjectsMissing")));
		press("OkBtn");
		noDialog();
		// A cannon in the air is the first fault named.
		drag(slot(PartListEnum.CANNON), at(10, 13, 4, 2));
		tap(slot(PartListEnum.SAVE));
		assertTrue(asks(msg("ErrorCastleCreationWalls")));
		press("OkBtn");
		noDialog();
		// The floating cannon's tile is marked red as well.
		assertEquals(CastleTable.TILE_RED, tile(10, 13).getColor());
		// Another castle loaded, the marks are gone.
		begin("Pattern 0");
		assertEquals(CastleTable.TILE_WHITE, tile(10, 13).getColor());
	}

	@Test
	public void aSavedCastleIsStoredUnderItsName() {
		begin("Pattern 1");
		trash(1, 7);
		tap(slot(PartListEnum.SAVE));
		assertTrue(asks(msg("SetName")));
		type("Keep");
		key(Keys.ENTER);
		noDialog();
		// The castle string is stored under the typed name, equals what the editor generates for
		// its current grid, and becomes the default castle.
		String saved = Assets.pref.getString("Keep");
		assertEquals(run(SaveLoadMgr::generateCastleSaveData), saved);
		// 4000 is Pattern 1's 3000 left plus the 1000 refunded for the cannon trashed at (1, 7).
		assertEquals(4000, SaveLoadMgr.extractMoneyValue(saved));
		assertEquals("Keep", Assets.pref.getString("option_defaultCastle"));
		assertFalse(SaveLoadMgr.changes);
		// An empty name saves nothing.
		int keys = Assets.pref.get().size();
		tap(slot(PartListEnum.SAVE));
		type("");
		key(Keys.ENTER);
		noDialog();
		assertEquals(keys, Assets.pref.get().size());
		// A name in use is overwritten only after a Yes.
		trash(19, 0);
		tap(slot(PartListEnum.SAVE));
		type("Keep");
		key(Keys.ENTER);
		assertTrue(asks(msg("CastleExistsOverwrite")));
		// No returns to the name prompt and leaves the stored castle as it was; Enter then submits
		// the name still in the field.
		press("No");
		assertTrue(asks(msg("SetName")));
		assertEquals(saved, Assets.pref.getString("Keep"));
		key(Keys.ENTER);
		press("Yes");
		noDialog();
		assertEquals(4040, SaveLoadMgr.extractMoneyValue(Assets.pref.getString("Keep")));
	}

	@Test
	public void loadingAsksFirstWhenTheCastleHasChanges() {
		begin("Pattern 1");
		pick("Pattern 0");
		// Before loading, the dialog shows the picked castle's part count, 69 for Pattern 0.
		assertTrue(asks(msg("Parts") + "69"));
		press("Load");
		noDialog();
		assertEquals(69, parts(null).size());
		assertEquals("Pattern 0", SaveLoadMgr.castleName);
		assertEquals(6480, money());
		// After a change, Load asks LoadCastleMsg first; No goes back to the load dialog with the
		// grid untouched.
		trash(16, 5);
		pick("Pattern 0");
		press("Load");
		assertTrue(asks(msg("LoadCastleMsg")));
		press("No");
		assertTrue(asks(msg("Load")));
		assertNull(partAt(16, 5));
		press("Load");
		press("Yes");
		noDialog();
		assertEquals(PartTypeE.WALL1, partAt(16, 5).type);
		assertFalse(SaveLoadMgr.changes);
		// A stored castle with a part beyond the grid is refused with a notice.
		run(() -> Assets.pref.putString("Broken", "BPXIL@Z"));
		pick("Broken");
		press("Load");
		assertTrue(asks("Error while loading Broken"));
		press("OkBtn");
		noDialog();
		run(() -> Assets.pref.remove("Broken"));
	}

	@Test
	public void newEmptiesTheGrid() {
		begin("Pattern 1");
		tap(slot(PartListEnum.LOAD));
		press("New");
		noDialog();
		assertTrue(parts(null).isEmpty());
		assertEquals(10000, money());
		assertEquals("", SaveLoadMgr.castleName);
	}

	@Test
	public void aCastleIsDeletedOnlyAfterAYes() {
		begin("Pattern 1");
		// A copy of Pattern 0 under a new name, so the delete leaves the pattern castles in place.
		run(() -> Assets.pref.putString("Old", Assets.pref.getString("Pattern 0")));
		pick("Old");
		press("Delete");
		assertTrue(asks(msg("DeleteCastleMsg") + "Old"));
		press("No");
		assertTrue(run(() -> listed("Old")));
		press("Delete");
		press("Yes");
		// The row goes only some time after the Yes, so the test waits for it with a limit of 5
		// instead of checking at once.
		GameHarness.waitUntil("the row to go", () -> !listed("Old"), 5);
		assertFalse(Assets.pref.contains("Old"));
		press("Close");
		noDialog();
	}

	@Test
	public void helpIsShownByTopicAndBySlot() {
		begin("Pattern 1");
		tap(slot(PartListEnum.HELP));
		assertTrue(asks(msg("HelpBtnClick")));
		press("HelpWalls");
		assertTrue(asks(msg("HelpHalfWalls")));
		press("OkBtn");
		begin("Pattern 1");
		// The help icon dropped on the king's slot tells about the king.
		drag(slot(PartListEnum.HELP), centre(slot(PartListEnum.KING)));
		assertTrue(asks(msg("HelpKing")));
		press("OkBtn");
		noDialog();
		// Dropped on the grid, it tells nothing.
		drag(slot(PartListEnum.HELP), at(10, 14, 1, 1));
		// No GameDialog of any kind appears.
		assertNull(run(() -> GameHarness.find(GameDialog.class)));
	}
}
