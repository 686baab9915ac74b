package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Gdx;

public class Log {

	/**
	 * All messages share one tag. Debug lines show only if the application log level allows it.
	 */
	public static void debug(String message) {
		Gdx.app.debug("CastleArtillery", message);
	}

	public static void error(String message) {
		Gdx.app.error("CastleArtillery", message);
	}

}
