package de.ralmenia.castleartillery.world;

import com.badlogic.gdx.utils.Disposable;

/**
 * Holds the world's map for debugging. The map's parts live on the world stage, which disposes
 * them, so dispose only lets go of the map.
 */
public class WorldDebug implements Disposable {

	private WorldMap worldMap;

	public WorldDebug(WorldMap worldMap) {
		this.worldMap = worldMap;
	}

	@Override
	public void dispose() {
		worldMap = null;
	}
}
