package de.ralmenia.castleartillery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
