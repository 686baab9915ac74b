/*
 * Limits actions in online mode. It counts calls in a 10-second window, and from the third call in
 * a window it shows a notice and reports spam. In other modes it always returns false.
 */
package de.ralmenia.castleartillery.utils;

import static de.ralmenia.castleartillery.game.Messages.getString;

import com.badlogic.gdx.utils.TimeUtils;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.world.common.RoundMgr;

/**
 * 
 * prüft ob die Anzeiße von Dialogen zu hoch ist. z.b. im Online Modus.
 * 
 */
public class AntiSpamming {

	private static int count = 0;
	private static long nextReset = 0;

	public static boolean checkSpam() {
		if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE) {
			long now = TimeUtils.millis();
			boolean isSpamming = false;
			// A new window starts at the first call after the old one ends: calls at 0s, 1s and 2s
			// make the third return true, and a call at 11s resets the count to 1.
			if (now > nextReset || nextReset == 0) {
				nextReset = now + 10000;
				count = 0;
			}
			count++;
			if (count >= 3) {
				new DialogNotify(getString("AntiSpam"),
						getString("AntiSpamMsg"));
				isSpamming = true;
			}
			return isSpamming;
		}
		return false;
	}
}
