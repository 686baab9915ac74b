// Stand-in for Google Mobile Ads, which no registry here serves: only what AndroidLauncher calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
