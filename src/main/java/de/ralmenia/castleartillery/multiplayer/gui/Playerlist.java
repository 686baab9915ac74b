/*
 * Keeps the online lobby's player list and runs the invite handshake between two players.
 * addPlayerList builds the list with its Invite and Leave buttons, and the lobby and packet
 * handlers keep the rows current. On the inviting side, inviteSelectedPlayer sends a request and
 * waits for a result packet, which ends in showStartGame, a notice or an abort. On the invited
 * side, handleInviteRequest answers BUSY or asks the user and replies ACCEPT or REJECT. Both sides
 * share the isBusy and gameIsStarting flags with WarpMgr.invitedPlayerName, and every ending of an
 * invite clears them again.
 */
package de.ralmenia.castleartillery.multiplayer.gui;

import static de.ralmenia.castleartillery.game.Messages.getString;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.SnapshotArray;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.ActorList;
import de.ralmenia.castleartillery.utils.AntiSpamming;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.utils.YesNoDialog;

import org.json.JSONObject;

public class Playerlist extends ActorList {

	/**
	 * Results go over the network as their ordinal (ACCEPT 0, REJECT 1, BUSY 2) and are decoded
	 * through array, so both peers must keep the same constant order.
	 */
	public enum InviteResult {
		ACCEPT, REJECT, BUSY;

		public static InviteResult[] array = InviteResult.values();
	}

	/**
	 * True from sending or accepting an invite until it is rejected, aborted or refused as busy;
	 * while set, incoming invites are answered with BUSY.
	 */
	boolean isBusy = false;
	boolean gameIsStarting = false;

	void addToPlayerlist(String name) {
		Label player = MenuScreenOnline.createLabel(name);
		player.setFontScale(ScreenMgr.getScaleD(1.1f));
		// The player's own name is shown in yellow.
		if (name.equals(HttpSyncMgr.get().getOnlineNameString()))
			player.setColor(Color.YELLOW);
		addActor(player);
	}

