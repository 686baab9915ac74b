/*
 * Builds the tax tab: a slider from 0 to 100 percent, labels for the tax rate and for the next
 * round's citizen and money changes, and a smiley that shows satisfaction. The satisfaction table
 * writes the slider value into the player's taxes on every draw. update, which the header calls on
 * each draw, rebuilds the labels only when that tax differs from the last one shown. The static
 * formulas predict the money and population changes from population, tax and the satisfaction
 * upgrade bonus.
 */
package de.ralmenia.castleartillery.world.gui.manage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.AnimationUtil;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;

public class TaxesWindowFragment extends WindowFragment {
	private static final float MAINTENANCE_COSTS = 200;
	private static final float POPULATION_MODIFER = 25;
	private static final float POPULATION_REWARD = 4;
	public final static int START_POPULATION = 200;

	float lastTax;

	Label lblMoney;
	Label lblPopulation;
	Label lblTax;

	Slider slider;

	TextureRegion[] smileyRegions;
	TextureRegionDrawable trd;

	/**
	 * The current player is fixed when the fragment is constructed and is the one whose taxes the
	 * slider edits.
	 */
	Player player = WorldMgr.get().getCurrentPlayer();

	public TaxesWindowFragment(Table table) {
		super(table);
	}

	@Override
	public void create() {
		Sprite spriteBg = new Sprite(GameDialog.spriteBg);
		spriteBg.setColor(GameDialog.bgColor);
		table.setBackground(new SpriteDrawable(spriteBg));
		table.padLeft(ScreenMgr.getH(0.05f)).padRight(ScreenMgr.getH(0.05f));

		slider = new Slider(0f, 100f, 1f, false, Assets.skin);
		slider.setValue(player.getCurrentTaxes());

		table.add(slider).colspan(2).row();

		Table textTable = new Table();
		textTable.defaults().fill().expand();

		// value labels
		lblTax = new Label("", Assets.skin); //$NON-NLS-1$
		lblPopulation = new Label("", Assets.skin); //$NON-NLS-1$
		lblMoney = new Label("", Assets.skin); //$NON-NLS-1$

		addToTextTable(textTable, Messages.getString("TaxesWindowFragment.Taxes"), lblTax); //$NON-NLS-1$

		textTable.add(new Label(Messages.getString("TaxesWindowFragment.NextRound"), Assets.skin)) //$NON-NLS-1$
				.colspan(2).padTop(ScreenMgr.getH(0.05f)).row();
		addToTextTable(textTable, Messages.getString("TaxesWindowFragment.Citizens"), //$NON-NLS-1$
				lblPopulation);
		addToTextTable(textTable, Messages.getString("TaxesWindowFragment.Money"), lblMoney); //$NON-NLS-1$

		table.add(textTable);

		// lastTax is set to -1 so that update, called just below, sees a changed tax and fills the
		// labels for any tax from 0 up.
		lastTax = -1;

		update();

		smileyRegions = AnimationUtil.textureToRegions(
				Assets.gameAtlas.findRegion("gui/smileys"), 4, 2); //$NON-NLS-1$
		// trd is shared with the satisfaction image, so changing its region in draw changes which
		// smiley appears.
		trd = new TextureRegionDrawable(smileyRegions[0]);
		table.add(new SatisfactionImg());
	}

	private void addToTextTable(Table textTable, String text, Label valueLbl) {
		textTable.add(new Label(text, Assets.skin));
		textTable.add(valueLbl).row();
	}

	/**
	 * Rewrites the label's text buffer in place and invalidates it so the layout picks up the new
	 * width.
	 */
	private void setTextWithoutHyInvalide(String text, Label lbl, boolean green) {
		lbl.getText().setLength(0);
		lbl.getText().append(text);
		lbl.invalidate();
		if (green)
			lbl.setColor(Color.GREEN);
		else
			lbl.setColor(Color.RED);
	}

	private String formatText(float value) {

		// MathUtils.round rounds halves up, and zero is shown as +0.
		int intValue = MathUtils.round(value);
		if (intValue >= 0)
			return "+" + intValue; //$NON-NLS-1$
		else
			return Integer.toString(intValue);
	}

	public static float calcModMoney(float currentPopulation, float tax) {
		// Example: 200 citizens at 50% tax give 200 * 4 * 0.5 - 200 = +200 money, and at 25%
		// exactly 0.
		return currentPopulation * POPULATION_REWARD * (tax / 100) - MAINTENANCE_COSTS;
	}

	public static float calcModPopulation(Player plr) {
		float bonus = POPULATION_MODIFER * UpgradesE.SATISFACTION.getBonus(plr, false);
		// Runs linearly from +25 at 0% tax to -25 at 100%, then adds 25 times the satisfaction
		// bonus; 40% tax gives 25 - 50 * 0.4 = 5 before the bonus.
		return MathUtils.lerp(POPULATION_MODIFER, -POPULATION_MODIFER, plr.getCurrentTaxes() / 100f)
				+ bonus;
	}

	@Override
	public void update() {
		if (lastTax != player.getCurrentTaxes()) {
			lastTax = player.getCurrentTaxes();
			float modPopulation = calcModPopulation(player);

			String populationText = Math.round(player
					.getCurrentPopulation()) + formatText(modPopulation); //$NON-NLS-1$
			setTextWithoutHyInvalide(populationText, lblPopulation, modPopulation >= 0);

			int taxes = Math.round(player.getCurrentTaxes());
			// The tax label is coloured by the population trend, not by the money change.
			setTextWithoutHyInvalide(
					taxes + "%", lblTax, modPopulation >= 0);

			float modMoney = calcModMoney(player.getCurrentPopulation(), player.getCurrentTaxes());
			setTextWithoutHyInvalide(formatText(modMoney), lblMoney, modMoney >= 0);
		}

	}

	class SatisfactionImg extends Table {

		SatisfactionImg() {
			super();
			defaults().expand().fill();
			add(new Image(trd, Scaling.fit)).height(ScreenMgr.getH(0.3f)).row();
			Label lbl = new Label(Messages.getString("TaxesWindowFragment.Satisfaction"), Assets.skin); //$NON-NLS-1$
			lbl.setAlignment(Align.center);
			add(lbl);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Copies the slider into the player on each draw; update compares against this value
			// and refreshes the labels the next time it runs.
			player.setCurrentTaxes(slider.getValue());
			// Maps the population change from -25..+25 onto 0..1, so a bonus can push it outside
			// that range.
			float smileyIndexFloat = (calcModPopulation(player) + POPULATION_MODIFER)
					/ (POPULATION_MODIFER * 2);
			// Reversed so that higher satisfaction gives a lower index, then clamped; with 8
			// regions, 0.5 gives 8 - 4 - 1 = 3 and 1.0 gives -1, which is clamped to 0.
			int smileyIndex = smileyRegions.length
					- Math.round(smileyRegions.length * smileyIndexFloat) - 1;
			smileyIndex = MathUtils.clamp(smileyIndex, 0, smileyRegions.length - 1);
			trd.setRegion(smileyRegions[smileyIndex]);

			super.draw(batch, parentAlpha);
		}

	}
}
