/*
 * Artillery piece that fires cannonballs. It adds cannonball and powder costs to the shot check,
 * places the barrel on the carriage using fixed fractions of its size, and creates each ball sized
 * by the hollow-ball upgrade. Every ball shares this cannon's smoke trail.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;

public class Cannon extends ArtilleryObj {

	/**
	 * Shared by all cannons and loaded by the first constructor. One of the three variants is
	 * picked at random for each shot.
	 */
	private static Sound[] shootSounds;
	/**
	 * A single trail instance per cannon, handed to every ball it fires.
	 */
	private GameParticle smokeTrack = new GameParticle("smoke.p", false);

	public Cannon(float x, float y, float w, float h, Player.PlayerPosition plrPos) {
		super(x, y, w, h, plrPos, "cannonCarriage", "cannonBarrel");

		if (shootSounds == null) {
			shootSounds = new Sound[3];
			for (int i = 0; i < shootSounds.length; i++) {
				shootSounds[i] = Assets.newSound("cannonShoot" + (i + 1));
			}
		}

		// The barrel's size and pivot are fractions of the carriage, so resizing the cannon scales
		// them together.
		artilleryPart
				.setSize(getWidth() * 0.662f, getHeight() * 0.250f);

		if (plrPos == Player.PlayerPosition.LEFT) {
			artilleryPart.setPosition(getWidth() * 0.335f + x, getHeight()
					* 0.659f + y, Align.left | Align.bottom);
			artilleryPart.setOrigin(artilleryPart.getWidth() * 0.5233f,
					artilleryPart.getHeight() * 0.5f);
		} else {
			// The right side anchors the barrel's right edge, mirroring the left layout.
			artilleryPart.setPosition(getWidth() * 0.655f + x, getHeight()
					* 0.659f + y, Align.right | Align.bottom);
			artilleryPart.setOrigin(artilleryPart.getWidth() * 0.5233f,
					artilleryPart.getHeight() * 0.5f);
		}

		setRotation(45);
	}

	@Override
	protected void playShootSound() {
		shootSounds[MathUtils.random(shootSounds.length - 1)].play(GameOptions.masterVolume
				* GameOptions.effectVolume);
	}

	@Override
	public float getRotation() {
		float rot = artilleryPart.getRotation();
		// On the right side the part's rotation is negated before it is returned.
		if (plrPos == Player.PlayerPosition.RIGHT) {
			rot = -artilleryPart.getRotation();
		}
		return rot;
	}

	/**
	 * Checks run in order: balls, then powder, then the base rules. Resources are consumed only
	 * after all checks pass, so a refused shot costs nothing. Powder cost scales with launch
	 * velocity: a quantityWeight of 2 at half of MAX_ARTILLERY_VELOCITY costs 1 before the upgrade
	 * factor is applied. Dialogs appear only when the current player is not computer controlled.
	 */
	@Override
	protected boolean checkShoot() {
		boolean ret = false;
		boolean showNofity = !WorldMgr.get().getCurrentPlayer().isControlled();
		Player player = WorldMgr.get().getPlayer(plrPos);
		Castle castle = player.castle;

		float powderkegsCost = launchVelocity * castle.powderkegs.quantityWeight
				/ ArtilleryController.MAX_ARTILLERY_VELOCITY;

		powderkegsCost *= UpgradesE.REDUCE_GUNPOWDER_CONSUMPTION.getBonus(
				player, true);

		// A shot needs at least one quantityWeight of cannonballs.
		if (castle.cannonballs.getQuantity() < castle.cannonballs.quantityWeight) {
			if (showNofity) {
				new DialogNotify(Messages.getString("Cannon.NoBalls"),
						Messages.getString("Cannon.NoBallsMsg"));
			}
		} else if (castle.powderkegs.getQuantity() < powderkegsCost) {
			if (showNofity) {
				new DialogNotify(Messages.getString("Cannon.NoPowder"),
						Messages.getString("Cannon.NoPowderMsg"));
			}
		} else if (super.checkShoot()) {
			castle.cannonballs.consume(castle.cannonballs.quantityWeight);
			castle.powderkegs.consume(powderkegsCost);
			ret = true;
		}
		return ret;
	}

	@Override
	protected void shootNow(float x, float y) {
		final Cannonball cannonball = new Cannonball(this, x, y, velocity0,
				plrPos);
		cannonball.setTrackTail(smokeTrack);
		Player player = WorldMgr.get().getPlayer(plrPos);
		float ballSize = Cannonball.defaultSize;
		// The hollow-ball bonus adds a fraction of the default size. For example, a bonus of 0.5
		// gives a size of 1.5.
		ballSize += Cannonball.defaultSize
				* UpgradesE.HOLLOW_BALL.getBonus(player, false);
		cannonball.setSize(ballSize, ballSize);
		// Centering after the resize keeps the larger ball centered on x, y.
		cannonball.setPosition(x, y, Align.center);
	}

}
