/*
 * Ten static slots time code sections in pairs of calls: start records nanoTime, and stop logs the
 * elapsed milliseconds and frees the slot.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.utils.TimeUtils;

import de.ralmenia.castleartillery.Constants;

public class Stopwatch {
	private static long[] times = new long[10];

	public static void start(int timer) {
		// Zero marks a free slot, so starting a busy slot, or one outside 0 to 9, throws.
		if (timer < 0 || timer > 9 || times[timer] != 0)
			throw new RuntimeException("Stopwatch-Timer already in use or not found!");
		times[timer] = TimeUtils.nanoTime();
	}

	public static void stop(String msg, int timer) {
		if (timer < 0 || timer > 9 || times[timer] == 0)
			throw new RuntimeException("Stopwatch-Timer not started or not found!");
		// Nanoseconds are divided by 1,000,000, so 2,500,000 ns is logged as 2.5ms.
		Log.debug(Constants.LOG_STOPWATCH + msg + (TimeUtils.nanoTime() - times[timer]) / 1000000.0f + "ms");
		times[timer] = 0;
	}

}
