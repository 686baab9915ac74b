/*
 * Map setup page: a preview of the generated terrain with Random and Okay buttons on top, followed
 * by texture, surface and type RatioOptions. act polls the three options every frame. Any change,
 * or a Random press, sets the static reloadMap flag. That flag first makes the loading label
 * visible, and a blocking MapPreviewLoader.loadPreviewMap call follows on a later frame. Okay and
 * back return to AdvancedOptionsScreen.
 */
package de.ralmenia.castleartillery.menu.newgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainSettings;

public class MenuScreenMapSetup extends OptionScreen
{
	/**
	 * Static so it survives leaving the screen and coming back. It starts true, so the first visit
	 * generates a preview. A later visit with no pending change keeps the old preview and hides
	 * the loading label.
	 */
	static boolean reloadMap = true;
	private Label loadingLabel;
	/**
	 * Set on the frame the loading label is shown; the load itself waits until the screen
	 * transition has finished.
	 */
	private boolean reloadMapNow = false;
	/**
	 * Only these three map options are polled for changes.
	 */
	private Array<RatioOption> rationOptions = new Array<RatioOption>();

	@Override
	public void create()
	{
		table.defaults().expand().fill().pad(ScreenMgr.getH(0.005f));

		final Table top = new Table();
		top.defaults().expand().fill();
		top.add(addMapPreview()).padRight(ScreenMgr.getH(0.005f)).prefHeight(MapPreviewLoader.get().height).prefWidth(MapPreviewLoader.get().width);
		top.add(addGenerateBtn());
		table.add(top).colspan(2).row();

		addTexturOpt();
		addSurfaceOpt();
		addTypeOpt();
	}

	@Override
	public void act(final float delta)
	{
		// changed() clears each flag it reads. Breaking at the first hit leaves the other flags
		// set, and on a later frame they only set reloadMap again.
		for (int i = 0; i < rationOptions.size; i++)
		{
			if (rationOptions.get(i).changed())
			{
				reloadMap = true;
				break;
			}
		}

		// This check comes before the one that sets reloadMapNow, so the label made visible below
		// is drawn at least once before the load blocks a frame.
		if (reloadMapNow && ScreenMgr.isTransitionFinished())
		{
			reloadMapNow = false;
			MapPreviewLoader.get().loadPreviewMap();
			loadingLabel.setVisible(false);
		}

		// A reload starts only while the screen has no running actions.
		if (getActions().size == 0 && reloadMap)
		{
			reloadMap = false;
			reloadMapNow = true;
			loadingLabel.setVisible(true);
		}

		super.act(delta);
	}

	private Stack addMapPreview()
	{
		final Stack previewLoadingStack = new Stack();
		final Image image = new Image(MapPreviewLoader.get().getTextureRegion());
		image.setScaling(Scaling.stretch);
		previewLoadingStack.add(image);

		loadingLabel = new Label(Messages.getString("MenuScreenMapSetup.Loading"), Assets.skin);
		loadingLabel.setAlignment(Align.center);
		loadingLabel.setFontScale(ScreenMgr.getScaleD(2));

		// The label is visible from the start only when a reload is already pending, as on the
		// first visit.
		if (!reloadMap)
		{
			loadingLabel.setVisible(false);
		}
		previewLoadingStack.add(loadingLabel);

		return previewLoadingStack;
	}

	private Table addGenerateBtn()
	{
		final Table btnTable = new Table();
		btnTable.defaults().expand().fill(1, 0.7f);

		final TextButton randomBtn = new WoodenTextButton(Messages.getString("MenuScreenMapSetup.Random"));
		randomBtn.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				GameOptions.genRndSeed();
				// A new seed is not one of the polled options, so the flag is set directly to
				// regenerate the preview.
				reloadMap = true;
			}
		});

		final TextButton backBtn = new WoodenTextButton(Messages.getString("MenuScreenMapSetup.Okay"));
		backBtn.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				onBackPress();
			}

		});

		btnTable.add(randomBtn).row();
		btnTable.add(backBtn);

		return btnTable;
	}

	private void addTexturOpt()
	{
		addLeftLabel(Messages.getString("MenuScreenMapSetup.Texture"));

		final RatioOption option = new RatioOption();

		option.addItem(newTextureImage("rock01"), TerrainSettings.EnvTexture.TYPE1);
		option.addItem(newTextureImage("rock02"), TerrainSettings.EnvTexture.TYPE2);
		option.addItem(newTextureImage("rock03"), TerrainSettings.EnvTexture.TYPE3);
		option.addItem(newTextureImage("rock04"), TerrainSettings.EnvTexture.TYPE4);
		option.addItem(newTextureImage("rock05"), TerrainSettings.EnvTexture.TYPE5);

		option.setOption(GameOptions.texture);
		rationOptions.add(option);
		table.add(option);
		table.row();
	}

	/**
	 * Unlike newImage, wraps the region in a centered Container with scale 0.9; the texture row
	 * uses this for its swatches.
	 */
	protected Container<Image> newTextureImage(final String filename)
	{
		final TextureAtlas.AtlasRegion region = Assets.newGameAtlas.findRegion(filename);
		final Container<Image> image = new Container<Image>(new Image(region));
		image.getActor().setScaling(Scaling.fit);
		image.align(Align.center).setScale(0.9f);
		return image;
	}

	private void addSurfaceOpt()
	{
		addLeftLabel(Messages.getString("MenuScreenMapSetup.Surface"));

		final RatioOption option = new RatioOption();

		option.addItem(newImage("grass"), TerrainSettings.EnvSurface.GRASS);
		option.addItem(newImage("snow"), TerrainSettings.EnvSurface.SNOW);

		option.setOption(GameOptions.surface);
		rationOptions.add(option);
		table.add(option);
		table.row();
	}

	private void addTypeOpt()
	{
		addLeftLabel(Messages.getString("MenuScreenMapSetup.Type"));

		final RatioOption option = new RatioOption();

		option.addItem(newImage("mountain"), TerrainSettings.EnvType.MOUNTAIN);
		option.addItem(newImage("hill"), TerrainSettings.EnvType.HILL);

		option.setOption(GameOptions.type);
		rationOptions.add(option);
		table.add(option);
		table.row();
	}

	@Override
	public boolean onBackPress()
	{
		ScreenMgr.switchScreens(new AdvancedOptionsScreen());
		return true;
	}

}
