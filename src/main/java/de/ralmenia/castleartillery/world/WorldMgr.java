/*
 * Single game-world manager, created by initWorldManager() and reached through get(). It owns the
 * world stage, camera, wind, round manager and a list of objects updated on every world step.
 * update() advances the world in fixed steps each frame and render() draws the stage. leaveGame()
 * reports the result and returns to the main menu, and dispose() clears the instance so that a new
 * world can be created.
 */
package de.ralmenia.castleartillery.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.DebugRenderer;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.multiplayer.gui.OnlineChat;
import de.ralmenia.castleartillery.utils.Temp;
import de.ralmenia.castleartillery.world.camera.WorldCamera;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.RoundMgr;
import de.ralmenia.castleartillery.world.common.Updateable;
import de.ralmenia.castleartillery.world.common.Wind;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.Background;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainFrame;
import de.ralmenia.castleartillery.world.weather.WeatherMgr;

public final class WorldMgr implements Disposable
{
    /**
     * Set in the constructor and cleared in dispose(), so get() returns null before initialization
     * and after disposal.
     */
    private static WorldMgr instance;
    public WorldDebug worldDebug;
    public final WorldStage stage;
    public final Array<Updateable> updateable;
    public final WorldCamera camera;
    public final OnlineChat chat;
    public final Wind wind;
    public final RoundMgr roundMgr;
    public boolean gameHasEnd = false;
    /**
     * Set by WorldLoader when castle loading finishes; indexed by PlayerPosition ordinal in
     * getPlayer().
     */
    public Player[] player;
    
    /** Leftover frame time for fixed time steps when not running at about 60 FPS. */
    private float accumulator = 0;
    
    /** Shared updateWorld flag for stage actors and e.g. RoundMgr. */
    private boolean updateWorld = true;
    
    private WorldMgr()
    {
        // Assigned before the members below are built, so get() already returns this object while
        // they are being constructed.
        instance = this;
        stage = new WorldStage();
        updateable = new Array<Updateable>();
        camera = new WorldCamera(stage.getCamera());
        chat = new OnlineChat();
        wind = new Wind();
        // The stage receives input through ScreenMgr's input processors and is removed from them
        // in dispose().
        ScreenMgr.inputs.addProcessor(stage);
        new Background(camera);
        WeatherMgr.create(false);
        TerrainFrame.initSubsoil(WorldMap.MAP_PIX_WIDTH, WorldMap.MAP_PIX_HEIGHT);
        roundMgr = new RoundMgr();
        WeatherMgr.create(true);
        // store start vars for the game end request
        HttpSyncMgr.get().rounds = 0;
        HttpSyncMgr.get().startGameTime = TimeUtils.millis();
        System.gc();
    }
    public static WorldMgr get() { return instance; }
    
    public static void initWorldManager()
    {
        // Guards the singleton; dispose() must run before a second world is created.
        if(instance != null) throw new RuntimeException("initWorldManager called twice!");
        new WorldMgr();
    }
    
    @Override
    public void dispose()
    {
        ScreenMgr.inputs.removeProcessor(stage);
        stage.dispose();
        ArtilleryController.get().dispose();
        camera.dispose();
        
        if(worldDebug != null)
            worldDebug.dispose();
        
        WorldTest3D.dispose();
        
        // Clearing the instance is what allows initWorldManager() to run again.
        instance = null;
        System.gc();
    }
    /**
     * Order of checks: PLAYER_PLAYER keeps "unk". Otherwise the result is "win" when a player
     * whose king was removed is controlled, "draw" when both kings remain, and "lose" in every
     * other case.
     */
    public void leaveGame(boolean fast)
    {
        if(GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE)
            WarpMgr.get().disconnect();
        
        // player won or draw?
        String result = "unk";
        
        if(GameOptions.gameMode == RoundMgr.GameMode.PLAYER_PLAYER)
        {
            // offline multiplayer: player has no win/draw/lose condition
        }
        else if((getCurrentPlayer().castle.king.isRemoved() && getCurrentPlayer().isControlled()) ||
            (getOtherPlayer().castle.king.isRemoved() && getOtherPlayer().isControlled()))
            result = "win";
        else if(getCurrentPlayer().castle.king.isRemoved() == false && getOtherPlayer().castle.king.isRemoved() == false)
            result = "draw";
        else
            result = "lose";
        
        HttpSyncMgr.get().sendGameEnd(result);
        
        getCurrentPlayer().dispose();
        getOtherPlayer().dispose();
        
        // Runs after the result has been computed, because the checks above read
        // GameOptions.gameMode.
        GameOptions.init(); // reset all game options
        // Pauses the world locally without sending a pause packet.
        setUpdateWorld(false, false);
        ScreenMgr.addScroll(false);
        ScreenMgr.switchScreens(new MenuScreenMain(), fast ? 1 : 7);
    }
    public void registerUpdate(Updateable obj) {
        // Compares by identity, so registering the same object twice keeps only one entry.
        if(updateable.contains(obj, true) == false)
            updateable.add(obj);
    }
    public void unregisterUpdate(Updateable obj) { updateable.removeValue(obj, true); }
    public Player getCurrentPlayer() { return getPlayer(roundMgr.currentPlayerPos); }
    public Player getOtherPlayer() {
        return (roundMgr.currentPlayerPos == Player.PlayerPosition.LEFT) ? getPlayer(Player.PlayerPosition.RIGHT) : getPlayer(Player.PlayerPosition.LEFT);
    }
    
