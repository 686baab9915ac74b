package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.utils.FloatingMoneyLabel;

/**
 * A copy of a PartActorTemplate
 *
 */
public class PartActorCopy extends PartActor {

	/**
	 * Grid position set by setTilePosition. Cave drawing and makeSomeSpace read it.
	 */
	public int tileX, tileY;
	private boolean useCosts = true;

	/**
	 * Reached only through create(), after the unique and cost checks pass. Any new copy marks the
	 * castle as changed.
	 */
	private PartActorCopy(PartTypeE type, int widthTile, int heightTile, boolean useCosts) {
		super(type, widthTile, heightTile, false);
		this.useCosts = useCosts;
		if (useCosts)
			MenuCreateCastle.get().objectList.updateAffordable();
		SaveLoadMgr.changes = true;
	}

	/**
	 * Create a copy for the default type
	 * 
	 * @param type
	 * @return
	 */
	public static PartActorCopy create(PartTypeE type) {
		return create(type, type.widthTile, type.heightTile, true);
	}

	/**
	 * Create a copy
	 * 
	 * @param type
	 * @param widthTile
	 * @param heightTile
	 * @param useCosts
	 * @return
	 */
	public static PartActorCopy create(PartTypeE type, int widthTile, int heightTile, boolean useCosts) {
		// Returns null for flag 256 types, for a unique slot already in use, or when costs can't
		// be paid. Money is checked only after the first two pass.
		if (!type.hasFlag(PartTypeE.FLAG_REMOVED) && MenuCreateCastle.get().objectList.updateUniqueInUse(type, true)
				&& (!useCosts || MenuCreateCastle.get().moneyMgr.modify(-type.costs))) {
			return new PartActorCopy(type, widthTile, heightTile, useCosts);
		} else {
			return null;
		}
	}

	/**
	 * Cave type draws the texture multiple times to form an ongoing cave
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// A cave texture is a resolution x resolution sheet, and each tile picks its cell from the
		// grid position so neighbouring caves continue the pattern. With resolution 3, tileX 4 and
		// x 0, it uses column 1.
		if (type.hasFlag(PartTypeE.FLAG_SEAMLESS)) {
			TextureRegion textureRegion = type.getTextureRegion();
			batch.setColor(image.getColor()); // Use the image tint

			final int splitDiv = type.resolution;
			int wRegion = textureRegion.getRegionWidth() / splitDiv;
			int hRegion = textureRegion.getRegionHeight() / splitDiv;
			float wDraw = this.getWidth() / widthTile;
			float hDraw = this.getHeight() / heightTile;

			for (int x = 0; x < widthTile; x++) {
				final int xTextureIndex = (tileX + x) % splitDiv;
				final int xRegion = textureRegion.getRegionX() + (wRegion * xTextureIndex);
				final float xDraw = this.getX() + (x * wDraw);

				for (int y = 0; y < heightTile; y++) {
					// The row is flipped because texture rows count downward while stage y counts
					// upward. With resolution 3 and tileY 0, it uses row 2.
					final int yTextureIndex = splitDiv - 1 - (tileY + y) % splitDiv;
					final int yRegion = textureRegion.getRegionY() + (hRegion * yTextureIndex);
					final float yDraw = this.getY() + (y * hDraw);

					batch.draw(textureRegion.getTexture(), xDraw, yDraw, wDraw, hDraw, xRegion, yRegion, wRegion, hRegion,
							false, false);
				}
			}
		} else {
			// Draw normal
			super.draw(batch, parentAlpha);
		}
	}

	/**
	 * Sets a position on the grid
	 * 
	 * @param tileX Tile column
	 * @param tileY Tile row
	 * @param playFloatingMoney Should the money difference floating away
	 */
	public void setTilePosition(int tileX, int tileY, boolean playFloatingMoney) {
		// Only types with flag 8192 may sit on the grid, and any other type throws.
		if (!type.hasFlag(PartTypeE.FLAG_CASTLEPART)) {
			throw new RuntimeException("This part " + type + " can't have a position inside the castle!");
		}
		this.tileX = tileX;
		this.tileY = tileY;
		// Pixel position from the tile, e.g. tileX 2 gives startX + 2 * CASTLE_PART_SIZE.
		setPosition(tileX * CastleTable.CASTLE_PART_SIZE + CastleTable.startX, tileY * CastleTable.CASTLE_PART_SIZE + CastleTable.startY);
		if (useCosts && playFloatingMoney)
			FloatingMoneyLabel.createLabel(getX(), getY(), -type.costs);

		SaveLoadMgr.changes = true; // Castle changed
	}

