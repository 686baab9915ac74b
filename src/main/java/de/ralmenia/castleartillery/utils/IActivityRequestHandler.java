/*
 * Declares host calls: one returns a brand string, three return booleans.
 */
package de.ralmenia.castleartillery.utils;

public interface IActivityRequestHandler {
	public String getBrand();

	public boolean hasAdblock();

	public boolean showInterstitial();

	public boolean showAds(boolean show);

}
