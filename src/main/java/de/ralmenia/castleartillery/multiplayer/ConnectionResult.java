/*
 * Result codes compared by ordinal with client result bytes, so constant order matters.
 */
package de.ralmenia.castleartillery.multiplayer;

public enum ConnectionResult {
	SUCCESS,
	AUTH_ERROR,
	RESOURCE_NOT_FOUND,
	RESOURCE_MOVED,
	BAD_REQUEST,
	CONNECTION_ERR,
	UNKNOWN_ERROR,
	RESULT_SIZE_ERROR,
	SUCCESS_RECOVERED,
	CONNECTION_ERROR_RECOVERABLE,
	USER_PAUSED_ERROR
}
