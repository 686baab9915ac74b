/*
 * Opens the management dialog: a header of buy, tax and upgrade labels, each carrying a fragment
 * that fills the one shared table below it. The index passed in selects a header child, and the
 * header builds and updates the matching fragment. The dialog is sized relative to the screen,
 * shown on the stage, and then moved to y 0.
 */
package de.ralmenia.castleartillery.world.gui.manage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.world.gui.manage.purchase.PurchaseFragment;

public class ManageWindow extends GameDialog {
	ManageHeader header;

	public ManageWindow(int firstFragmentIndex) {
		super(""); //$NON-NLS-1$
		disableBG();

		header = new ManageHeader(firstFragmentIndex);
		Table fragementTable = new Table();
		fragementTable.defaults().expand().fill();

		newLabel(Messages.getString("ManageWindow.Buy")).setUserObject( //$NON-NLS-1$
				new PurchaseFragment(fragementTable));
		newLabel(Messages.getString("ManageWindow.Tax")).setUserObject( //$NON-NLS-1$
				new TaxesWindowFragment(fragementTable));
		newLabel(Messages.getString("ManageWindow.Upgrade")).setUserObject( //$NON-NLS-1$
				new UpgradesWindowFragment(fragementTable));

		getContentTable().add(header).expandX().fillX().uniform();
		getContentTable().align(Align.top).row();
		getContentTable().add(fragementTable).expand().fill();

		setSize(ScreenMgr.getWMin(0.8f), ScreenMgr.getH(0.8f));
		show(ScreenMgr.stage);
		setY(0);

	}

	private Actor newLabel(String text) {
		Label label = new Label(text, Assets.skin);
		label.setColor(Color.WHITE);
		label.setAlignment(Align.center);
		label.setFontScale(ScreenMgr.getScaleD(0.87f));
		// Labels become header children 1 to 3, after the highlight image, in the order they are
		// created here.
		header.add(label);
		return label;
	}
}
