/*
 * Holds fixed settings: sync and store endpoints, preference and log names, GUI and world sizes,
 * aspect ratio limits and the physics step.
 */
package de.ralmenia.castleartillery;

public final class Constants {

	/**
	 * Private so the class cannot be instantiated.
	 */
	private Constants() {

	}

	public static final String WARPAPP_APP_KEY = "YOUR_WARPAPP_APP_KEY";
	public static final String WARPAPP_SERVER_ADDRESS = "castle-sync.example";

	public static final String HTTP_SYNC_SERVER_ADDRESS = "https://castle-sync.example/http-sync.php";

	public static final String GAMEVERSION = "1.4.8";

	public static final boolean DEBUG_ACTIVE = BuildConfig.DEBUG;

	public static final String PREF_NAME = "CastleArtillery";

	public static final String LOGTAG_GAME = "CastleArtillery";

	/**
	 * The GUI widths over the 768 height match the ratios below: 1024/768 is 4/3, 1365/768 is
	 * about 16/9, and 1536/768 is 2.
	 */
	public static final int GUI_AVG_WIDTH = 1365;
	public static final int GUI_MAX_WIDTH = 1536;
	public static final int GUI_MIN_WIDTH = 1024;
	public static final int GUI_HEIGHT = 768;

	public static final float WORLD_WIDTH = 64.0f;
	public static final float WORLD_HEIGHT = 36.0f;
	public static final float AVG_RATIO = 16.0f / 9.0f;

	public static final float MAX_RATIO = 2.0f;
	public static final float MIN_RATIO = 4.0f / 3.0f;

	/**
	 * 64 / 36 gives 16/9, the same as AVG_RATIO.
	 */
	public static final float WORLD_RATIO = WORLD_WIDTH / WORLD_HEIGHT;

	/**
	 * One sixtieth of a second per step.
	 */
	public static final float WORLD_TIME_STEP = 1 / 60.0f;

	public static final String ANDROID_PLAY_STORE_ADDRESS = "https://play.google.com/store/apps/details?id=de.ralmenia.castleartillery.android";
	public static final String IOS_APP_STORE_ADDRESS = "https://itunes.apple.com/de/app/castle-artillery/id1002567091";

	public static final String LOG_STOPWATCH = "(Stopwatch) ";
	public static final String LOG_WORLD = "(WorldManager) ";
	public static final String LOG_TERRAINGENERATOR = "(TerrainGenerator) ";
}
