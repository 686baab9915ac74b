/*
 * Builds a shop page with five purchasable items in two rows: banner, powder keg and cannonball on
 * top, cannon and catapult below. addPurchaseItem assembles each tile as an image over a gold cost
 * label on a tinted background. It attaches a PurchaseListener and returns the cell so create()
 * can add spacing. Clicks are handled entirely by that listener, which checks and performs the
 * purchase through PurchaseItem.
 */
package de.ralmenia.castleartillery.world.gui.manage.purchase;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.MoneyLabel;
import de.ralmenia.castleartillery.world.gui.manage.WindowFragment;

public class PurchaseFragment extends WindowFragment {
	
	public PurchaseFragment(Table table) {
		super(table);
	}
	
	private Cell<Table> addPurchaseItem(String imgName, PurchaseListener purchaseListener, Table table) {
		// Create Image:
		Image img = new Image(Assets.gameAtlas.findRegion(imgName));
		img.setScaling(Scaling.fit);
		// The image and label are made untouchable so the tile table itself becomes the event
		// target, which lets PurchaseListener's hover tint recolour the whole tile.
		img.setTouchable(Touchable.disabled);
		// Create cost label:
		Label costsLbl = new Label((int) purchaseListener.item.getCosts() + Messages.getString("PurchaseFragment.Euro"), Assets.skin);
		costsLbl.setScale(ScreenMgr.getScaleD(1f));
		costsLbl.setColor(MoneyLabel.GOLD_COLOR);
		costsLbl.setTouchable(Touchable.disabled);
		// Put together:
		Table vg = new Table();
		vg.pad(Value.percentHeight(0.05f));
		// A blank 1x1 region stretched as the background takes its visible colour from the tile's
		// actor colour, which starts as colorUntouched.
		vg.setBackground(new TextureRegionDrawable(Assets.skin.getAtlas().findRegion("simple/blank1x1")));
		vg.add(img).expand().fill();
		vg.row();
		vg.add(costsLbl);
		vg.setTouchable(Touchable.enabled);
		vg.addListener(purchaseListener);
		vg.setColor(PurchaseListener.colorUntouched);
		// uniform gives every tile in the same row table an equal size, and the returned cell lets
		// the caller add padding.
		return table.add(vg).expand().fill().uniform();
	}
	
	@Override
	public void create() {
		table.setBackground((Drawable) null);
		// Uniform sizing is switched off in the outer defaults, so the top and bottom row tables
		// are not forced to the same size.
		table.defaults().fill().expand().uniform(false, false);
		
		float padLR = ScreenMgr.getH(0.005f);
		// All paddings are derived from screen height; the outer margins are ten times the gap
		// used between tiles.
		table.padLeft(ScreenMgr.getH(0.05f)).padRight(ScreenMgr.getH(0.05f));
		// Create Top table:
		Table topTable = new Table();
		topTable.defaults().padBottom(padLR);
		// Only tiles that have a neighbour to their right get padRight, so no trailing gap appears
		// at the row's end.
		addPurchaseItem("banner", new PurchaseListener(PurchaseItem.BANNER), topTable).padRight(padLR);
		addPurchaseItem("powderkeg", new PurchaseListener(PurchaseItem.POWDERKEG), topTable).padRight(padLR);
		addPurchaseItem("cannonball", new PurchaseListener(PurchaseItem.CANNONBALL), topTable);
		table.add(topTable).row();
		
		// Create Bottom table:
		Table bottomTable = new Table();
		addPurchaseItem("cannon", new PurchaseListener(PurchaseItem.CANNON), bottomTable).padRight(padLR);
		addPurchaseItem("catapult", new PurchaseListener(PurchaseItem.CATAPULT), bottomTable);
		table.add(bottomTable);
	}
}
