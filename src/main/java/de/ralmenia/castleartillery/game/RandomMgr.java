package de.ralmenia.castleartillery.game;

import java.util.Random;

/**
 * The one seeded random source of the game: terrain, wind and explosions draw from it, so two
 * online players with the same seed see the same match. Cosmetic randomness uses MathUtils.
 */
public class RandomMgr extends Random {

	private static RandomMgr instance;

	public static synchronized RandomMgr get() {
		if( instance == null )
			instance = new RandomMgr();
		return instance;
	}
}
