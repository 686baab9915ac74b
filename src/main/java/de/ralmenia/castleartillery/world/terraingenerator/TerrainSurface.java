/*
 * Draws the surface tile as a strip along the frame line; this is the final stage and it sets the
 * state to DONE. It runs in a single progress call and disposes the tile afterwards, so the tile
 * is used once.
 */
package de.ralmenia.castleartillery.world.terraingenerator;

import com.badlogic.gdx.graphics.Pixmap;

import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.utils.Log;

class TerrainSurface {
	private TerrainGenerator terrainGen;
	private Pixmap surfaceTile;
	
	TerrainSurface(final TerrainGenerator terrainGenerator, final Pixmap suPixmap) {
		terrainGen = terrainGenerator;
		surfaceTile = suPixmap;
	}
	
	
	void create() {
		if (terrainGen.creationState != TerrainGenerator.CreationState.SURFACE)
			throw new RuntimeException("terrainGen.creationState != CreationState.SURFACE");
		while(terrainGen.creationState == TerrainGenerator.CreationState.SURFACE)
			progress();		
	}
	
	void progress() {
		surfaceTile.setBlending(Pixmap.Blending.SourceOver);
		drawSurfaceTile();
		surfaceTile.dispose();
		terrainGen.creationState = TerrainGenerator.CreationState.DONE;
		Log.debug(Constants.LOG_TERRAINGENERATOR + "Surface successful created. Terrain creation done!");
	}
	
	private void drawSurfaceTile() {
		Pixmap mapPix = terrainGen.mapPix;
		Pixmap surfacePix = surfaceTile;
		int tilePixel;
		int y;
		
		for (int x=0; x<mapPix.getWidth(); x++)
			for (int j=0; j<surfacePix.getHeight(); j++) {
				tilePixel = surfacePix.getPixel(	x % surfacePix.getWidth(), 
													surfacePix.getHeight()-j-1);
				// The strip straddles the line: with a 40 px tile, rows run from height-10 to
				// height+29. The tile's rows are read bottom up, and its columns repeat every tile
				// width.
				y = (int) (terrainGen.terrainFrame.frameHeight[x] + j - surfaceTile.getHeight()/4F);
				mapPix.drawPixel(x, y, tilePixel);
			}
	}
}
