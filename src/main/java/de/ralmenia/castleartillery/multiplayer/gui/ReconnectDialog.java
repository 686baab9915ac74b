/*
 * Shows a loading dialog while the connection is lost. Once per second it calls RecoverConnection
 * if the client reports state 2, and it hides itself as soon as the state is 0. Its button goes
 * back through MenuScreenOnline.onBackPressProgress.
 */
package de.ralmenia.castleartillery.multiplayer.gui;

import static de.ralmenia.castleartillery.game.Messages.getString;

import de.ralmenia.castleartillery.multiplayer.WarpMgr;

public class ReconnectDialog extends DialogLoading {

	private float nextReconnectCall = 1;

	public ReconnectDialog() {
		super(getString("Connecting"), getString("ConnectingLost"), true);
	}

	@Override
	protected void result(Object object) {
		MenuScreenOnline.onBackPressProgress();
		super.result(object);
	}

	@Override
	public void act(float delta) {
		nextReconnectCall -= delta;
		if (nextReconnectCall < 0) {
			if (WarpMgr.get().client.getConnectionState() == 2)
				WarpMgr.get().client.RecoverConnection();
			nextReconnectCall = 1;
		}

		if (WarpMgr.get().client.getConnectionState() == 0) {
			hide();
		}
		super.act(delta);
	}
}
