/*
 * Generates the terrain into one large pixmap and cuts it into vertical strips. Each strip becomes
 * a static destructible game object, sized in world units and cropped to the rows that hold
 * terrain. The large pixmap is disposed once every strip has copied its part.
 */
package de.ralmenia.castleartillery.world;

import com.badlogic.gdx.graphics.Pixmap;

import de.ralmenia.castleartillery.utils.Stopwatch;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.gameobject.DestructableGameObject;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainGenerator;

public class WorldMap
{
    private DestructableGameObject[] mapGameObject;
    public final static int MAP_PIX_SPLIT_X = 7; // 1639 / 7 = 234
    public final static int MAP_SPLIT_WIDTH = 234;
    public final static int MAP_PIX_WIDTH = 1639;
    public final static int MAP_PIX_HEIGHT = 784;
    public final static float MAP_WORLD_WIDTH = 64.0f;
    public final static float MAP_WORLD_HEIGHT = 30.6f;
    public final static float MAP_RATIO = 2.0915031f;
    
    public WorldMap()
    {
        Stopwatch.start(0);
        Pixmap mapPix = new Pixmap(MAP_PIX_WIDTH, MAP_PIX_HEIGHT, Pixmap.Format.RGBA8888);
        new TerrainGenerator(mapPix, 1).create();
        mapPix.setFilter(Pixmap.Filter.NearestNeighbour);
        
        mapGameObject = new DestructableGameObject[MAP_PIX_SPLIT_X];
        
        for(int i=0; i < mapGameObject.length; i++) {
            // Strip i covers pixel columns [i*234, i*234+234); for example, i = 6 covers 1404 to
            // 1637.
            int startX = i * MAP_SPLIT_WIDTH, endX = startX+MAP_SPLIT_WIDTH;
            int heighestY = getHighestPixelFromPix(mapPix, startX, endX);
            // Only rows 0 to heighestY-1 are copied, which drops the empty rows below the lowest
            // terrain pixel of this strip.
            Pixmap splitPix = new Pixmap(MAP_SPLIT_WIDTH, heighestY, Pixmap.Format.RGBA8888);
            splitPix.drawPixmap(mapPix, startX, 0, MAP_SPLIT_WIDTH, heighestY, 0, 0, MAP_SPLIT_WIDTH, heighestY);
            mapGameObject[i] = createDestructableGameObject(splitPix, startX, 0, MAP_SPLIT_WIDTH, heighestY);
            // Flips the sprite vertically, so pixmap row 0 is drawn at the bottom of the strip.
            mapGameObject[i].sprite.flip(false, true);
        }
        mapPix.dispose();
        Stopwatch.stop("WorldMap created in ", 0);
    }
    
    private DestructableGameObject createDestructableGameObject(Pixmap pixmap, int x, int y, int w, int h) {
        float worldX = x * MAP_WORLD_WIDTH / (float)MAP_PIX_WIDTH;
        float worldY = y * MAP_WORLD_HEIGHT / (float)MAP_PIX_HEIGHT;
        float worldW = w * MAP_WORLD_WIDTH / (float)MAP_PIX_WIDTH;
        // Keeps the strip's pixel aspect ratio: worldH = worldW * h / w. For example, w = 234
        // gives worldW ≈ 9.14, and h = 300 then gives worldH ≈ 11.71.
        float worldH = worldW / ((float)w/h);
        return new DestructableGameObject(pixmap, GameObject.GOType.STATIC, worldX,worldY,worldW,worldH, Player.PlayerPosition.WORLD);
    }
    
    /**
     * Scans every pixel in the column range and counts any non-zero RGBA value as terrain. It
     * returns the largest such row plus 2, or 2 when the strip is empty.
     */
    int getHighestPixelFromPix(Pixmap pix, int startX, int endX){
        int heighestY = 0;
        for(int x=startX; x < endX; x++)
            for(int y=0; y < pix.getHeight(); y++) if(pix.getPixel(x,y) != 0) if(heighestY < y)
                heighestY = y;
        return heighestY+2;
    }
    public void remove() {
        for(int i=0; i < mapGameObject.length; i++) mapGameObject[i].remove();
    }
}
