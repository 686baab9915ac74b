/*
 * Fills the ground of the map with the rock tile, repeated by modulo, then disposes the tile and
 * hands over to the SURFACE stage. It needs frameHeight to be filled by the FRAME stage first.
 */
package de.ralmenia.castleartillery.world.terraingenerator;

import com.badlogic.gdx.graphics.Pixmap;

import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.utils.Log;

public class TerrainTexture {
	private TerrainGenerator terrainGen;
	private Pixmap textureTile;
		
	public TerrainTexture(final TerrainGenerator terrainGenerator, final Pixmap textureTile) {
		terrainGen = terrainGenerator;
		this.textureTile = textureTile;
	}

	void create() {
		if (terrainGen.creationState != TerrainGenerator.CreationState.TEXTURE)
			throw new RuntimeException("terrainGen.creationState != CreationState.TEXTURE");
		while (terrainGen.creationState == TerrainGenerator.CreationState.TEXTURE)
			progress();
	}
		
	void progress() {
		int texturePixel;
		for (int x=0; x<terrainGen.mapPix.getWidth(); x++) {
			for (int y=0; y<terrainGen.mapPix.getHeight(); y++) {
				// Column x gets rows 0 up to but not including its frame height. A height outside
				// the pixmap never matches, so that whole column is filled.
				if (terrainGen.terrainFrame.frameHeight[x] == y) break;
				texturePixel = textureTile.getPixel(x % textureTile.getWidth(), y % textureTile.getHeight());
				terrainGen.mapPix.drawPixel(x, y, texturePixel);
			}
		}
		textureTile.dispose();
		terrainGen.creationState = TerrainGenerator.CreationState.SURFACE;
		Log.debug(Constants.LOG_TERRAINGENERATOR + "Texture successful created. Continue with " + terrainGen.creationState);
	}	
}
