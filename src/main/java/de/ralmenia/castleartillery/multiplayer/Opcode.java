/*
 * Kinds of packet exchanged between peers. WarpMgr.sendPacket writes the ordinal as "opcode", so
 * the constants' order is part of the message format; array caches values() for decoding an int.
 */
package de.ralmenia.castleartillery.multiplayer;

public enum Opcode {
	INVITE_REQUEST,
	INVITE_REQUEST_RESULT,
	INVITE_REQUEST_ABORT,

	ACTION_SELECT_ARTILLERY,
	ACTION_MOVE_ARTILLERY_CONTROLLER,
	ACTION_SHOOT_ARTILLERY,

	BUY_ITEM,
	BUY_UPGRADE,

	GAME_START_GAME,
	GAME_NEXT_ROUND_INIT,
	GAME_NEXT_ROUND_START,
	GAME_PAUSE,
	GAME_END,
	
	ACK_PACKET;

	public static Opcode[] array;
	static {
		array = Opcode.values();
	}

}
