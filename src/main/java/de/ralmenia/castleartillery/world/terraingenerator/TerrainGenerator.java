/*
 * Turns a given pixmap into terrain in three stages that run strictly in order. TerrainFrame
 * computes a height per column, TerrainTexture fills each column up to that height with a tiled
 * rock image, and TerrainSurface draws a tiled grass or snow strip along the line. The shared
 * creationState selects the stage, and each stage runs to its end and then sets the next state;
 * DONE stops the loop in create.
 */
package de.ralmenia.castleartillery.world.terraingenerator;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.utils.Log;

public class TerrainGenerator {
	enum CreationState {
		FRAME,
		TEXTURE,
		SURFACE,
		DONE }
	
	Pixmap mapPix;
	CreationState creationState;
	
	TerrainTexture terrainTexture;
	TerrainSurface terrainSurface;
	TerrainFrame terrainFrame;
	
	public TerrainGenerator(final Pixmap pix, final float extractFaktor) {
		Log.debug(Constants.LOG_TERRAINGENERATOR + "Creating new terrain using seed: " + GameOptions.rndGenSeed);
		
		// This must come before new TerrainFrame, whose constructor reads the subsoil points.
		TerrainFrame.initSubsoil(pix.getWidth(), pix.getHeight());
		pix.setBlending(Pixmap.Blending.SourceOver);
		mapPix = pix;
		creationState = CreationState.FRAME;
		
		TextureData textureData = Assets.newGameAtlas.getTextures().first().getTextureData();
		textureData.prepare();
		Pixmap texturePix = textureData.consumePixmap();
		final Pixmap pixTexture = TerrainSettings.extractPixmap(
				TerrainSettings.getTexturName(GameOptions.texture), 
				extractFaktor,
				Assets.newGameAtlas, texturePix);
		final Pixmap pixSurface = TerrainSettings.extractPixmap(
				TerrainSettings.getSurfaceName(GameOptions.surface), 
				extractFaktor,
				Assets.newGameAtlas, texturePix);
		// Both tiles are new pixmaps filled by drawPixmap, so the atlas pixmap is no longer
		// needed.
		texturePix.dispose();
		
		terrainTexture = new TerrainTexture(this, pixTexture);
		terrainSurface = new TerrainSurface(this, pixSurface);
		terrainFrame = new TerrainFrame(this);
	}
	
	public void create() {
		while(creationState != CreationState.DONE)
			progress();
	}
	
	public void progress() {
		switch(creationState) {
		case FRAME:
			terrainFrame.create(); break;
		case TEXTURE:
			terrainTexture.create(); break;
		case SURFACE:
			terrainSurface.create(); break;
		default:
			break;
		}
	}
}