	public void addPlayerList(Table t) {
		align(Align.topLeft);
		Stack titleStack = new Stack();

		Label title = MenuScreenOnline.createLabel(getString("Playerlist"));
		// The title is drawn faintly behind the scroll pane, because a Stack draws later children
		// on top.
		title.setColor(0, 0, 0, 0.2f);
		title.setAlignment(Align.center);
		title.setFontScale(ScreenMgr.getScaleD(2));

		titleStack.add(title);

		ScrollPane playerScroller = new ScrollPane(this, Assets.skin);
		// Only horizontal scrolling is turned off, so a long list still scrolls vertically.
		playerScroller.setScrollingDisabled(true, false);
		titleStack.add(playerScroller);

		t.add(titleStack).expand().fill();

		Table btns = new Table();
		btns.defaults().pad(ScreenMgr.getH(0.05f), ScreenMgr.getH(0.005f),
				ScreenMgr.getH(0.05f), ScreenMgr.getH(0.005f));

		WoodenTextButton inviteBtn = new WoodenTextButton(getString("Invite"));
		inviteBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				inviteSelectedPlayer();
			}
		});
		btns.add(inviteBtn).row();

		WoodenTextButton leaveBtn = new WoodenTextButton(getString("Leave"));
		leaveBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ScreenMgr.getCurrentScreen().onBackPress();
			}
		});
		btns.add(leaveBtn);

		t.add(btns);
	}

	void inviteSelectedPlayer() {
		if (AntiSpamming.checkSpam())
			return;
		int index = getSelectedIndex();
		// The name is cleared first, so a name from an earlier invite is not reused when no row is
		// selected.
		WarpMgr.get().invitedPlayerName = null;
		if (index > -1)
			WarpMgr.get().invitedPlayerName = ((Label) getChildren().get(index)).getText()
					.toString();

		// A length of 1 or less also catches the single-space rows left by handlePlayerLeaveLobby.
		if (WarpMgr.get().invitedPlayerName == null
				|| WarpMgr.get().invitedPlayerName.length() <= 1) {
			new DialogNotify(getString("SelectPlayer"),
					getString("SelectPlayerNotification"));
		} else if (WarpMgr.get().invitedPlayerName.equals(HttpSyncMgr.get()
				.getOnlineNameString())) {
			new DialogNotify(getString("ErrorTitle"),
					getString("ErrorCantInviteSelf"));
		} else {
			new DialogLoadingAbortable(getString("Wait"),
					getString("SendInviteWait"));
			sendInviteRequest(WarpMgr.get().invitedPlayerName);
		}
	}

	public void sendInviteRequest(String username) {
		WarpMgr.get().sendPacket(Opcode.INVITE_REQUEST, username, null);
		// The flag is set after sending, so invites that arrive while we wait get a BUSY reply.
		isBusy = true;
	}

	public void sendInviteRequestResult(String username, InviteResult result) {
		IdentityMap<String, Object> properties = new IdentityMap<String, Object>();
		properties.put("result", result.ordinal());
		WarpMgr.get().sendPacket(Opcode.INVITE_REQUEST_RESULT, username,
				properties);
	}

	void handleAbortInviteRequest(String sender) {
		// An abort is only acted on while an invite is pending; otherwise it is ignored.
		if (isBusy) {
			isBusy = false;
			gameIsStarting = false;
			WarpMgr.get().invitedPlayerName = null;
			GameDialog.closeAllDialogs();
			new DialogNotify(getString("Abort"), getString("OponentAbort"));
		}
	}

	void handleInviteRequestResult(String sender, JSONObject properties) {
		InviteResult result = null;
		try {
			// A missing or out-of-range "result" throws, is logged and leaves all state unchanged.
			result = InviteResult.array[properties.getInt("result")];
		} catch (Exception e) {
			Log.error("Error while handleInviteRequestResult\n" + e.toString());
			return;
		}
		switch (result) {
		case ACCEPT:
			// auf den Spielbeginn warten
			showStartGame();
			break;
		case REJECT:
			GameDialog.closeAllDialogs();
			new DialogNotify(getString("Reject"), getString("RejectMsg"));
			isBusy = false;
			WarpMgr.get().resetStartGame();
			break;
		case BUSY:
			GameDialog.closeAllDialogs();
			new DialogNotify(getString("Busy"), getString("BusyMsg"));
			isBusy = false;
			// REJECT and BUSY both reset the start-game state, so that player's next room isn't joined.
			WarpMgr.get().resetStartGame();
			break;
		}

	}

	void handleInviteRequest(final String sender) {
		if (isBusy) {
			sendInviteRequestResult(sender, InviteResult.BUSY);
		} else {
			isBusy = true;
			WarpMgr.get().invitedPlayerName = sender;
			new YesNoDialog(getString("Invitation"), getString("PlayerInv1")
					+ sender.split(" ")[0] + getString("PlayerInv2")) {
				@Override
				protected void result(Object object) {
					// ja = 0 | nein = 1
					if ((Integer) object == resultYes) {
						showStartGame();
						sendInviteRequestResult(WarpMgr.get().invitedPlayerName,
								InviteResult.ACCEPT);
						String myName = HttpSyncMgr.get()
								.getOnlineNameString();
						// The accepting side creates the room, using its own online name for the
						// first two arguments.
						WarpMgr.get().client.createRoom(myName, myName, 2, null);
					} else {
						isBusy = false;
						sendInviteRequestResult(WarpMgr.get().invitedPlayerName,
								InviteResult.REJECT);
						WarpMgr.get().resetStartGame();
					}
					super.result(object);
				}
			};
		}
	}

	public void handlePlayerLeaveLobby(String username) {
		SnapshotArray<Actor> children = getChildren();
		for (int i = 0; i < children.size; i++) {
			Label l = (Label) children.get(i);
			// The cheap length comparison filters rows before the string comparison.
			if (l.getText().length() == username.length()
					&& l.getText().toString().equals(username)) {

				// Leaving only counts as an abort while no game start is pending.
				if (!gameIsStarting
						&& username.equals(WarpMgr.get().invitedPlayerName)) {
					handleAbortInviteRequest(username);
				}

				// The row is blanked instead of removed, so the other rows and the selected index
				// keep their positions, and the slot can be reused by handlePlayerJoinLobby.
				l.setText(" ");
				break;
			}
		}
	}

	public void handlePlayerJoinLobby(String username) {
		SnapshotArray<Actor> children = getChildren();
		for (int i = 0; i < children.size; i++) {
			Label l = (Label) children.get(i);
			// A text of length 1 marks a free slot, so joiners fill gaps before new rows are
			// appended.
			if (l.getText().length() == 1) {
				l.setText(username);
				return;
			}
		}
		addToPlayerlist(username);
	}

	void showStartGame() {
		gameIsStarting = true;
		new DialogLoadingAbortable(getString("Starting"),
				getString("StartingMsg"));
	}

	/**
	 * Any button of this dialog cancels the invite: it notifies the peer and resets both flags and
	 * the start-game state.
	 */
	class DialogLoadingAbortable extends DialogLoading {
		public DialogLoadingAbortable(String title, String message) {
			super(title, message);
		}

		@Override
		protected void result(Object object) {
			WarpMgr.get().sendPacket(Opcode.INVITE_REQUEST_ABORT, null);
			isBusy = false;
			gameIsStarting = false;
			WarpMgr.get().resetStartGame();
			super.result(object);
		}
	}
}
