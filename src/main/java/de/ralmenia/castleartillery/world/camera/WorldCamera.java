/*
 * Keeps an orthographic camera inside a world of CAMERA_WIDTH by CAMERA_HEIGHT units and drives
 * zoom and pan from mouse, touch and gesture input. The class registers itself and a
 * GestureDetector on the shared input multiplexer. Every change goes through checkZoom and
 * checkAndApplyPanCamera, which clamp the view to the world. A drag whose first movement lands on
 * an actor of the world stage or the UI stage blocks camera panning, pinching and scrolling until
 * the finger is lifted. Taps bind the nearest cannon, and double taps start an animated zoom in
 * WorldCameraMotion, which also pans by writing modPan and calling the clamp.
 */
package de.ralmenia.castleartillery.world.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.game.DebugRenderer;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.Temp;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;

public class WorldCamera implements InputProcessor, GestureDetector.GestureListener {

	/**
	 * 1024 / 16 = 64 units wide and 64 * 1.125 = 72 units high.
	 */
	public final static float CAMERA_HEIGHT = 1024 / 16f * 1.125f;
	public final static float CAMERA_WIDTH = 1024 / 16f;

	public final float minZoomValue = 0.4f;
	/**
	 * Zoom at which the full world width fits the viewport, e.g. a 32-unit viewport gives a
	 * maximum of 2.
	 */
	public final float maxZoomValue;
	public final WorldCameraMotion worldCameraMotion;

	public final OrthographicCamera camera;

	/** is true while a finger start on dialog or actor */
	boolean cameraDisabled = false;
	/**
	 * Makes touchDragged run the hit test only on the first drag event after a touch.
	 */
	boolean checkCameraDisabled = true;

	private GestureDetector gestureDetector;

	private final Vector2 unprojectTmp = new Vector2();

	/**
	 * Pending offset that checkAndApplyPanCamera trims to the world bounds and adds to the camera
	 * position; WorldCameraMotion writes it too.
	 */
	final Vector3 modPan = new Vector3();
	/**
	 * Zoom captured at touchDown, which the pinch scales.
	 */
	float initialScaleZoom = 0;

	public WorldCamera(Camera camera){
		this.camera = (OrthographicCamera) camera;
		worldCameraMotion = new WorldCameraMotion(this);

		maxZoomValue = CAMERA_WIDTH / camera.viewportWidth;
		// The camera starts fully zoomed out.
		checkAndApplyZoom(maxZoomValue, 0, 0);
		// The downward offset puts the view toward the bottom of the world, clamped at its lower
		// edge.
		modPan.set(0, ScreenMgr.getH(-1.0f), 0);
		checkAndApplyPanCamera();

		ScreenMgr.inputs.addProcessor(this);
		gestureDetector = new GestureDetector(this);
		ScreenMgr.inputs.addProcessor(gestureDetector);
	}

	public OrthographicCamera get(){
		return camera;
	}

	/**
	 * Moves the camera so the point (x, y) stays under the same screen spot while the zoom changes
	 * from camera.zoom to newZoom; it does not set camera.zoom itself. Example: zoom 2 to 1,
	 * viewportHeight 10, point 5 above the centre: yHeight 10, yMaxAdd 5, so the centre moves up
	 * 2.5 and the point stays at half the visible half-height.
	 */
	public void zoomTo(final float newZoom, float x, float y){
		if (newZoom != camera.zoom) {
			float zoom = camera.zoom - newZoom;

			float yDistance = y - camera.position.y;
			float yHeight = camera.viewportHeight / 2 * camera.zoom;
			float yMaxAdd = camera.viewportHeight / 2 * zoom;
			camera.position.y += yDistance / yHeight * yMaxAdd;

			float xDistance = x - camera.position.x;
			float xWidth = camera.viewportWidth / 2 * camera.zoom;
			float xMaxAdd = camera.viewportWidth / 2 * zoom;
			camera.position.x += xDistance / xWidth * xMaxAdd;
		}
	}

