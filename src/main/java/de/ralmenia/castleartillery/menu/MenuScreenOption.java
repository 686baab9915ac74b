/*
 * A full-screen options screen that hosts an OptionTable. Each frame act polls the table's
 * one-shot close flag and returns to the main menu once it is set.
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.graphics.Color;

import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.ScreenMgr;

public class MenuScreenOption extends BaseScreen {
	OptionTable optionTable;

	@Override
	public void create() {
		table.add(optionTable = new OptionTable(Color.BLACK, 1f, true)).fill().expand();
	}

	@Override
	public boolean onBackPress() {
		ScreenMgr.switchScreens(new MenuScreenMain());
		return true;
	}

	@Override
	public void act(float delta) {
		if (optionTable.close())
			onBackPress();
		super.act(delta);
	}
}
