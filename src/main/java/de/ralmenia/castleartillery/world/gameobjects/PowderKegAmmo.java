package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;
import de.ralmenia.castleartillery.world.gameobject.DestructableGoHelper;
import de.ralmenia.castleartillery.world.gameobject.GoCollisionHelper;

public class PowderKegAmmo extends ArtilleryAmmo {

	public static float defaultSize = 0.8f;
	public static TextureRegion textureRegion = Assets.gameAtlas.findRegion("powderkeg");
	/**
	 * Spin in degrees per second, negated for the right side so both sides mirror each other.
	 */
	float rotation = -300f;

	public PowderKegAmmo(ArtilleryObj source, float posX, float posY, Vector2 velocity, Player.PlayerPosition plrPos) {
		super(source, textureRegion, posX, posY, defaultSize, defaultSize, plrPos);

		this.velocity.set(velocity);


		if (plrPos == Player.PlayerPosition.RIGHT)
			rotation = -rotation;

		// Height mit Prozentsatz des Bildes berechnen
		float h = (float) textureRegion.getRegionHeight() / (float) textureRegion.getRegionWidth() * defaultSize;
		setHeight(h);

		WorldMgr.get().camera.worldCameraMotion.setFollowObject(this);
	}

	@Override
	public void act(float delta) {

		float collAmount = GoCollisionHelper.collision(this, sourceGo, getX(Align.center), getY(Align.center), getWidth() / 2,
				DestructableGoHelper.ExplosionType.STAR, true);
		// Explodes only when more than half of the hit is registered.
		if (collAmount > 0.5f) {
			// wenn getroffen wurde
			remove();
		}

		// muss zunächst gedreht werden, dann act der stage
		rotateBy(rotation * delta);

		super.act(delta);
	}

	@Override
	public boolean remove() {

		Player player = WorldMgr.get().getPlayer(plrPos);

		// Base radius is three widths, e.g. 2.4 at width 0.8; each bonus adds that base scaled by
		// its factor.
		float defaultRadius = getWidth() * 3;
		float explosionRadius = defaultRadius;
		// Hohle Kanonenkugel Extra-Bomben - wir nutzen einfach gleich den radius um dies zu realisieren
		explosionRadius += defaultRadius * UpgradesE.HOLLOW_BALL.getBonus(player, false);
		// Stahl Kanonenkugel Extra-Bomben - wir nutzen einfach gleich den radius um dies zu realisieren
		explosionRadius += defaultRadius * UpgradesE.STEEL_BALL.getBonus(player, false);

		// wenn ein sichtKegel verschossen wurde, wird explosive Kugel nicht entladen
		if (player.getUpgradeCount(UpgradesE.EXPLOSIVE_CANNONBALL) > 0 && !sourceGo.hasSightDevice) {
			explosionRadius += 1.0f * defaultRadius;
			player.removeUpgrade(UpgradesE.EXPLOSIVE_CANNONBALL);
		}
		GoCollisionHelper.collision(this, sourceGo, getX(Align.center), getY(Align.center), explosionRadius, DestructableGoHelper.ExplosionType.STAR,
				false);

		new ExplosionAnim(getX(Align.center), getY(Align.center), 15f);

		return super.remove();
	}

}
