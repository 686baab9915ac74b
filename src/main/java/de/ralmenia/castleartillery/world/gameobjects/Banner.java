/*
 * A static game object that draws the atlas region "banner" at the given position and size for one
 * player side.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class Banner extends GameObject {

	public Banner(float x, float y, float w, float h, Player.PlayerPosition plrPos) {
		super(Assets.gameAtlas.findRegion("banner"), GOType.STATIC, x, y, w, h,
				plrPos);
	}

}
