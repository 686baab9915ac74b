/*
 * Runs the online lobby screen, which contains a chat panel above a player list, and listens to
 * the multiplayer client for lobby and notification events. create registers the listeners, starts
 * or defers the connection and shows a loading dialog, and hide unregisters them. Client callbacks
 * are re-posted with Gdx.app.postRunnable, so widget changes happen on the render thread. When
 * live lobby info arrives the screen subscribes to the lobby and fills the player list, and the
 * subscription result closes the loading dialog. Private chat messages carry JSON invitation
 * packets that are routed to the player list, and a matching room creation moves the player out of
 * the lobby and into that room.
 */
package de.ralmenia.castleartillery.multiplayer.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.menu.newgame.OptionScreen;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.YesNoDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MenuScreenOnline extends OptionScreen implements LobbyRequestListener, NotifyListener {

    OnlineChat chat;
    /**
     * This is the connecting dialog; it is hidden once lobby subscription succeeds.
     */
    DialogLoading dialog;
    Playerlist playerList;
    /**
     * This is true when the client was not yet disconnected at create time, so connecting is
     * postponed until act sees the disconnected state.
     */
    boolean delayedConnect = false;

    @Override
    public void create() {

        WarpMgr.get().client.addLobbyRequestListener(this);
        WarpMgr.get().client.addNotificationListener(this);
        chat = new OnlineChat();
        playerList = new Playerlist();

        // Aborting the connecting dialog disconnects and leaves the screen before the dialog's own
        // result handling runs.
        dialog = new DialogLoading(Messages.getString("Connecting"), Messages.getString("ConnectingMsg")) {
            @Override
            protected void result(Object object) {
                onBackPressProgress();
                super.result(object);
            }
        };

        // connection state 2: client is disconnected
        if (WarpMgr.get().client.getConnectionState() == 2) {
            WarpMgr.get().connect();
        } else {
            delayedConnect = true;
        }

        table.defaults().pad(ScreenMgr.getH(0.005f));
        chat.addChat(table);
        table.add().row();
        playerList.addPlayerList(table);
        // The player's own name is greeted as a server-style chat line.
        chat.addChatMsg(Messages.getString("Server"), Messages.getString("YourName") + HttpSyncMgr.get().getUsername(),
                OnlineChat.ChatSenderType.SERVER);
    }

    @Override
    public void act(float delta) {
        // This polls every frame and connects only once, because the flag is cleared straight
        // after connect.
        if (delayedConnect && WarpMgr.get().client.getConnectionState() == 2) {
            WarpMgr.get().connect();
            delayedConnect = false;
        }
        super.act(delta);
    }

    /**
     * Builds the left-aligned label at 0.8 scale that is shared by this screen and the chat rows.
     */
    public static Label createLabel(String text) {
        Label label = new Label(text, Assets.skin);
        label.setAlignment(Align.left);
        label.setFontScale(ScreenMgr.getScaleD(0.8f));
        return label;
    }

    @Override
    public boolean onBackPress() {
        // Leaving only happens if the confirmation dialog reports resultYes; the method itself
        // returns true immediately.
        new YesNoDialog(Messages.getString("LeaveOnline"), Messages.getString("LeaveOnlineMsg")) {
            @Override
            protected void result(Object object) {
                if ((Integer) object == resultYes) {
                    onBackPressProgress();
                }
                super.result(object);
            }
        };
        return true;
    }

    /**
     * This is static so dialogs can call it without a screen reference; when another screen is
     * current it only disconnects.
     */
    public static void onBackPressProgress() {
        WarpMgr.get().disconnect();
        if (ScreenMgr.getCurrentScreen() instanceof MenuScreenOnline) {
            ScreenMgr.switchScreens(new MenuScreenNewGame());
        }
    }

    @Override
    public boolean hide() {
        // Unregistering here stops client callbacks from reaching this screen after it is
        // replaced.
        WarpMgr.get().client.removeLobbyRequestListener(this);
        WarpMgr.get().client.removeNotificationListener(this);
        return super.hide();
    }

    @Override
    public void onGetLiveLobbyInfoDone(final LiveRoomInfoEvent event) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Subscribing here makes onSubscribeLobbyDone fire later, which closes the loading
                // dialog.
                WarpMgr.get().client.subscribeLobby();
                String[] user = event.getJoinedUsers();
                if (user != null) {
                    // At most the first 100 joined users are added to the list; a null array adds
                    // nobody.
                    for (int i = 0; i < user.length && i < 100; i++) {
                        playerList.addToPlayerlist(user[i]);
                    }
                }
            }
        });
    }

    @Override
    public void onChatReceived(final ChatEvent chatEvent) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                chat.addChatMsg(chatEvent.getSender(), chatEvent.getMessage(), OnlineChat.ChatSenderType.NORMAL);
            }
        });
    }

    @Override
    public void onSubscribeLobbyDone(LobbyEvent event) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (dialog != null)
                    dialog.hide();
            }
        });
    }

    @Override
    public void onUnSubscribeLobbyDone(LobbyEvent lobbyEvent) {
    }

    @Override
    public void onJoinLobbyDone(LobbyEvent lobbyEvent) {
    }

    @Override
    public void onLeaveLobbyDone(LobbyEvent lobbyEvent) {
    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, final String userName) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerList.handlePlayerLeaveLobby(userName);
            }
        });
    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, final String userName) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerList.handlePlayerJoinLobby(userName);
            }
        });
    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {
    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {
    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {
    }

    @Override
    public void onUserPaused(String locationId, boolean isLobby, String user) {
    }

    @Override
    public void onUserResumed(String locationId, boolean isLobby, String user) {
    }

    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
    }

    @Override
    public void onGameStopped(String sender, String roomId) {
    }

    @Override
    public void onRoomCreated(final RoomData roomData) {
        // Rooms are only considered while an invitation is pending, and only rooms named after the
        // local player's online name or the invited player's name are accepted.
        if (WarpMgr.get().invitedPlayerName != null) {
            Log.debug("onRoomCreated: " + HttpSyncMgr.get().getOnlineNameString() + " | " + roomData.getName() +
                    " | " + WarpMgr.get().invitedPlayerName);
            if (roomData.getName().equals(HttpSyncMgr.get().getOnlineNameString()) ||
                    WarpMgr.get().invitedPlayerName.equals(roomData.getName())) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The local side becomes host only when the room carries the invited
                        // player's name.
                        WarpMgr.get().setHost(WarpMgr.get().invitedPlayerName.equals(roomData.getName()));
                        WarpMgr.get().client.getLiveUserInfo(WarpMgr.get().invitedPlayerName);
                        // The lobby subscription and lobby membership are dropped before joining,
                        // so lobby events stop once the player is in the room.
                        WarpMgr.get().client.unsubscribeLobby();
                        WarpMgr.get().client.leaveLobby();
                        WarpMgr.get().client.joinRoom(roomData.getId());
                        WarpMgr.get().client.subscribeRoom(roomData.getId());
                    }
                });
            }
        }
    }

    @Override
    public void onRoomDestroyed(RoomData roomData) {
    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {

    }

    @Override
    public void onPrivateChatReceived(final String sender, final String message) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Private chat is used as a transport for control packets, so it is parsed as JSON
                // instead of being shown in the chat.
                onPrivateUpdateReceived(message, sender);
            }
        });
    }

    void onPrivateUpdateReceived(String dataString, String sender) {
        JSONObject data;
        Opcode opcode;
        try {
            data = new JSONObject(dataString);
            // Malformed JSON, a missing opcode or an index outside Opcode.array all throw here;
            // the packet is then logged and dropped.
            opcode = Opcode.array[data.getInt("opcode")];
        } catch (Exception e) {
            Log.error(e.toString());
            return;
        }
        Log.debug("Got packet: " + opcode);

        // Only the three invitation opcodes are handled here; any other opcode is logged as an
        // error.
        switch (opcode) {
            case INVITE_REQUEST:
                playerList.handleInviteRequest(sender);
                break;
            case INVITE_REQUEST_RESULT:
                playerList.handleInviteRequestResult(sender, data);
                break;
            case INVITE_REQUEST_ABORT:
                playerList.handleAbortInviteRequest(sender);
                break;
            default:
                Log.error("Unhandled Opcode: " + opcode);
        }
    }
}
