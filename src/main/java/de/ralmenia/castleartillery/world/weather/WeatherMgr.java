/*
 * Builds falling snow or rain particles, or a sun, according to the chosen weather option, and
 * animates them every frame while steering a looping ambient sound by the current wind. create
 * picks a factory by weather type, and each factory builds a manager actor that adds itself to the
 * world stage; the front variant also starts the ambient sound and, for snow and rain, spawns a
 * cloud. draw advances the particles by a fixed step and recomputes the fall speed only when the
 * wind value changes. The ambient music is one static field shared by all instances.
 */
package de.ralmenia.castleartillery.world.weather;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

public class WeatherMgr extends Actor implements Disposable {

    public enum WeatherType { SNOW, RAIN, SUN}

    private static Music soundAmbient = null;
    /**
     * Fall speed in world units per second before per-particle scaling; it is replaced whenever
     * the wind value changes.
     */
    private float velocityY = -3;
    /**
     * Wind seen on the previous frame; comparing against it limits speed and rotation
     * recalculation to frames where the wind changed.
     */
    private float lastWind = 0;
    final WeatherType type;
    final boolean front;
    private WeatherParticle[] objects;

    public WeatherMgr(TextureRegion textureRegion[], boolean front, WeatherType type) {
        this.type = type;
        this.front = front;
        // Only precipitation gets particles; for SUN the particle array stays null and the texture
        // array may be null.
        if ( type==WeatherType.SNOW || type==WeatherType.RAIN) {
            int fallCount=300;
            // The front layer gets half as many particles: 150 against 300 behind.
            if (front) fallCount/=2;
            objects = new WeatherParticle[fallCount];
            for (int i = 0; i < objects.length; i++) {
                objects[i] = new WeatherParticle(textureRegion[MathUtils.random(0, textureRegion.length - 1)],front, type);
                // respawn sets the size and puts the particle on the top edge; the following
                // setPosition scatters the initial particles over the whole world instead of
                // starting them in one row.
                objects[i].respawn();
                objects[i].setPosition(MathUtils.random() * Constants.WORLD_WIDTH, MathUtils.random() * Constants.WORLD_HEIGHT);
            }
        }
        // Once on the stage, this actor's draw is called each frame, so callers need not keep the
        // reference.
        WorldMgr.get().stage.addActor(this);
    }

    /**
     * The front flag selects the layer; only a front call starts the ambient sound and, for snow
     * or rain, the cloud.
     */
    public static void create(boolean front) {
        switch (GameOptions.weatherType) {
            case SNOW:  createSnow(front); break;
            case RAIN:  createRain(front); break;
            case SUN:  createSun(front); break;
            default: throw new RuntimeException("WeatherMgr: Weather not found handled: " + GameOptions.weatherType);
        }
    }

    private static void createSnow(boolean front) {
        TextureRegion[] textureRegion = new TextureRegion[3];
        for (int i = 0; i < textureRegion.length; i++) {
            textureRegion[i] = Assets.gameAtlas.findRegion("snowflake" + (i + 1));
        }
        new WeatherMgr(textureRegion, front, WeatherType.SNOW);
        if (front) createCloudAndAmbientSound("wind");
    }

    private static void createRain(boolean front) {
        TextureRegion[] textureRegion = new TextureRegion[1];
        textureRegion[0] = Assets.gameAtlas.findRegion("raindrop");
        new WeatherMgr(textureRegion, front, WeatherType.RAIN);
        if (front) createCloudAndAmbientSound("rain");
    }

    private static void createSun(boolean front) {
            new Sun();
            new WeatherMgr(null, front, WeatherType.SUN);
            if (front) createAmbientSound("sun");
    }



    private static void createCloudAndAmbientSound(String soundname) {
        createAmbientSound(soundname);
        createCloud();
    }

    private static void createAmbientSound(String soundname) {
        // Releasing the previous track keeps only one looping ambient sound alive.
        if (soundAmbient != null) soundAmbient.dispose();
        soundAmbient = Assets.newMusic(soundname);
        soundAmbient.setLooping(true);
        soundAmbient.play();
        soundAmbient.setVolume(GameOptions.masterVolume * GameOptions.ambientVolume);
    }

    private static void createCloud() {
        TextureRegion cloudTexture = Assets.gameAtlas.findRegion("cloud");
        float w = 64;
        // Keeps the region's aspect ratio at a width of 64: a 128x64 region gives ratio 2, so h =
        // 32.
        float h = w / ((float) cloudTexture.getRegionWidth() / cloudTexture.getRegionHeight());
        new GameObject(cloudTexture, GameObject.GOType.STATIC, 0, 28f, w, h, Player.PlayerPosition.NEUTRAL);
    }

@Override
public void draw(Batch batch, float parentAlpha) {
    // Fixed step of one sixtieth of a second per drawn frame, not the measured frame time.
    float delta = 1/60f;
    boolean updateRotation=false;
    float wind = WorldMgr.get().wind.getX();
    if (lastWind != wind) {
        lastWind = wind;
        updateRotation=true;
        // One speed shared by every particle: for snow with wind 0.5 it is -(1..3 + 2), so -3 to
        // -5; rain falls at 15 to 23 plus the wind's magnitude.
        if (type==WeatherType.SNOW)
            velocityY = -(MathUtils.random(1f,3) + Math.abs(4 * wind));
        else
            velocityY = -(MathUtils.random(15f,23f) + Math.abs(+wind));
    }

    if (soundAmbient != null) {
        // Volume follows wind strength: wind 3 gives half of the configured level, wind 0 silences
        // the sound.
        float windPct = Math.abs(wind / 3f) * 0.5f;
        float newVol = GameOptions.masterVolume * windPct * GameOptions.ambientVolume;
        if (newVol!=soundAmbient.getVolume()) soundAmbient.setVolume(newVol); // nur setzen wenn änderung
    }

    if ( type==WeatherType.SNOW || type==WeatherType.RAIN) {
        if (type == WeatherType.RAIN) wind *= 4f; // rain drifts more strongly with the wind

        for (int i = 0; i < objects.length; i++) {
            WeatherParticle obj = objects[i];
            if (obj.getY() + obj.getHeight() < 0) obj.respawn();

            // Horizontal wrap: a particle leaving on the left re-enters at the right edge and vice
            // versa.
            if (obj.getX() + obj.getWidth() < 0) obj.setX(Constants.WORLD_WIDTH); // move left, right
            else if (obj.getX() - obj.getWidth() > Constants.WORLD_WIDTH) obj.setX(-obj.getWidth()); // move right, left

            // Per-particle size scales both drift and fall, so smaller background particles move
            // slower.
            float xMod =  wind * delta*obj.size;
            float yMod =  velocityY * delta*obj.size;
            obj.setX(obj.getX() + xMod);
            obj.setY(obj.getY() + yMod);
            if (type==WeatherType.SNOW)
                obj.rotate(10 * velocityY * delta);
            else {
                if (updateRotation) {
                   // update rotation if wind change, more computation-intensive
                    double xy = 1/(xMod / yMod);
                    double aTan = (float) Math.atan(xy);
                    // radians to degrees
                    obj.setRotation((float)(aTan * MathUtils.radiansToDegrees - 90));
                }
            }

            objects[i].draw(batch);
        }
    }
}

    @Override
    public boolean remove() {
        // Stops and releases the shared ambient music before detaching from the stage.
        dispose();
        return super.remove();
    }

    @Override
    public void dispose() {
        if (soundAmbient != null) { soundAmbient.stop(); soundAmbient.dispose();  soundAmbient=null;}
    }

}
