/*
 * Static string helpers for splitting text and files, checking characters, picking a per-platform
 * symbol and masking listed words.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.nio.charset.Charset;

public class StringUtils {
	private static final String badWords = "(?i)(fuck|fick|arsch|arse|asshole|fotze|muschi|schlampe|bitch|blowjob|blow job|penis|cock|shit|nigga|nigger|whore|penner|vagina|hure|hitler|siegheil|sieg heil|sex)";
	final static Charset utf8 = Charset.forName("UTF-8");

	public static String firstWord(String input) {
		String[] split = input.split(" ");
		// If the input is all spaces, split returns no elements, so this gives ""; for a leading
		// space, as in " fire", the first element is empty and "" is returned too.
		return split.length > 0 ? split[0] : "";
	}

	/**
	 * Splits a multiline string at newline.
	 */
	public static String[] splitAtNewLine(String string) {
		// Removing carriage returns first lets "a\r\nb" split into "a" and "b"; trailing empty
		// lines are dropped by split.
		return string.replaceAll("\r", "").split("\n");
	}

	public static boolean isValidString(String s) {
		// An empty string passes; the check is per char, so each half of a surrogate pair is
		// tested on its own.
		char[] charArray = s.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (!StringUtils.isAlphabetic(charArray[i]))
				return false;
		}
		return true;
	}

	public static boolean isAlphabetic(int codePoint) {
		// bit mask of the letter and digit character types
		return ((1598 >> Character.getType(codePoint)) & 1) != 0;
	}

	public static String getDeviceSymbol(Application.ApplicationType type) {
		String apSymbol;
		// Android and iOS each get their own symbol, and every other type gets the third.
		switch (type) {
		case Android:
			apSymbol = "×";
			break;
		case iOS:
			apSymbol = "÷";
			break;
		case Desktop:
		case WebGL:
		case Applet:
		default:
			apSymbol = "±";
		}
		return apSymbol;
	}

	/**
	 * Splits a file at newline.
	 */
	public static String[] splitFileAtNewLine(String fileName) {
		return splitAtNewLine(Gdx.files.internal(fileName).readString(utf8.name()));
	}

	public static String badWordFilter(String input) {
		// Matching ignores case and also hits inside longer words, so "Essex" becomes "Es***".
		return input.replaceAll(badWords, "***");
	}
}
