package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.utils.WoodenTextButton;

/**
 * Zooms its target while the button is pressed. The target is the button's image, which takes
 * no touches itself.
 */
public class ZoomButtonListener extends ClickListener {

	private static final float ZOOM = 1.2f;
	private final Actor target;

	public ZoomButtonListener(Actor target) {
		this.target = target;
	}

	private void zoom(boolean in) {
		target.setOrigin(Align.center);
		target.setScale(in ? ZOOM : 1f);
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		boolean pressed = super.touchDown(event, x, y, pointer, button);
		if( pressed )
			zoom(true);
		return pressed;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		// Dragged off the button, it is no longer pressed.
		zoom(isPressed());
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		zoom(false);
		super.touchUp(event, x, y, pointer, button);
	}

	@Override
	public void cancel() {
		zoom(false);
		super.cancel();
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		WoodenTextButton.playBtnSnd();
	}
}
