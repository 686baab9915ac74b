package de.ralmenia.castleartillery.game;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import de.ralmenia.castleartillery.menu.OptionTable.LanguageOptions;

/**
 * Texts of the game in the language chosen on the options screen (GameOptions.langOptions), not
 * the device locale. English is the root bundle, German is messages_de. The bundle is reloaded
 * when the language changes, so screens built afterwards use the new language.
 */
public class Messages {
	private static final String BUNDLE_NAME = "de.ralmenia.castleartillery.game.messages"; //$NON-NLS-1$
	private static ResourceBundle bundle;
	private static LanguageOptions bundleLang;

	private Messages() {
	}

	/**
	 * @return the text for key, or "!key!" if there is none. Never null.
	 */
	public static synchronized String getString(String key) {
		try {
			LanguageOptions lang = GameOptions.langOptions;
			if (bundle == null || lang != bundleLang) {
				Locale locale = lang == LanguageOptions.GERMAN ? Locale.GERMAN : Locale.ROOT;
				// without fallback the device locale is never used instead of the root (English)
				bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
				bundleLang = lang;
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
