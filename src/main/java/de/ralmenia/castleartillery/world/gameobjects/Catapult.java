/*
 * Artillery piece that throws powder-keg ammo with a fire trail. Powder is the only resource it
 * checks, at a fixed cost. The beam's stored rotation is offset by 90 degrees from the aim angle.
 * Firing plays a wind-up, release and return animation, and the projectile is created partway
 * through that sequence rather than immediately.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;

public class Catapult extends ArtilleryObj {

	/**
	 * A single sound shared by all catapults, loaded by the first constructor.
	 */
	private static Sound shootSounds = null;
	GameParticle fireTrack = new GameParticle("fire.p", true);
	
	public Catapult(float x, float y, float w, float h, Player.PlayerPosition plrPos) {
		super(x, y, w, h, plrPos, "catapultBody", "catapultBeam");

		if (shootSounds == null) {
			shootSounds = Assets.newSound("shootCatapult");
		}

		artilleryPart
				.setSize(getWidth() * 0.603f, getHeight() * 0.326f);

		// The beam pivots on its bottom-right corner on the left side and on its bottom-left
		// corner on the right side.
		if (plrPos == Player.PlayerPosition.LEFT) {
			artilleryPart.setPosition(getWidth() * 0.761f + x,
					getHeight() * 0.25f + y, Align.right | Align.bottom);

			artilleryPart.setOrigin(Align.right | Align.bottom);
		} else {
			artilleryPart.setPosition(getWidth() * 0.85f + x, getHeight()
					* 0.25f + y, Align.right | Align.bottom);

			artilleryPart.setOrigin(Align.left | Align.bottom);
		}

		// Stores -15 degrees on the beam through the override below.
		setRotation(75);
		
	}

	@Override
	Catapult getOuter() {
		return this;
	}

	@Override
	protected boolean checkShoot() {
		boolean ret = false;
		boolean showNofity = !WorldMgr.get().getCurrentPlayer().isControlled();
		Player player = WorldMgr.get().getPlayer(plrPos);
		Castle castle = player.castle;

		// The cost is one quantityWeight times the upgrade factor, regardless of launch velocity.
		// It is consumed only after the base check passes.
		float powderkegsCost = castle.powderkegs.quantityWeight;

		powderkegsCost *= UpgradesE.REDUCE_GUNPOWDER_CONSUMPTION.getBonus(
				player, true);

		if (castle.powderkegs.getQuantity() < powderkegsCost) {
			if (showNofity) {
				new DialogNotify(Messages.getString("Catapult.NoPowder"),
						Messages.getString("Catapult.NoPowderMsg"));
			}
		} else if (super.checkShoot()) {
			castle.powderkegs.consume(powderkegsCost);
			ret = true;
		}
		return ret;
	}

	@Override
	protected void playShootSound() {
		shootSounds.play(GameOptions.masterVolume * GameOptions.effectVolume);
	}

	@Override
	public void setRotation(float degrees) {
		// Maps the aim angle to the beam's rotation: 75 becomes -15, and getRotation adds the 90
		// back. On the right side the beam's rotation is negated first, so a beam rotation of -15
		// reads as 105.
		artilleryPart.setRotation(degrees - 90);
	}

	@Override
	public float getRotation() {
		float rot = artilleryPart.getRotation();
		if (plrPos == Player.PlayerPosition.RIGHT) {
			rot = -artilleryPart.getRotation();
		}
		return 90 + rot;
	}

	@Override
	protected void shootNow(float x, float y) {
		// RotateTo actions call the overridden rotation methods, so they move the beam. It rotates
		// to 90 over 1.3 s, to 30 over 0.3 s, spawns the ammo, and then returns to the angle read
		// when the sequence was built. The piece is already marked as used before the ammo
		// appears.
		addAction(Actions.sequence(Actions.rotateTo(90f, 1.3f,
				Interpolation.sineOut), Actions.rotateTo(30f, 0.3f),
				Actions.run(new ShootNowRunnable(x, y)), Actions.rotateTo(
						getRotation(), 1f, Interpolation.sineOut)));
	}

	class ShootNowRunnable implements Runnable {

		float x, y;

		ShootNowRunnable(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			// velocity0 is read when this runs after the wind-up, so any calcVelocity call in
			// between changes the throw.
			PowderKegAmmo powderKegAmmo = new PowderKegAmmo(Catapult.this, x, y, velocity0,
					plrPos);
			
			powderKegAmmo.setTrackTail(fireTrack);
		}
	}
}