	/**
	 * Remove a part, refund its costs and release its unique use
	 * 
	 * @return Succeeded
	 */
	@Override
	public boolean remove() {
		boolean removed = false;
		SaveLoadMgr.changes = true; // Castle changed
		// The refund and the unique release happen only if the actor was attached, but the castle
		// is marked changed either way. The return value is the result of the unique release.
		if (super.remove()) {
			// Modify the money
			if (useCosts) {
				MenuCreateCastle.get().moneyMgr.modify(type.costs);
				MenuCreateCastle.get().objectList.updateAffordable();
			}

			// Remove unique use
			removed = MenuCreateCastle.get().objectList.updateUniqueInUse(type, false);
		}

		return removed;
	}

	/**
	 * Remove a part and play the floating money effect for the refunded costs
	 * 
	 * @return Succeeded
	 */
	public boolean removeWithNotification() {
		// Play the money notification before removing
		if (useCosts)
			FloatingMoneyLabel.createLabel(getX(), getY(), type.costs);

		return remove();
	}

	/**
	 * Checks for overlaps and automatically removes overlapped parts where allowed
	 * 
	 * @return Can I take this place
	 */
	public boolean canITakeThisPlace() {
		boolean availableSpace = true;

		// Update positions
		float xTile = MathUtils.round((getX() - CastleTable.startX) / CastleTable.CASTLE_PART_SIZE);
		float yTile = MathUtils.round((getY() - CastleTable.startY) / CastleTable.CASTLE_PART_SIZE);

		// Keep the part away from the castle border
		if (type.hasFlag(PartTypeE.FLAG_OBJECT) && !type.hasFlag(PartTypeE.FLAG_CANNON)) {
			if (xTile == 0)
				xTile = 1;
			if (xTile + widthTile >= CastleTable.CASTLE_WIDTH)
				xTile = CastleTable.CASTLE_WIDTH - widthTile - 1;
			if (yTile == 0)
				yTile = 1;
		}

		// On overlap, caves clear the covered parts and check again, and any other part fails.
		if (!CastleTable.get().checkOverlapExperimental(xTile, yTile, widthTile, heightTile)) {
			if (type.hasFlag(PartTypeE.FLAG_OBJECT)) { // Cave Handling
				// Remove the parts it intersects with
				makeSomeSpace(xTile, yTile, widthTile, heightTile);

				if (CastleTable.get().checkOverlapTiles(xTile, yTile, widthTile, heightTile, true, false)) {
					// All clear at this point
					// No Notification as makeSomeSpace has already done that
				} else {
					availableSpace = false;
				}
			} else {
				availableSpace = false;
			}
		}

		return availableSpace;
	}

	/**
	 * Unsets nearby PartActorCopy for the space later to be filled by the cave
	 * 
	 * @param xTile
	 * @param yTile
	 * @param widthTile2
	 * @param heightTile2
	 */
	private void makeSomeSpace(float xTile, float yTile, int widthTile2, int heightTile2) {
		// Find elements
		Array<PartActorCopy> list = new Array<>();
		// If any overlapped part is itself a cave, nothing is removed, so the following recheck
		// fails.
		int costs = 0;
		float x1 = MathUtils.round(xTile), y1 = MathUtils.round(yTile), x2 = x1 + widthTile2, y2 = y1 + heightTile2;
		for (Actor actor : MenuCreateCastle.get().getMainTable().getChildren()) {
			if (actor instanceof PartActorCopy) {
				PartActorCopy p = ((PartActorCopy) actor);
				if (p != this) {
					// Half-open rectangle test, so parts that only touch edges do not count as
					// overlapping.
					if (x1 < p.tileX + p.widthTile && x2 > p.tileX && y1 < p.tileY + p.heightTile && y2 > p.tileY) {
						// Check if caves intersect -> Do nothing
						if (p.type.hasFlag(PartTypeE.FLAG_OBJECT))
							return;
						list.add(p);
						costs += p.type.costs;
					}
				}
			}
		}

		// Modify
		for (int i = 0; i < list.size; i++) {
			PartActorCopy p = list.get(i);

			// Free the occupied tiles, then remove the part
			CastleTable.get().setFreeTiles(p.tileX, p.tileY, p.widthTile, p.heightTile);
			p.remove();

			// Floating money
			if (i == 0)
				FloatingMoneyLabel.createLabel(p.getX(), p.getY(), costs);
		}
	}
}
