/*
 * Click handler for shop tiles. Each click buys one unit of its item for the current player when
 * canBuy allows it, then shows negative-money feedback. isInMenu chooses between a floating money
 * label and the player's own showBuy display. It also enables hover tinting between two static
 * colours. The single-argument constructor assumes menu use.
 */
package de.ralmenia.castleartillery.world.gui.manage.purchase;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.ralmenia.castleartillery.utils.FloatingMoneyLabel;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;

public class PurchaseListener extends ClickListener {
	
	/**
	 * Both colours share alpha 0.8; PurchaseFragment sets colorUntouched as each tile's starting
	 * colour.
	 */
	static final Color colorUntouched = new Color(0.1f, 0.1f, 0.1f, 0.8f);
	static final Color colorTouched = new Color(0.5f, 0.5f, 0.5f, 0.8f);
	
	public final PurchaseItem item;
	public final boolean isInMenu;
	
	public PurchaseListener(PurchaseItem item) {
		this.item = item;
		isInMenu = true;
	}
	
	public PurchaseListener(PurchaseItem item, boolean isInMenu) {
		this.item = item;
		this.isInMenu = isInMenu;
	}
	
	/**
	 * canBuy is called with showMsg true, so a refused purchase shows its reason as a floating
	 * label; buyItem runs only after it succeeds.
	 */
	public void clicked(InputEvent event, float x, float y) {
		Player player = WorldMgr.get().getCurrentPlayer();
		
		// Check if it can buy, otherwise floating label
		if(item.canBuy(1f, true, player)) {
			// Can buy!
			
			// Buy item and remove money:
			item.buyItem(1f, player);
			
			// Floating label:
			if(isInMenu)
				FloatingMoneyLabel.createLabel((int) -item.getCosts());
			else
				WorldMgr.get().getCurrentPlayer().showBuy(-item.getCosts());
			
		}
	}
	
	/**
	 * The target is the tile because its children are untouchable; calling super keeps
	 * ClickListener's hover and press tracking intact.
	 */
	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		if(isInMenu)
			event.getTarget().setColor(colorTouched);
		super.enter(event, x, y, pointer, fromActor);
	};
	
	public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
		if(isInMenu)
			event.getTarget().setColor(colorUntouched);
		super.exit(event, x, y, pointer, toActor);
	};
};
