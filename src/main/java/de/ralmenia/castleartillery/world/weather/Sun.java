package de.ralmenia.castleartillery.world.weather;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.Updateable;
import de.ralmenia.castleartillery.world.gameobject.GameObject;

/**
 * Sun sprite that follows camera movement, damped by zoom; it registers itself for updates on
 * construction.
 */
public class Sun extends GameObject implements Updateable {

    Vector2 startPos = null;

    public Sun() {
        // moves with camera
        super( Assets.gameAtlas.findRegion("sun"), GameObject.GOType.STATIC, 0,0,0,0, Player.PlayerPosition.NEUTRAL, true);
        float size = 12.8f;
        setSize(size, size);
        setOrigin(Align.center);

        WorldMgr.get().registerUpdate(this);
    }

    @Override
    public void update(float delta) {
        OrthographicCamera camera = WorldMgr.get().camera.camera;
        // Ratio of the current zoom to the maximum zoom, so the sun follows camera movement less
        // as the ratio shrinks.
        float zoom = (camera.zoom / WorldMgr.get().camera.maxZoomValue); // [0-1]
        //the camera has been scaled by the zoom operation to allow display more game objects --> move the sun to the top corner when zoom out
        if (startPos==null) startPos = new Vector2(camera.position.x, camera.position.y); // setze startpos zum verschieben
        // Offset is camera travel since the first update, times the zoom ratio: moving 10 right at
        // ratio 0.5 gives x = 53.
        setX( (camera.position.x-startPos.x)*zoom + 48);
        setY( (camera.position.y-startPos.y)*zoom + 23.4f);

        rotateBy(delta);
    }
}
