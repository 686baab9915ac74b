package de.ralmenia.castleartillery.game;

import java.util.HashMap;

import org.json.JSONObject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.TimeUtils;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.StringUtils;

/**
 * Keeps the player's account on the sync server and reports castles, match results, play time and
 * ad blocking to it. Every request is a form-encoded POST whose "type" field names its ActionType;
 * the server answers with a JSON object of strings that echoes the type.
 */
public class HttpSyncMgr {

	/**
	 * The names go over the wire, so toString must stay the name.
	 */
	public static enum ActionType {
		LOGIN, REQUEST_SPONSORS, SPONSOR_MSG, CHANGE_USER_AND_PW, DOWNLOAD_CASTLE, LOGIN_OTHER_USER,
		SAVE_CASTLE, DELETE_CASTLE, GAME_END, GAMETIME, ADBLOCK
	}

	// The load dialog lists every other string key as a castle, so these start with option_.
	private static final String USERNAME_KEY = Assets.optPrefix + "username";
	private static final String PASSWORD_KEY = Assets.optPrefix + "password";

	private static HttpSyncMgr instance;

	public int rounds;
	public long startGameTime;
	public long startAppTime;

	/** Whether the last of our own requests got a reply; false until the first does. */
	private boolean online = false;
	/** The game version the server asks for, from the last login reply. */
	private String serverVersion;
	private boolean adblock = false;
	private float loginTimer = 0;
	private String onlineName;

	public static HttpSyncMgr get() {
		if (instance == null)
			instance = new HttpSyncMgr();
		return instance;
	}

	/**
	 * Builds, but does not send, a POST to the sync server carrying all fields. The setting
	 * sync.url points it at another server.
	 */
	public static Net.HttpRequest prepareRequest(HashMap<String, String> fields) {
		Net.HttpRequest request = new Net.HttpRequest(HttpMethods.POST);
		request.setUrl(System.getProperty("sync.url", Constants.HTTP_SYNC_SERVER_ADDRESS));
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setContent(HttpParametersUtils.convertHttpParameters(fields));
		return request;
	}

	public void addUserAuth(HashMap<String, String> fields) {
		fields.put("username", getUsername());
		fields.put("password", getPassword());
	}

	/**
	 * Runs before the skin exists, so it shows nothing. Without stored credentials the server
	 * makes a new account and the reply stores it.
	 */
	public void loginPlayer() {
		startAppTime = TimeUtils.millis();
		send(ActionType.LOGIN, new HashMap<String, String>());
	}

	/**
	 * While the server has not answered, the login is tried again every 10 seconds.
	 */
	public void update(float delta) {
		if (!online) {
			loginTimer += delta;
			if (loginTimer > 10) {
				loginTimer = 0;
				send(ActionType.LOGIN, new HashMap<String, String>());
			}
		}
	}

	/**
	 * Reports the seconds played since the app came to the front; the next count starts now, so a
	 * second pause in a row adds nothing.
	 */
	public void updateGametime() {
		long now = TimeUtils.millis();
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("gametime", Long.toString((now - startAppTime) / 1000));
		startAppTime = now;
		send(ActionType.GAMETIME, fields);
	}

	/**
	 * Reports only a change of the ad block state. Without an ad handler there is nothing to ask.
	 */
	public void checkAdBlock() {
		if (AdManager.activityRequestHandler == null)
			return;
		boolean hasAdblock = AdManager.activityRequestHandler.hasAdblock();
		if (hasAdblock != adblock) {
			adblock = hasAdblock;
			HashMap<String, String> fields = new HashMap<String, String>();
			fields.put("adblock", Boolean.toString(hasAdblock));
			send(ActionType.ADBLOCK, fields);
		}
	}

	/**
	 * Answers at once from the last replies; with showDialog the player is told when the server
	 * can't be reached.
	 */
	public boolean checkInternet(boolean showDialog) {
		if (!online && showDialog)
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorCantConnect"));
		return online;
	}

	/**
	 * Online play needs the version the server asks for.
	 */
	public boolean checkVersion() {
		if (!checkInternet(true))
			return false;
		if (Constants.GAMEVERSION.equals(serverVersion))
			return true;
		new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("HttpSyncMgr.OldVersion"));
		return false;
	}

	/**
	 * Empty until the server has given this player an account.
	 */
	public String getUsername() {
		return Assets.pref.getString(USERNAME_KEY, "");
	}

	public String getPassword() {
		return Assets.pref.getString(PASSWORD_KEY, "");
	}

	public void setUserAndPassword(String user, String password) {
		Assets.pref.putString(USERNAME_KEY, user);
		Assets.pref.putString(PASSWORD_KEY, password);
		Assets.pref.flush();
	}

	/**
	 * The name this client connected with to the multiplayer server.
	 */
	public String getOnlineNameString() {
		return getOnlineNameString(false);
	}

	/**
	 * renew builds the name anew from the current user name, as a connect does: the user name, a
	 * space, then the device symbol. Until the next renew the same name is returned.
	 */
	public String getOnlineNameString(boolean renew) {
		if (renew || onlineName == null)
			onlineName = getUsername() + " " + StringUtils.getDeviceSymbol(Gdx.app.getType());
		return onlineName;
	}

	/**
	 * result is "win", "draw", "lose" or "unk"; the rounds and the start time are those WorldMgr
	 * stored when the match began.
	 */
	public void sendGameEnd(String result) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("result", result);
		fields.put("rounds", Integer.toString(rounds));
		fields.put("time", Long.toString((TimeUtils.millis() - startGameTime) / 1000));
		send(ActionType.GAME_END, fields);
	}

	public void sendSaveCastle(String name, String castle) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("name", name);
		fields.put("castle", castle);
		send(ActionType.SAVE_CASTLE, fields);
	}

	public void sendDeleteCastle(String name) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("name", name);
		send(ActionType.DELETE_CASTLE, fields);
	}

	private void send(ActionType type, HashMap<String, String> fields) {
		addUserAuth(fields);
		fields.put("type", type.toString());
		Gdx.net.sendHttpRequest(prepareRequest(fields), new ResponseList());
	}

	/**
	 * Runs on the render thread. Of the replies to our own requests only the login's is read: it
	 * carries the version the server asks for and, on success, the account.
	 */
	void handleResponse(String result) {
		online = true;
		try {
			JSONObject json = new JSONObject(result);
			if (ActionType.valueOf(json.getString("type")) == ActionType.LOGIN) {
				serverVersion = json.getString("version");
				if (json.getString("result").equals("success"))
					setUserAndPassword(json.getString("username"), json.getString("password"));
			}
		} catch (Exception e) {
			Log.error(e.toString());
		}
	}

	class ResponseList implements Net.HttpResponseListener {
		@Override
		public void handleHttpResponse(HttpResponse httpResponse) {
			final String result = httpResponse.getResultAsString();
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					handleResponse(result);
				}
			});
		}

		@Override
		public void failed(Throwable t) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					online = false;
				}
			});
		}

		@Override
		public void cancelled() {
		}
	}
}
