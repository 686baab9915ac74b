/*
 * A container tile drawn with the cannonball texture that plays a shared metal hit sound when
 * removed.
 */
package de.ralmenia.castleartillery.world.container;

import com.badlogic.gdx.audio.Sound;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobjects.Cannonball;

public class ConGoCannonball extends ConGo {

	/**
	 * Loaded once and shared by all instances.
	 */
	private static Sound hitSound = Assets.newSound("metalHit");

	public ConGoCannonball(float x, float y, Player.PlayerPosition plrPos, float quantityWeight) {
		super(Cannonball.textureRegion, x, y, plrPos, quantityWeight, hitSound);
	}
}
