/*
 * Abstract base for a player's firing piece built from two actors: a body that this actor draws,
 * and a separate part whose rotation stands for the piece's aim. When the current owner is not
 * computer controlled, a click on the body binds the piece to the shared ArtilleryController, and
 * a second click unbinds it. fire runs checkShoot, then calcVelocity fills velocity0, then the
 * subclass's shootNow creates the projectile and the piece is marked as used for the round.
 * Removing either actor removes both and spawns an explosion.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public abstract class ArtilleryObj extends GameObject {

	/**
	 * Set by fire after a successful shot. checkShoot refuses while it is true, and only
	 * setUsedInThisRound clears it.
	 */
	private boolean usedInThisRound = false;
	public boolean hasSightDevice = false;

	/**
	 * Filled by calcVelocity and read by subclasses in shootNow, so it must be computed before
	 * shootNow runs.
	 */
	public final Vector2 velocity0 = new Vector2();

	protected float launchVelocity = 14.25f;

	protected final GameObject artilleryPart;

	public ArtilleryObj(float x, float y, float w, float h,
			Player.PlayerPosition plrPos, String bodyTexture, String partTexture) {
		super(Assets.gameAtlas.findRegion(bodyTexture), GOType.STATIC, x, y, w,
				h, plrPos, false);
		// The body height is recomputed from the region's aspect ratio, so the h argument is
		// overridden. For example, a 200x100 region with w 4 gives a height of 2.
		float hAddBarrel = w
				/ ((float) sprite.getRegionWidth() / sprite.getRegionHeight());
		setHeight(hAddBarrel);

		TextureRegion trBarrel = Assets.gameAtlas.findRegion(partTexture);
		float hBarrel = w
				/ ((float) trBarrel.getRegionWidth() / trBarrel
						.getRegionHeight());
		// The part is centered vertically on the body's top edge. Subclasses then resize and
		// reposition it.
		float yBarrel = getHeight() + y - hBarrel / 2f;

		artilleryPart = new GameObject(trBarrel, GOType.STATIC, x, yBarrel, w,
				hBarrel, plrPos, false);
		artilleryPart.setHitable(false);

		// Right-side pieces face left, so both sprites are mirrored horizontally.
		if (plrPos == Player.PlayerPosition.RIGHT) {
			artilleryPart.sprite.setFlip(true, false);
			sprite.setFlip(true, false);
		}

		addListener(new ArtilleryClick());

		setZIndex(100);

		// make sure the controller exists
		ArtilleryController.get();

		setTouchable(Touchable.enabled);
		// The part ignores touches, so a click where it overlaps the body still reaches the body's
		// listener.
		artilleryPart.setTouchable(Touchable.disabled);

		addToWorld();
	};

	class ArtilleryClick extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// Only the piece's owner can bind or unbind it, and only when that player is not
			// computer controlled. Clicking the already bound piece unbinds it.
			if ((WorldMgr.get().getCurrentPlayer().plrPosition == plrPos)
					&& (WorldMgr.get().getCurrentPlayer().isControlled() == false)) {
				if (ArtilleryController.get().getBoundCannon() == getOuter()) {
					ArtilleryController.get().unbindObject();
				} else {
					ArtilleryController.get().bindToCannon(getOuter());
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		// When other code has removed the part, the body removes itself as well, which also
		// triggers its explosion.
		if (artilleryPart.isRemoved()) {
			remove();
		}
		super.act(delta);
	}

	/**
	 * Rotation is routed to the part, so the body sprite is never turned through this method.
	 */
	@Override
	public void setRotation(float degrees) {
		artilleryPart.setRotation(degrees);
	}

	@Override
	public float getRotation() {
		return artilleryPart.getRotation();
	}

	/**
	 * The direction comes from getRotation. The length is MAX_CROSSHAIR_DISTANCE *
	 * CANNON_CROSSHAIR_RATIO scaled by launchVelocity / MAX_ARTILLERY_VELOCITY. For example, at 45
	 * degrees and full velocity each component is about 0.707 of that product, and at half
	 * velocity each is half as large. On the right side x is negated so the shot travels left.
	 */
	public void calcVelocity() {
		double rotationAlpha = getRotation() * MathUtils.degreesToRadians;
		velocity0.x = (float) Math.cos(rotationAlpha) * ArtilleryController.MAX_CROSSHAIR_DISTANCE * ArtilleryController.CANNON_CROSSHAIR_RATIO;
		velocity0.y = (float) Math.sin(rotationAlpha) * ArtilleryController.MAX_CROSSHAIR_DISTANCE * ArtilleryController.CANNON_CROSSHAIR_RATIO;

		float interpolateAlpha = launchVelocity
				/ ArtilleryController.MAX_ARTILLERY_VELOCITY;

		velocity0.x *= interpolateAlpha;
		velocity0.y *= interpolateAlpha;

		if (plrPos == Player.PlayerPosition.RIGHT) {
			velocity0.x = -velocity0.x;
		}

	}

	/**
	 * Blocks a second shot in the same round, showing a dialog only to a human player, and also
	 * blocks once the piece has been removed. Subclasses call this after their own resource
	 * checks.
	 */
	protected boolean checkShoot() {
		boolean ret = false;

		if (usedInThisRound) {
			if (WorldMgr.get().getCurrentPlayer().isControlled() == false) {
				new DialogNotify(Messages.getString("ArtilleryObj.AlreadyUsed"),
						Messages.getString("ArtilleryObj.AlreadyUsedMsg"));
			}
		} else if (isRemoved() == false) {
			ret = true;
		}

		return ret;
	}

	/**
	 * When checkShoot refuses, fire changes nothing and returns false. On success it marks the
	 * piece as used and clears the round's start flag.
	 */
	public boolean fire(float x, float y) {
		boolean ret = true;
		if (checkShoot()) {
			calcVelocity();
			shootNow(x, y);
			setUsedInThisRound(true);
			playShootSound();

			WorldMgr.get().getCurrentPlayer().toogleGuiBar(true, false);
			WorldMgr.get().roundMgr.setStartRound(false);
		} else {
			ret = false;
		}
		return ret;
	};

	protected abstract void playShootSound();

	protected abstract void shootNow(float x, float y);

	@Override
	public void addToWorld() {
		artilleryPart.addToWorld();
		super.addToWorld();
	}

	public void setUsedInThisRound(boolean usedInThisRound) {
		this.usedInThisRound = usedInThisRound;
	}

	public boolean isUsedThisRound() {
		return usedInThisRound;
	}

	/** velocity for the next shoot **/
	public float getLaunchVelocity() {
		return launchVelocity;
	}

	/** velocity for the next shoot **/
	public void setLaunchVelocity(float launchVelocity) {
		this.launchVelocity = launchVelocity;
	}

	@Override
	public boolean remove() {
		// Unbinds first so the controller does not stay bound to a removed piece.
		if (ArtilleryController.get().getBoundCannon() == this) {
			ArtilleryController.get().unbindObject();
		}
		new ExplosionAnim(getX(Align.center), getY(Align.center), 6);
		artilleryPart.remove();
		return super.remove();
	}

	/**
	 * Lets the inner listener hand this instance to the controller. Catapult overrides it with a
	 * narrower return type.
	 */
	ArtilleryObj getOuter() {
		return this;
	}
}
