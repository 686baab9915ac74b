/*
 * A sprite for one snowflake or raindrop that, each time respawn is called, re-rolls its scale and
 * returns to the top edge at a random x. The size multiplier lies in 1 to 1.5 for the front layer
 * and 0.5 to 1 behind; WeatherMgr also uses it to scale the particle's speed.
 */
package de.ralmenia.castleartillery.world.weather;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import de.ralmenia.castleartillery.Constants;

class WeatherParticle extends Sprite
{
    float size;
    boolean front=false;
    WeatherMgr.WeatherType type;

    public WeatherParticle(TextureRegion textureRegion, boolean front, WeatherMgr.WeatherType type)
    {
        super(textureRegion);
        this.front=front;
        this.type=type;
    }

    void respawn()
    {
        if (front) size = MathUtils.random(1, 1.5f);
        else size = MathUtils.random(0.5f, 1);

        if (type == WeatherMgr.WeatherType.SNOW) {
            // Snowflakes are square at a quarter of size, e.g. size 1.2 gives 0.3.
            float rndSize = 0.25f * size;
            setSize( rndSize, rndSize);
        } else {
            // Raindrops keep the region's aspect: height equals size, width is size times
            // width/height.
            float ratio = ((float)getRegionWidth()) / getRegionHeight();
            float h = 1f;
            float w = h * ratio;
            setSize( w*size, h*size);
        }
        // Centering the origin after resizing makes rotation spin the sprite around its middle.
        setOriginCenter();
        setPosition(MathUtils.random() * Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
    }
}
