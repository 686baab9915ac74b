package de.ralmenia.castleartillery.menu.createcastle;

import com.badlogic.gdx.scenes.scene2d.Actor;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.utils.DialogNotify;

/**
 * Save and load castles on Preferences
 *
 */
public class SaveLoadMgr {
	private static final int START_CHAR = 64;
	private static final int START_VERSION = 0;
	private static final int START_MONEY = 1;
	private static final int START_DATA = START_MONEY + 3;
	private static final int DATA_VERSION = 2;
	private static final int DATA_LENGTH = 3;

	public static String castleName = "";
	public static boolean changes = false;  // True if castle was changed since
											// loading

	/** Save castle to preferences */
	public static void save() {
		changes = false;
		String castleValue = generateCastleSaveData();
		String oldCastleValue = Assets.pref.getString(castleName, "");
		Assets.pref.putString(castleName, castleValue);
		setDefaultCastle(castleName);
		Assets.pref.flush();

		// Equal -> No castle parts/money was changed
		if (!oldCastleValue.equals(castleValue))
			HttpSyncMgr.get().sendSaveCastle(castleName, castleValue);
	}

	/** Set castle as default-loaded castle */
	public static void setDefaultCastle(String name) {
		Assets.pref.putString("option_defaultCastle", name);
	}

	/** Generate a String with castle parts and money */
	public static String generateCastleSaveData() {
		StringBuilder data = new StringBuilder();

		data.append('B');	// Version of data (B = 2)

		// Castle money
		int money = MenuCreateCastle.get().moneyMgr.getMoney();
		// Money is split into three 5-bit groups, low group first, so only the low 15 bits
		// (0..32767) are kept. Example: 10000 gives 16, 24, 9, written as "PXI".
		for (int x = 0; x < DATA_LENGTH; x++)
			data.append((char)((money >> x * 5 & 31) + START_CHAR)); // Byte x

		// Castle parts
		for (Actor actor : MenuCreateCastle.get().getMainTable().getChildren()) {
			if (actor instanceof PartActorCopy) {
				PartActorCopy copyPart = (PartActorCopy)actor;
				int type = copyPart.type.ordinal(); // Byte 0
				int tileX = copyPart.tileX; 		// Byte 1
				int tileY = copyPart.tileY; 		// Byte 2

				// Error, if a value doesn't fit into the encoded char range
				if (type > 62 || tileX > 62 || tileY > 62
						|| type < 0 || tileX < 0 || tileY < 0)
					throw new RuntimeException("Error while saving "
							+ castleName + " with type " + type
							+ " and pos:" + tileX + "," + tileY);
				data.append((char)(type + START_CHAR));
				data.append((char)(tileX + START_CHAR));
				data.append((char)(tileY + START_CHAR));
			}
		}
		return data.toString();
	}

	/** Load castle with castleName from preferences + return false on error */
	public static boolean load(String castleName) {
		boolean loaded = false;
		CastleTable.get().removeAllParts();
		SaveLoadMgr.castleName = castleName;

		String saveData = Assets.pref.getString(castleName);
		PartTypeE[] partTypeE = PartTypeE.values();

		// Foreach "item" in save string
		for (int i = START_DATA; i + DATA_LENGTH - 1 < saveData.length();
				i += DATA_LENGTH) {
			// We have to subtract 64 to calculate with position, because 64 is
			// the accepted "0". According to this, we encode with this pseudo
			// utf-8.
			int type = saveData.charAt(i) - START_CHAR;
			int tileX = saveData.charAt(i + 1) - START_CHAR;
			int tileY = saveData.charAt(i + 2) - START_CHAR;

			// Error, if the save string is invalid
			if (type >= partTypeE.length
					|| tileX >= CastleTable.CASTLE_WIDTH
					|| tileY >= CastleTable.CASTLE_HEIGHT
					|| type < 0 || tileX < 0 || tileY < 0) {
				new DialogNotify("Oops!",
						"Error while loading " + castleName + " with type "
						+ type + " and pos:" + tileX + ":" + tileY
						+ " at i =" + i);
				return loaded;
			}

			// Add part
			PartActorCopy copyPart = PartActorCopy.create(partTypeE[type]);
			if (copyPart != null) {
				copyPart.setTilePosition(tileX, tileY, false);
				if (CastleTable.get().checkOverlapTiles(
						tileX, tileY,
						copyPart.widthTile, copyPart.heightTile,
						false, false)) {
					CastleTable.get().setAllOverlapTilesInUse(copyPart);
				} else {
					copyPart.remove();
				}
			}
		}

		changes = false;
		return loaded = true;
	}

	/**
	 * Check the version of the castle with name castle name and return if the
	 * version is up to date
	 */
	public static boolean checkVersion(String castleName, int version) {
		boolean valid = true;
		switch (version) {
			case 1: convertTo2(castleName); valid = false; break;
			case 2: break;
			default: valid = false; new DialogNotify("Oops!",
				"Error while converting " + castleName + " to a newer version."
				+ " Current: " + DATA_VERSION + ", this: " + version);
		}
		return valid;
	}

	/** Convert castle with name castleName to data version 2 */
	public static void convertTo2(String castleName) {
		StringBuilder data = new StringBuilder(Assets.pref.getString(castleName));

		// Insert version
		data.insert(START_VERSION, (char)(DATA_VERSION + START_CHAR));

		// Insert money
		for (int i = 0; i < DATA_LENGTH; i++)
			data.insert(START_MONEY + i, (char)START_CHAR); // Start with 0 = 64

		Assets.pref.putString(castleName, data.toString());
		Assets.pref.flush();
	}

	/**
	 * Remove castle with the given name from preferences
	 */
	public static void delete(String castle) {
		HttpSyncMgr.get().sendDeleteCastle(castle);
		Assets.pref.remove(castle);
		Assets.pref.flush();
	}

	/** Extract the money that is saved into a castle value as a string */
	public static int extractMoneyValue(String castleValue) {
		int money = 0;
		for (int i=0; i <DATA_LENGTH; i++) {
			money |= (castleValue.charAt(START_MONEY + i) - START_CHAR) << (i * 5);
		}
		return money;
	}
}
