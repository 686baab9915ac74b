/*
 * Drives the computer player's aiming and firing with whatever cannon is bound in
 * ArtilleryController. updateAim first works out a target angle and launch velocity from the
 * distance to the opponent's castle, then eases the crosshair towards them over one second.
 * updateShoot fires, finds the ammo actor on the stage and, once that actor is removed, adds its
 * landing error to hitDiff. The next initAim subtracts hitDiff from the distance, so later shots
 * correct earlier misses. The initAim and waitForBall flags carry state between frames, so each
 * update method is called repeatedly until it returns true.
 */
package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryAmmo;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gameobjects.Castle;

/**
 * Class for aiming and shooting for computer player.
 */
public class ComputerAiming {
    private ArtilleryAmmo artilleryAmmo;
    private boolean waitForBall = false;
    private boolean initAim = true;
    private float aimXTarget = 0.0f;
    /**
     * Accumulated miss offset carried across shots; it is clamped to plus or minus 8 only after a
     * ball lands inside the world.
     */
    private float hitDiff = 0.0f;
    private final Player player;

    private FloatAction aimMoveActionAlpha;
    private FloatAction aimMoveActionVelocity;

    public ComputerAiming(Player player) {
        this.player = player;
        aimMoveActionAlpha = new FloatAction();
        aimMoveActionVelocity = new FloatAction();
        aimMoveActionAlpha.setDuration(1.0f);
        aimMoveActionAlpha.setInterpolation(Interpolation.sineOut);
        // Both actions share interpolation and duration so angle and velocity reach their ends
        // together, which lets updateAim check only the alpha action's time.
        aimMoveActionVelocity.setInterpolation(aimMoveActionAlpha.getInterpolation());
        aimMoveActionVelocity.setDuration(aimMoveActionAlpha.getDuration());
    }

    /**
     * Init the aiming.
     * @return  Return true if there is no cannon to aim with, otherwise false.
     */
    public boolean initAim() {
        ArtilleryObj boundCannon = ArtilleryController.get().getBoundCannon();
        if( boundCannon == null ) {
            return true;
        }
        float sourceX = boundCannon.getX(Align.center);
        float gravityLength = GameObject.gravity.len();
        // 67.5 degrees in radians
        float alpha = 1.1780972f;
        // Horizontal gap from the cannon to the opponent castle's x, minus the learned hitDiff,
        // plus the height of the current castle above the opponent's.
        float distance = WorldMgr.get().getOtherPlayer().castle.x - sourceX - hitDiff + ( WorldMgr.get().getCurrentPlayer().castle.y - WorldMgr.get().getOtherPlayer().castle.y);
        distance += getAmiTargetBasedOnDifficult();
        // The height term is removed again, so aimXTarget is the intended landing x that
        // updateShoot compares the ball against.
        aimXTarget = sourceX + distance - ( WorldMgr.get().getCurrentPlayer().castle.y - WorldMgr.get().getOtherPlayer().castle.y );
        distance = Math.abs(distance);
        // Flat-ground range formula R = v² sin(2α) / g solved for v; with gravity length 10,
        // distance 100 and α = 67.5° (sin 135° ≈ 0.707), v = sqrt(1000 / 0.707) ≈ 37.6.
        float velocity = (float)Math.sqrt( gravityLength * distance / Math.sin(2 * alpha));
        // Wind is only taken into account while this player's banner stands; its sign depends on
        // which side the player is on, so wind blowing towards the opponent lowers the velocity.
        if( !player.castle.banner.isRemoved() ) {
            float windX = WorldMgr.get().wind.getX();
            float wind = (player.plrPosition == Player.PlayerPosition.LEFT ? 1.0F : -1.0F) * windX * 1.2F;
            float tmpVelocity = velocity + wind;
            velocity -= wind;
            // The angle is taken as the steep solution of the range equation, π/2 minus half the
            // asin, computed with the wind-raised velocity.
            alpha = (float)(Math.PI / 2 - Math.asin(distance * gravityLength / (tmpVelocity * tmpVelocity)) * 0.5D);
        }
        // Rotation is in degrees, so it is converted to radians to start the easing from where the
        // cannon currently points.
        aimMoveActionAlpha.setStart(boundCannon.getRotation() * MathUtils.degreesToRadians);
        aimMoveActionAlpha.setEnd(alpha);
        aimMoveActionAlpha.restart();

        aimMoveActionVelocity.setStart(boundCannon.getLaunchVelocity());
        aimMoveActionVelocity.setEnd(velocity);
        aimMoveActionVelocity.restart();
        initAim = false;
        return false;
    }

