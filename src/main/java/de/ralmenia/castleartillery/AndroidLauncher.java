/*
 * Android entry activity that starts the libGDX game and serves its ad requests through an AdMob
 * interstitial. The first onCreate in a process sets up ads and runs CastleArtillery; any later
 * onCreate in the same process runs a RestartStump instead, and onResume then relaunches the
 * activity and exits the process. Ads move through flags: showAds starts a load, the listener
 * marks the ad ready, and showInterstitial shows it only once nextInterstitial has passed.
 */
package de.ralmenia.castleartillery;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.ralmenia.castleartillery.utils.IActivityRequestHandler;
import de.ralmenia.castleartillery.utils.Log;

public class AndroidLauncher extends AndroidApplication implements IActivityRequestHandler {

	/**
	 * Static, so it outlives a recreated activity within the same process.
	 */
	private static boolean firstStart = true;
	protected InterstitialAd interstitial;

	boolean adViewLoading = false;
	boolean adReadyToDisplay = false;
	boolean isAdVisible = false;

	/**
	 * Earliest time in milliseconds at which showInterstitial may show an ad; onCreate sets it one
	 * minute ahead.
	 */
	long nextInterstitial = 0;
	int adCount = 0;
	boolean adblock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Make sure this is before calling initialize()
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = true;
		config.useImmersiveMode = true;

		nextInterstitial = TimeUtils.millis() + 1000 * 60;

		if (firstStart) {
			firstStart = false;
			initializeAds();
			initialize(new CastleArtillery(this), config);
		} else {
			initialize(new RestartStump(), config);
			restart = true;
		}

	}

	private boolean restart = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (restart) {
			Log.error("Force restart");
			Intent i = new Intent(getContext(), AndroidLauncher.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(i);
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
			// Exiting the process after starting the new activity lets the relaunched activity
			// begin with firstStart true again.
			Runtime.getRuntime().exit(0);
		}
	}

	void loadAd() {
		// adViewLoading keeps a second request from starting while one is pending; only the
		// listener callbacks clear it again.
		if (!adViewLoading && interstitial != null) {
			adViewLoading = true;
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdRequest.Builder builder = new AdRequest.Builder();
						interstitial.loadAd(builder.build());
					}
				});
			} catch (Exception e) {
				Log.error(e.toString());
			}
		}
	}

	public void initializeAds() {
		interstitial = new InterstitialAd(this);
		if (getBrand().toLowerCase().equals("amazon")) {
			interstitial.setAdUnitId("YOUR_AMAZON_INTERSTITIAL_AD_UNIT_ID");
		} else {
			interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		}

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				isAdVisible = false;
				adViewLoading = false;
				adReadyToDisplay = false;
				// wait longer after each shown ad, between 2.5 and 10 minutes
				long wait = 150000 + adCount * 45000;
				// Worked: adCount 0 gives 150000 ms, 1 gives 195000 ms, and from 10 on the clamp
				// holds the wait at 600000 ms.
				nextInterstitial = TimeUtils.millis() + MathUtils.clamp(wait, 150000L, 600000L);
				adCount++;
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adViewLoading = false;
				adReadyToDisplay = false;
				// hasAdblock reports true until a later load succeeds.
				adblock = true;
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adReadyToDisplay = true;
				adViewLoading = false;
				adblock = false;
				super.onAdLoaded();
			}
		});
	}

	@Override
	public boolean showAds(final boolean show) {
		if (show && !isAdVisible && !adViewLoading && !adReadyToDisplay) {
			loadAd();
		}

		if (!show) {
			// With interstitial null, loadAd, setVisibilityAdView and showInterstitial do nothing,
			// so ads stay off for the rest of this activity.
			interstitial = null;
		}
		// The result is false on every path.
		return false;
	}

	private void setVisibilityAdView(final boolean show) {
		if (interstitial != null) {
			isAdVisible = show;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (show) {
						interstitial.show();
					}
				}
			});
		}
	}

	@Override
	public boolean showInterstitial() {
		// Requires a loaded ad that is not already on screen and an elapsed wait; true means a
		// show was posted to the UI thread.
		if (interstitial != null && !isAdVisible && adReadyToDisplay && nextInterstitial < TimeUtils.millis()) {
			setVisibilityAdView(true);
			return true;
		}
		return false;
	}

	@Override
	public String getBrand() {
		return Build.MANUFACTURER != null ? Build.MANUFACTURER : "Unknown";
	}

	@Override
	public boolean hasAdblock() {
		return adblock;
	}

}
