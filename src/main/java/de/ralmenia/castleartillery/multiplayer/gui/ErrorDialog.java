/*
 * Turns a connection error code into a localized message, closes every open dialog, and shows a
 * single error dialog. Creating the dialog disconnects the client, and dismissing it returns the
 * player from the online screen to the new-game menu.
 */
package de.ralmenia.castleartillery.multiplayer.gui;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.multiplayer.ConnectionResult;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.GameDialog;

public class ErrorDialog extends DialogNotify {
    public static void show(byte errorCode) {
        String msg = Messages.getString("ErrorConnecting");
        ConnectionResult[] values = ConnectionResult.values();
        // Codes outside the enum's range, including negative bytes, leave only the generic prefix;
        // for example, code -1 skips the switch entirely.
        if (values.length > errorCode && errorCode >= 0) {
            switch (values[errorCode]) {
                case AUTH_ERROR:
                    msg += Messages.getString("ErrorUsernameInUseCon");
                    break;
                case CONNECTION_ERR:
                    msg += Messages.getString("ErrorCantConnect");
                    break;
                default:
                    // Results without a dedicated text are appended by their enum name.
                    msg += values[errorCode];
            }
        }
        GameDialog.closeAllDialogs();
        new ErrorDialog(msg);
    }

    public ErrorDialog(String msg) {
        super(Messages.getString("ErrorTitle"), msg);
        WarpMgr.get().disconnect();
    }

    @Override
    public void hide() {
        // Dismissing the error also disconnects again and leaves the online screen if it is the
        // current one.
        MenuScreenOnline.onBackPressProgress();
        super.hide();
    }
}
