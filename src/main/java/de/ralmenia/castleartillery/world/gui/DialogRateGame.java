/*
 * Asks the player on Android or iOS to rate the game after a won match. wonGame only sets a static
 * flag. checkDisplayDialog reads that flag together with a stored never-rate preference and the
 * platform, and builds the dialog, which shows itself on the shared stage as soon as it is
 * constructed. result handles the chosen button: Yes opens the store page for the platform, and
 * both Yes and Never store the preference, so checkDisplayDialog stops offering the dialog from
 * then on.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.GameDialog;

public class DialogRateGame extends GameDialog {
    /**
     * Preference key; once it is stored as true, checkDisplayDialog never builds the dialog again.
     */
    private static final String  PREF_NEVER_RATE = "option_never_rate_app";

    /**
     * Result code of the Never button; Yes returns 0 and Later returns 2.
     */
    private static final int     resultNever     = 5;

    /**
     * Set by wonGame and cleared only in checkDisplayDialog when a dialog is actually built, so on
     * other platforms it stays set without effect.
     */
    private static boolean       hasWonGame      = false;

    public static void wonGame() {
        hasWonGame = true;
    }

    /**
     * The flag is cleared before constructing, so one win produces at most one dialog; Later
     * stores nothing, so a later win asks again.
     */
    public static void checkDisplayDialog() {
        if (!Assets.pref.getBoolean(PREF_NEVER_RATE) && hasWonGame) {
            if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.iOS) {
                hasWonGame = false;
                new DialogRateGame();
            }
        }
    }

    public DialogRateGame() {
        super(Messages.getString("DialogRateGame.Rate"));
        String text;
        // Every platform other than iOS, Android included, gets the Android wording.
        switch (Gdx.app.getType()) {
        case iOS:
            text = Messages.getString("DialogRateGame.RateIOS");
            break;
        default:
            text = Messages.getString("DialogRateGame.RateAndroid");
            break;
        }
        Label label = new Label(text, Assets.skin);
        label.setFontScale(ScreenMgr.getScaleD(1));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        // The label is one screen height wide, and its height is held between half and 0.8 of the
        // screen height.
        getContentTable().add(label).width(ScreenMgr.getH(1)).minHeight(ScreenMgr.getH(0.5f)).maxHeight(ScreenMgr.getH(0.8f))
                .fill();

        // Enter also selects Yes.
        button(Messages.getString("DialogRateGame.Yes"), 0).key(Keys.ENTER, 0);
        button(Messages.getString("DialogRateGame.Later"), 2);
        button(Messages.getString("DialogRateGame.Never"), resultNever);

        show(ScreenMgr.stage);
        // Centres the dialog on the screen midpoint after it has been shown.
        setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.5f), Align.center);
    }

    @Override
    protected void result(Object object) {
        boolean save = false;
        // Results arrive as boxed Integers from the button calls above; Later (2) leaves save
        // false.
        if ((Integer) object == resultNever) save = true;
        if ((Integer) object == 0) {
            save = true;
            switch (Gdx.app.getType()) {
            case iOS:
                Gdx.net.openURI(Constants.IOS_APP_STORE_ADDRESS);
                break;
            default:
                Gdx.net.openURI(Constants.ANDROID_PLAY_STORE_ADDRESS);
                break;
            }
        }
        if (save) {
            // flush writes the preference to storage right away, so it survives a restart.
            Assets.pref.putBoolean(PREF_NEVER_RATE, true);
            Assets.pref.flush();
        }
        super.result(object);
    }

}