    /** True in online games when the current player is the local player. */
    public boolean canSendOnlinePacket()
    {
        // getPlayer(GameOptions.playerPosition) is the local side, so packets are sent only on the
        // local player's turn.
        return GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE &&
                getCurrentPlayer() == getPlayer(GameOptions.playerPosition);
    }
    
    /** At about 60 FPS one world step is made per frame, otherwise fixed
     * time steps are made for the elapsed frame time. */
    public void update()
    {
        // Round time uses the real frame delta and only advances while the world is not paused.
        if(isUpdateWorld()) roundMgr.tickRoundTime(Gdx.graphics.getDeltaTime());
        
        // Between 55 and 65 FPS, exactly one fixed step is made per frame, whatever the actual
        // delta is.
        if(Gdx.graphics.getFramesPerSecond() >= 55 && Gdx.graphics.getFramesPerSecond() <= 65)
            worldStep();
        else
            accelerateWorldStep();
    }
    private void accelerateWorldStep()
    {
        // Frame time is capped at 0.25 s, and any unused remainder carries over to the next frame.
        // For example, with a step of 1/60 s, a 0.04 s frame makes 2 steps and leaves about 0.0067
        // s.
        float frameTime = Math.min(Gdx.graphics.getDeltaTime(), 0.25f);
        accumulator += frameTime;
        while(accumulator >= Constants.WORLD_TIME_STEP) {
            worldStep();
            accumulator -= Constants.WORLD_TIME_STEP;
        }
    }
    private void worldStep()
    {
        // updateables are updated even while the world is paused
        for(int i=0; i < updateable.size; i++) updateable.get(i).update(Constants.WORLD_TIME_STEP);
    
        // step 60 times per second
        if(isUpdateWorld()) {
            // Only the stage actors and the current player are frozen by the pause flag.
            stage.act(Constants.WORLD_TIME_STEP);
            getCurrentPlayer().update(Constants.WORLD_TIME_STEP);
        }
    }
    public void render()
    {
        // Passes the stage batch to the debug renderer before drawing.
        DebugRenderer.get().updateWorldDrawCalls(stage.getBatch());
        stage.draw();
    }
    
    public boolean isUpdateWorld() { return updateWorld; }
    
    public void setUpdateWorld(boolean updateWorld, boolean sendPauseGame)
    {
        this.updateWorld = updateWorld;
        
        if(sendPauseGame && GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE)
        {
            IdentityMap<String, Object> data = new IdentityMap<>();
            // "pause" is true when the world was stopped.
            data.put("pause", !updateWorld);
            WarpMgr.get().sendPacket(Opcode.GAME_PAUSE, data);
        }
    }
    /**
     * Index by ordinal into the array set by WorldLoader.
     */
    public Player getPlayer(Player.PlayerPosition plrPos) { return player[plrPos.ordinal()]; }
    
    public class WorldStage extends Stage
    {
        public WorldStage()
        {
            // The visible world area is at least 48x36 world units and can extend up to 72 units
            // wide.
            super(new ExtendViewport(48.0f, 36.0f, 72.0f, 36.0f));
        }
        /**
         * Converts the point to screen coordinates and then into ScreenMgr's UI stage. If a UI
         * actor lies there, no world actor is returned. Temp.vector2 is reused as shared scratch
         * space.
         */
        @Override
        public Actor hit(float stageX, float stageY, boolean touchable) {
            // prevent hit method to find world actors inside control window
            Temp.vector2.set(stageX, stageY);
            stageToScreenCoordinates(Temp.vector2);
            ScreenMgr.stage.screenToStageCoordinates(Temp.vector2);
            Actor hitactor = ScreenMgr.stage.hit(Temp.vector2.x, Temp.vector2.y, touchable);
            return (hitactor != null) ? null : super.hit(stageX, stageY, touchable);
        }
        @Override
        public void dispose() {
            // Disposes each disposable top-level actor before the stage itself is disposed.
            for(Actor actor : getRoot().getChildren())
                if(actor instanceof Disposable)
                    ((Disposable)actor).dispose();
            super.dispose();
        }
    }
}
