/*
 * Supplies the number a StatusBarIcon polls every frame for its label.
 */
package de.ralmenia.castleartillery.world.gui;

public interface ValueReturnInterface {
	public float getValue();
}
