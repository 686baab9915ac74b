/*
 * New-game page for choosing the opponent. It shows a RatioOption of computer difficulties and one
 * of two-player modes, linked so that only one shows as selected, followed by Main menu, Advanced
 * and Next buttons. Selections reach GameOptions through RatioOption. Next checks the online
 * version first when the mode is online, then moves on to castle creation.
 */
package de.ralmenia.castleartillery.menu.newgame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.world.common.ComputerAI;
import de.ralmenia.castleartillery.world.common.RoundMgr;

public class MenuScreenNewGame extends OptionScreen
{
	@Override
	public void create()
	{
		table.defaults().expand().fill();

		final Label head = newLabel(Messages.getString("MenuScreenNewGame.NewGame"));
		head.setFontScale(ScreenMgr.getScaleD(1.3f));
		table.add(head).colspan(2).row();

		addPlrVsXOpt();
		addNavigateButton();
	}

	private void addPlrVsXOpt()
	{

		table.add(newLabel(Messages.getString("MenuScreenNewGame.PlrVsPc"))).padTop(ScreenMgr.getH(0.03f)).row();

		final RatioOption plrVsAi = new RatioOption();
		final RatioOption plrVsPlrOpt = new RatioOption();
		// Each row points at the other. Picking in one row hides the other's selection frame and
		// dims it to half alpha, so the two rows act as a single choice.
		plrVsPlrOpt.messWithRatio = plrVsAi;
		plrVsAi.messWithRatio = plrVsPlrOpt;

		plrVsAi.addItem(newLabel(Messages.getString("MenuScreenNewGame.Easy")), ComputerAI.Difficulty.EASY);
		plrVsAi.addItem(newLabel(Messages.getString("MenuScreenNewGame.Normal")), ComputerAI.Difficulty.NORMAL);
		plrVsAi.addItem(newLabel(Messages.getString("MenuScreenNewGame.Hard")), ComputerAI.Difficulty.HARD);
		plrVsAi.addItem(newLabel(Messages.getString("MenuScreenNewGame.VeryHard")), ComputerAI.Difficulty.EXTREM);
		table.add(plrVsAi);
		table.row();

		table.add(newLabel(Messages.getString("MenuScreenNewGame.PlrVsPlr"))).padTop(ScreenMgr.getH(0.06f)).row();
		plrVsPlrOpt.addItem(newLabel(Messages.getString("MenuScreenNewGame.PassnPlay")), RoundMgr.GameMode.PLAYER_PLAYER);
		plrVsPlrOpt.addItem(newLabel(Messages.getString("MenuScreenNewGame.Online")), RoundMgr.GameMode.PLAYER_ONLINE);

		// Runs after all items are added, because setOption searches the children. Only the row
		// matching the current mode is preselected, and that dims the other row.
		if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_COMPUTER)
		{
			plrVsAi.setOption(GameOptions.difficulty);
		} else
		{
			plrVsPlrOpt.setOption(GameOptions.gameMode);
		}

		table.add(plrVsPlrOpt).padBottom(ScreenMgr.getH(0.06f));
		table.row();
	}

	private void addNavigateButton()
	{
		// This local table holds the three buttons in uniform cells and shadows the screen's
		// table, which the last line reaches through this.table.
		final Table table = new Table();
		table.defaults().uniform().expand();

		final TextButton mainMenuBtn = new WoodenTextButton(Messages.getString("MenuScreenNewGame.MainMenu"));
		mainMenuBtn.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				onBackPress();
			}

		});
		table.add(mainMenuBtn).pad(ScreenMgr.getH(0.01f));

		final TextButton advOptBtn = new WoodenTextButton(Messages.getString("MenuScreenNewGame.Advanced"));
		advOptBtn.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				ScreenMgr.switchScreens(new AdvancedOptionsScreen());
			}
		});
		table.add(advOptBtn).pad(ScreenMgr.getH(0.01f));

		final TextButton startGameBtn = new WoodenTextButton(Messages.getString("MenuScreenNewGame.Next"));
		startGameBtn.addListener(new ClickListener()
		{

			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				// Online games continue only when checkVersion returns true; otherwise the click
				// does nothing and the screen stays.
				if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE)
				{
					if (!HttpSyncMgr.get().checkVersion())
					{
						return;
					}
				}

				// The castle screen is obtained through get() rather than created anew like the
				// other screens here.
				ScreenMgr.switchScreens(MenuCreateCastle.get());
			}
		});
		table.add(startGameBtn).pad(ScreenMgr.getH(0.01f));

		this.table.add(table).colspan(2);
	}

	@Override
	public boolean onBackPress()
	{
		ScreenMgr.switchScreens(new MenuScreenMain());
		return true;
	}

}
