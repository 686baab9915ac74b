/*
 * Shows a modal loading dialog with a wrapped, centred message and a spinning circle image, and
 * optionally an abort button. The dialog is displayed on the shared stage and centred as soon as
 * it is constructed, so callers only need to keep a reference if they want to hide it later.
 */
package de.ralmenia.castleartillery.multiplayer.gui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.GameDialog;

public class DialogLoading extends GameDialog {

    /**
     * Defaults to showing the abort button.
     */
    public DialogLoading(String title, String msg) {
        this(title, msg, true);
    }

    public DialogLoading(String title, String msg, boolean addAbort) {
        super(title);
        Label label = new Label(msg, Assets.skin);
        label.setFontScale(ScreenMgr.getScaleD(1f));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        getContentTable().add(label).width(ScreenMgr.getH(0.8f)).minHeight(ScreenMgr.getH(0.1f)).maxHeight(ScreenMgr
                .getH(0.5f)).fill().row();
        if (addAbort) {
            // The abort button reports resultButtonNo to result(), which subclasses can override
            // to react to cancellation.
            button(Messages.getString("Abort2"), resultButtonNo);
        }
        Image loadingKnop = new Image(Assets.skin.getAtlas().findRegion("circle"));
        getContentTable().add(loadingKnop).size(ScreenMgr.getH(0.10f), ScreenMgr.getH(0.10f));
        // The dialog is shown before setPosition, so the explicit centring on the screen midpoint
        // is the last placement applied.
        show(ScreenMgr.stage);
        setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.5f), Align.center);

        // Setting the origin to the centre makes the rotation spin the image in place instead of
        // swinging it around its corner; -360 degrees per second gives one clockwise turn each
        // second, repeated forever.
        loadingKnop.setOrigin(Align.center);
        loadingKnop.addAction(Actions.forever(Actions.rotateBy(-360f, 1f)));
    }
}
