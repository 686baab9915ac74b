/*
 * Builds the in-game pause menu, a dialog with four stacked buttons that continue, open the
 * in-game help, open an options window, or ask to end the game. Every way this dialog hides goes
 * through the overridden hide, which turns world updates back on first, so closing the dialog is
 * what resumes play. The nested options window shows itself as soon as it is constructed, and
 * closes itself once its option table reports close() as true.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.OptionTable;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.utils.YesNoDialog;
import de.ralmenia.castleartillery.world.WorldMgr;

public class PauseDialog extends GameDialog {

	/**
	 * Shown on construction, so creating one is enough to open it; act polls the option table
	 * every frame and hides the window once close() returns true.
	 */
	class OptionWindow extends GameDialog {

		private OptionTable optionTable;

		public OptionWindow() {
			super(Messages.getString("PauseDialog.Options"));

			Table contentTable = getContentTable();

			optionTable = new OptionTable(Color.WHITE, 0.8f, false);
			contentTable.add(optionTable).prefWidth(ScreenMgr.getWMin(0.9f))
					.height(ScreenMgr.getH(0.8f)).fill().expand();
			show(ScreenMgr.stage);
		}

		@Override
		public void act(float delta) {
			super.act(delta);

			if (optionTable.close()) {
				hide();
			}
		}
	}

	public PauseDialog() {
		super(Messages.getString("PauseDialog.Pause"));

		getContentTable().defaults().pad(ScreenMgr.getH(0.01f));
		pad(ScreenMgr.getH(0.05f));

		WoodenTextButton continueButton = new WoodenTextButton(
				Messages.getString("PauseDialog.Continue")); //$NON-NLS-1$
		continueButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
		getContentTable().add(continueButton).row();

		WoodenTextButton helpButton = new WoodenTextButton(
				Messages.getString("PauseDialog.Help")); //$NON-NLS-1$
		helpButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				new IngameHelp();
			}
		});
		getContentTable().add(helpButton).row();

		WoodenTextButton optionsButton = new WoodenTextButton(
				Messages.getString("PauseDialog.Options")); //$NON-NLS-1$

		optionsButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				new OptionWindow();
			}
		});
		getContentTable().add(optionsButton).row();

		WoodenTextButton endGameButton = new WoodenTextButton(
				Messages.getString("PauseDialog.Exit")); //$NON-NLS-1$
		endGameButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				new YesNoDialog(Messages.getString("PauseDialog.ExitQ"),
						Messages.getString("PauseDialog.ExitMsg")) { //$NON-NLS-1$
					@Override
					protected void result(Object object) {
						// Only a result of 0 leaves: open dialogs are closed before the world
						// manager leaves the game, and super.result runs for either answer so the
						// question dialog finishes its normal handling.
						if ((Integer) object == 0) {
							GameDialog.closeAllDialogs();
							WorldMgr.get().leaveGame(true);
						}
						super.result(object);
					}
				};
			}
		});
		getContentTable().add(endGameButton);

		setWidth(ScreenMgr.getH(0.55f));
		show(ScreenMgr.stage);
		// Runs after show so the dialog ends up centred; with Align.center the given point is the
		// dialog's middle, not its corner.
		setPosition(ScreenMgr.stage.getWidth() / 2, ScreenMgr.stage.getHeight() / 2, Align.center);

	}

	@Override
	public void hide() {
		// World updates are re-enabled before the dialog is hidden, for the continue button and
		// for any other caller of hide.
		WorldMgr.get().setUpdateWorld(true, true);
		super.hide();
	}
}
