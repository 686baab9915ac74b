package de.ralmenia.castleartillery.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
