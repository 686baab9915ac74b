/*
 * Runs timed camera motions on a WorldCamera during each world update: a zoom tween, a linear move
 * between a start and a target point, and following a game object. All of them act through
 * checkAndApplyZoom, or by writing modPan and calling checkAndApplyPanCamera, so the world bounds
 * always apply. killMovements drops all three, and WorldCamera calls it on manual pan, pinch and
 * scroll. The constructor registers the instance for updates with WorldMgr.
 */
package de.ralmenia.castleartillery.world.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.utils.Temp;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Updateable;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

// TODO mit Actions, oder SequenceAction
public class WorldCameraMotion implements Updateable {

	private WorldCamera worldCamera;
	private GameObject followGo = null;
	/**
	 * True only for the first follow frame after setFollowObject, so a large initial jump can be
	 * animated instead of snapping.
	 */
	private boolean followGoInit = false;

	private FloatAction autoZoomAction = null;
	private Vector2 autoMoveTarget = new Vector2(), autoMoveStart = new Vector2();
	private FloatAction autoMoveActionAlpha = null;

	public WorldCameraMotion(WorldCamera worldCamera){
		this.worldCamera = worldCamera;
		WorldMgr.get().registerUpdate(this);
	}

	public boolean isMoving(){
		return autoMoveActionAlpha != null || autoZoomAction != null || followGo != null;
	}

	public void setFollowObject(GameObject go){
		this.followGo = go;
		// A running move is dropped, but a running zoom tween continues.
		autoMoveActionAlpha = null;
		this.followGoInit = true;
	}

	public void killMovements(){
		autoZoomAction = null;
		autoMoveActionAlpha = null;
		followGo = null;
	}

	@Override
	public void update(float delta){
		if(autoZoomAction != null){

			autoZoomAction.act(delta);
			// The zoom is applied around the world origin; if a move tween is running below, it
			// then sets the position.
			worldCamera.checkAndApplyZoom(autoZoomAction.getValue(), 0, 0);

			if(autoZoomAction.getEnd() == autoZoomAction.getValue()){
				autoZoomAction = null;
			}
		}

		if(autoMoveActionAlpha != null){
			autoMoveActionAlpha.act(delta);

			// The position is interpolated linearly from start to target by the tween's 0 to 1
			// value, and modPan is set to the difference so that the clamped pan lands there.
			Temp.vector2.set(autoMoveStart);
			Temp.vector2.interpolate(autoMoveTarget, autoMoveActionAlpha.getValue(),
					Interpolation.linear);

			worldCamera.modPan.x = Temp.vector2.x - worldCamera.camera.position.x;
			worldCamera.modPan.y = Temp.vector2.y - worldCamera.camera.position.y;
			worldCamera.checkAndApplyPanCamera();

			if(autoMoveActionAlpha.getEnd() == autoMoveActionAlpha.getValue()){
				autoMoveActionAlpha = null;
			}
		}

		if (followGo != null) {
			if (followGo.isRemoved()) {
				followGo = null;
			} else {
				followGo();
			}
		}
	}

	/**
	 * The followed object may drift inside a dead zone without panning: horizontally within one
	 * sixth of the half-width around the centre, vertically from 1% of the half-height below the
	 * centre to 15/16 of it above. Example: viewport 32 wide at zoom 1 gives a band of about 2.67;
	 * an object 5 right of the centre pans 2.33.
	 */
	private void followGo(){
		OrthographicCamera camera = worldCamera.camera;
		Vector3 modPan = worldCamera.modPan;
		float screenDiv = 1 / 6f;
		float screenDivBottom = 0.01f;
		float screenDivTop = 15f / 16f;

		float stagePanX = camera.viewportWidth * camera.zoom / 2 * screenDiv;
		float stagePanRight = camera.position.x + stagePanX;
		float stagePanLeft = camera.position.x - stagePanX;
		float stagePanTop = camera.position.y + camera.viewportHeight * camera.zoom / 2
				* screenDivTop;
		float stagePanBottom = camera.position.y - camera.viewportHeight * camera.zoom / 2
				* screenDivBottom;

		// Inside the dead zone no pan is wanted, so last frame's offset is not applied again.
		modPan.set(0, 0, 0);
		float goX = followGo.getX(Align.center);
		float goY = followGo.getY(Align.center);

		if (stagePanRight < goX) {
			modPan.x = goX - stagePanRight;
		} else if (stagePanLeft > goX) {
			modPan.x = goX - stagePanLeft;
		}

		if (stagePanTop < goY) {
			modPan.y = goY - stagePanTop;
		} else if (stagePanBottom > goY) {
			modPan.y = goY - stagePanBottom;
		}

		// A running move is retargeted to the follow position rather than restarted. On the first
		// frame, an offset larger than 10% of the viewport is animated over one second; otherwise
		// the pan is applied directly.
		if(autoMoveActionAlpha != null){
			autoMoveTarget.add(camera.position.x + modPan.x - autoMoveTarget.x, camera.position.y
					+ modPan.y - autoMoveTarget.y);
		} else if (this.followGoInit
				&& (Math.abs(modPan.x) > camera.viewportWidth * 0.1f || Math.abs(modPan.y) > camera.viewportHeight * 0.1f)) {
			autoMove(camera.position.x + modPan.x, camera.position.y + modPan.y, 1.0f);
		} else {
			worldCamera.checkAndApplyPanCamera();
		}
		this.followGoInit = false;
	}

	public void toogleZoom(float x, float y){
		if(worldCamera.cameraDisabled == false){
			// With the range 0.4 to 2, middle is 0.8 and the threshold is 1.2: a zoom above it
			// goes in to 0.4, otherwise out to 2.
			float middle = (worldCamera.maxZoomValue - worldCamera.minZoomValue) / 2;
			float targetZoom = (worldCamera.camera.zoom > worldCamera.minZoomValue + middle) ? worldCamera.minZoomValue
					: worldCamera.maxZoomValue;
			autoZoomTo(x, y, targetZoom, 1.0f);
		}
	}

	public void autoZoomTo(float x, float y, float zoom, float dur){

		// The zoom eases with sineOut over one second while a one-second move to (x, y) runs at
		// the same time.
		autoZoomAction = new FloatAction(worldCamera.camera.zoom, zoom);
		autoZoomAction.setInterpolation(Interpolation.sineOut);
		autoZoomAction.setDuration(1.0f);

		autoMove(x, y, 1.0f);
	}

	public void autoMove(float x, float y, float dur){
		// The current position becomes the start, and the alpha tween runs from 0 to 1 over dur
		// seconds.
		autoMoveStart.set(worldCamera.camera.position.x, worldCamera.camera.position.y);
		autoMoveTarget.set(x, y);

		autoMoveActionAlpha = new FloatAction(0, 1.0f);
		autoMoveActionAlpha.setInterpolation(Interpolation.linear);
		autoMoveActionAlpha.setDuration(dur);
	}
}
