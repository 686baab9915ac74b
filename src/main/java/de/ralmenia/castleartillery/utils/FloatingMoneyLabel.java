/*
 * Shows a floating money change, such as "+50" followed by the currency text. Gains are black and
 * play the sell sound; losses are red and play one of three buy sounds chosen by amount. A zero
 * amount creates no label.
 */
package de.ralmenia.castleartillery.utils;

import static de.ralmenia.castleartillery.game.Messages.getString;

import com.badlogic.gdx.graphics.Color;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;

/**
 * Ein kleiner Text welcher Geld anzeigt und hochschwebt.
 * 
 * 
 */
public class FloatingMoneyLabel extends FloatingLabel {

	private FloatingMoneyLabel(float x, float y, int money) {
		// Only non-negative amounts get a "+", because negative values already carry their minus
		// sign.
		super(((money >= 0) ? "+" : "") + Integer.toString(money) + getString("Euro"));

		// The super constructor places the label at the pointer; nonzero coordinates override
		// that, so (0, 0) means "at the pointer".
		if (x != 0 || y != 0)
			setPosition(x, y);
		if (money > 0) {
			setColor(Color.BLACK);
			Assets.sellPartSound.play(GameOptions.masterVolume * 0.5f* GameOptions.effectVolume);
		} else {
			setColor(Color.RED);
			// Costs choose the buy sound: -100 gives 0, -200 gives 1 and -400 gives 2.
			int soundNr = (money < -360) ? 2 : (money < -160) ? 1 : 0;
			Assets.buyPartSound[soundNr].play(GameOptions.masterVolume * 0.5f* GameOptions.effectVolume);
		}
	}

	public static FloatingMoneyLabel createLabel(float x, float y, int money) {
		if (money == 0)
			return null;		
		return new FloatingMoneyLabel(x, y, money);
	}
	
	public static void createLabel(int money) {
		FloatingMoneyLabel.createLabel(0, 0, money);
	}
}
