package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.run;
import static de.ralmenia.castleartillery.GameHarness.shows;
import static de.ralmenia.castleartillery.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorTemplate;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList.PartListEnum;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;

/** Building in the editor: buying, painting, variants, tools, moving and selling parts. */
public class EditorBuildTest extends EditorTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.start();
		GameHarness.waitForScreen(MenuScreenMain.class);
		enterEditor();
	}

	private static Color tint(PartActorTemplate slot) {
		return run(() -> ((Image) slot.getActor().getChildren().first()).getColor());
	}

	@Test
	public void aBoughtObjectIsChargedUntilTheMoneyRunsOut() {
		begin("Pattern 1");
		assertEquals(3000, money());
		for( int i = 0; i < 3; i++ ) {
			drag(slot(PartListEnum.CANNON), at(5 * i, 12, 4, 2));
			assertSame(PartTypeE.CANNON_33, partAt(5 * i + 3, 13).type);
			assertEquals(2000 - 1000 * i, money());
		}
		assertTrue(shows("-1000" + msg("Euro")));
		// Broke: the cannon slot fades and its drag buys nothing.
		assertEquals(0.5f, tint(slot(PartListEnum.CANNON)).a, 0);
		drag(slot(PartListEnum.CANNON), at(15, 12, 4, 2));
		assertEquals(4, parts(PartTypeE.CANNON_33).size());
		assertNull(partAt(15, 12));
		// The king is placed already: his slot is faded and a second one is refused.
		assertEquals(0.5f, tint(slot(PartListEnum.KING)).a, 0);
		drag(slot(PartListEnum.KING), at(19, 13, 3, 4));
		assertEquals(1, parts(PartTypeE.KING_34).size());
	}

	@Test
	public void theWallBrushPaintsOnlyFreeTiles() {
		begin("");
		drag(slot(PartListEnum.WALL1), at(5, 5, 3, 3));
		assertEquals(9, parts(PartTypeE.WALL1).size());
		assertEquals(10000 - 360, money());
		assertTrue(shows("-360" + msg("Euro")));
		// One column further: only the three tiles not yet walled are paid.
		drag(slot(PartListEnum.WALL1), at(6, 5, 3, 3));
		assertEquals(12, parts(PartTypeE.WALL1).size());
		assertEquals(10000 - 480, money());
		assertSame(PartTypeE.WALL1, partAt(8, 7).type);
	}

	@Test
	public void tappingASlotShowsItsNextVariant() {
		begin("Pattern 1");
		tap(slot(PartListEnum.CANNON));
		assertSame(PartTypeE.CATAPULT, slot(PartListEnum.CANNON).type);
		drag(slot(PartListEnum.CANNON), at(0, 12, 6, 4));
		assertSame(PartTypeE.CATAPULT, partAt(5, 15).type);
		assertEquals(1000, money());
		tap(slot(PartListEnum.CANNON));
		assertSame(PartTypeE.CANNON_33, slot(PartListEnum.CANNON).type);
	}

	@Test
	public void aLongPressedToolPlacesWhereTapped() {
		begin("");
		PartActorTemplate wall = slot(PartListEnum.WALL1);
		longPress(wall);
		assertSame(wall, PartActorTemplate.getSelectedPart());
		tap(tile(5, 5));
		assertEquals(9, parts(PartTypeE.WALL1).size());
		assertSame(PartTypeE.WALL1, partAt(4, 4).type);
		assertSame(PartTypeE.WALL1, partAt(6, 6).type);
		assertEquals(10000 - 360, money());
		assertEquals(Color.BLUE, tint(wall));
		// Pressed again, the tool is put away and taps build nothing.
		longPress(wall);
		assertNull(PartActorTemplate.getSelectedPart());
		tap(tile(12, 12));
		assertEquals(9, parts(null).size());
	}

	@Test
	public void aPlacedPartMovesButNotOntoAnother() {
		begin("Pattern 1");
		PartActorCopy king = partAt(1, 1);
		int walls = parts(PartTypeE.WALL2).size();
		drag(king, at(10, 13, 3, 4));
		assertSame(king, partAt(12, 16));
		assertNull(partAt(1, 1));
		// Dropped on the gold bags, it goes back to where it stood.
		drag(king, at(6, 1, 3, 4));
		assertSame(king, partAt(10, 13));
		assertSame(PartTypeE.GOLDBAG_52, partAt(6, 1).type);
		assertEquals(walls, parts(PartTypeE.WALL2).size());
		assertEquals(3000, money());
	}

	@Test
	public void soldPartsAreRefundedAndFreeTheirSlot() {
		begin("Pattern 1");
		drag(partAt(1, 7), centre(slot(PartListEnum.TRASH)));
		assertTrue(parts(PartTypeE.CANNON_33).isEmpty());
		assertEquals(4000, money());
		assertTrue(shows("+1000" + msg("Euro")));
		drag(partAt(1, 1), centre(slot(PartListEnum.TRASH)));
		assertTrue(parts(PartTypeE.KING_34).isEmpty());
		assertEquals(1f, tint(slot(PartListEnum.KING)).a, 0);
		// The 2x2 trash dragged over the bottom-left corner sells the three walls there.
		drag(slot(PartListEnum.TRASH), at(0, 0, 2, 2));
		assertNull(partAt(0, 0));
		assertNull(partAt(1, 0));
		assertNull(partAt(0, 1));
		assertEquals(4120, money());
		// The trash over empty sky sells nothing and says nothing.
		drag(slot(PartListEnum.TRASH), at(5, 13, 2, 2));
		assertEquals(4120, money());
		assertFalse(shows("+0" + msg("Euro")));
		// With the trash picked up, a tap sells the part tapped.
		longPress(slot(PartListEnum.TRASH));
		tap(partAt(4, 0));
		assertNull(partAt(4, 0));
		assertEquals(4160, money());
		longPress(slot(PartListEnum.TRASH));
	}
}
