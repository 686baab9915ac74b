/*
 * Manages a wTile by hTile grid of container tiles as one stock. create fills the grid with tiles
 * of the chosen kind, add fills them front to back, and consume empties them back to front. Any
 * shortfall beyond the contents is kept as a negative balance, and getQuantity, which is also used
 * for drawing, reports the contents plus that balance. create must run before the other methods,
 * since the slots are null until then.
 */
package de.ralmenia.castleartillery.world.container;

import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobjects.Castle;
import de.ralmenia.castleartillery.world.gui.ValueReturnInterface;

public class GoContainer implements ValueReturnInterface{

	private final float x, y;
	private final Player.PlayerPosition plrPos;

	public final float quantityWeight;

	private final ContainerType containerType;

	protected final ConGo[][] gameObjects;
	/** Maximale Menge die dieser Container hält.*/
	public final float maxQuantity;

	/**
	 * Zero or negative. It holds what consume could not take from the tiles, and add pays it off
	 * first.
	 */
	private float negativeQuantity;

	public static enum ContainerType{
		GOLDBAG, CANNONBALL, POWDERKEG
	}

	public GoContainer(float x, float y, int wTile, int hTile, final Player.PlayerPosition plrPos, float quantityWeight, ContainerType containerType) {
		this.x = x;
		this.y = y;
		this.plrPos = plrPos;
		this.quantityWeight = quantityWeight;
		this.containerType = containerType;

		gameObjects = new ConGo[wTile][hTile];
		// For example, a 3x2 grid with weight 50 holds at most 300.
		maxQuantity = wTile * hTile * quantityWeight;
		negativeQuantity = 0;
	}

	public void create(){
		for (int i = 0; i < gameObjects.length; i++) {
			for (int j = 0; j < gameObjects[i].length; j++) {
				final float xObj = x+i*Castle.CASTLE_WORLD_TILE;
				final float yObj = y+j*Castle.CASTLE_WORLD_TILE;

				ConGo containerGo = null;
				switch (containerType) {
				case GOLDBAG:
					containerGo = new ConGoMoneyBag(xObj, yObj, plrPos, quantityWeight);
					break;
				case CANNONBALL:
					containerGo = new ConGoCannonball(xObj, yObj, plrPos, quantityWeight);
					break;
				case POWDERKEG:
					containerGo = new ConGoPowderKeg(xObj, yObj, plrPos, quantityWeight);
					break;
				}

				gameObjects[i][j] = containerGo;
			}
		}
	}

	public float getQuantity(){
		float quantity = 0;
		for (int i = 0; i < gameObjects.length; i++) {
			for (int j = 0; j < gameObjects[i].length; j++) {
				quantity += gameObjects[i][j].getAmount();
			}
		}

		if(quantity > maxQuantity){
			throw new RuntimeException("quantity "+quantity+" is higher than maxQuantity "+maxQuantity);
		}

		return negativeQuantity+quantity;
	}

	public void modify(float amount){
		if(amount >= 0){
			add(amount);
		}
		else{
			consume(-amount);
		}
	}

	public void add(float amount){
		if(amount < 0){
			throw new RuntimeException("amount ("+amount+") can't be negative");
		}

		// Debt is settled before any tile is filled: with -5 owed, adding 3 leaves -2 and touches
		// no tile, while adding 8 puts 3 into the tiles.
		float rest = amount + negativeQuantity;
		if(rest < 0){
			negativeQuantity = rest;
			return;
		}

		negativeQuantity = 0;
		for (int i = 0; i < gameObjects.length; i++) {
			for (int j = 0; j < gameObjects[i].length; j++) {
				if(rest <= 0)return;
				rest = gameObjects[i][j].modifyAmount(rest);
			}
		}
	}

	public void consume(float amount){
		if(amount < 0){
			throw new RuntimeException("amount ("+amount+") can't be negative or null");
		}

		float rest = -amount;
		for (int i = gameObjects.length-1; i >= 0 ; i--) {
			for (int j = gameObjects[i].length-1; j >= 0; j--) {
				// Stops once the request is met; any remainder left after the last tile is added
				// to the debt.
				if(rest >= 0)return;
				rest = gameObjects[i][j].modifyAmount(rest);
			}
		}

		negativeQuantity += rest;
	}

	// zum zeichnen //
	@Override
	public float getValue() {
		return getQuantity();
	}
}
