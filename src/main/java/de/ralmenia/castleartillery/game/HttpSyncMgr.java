package de.ralmenia.castleartillery.game;

import java.util.HashMap;

import com.badlogic.gdx.Net;

// SHELL: signatures only, to be implemented
public class HttpSyncMgr {
	public enum ActionType { REQUEST_SPONSORS, SPONSOR_MSG, CHANGE_USER_AND_PW, DOWNLOAD_CASTLE, LOGIN_OTHER_USER }
	private static HttpSyncMgr instance;
	public int rounds;
	public long startGameTime;
	public long startAppTime;
	public static HttpSyncMgr get() { if (instance == null) instance = new HttpSyncMgr(); return instance; }
	public static Net.HttpRequest prepareRequest(HashMap<String, String> fields) { return null; }
	public void addUserAuth(HashMap<String, String> fields) {}
	public void loginPlayer() {}
	public void update(float delta) {}
	public void updateGametime() {}
	public void checkAdBlock() {}
	public boolean checkInternet(boolean showDialog) { return false; }
	public boolean checkVersion() { return false; }
	public String getUsername() { return "user"; }
	public String getPassword() { return "pass"; }
	public void setUserAndPassword(String user, String password) {}
	public String getOnlineNameString() { return "user x"; }
	public String getOnlineNameString(boolean renew) { return "user x"; }
	public void sendGameEnd(String result) {}
	public void sendSaveCastle(String name, String castle) {}
	public void sendDeleteCastle(String name) {}
}
