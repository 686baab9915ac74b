/*
 * Holds one player's castle: its destructible graphic, resource containers, king, banner and
 * artillery list. initXY places the castle from terrain subsoil points, converting map pixels to
 * world units. create then builds the graphic, fills cannonballs and powder to their maximum, and
 * loads the given money. The containers are not created in this class, so they must be assigned
 * before create runs.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.world.WorldMap;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;
import de.ralmenia.castleartillery.world.container.GoContainer;
import de.ralmenia.castleartillery.world.gameobject.DestructableGameObject;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainFrame;

public class Castle {
	public static final int CASTLE_PIX_WIDTH = 690;
	public static final int CASTLE_PIX_HEIGHT = 510;
	public static final float CASTLE_PIX_TILE = 30f;
	public static final float CASTLE_WORLD_WIDTH = 16f;
	/**
	 * The world size keeps the pixel aspect ratio: 16 * 510 / 690 is about 11.826, and the tile is
	 * 16 * 30 / 690, about 0.6957.
	 */
	public static final float CASTLE_WORLD_HEIGHT = 11.826087f;
	public static final float CASTLE_WORLD_TILE = 0.6956522f;

	public CastleGo castleGo;
	Player.PlayerPosition plrPos;
	/**
	 * Used by create and filled by initXY.
	 */
	public float x, y;

	public GoContainer cannonballs;
	public GoContainer powderkegs;
	public GoContainer moneybags;

	public King king;
	public Banner banner;

	public Array<ArtilleryObj> artillerys = new Array<ArtilleryObj>();
	
	public Castle(Player.PlayerPosition plrPos) {
		this.plrPos = plrPos;
	}

	public void create(Pixmap pix, float money) {
		castleGo = new CastleGo(pix, GameObject.GOType.STATIC, x, y,
				CASTLE_WORLD_WIDTH, CASTLE_WORLD_HEIGHT, plrPos);

		if (plrPos == Player.PlayerPosition.RIGHT) {
			castleGo.sprite.flip(true, false);
		}

		cannonballs.create();
		powderkegs.create();
		moneybags.create();

		cannonballs.add(cannonballs.maxQuantity);
		powderkegs.add(powderkegs.maxQuantity);
		moneybags.add(money);
		
		// Trims the artillery array's backing storage to its current size.
		artillerys.shrink();
	}

	public class CastleGo extends DestructableGameObject {

		private float overlapHit = 0f;

		public CastleGo(Pixmap pixmap, GameObject.GOType type, float x, float y,
				float width, float height, Player.PlayerPosition plrPos) {
			super(pixmap, type, x, y, width, height, plrPos);
		}

		@Override
		public void hit(float overlap, float w, float h) {
			// The owner's castle-protection factor scales every hit.
			float reduceOverlap = UpgradesE.CASTLE_PROTECTION.getBonus(
					WorldMgr.get().getPlayer(plrPos), true);

			// Damage is weighted by w * h. For example, overlap 0.1 with size (2, 3) and factor 1
			// adds 0.6.
			float mod = w * h;
			overlapHit += overlap * mod * reduceOverlap;
		}

		public float getOverlapHit() {
			return overlapHit;
		}

		/**
		 * Lets other code reset or replace the accumulated damage.
		 */
		public void setOverlapHit(float overlapHit) {
			this.overlapHit = overlapHit;
		}

	}

	public void initXY() {
		// The left castle sits at half of the left subsoil x. The right one sits at the right
		// subsoil x plus that same half, giving both sides the same inset.
		if (plrPos == Player.PlayerPosition.LEFT) {
			x = TerrainFrame.subsoilLeft.x * 0.5f;
			y = TerrainFrame.subsoilLeft.y;
		} else {
			x = TerrainFrame.subsoilRight.x + TerrainFrame.subsoilLeft.x * 0.5f;
			y = TerrainFrame.subsoilRight.y;
		}

		// map pixels to world units
		x = x * WorldMap.MAP_WORLD_WIDTH / WorldMap.MAP_PIX_WIDTH;
		// y uses the width ratio too, so the scale is uniform on both axes. The 8 subtracted next
		// equals half of CASTLE_WORLD_WIDTH.
		y = y * WorldMap.MAP_WORLD_WIDTH / WorldMap.MAP_PIX_WIDTH;
		x -= 8f;
		y -= 0.046376813f;

	}
}
