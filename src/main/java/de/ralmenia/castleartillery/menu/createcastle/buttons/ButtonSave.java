/*
 * Opens the save-name dialog on click, but only when CastlePartChecks.checkAllParts() passes;
 * unlike the Next button, it ignores SaveLoadMgr.changes.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.createcastle.CastlePartChecks;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActor;

public class ButtonSave extends ButtonListener {
	public ButtonSave(final PartActor button) {
		super(button, Messages.getString("Save"));
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y) {
		if (CastlePartChecks.checkAllParts()) { // Part Checks
			new ButtonSaveDialog(Messages.getString("SaveCastle"));
		}
	}
}
