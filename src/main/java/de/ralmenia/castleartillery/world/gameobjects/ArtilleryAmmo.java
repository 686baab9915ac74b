/*
 * Projectile fired from an ArtilleryObj, optionally trailed by a particle effect that follows its
 * centre and leans with the current wind. Calling remove clears the launcher's sight device. The
 * final removal starts the next round and makes both players check castle overlap hits.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class ArtilleryAmmo extends GameObject {
    /**
     * Stays true only if the object is removed without going through remove(), which clears it;
     * isOutOfWorld reports that case.
     */
    private boolean isOutOfWorld = true;
    protected GameParticle trackTail = null;
    protected final ArtilleryObj sourceGo;

    public ArtilleryAmmo(ArtilleryObj sourceGo, TextureRegion textureRegion, float x, float y, float w, float h, Player.PlayerPosition plrPos) {
        super(textureRegion, GOType.DYNAMIC, x, y, w, h, plrPos);
        this.sourceGo = sourceGo;
    }

    public void setTrackTail(GameParticle gp) {
        trackTail = gp;
        trackTail.addToWorld();
        // The trail sits at z 500 and the ammo at 600, so the ammo draws on top.
        trackTail.setZIndex(500);
        this.setZIndex(600);
    }

    @Override
    public void act(float delta) {
        if (trackTail != null) {
            // Fed every tick so the trail drifts with the wind's x component.
            trackTail.effect.getEmitters().first().getWind().setHigh(WorldMgr.get().wind.getX());
            trackTail.setPosition(getX(Align.center), getY(Align.center), Align.center);
        }
        super.act(delta);
    }

    @Override
    public boolean remove() {
        sourceGo.hasSightDevice = false;
        isOutOfWorld = false;
        if (trackTail != null) {
            trackTail.remove();
        }
        return super.remove();
    }

    public boolean isOutOfWorld() {
        return isRemoved() && isOutOfWorld;
    }

    @Override
    public void removeNow() {
        WorldMgr.get().roundMgr.setStartRound(true);
        Player currentPlayer = WorldMgr.get().getCurrentPlayer();
        currentPlayer.toogleGuiBar(false, false);
        currentPlayer.checkCastleOverlapHit();
        WorldMgr.get().getOtherPlayer().checkCastleOverlapHit();
        super.removeNow();
    }

}
