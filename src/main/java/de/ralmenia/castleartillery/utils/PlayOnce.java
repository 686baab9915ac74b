/*
 * Plays a sound or music file right away and disposes of it after a delay. play() builds the
 * object, whose constructor loads and starts the file, and it schedules run() on the stage after
 * duration seconds.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.ScreenMgr;

public class PlayOnce implements Runnable {
	public enum PlayType {
		SOUND, MUSIC
	}

	Sound sound = null;
	Music music = null;
	PlayType type = null;

	public static void play(String fileName, float duration, PlayType type) {
		// The delay applies only to disposal, so a duration shorter than the clip stops it early.
		ScreenMgr.stage.addAction(Actions.delay(duration, Actions.run(new PlayOnce(fileName, type))));
	}

	private PlayOnce(String fileName, PlayType type) {
		switch (type) {
		case MUSIC:
			music = Assets.newMusic(fileName);
			music.play();
			// The volume is the product of the two settings, for example 0.8 * 0.5 = 0.4.
			music.setVolume(GameOptions.masterVolume * GameOptions.ambientVolume);
			break;
		case SOUND:
			sound = Assets.newSound(fileName);
			// retry until the sound could be started
			while (sound.play(GameOptions.masterVolume * GameOptions.effectVolume) == -1) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// Only the field for the chosen type is set, so just one of them is disposed.
		if (sound != null)
			sound.dispose();
		else if (music != null) {
			music.dispose();
		}
	}
}
