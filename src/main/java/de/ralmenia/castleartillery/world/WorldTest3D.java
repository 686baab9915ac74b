/*
 * Switches the world stage between its normal orthographic camera and a perspective camera steered
 * by a first-person controller. The first toggle saves the 2D camera, creates a perspective camera
 * with field of view 100 and the same viewport size, and the constructor stores the new controller
 * in the static test3D. Each toggle swaps the viewport camera and adds or removes the controller
 * from the shared input processors and the world's update list. dispose clears the statics so the
 * next toggle rebuilds everything.
 */
package de.ralmenia.castleartillery.world;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.utils.FirstPersonCameraController;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.world.common.Updateable;

public class WorldTest3D extends FirstPersonCameraController implements Updateable {

	static OrthographicCamera camera2d;
	static PerspectiveCamera camera3d;
	static  WorldTest3D test3D;

	public static void toggle(){

		if (camera2d == null) {
			camera2d = WorldMgr.get().camera.get();
			camera3d = new PerspectiveCamera(100, camera2d.viewportWidth, camera2d.viewportHeight);
			new WorldTest3D(camera3d);

		}

		// The current viewport camera decides the direction: if the 3D camera is active, switch
		// back to 2D and detach the controller.
		if (WorldMgr.get().stage.getViewport().getCamera() == camera3d) {
			WorldMgr.get().stage.getViewport().setCamera(camera2d);
			test3D.remove();
		} else {
			WorldMgr.get().stage.getViewport().setCamera(camera3d);
			test3D.add();
		}
	}

	public static void dispose(){
		camera3d = null;
		camera2d = null;
		test3D = null;
	}

	public WorldTest3D(Camera camera){
		super(camera);
		test3D = this;
	}

	void add(){
		ScreenMgr.inputs.addProcessor(this);
		WorldMgr.get().registerUpdate(this);
	}

	void remove(){
		ScreenMgr.inputs.removeProcessor(this);
		WorldMgr.get().unregisterUpdate(this);
	}
}
