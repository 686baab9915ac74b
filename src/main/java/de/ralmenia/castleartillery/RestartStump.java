package de.ralmenia.castleartillery;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Shown instead of the game when Android re-creates the activity in a process that already ran
 * it; the launcher then restarts the process. It touches none of the game's static state.
 */
public class RestartStump extends ApplicationAdapter {

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
