package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * Re-useable object to avoid frequent instantiations
 */
public class Temp {
	/**
	 * Shared by every caller. Values must be used before another caller overwrites them.
	 */
	public static final Color color = new Color();
	public static final Vector2 vector2 = new Vector2();
}
