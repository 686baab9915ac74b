package de.ralmenia.castleartillery.game;

import com.badlogic.gdx.math.MathUtils;

import de.ralmenia.castleartillery.menu.OptionTable;
import de.ralmenia.castleartillery.world.common.ComputerAI;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.RoundMgr;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainSettings;
import de.ralmenia.castleartillery.world.weather.WeatherMgr;

/**
 * <p>Global game options like the game mode(computer,player...), AI level, player position, environment, language and volumes
 */
public class GameOptions {
    public static ComputerAI.Difficulty difficulty = ComputerAI.Difficulty.NORMAL;
    public static RoundMgr.GameMode gameMode = RoundMgr.GameMode.PLAYER_COMPUTER;
    public static Player.PlayerPosition playerPosition = Player.PlayerPosition.LEFT;
    public static WeatherMgr.WeatherType weatherType = WeatherMgr.WeatherType.SUN;
    public static TerrainSettings.EnvTexture texture = TerrainSettings.EnvTexture.TYPE1;
    public static TerrainSettings.EnvSurface surface = TerrainSettings.EnvSurface.GRASS;
    public static TerrainSettings.EnvType type = TerrainSettings.EnvType.MOUNTAIN;
    public static OptionTable.LanguageOptions langOptions = OptionTable.LanguageOptions.ENGLISH;
    public static float masterVolume = 1f;
    public static float effectVolume = 1f;
    public static float ambientVolume = 1f;

    /**
     * MathUtils.random(range) is inclusive, so seeds lie in 0 to Integer.MAX_VALUE-1.
     */
    public static int rndGenSeed = genRndSeed();
    public static int genRndSeed() {
        rndGenSeed = MathUtils.random(Integer.MAX_VALUE-1);
        return rndGenSeed;
    }

    /**
     * Initialize the GameOptions: sets a random weather type, texture and surface and a new terrain seed
     */
    public static void init() {
        //choose a random weather type
        initProcess(WeatherMgr.WeatherType.values());
        //choose a random texture
        initProcess(TerrainSettings.EnvTexture.values());
        //choose a random surface
        initProcess(TerrainSettings.EnvSurface.values());
        //generate a seed for the terrain generator
        genRndSeed();
    }


    /**
     * Choose a random game option and set it
     * @param opt the array of the possible options
     */
    private static void initProcess(final Object[] opt) {
        // Both bounds are inclusive, so every entry can be picked. An empty array gives an invalid
        // range.
        int rndOptIndex = MathUtils.random(0,opt.length-1);
        setOption(opt[rndOptIndex]);
    }

    /**
     * Set one of the options
     * @param opt the game option to set(you can set multiple options if one option group is related to another option group (Difficulty<->GameMode));
     */
    public static void setOption(final Object opt) {
        // Difficulty and GameMode are coupled. A difficulty forces PLAYER_COMPUTER, and a mode
        // resets difficulty to NORMAL, so set the mode first and then the difficulty.
        if(opt instanceof ComputerAI.Difficulty) {
            difficulty = (ComputerAI.Difficulty) opt;
            gameMode = RoundMgr.GameMode.PLAYER_COMPUTER;
        }else if(opt instanceof RoundMgr.GameMode) {
            gameMode = (RoundMgr.GameMode) opt;
            difficulty = ComputerAI.Difficulty.NORMAL;
        }else  if(opt instanceof Player.PlayerPosition) {
            playerPosition = (Player.PlayerPosition) opt;
        }else  if(opt instanceof WeatherMgr.WeatherType) {
            weatherType = (WeatherMgr.WeatherType) opt;
        }else  if(opt instanceof TerrainSettings.EnvTexture) {
            texture = (TerrainSettings.EnvTexture) opt;
        }else  if(opt instanceof TerrainSettings.EnvSurface) {
            surface = (TerrainSettings.EnvSurface) opt;
        }else  if(opt instanceof TerrainSettings.EnvType) {
            type = (TerrainSettings.EnvType) opt;
        }else  if(opt instanceof OptionTable.LanguageOptions) {
            langOptions = (OptionTable.LanguageOptions) opt;
        }else {
            // null never matches instanceof, so it also ends up here.
            throw new RuntimeException("Can't cast "+opt+" to a game option!");
        }
    }

}
