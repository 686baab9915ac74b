/*
 * Applies one blast square of side 2r around (x, y) to each hitable, non-removed, non-neutral game
 * object on the stage except the two sources, and sums an overlap score. Destructables add their
 * erased fraction; any other object is removed whole and adds 2. Simulate skips the removals and
 * pixel writes.
 */
package de.ralmenia.castleartillery.world.gameobject;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;

public class GoCollisionHelper {
    public static float collision(GameObject source, GameObject otherSource, float x, float y, float r, DestructableGoHelper.ExplosionType exploType, boolean simulate) {
        float overlap = 0.0f;
        Array<Actor> actors = WorldMgr.get().stage.getActors();
        for (int i = 0; i < actors.size; ++i) {
            Actor targetActor = actors.get(i);
            if (targetActor instanceof GameObject) {
                GameObject goTarget = (GameObject) targetActor;
                if (goTarget.plrPos != Player.PlayerPosition.NEUTRAL && source != goTarget && otherSource != goTarget && !goTarget.isRemoved() && goTarget.isHitable()) {
                    if (goTarget instanceof DestructableGameObject) {
                        overlap += DestructableGoHelper.makeCircleExplosion((DestructableGameObject) goTarget, x, y, r, exploType, simulate);
                    } else {
                        // Other objects are hit only inside a box half their size centred on them;
                        // a 4 x 4 object at (0, 0) gives a 2 x 2 box at (1, 1).
                        float scale = 0.5f;
                        float dstW = goTarget.getWidth() * scale;
                        float dstH = goTarget.getHeight() * scale;
                        float dstX = goTarget.getX() + (goTarget.getWidth() - dstW) / 2;
                        float dstY = goTarget.getY() + (goTarget.getHeight() - dstH) / 2;
                        float srcW = r * 2;
                        float srcH = r * 2;
                        float srcX = x - r;
                        float srcY = y - r;
                        if (srcX < dstX + dstW && srcX + srcW > dstX &&
                                srcY < dstY + dstH && srcY + srcH > dstY) {
                            if (!simulate) {
                                goTarget.remove();
                            }
                            // A whole-object hit adds 2, more than any single destructable
                            // fraction, which is at most 1.
                            overlap += 2f;
                        }
                    }
                }
            }
        }
        return overlap;
    }
}