    /**
     * Return a value for the castle of the opponent based on the defined difficult.
     * @return  Return a value that represents the distance from front of castle
     */
    private float getAmiTargetBasedOnDifficult() {
        Castle targetCastle = WorldMgr.get().getOtherPlayer().castle;
        // MathUtils.random() lies in [0, 1), so rnd lies in [-0.5, 0.5); EASY spreads 48·rnd,
        // giving 8 ± 24, NORMAL gives 8 ± 12 and HARD 8 ± 8.
        float rnd = MathUtils.random() - 0.5f;
        float targetDistance = 8.0f;
        switch(GameOptions.difficulty) {
            case EASY:
                targetDistance += 16.0f * 3.0F * rnd;

                break;
            case NORMAL:
                targetDistance += 16.0f * 1.5F * rnd;
                break;
            case HARD:
                targetDistance += 16.0f * 1.0F * rnd;
                break;
            case EXTREM:
                // EXTREM has no randomness and aims at the king's centre relative to the castle's
                // x.
                targetDistance = targetCastle.king.getX(Align.center) - targetCastle.x;
                break;
        }
        return targetDistance;
    }

    /**
     * Update for taking aim at the user.
     * @param deltaTime Time a delta unit
     * @return          Return  return true if we have aimed
     */
    public boolean updateAim(float deltaTime) {
        boolean finished = true;
        if( initAim ) {
            finished = initAim();
        } else {
            aimMoveActionAlpha.act(deltaTime);
            aimMoveActionVelocity.act(deltaTime);

            ArtilleryController.get().setCrossHairGo(aimMoveActionAlpha.getValue(), aimMoveActionVelocity.getValue());

            // Once the duration has passed, initAim is set again so the next aiming phase
            // recomputes the target.
            if( aimMoveActionAlpha.getTime() < aimMoveActionAlpha.getDuration() ) {
                finished = false;
            } else {
                initAim = true;
            }
        }
        return finished;
    }

    /**
     * Update for shooting.
     * @param deltaTime Time a delta unit
     * @return          Return true if we shooted
     */
    public boolean updateShoot(float deltaTime) {
        boolean finished = false;
        if( artilleryAmmo == null ) {
            if( !waitForBall ) {
                // Firing is attempted only once per shot; a false result means no ball was
                // launched.
                waitForBall = ArtilleryController.get().shootCannon();
            }

            if( waitForBall ) {
                // The first ArtilleryAmmo actor on the stage is taken as the ball just fired.
                Array<Actor> actors = WorldMgr.get().stage.getActors();
                for( int i = 0; i < actors.size; ++i ) {
                    if( actors.get(i) instanceof ArtilleryAmmo ) {
                        artilleryAmmo = (ArtilleryAmmo) actors.get(i);
                        break;
                    }
                }
            }

            // When no ball was fired, the cannon is marked used so selectCannon skips it, and
            // shooting counts as finished.
            if( artilleryAmmo == null && !waitForBall ) {
                ArtilleryObj boundCannon = ArtilleryController.get().getBoundCannon();
                if( boundCannon != null ) {
                    boundCannon.setUsedInThisRound(true);
                }
                return true;
            }
        }

        if( artilleryAmmo != null ) {
            if( artilleryAmmo.isRemoved() ) {
                if( artilleryAmmo.isOutOfWorld() ) {
                    // For balls leaving the world, the vertical offset from the target castle's y
                    // is used instead of the horizontal miss.
                    hitDiff -= artilleryAmmo.getY(Align.center) - WorldMgr.get().getOtherPlayer().castle.y;
                } else {
                    // With aimXTarget 500 and a landing at 506, diff is 6; a hitDiff of 5 would
                    // become 11 and be clamped to 8.
                    float diff = artilleryAmmo.getX(Align.center) - aimXTarget;
                    hitDiff += diff;
                    float maxDiff = 8.0f;
                    hitDiff = MathUtils.clamp(hitDiff, -maxDiff, maxDiff);
                }
                artilleryAmmo = null;
                waitForBall = false;
                finished = true;
            }
        }

        return finished;
    }
}
