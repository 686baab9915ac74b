// Stand-in for the Android device: opens the game in a desktop window, as AndroidLauncher starts it.
package standin;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import de.ralmenia.castleartillery.CastleArtillery;

public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Artillery");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		// -Dprefs gives each window its own preferences folder.
		config.setPreferencesConfig(System.getProperty("prefs", ".prefs/"), FileType.External);
		// No ad handler on the desktop: AdManager then shows no ads.
		new Lwjgl3Application(new CastleArtillery(null), config);
	}
}
