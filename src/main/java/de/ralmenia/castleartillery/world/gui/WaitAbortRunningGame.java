/*
 * Turns any result of this loading dialog into a question about ending the game; an answer of 0
 * closes all dialogs and leaves the game.
 */
package de.ralmenia.castleartillery.world.gui;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.multiplayer.gui.DialogLoading;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.YesNoDialog;
import de.ralmenia.castleartillery.world.WorldMgr;

public class WaitAbortRunningGame extends DialogLoading {

	public WaitAbortRunningGame(String title, String msg) {
		super(title, msg);
	}

	@Override
	protected void result(Object object) {
		new YesNoDialog(Messages.getString("WaitAbortRunningGame.AckEnd"), //$NON-NLS-1$
				Messages.getString("WaitAbortRunningGame.AckEndGame")) { //$NON-NLS-1$
			@Override
			protected void result(Object object) {
				if ((Integer) object == 0) {
					GameDialog.closeAllDialogs();
					WorldMgr.get().leaveGame(true);
				}
				super.result(object);
			}
		};
		// cancel keeps this dialog open after its result, so it stays up behind the question and
		// is only closed by the leave path.
		cancel();

		super.result(object);
	}

}
