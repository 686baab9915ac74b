/*
 * Shows a player's castle stock and citizens as a row of clickable value icons, with a wind gauge
 * below it made of two rows of seven coloured arrows on either side of a banner icon. Each frame
 * act reads the horizontal wind from the world manager. Only when the wind has changed does it
 * fully light arrows on the wind's side, counted outwards from the banner, and dim the rest. While
 * the castle banner is removed the arrows are made fully transparent, and when the banner returns
 * lastWind is reset so the gauge is redrawn.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobjects.Banner;
import de.ralmenia.castleartillery.world.gameobjects.Castle;
import de.ralmenia.castleartillery.world.gui.manage.purchase.PurchaseItem;

public class StatusBar extends Table {

	// render
	private float lastWind = 5000;
	/**
	 * Index 0 holds the left row and index 1 the right row, each with windArrowCount images.
	 */
	private Image[][] windArrow;
	private final int windArrowCount = 7;
	private final int waIndexLeft = 0;
	private final int waIndexRight = 1;

	/**
	 * Banner state seen on the previous frame, so the arrows are hidden once on removal and
	 * redrawn once on return.
	 */
	private boolean lastBannerRemoved = false;

	private final Banner banner;

	public StatusBar(Player owner) {
		super();
		defaults().fill(1, 1).uniform();

		Castle playerCastle = owner.castle;
		banner = playerCastle.banner;

		Table hg = new Table();

		// add icons

		hg.add(new StatusBarIcon("powderkeg", playerCastle.powderkegs, true,
				PurchaseItem.POWDERKEG));
		hg.add(new StatusBarIcon("cannonball", playerCastle.cannonballs, false,
				PurchaseItem.CANNONBALL));

		hg.add(new StatusBarIcon("moneybag", playerCastle.moneybags, false, null));
		hg.add(new StatusBarIcon("gui/citizens", owner, false, null));

		add(hg);
		row();
		add(addWindArrow());
	}

	private Table addWindArrow() {

		Sprite windArrowSprite = Assets.gameAtlas.createSprite("gui/windArrow"); //$NON-NLS-1$
		windArrowSprite.flip(true, false);

		// Sets this bar's own cell defaults before the constructor adds the wind table, so that
		// cell fills the full width and 0.7 of the height.
		defaults().fill(1, 0.7f);

		Table hg = new Table();

		windArrow = new Image[2][];
		float green = 0;
		// Colours run from red (green 0) to yellow (green 1) in steps of 1/6. The left row goes
		// from red to yellow towards the banner and the right row is reversed, so both rows are
		// reddest at their outer ends.
		float greenStep = 1f / (windArrowCount - 1);
		for (int i = 0; i < windArrow.length; i++) {
			windArrow[i] = new Image[windArrowCount];

			if (waIndexRight == i) {
				Image bannerIcon = new Image(new TextureRegionDrawable(
						Assets.gameAtlas.findRegion("gui/windBanner")), Scaling.fill); //$NON-NLS-1$
				hg.add(bannerIcon).pad(0, ScreenMgr.getH(0.02f), 0, ScreenMgr.getH(0.02f));

				// A copy is flipped back so the right-hand arrows point the other way without
				// changing the sprite the left-hand drawables already use.
				windArrowSprite = new Sprite(windArrowSprite);
				windArrowSprite.flip(true, false);
				greenStep = -greenStep;
				green = 1;
			}

			for (int j = 0; j < windArrow[i].length; j++) {
				Image img = new Image(new SpriteDrawable(windArrowSprite), Scaling.fill);
				img.setScale(0.9f);
				img.setColor(1, green, 0, 1);
				green += greenStep;
				hg.add(img);
				windArrow[i][j] = img;
			}
		}

		return hg;
	}

	private void hideArrows() {
		for (int i = 0; i < windArrow.length; i++) {
			for (int j = 0; j < windArrow[i].length; j++) {
				windArrow[i][j].getColor().a = 0;
			}
		}
	}

	@Override
	public void act(float delta) {
		int windDirectionIndex = waIndexLeft;

		// BEGIN change visibility
		if (!lastBannerRemoved && banner.isRemoved()) {
			hideArrows();
			lastBannerRemoved = true;
		} else {
			if (lastBannerRemoved && !banner.isRemoved()) {
				lastBannerRemoved = false;
				// Forces the next wind comparison to differ, so every arrow's alpha is set again
				// from the current wind.
				lastWind = 5000;
			}
			if (lastBannerRemoved) {
				super.act(delta);
				return;
			}
			// END change visibility
			float wind = WorldMgr.get().wind.getX();

			if (wind != lastWind) {
				lastWind = wind;

				if (lastWind >= 0)
					windDirectionIndex = waIndexRight;

				// Up to 7 arrows per side: wind 1.5 gives round(3.5) = 4, and any magnitude of 3
				// or more lights the whole row.
				int visibleCount = Math.abs(Math.round(lastWind * windArrowCount / 3f));

				for (int di = 0; di < windArrow.length; di++) {
					for (int wai = 0; wai < windArrow[di].length; wai++) {
						// The right row lights indices 0 to visibleCount-1 and the left row its
						// last visibleCount, so both start next to the banner. For example,
						// visibleCount 2 on the left lights indices 5 and 6, and the opposite row
						// is dimmed to 0.25.
						if (windDirectionIndex == di
								&& (wai < visibleCount && waIndexRight == di ||
								(windArrow[di].length - wai) <= visibleCount && waIndexLeft == di)) {

							windArrow[di][wai].getColor().a = 1; // visible

						} else
							windArrow[di][wai].getColor().a = 0.25f; // dimmed
					}
				}
			}

			super.act(delta);

		}
	}
}
