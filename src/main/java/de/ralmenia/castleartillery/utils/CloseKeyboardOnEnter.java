/*
 * Hides the on-screen keyboard when Enter is released and consumes that event; other keys get the
 * default handling.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class CloseKeyboardOnEnter extends InputListener {
	
	@Override
	public boolean keyUp(InputEvent event, int keycode) {
		if (keycode == Keys.ENTER) {
			Gdx.input.setOnscreenKeyboardVisible(false);
			return true;
		}
		return super.keyUp(event, keycode);
	}

}
