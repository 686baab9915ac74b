/*
 * Opens a new load dialog, titled with the localised load text, each time the load part is
 * clicked.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActor;

public class ButtonLoad extends ButtonListener {
	public ButtonLoad(PartActor button) {
		super(button, Messages.getString("Load"));
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		new ButtonLoadDialog(Messages.getString("LoadCastle"));
	}

}
