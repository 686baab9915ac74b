/*
 * Lazily created singleton actor on the UI stage that draws a text overlay of FPS, average and
 * peak frame times, cursor positions in screen, stage and world coordinates, draw calls and heap
 * sizes. update takes each frame's render and act times and adds them into currDebugText. About
 * once a second it publishes averages into lastDebugText, which draw reads. updateWorldPos and
 * updateWorldDrawCalls supply the world-side values. A key and touch listener toggles stage debug
 * outlines and the overlay's visibility.
 */
package de.ralmenia.castleartillery.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.world.WorldMgr;

/**
 * Shows debug info in ingame
 */
public class DebugRenderer extends Actor {

    private static DebugRenderer instance;
    private StringBuilder text = new StringBuilder();
    private DebugText lastDebugText = new DebugText();
    private DebugText currDebugText = new DebugText();

    private Vector2 lastCursorWorldPos = new Vector2();
    private Vector2 lastCursorStagePos = new Vector2();

    private BitmapFont font;

    /**
     * The constructor reads ScreenMgr.stage and Assets.skin, so get() needs both to exist first.
     * The overlay starts hidden until toggled.
     */
    private DebugRenderer() {
        ScreenMgr.stage.addActor(this);
        ScreenMgr.stage.addListener(new ToogleDebug());
        font = Assets.skin.getFont("default-font");
        // BitmapFont.draw treats y as the top of the text, so the lines run downward from this
        // point.
        setPosition(0,ScreenMgr.getH(1));
        setVisible(false);
    }

    public static DebugRenderer get() {
        if (instance == null) {
            instance = new DebugRenderer();
        }
        return instance;
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if(currDebugText.frameCount == 1) {
            //first frame of a new measuring interval: bring the overlay in front of all other actors
            toFront();
        }
        if(batch instanceof SpriteBatch) {
            // totalRenderCalls is the batch's running total, not a per-frame count; update turns
            // the rise between intervals into an average.
            currDebugText.maxDrawCalls = ((SpriteBatch) batch).totalRenderCalls;
        }
        lastCursorStagePos.set(Gdx.input.getX(),Gdx.input.getY());
        ScreenMgr.stage.screenToStageCoordinates(lastCursorStagePos);
        // The font comes from the shared skin, so its scale is saved here and restored after
        // drawing, leaving other widgets that use it unaffected.
        float scaleX = font.getScaleX();
        float scaleY = font.getScaleY();
        font.getData().setScale(ScreenMgr.getScaleD(0.5f));
        text.setLength(0);
        //fps
        text.append("FPS: ").append(lastDebugText.frameCount).append("\n");
        //frame times
        text.append("FrameTime: ").append(floatFormat(lastDebugText.frameTime)).append("ms ").append(floatFormat (lastDebugText.frameTimeAct)).append("ms\n");
        text.append("MaxFrameTime: ").append(floatFormat(lastDebugText.maxFrameTime)).append("ms ").append(floatFormat (lastDebugText.maxFrameTimeAct)).append("ms\n");
        //screen pos (top left is 0/0)
        text.append("ScreenPos X: ").append(Gdx.input.getX()).append("  Y: ").append(Gdx.input.getY()).append("\n");
        //stage pos
        text.append("StagePos X: ").append((int)lastCursorStagePos.x).append("  Y: ").append((int)lastCursorStagePos.y).append("\n");
        //world pos
        if(WorldMgr.get() != null) {
            text.append("WorldPos X: ").append(floatFormat(lastCursorWorldPos.x)).append("  Y: ").append(floatFormat(lastCursorWorldPos.y)).append("\n");
            // Counts only the world stage's top-level actors, not their children.
            text.append("WorldObjects: ").append(WorldMgr.get().stage.getActors().size).append("\n");
        }
        //draw calls
        text.append("DrawCalls: ").append(lastDebugText.drawCalls).append("\n");
        //memory
        int javaHeap = (int) (Gdx.app.getJavaHeap() / 1024 / 1024);
        // Heap byte counts are cut to whole megabytes by integer division, e.g. 5,500,000 bytes
        // gives 5 MB. The native line appears only when it differs from the Java heap.
        int nativeHeap = (int) (Gdx.app.getNativeHeap() / 1024 / 1024);
        text.append("JavaHeap: ").append(javaHeap).append("MB\n");
        if(nativeHeap != javaHeap) {
            text.append("NativeHeap: ").append(nativeHeap).append("MB\n");
        }

        font.draw(batch, text, getX(), getY());
        font.getData().setScale(scaleX,scaleY);
        super.draw(batch, parentAlpha);
    }

