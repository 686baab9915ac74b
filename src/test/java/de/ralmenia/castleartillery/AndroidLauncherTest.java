/*
 * Builds the launcher activity twice in one Robolectric process. The first create starts
 * CastleArtillery and hands the activity to AdManager as its request handler; the second create
 * finds the process already used and gets RestartStump instead.
 */
package de.ralmenia.castleartillery;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;

import de.ralmenia.castleartillery.game.AdManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	@Test
	public void startsTheGameOnceAndTheStumpOnARecreatedActivity() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		assertTrue(Gdx.app.getApplicationListener() instanceof CastleArtillery);
		// The launcher itself answers the game's ad requests, so AdManager must hold this very
		// activity.
		assertSame(launcher, AdManager.activityRequestHandler);

		// The process lives on and Android creates the activity again.
		Robolectric.buildActivity(AndroidLauncher.class).create();
		assertTrue(Gdx.app.getApplicationListener() instanceof RestartStump);
	}
}
