/*
 * Routes debug and error messages to the libGDX application log under the game's single log tag.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Gdx;

import de.ralmenia.castleartillery.Constants;

public class Log {

	public static void debug(String message) {
		Gdx.app.debug(Constants.LOGTAG_GAME, message);
	}

	public static void error(String message) {
		Gdx.app.error(Constants.LOGTAG_GAME, message);
	}

}