    public void update(float renderFrameTime,float actFrameTime) {
        if(currDebugText.maxFrameTime < renderFrameTime) {
            currDebugText.maxFrameTime = renderFrameTime;
        }
        if(currDebugText.maxFrameTimeAct < actFrameTime) {
            currDebugText.maxFrameTimeAct = actFrameTime;
        }
        currDebugText.frameTime += renderFrameTime;
        currDebugText.frameTimeAct += actFrameTime;
        currDebugText.frameCount++;
        // The interval is timed by the graphics delta, not by the passed frame times, and the
        // timer is static, so it is shared across both DebugText instances.
        DebugText.nextUpdate += Gdx.graphics.getDeltaTime();
        if(DebugText.nextUpdate >= 1) {
            DebugText.nextUpdate = 0;
            // frameCount was just incremented, so it is at least 1 here. Example: 60 frames
            // totalling 900 ms give a 15 ms average, and 60 is shown as FPS.
            lastDebugText.frameTime = currDebugText.frameTime / currDebugText.frameCount;
            lastDebugText.frameTimeAct = currDebugText.frameTimeAct / currDebugText.frameCount;
            lastDebugText.maxFrameTime = currDebugText.maxFrameTime;
            lastDebugText.maxFrameTimeAct = currDebugText.maxFrameTimeAct;
            lastDebugText.frameCount = currDebugText.frameCount;
            // lastDebugText.maxDrawCalls holds the previous running total, and
            // updateWorldDrawCalls may have lowered it, which adds world calls to the difference.
            // Example: totals of 12,000 now and 9,000 before over 60 frames give 50.
            lastDebugText.drawCalls = MathUtils.round((currDebugText.maxDrawCalls - lastDebugText.maxDrawCalls) / (float)currDebugText.frameCount);
            currDebugText.frameCount = 0;
            currDebugText.frameTime = 0;
            currDebugText.frameTimeAct = 0;
            currDebugText.maxFrameTime = 0;
            currDebugText.maxFrameTimeAct = 0;
            lastDebugText.maxDrawCalls = currDebugText.maxDrawCalls;
        }
    }

    public void updateWorldDrawCalls(Batch batch) {
        if(batch instanceof  SpriteBatch) {
            // Each call subtracts one frame's world batch calls from the baseline, so they count
            // in the next interval's per-frame draw calls.
            lastDebugText.maxDrawCalls -= ((SpriteBatch) batch).renderCalls;
        }
    }

    float floatFormat(float val) {
        // Truncates toward zero to two decimals: 16.6789 becomes 16.67 and -1.239 becomes -1.23.
        return ((int)(val * 100)) / 100f;
    }

    /**
     * The cursor is unprojected through the given viewport into world coordinates. The result is
     * stored for the WorldPos line and returned as the shared vector, which later calls overwrite.
     */
    public Vector2 updateWorldPos(Viewport viewport) {
        lastCursorWorldPos.x = Gdx.input.getX();
        lastCursorWorldPos.y = Gdx.input.getY();
        viewport.unproject(lastCursorWorldPos);
        return lastCursorWorldPos;
    }


    /**
     * Holds the debugText for a single update frame(full screen rendering)
     */
    private static class DebugText {
        static float nextUpdate = 0;
        long drawCalls = 0;
        long maxDrawCalls = 0;
        int frameCount = 0;
        float frameTime = 0;
        float frameTimeAct = 0;
        float maxFrameTime = 0;
        float maxFrameTimeAct = 0;
    }

    class ToogleDebug extends InputListener {
        boolean toogleDebugUnderMouse = false;
        @Override
        public boolean keyDown(final InputEvent event, final int keycode) {
            switch (keycode) {
                case Keys.F11:
                    //show outlines of all actors
                    ScreenMgr.stage.setDebugAll(!ScreenMgr.stage.getRoot().getDebug());
                    break;
                case Keys.F10:
                    toogleDebugUnderMouse = !toogleDebugUnderMouse;
                    ScreenMgr.stage.setDebugUnderMouse(toogleDebugUnderMouse);
                    break;
                case Keys.F12:
                    DebugRenderer.get().setVisible(!DebugRenderer.get().isVisible());
                    break;
                case Keys.F9:
                    break;
                default:
                    // Other keys fall through to InputListener, which reports them as unhandled.
                    return super.keyDown(event, keycode);
            }
            return true;
        }

        @Override
        public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
            // A touch left of ScreenMgr.getW(0.05f) and above ScreenMgr.getH(0.95f) in stage
            // coordinates, where y grows upward, toggles the overlay without a keyboard.
            if(event.getStageX() < ScreenMgr.getW(0.05f) && event.getStageY() > ScreenMgr.getH(0.95f)) {
                DebugRenderer.get().setVisible(!DebugRenderer.get().isVisible());
            }
            // The inherited result is false, so this listener never claims the touch and other
            // handlers still receive it.
            return super.touchDown(event, x, y, pointer, button);
        }

    }
}
