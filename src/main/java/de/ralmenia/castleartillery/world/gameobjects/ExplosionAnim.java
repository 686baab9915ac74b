/*
 * One-shot explosion. Its animation is cut by AnimationUtil from the "explosion1" region with
 * arguments 8 and 4, runs at 1/30 s per frame, and is built once on first use and then shared.
 * Each instance plays the explosion sound and centers itself on the given point at size by size.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.utils.AnimationUtil;

public class ExplosionAnim extends AnimationGo {
	private static Animation<TextureRegion> explosionAnimation;
	public static Sound hitSound = Assets.newSound("explosion");

	private static Animation<TextureRegion> getAnim() {
		if (explosionAnimation == null) {
			TextureRegion[] regions = AnimationUtil.textureToRegions(
					Assets.gameAtlas.findRegion("explosion1"), 8, 4);
			explosionAnimation = new Animation<>(1f / 30f, regions);
		}
		return explosionAnimation;
	}
	
	public ExplosionAnim(float x, float y,float size) {
		super(getAnim(), x, y, size, size);
		hitSound.play(GameOptions.masterVolume * GameOptions.effectVolume);
		// Set after the super call so the center, not the corner, lands on x, y.
		setPosition(x, y, Align.center);
	}
}
