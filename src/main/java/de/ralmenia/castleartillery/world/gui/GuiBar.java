/*
 * Builds one player's sliding bar at the top of the screen: a background, a round-timer label and,
 * for a player who is not controlled, the shoot, manage, status, done and pause controls. The bar
 * mirrors itself for the right-hand player: the background flips, it anchors to the top-right
 * corner, the timer is added first instead of last, and it slides the other way. act refreshes the
 * timer from the round manager. toogleBar slides the bar out or in with an action, leaving a strip
 * padBarRight wide on screen when hidden. The inner listeners act on the enclosing bar.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.DebugRenderer;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.AntiSpamming;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gui.manage.ManageWindow;

public class GuiBar extends Table {
    /**
     * Last whole-second value shown; the label text is rebuilt only when this changes.
     */
    private int             roundTimeLast;
    private Label           roundTimeLbl;
    private final Player    playerOwner;
    /**
     * True for the right-hand player; selects the flipped background, right anchor, timer order
     * and slide direction.
     */
    final boolean           invert;
    /**
     * 11.5% of the bar width, used as the timer cell width and as the strip left visible when the
     * bar is hidden.
     */
    final float             padBarRight;

    public GuiBar(Table mainTable, Player owner, boolean hide) {
        playerOwner = owner;
        invert = playerOwner.plrPosition == Player.PlayerPosition.RIGHT;

        defaults().expand().padLeft(ScreenMgr.getH(0.01f)).padRight(ScreenMgr.getH(0.01f));

        Sprite bgBar = Assets.gameAtlas.createSprite("gui/guiBar");
        bgBar.setAlpha(0.9f);
        if (invert) bgBar.setFlip(true, false);
        background(new SpriteDrawable(bgBar));

        setHeight(ScreenMgr.getH(0.22135f));
        setWidth(ScreenMgr.getWMin(1));
        // Must follow setWidth, since it is derived from the width.
        padBarRight = getWidth() * 0.115f;

        padTop(getHeight() * 0.07f).padBottom(getHeight() * 0.15f);

        if (invert)
            setPosition(ScreenMgr.getW(1), ScreenMgr.getH(0.99f), Align.topRight);
        else
            setPosition(ScreenMgr.getW(0), ScreenMgr.getH(0.99f), Align.topLeft);

        owner.setGuiBar(this);

        // The timer lands at the end of the bar facing the screen centre, which is exactly the
        // strip a hidden bar keeps on screen.
        if (invert) addRoundTimeLabel();
        if (!playerOwner.isControlled()) addButtonsAndStatusBar();
        if (!invert) addRoundTimeLabel();

        mainTable.addActor(this);
        setTouchable(Touchable.childrenOnly);

        // Aligns the debug renderer with the bar's bottom edge.
        DebugRenderer.get().setPosition(0, getY(Align.bottom));

        // hide parks the bar with its left edge at the right screen edge; otherwise a controlled
        // player's bar slides to its hidden position.
        if (hide)
            setPosition(ScreenMgr.getW(1), getY());
        else if (playerOwner.isControlled()) toogleBar(true);
    }

    private void addButtonsAndStatusBar() {
        // createButton adds each button to the bar as it is created, so call order here is
        // left-to-right order: shoot, manage, status bar, done, pause.
        Table torchFireBtn = createButton("gui/shootCannon", Messages.getString("GuiBar.Shoot"));
        torchFireBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Without a bound cannon a notice is shown instead of firing.
                if (ArtilleryController.get().getBoundCannon() == null) {
                    new DialogNotify(Messages.getString("GuiBar.Select"), Messages.getString("GuiBar.SelectMsg"));
                } else
                    ArtilleryController.get().shootCannon();
            }
        });

        Table guiManageButton = createButton("moneybag", Messages.getString("GuiBar.Manage"));
        guiManageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new ManageWindow(1);
            }
        });

        // Statusmeldungen
        add(new StatusBar(playerOwner));

        Table nextRoundButton = createButton("gui/okayBtn", Messages.getString("GuiBar.Done"));
        nextRoundButton.addListener(new FinishRoundListener());

        Table pauseButton = createButton("gui/pauseButton", Messages.getString("GuiBar.Pause"));
        pauseButton.addListener(new PauseClick());
    }

    private void addRoundTimeLabel() {
        roundTimeLast = 0;
        roundTimeLbl = new Label(Integer.toString(roundTimeLast), Assets.skin);
        roundTimeLbl.setAlignment(Align.center);
        Container<Label> lblRtl = new Container<Label>(roundTimeLbl);
        // The cell width equals padBarRight, so the timer fills the strip that stays visible.
        Cell<Container<Label>> cellConLbl = add(lblRtl).width(padBarRight).center().padBottom(padBarRight * 0.04f).fill();
        if (!invert) {
            lblRtl.padRight(ScreenMgr.getH(0.03f));
            cellConLbl.align(Align.right);
        } else {
            lblRtl.padLeft(ScreenMgr.getH(0.03f));
            cellConLbl.align(Align.left);
        }
        // Tapping the timer pauses as well.
        lblRtl.addListener(new PauseClick());
    }

    private Table createButton(String textureName, String text) {
        Table btn = new Table();

        Image img = new Image(Assets.gameAtlas.createSprite(textureName));
        img.setScaling(Scaling.fit);
        btn.add(img).row();
        Label textLbl = new Label(text, Assets.skin);
        textLbl.setFontScale(ScreenMgr.getScaleD(0.5f));
        btn.add(textLbl);
        btn.addListener(new ZoomButtonListener(img));

        // Only the button table takes touches; the image and label are disabled so events reach
        // the table and its ZoomButtonListener.
        btn.setTouchable(Touchable.enabled);
        img.setTouchable(Touchable.disabled);
        textLbl.setTouchable(Touchable.disabled);

        add(btn);
        return btn;
    }

    @Override
    public void act(float delta) {
        // The cast truncates, e.g. 12.7 shows as 12; the text buffer is edited in place and
        // invalidate triggers a relayout.
        int roundTime = (int) WorldMgr.get().roundMgr.getRoundTime();
        if (roundTime != roundTimeLast) {
            roundTimeLbl.getText().setLength(0);
            roundTimeLbl.getText().append(roundTime);
            roundTimeLbl.invalidate();
            roundTimeLast = roundTime;
        }

        super.act(delta);
    }

    public void toogleBar(boolean hide) {
        // Example: left bar 1000 wide, pad 115, hidden x = -885, leaving 115 on screen; with touch
        // disabled, pad 0 hides it fully.
        float pad = padBarRight;
        if (getTouchable() == Touchable.disabled) pad = 0;
        // A controlled player's bar is always hidden, whatever is passed.
        if (playerOwner.isControlled()) hide = true;
        float x;
        if (invert) {// Rechts
            if (hide)
                x = ScreenMgr.getW(1) - pad;
            else
                x = ScreenMgr.getW(1) - getWidth();
        } else {// links
            if (hide)
                x = pad - getWidth();
            else
                x = 0;
        }
        addAction(Actions.moveTo(x, getY(), 1f, Interpolation.circleOut));
    }

    /**
     * Infers the current state from position: a left bar with x below 0, or a right bar reaching
     * past the screen edge, counts as hidden and is shown; otherwise it is hidden.
     */
    void toogleBar() {
        if (invert) {// Rechts
            if (getX(Align.right) > ScreenMgr.getW(1))
                toogleBar(false);
            else
                toogleBar(true);
        } else {// links
            if (getX() < 0)
                toogleBar(false);
            else
                toogleBar(true);
        }
    }

    GuiBar getOuter() {
        return this;
    }

    class DragGuiBar extends DragListener {
        DragGuiBar() {
            // Movement within a quarter of the bar height counts as a tap, not a drag.
            setTapSquareSize(getOuter().getHeight() / 4);
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            // A mostly horizontal drag toggles the bar and is cancelled, so no vertical move
            // follows.
            if (Math.abs(getStageTouchDownX() - event.getStageX()) > Math.abs(getStageTouchDownY() - event.getStageY())) {
                getOuter().toogleBar();
                cancel();
            }
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            GuiBar bar = getOuter();
            bar.setPosition(bar.getX(Align.center), event.getStageY(), Align.center);
            // Clamps the top to the stage height and the bottom to twice the bottom padding below
            // zero.
            if (bar.getY(Align.top) > bar.getStage().getHeight()) bar.setY(bar.getStage().getHeight() - bar.getHeight());
            if (bar.getY(Align.bottom) < -bar.getPadBottom() * 2) bar.setY(-bar.getPadBottom() * 2);
            // Horizontal drift beyond twice padBarRight during a vertical drag also toggles.
            if (Math.abs(getStageTouchDownX() - event.getStageX()) > padBarRight * 2) {
                getOuter().toogleBar();
                cancel();
            }
        }
    }

    class PauseClick extends ClickListener {
        boolean lastB = false;

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // When checkSpam returns true the click is ignored; otherwise world updates stop
            // before the pause dialog opens.
            if (!AntiSpamming.checkSpam()) {
                WorldMgr.get().setUpdateWorld(false, true);
                new PauseDialog();
            }
        }
    }
}
