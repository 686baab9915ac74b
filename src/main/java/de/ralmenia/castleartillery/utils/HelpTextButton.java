/*
 * Button whose click opens a DialogNotify, titled with the button's current text and showing the
 * fixed help text given at construction.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HelpTextButton extends WoodenTextButton {

	public HelpTextButton(String title, final String helpText) {
		super(title);
		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The anonymous subclass only passes the result on to the normal handling.
				new DialogNotify(getText().toString(), helpText, 0.8f) {
					@Override
					protected void result(Object object) {
						super.result(object);
					};
				};
			}
		});
	}

}
