/*
 * Displays an icon beside a number read from a ValueReturnInterface, polling it every frame and
 * rewriting the label only when the value changes. Values are shown truncated to one decimal or to
 * a whole number. A click opens a purchase for the given item, or the management window when no
 * item is given.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.world.gui.manage.ManageWindow;
import de.ralmenia.castleartillery.world.gui.manage.purchase.PurchaseItem;
import de.ralmenia.castleartillery.world.gui.manage.purchase.PurchaseListener;

public class StatusBarIcon extends Table {

	ValueReturnInterface valueInterface;
	float value;
	boolean useFloat;
	Label label;

	public StatusBarIcon(String textureName, ValueReturnInterface valueInterface,
			boolean useFloat, PurchaseItem purchaseItem) {
		this.valueInterface = valueInterface;
		value = Float.NaN;
		this.useFloat = useFloat;
		padLeft(ScreenMgr.getH(0.005f));
		padRight(ScreenMgr.getH(0.005f));
		// init bar

		Image img = new Image(Assets.gameAtlas.createSprite(textureName));
		img.setScaling(Scaling.fit);
		img.setAlign(Align.right);
		add(img).right();
		label = new Label("", Assets.skin); //$NON-NLS-1$
		label.setFontScale(ScreenMgr.getScaleD(0.5f));
		label.setAlignment(Align.left);
		add(label).left();

		if (null != purchaseItem)
			addListener(new PurchaseListener(purchaseItem, false));
		else
			addListener(new OpenTaxesMenu());
	}

	@Override
	public void act(float delta) {
		// The label text is only rebuilt when the polled value changes. value starts as NaN, so
		// the first poll fills it, zero included.
		if (valueInterface.getValue() != value) {
			value = valueInterface.getValue();

			if (useFloat) {
				// Truncates toward zero to one decimal: 2.79 becomes 27.9, then 27, then 2.7, and
				// -2.79 becomes -2.7.
				float f = (int) (value * 10) / 10f;
				label.setText(" " + f); //$NON-NLS-1$
			} else {
				label.setText(" " + (int) value); //$NON-NLS-1$
			}
		}
		super.act(delta);
	}

	class OpenTaxesMenu extends ClickListener {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// Index 2 selects the taxes tab, since the header's child 0 is its highlight image and
			// the buy, tax and upgrade labels follow at 1 to 3.
			new ManageWindow(2);
		}
	}
}
