/*
 * A world object for one container tile, holding an amount clamped between zero and
 * quantityWeight. It leaves the world when emptied, returns when refilled, and plays its hit sound
 * on removal.
 */
package de.ralmenia.castleartillery.world.container;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.gameobjects.Castle;

public class ConGo extends GameObject {

	private float amount = 0;
	private final float quantityWeight;

	private final Sound hitSound;

	public ConGo(TextureRegion textureRegion, float x, float y,
			Player.PlayerPosition plrPos, float quantityWeight, Sound hitSound) {
		super(textureRegion, GOType.STATIC, x, y, Castle.CASTLE_WORLD_TILE, Castle.CASTLE_WORLD_TILE, plrPos, false);
		this.quantityWeight = quantityWeight;
		this.hitSound = hitSound;

		// Width follows the texture's aspect ratio at the current height, and the object is
		// centred in its tile; for example, a 20x40 px region gets half the height as width.
		final float w = getHeight() / ((float)textureRegion.getRegionHeight() / textureRegion.getRegionWidth());
		final float xObj = x +(Castle.CASTLE_WORLD_TILE / 2 - w/2);
		setBounds(xObj, y, w, getHeight());
	}

	public float modifyAmount(float val){
		float newAmount = amount + val;
		if(newAmount <= 0){
			newAmount = 0;
		}
		else if(newAmount > quantityWeight){
			newAmount = quantityWeight;
		}

		// wenn amount wieder > 0 wird, dann wieder zur Welt hinzufügen
		if(newAmount > 0 && isRemoved() && !hasParent()){
			addToWorld();
		}
		else if(newAmount == 0){
			removeNow();
		}

		// Returns the part of val this tile could not absorb. With amount 40 and weight 50, val 20
		// returns 10; with amount 10, val -25 returns -15.
		final float restVal = val - (newAmount - amount);
		amount = newAmount;
		return restVal;
	}

	@Override
	public boolean remove() {
		if(hitSound != null)
			hitSound.play(GameOptions.masterVolume*GameOptions.effectVolume);
		amount = 0;
		return super.remove();
	}

	// Getter/Setter //
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
