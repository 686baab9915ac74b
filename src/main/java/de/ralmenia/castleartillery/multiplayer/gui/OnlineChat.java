/*
 * Provides the lobby chat widgets: a text input with a send button, and a scroll pane of message
 * rows laid over a faint "Chat" heading. Outgoing text is passed through a bad-word filter and
 * sent through the multiplayer client, while incoming lines are added as rows coloured by sender
 * type. Messages from other players set a flag that hasNewChatMsg reports once and then clears.
 * initChat must run before addChat or addChatMsg; the constructor does this.
 */
package de.ralmenia.castleartillery.multiplayer.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.StringUtils;
import de.ralmenia.castleartillery.utils.WoodenTextButton;

public class OnlineChat {
    private TextField chatInput;
    private ScrollPane chatOutput;
    private boolean hasNewChatMsg = false;

    public OnlineChat() {
        initChat();
    }

    public enum ChatSenderType {
        SERVER, NORMAL, PRIVATE
    }

    public void addChatMsg(String name, String msg, OnlineChat.ChatSenderType type) {
        // Scrolls to the new message only if the view was already at the bottom, so reading older
        // lines is not interrupted.
        addChatMsg(name, msg, chatOutput.isBottomEdge(), type);
    }

    public void addChatMsg(String name, String msg, boolean scrollTo, OnlineChat.ChatSenderType type) {
        // An empty message adds no row, leaves the scroll position alone, and does not set the
        // unread flag.
        if (!msg.isEmpty()) {
            Table tbl = new Table();
            // Only the first word of the sender name is shown, and it is cut with an ellipsis when
            // it is wider than the fixed name column.
            Label plrNameLbl = MenuScreenOnline.createLabel(StringUtils.firstWord(name));
            plrNameLbl.setEllipsis(true);
            Color color;
            switch (type) {
                case SERVER:
                    color = Color.YELLOW;
                    break;
                case PRIVATE:
                    color = Color.PURPLE;
                    break;
                case NORMAL:
                default:
                    color = Color.GREEN;
                    break;
            }
            plrNameLbl.setColor(color);
            plrNameLbl.setAlignment(Align.left);
            tbl.add(plrNameLbl).left().width(ScreenMgr.getH(0.22f));
            tbl.add(MenuScreenOnline.createLabel(msg)).left().expandX();
            tbl.align(Align.left);
            VerticalGroup vg = (VerticalGroup) this.chatOutput.getWidget();
            vg.align(Align.topLeft);
            vg.addActor(tbl);

            // keep at most 100 messages
            if (vg.getChildren().size > 100) {
                // Adding one row at a time and removing one when the count goes over 100 keeps the
                // group at 100 rows; the 101st message drops the oldest one.
                vg.removeActor(vg.getChildren().first());
            }
            if (scrollTo) {
                // The pane is validated first so its scroll range includes the new row; scrolling
                // to y 0 then shows the bottom, where the newest row sits.
                this.chatOutput.validate();
                this.chatOutput.scrollTo(0, 0, 0, 0);
            }
            // The check compares the full sender name with the local online name, so the player's
            // own echoed messages do not count as unread.
            if (type != ChatSenderType.SERVER && !name.equals(HttpSyncMgr.get().getOnlineNameString())) {
                hasNewChatMsg = true;
            }
        }
    }

    /**
     * Reads and clears the flag, so after several new messages the first call returns true and
     * later calls return false until another message arrives.
     */
    public boolean hasNewChatMsg() {
        boolean result = false;
        if (hasNewChatMsg) {
            hasNewChatMsg = false;
            result = true;
        }
        return result;
    }

    public void sendChatMsg() {
        WarpMgr.get().client.sendChat(StringUtils.badWordFilter(chatInput.getText()));
        // After sending, the view jumps to the newest messages, the input is cleared, and the
        // on-screen keyboard and keyboard focus are released.
        chatOutput.scrollTo(0, 0, 0, 0);
        chatInput.setText("");
        Gdx.input.setOnscreenKeyboardVisible(false);
        ScreenMgr.stage.setKeyboardFocus(null);
    }

    public void initChat() {
        chatInput = new TextField("", Assets.skin);
        chatInput.setMessageText(Messages.getString("InsertMsg"));
        chatInput.setBlinkTime(0.53f);
        chatInput.setOnlyFontChars(true);
        // Messages are limited to 50 characters, and only characters present in the font can be
        // typed.
        chatInput.setMaxLength(50);
        chatInput.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                boolean result = false;
                // Enter sends the message and consumes the key; every other key falls through to
                // the default handling.
                if (keycode == Input.Keys.ENTER) {
                    sendChatMsg();
                    result = true;
                } else {
                    result = super.keyDown(event, keycode);
                }
                return result;
            }
        });

        VerticalGroup chatOutputGrp = new VerticalGroup();
        chatOutputGrp.align(Align.topLeft);
        chatOutputGrp.padBottom(ScreenMgr.getH(0.02f));
        chatOutputGrp.align(Align.left);
        chatOutput = new ScrollPane(chatOutputGrp, Assets.skin);
    }

    public Cell<Stack> addChat(Table table) {

        table.add(chatInput).fill(true, true).expand(true, true);

        WoodenTextButton btnSend = new WoodenTextButton(Messages.getString("Send"));
        btnSend.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendChatMsg();
            }
        });
        table.add(btnSend).padBottom(0).row();

        // Chat output
        Stack bgTextStack = new Stack();

        Label headerLbl = MenuScreenOnline.createLabel(Messages.getString("Chat"));
        // Black at 0.2 alpha keeps the heading faint behind the message rows.
        headerLbl.setColor(0, 0, 0, 0.2f);
        headerLbl.setAlignment(Align.center);
        headerLbl.setFontScale(ScreenMgr.getScaleD(2f));
        bgTextStack.add(headerLbl);
        bgTextStack.add(chatOutput);

        // The returned cell lets a caller adjust the output area, which prefers 0.3 of the screen
        // height and expands to fill.
        return table.add(bgTextStack).prefHeight(ScreenMgr.getH(0.3f)).padTop(0).expand().fill();

    }
}
