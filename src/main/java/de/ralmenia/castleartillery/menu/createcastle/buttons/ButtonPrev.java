/*
 * Asks for confirmation when the editor's back button is clicked. Only a yes (result 0) calls
 * onBackPress on the screen ScreenMgr reports as current, and super.result closes the dialog
 * either way.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActor;
import de.ralmenia.castleartillery.utils.YesNoDialog;

public class ButtonPrev extends ButtonListener {
	public ButtonPrev(final PartActor button) {
		super(button, Messages.getString("Back"));
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y) {
		new YesNoDialog(Messages.getString("BackQuestion"), Messages.getString("BackSettings")) {
			@Override
			protected void result(final Object object) {
				if ((Integer) object == 0) { // Yes
					ScreenMgr.getCurrentScreen().onBackPress();
				}
				super.result(object);
			}
		};
	}
}
