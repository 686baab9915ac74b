/*
 * A chat button in a bottom corner, on the side opposite the player, that opens the in-game chat
 * in a dialog and pulses when a new message arrives. The constructor posts two server lines naming
 * the local user and the first word of the invited opponent's name, then registers itself for
 * updates. update polls the chat only while no alert is running and starts the pulse when a
 * message appears. Opening the dialog or hiding it clears the flag so polling resumes.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.multiplayer.gui.OnlineChat;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.StringUtils;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.Updateable;

public class IngameChat extends Container<Image> implements Updateable {
    /**
     * True while an alert is pending; update stops polling while it is set.
     */
    boolean     newChatMsg = false;
    final Image img        = new Image(Assets.gameAtlas.findRegion("gui/chatButton"));

    public IngameChat() {
        setActor(img);
        img.setTouchable(Touchable.disabled);
        setTouchable(Touchable.enabled);
        setSize(ScreenMgr.getH(0.1f), ScreenMgr.getH(0.1f));
        setY(0);
        // Right corner for a left-side player, left corner otherwise.
        if (GameOptions.playerPosition == Player.PlayerPosition.LEFT)
            setX(ScreenMgr.getW(1) - getWidth());
        else
            setX(0);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openChatDialog();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                img.clearActions();
                img.setRotation(0);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        addListener(new ZoomButtonListener(img));
        WorldMgr.get().chat.addChatMsg(Messages.getString("IngameChat.Server"),
                Messages.getString("IngameChat.Name") + HttpSyncMgr.get().getUsername(), OnlineChat.ChatSenderType.SERVER);
        WorldMgr.get().chat.addChatMsg(Messages.getString("IngameChat.Server"),
                Messages.getString("IngameChat.OppName") + StringUtils.firstWord(WarpMgr.get().invitedPlayerName), OnlineChat.ChatSenderType.SERVER);
        WorldMgr.get().registerUpdate(this);
    }

    void openChatDialog() {
        // Reset here and again on hide, so polling resumes once the dialog closes.
        newChatMsg = false;
        GameDialog gameDialog = new GameDialog(Messages.getString("IngameChat.Chat")) {
            @Override
            public void hide() {
                IngameChat.this.img.clearActions();
                IngameChat.this.newChatMsg = false;
                super.hide();
            }
        };
        // The chat view spans two columns, preferring half the smaller width and half the screen
        // height.
        WorldMgr.get().chat.addChat(gameDialog.getContentTable()).colspan(2).prefSize(ScreenMgr.getWMin(0.5f), ScreenMgr.getH(0.5f));
        gameDialog.show(ScreenMgr.stage);
    }

    @Override
    public void update(float delta) {
        if (!newChatMsg) {
            newChatMsg = WorldMgr.get().chat.hasNewChatMsg();
            if (newChatMsg) {
                // The origin sits at the corner facing the screen centre, so scaling grows the
                // image inward and not off screen.
                if (GameOptions.playerPosition != Player.PlayerPosition.LEFT)
                    img.setOrigin(Align.bottomLeft);
                else
                    img.setOrigin(Align.bottomRight);
                // Pops to 3x in 0.5 s, then loops between 0.8x and 1.5x at 1 s each until actions
                // are cleared.
                img.addAction(Actions.sequence(Actions.scaleTo(3, 3, 0.5f, Interpolation.elasticOut),
                        Actions.forever(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 1), Actions.scaleTo(1.5f, 1.5f, 1)))));
            }
        }
    }
}