	/**
	 * Clamps newZoom to the range from minZoomValue to the width limit, then shifts the camera
	 * position so a view of that size lies inside the world, and returns the clamped zoom. The
	 * position shift is a side effect.
	 */
	public float checkZoom(float newZoom){

		if (newZoom < minZoomValue) newZoom = minZoomValue;

		if (newZoom > maxZoomValue) newZoom = maxZoomValue;

		if (CAMERA_WIDTH / camera.viewportWidth < newZoom) {
			newZoom = CAMERA_WIDTH / camera.viewportWidth;
		}

		float w2 = camera.viewportWidth / 2 * newZoom;
		float h2 = camera.viewportHeight / 2 * newZoom;
		
		if (camera.position.x - w2 < 0) {
			camera.position.x = w2;
		}
		if (camera.position.x + w2 > CAMERA_WIDTH) {
			camera.position.x = CAMERA_WIDTH - w2;
		}
		if (camera.position.y - h2 < 0) {
			camera.position.y = h2;
		}
		if (camera.position.y + h2 > CAMERA_HEIGHT) {
			camera.position.y = CAMERA_HEIGHT - h2;
		}
		
		return newZoom;
	}

	/**
	 * The order matters: checkZoom runs while camera.zoom still holds the old value, so zoomTo can
	 * compute the anchor shift from old to new. The zeroed pan then re-clamps the position,
	 * because the anchor shift may push the view past an edge.
	 */
	public void checkAndApplyZoom(float newZoom, float x, float y){
		newZoom = checkZoom(newZoom);

		zoomTo(newZoom, x, y);
		camera.zoom = newZoom;

		modPan.set(0, 0, 0);
		checkAndApplyPanCamera();
	}

	/**
	 * Shrinks modPan so the view stays inside the world, then applies it. Example: half-width 16,
	 * x 20, modPan.x -10 gives 10 - 16 < 0, so modPan.x becomes -4 and x stops at 16.
	 */
	public void checkAndApplyPanCamera(){
		float w2 = camera.viewportWidth / 2 * camera.zoom;
		float h2 = camera.viewportHeight / 2 * camera.zoom;

		float panx = camera.position.x + modPan.x;
		float pany = camera.position.y + modPan.y;

		if (panx - w2 < 0) {
			modPan.x = -(camera.position.x - w2);
		}
		if (panx + w2 > CAMERA_WIDTH) {
			modPan.x = CAMERA_WIDTH - (camera.position.x + w2);
		}
		if (pany - h2 < 0) {
			modPan.y = -(camera.position.y - h2);
		}
		if (pany + h2 > CAMERA_HEIGHT) {
			modPan.y = CAMERA_HEIGHT - (camera.position.y + h2);
		}

		camera.position.add(modPan);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button){
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button){
		// Taps that land on an actor of either stage do not affect the camera.
		if (!checkDisableCamera((int) x, (int) y)) {
			if (WorldMgr.get().getCurrentPlayer().isControlled() == false) {
				unprojectTmp.set(x, y);
				WorldMgr.get().stage.screenToStageCoordinates(unprojectTmp);
				float lastDst = Float.MAX_VALUE;
				ArtilleryObj lastCannon = null;
				// Picks the non-removed cannon whose centre is nearest to the tap, comparing
				// squared distances.
				for (ArtilleryObj cannon : WorldMgr.get().getCurrentPlayer().castle.artillerys) {
					float dst = Vector2.dst2(cannon.getX(Align.center), cannon.getY(Align.center),
							unprojectTmp.x, unprojectTmp.y);
					if (dst < lastDst && !cannon.isRemoved()) {
						lastCannon = cannon;
						lastDst = dst;
					}
				}
				// 19.2 is a squared distance, so binding needs the tap within about 4.4 units of
				// the cannon centre.
				if (lastCannon != null && lastDst < 19.2f) {
					ArtilleryController.get().bindToCannon(lastCannon);
				}
			}
			if (count == 2) {
				WorldMgr.get().stage.screenToStageCoordinates(Temp.vector2.set(x, y));
				worldCameraMotion.toogleZoom(Temp.vector2.x, Temp.vector2.y);
			}
		}

		return false;
	}

