/*
 * Ends the current player's round when the finish button is clicked. If any of the player's
 * cannons is still present and unused this round, a yes/no dialog asks first, and only a yes
 * (result 0) calls finishRound. Otherwise the round ends at once.
 */
package de.ralmenia.castleartillery.world.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.utils.YesNoDialog;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;

public class FinishRoundListener extends ClickListener {

    @Override
    public void clicked(InputEvent event, float x, float y) {
        for (ArtilleryObj cannon : WorldMgr.get().getCurrentPlayer().castle.artillerys) {
            // The first such cannon is enough; the return below stops any further dialogs and
            // skips the immediate finishRound.
            if (!cannon.isUsedThisRound() && !cannon.isRemoved()) {
                new YesNoDialog(Messages.getString("FinishRoundListener.NextRound"), Messages.getString("FinishRoundListener.NextRoundMsg")) {
                    @Override
                    protected void result(Object object) {
                        // Any exception, including one from finishRound, is printed and not
                        // rethrown; super.result is then skipped.
                        try {
                            if ((Integer) object == 0) WorldMgr.get().roundMgr.finishRound();
                            super.result(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                return;
            }
        }
        WorldMgr.get().roundMgr.finishRound();
    }
}
