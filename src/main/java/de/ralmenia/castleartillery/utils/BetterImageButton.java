package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An image button whose image grows with the cell it is put in; the plain ImageButton keeps the
 * image at its own size.
 */
public class BetterImageButton extends ImageButton {

	public BetterImageButton(Drawable imageUp, Drawable imageDown) {
		super(imageUp, imageDown);
		getImageCell().grow();
	}
}