	@Override
	public boolean longPress(float x, float y){
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button){
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY){
		// Right-button drags are ignored, and any manual pan cancels the automatic motions. Pixel
		// deltas become world units; x is negated so the world follows the finger, while y keeps
		// its sign because screen y grows downward. Example: 32-unit viewport, 1280 px screen,
		// zoom 1: a 40 px drag right moves the camera 1 unit left.
		if(!cameraDisabled && !Gdx.input.isButtonPressed(Buttons.RIGHT)){
			worldCameraMotion.killMovements();
			modPan.set(deltaX, deltaY, 0);
			modPan.x *= -(camera.viewportWidth / Gdx.graphics.getWidth()) * camera.zoom;
			modPan.y *= camera.viewportHeight / Gdx.graphics.getHeight() * camera.zoom;
			checkAndApplyPanCamera();
		}

		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button){
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance){
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
			Vector2 pointer2){
		if (cameraDisabled) {
			return false;
		}
		worldCameraMotion.killMovements();

		WorldMgr.get().stage.screenToStageCoordinates(Temp.vector2.set(initialPointer1));
		// Fingers spreading to twice their starting distance halve the zoom, which zooms in; the
		// first finger's starting point is the anchor.
		float newZoom = MathUtils.clamp(
				initialScaleZoom * (initialPointer1.dst(initialPointer2) / pointer1.dst(pointer2)),
				minZoomValue, maxZoomValue);

		checkAndApplyZoom(newZoom, Temp.vector2.x, Temp.vector2.y);

		return true;
	}

	@Override
	public void pinchStop(){
	}

	@Override
	public boolean keyDown(int keycode){
		return false;
	}

	@Override
	public boolean keyUp(int keycode){
		return false;
	}

	@Override
	public boolean keyTyped(char character){
		return false;
	}

	private boolean checkDisableCamera(int screenX, int screenY){

		// The world stage is tested at the world position that DebugRenderer reports, and the UI
		// stage at the screen point.
		unprojectTmp.set(DebugRenderer.get().updateWorldPos(WorldMgr.get().stage.getViewport()));
		boolean hitSomething = WorldMgr.get().stage
				.hit(unprojectTmp.x, unprojectTmp.y, true) != null;
		if(!hitSomething){
			unprojectTmp.set(screenX, screenY);
			ScreenMgr.stage.screenToStageCoordinates(unprojectTmp);
			hitSomething = ScreenMgr.stage.hit(unprojectTmp.x, unprojectTmp.y, true) != null;
		}

		return hitSomething;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button){
		// Returns false so the GestureDetector also receives the touch.
		initialScaleZoom = camera.zoom;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button){
		cameraDisabled = false;
		checkCameraDisabled = true;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer){
		// Only the first drag event after a touch can block the camera; later drags over actors do
		// not.
		if(checkCameraDisabled && checkDisableCamera(screenX, screenY)){
			cameraDisabled = true;
		}
		checkCameraDisabled = false;
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY){
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount){
		if (cameraDisabled) {
			return false;
		} 
		worldCameraMotion.killMovements();

		WorldMgr.get().stage.screenToStageCoordinates(Temp.vector2.set(Gdx.input.getX(),
				Gdx.input.getY()));
		// Each scroll step changes the zoom by 0.1, and a positive amount zooms out around the
		// mouse position.
		final float newZoom = camera.zoom + amount / 10f;
		checkAndApplyZoom(newZoom, Temp.vector2.x, Temp.vector2.y);

		return true;
	}

	public void dispose(){
		// Both processors added in the constructor are removed, so no input reaches this camera
		// afterwards.
		ScreenMgr.inputs.removeProcessor(this);
		ScreenMgr.inputs.removeProcessor(gestureDetector);
	}
}
