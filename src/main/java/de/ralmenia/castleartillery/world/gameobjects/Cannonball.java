/*
 * Projectile fired by a Cannon, and the camera follows it from the moment it is created. Each
 * frame it measures collision overlap through GoCollisionHelper and slows down in proportion to
 * it, and it removes itself on contact once it is slow. On removal, an explosive upgrade can
 * trigger a wider star-shaped blast.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;
import de.ralmenia.castleartillery.world.gameobject.DestructableGoHelper;
import de.ralmenia.castleartillery.world.gameobject.GoCollisionHelper;

public class Cannonball extends ArtilleryAmmo {
	public static final float defaultSize = 1f;
	public static TextureRegion textureRegion = Assets.gameAtlas
			.findRegion("cannonball");
	private static Sound hitSound = Assets.newSound("groundHit");
	float hitSoundTimer = 0f;
	boolean isSoundPlaying = false;

	public Cannonball(ArtilleryObj source, float x, float y, Vector2 velocity,
			Player.PlayerPosition plrPos) {
		super(source, new Sprite(textureRegion), x, y, defaultSize,
				defaultSize, plrPos);
		this.velocity.set(velocity);
		WorldMgr.get().camera.worldCameraMotion.setFollowObject(this);
	}

	@Override
	public void act(float delta) {
		float overlap = GoCollisionHelper.collision(this, sourceGo, getX(Align.center),
				getY(Align.center), getWidth() / 2,
				DestructableGoHelper.ExplosionType.CIRCLE, false);
		// The steel-ball factor scales the overlap, so a lower factor means less braking.
		float reduceOverlapPct = UpgradesE.STEEL_BALL.getBonus(
				WorldMgr.get().getPlayer(plrPos), true);

		overlap *= reduceOverlapPct;

		// Above speed 4, overlap brakes the ball. For example, an overlap of 0.2 multiplies x by
		// 0.9 and y by 0.88. At speed 4 or below, any overlap removes the ball.
		if (velocity.dst(0, 0) > 4f) {
			velocity.x += velocity.x * -(0.5f * overlap);
			velocity.y += velocity.y * -(0.6f * overlap);
		} else {
			if (overlap != 0f) {
				remove();
			}
		}

		if (overlap != 0f) {
			// On contact the trail effect restarts if it has finished and is raised to z index
			// 1000.
			if (trackTail.effect.isComplete()) {
				trackTail.effect.reset();
				trackTail.setZIndex(1000);
			}
			// The hit sound restarts at most once per 1/30 s of accumulated contact time. The
			// first contact also plays it once through isSoundPlaying.
			hitSoundTimer += delta;
			if (hitSoundTimer >= 1f / 30f) {
				hitSound.stop();
				hitSound.play(GameOptions.masterVolume * GameOptions.effectVolume);
				hitSoundTimer = 0f;
			}
			if (isSoundPlaying == false) {
				hitSound.play(GameOptions.effectVolume * GameOptions.masterVolume);
				isSoundPlaying = true;
			}
		}

		super.act(delta);
	}

	@Override
	public boolean remove() {
		// The current player's explosive upgrade is used up only when the firing piece has no
		// sight device. The blast radius is three times the ball's width.
		if ((WorldMgr.get().getCurrentPlayer().getUpgradeCount(
				UpgradesE.EXPLOSIVE_CANNONBALL) > 0)
				&& (sourceGo.hasSightDevice == false)) {
			WorldMgr.get().getCurrentPlayer()
					.removeUpgrade(UpgradesE.EXPLOSIVE_CANNONBALL);
			GoCollisionHelper.collision(this, sourceGo, getX(Align.center), getY(Align.center),
					3 * getWidth(), DestructableGoHelper.ExplosionType.STAR,
					false);
			new ExplosionAnim(getX(Align.center), getY(Align.center), 10f);
		}
		return super.remove();
	}
};
