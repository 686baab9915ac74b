/*
 * Dialog that shows itself when constructed, with a wrapped, centred message, Yes (result 0, also
 * on Enter) and No (result 2) buttons; callers react by overriding result().
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;

public class YesNoDialog extends GameDialog {

	public YesNoDialog(String title, String text) {
		super(title);
		Label label = new Label(text, Assets.skin);
		label.setWrap(true);
		label.setAlignment(Align.center);
		getContentTable().add(label).prefWidth(ScreenMgr.getH(1.0f));

		button(Messages.getString("Yes"), resultYes).key(Keys.ENTER, resultYes);
		button(Messages.getString("No"), resultButtonNo);
		show(ScreenMgr.stage);
		// Centring happens after show(), which sets its own position and height.
		setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.5f), Align.center);
	}
}
