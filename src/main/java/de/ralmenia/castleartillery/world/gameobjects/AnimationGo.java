/*
 * Plays an animation once as a neutral static object and removes itself once the animation's
 * duration has passed.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class AnimationGo extends GameObject {
    private Animation<TextureRegion> animation;
    private float stateTime;

    public AnimationGo(Animation<TextureRegion> animation, float x, float y, float w, float h) {
        super(animation.getKeyFrame(0.f), GOType.STATIC, x, y, w, h, Player.PlayerPosition.NEUTRAL);
        this.animation = animation;
        stateTime = 0.f;
    }

    @Override
    public void act(float delta) {
        // Checked before advancing, so removal happens on the tick after stateTime reaches the
        // duration; that tick still updates the frame.
        if (stateTime >= animation.getAnimationDuration()) {
            remove();
        }
        stateTime += delta;
        sprite.setRegion(animation.getKeyFrame(stateTime));
        super.act(delta);
    }

}
