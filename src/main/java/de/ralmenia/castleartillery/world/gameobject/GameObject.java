package de.ralmenia.castleartillery.world.gameobject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.world.WorldMap;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;

/**
 * Base of every thing in the world. Each one is a direct child of the world stage.
 */
public class GameObject extends Actor {

	public enum GOType {
		STATIC, DYNAMIC
	}

	/**
	 * World units per second squared. The computer's steep shot needs at most 12.8 to stay within
	 * the maximum launch speed.
	 */
	public static final Vector2 gravity = new Vector2(0, -9.81f);

	public Sprite sprite;
	public final Player.PlayerPosition plrPos;
	protected final GOType type;
	protected final Vector2 velocity = new Vector2();
	// True until the object is added, so a tile built without addToWorld can be filled later.
	private boolean removed = true;
	private boolean hitable = true;

	public GameObject(TextureRegion region, GOType type, float x, float y, float w, float h, Player.PlayerPosition plrPos) {
		this(region, type, x, y, w, h, plrPos, true);
	}

	public GameObject(TextureRegion region, GOType type, float x, float y, float w, float h, Player.PlayerPosition plrPos, boolean addToWorld) {
		this(region == null ? null : new Sprite(region), type, x, y, w, h, plrPos, addToWorld);
	}

	public GameObject(Sprite sprite, GOType type, float x, float y, float w, float h, Player.PlayerPosition plrPos) {
		this(sprite, type, x, y, w, h, plrPos, true);
	}

	public GameObject(Sprite sprite, GOType type, float x, float y, float w, float h, Player.PlayerPosition plrPos, boolean addToWorld) {
		this.sprite = sprite;
		this.type = type;
		this.plrPos = plrPos;
		// Touchable world actors stop the camera from panning, so only those that ask take touches.
		setTouchable(Touchable.disabled);
		setBounds(x, y, w, h);
		if( addToWorld )
			addToWorld();
	}

	/**
	 * Adds the object on top of the world, or adds it again after it was removed.
	 */
	public void addToWorld() {
		removed = false;
		WorldMgr.get().stage.addActor(this);
	}

	/**
	 * Marks the object; it is taken off the stage at its next act, so it is still drawn until then.
	 */
	@Override
	public boolean remove() {
		removed = true;
		return true;
	}

	/**
	 * Takes the object off the stage at once, without the side effects of remove().
	 */
	public void removeNow() {
		removed = true;
		super.remove();
	}

	public boolean isRemoved() {
		return removed;
	}

	public boolean isHitable() {
		return hitable;
	}

	public void setHitable(boolean hitable) {
		this.hitable = hitable;
	}

	/**
	 * Right-side sprites are drawn flipped, so their angles are mirrored: a right barrel set to
	 * 45 turns up towards the left. Cannon and Catapult read the angle back negated for the right.
	 */
	@Override
	public void setRotation(float degrees) {
		super.setRotation(plrPos == Player.PlayerPosition.RIGHT ? -degrees : degrees);
	}

	@Override
	public void act(float delta) {
		if( type == GOType.DYNAMIC && !removed ) {
			// The same flight as the sight device's preview: gravity, then the wind on x.
			velocity.mulAdd(gravity, delta);
			velocity.x += WorldMgr.get().wind.getX() * delta;
			moveBy(velocity.x * delta, velocity.y * delta);
			float x = getX(Align.center);
			if( x < 0 || x > WorldMap.MAP_WORLD_WIDTH || getY(Align.center) < 0 ) {
				// Flagged without remove()'s side effects, and taken off at the next act, as any
				// removed object is; the camera stops following it in between.
				removed = true;
				return;
			}
		}
		super.act(delta);
		if( removed && hasParent() )
			removeNow();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if( sprite == null )
			return;
		sprite.setBounds(getX(), getY(), getWidth(), getHeight());
		sprite.setOrigin(getOriginX(), getOriginY());
		// The actor's own rotation: artillery bodies report their barrel's angle in getRotation.
		sprite.setRotation(super.getRotation());
		sprite.setScale(getScaleX(), getScaleY());
		Color c = getColor();
		sprite.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		sprite.draw(batch);
	}
}
