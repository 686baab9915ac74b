/*
 * Asks for a castle name and saves under it through SaveLoadMgr. The constructor shows the dialog
 * with the on-screen keyboard open, and result() reads the name back from the content table. If a
 * preference already holds a string under that name, a nested yes/no dialog asks about overwriting
 * while this one stays open. Confirming saves and hides this dialog.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.YesNoDialog;

public class ButtonSaveDialog extends GameDialog {

	public ButtonSaveDialog(final String title) {
		super(title);

		padTop(ScreenMgr.getH(0.075f));
		padBottom(ScreenMgr.getH(0.05f));

		// The field starts with the current castle name and the cursor after its last character,
		// so typing appends; input is capped at 30 font characters.
		final TextField inputField = new TextField(SaveLoadMgr.castleName, Assets.skin);
		inputField.setBlinkTime(0.53f);
		inputField.setCursorPosition(inputField.getText().length());
		inputField.setMaxLength(30);
		inputField.setOnlyFontChars(true);

		final Table cont = getContentTable();
		cont.add(new Label(Messages.getString("SetName"), Assets.skin));
		cont.row();
		cont.add(inputField).fillX();

		getButtonTable().defaults().uniformX().fillX().pad(0f, ScreenMgr.getH(0.01f), 0f, ScreenMgr.getH(0.01f));
		// Save and the Enter key both give result 0 and Abort gives 2; result() acts only on 0.
		button(Messages.getString("Save"), 0).key(Keys.ENTER, 0);
		button(Messages.getString("Abort2"), 2);

		super.show(ScreenMgr.stage);
		// Size and position are set after show, so the sizing and centring applied when the dialog
		// is shown do not replace them.
		setHeight(ScreenMgr.getH(0.4f));
		setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.99f), Align.top);

		ScreenMgr.stage.setKeyboardFocus(inputField);
		Gdx.input.setOnscreenKeyboardVisible(true);
	}

	@Override
	public void hide() {
		Gdx.input.setOnscreenKeyboardVisible(false);
		super.hide();
	}

	@Override
	protected void result(final Object object) {
		if ((Integer) object == 0) { // Save or Enter pressed
			String name = "";
			// The name is found by scanning the children for the TextField, which skips the label.
			for (final Actor a : getContentTable().getChildren()) {
				if (a instanceof TextField) {
					name = ((TextField) a).getText();
				}
			}

			// An empty name saves nothing, the castle keeps its name, and the dialog still closes.
			if (!name.isEmpty()) {
				// castleName is assigned before the existence check, so it holds the typed name
				// whether or not an overwrite is confirmed.
				SaveLoadMgr.castleName = name;
				if (!Assets.pref.getString(SaveLoadMgr.castleName).isEmpty()) {
					// Castle already exists
					new DialogOverwriteSave("", Assets.skin, "wooden", this);
					// Calling cancel() inside result() keeps this dialog from hiding, so it stays
					// behind the overwrite question.
					cancel();
				} else {
					SaveLoadMgr.save();
				}
			}
		}

		super.result(object);
	}

	class DialogOverwriteSave extends YesNoDialog {

		private ButtonSaveDialog dialogSave;

		public DialogOverwriteSave(final String title, final Skin skin, final String windowStyleName,
				final ButtonSaveDialog saveDialog) {
			super("", Messages.getString("CastleExistsOverwrite"));
			dialogSave = saveDialog;
			setSize(ScreenMgr.getH(0.9f), ScreenMgr.getH(0.4f));
			setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.95f), Align.top);
		}

		@Override
		protected void result(final Object object) {
			if ((Integer) object == 0) {
				SaveLoadMgr.save();
				dialogSave.hide();
			}
			super.result(object);
		}
	}
}
