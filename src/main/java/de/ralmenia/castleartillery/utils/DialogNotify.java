/*
 * Shows a message with a single OK button. The dialog displays itself on the shared stage during
 * construction, so callers just create it and drop the reference.
 */
package de.ralmenia.castleartillery.utils;

import static de.ralmenia.castleartillery.game.Messages.getString;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;

/**
 * Dialog welches eine Nachricht und einen Ok Button besitzt.
 */
public class DialogNotify extends GameDialog {

	public DialogNotify(String title, String msg) {
		this(title, msg, 0.9f);
	}

	public DialogNotify(String title, String msg, float fontScale) {
		super(title);

		Label message = new Label(msg, Assets.skin);
		message.setFontScale(ScreenMgr.getScaleD(fontScale));
		message.setAlignment(Align.center, Align.center);
		message.setWrap(true);
		// The message wraps at one screen-height unit of width, and its height stays between 0.5
		// and 0.8 of the screen height.
		getContentTable().add(message).width(ScreenMgr.getH(1)).minHeight(ScreenMgr.getH(0.5f)).maxHeight(ScreenMgr.getH(0.8f)).fill();

		// The OK button and the Enter key both give the result 0.
		button(getString("OkBtn"), 0).key(Keys.ENTER, 0);
		
		show(ScreenMgr.stage);
		// The position is set after show, replacing the placement that show applies.
		setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.5f), Align.center);
	}
	

}
