/*
 * Walks the new-game menus from the main menu into the map setup screen and checks that the Random
 * button and a terrain type each regenerate the preview. Regeneration is detected by the Loading
 * label appearing and then going away. A second test builds terrain pixmaps directly and compares
 * their raw bytes: the same seed gives the same bytes even after an extra draw from RandomMgr, and
 * a new seed gives different bytes. Both tests share the one game started before the class.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.RandomMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.newgame.AdvancedOptionsScreen;
import de.ralmenia.castleartillery.menu.newgame.MapPreviewLoader;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenMapSetup;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainGenerator;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainSettings;

/** Issue 5: the map preview of the new-game screens, and the seed that makes a map. */
public class MapPreviewTest {

	@BeforeClass
	public static void startGame() {
		start();
		waitForScreen(MenuScreenMain.class);
	}

	/** "Loading" shows, then the new preview: the label is up for a frame at least. */
	static void previewRegenerates() {
		String loading = Messages.getString("MenuScreenMapSetup.Loading");
		boolean shown = false;
		// Each pass is one run call, and the loop stops at the first pass that finds the label;
		// the bound of 120 turns a missed label into a failed assertion instead of an endless
		// loop.
		for( int frame = 0; frame < 120 && !shown; frame++ )
			shown = run(() -> label(loading) != null);
		assertTrue("Loading shown", shown);
		// The label going away within 5 seconds marks the new preview as drawn.
		waitUntil("the preview", () -> label(loading) == null, 5);
	}

	@Test
	public void theMapSetupPreviewsTheTerrainAndRegeneratesOnEveryChange() {
		tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		tap(Messages.getString("MenuScreenNewGame.Advanced"));
		waitForScreen(AdvancedOptionsScreen.class);
		// The preview image is found by identity: the Image whose TextureRegionDrawable holds
		// exactly the region that MapPreviewLoader hands out, and tapping it opens the map setup.
		tap(run(() -> {
			for( Image i : all(Image.class) )
				if( i.getDrawable() instanceof TextureRegionDrawable
						&& ((TextureRegionDrawable) i.getDrawable()).getRegion() == MapPreviewLoader.get().getTextureRegion() )
					return i;
			return null;
		}));
		waitForScreen(MenuScreenMapSetup.class);
		// The first preview is made once the screen has scrolled in.
		waitUntil("the preview", () -> label(Messages.getString("MenuScreenMapSetup.Loading")) == null, 5);

		// The seed is read before Random is tapped and checked right after the tap, so Random must
		// change GameOptions.rndGenSeed at once, before any preview is drawn.
		int seed = GameOptions.rndGenSeed;
		tap(Messages.getString("MenuScreenMapSetup.Random"));
		assertNotEquals(seed, GameOptions.rndGenSeed);
		previewRegenerates();

		// Terrain type buttons carry their enum constant as the user object, so the first actor
		// tagged HILL is that type's button.
		tap(run(() -> {
			for( Actor a : all(Actor.class) )
				if( a.getUserObject() == TerrainSettings.EnvType.HILL )
					return a;
			return null;
		}));
		assertEquals(TerrainSettings.EnvType.HILL, GameOptions.type);
		previewRegenerates();
		tap(Messages.getString("MenuScreenMapSetup.Okay"));
		waitForScreen(AdvancedOptionsScreen.class);
	}

	@Test
	public void theSameSeedGivesTheSameMapWhateverWasDrawnBetween() {
		run(() -> {
			// The pixmap named again is assigned inside the assertEquals call below, so that all
			// three maps can be disposed at the end.
			Pixmap first = map(), again;
			// Wind and blasts draw from the same generator between two maps.
			RandomMgr.get().nextFloat();
			// ByteBuffer.equals compares only the remaining bytes, which is why pixels rewinds
			// each buffer first.
			assertEquals(pixels(first), pixels(again = map()));
			GameOptions.genRndSeed();
			Pixmap other = map();
			assertNotEquals(pixels(first), pixels(other));
			// Pixmaps hold native memory and are disposed by hand.
			first.dispose();
			again.dispose();
			other.dispose();
			return null;
		});
	}

	static Pixmap map() {
		// The pixmap is 400 by 191 in RGBA8888, 4 bytes a pixel, and every call passes the same
		// 191/784 ratio to the generator, so both maps of a pair are made alike.
		Pixmap pix = new Pixmap(400, 191, Pixmap.Format.RGBA8888);
		new TerrainGenerator(pix, 191 / 784f).create();
		return pix;
	}

	static ByteBuffer pixels(Pixmap pix) {
		ByteBuffer px = pix.getPixels();
		// rewind moves the position to 0 and leaves the limit alone, so an equals on the result
		// covers every pixel byte.
		px.rewind();
		return px;
	}
}
