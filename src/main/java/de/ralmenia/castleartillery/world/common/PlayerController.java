/*
 * Lets a non-local side's controller act each frame through Player.update.
 */
package de.ralmenia.castleartillery.world.common;

public interface PlayerController 
{
	public void updateGame(float delta);
}
