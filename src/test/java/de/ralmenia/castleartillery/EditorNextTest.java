package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.key;
import static de.ralmenia.castleartillery.GameHarness.run;
import static de.ralmenia.castleartillery.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenLoading;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList.PartListEnum;
import de.ralmenia.castleartillery.utils.StringUtils;
import de.ralmenia.castleartillery.world.WorldLoader;

/** The editor's Next: only a saved castle goes on, against the computer to the match's loading. */
public class EditorNextTest extends EditorTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
		GameHarness.waitForScreen(MenuScreenMain.class);
		enterEditor();
	}

	@Test
	public void nextWantsASavedCastleThenLoadsTheMatch() {
		begin("Pattern 1");
		drag(partAt(1, 7), centre(slot(PartListEnum.TRASH)));
		tap(slot(PartListEnum.NEXT));
		assertTrue(asks(msg("SaveCastleMsg")));
		press("OkBtn");
		noDialog();
		assertSame(MenuCreateCastle.get(), ScreenMgr.getCurrentScreen());
		// Saved as "Mine"; a second save with the name cleared saves nothing and keeps it.
		tap(slot(PartListEnum.SAVE));
		type("Mine");
		key(Keys.ENTER);
		noDialog();
		tap(slot(PartListEnum.SAVE));
		type("");
		key(Keys.ENTER);
		noDialog();
		tap(slot(PartListEnum.NEXT));
		assertTrue(asks(msg("ContinueMsg")));
		press("Yes");
		GameHarness.waitUntil("the loading screen", () -> ScreenMgr.getCurrentScreen() instanceof MenuScreenLoading, 5);
		assertEquals("Mine", WorldLoader.castleNameLeft);
		assertEquals("option_castleAi", WorldLoader.castleNameRight);
		// The computer's castle is any line of the bundled castles but the first.
		String[] lines = run(() -> StringUtils.splitFileAtNewLine("castles/playerPattern.txt"));
		assertTrue(Arrays.asList(lines).indexOf(Assets.pref.getString("option_castleAi")) >= 1);
	}
}
