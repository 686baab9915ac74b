/*
 * A settings screen for the online account: it shows username and password fields prefilled from
 * HttpSyncMgr and offers three actions (download castles, change credentials, log in as another
 * user), each behind a confirmation dialog. Every action builds a parameter map carrying the
 * stored auth plus a "type", then goes through sendRequest. sendRequest shows a loading dialog and
 * remembers the request. The listener moves the reply onto the render thread, where
 * handleHttpResponsePass dispatches on the reply's "type". The waitDialog and request fields tie
 * the pending call to act, which cancels it if the dialog is dismissed.
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.HttpSyncMgr.ActionType;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.newgame.OptionScreen;
import de.ralmenia.castleartillery.multiplayer.gui.DialogLoading;
import de.ralmenia.castleartillery.utils.CloseKeyboardOnEnter;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.StringUtils;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.utils.YesNoDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MenuScreenOnlineOptions extends OptionScreen {
	private TextField userNameInput, passwordInput;
	/**
	 * Non-null only while a request is in flight; hideWaitDialog clears it, so act stops watching
	 * once a reply or failure arrives.
	 */
	DialogLoading waitDialog = null;
	/**
	 * The in-flight request, kept so act can cancel it.
	 */
	HttpRequest request = null;

	@Override
	public void create() {
		table.defaults().expandX().fillX();
		table.align(Align.top);

		userNameInput = new TextField("", Assets.skin);
		userNameInput.setMaxLength(18);
		passwordInput = new TextField("", Assets.skin);
		passwordInput.setMaxLength(30);

		userNameInput.setBlinkTime(0.52f);
		userNameInput.addListener(new CloseKeyboardOnEnter());
		passwordInput.setBlinkTime(0.52f);
		passwordInput.addListener(new CloseKeyboardOnEnter());

		Label head = newLabel(Messages.getString("OnlineSettings"));
		head.setFontScale(ScreenMgr.getScaleD(1.3f));
		table.add(head).colspan(2).row();

		addLeftLabel(Messages.getString("Username"));
		table.add(userNameInput).padBottom(ScreenMgr.getH(0.01f)).row();
		addLeftLabel(Messages.getString("Password"));
		table.add(passwordInput).row();
		// The fields start with the stored credentials, so pressing an action without editing
		// resends the current account.
		userNameInput.setText(HttpSyncMgr.get().getUsername());
		passwordInput.setText(HttpSyncMgr.get().getPassword());

		table.add(addButtons()).colspan(2);
	}

	private Table addButtons() {
		Table actionBtnTable = new Table();
		actionBtnTable.defaults().fill().expand().width(ScreenMgr.getWMin(0.45f)).padTop(ScreenMgr.getH(0.01f));
		actionBtnTable.add(newLabel(Messages.getString("Actions")));
		actionBtnTable.add(newLabel(Messages.getString("LoginTitle"))).row();
		actionBtnTable.defaults().pad(ScreenMgr.getH(0.005f)).height(ScreenMgr.getH(0.165f));

		WoodenTextButton btnDownloadCastle = new WoodenTextButton(Messages.getString("DownloadCastle"));
		btnDownloadCastle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				new YesNoDialog("", Messages.getString("DownloadCastleHelp")) {
					protected void result(Object object) {
						// A result of 0 is the confirming choice; super.result runs in both cases.
						if ((Integer) object == 0)
							downloadCastle();
						super.result(object);
					}
				};
			}
		});
		actionBtnTable.add(btnDownloadCastle);

		WoodenTextButton btnUsrAndPwChange = new WoodenTextButton(Messages.getString("Change"));
		btnUsrAndPwChange.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				new YesNoDialog("", Messages.getString("ChangeHelp")) {
					protected void result(Object object) {
						if ((Integer) object == 0)
							usrAndPwChange();
						super.result(object);
					}
				};
			}
		});
		actionBtnTable.add(btnUsrAndPwChange).row();

		// The empty cells keep the two-column grid aligned, so the login button sits under the
		// "LoginTitle" column header and the back button under "Actions".
		actionBtnTable.add(); // Invisible spacer
		WoodenTextButton btnUserChange = new WoodenTextButton(Messages.getString("LoginBtn"));
		btnUserChange.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				new YesNoDialog("", Messages.getString("LoginHelp")) {

					protected void result(Object object) {
						if ((Integer) object == 0)
							loginOtherUser();
						super.result(object);
					}
				};
			}
		});
		actionBtnTable.add(btnUserChange).row();

		WoodenTextButton btnBack = new WoodenTextButton(Messages.getString("BackBtn"));
		btnBack.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPress();
			}
		});
		actionBtnTable.add(btnBack);

		actionBtnTable.add(); // Invisible spacer
		return actionBtnTable;
	}

	@Override
	public void act(float delta) {
		// A loading dialog that has lost its parent was closed without a reply having been
		// handled, so the pending request is cancelled and both fields are dropped so this runs
		// only once.
		if (waitDialog != null && !waitDialog.hasParent() && request != null) {
			Gdx.net.cancelHttpRequest(request);
			request = null;
			waitDialog = null;
		}
		super.act(delta);
	}

	void hideWaitDialog() {
		if (waitDialog != null) {
			waitDialog.hide();
			waitDialog = null;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: allowed characters, username at least 3
	 * characters, password at least 3, and a username the bad-word filter leaves unchanged. The
	 * fields' maximum lengths (18 and 30) bound the other end. Only a name passing all four checks
	 * is sent.
	 */
	public void usrAndPwChange() {
		if (!StringUtils.isValidString(userNameInput.getText())) {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorUsernameAlp"));
		} else if (userNameInput.getText().length() < 3) {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorUsernameTooLong"));
		} else if (passwordInput.getText().length() < 3) {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorUsernameTooShort"));
		} else if (!StringUtils.badWordFilter(userNameInput.getText()).equals(userNameInput.getText())) {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorUsernameForbidden"));
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// The current credentials authenticate the request; the new ones travel separately as
			// newUsrName/newPass.
			HttpSyncMgr.get().addUserAuth(params);
			params.put("type", ActionType.CHANGE_USER_AND_PW.toString());
			params.put("newUsrName", userNameInput.getText());
			params.put("newPass", passwordInput.getText());

			sendRequest(params);
		}
	}

	/**
	 * Shared by credential change and login; the flag only picks the messages. On "success" the
	 * field values become the stored credentials. For a login, any other result reports a failed
	 * login. For a change, "failed" and "failed in use" get their own messages, and anything else
	 * is reported as unknown.
	 */
	void progressUsrAndPwChange(JSONObject json, boolean login) throws Exception {
		String result = json.getString("result");
		if (result.equals("success")) {
			HttpSyncMgr.get().setUserAndPassword(userNameInput.getText(), passwordInput.getText());
			if (login)
				new DialogNotify(Messages.getString("TitleSuccess"), Messages.getString("LoginSuccess"));
			else
				new DialogNotify(Messages.getString("TitleSuccess"), Messages.getString("ChangeSuccess"));
		} else if (login || result.equals("failed")) {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorLoginFailed"));
		} else if (result.equals("failed in use")) {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorUsernameInUse"));
		} else {
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorUnkown"));
		}
	}

	public void downloadCastle() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpSyncMgr.get().addUserAuth(params);
		params.put("type", ActionType.DOWNLOAD_CASTLE.toString());

		sendRequest(params);
	}

	void progressDownloadCastle(JSONObject json) throws Exception {
		String result = json.getString("result");
		// On "failed" the loading dialog is hidden again, although handleHttpResponsePass already
		// hid it.
		if (result.equals("failed")) {
			hideWaitDialog();
			new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorDownloadLogin"));
		}

		else {
			int countC = 0;
			int countO = 0;
			// Every other key of the reply is treated as a castle entry and stored in the
			// preferences under the same key.
			Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				Object key = keys.next();
				if (key instanceof String) {
					String strKey = (String) key;
					if (strKey.equals("type"))
						continue;
					String value = json.getString(strKey);
					// Only values of 150 to 750 characters count as castles; short fields such as
					// "result" fall out here. For example, a 400-character value is stored, while
					// a 100-character one is skipped.
					if (value.length() < 150 || value.length() > 750)
						continue;
					// countC counts castles stored; countO counts how many of them replaced an
					// existing preference key.
					countC++;

					if (Assets.pref.contains(strKey))
						countO++;

					Assets.pref.putString(strKey, value);
				}
			}

			// The preferences are flushed only when something was written.
			if (countC != 0)
				Assets.pref.flush();

			new DialogNotify(Messages.getString("TitleSuccess"), Messages.getString("DownloadCastle1") + countC + Messages.getString("DownloadCastle2") + countO + Messages.getString("DownloadCastle3"));
		}
	}

	public void loginOtherUser() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpSyncMgr.get().addUserAuth(params);
		params.put("type", ActionType.LOGIN_OTHER_USER.toString());
		params.put("username", userNameInput.getText());
		params.put("password", passwordInput.getText());

		sendRequest(params);
	}

	void sendRequest(HashMap<String, String> params) {
		waitDialog = new DialogLoading(Messages.getString("TitleWait"), Messages.getString("Wait"));
		// The request is stored before sending so act can cancel it while the loading dialog is
		// open.
		request = HttpSyncMgr.prepareRequest(params);
		Gdx.net.sendHttpRequest(request, new ResponseList());
	}

	@Override
	public boolean onBackPress() {
		ScreenMgr.switchScreens(new MenuScreenMain());
		return true;
	}

	/**
	 * Runs on the render thread. The loading dialog is hidden before parsing, so it closes even
	 * when the reply is malformed. A missing or unknown "type" throws from getString or valueOf
	 * and, like any exception from the progress methods, is only logged.
	 */
	void handleHttpResponsePass(HttpResponse httpResponse, String httpResponsePassResult) {
		try {
			hideWaitDialog();
			JSONObject json = new JSONObject(httpResponsePassResult);
			switch (ActionType.valueOf(json.getString("type"))) {
			case CHANGE_USER_AND_PW:
				progressUsrAndPwChange(json, false);
				break;
			case DOWNLOAD_CASTLE:
				progressDownloadCastle(json);
				break;
			case LOGIN_OTHER_USER:
				progressUsrAndPwChange(json, true);
				break;
			default:
			}
		} catch (Exception e) {
			Log.error(e.toString());
		}
	}

	/**
	 * libGDX calls these callbacks off the render thread, so each one only captures data and posts
	 * the UI work through postRunnable.
	 */
	class ResponseList implements Net.HttpResponseListener {
		@Override
		public void handleHttpResponse(HttpResponse httpResponse) {
			final HttpResponse httpResponsePass = httpResponse;
			// The body is read here, on the callback thread, before posting.
			final String httpResponsePassResult = httpResponse.getResultAsString();
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					handleHttpResponsePass(httpResponsePass, httpResponsePassResult);
				}
			});
		}

		@Override
		public void failed(Throwable t) {
			final String msg = t.getMessage();
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					hideWaitDialog();
					new DialogNotify(Messages.getString("ErrorTitle"), Messages.getString("ErrorConnect") + msg);
				}
			});
		}

		/**
		 * Nothing to do: a cancel only comes from act, which has already dropped the dialog and
		 * the request.
		 */
		@Override
		public void cancelled() {
		}
	}
}
