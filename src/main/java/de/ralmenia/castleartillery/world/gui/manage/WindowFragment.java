/*
 * Base for window pages: subclasses fill the given Table in create(); update() defaults to doing
 * nothing.
 */
package de.ralmenia.castleartillery.world.gui.manage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

abstract public class WindowFragment {

	public Table table;
	public WindowFragment(Table table) {
		this.table = table;
		
	}
	abstract public void create();

	public void update() {
		
	}
}
