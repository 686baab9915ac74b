/*
 * Text button in the skin's default style that plays a click sound on touch-down; the style and
 * sound are loaded once, when the class is initialised, and shared by all buttons.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;

public class WoodenTextButton extends TextButton {

	private static TextButtonStyle style = Assets.skin.get(TextButtonStyle.class);
	private static final Sound btnSnd = Assets.newSound("btnClick");

	public static void playBtnSnd() {
		// The volume is the effect setting scaled by the master setting, and GameDialog's close
		// button uses it too.
		btnSnd.play(GameOptions.effectVolume * GameOptions.masterVolume);
	}

	public WoodenTextButton(String text) {
		super(text, style);
		addListener(new BtnClickListener());
	}

	class BtnClickListener extends InputListener {

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// The sound plays on press, before any click is confirmed; super returns false, so
			// this listener takes no further events of that touch.
			playBtnSnd();
			return super.touchDown(event, x, y, pointer, button);
		}
	}

}
