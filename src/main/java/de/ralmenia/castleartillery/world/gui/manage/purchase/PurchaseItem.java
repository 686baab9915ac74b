/*
 * Defines the items a player can buy for their castle, with each item's price, validity check and
 * purchase effect. canBuy first applies an item-specific capacity check and then checks money.
 * buyItem applies the purchase without re-checking, so callers run canBuy first, as
 * PurchaseListener does. buyItem also deducts the cost from the castle's moneybags and, when
 * online packets can be sent, sends a BUY_ITEM packet carrying the item's ordinal.
 */
package de.ralmenia.castleartillery.world.gui.manage.purchase;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.FloatingLabel;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gameobjects.Cannon;
import de.ralmenia.castleartillery.world.gameobjects.Castle;
import de.ralmenia.castleartillery.world.gameobjects.Catapult;

public enum PurchaseItem {
	BANNER,
	POWDERKEG,
	CANNON, CANNONBALL, CATAPULT;
	
	/**
	 * Cached values() array, indexed the same way as the ordinal that buyItem sends.
	 */
	public static final PurchaseItem[] array = PurchaseItem.values();
	
	/**
	 * Returns true if the purchase is valid, false otherwise.
	 */
	public boolean canBuy(float amount, boolean showMsg, Player player) {
		Castle castle = player.castle;
		switch (this) {
			case BANNER:
				// A banner can only be bought while the castle's banner is removed.
				if(!castle.banner.isRemoved()) {
					if(showMsg)
						new FloatingLabel(Messages.getString("PurchaseItem.Banner"));
					return false;
				}
			break;
			case POWDERKEG:
				// Rejects purchases that would exceed the stock limit. For example, a quantity of
				// 8, a weight of 1, an amount of 3 and a maximum of 10 gives 11 > 10, so the
				// purchase is rejected.
				if(castle.powderkegs.getQuantity() + castle.powderkegs.quantityWeight * amount > castle.powderkegs.maxQuantity) {
					if(showMsg)
						new FloatingLabel(Messages.getString("PurchaseItem.StockFull"));
					return false;
				}
			break;
			case CATAPULT:
			case CANNON: {
				// Check if there is enough space:
				Array<ArtilleryObj> artillerys = castle.artillerys;
				int canBuyAmount = 0;
				int maxBuyAmount = 0;
				// Counts matching artillery objects: removed ones are free slots (canBuyAmount),
				// all of them form maxBuyAmount for the message. For example, with 3 cannons of
				// which 1 is removed, buying 1 passes and buying 2 fails.
				for (int i = 0; i < artillerys.size; i++) {
					if(	(this == PurchaseItem.CANNON && artillerys.get(i) instanceof Cannon) ||
							(this == PurchaseItem.CATAPULT && artillerys.get(i) instanceof Catapult)) {
						if(artillerys.get(i).isRemoved()) canBuyAmount++;
						maxBuyAmount++;
					}
				}
				if(canBuyAmount < amount) {
					if(showMsg)
						new FloatingLabel(Messages.getString("PurchaseItem.BannerMsg1") + maxBuyAmount + Messages.getString("PurchaseItem.BannerMsg2"));
					return false;
				}
			} break;
			case CANNONBALL:
				if(castle.cannonballs.getQuantity() + castle.cannonballs.quantityWeight * amount > castle.cannonballs.maxQuantity) {
					if(showMsg)
						new FloatingLabel(Messages.getString("PurchaseItem.StockFull"));
					return false;
				}
			break;
		}
		// The money check runs after the item checks, so a full stock shows its own message first.
		// Money exactly equal to the cost passes: 600 - 600 = 0 is not below 0.
		if(player.getMoney() - getCosts() * amount < 0) {
			// Not enough money
			if(showMsg)
				new FloatingLabel(Messages.getString("PurchaseItem.NoMoney"));
			return false;
		}
		return true;
	}
	
	public void buyItem(float amount, Player player) {
		Castle castle = player.castle;
		// Handle buying
		switch (this) {
			case BANNER:
				// Add banner to world again:
				castle.banner.addToWorld();
			break;
			case POWDERKEG:
				castle.powderkegs.add(amount);
			break;
			case CATAPULT:
			case CANNON: {
				// Find a free cannon or catapult:
				Array<ArtilleryObj> artillerys = castle.artillerys;
				// Only the first removed object of the matching type is added back to the world,
				// then the loop stops.
				for (int i = 0; i < artillerys.size; i++) {
					ArtilleryObj artilleryObj = artillerys.get(i);
					if(artilleryObj.isRemoved() && 
							((this == PurchaseItem.CANNON && artilleryObj instanceof Cannon) ||
							(this == PurchaseItem.CATAPULT && artilleryObj instanceof Catapult))) {
						// Found:
						// Add Obj to world:
						artilleryObj.addToWorld();
						break;
					}
				}
			} break;
			case CANNONBALL:
				castle.cannonballs.add(amount);
			break;
		}
		// The charge is getCosts() times amount, taken from the castle's moneybags.
		castle.moneybags.consume(getCosts()*amount);
		if (WorldMgr.get().canSendOnlinePacket()) {
			IdentityMap<String, Object> data = new IdentityMap<String, Object>();
			data.put("item", ordinal());
			WarpMgr.get().sendPacket(Opcode.BUY_ITEM, data);
		}
	}
	
	public float getCosts() {
		switch (this) {
			case CATAPULT:
			case CANNON:
				return 600f;
			case BANNER:
				return 300f;
			case POWDERKEG:
				return 100f;
			case CANNONBALL:
				return 50f;
		}
		// Reached only by a constant that has no case in the switch above.
		throw new RuntimeException("Unhandled PurchaseItem in getCosts: " + this);
	}
}
