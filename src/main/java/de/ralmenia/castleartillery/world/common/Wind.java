package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.math.Vector2;

import de.ralmenia.castleartillery.game.RandomMgr;

/**
 * Holds the horizontal wind, redrawn by next() within ±MAX_WIND_X.
 */
public class Wind {

	/**
	 * Maximale Stärke des Windes zur anderen Seite. Zum Beispiel von linkem Player
	 * aus also rechts ist maximaler Wind. Dann -MAX_WIND_X für linken Spieler.
	 */
	public static final float MAX_WIND_X = 3f;
	private final float STEP_PCT = 0.8f;

	private final Vector2 wind = new Vector2();

	public float getX(){
		return wind.x;
	}

	public void next(){
		wind.x = calcWind(wind.x, MAX_WIND_X);
	}

	/**
	 * In WindX werden alle Kräfte in X-Richtung eingefügt. Dadurch wird
	 * an jeder Interessanten Stelle Wind berücksichtigt oder
	 * wirkt sich aus. Sprich Geschwindigkeit der Kanonenkugel ungehemmt
	 * durch Luftwiederstand, Geschwindigkeit an bodennähe höher, weil Wind ect.
	 * <br> Ein Wind von 0 entspricht kein Wind.
	 * @param wind
	 * 		vorher berechneter Wind
	 * @return	
	 * 		aktuell berechneter Wind
	 */
	private float calcWind(float wind, final float MAX){
		float rnd;
		// mod pulls the wind back toward zero. At wind 3, mod is 0.18, rnd lies in -0.68..0.32,
		// and the step in -1.63..0.77.
		final float mod = (wind) / MAX * 0.18f;

		// erst -.5 bis .5, dann mit mod verschieben zwischen -0.68 und 0.68
		rnd = RandomMgr.get().nextFloat() - 0.5f + (-mod);

		wind += rnd * MAX * STEP_PCT;
		// The random walk is clamped to ±MAX.
		if(wind > MAX)
			wind = MAX;
		if(wind < -MAX)
			wind = -MAX;

		return wind;
	}
}
