/*
 * Contract for objects that advance themselves by a given time step.
 */
package de.ralmenia.castleartillery.world.common;

public interface Updateable {
	public void update(float delta);
}
