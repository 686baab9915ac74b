/*
 * Builds the advanced new-game settings page: a heading, then caption-and-RatioOption rows for
 * player side and weather, a clickable map preview, and an Okay button. Each RatioOption is
 * preselected from the current GameOptions value and writes later choices back to GameOptions
 * through its own click handling. Tapping the preview opens MenuScreenMapSetup, while Okay and the
 * back action both return to MenuScreenNewGame.
 */
package de.ralmenia.castleartillery.menu.newgame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.weather.WeatherMgr;

public class AdvancedOptionsScreen extends OptionScreen
{
	@Override
	public void create()
	{
		// Cell defaults let every later cell grow and fill, with padding of 0.5% of the screen
		// height taken from ScreenMgr.getH.
		table.defaults().expand().fill().pad(ScreenMgr.getH(0.005f));

		final Label head = newLabel(Messages.getString("AdvancedOptionsScreen.AdvancedSettings"));
		head.setFontScale(ScreenMgr.getScaleD(1.3f));
		// The heading spans both columns, the caption column and the option column, and closes its
		// row.
		table.add(head).colspan(2).row();
		addPositionOpt();
		addWeatherOpt();
		addMapOpt();

		addNavigateButton();
	}

	private void addNavigateButton()
	{
		final TextButton startGameBtn = new WoodenTextButton(Messages.getString("AdvancedOptionsScreen.Okay"));
		startGameBtn.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				onBackPress();
			}

		});
		// fill(false, false) keeps the button at its preferred size instead of stretching like the
		// other cells.
		table.add(startGameBtn).fill(false, false).pad(ScreenMgr.getH(0.01f)).colspan(2);
	}

	private void addPositionOpt()
	{
		addLeftLabel(Messages.getString("AdvancedOptionsScreen.Position"));

		final RatioOption option = new RatioOption();

		option.addItem(newLabel(Messages.getString("AdvancedOptionsScreen.LeftRed")), Player.PlayerPosition.LEFT);
		option.addItem(newLabel(Messages.getString("AdvancedOptionsScreen.RightBlue")), Player.PlayerPosition.RIGHT);

		// Preselection matches by reference, so only the item whose user object is the same
		// constant as GameOptions.playerPosition is selected.
		option.setOption(GameOptions.playerPosition);
		table.add(option);
		table.row();
	}

	private void addWeatherOpt()
	{
		addLeftLabel(Messages.getString("AdvancedOptionsScreen.Weather"));

		final RatioOption option = new RatioOption();

		option.addItem(newImage("sun"), WeatherMgr.WeatherType.SUN);
		option.addItem(newImage("rain"), WeatherMgr.WeatherType.RAIN);
		option.addItem(newImage("snowflake"), WeatherMgr.WeatherType.SNOW);

		option.setOption(GameOptions.weatherType);
		table.add(option);
		table.row();
	}

	private void addMapOpt()
	{
		addLeftLabel(Messages.getString("AdvancedOptionsScreen.GameMap"));

		final int pixH = (int) ScreenMgr.getH(0.2f);
		// Width follows height by the same factor MapPreviewLoader uses, so the box keeps the
		// preview's shape; for example, pixH 100 gives (int) 209.15 = 209.
		final int pixW = (int) (pixH * 2.0915031f);
		// Shows the atlas "mountain" region until a preview has been generated, and the generated
		// map texture after that.
		final Image image = new Image(MapPreviewLoader.get().getTextureRegion());
		image.setAlign(Align.left);
		image.setScaling(Scaling.fit);
		table.add(image).padRight(ScreenMgr.getH(0.02f)).left().height(pixH).width(pixW);
		table.row();

		image.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				ScreenMgr.switchScreens(new MenuScreenMapSetup());
			}
		});

	}

	@Override
	public boolean onBackPress()
	{
		ScreenMgr.switchScreens(new MenuScreenNewGame());
		return true;
	}

}
