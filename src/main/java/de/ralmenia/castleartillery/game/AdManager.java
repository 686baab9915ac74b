package de.ralmenia.castleartillery.game;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.utils.IActivityRequestHandler;
import de.ralmenia.castleartillery.world.common.RoundMgr;

/**
 * <p>Shows and manages all ads
 */
public class AdManager extends Table {
    /**
     * Stays null until set from outside; while null, no ad calls are made.
     */
    public static IActivityRequestHandler activityRequestHandler;
    /**
     * Static, so the 3-second rhythm is shared by every AdManager instance.
     */
    private static float adCheckTimer = 0f;
    private boolean checkOnce = true;

    public AdManager() {
        ScreenMgr.stage.addActor(this);
        // Stays hidden; it is on the stage only so act() runs every frame.
        setVisible(false);
    }

    @Override
    public void act(final float delta) {
        adCheckTimer += delta;
        if (adCheckTimer > 3) {
            //every 3 seconds we check if the player enabled ads
            HttpSyncMgr.get().checkAdBlock();
            checkDisplayAds();
            // Resetting to 0 drops any overshoot, so checks run slightly more than 3 seconds
            // apart.
            adCheckTimer = 0;
        }
        super.act(delta);
    }

    /**
     * Hide or show ads if our game options changed
     */
    public boolean checkDisplayAds() {
        boolean displayAds = false;
        if (activityRequestHandler != null && !Assets.pref.getBoolean("option_remove_ads", false)) {
            displayAds = true;
        }
        // When ads are removed this still sends showAds(false), so ads that are already showing
        // get hidden.
        if(activityRequestHandler != null) {
            activityRequestHandler.showAds(displayAds);
        }
        return displayAds;
    }

    /**
     * Display a fullscreen ad
     */
    public static void displayInterstitial() {
        //if we play online dont show ads
        if(GameOptions.gameMode != RoundMgr.GameMode.PLAYER_ONLINE) {
            if (activityRequestHandler != null && !Assets.pref.getBoolean("option_remove_ads", false)) {
                activityRequestHandler.showInterstitial();
            }
        }
    }

}
