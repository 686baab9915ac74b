package de.ralmenia.castleartillery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.net.ConnectivityManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import de.ralmenia.castleartillery.game.AdManager;
import de.ralmenia.castleartillery.game.ScreenMgr;

/**
 * The ad rules as the game calls them through AdManager, on AndroidLauncher and the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidAdsTest {

	@Test
	public void interstitialsWaitAndAFailedLoadIsAdblock() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		// The stage AdManager joins; there is no GL and nothing is drawn.
		Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (p, m, a) -> null);
		ScreenMgr.stage = new Stage(new ScreenViewport(), (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class }, (p, m, a) -> null));
		AdManager adManager = new AdManager();

		// Ads are requested while they are not removed; the stand-in loads one at once.
		assertTrue(adManager.checkDisplayAds());

		// None in the first minute after launch.
		AdManager.displayInterstitial();
		assertEquals(0, launcher.adCount);

		// One once the minute has passed; closing it sets a wait of at least 2.5 minutes.
		launcher.nextInterstitial = 0;
		AdManager.displayInterstitial();
		assertEquals(1, launcher.adCount);
		long firstWait = launcher.nextInterstitial - TimeUtils.millis();
		assertTrue(firstWait > 149000);
		AdManager.displayInterstitial();
		assertEquals("still waiting", 1, launcher.adCount);

		// The next shown ad sets a longer wait.
		adManager.checkDisplayAds();
		launcher.nextInterstitial = 0;
		AdManager.displayInterstitial();
		assertEquals(2, launcher.adCount);
		assertTrue(launcher.nextInterstitial - TimeUtils.millis() > firstWait + 40000);

		// A failed load, here for lack of a network, is reported as adblock.
		assertFalse(launcher.hasAdblock());
		shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		adManager.checkDisplayAds();
		assertTrue(launcher.hasAdblock());

		// Removed ads drop the interstitial.
		Assets.pref.putBoolean("option_remove_ads", true).flush();
		assertFalse(adManager.checkDisplayAds());
		assertNull(launcher.interstitial);
	}
}
