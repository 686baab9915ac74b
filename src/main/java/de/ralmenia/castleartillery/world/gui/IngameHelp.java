/*
 * Shows an in-game help dialog: a wrapped intro label above a two-column grid of help buttons. One
 * of those buttons, Manage, opens a second dialog with a single column of management topics.
 * Constructing IngameHelp is enough to show the first dialog; every call builds fresh dialogs on
 * ScreenMgr.stage.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.HelpTextButton;
import de.ralmenia.castleartillery.utils.WoodenTextButton;

public class IngameHelp {
    public IngameHelp() {
        showHelpDialog();
    }

    void showHelpDialog() {
        GameDialog d = new GameDialog(Messages.getString("IngameHelp.Help"));

        Label label = new Label(Messages.getString("IngameHelp.HelpBtn"), Assets.skin);
        label.setFontScale(ScreenMgr.getScaleD(0.8f));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        // The label is one screen height wide, and its height is held between 10% of the screen
        // height and the full screen height.
        d.getContentTable().add(label).width(ScreenMgr.getH(1)).minHeight(ScreenMgr.getH(0.1f)).maxHeight(ScreenMgr.getH(1)).fill()
                .row();

        Table t = new Table();
        // Every grid cell expands, fills and gets 1% screen-height padding.
        t.defaults().expand().fill().pad(ScreenMgr.getH(0.01f));

        // Rows of two: gameplay and wind, shoot and manage, done and controls.
        t.add(new HelpTextButton(Messages.getString("IngameHelp.GamePlay"), Messages.getString("IngameHelp.GamePlayHelp")));
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Wind"), Messages.getString("IngameHelp.FlagIcon"))); // TODO texture holen und overlay hinzufügen
        t.row();
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Shoot"), Messages.getString("IngameHelp.ShootMsg")));// TODO texture holen und overlay hinzufügen
        // Manage is a plain wooden button whose click opens the management dialog below instead of
        // a help text.
        WoodenTextButton woodenTextButton = new WoodenTextButton(Messages.getString("IngameHelp.Manage"));
        woodenTextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showManageHelpDialog();
            }
        });
        t.add(woodenTextButton);
        t.row();
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Done"), Messages.getString("IngameHelp.RoundTime")));
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Controls"), Messages.getString("IngameHelp.ControlsMsg")));

        d.getContentTable().add(t);
        d.show(ScreenMgr.stage);
    }

    void showManageHelpDialog() {
        GameDialog d = new GameDialog(Messages.getString("IngameHelp.Manage"));

        Label label = new Label(Messages.getString("IngameHelp.ManageMsg"), Assets.skin);
        label.setFontScale(ScreenMgr.getScaleD(0.8f));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        d.getContentTable().add(label).width(ScreenMgr.getH(1)).minHeight(ScreenMgr.getH(0.1f)).maxHeight(ScreenMgr.getH(1)).fill()
                .row();

        Table t = new Table();
        t.defaults().expand().fill().pad(ScreenMgr.getH(0.01f));
        // Each row call puts the next button beneath, giving a single column.
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Buy"), Messages.getString("IngameHelp.BuyMsg"))).row();
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Taxes"), Messages.getString("IngameHelp.TaxesMsg"))).row();
        t.add(new HelpTextButton(Messages.getString("IngameHelp.Upgrades"), Messages.getString("IngameHelp.UpgradesMsg")));// TODO Button aus Manage Window holen

        d.getContentTable().add(t);
        d.show(ScreenMgr.stage);
    }
}
