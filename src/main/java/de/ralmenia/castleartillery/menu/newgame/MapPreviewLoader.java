/*
 * Holds one lazily created instance that renders a terrain preview into a texture sized from the
 * screen height. getTextureRegion must be called before loadPreviewMap, because loading only fills
 * in the region it creates. The first load moves the region onto a new texture, and later loads
 * redraw that texture in place. dispose frees that texture and clears the instance, so the next
 * get builds a new one.
 */
package de.ralmenia.castleartillery.menu.newgame;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.Stopwatch;
import de.ralmenia.castleartillery.world.gameobjects.Background;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainFrame;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainGenerator;

public class MapPreviewLoader implements Disposable
{
	private static MapPreviewLoader instance = null;

	private TextureRegion textureRegion = null;
	private boolean initTextureRegion = true;
	public final int height;
	public final int width;

	private MapPreviewLoader()
	{
		// Both sizes are fixed for each instance, which lets later loads draw into the same
		// texture; for example, height 400 gives width round(836.6) = 837.
		height = MathUtils.round(ScreenMgr.getH(0.45f));
		width = MathUtils.round(height * 2.0915031f);
	}

	public static MapPreviewLoader get()
	{
		if (instance == null)
		{
			instance = new MapPreviewLoader();

		}
		return instance;
	}

	public TextureRegion getTextureRegion()
	{
		if (textureRegion == null)
		{
			textureRegion = new TextureRegion(Assets.newGameAtlas.findRegion("mountain"));
		}
		return textureRegion;
	}

	public void loadPreviewMap()
	{
		Stopwatch.start(0);

		// Scale handed to the terrain generator relative to a 784-pixel height; a 392-pixel
		// preview gets 0.5.
		final float extractFaktor = height / 784f;

		TerrainFrame.initSubsoil(width, height);

		final Pixmap mapPix = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		final Pixmap bgPix = new Pixmap(Background.getImageHandle());
		// The background image is stretched onto the full preview size before terrain is drawn
		// over it.
		mapPix.drawPixmap(bgPix, 0, 0, bgPix.getWidth(), bgPix.getHeight(), 0, 0, mapPix.getWidth(), mapPix.getHeight());
		bgPix.dispose();

		new TerrainGenerator(mapPix, extractFaktor).create();

		if (initTextureRegion)
		{
			textureRegion.setTexture(new Texture(mapPix));
			textureRegion.setRegion(0, 0, mapPix.getWidth(), mapPix.getHeight());
			textureRegion.flip(false, true);
			initTextureRegion = false;
		} else
		{
			// The pixmap has the same size as the texture, so the redraw covers all of it and
			// keeps the region bounds and flip set on the first load.
			textureRegion.getTexture().draw(mapPix, 0, 0);
		}

		mapPix.dispose();
		Stopwatch.stop("loadPreviewMap: ", 0);

	}

	@Override
	public void dispose()
	{
		// Until the first load the region shows the shared atlas page, which is not ours to dispose.
		if (textureRegion != null && !initTextureRegion)
		{
			textureRegion.getTexture().dispose();
		}

		instance = null;

	}

}
