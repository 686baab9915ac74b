package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationUtil {

	/**
	 * Gibt ein Array von TextureRegions zurück, welches später vorteilhaft in Animationen genutzt werden kann.
	 * @param w Spalten
	 * @param h Zeilen
	 * @return Array der TextureRegions
	 */
	public static TextureRegion[] textureToRegions(TextureRegion src, int w, int h) {
		TextureRegion[] images = new TextureRegion[w * h];

		int width = src.getRegionWidth() / w;
		int height = src.getRegionHeight() / h;

		int index = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				images[index++] = new TextureRegion(src, x * width, y * height, width, height);
			}
		}

		return images;
	}
}
