/*
 * Wraps a loaded particle effect as a static, neutral game object. The constructor loads the
 * effect and sizes the actor from its first emitter, act advances the effect, draw renders it, and
 * position changes move the effect to the actor's center. Removal lets the effect play out instead
 * of detaching the actor, and addToWorld restarts it.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class GameParticle extends GameObject {

	protected ParticleEffect effect = new ParticleEffect();

	public GameParticle(String filename, boolean blend) {
		super(null, GOType.STATIC, 0, 0, 1, 1, Player.PlayerPosition.NEUTRAL);
		effect.load(Gdx.files.internal("particle/" + filename), Assets.gameAtlas);
		effect.setEmittersCleanUpBlendFunction(blend);

		ParticleEmitter.ScaledNumericValue size = effect.getEmitters().first().getXScale();
		// Width and height both take the low minimum of the first emitter's X scale, so the actor
		// is square; the effect file must define at least one emitter.
		setSize(size.getLowMin(), size.getLowMin());

		// This is the override below, so a new particle starts with its effect set to finish
		// rather than loop, until addToWorld resets it.
		remove();
	}

	@Override
	public void act(float delta) {
		effect.update(delta);
		super.act(delta);
	}
	
	@Override
	public void addToWorld() {
		if(effect != null) {
			effect.reset();
		} else if(!hasParent()) {
			super.addToWorld();
		}
		
	};

	@Override
	public boolean remove() {
		effect.allowCompletion();
		// Reports success without calling super.remove(), so the object stays in place and its
		// effect just runs out.
		return true;
	}
	
	@Override
	public void removeNow() {
		effect.allowCompletion();
	}
	

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}


	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		updatePos();
	}
	
	@Override
	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		updatePos();
	}

	private void updatePos() {
		// The effect is anchored to the actor's center, so both setPosition overloads keep it
		// centered whatever alignment was passed.
		effect.setPosition(getX(Align.center), getY(Align.center));
	}


}
