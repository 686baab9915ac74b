/*
 * Loads shared game resources once at startup: the bundled player castles into preferences, the
 * options, the part sounds and three texture atlases, plus a lazily built UI skin. Everything is
 * held in static fields, and pref is read from Gdx.app when the class first loads, so the class
 * must not be touched before the libGDX application exists. Sounds and music are resolved by name
 * under sounds/ and music/ with the current file extensions.
 */
package de.ralmenia.castleartillery;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.OptionTable;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.utils.StringUtils;

public class Assets {
	public static final Preferences pref = Gdx.app.getPreferences(Constants.PREF_NAME);
	private static String soundExt = ".wav";
	private static String musicExt = ".mp3";
	public static Skin skin;
	public static TextureAtlas newGameAtlas;
	public static TextureAtlas castleAtlas1;
	public static TextureAtlas gameAtlas;
	public static Sound[] buyPartSound;
	public static Sound sellPartSound;
	public static String wideNoise = "wideNoise";
	private static boolean loaded = false;
	public static final String optPrefix = "option_";

	static void load() {
		// Later calls return at once, so resources are not created twice.
		if (loaded) {
			return;
		}

		loaded = true;

		loadPlayerPattern();

		// init preferences
		OptionTable.loadOptions();

		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			musicExt = ".mp3";
		}

		sellPartSound = Assets.newSound("sellPart");
		buyPartSound = new Sound[3];
		for (int i = 0; i < buyPartSound.length; i++) {
			// Worked: this loads sounds/buyPart1.wav through sounds/buyPart3.wav.
			buyPartSound[i] = Assets.newSound("buyPart" + (i + 1));
		}

		newGameAtlas = loadTextureAtlas("packedimages/newgame.atlas");
		castleAtlas1 = loadTextureAtlas("packedimages/castle1.atlas");
		gameAtlas = loadTextureAtlas("packedimages/world.atlas");
	}

	private static void loadPlayerPattern() {
		// on first start, store the bundled player castles
		if (pref.getBoolean(optPrefix + "init", true)) {
			String[] patternSplit = StringUtils.splitFileAtNewLine("castles/playerPattern.txt");
			for (int i = 0; i < patternSplit.length; i++) {
				String pattern = patternSplit[i];
				// Lines shorter than five characters are skipped; the first longer line past index
				// 1 ends the loop, so at most "Pattern 0" and "Pattern 1" are stored.
				if (pattern.length() >= 5) {
					if (i > 1) {
						break;
					}
					pref.putString("Pattern " + i, pattern);
				}
			}
			SaveLoadMgr.setDefaultCastle("Pattern 1");
			pref.putBoolean(optPrefix + "init", false);
			pref.flush();
		}
	}

	public static TextureAtlas loadTextureAtlas(String fileName) {
		TextureAtlas textureAtlas = new TextureAtlas(fileName);
		setLinearFilter(textureAtlas);
		return textureAtlas;
	}

	public static void setLinearFilter(TextureAtlas atlas) {
		for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
			region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}

	public static Skin loadSkin() {
		// Built on the first call only; later calls return the same skin.
		if (skin == null) {
			skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
			BitmapFont font = skin.getFont("default-font");
			// Scales the default font by the factor ScreenMgr.getScaleD returns for 1.
			font.getData().setScale(ScreenMgr.getScaleD(1f));
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			for (TextureAtlas.AtlasRegion region : skin.getAtlas().getRegions()) {
				// Regions whose name contains simple/ get Nearest filtering, all others Linear.
				if (region.name.contains("simple/")) {
					region.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
				} else {
					region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				}
			}
			return skin;
		}
		return skin;
	}

	public static Sound newSound(String name) {
		return Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + soundExt));
	}

	public static Music newMusic(String name) {
		return Gdx.audio.newMusic(Gdx.files.internal("music/" + name + musicExt));
	}
}
