/*
 * Singleton that ties the aiming crosshair to one selected ArtilleryObj. Dragging the crosshair
 * sets the cannon's rotation and launch velocity, a scaled force arrow shows strength and launch
 * point, and a frame marks the cannon. bindToCannon places the crosshair from the cannon's current
 * angle and velocity, updatePos turns crosshair movement into angle and force, and shootCannon
 * fires from the arrow's base and unbinds. In online games, selection, moves and shots are sent as
 * packets. With a sight device, the arrow also draws the predicted flight path.
 */
package de.ralmenia.castleartillery.world.gameobjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IdentityMap;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.Temp;
import de.ralmenia.castleartillery.world.WorldMap;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.UpgradesE;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class ArtilleryController implements Disposable {
    /**
     * Velocity equals CANNON_CROSSHAIR_RATIO times the crosshair distance, so distances 1 to 15
     * give 1.9 to 28.5, matching these limits.
     */
    public final static float MAX_ARTILLERY_VELOCITY = 28.5f;
    public final static float MIN_ARTILLERY_VELOCITY = 1.9f;
    public final static float CANNON_CROSSHAIR_RATIO = 1.9f;
    public final static float MAX_CROSSHAIR_DISTANCE = 15f;
    public final static float MIN_CROSSHAIR_DISTANCE = 1f;

    /**
     * Built lazily by get and cleared by dispose, so the next get creates fresh crosshair objects.
     */
    private static ArtilleryController instance;

    private ArtilleryObj bindObject;

    /**
     * Field initializers read Assets.gameAtlas, so the atlas must be loaded before the first get.
     */
    final GameObject crossHairGo = new GameObject(Assets.gameAtlas.findRegion("crosshair"), GameObject.GOType.STATIC, 10f, 10f, 6f, 6f, Player.PlayerPosition.NEUTRAL);
    final GameObject selectRectGo = new GameObject(Assets.gameAtlas.findRegion("selectRect"), GameObject.GOType.STATIC, 10f, 10f, 6f, 6f, Player.PlayerPosition.NEUTRAL);
    final CrossHairForceGo crossHairForceGo;

    private ArtilleryController() {
        TextureAtlas.AtlasRegion chsRegion = Assets.gameAtlas.findRegion("crosshairForce");
        // The arrow is 1 unit wide and keeps the region's aspect ratio; a 32 x 128 region gives a
        // height of 4.
        float chsH = (float) chsRegion.getRegionHeight() / (float) chsRegion.getRegionWidth();
        crossHairForceGo = new CrossHairForceGo(chsRegion, GameObject.GOType.STATIC, 10f, 10f, 1f, chsH, Player.PlayerPosition.NEUTRAL);
        crossHairGo.setTouchable(Touchable.enabled);
        crossHairGo.addListener(new DragCrosshair());
        crossHairGo.setVisible(false);
        selectRectGo.setVisible(false);
        crossHairForceGo.setVisible(false);
    }

    public static ArtilleryController get() {
        if (instance == null) {
            instance = new ArtilleryController();
        }
        return instance;
    }

    public ArtilleryObj getBoundCannon() {
        return bindObject;
    }

    public void bindToCannon(ArtilleryObj cannon) {
        bindObject = cannon;
        crossHairGo.setVisible(true);
        selectRectGo.setVisible(true);
        crossHairForceGo.setVisible(true);
        // The frame is a square with the cannon's width on both sides.
        selectRectGo.setBounds(cannon.getX(), cannon.getY(), cannon.getWidth(), cannon.getWidth());
        selectRectGo.setZIndex(2000);
        crossHairGo.setZIndex(1000);

        sendActionSelectArtillery(cannon);

        // Rotation is kept in degrees without a side sign, so its absolute value in radians is the
        // elevation.
        float angle = Math.abs(cannon.getRotation() * MathUtils.degreesToRadians);
        setCrossHairGo(angle, cannon.getLaunchVelocity());
        checkInUse();
    }

    public void sendActionSelectArtillery(ArtilleryObj cannon) {
        if (WorldMgr.get().canSendOnlinePacket()) {
            IdentityMap<String, Object> data = new IdentityMap<>();
            // The cannon is identified by its index in the owner's castle list; if it is not in
            // the list, the packet carries no index.
            Array<ArtilleryObj> artillerys = WorldMgr.get().getPlayer(cannon.plrPos).castle.artillerys;
            for (int i = 0; i < artillerys.size; ++i) {
                if (artillerys.get(i) == cannon) {
                    data.put("artilleryNum", i);
                    break;
                }
            }
            WarpMgr.get().sendPacket(Opcode.ACTION_SELECT_ARTILLERY, data);
        }
    }

    public void sendActionMoveArtilleryController() {
        if (WorldMgr.get().canSendOnlinePacket()) {
            IdentityMap<String, Object> data = new IdentityMap<>();
            data.put("force", bindObject.getLaunchVelocity());
            data.put("angle", bindObject.getRotation() * MathUtils.degreesToRadians);
            WarpMgr.get().sendPacket(Opcode.ACTION_MOVE_ARTILLERY_CONTROLLER, data);
        }
    }

    public void sendActionShootArtillery() {
        if (WorldMgr.get().canSendOnlinePacket()) {
            WarpMgr.get().sendPacket(Opcode.ACTION_SHOOT_ARTILLERY, null);
        }
    }

    /**
     * Places the crosshair from an angle in radians and a force, then lets updatePos derive
     * rotation, velocity and arrow from that spot. Force 19 gives distance 10; with angle PI/4 on
     * the left side, the crosshair sits about (7.07, 7.07) from the barrel centre.
     */
    public void setCrossHairGo(float angle, float force) {
        if (bindObject != null) {
            float distance = MathUtils.clamp(force / CANNON_CROSSHAIR_RATIO, MIN_CROSSHAIR_DISTANCE, MAX_CROSSHAIR_DISTANCE);
            if (Float.isNaN(angle)) {
                angle = MathUtils.PI / 4.f;
            }

            angle = MathUtils.clamp(angle, 0, MathUtils.PI * .5f);
            // For the right side, both the angle and the result are negated: cos(-a) * -1 = -cos a
            // and sin(-a) * -1 = sin a, mirroring the point to the barrel's left.
            float dir = bindObject.plrPos == Player.PlayerPosition.LEFT ? 1 : -1;
            crossHairGo.setPosition(
                    (float) (bindObject.artilleryPart.getX(Align.center) + distance * Math.cos(angle * dir) * dir),
                    (float) (bindObject.artilleryPart.getY(Align.center) + distance * Math.sin(angle * dir) * dir),
                    Align.center);
            updatePos(0, 0);
        }
    }

    /**
     * Red frame for a cannon already used this round, white otherwise.
     */
    private void checkInUse() {
        if (bindObject != null) {
            if (bindObject.isUsedThisRound()) {
                selectRectGo.setColor(1.f, 0, 0, 1);
            } else {
                selectRectGo.setColor(1, 1, 1, 1);
            }
        }
    }

    public void unbindObject() {
        crossHairGo.setVisible(false);
        selectRectGo.setVisible(false);
        crossHairForceGo.setVisible(false);
        bindObject = null;
    }

    public void getCrossHairGoPos(Vector2 setPos) {
        setPos.set(crossHairGo.getX(Align.center), crossHairGo.getY(Align.center));
    }

    /**
     * Moves the crosshair by a drag offset and snaps it back into the allowed quarter circle:
     * elevation 0 to 90 degrees on the cannon's facing side, and distance 1 to 15. The snapped
     * result sets the cannon's rotation and launch velocity and repositions the force arrow.
     */
    public void updatePos(float xDiff, float yDiff) {
        if (bindObject != null) {
            float xTarget = crossHairGo.getX(Align.center) + xDiff;
            float yTarget = crossHairGo.getY(Align.center) + yDiff;

            float invert = bindObject.plrPos == Player.PlayerPosition.LEFT ? 1 : -1;

            float cannonPosX = bindObject.artilleryPart.getX(Align.center);
            float cannonPosY = bindObject.artilleryPart.getY(Align.center);
            // Mirroring dx lets the right-hand cannon use the same angle formula.
            float dx = invert * (xTarget - cannonPosX);
            float dy = yTarget - cannonPosY;

            // Straight up covers a target behind and above the barrel. Below the barrel, behind or
            // in front, snaps to horizontal.
            double alpha = Math.PI * .5;
            if (dx > 0) {
                // atan is clipped at 0, so a target in front of but below the barrel aims level.
                alpha = Math.max(0, Math.atan(dy / dx));
            } else if (dx <= 0 && dy <= 0) {
                alpha = 0;
            }
            // Distance is measured to the raw target point, not the snapped direction.
            float distance = Vector2.dst(cannonPosX, cannonPosY, xTarget, yTarget);
            distance = MathUtils.clamp(distance, MIN_CROSSHAIR_DISTANCE, MAX_CROSSHAIR_DISTANCE);
            bindObject.setLaunchVelocity(CANNON_CROSSHAIR_RATIO * distance);

            float newX = (float) (distance * Math.cos(alpha) * invert);
            float newY = (float) (distance * Math.sin(alpha));
            // Keeps the point on the cannon's facing side and never below the barrel.
            if ((newX < 0 && invert == 1) || (newX > 0 && invert == -1)) {
                newX = 0;
            }
            if (newY < 0) {
                newY = 0;
            }
            crossHairGo.setPosition(
                    newX + cannonPosX,
                    newY + cannonPosY,
                    Align.center);

            bindObject.setRotation((float) (MathUtils.radiansToDegrees * alpha));

            // update forceGo
            crossHairForceGo.setPosition(newX / distance + cannonPosX, newY / distance + cannonPosY, Align.bottom);
            crossHairForceGo.setOrigin(Align.bottom);
            crossHairForceGo.setScale(distance / 4.f);
            // The 90-degree offset and the invert sign turn the arrow onto the aim direction for
            // either side.
            crossHairForceGo.setRotation((float) (MathUtils.radiansToDegrees * alpha * invert) - 90.f * invert);

            // Green and blue fade with distance: up to 4.5 the arrow stays white, and at 15 they
            // reach 0.3, leaving a red tint.
            float colorGB = 1.3f - distance / MAX_CROSSHAIR_DISTANCE;
            if (colorGB > 1.f) {
                colorGB = 1.f;
            }
            crossHairForceGo.setColor(1, colorGB, colorGB, 1);
        }
    }

    public boolean shootCannon() {
        // If fire refuses, nothing is sent and the cannon stays bound.
        if (bindObject != null && bindObject.fire(getLaunchPos().x, getLaunchPos().y)) {
            sendActionShootArtillery();
            unbindObject();
            return true;
        }
        return false;
    }

    /**
     * Returns the shared Temp.vector2, so callers must copy it before calling again or using Temp
     * elsewhere.
     */
    public Vector2 getLaunchPos() {
        return Temp.vector2.set(crossHairForceGo.getX(Align.bottom), crossHairForceGo.getY(Align.bottom));
    }

    @Override
    public void dispose() {
        instance = null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class DragCrosshair extends DragListener {
        float stageX, stageY;


        DragCrosshair() {
            // A zero tap square means any movement starts a drag at once.
            setTapSquareSize(0.f);
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            // Drags are cancelled while the current player is controlled; otherwise the start
            // point is kept so drag can apply deltas.
            if (WorldMgr.get().getCurrentPlayer().isControlled()) {
                cancel();
            } else {
                stageX = event.getStageX();
                stageY = event.getStageY();
            }
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            // Passes the movement since the last event, then stores the new point as the base for
            // the next one.
            updatePos(event.getStageX() - stageX, event.getStageY() - stageY);
            stageX = event.getStageX();
            stageY = event.getStageY();
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            // The move packet is sent once per drag, at its end, not for every step.
            sendActionMoveArtilleryController();
            super.dragStop(event, x, y, pointer);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class CrossHairForceGo extends GameObject {
        /**
         * A 1 x 1 unit dot stamped along the predicted flight path.
         */
        Sprite spriteDot = new Sprite(Cannonball.textureRegion);
        Vector2 velocityDot;

        public CrossHairForceGo(TextureRegion textureRegion, GOType type, float x, float y, float w, float h, Player.PlayerPosition plrPos) {
            super(textureRegion, type, x, y, w, h, plrPos);
            spriteDot.setSize(1, 1);
            velocityDot = new Vector2();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            ArtilleryObj boundCannon = getBoundCannon();
            Player player = WorldMgr.get().getCurrentPlayer();
            if (boundCannon != null) {
                // The first draw for an unused cannon without a sight device takes one from the
                // player's upgrades and marks the cannon.
                if (!boundCannon.isUsedThisRound() && !boundCannon.hasSightDevice && player.getUpgradeCount(UpgradesE.SIGHT_DEVICE) > 0) {
                    boundCannon.hasSightDevice = true;
                    player.removeUpgrade(UpgradesE.SIGHT_DEVICE);
                }
                if (boundCannon.hasSightDevice) {
                    float x = getLaunchPos().x - spriteDot.getWidth() / 2.f;
                    float y = getLaunchPos().y - spriteDot.getHeight() / 2.f;
                    float delta = Constants.WORLD_TIME_STEP;
                    float printDelta = .1f;
                    // Starting at 1, above printDelta, makes the first step draw a dot at once;
                    // after that, a dot falls every 0.1 simulated seconds.
                    float currDelta = 1.f;
                    boundCannon.calcVelocity();

                    // simulate the flight path and draw a dot every printDelta seconds
                    velocityDot.set(boundCannon.velocity0);
                    // Steps with the world time step, adding gravity and the current wind to the
                    // velocity, until the path leaves the map sideways or drops below y 0.
                    while (x < WorldMap.MAP_WORLD_WIDTH && x >= 0 && y >= 0) {
                        velocityDot.mulAdd(gravity, delta);
                        velocityDot.x += WorldMgr.get().wind.getX() * delta;
                        x += velocityDot.x * delta;
                        y += velocityDot.y * delta;
                        currDelta += delta;
                        if (currDelta < printDelta) {
                            continue;
                        }
                        currDelta = 0;

                        spriteDot.setPosition(x, y);
                        spriteDot.draw(batch);
                    }
                }
            }
        }
    }
}
