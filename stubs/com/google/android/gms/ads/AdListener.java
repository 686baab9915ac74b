// Stand-in for Google Mobile Ads, which no registry here serves: only what AndroidLauncher calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
