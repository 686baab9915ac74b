/*
 * Shows the castle-building budget as a gold label placed beside the castle grid, and holds the
 * balance that purchases and refunds change through modify. The balance is stored shifted by a
 * constant, and every read goes through getMoney. draw rebuilds the text only when that value
 * differs from the one last shown.
 */
package de.ralmenia.castleartillery.menu.createcastle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;

public class MoneyLabel extends Label {
	public static final Color GOLD_COLOR = new Color(0xffd700ff);
	final private int MONEY_MODIFIER = 1337;
	int moneyDisplay;
	private int money;

	public MoneyLabel() {
		super("", Assets.skin, "default");

		// Start balance: getMoney returns 11337 - 1337 = 10000.
		money = MONEY_MODIFIER + 10000;

		// Label
		setFontScale(ScreenMgr.getScaleD(1.25f));
		setColor(GOLD_COLOR);
		float x = (CastleTable.CASTLE_PART_SIZE * CastleTable.CASTLE_WIDTH + CastleTable.startX);
		float y = (CastleTable.CASTLE_PART_SIZE * CastleTable.CASTLE_HEIGHT + CastleTable.startY);
		y += ScreenMgr.getH(0.08f);
		setPosition(x, y, Align.left);

		MenuCreateCastle.get().getMainTable().addActor(this);
	}

	@Override
	public void draw(Batch batch, float a) {
		// Update money label
		if (getMoney() != moneyDisplay) {
			moneyDisplay = getMoney();
			setText(Integer.toString(moneyDisplay)	+ Messages.getString("Euro"));
		}
		super.draw(batch, a);
	}

	public int getMoney() {
		return money - MONEY_MODIFIER;
	}

	/**
	 * Add/subtract the given amount of money. If there is not enough money to
	 * subtract, the amount of money will not change
	 * 
	 */
	public boolean modify(int amount) {
		boolean success = false;
		// Refuses any change that would leave a negative balance: at 10000, modify(-10000) reaches
		// 0 and succeeds, while modify(-10001) returns false and leaves money as it was.
		if (getMoney() + amount >= 0) {
			money += amount;
			success = true;
		}
		return success;
	}

}
