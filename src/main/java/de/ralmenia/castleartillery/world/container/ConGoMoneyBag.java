/*
 * A container tile showing a money bag, with its texture and hit sound loaded once per class and
 * shared by every instance.
 */
package de.ralmenia.castleartillery.world.container;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.common.Player;

public class ConGoMoneyBag extends ConGo {

	private static TextureRegion textureRegion = Assets.gameAtlas.findRegion("moneybag");
	private static Sound hitSound = Assets.newSound("moneybagHit");

	/**
	 * Passes the shared sound on so that ConGo plays it on removal.
	 */
	public ConGoMoneyBag(float x, float y, Player.PlayerPosition plrPos, float quantityWeight) {
		super(textureRegion, x, y, plrPos, quantityWeight, hitSound);
	}
}
