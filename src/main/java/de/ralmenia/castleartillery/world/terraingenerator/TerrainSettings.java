/*
 * Names the terrain choices and maps each texture or surface option to an atlas region name. It
 * then copies that region into a new pixmap scaled by a factor.
 */
package de.ralmenia.castleartillery.world.terraingenerator;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

public class TerrainSettings {
	public enum EnvType { 
		HILL,
		MOUNTAIN }
	public enum EnvTexture {
		TYPE1,
		TYPE2,
		TYPE3,
		TYPE4,
		TYPE5 }
	public enum EnvSurface {
		GRASS,
		SNOW }
	
	public static String getTexturName(EnvTexture textur) {
		String filename = "";
		// A null argument makes this switch throw NullPointerException; every current constant has
		// a case.
		switch(textur) {
		case TYPE1: filename = "rock01"; break;
		case TYPE2: filename = "rock02"; break;
		case TYPE3: filename = "rock03"; break;
		case TYPE4: filename = "rock04"; break;
		case TYPE5: filename = "rock05"; break;
		default: break;
		}
		return filename;
	}
	
	public static String getSurfaceName(EnvSurface surface) {
		String filename = "";
		switch(surface) {
		case GRASS:	filename = "grass"; break;
		case SNOW: filename = "snow"; break;
		default: break;
		}
		return filename;
	}
	
	public static Pixmap extractPixmap(final String filename, final float extractFaktor,
										final TextureAtlas atlas, final Pixmap srcPix) {
		TextureAtlas.AtlasRegion findRegion = atlas.findRegion(filename);
		// The size is rounded after scaling, e.g. a 256x128 region with factor 0.5 gives 128x64.
		// findRegion returns null for a name not in the atlas.
		int w = MathUtils.round(findRegion.getRegionWidth() * extractFaktor);
		int h = MathUtils.round(findRegion.getRegionHeight() * extractFaktor);
		Pixmap extractedPix = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		
		// Exact copies use nearest neighbour, while scaled ones are smoothed bilinearly.
		if (extractFaktor == 1F)
			srcPix.setFilter(Pixmap.Filter.NearestNeighbour);
		else
			srcPix.setFilter(Pixmap.Filter.BiLinear);
		// With blending off, the region's pixels, alpha included, replace the empty target instead
		// of being mixed into it.
		srcPix.setBlending(Pixmap.Blending.None);
		extractedPix.drawPixmap(srcPix, 
								findRegion.getRegionX(),
								findRegion.getRegionY(),
								findRegion.getRegionWidth(), 
								findRegion.getRegionHeight(), 
								0, 0, w, h);
		return extractedPix;
	}
}
