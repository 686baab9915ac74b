/*
 * Wraps a Pixmap as the sprite's texture so its pixels can be erased at runtime: other code edits
 * the pixmap and calls syncTexture, and the next draw uploads the whole pixmap into the texture
 * once. Removal disposes both the pixmap and the texture, after which getPixmap returns null.
 */
package de.ralmenia.castleartillery.world.gameobject;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Disposable;

import de.ralmenia.castleartillery.world.common.Player;

public class DestructableGameObject extends GameObject implements Disposable {

    /**
     * Set by syncTexture and cleared by draw after the upload, so several edits in one frame cost
     * a single upload.
     */
    private boolean updateTexture = false;
    protected Pixmap pixmap;

    public DestructableGameObject(Pixmap pixmap, GOType type, float x, float y, float w, float h, Player.PlayerPosition plrPos) {
        super(new Sprite(new Texture(pixmap)), type, x, y, w, h, plrPos);
        this.pixmap = pixmap;
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    public void syncTexture() {
        updateTexture = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isRemoved()) {
            if (updateTexture) {
                sprite.getTexture().draw(pixmap, 0, 0);
                updateTexture = false;
            }
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void removeNow() {
        dispose();
        super.removeNow();
    }

    /**
     * Empty here; stampObj calls it with the erased fraction (0 to 1) and the stamp's world size
     * whenever that fraction is above zero.
     */
    public void hit(float overlap, float w, float h) {
    }

    @Override
    public void dispose() {
        pixmap.dispose();
        pixmap = null;
        sprite.getTexture().dispose();
    }
}
