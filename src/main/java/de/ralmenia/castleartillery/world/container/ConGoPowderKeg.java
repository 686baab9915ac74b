/*
 * A powder keg tile that sets off a chain. Removing it starts a 0.1 s fuse on the nearest live keg
 * of the same side. When that fuse burns down, act spawns an explosion and removes that keg in
 * turn, so the kegs go off one after another.
 */
package de.ralmenia.castleartillery.world.container;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobjects.ExplosionAnim;

public class ConGoPowderKeg extends ConGo {

	private static TextureRegion textureRegion = Assets.gameAtlas.findRegion("powderkeg");
	float explosionTimer;
	boolean explosionTimerStarted = false;

	public ConGoPowderKeg(float x, float y, Player.PlayerPosition plrPos, float quantityWeight) {
		super(textureRegion, x, y, plrPos, quantityWeight, null);
	}

	@Override
	public void act(float delta) {
		if(explosionTimerStarted){
			explosionTimer -= delta;
			if(explosionTimer <= 0){
				new ExplosionAnim(getX(Align.center), getY(Align.center), 6);
				remove();
			}
		}
		super.act(delta);
	};

	@Override
	public boolean remove() {
		// nächstes PowderKeg in Reichweite finden und explodieren lassen
		explodeNextKeg();
		// Clearing the flag stops act from firing a second explosion for a keg that is removed
		// while its fuse is lit.
		explosionTimerStarted = false;
		return super.remove();
	}

	private void startExplosion(){
		explosionTimer = 0.1f;
		explosionTimerStarted = true;
	}

	private void explodeNextKeg(){
		ConGoPowderKeg nextGo = null;

		float lastDist = Float.MAX_VALUE;

		final Array<Actor> actors = WorldMgr.get().stage.getActors();
		for (int i=0;i<actors.size;i++) {
			final Actor actor = actors.get(i);
			if(actor instanceof ConGoPowderKeg){
				final ConGoPowderKeg go = (ConGoPowderKeg)actor;

				// Only kegs of the same player side that are still in the world, and not this one,
				// are candidates. Distance is measured between lower-left corners, and on a tie
				// the later actor wins.
				if(go != this && !go.isRemoved() && go.plrPos == plrPos){
					final float currDist = Vector2.dst(go.getX(), go.getY(), getX(), getY());
					if(currDist <= lastDist){
						lastDist = currDist;
						nextGo = go;
					}
				}
			}
		}

		if(nextGo != null)nextGo.startExplosion();
	}
}
