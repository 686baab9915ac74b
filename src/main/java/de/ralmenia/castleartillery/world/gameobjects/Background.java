/*
 * Backdrop for the whole map. It loads an image from an internal file, sizes it to the map's world
 * width while keeping the image's aspect ratio, and shifts it on every update relative to the
 * camera. The object registers itself for updates and disposes of its own texture when it is
 * removed or cleared.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.world.WorldMap;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.camera.WorldCamera;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.Updateable;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class Background extends GameObject implements Updateable {

	public static FileHandle image = getImageHandle();

	/**
	 * Camera position captured at the first update. Later offsets are measured from this point.
	 */
	Vector2 startPos = null;

	public static FileHandle getImageHandle() {
		return Gdx.files.internal("images/backgrounds/defaultBg.jpg");
	}

	WorldCamera worldCamera;

	public Background(WorldCamera camera) {
		super(new Sprite(new Texture(image)), GOType.STATIC, 0, 0, 0, 0,
				Player.PlayerPosition.NEUTRAL);
		this.worldCamera = camera;
		// The height keeps the image's aspect ratio. For example, a width of 100 with a 2000x1000
		// image gives a height of 50.
		setSize(WorldMap.MAP_WORLD_WIDTH, WorldMap.MAP_WORLD_WIDTH / ((float) sprite.getRegionWidth() / sprite
				.getRegionHeight()));

		sprite.getTexture().setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		sprite.flip(false, true);
		WorldMgr.get().registerUpdate(this);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Stretches the region's first pixel row into a strip 20 units tall that starts at the top
		// edge, filling the space above the image.
		batch.draw(sprite.getTexture(), getX(), getY(Align.top), getWidth(), 20,
				sprite.getRegionX(), sprite.getRegionY(),
				sprite.getRegionWidth(), 1, false, false);
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean remove() {
		clear();
		return super.remove();
	}

	@Override
	public void clear() {
		// The texture is created in the constructor and owned by this object. Because remove calls
		// clear, it is also disposed of on removal.
		sprite.getTexture().dispose();
		super.clear();
	}

	@Override
	public void update(float delta) {
		OrthographicCamera camera = worldCamera.camera;

		// The offset scales with zoom relative to maxZoomValue. For example, a camera move of 10
		// units at half the maximum zoom shifts the background by 5.
		float zoom = camera.zoom / worldCamera.maxZoomValue;

		if (startPos == null) {
			startPos = new Vector2(camera.position.x, camera.position.y);
		}

		setX((camera.position.x - startPos.x) * zoom);
		setY((camera.position.y - startPos.y) * zoom);

	}

}
