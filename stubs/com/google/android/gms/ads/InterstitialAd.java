// Stand-in for Google Mobile Ads, which no registry here serves: only what AndroidLauncher calls.
// There is no ad network: a load reports a loaded ad while the device is online and a network
// error otherwise, and show reports the ad closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterstitialAd {

	private final Context context;
	private AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			listener.onAdLoaded();
		} else {
			// 2: network error
			listener.onAdFailedToLoad(2);
		}
	}

	public void show() {
		listener.onAdClosed();
	}
}
