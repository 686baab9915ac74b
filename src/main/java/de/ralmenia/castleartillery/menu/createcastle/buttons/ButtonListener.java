package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActor;
import de.ralmenia.castleartillery.utils.WoodenTextButton;

/**
 * Base of the castle editor's buttons: captions its part button with the text. Subclasses act
 * in clicked.
 */
public abstract class ButtonListener extends ClickListener {

	public ButtonListener(PartActor button, String text) {
		// Captioned like the size of a part template.
		Label caption = new Label(text, Assets.skin.get("whiteOutline", Label.LabelStyle.class));
		caption.setAlignment(Align.bottom);
		caption.setFontScale(ScreenMgr.getScale(1f));
		button.getActor().addActor(caption);
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Sounds on touch down, as the wooden buttons do.
		WoodenTextButton.playBtnSnd();
		return super.touchDown(event, x, y, pointer, button);
	}
}
