/*
 * Erases shaped holes in destructable objects by stamping a mask image into their pixmaps.
 * makeCircleExplosion picks the mask for a square of side 2r centred on the blast, and stampObj
 * checks that square against the target's bounds and converts world units to pixmap pixels.
 * stampPixmap then clears alpha under the mask, unless simulating, and returns the fraction of
 * masked pixels that were still intact. A positive fraction flags the texture for upload and calls
 * the target's hit.
 */
package de.ralmenia.castleartillery.world.gameobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;

import de.ralmenia.castleartillery.game.RandomMgr;

public class DestructableGoHelper {
    /**
     * Alpha at or below this counts as already destroyed; clearing the 0xcc bits of a full alpha
     * of 0xff leaves 0x33, which is 51, so an erased pixel is not counted again.
     */
    public final static int DESTROYED_ALPHA = 51;
    public static Pixmap circlePix = new Pixmap(Gdx.files.internal("images/circle.png"));
    public static Pixmap starPix[] = null;

    public static enum ExplosionType {
        CIRCLE,
        STAR
    }

    /**
     * Must run before any STAR explosion, since starPix stays null until then; later calls do
     * nothing.
     */
    public static void loadStarPix() {
        if (starPix == null) {
            starPix = new Pixmap[5];
            for (int i = 0; i < starPix.length; ++i) {
                starPix[i] = new Pixmap(Gdx.files.internal("images/explosion" + (i + 1) + ".png"));
            }
        }
    }

    public static float makeCircleExplosion(DestructableGameObject target, float x, float y, float r, ExplosionType exploType, boolean simulate) {
        Pixmap pix;
        switch (exploType) {
            case CIRCLE:
                pix = circlePix;
                break;
            case STAR:
                pix = starPix[RandomMgr.get().nextInt(starPix.length)];
                break;
            default:
                pix = circlePix;
                break;
        }
        return stampObj(pix, x - r, y - r, r * 2.0f, r * 2.0f, target, simulate);
    }

    public static float stampObj(Pixmap srcPix, float posX, float posY, float width, float height, DestructableGameObject target, boolean simulate) {
        // check bounding box
        if (posX < target.getX() + target.getWidth() && posX + width > target.getX() &&
                posY < target.getY() + target.getHeight() && posY + height > target.getY()) {

            float relX = (posX - target.getX());
            // Pixmap rows grow downward while world y grows upward; e.g. a target of height 10 at
            // y 0 and a stamp at y 2 with height 2 give relY 10 - 2 - 2 = 6 units below the top.
            float relY = -(posY - target.getY()) + target.getHeight() - height;

            // invert x,y if go is flipped
            relY = target.sprite.isFlipY() ? -(relY - target.getHeight()) - height : relY;
            relX = target.sprite.isFlipX() ? -relX + target.getWidth() - width : relX;

            float meterPixel = target.getPixmap().getWidth() / target.getWidth();

            int widthMP = (int) (width * meterPixel);
            int heightMP = (int) (height * meterPixel);
            float overlap = stampPixmap((int) (relX * meterPixel), (int) (relY * meterPixel), widthMP, heightMP, srcPix, target.getPixmap(), simulate);
            if (overlap > 0.0f) {
                target.syncTexture();
                target.hit(overlap, width, height);
            }
            return overlap;
        } else {
            return 0.0f;
        }
    }

    public static float stampPixmap(int x0, int y0, int width, int height, Pixmap source, Pixmap target, boolean simulate) {
        // Source pixels advanced per target pixel; a 64-pixel mask stamped 32 pixels wide samples
        // every second column.
        float sourceStepX = source.getWidth() / (float) width;
        float sourceStepY = source.getHeight() / (float) height;
        float sourceX = 0;
        float sourceY = 0;

        float hitCount = 0.0f;
        float hitMaxCount = 0.0f;

        target.setColor(0);
        target.setBlending(Pixmap.Blending.None);
        // Bounds are inclusive, so width + 1 columns and height + 1 rows are visited.
        for (int x = x0; x <= x0 + width; ++x) {
            for (int y = y0; y <= y0 + height; ++y) {
                int srcPixel = source.getPixel((int) sourceX, (int) sourceY);
                // check if erase
                if ((srcPixel & 0xff) > 128) {
                    hitMaxCount += 1.0f;
                    int targetPixel = target.getPixel(x, y);
                    // if target pixel is not already invisible, set it
                    if ((targetPixel & 0xff) > DESTROYED_ALPHA) {
                        if (!simulate) {
                            // keep the color bits, clear most of the alpha bits
                            target.drawPixel(x, y, targetPixel & ~0xcc);
                        }
                        hitCount += 1.0f;
                    }
                }
                sourceY += sourceStepY;
            }
            sourceY = 0;
            sourceX += sourceStepX;
        }
        return hitCount / hitMaxCount;
    }
}
