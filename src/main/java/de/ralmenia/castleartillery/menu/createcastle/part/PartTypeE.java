/*
 * Defines every part type the castle editor knows, with its atlas texture name, its size in tiles,
 * its cost, a bit set of behaviour flags and a resolution value. The flag constants are single
 * bits, and they are combined into presets such as FLAGC_UNIQUEOBJ and FLAGC_WALLTILE. Other
 * classes branch on these flags through hasFlag, for dragging, clicking, trash handling and
 * uniqueness checks. Texture regions are looked up lazily in the asset atlas and cached on the
 * constant, so the atlas must be loaded before the first lookup.
 */
package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ralmenia.castleartillery.Assets;

public enum PartTypeE {

    // Adjust 'UNIQUE_COUNT' on adding unique flags
    CANNON_33("cannon3x3", 4, 2, 1000, PartTypeE.FLAGC_OBJECT | PartTypeE.FLAG_CANNON),
    BANNER_34("flag3x4", 3, 4, PartTypeE.FLAGC_UNIQUEOBJ),
    KING_34("king1", 3, 4, PartTypeE.FLAGC_UNIQUEOBJ),
    GOLDBAG_33("goldbags3x3", 3, 3, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_MONEYCONTAINER),
    GOLDBAG_52("goldbags5x2", 5, 2, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_MONEYCONTAINER),
    GOLDBAG_25("goldbags2x5", 2, 5, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_MONEYCONTAINER),
    CANNONBALL_33("cannonballs3x3", 3, 3, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_CANNONBALLCONTAINER),
    CANNONBALL_52("cannonballs5x2", 5, 2, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_CANNONBALLCONTAINER),
    CANNONBALL_25("cannonballs2x5", 2,5, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_CANNONBALLCONTAINER),
    POWDERKEG_33("powderkeg3x3", 3, 3, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_POWDERKEGCONTAINER),
    POWDERKEG_52("powderkeg5x2", 5, 2, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_POWDERKEGCONTAINER),
    POWDERKEG_25("powderkeg2x5", 2, 5, PartTypeE.FLAGC_UNIQUEOBJ | PartTypeE.FLAG_POWDERKEGCONTAINER),
    WALL1("tileWall1", 1, 1, PartTypeE.FLAGC_WALLTILESM),
    WALL1H1("tileWall1Half1", 1, 1, PartTypeE.FLAGC_HALFTILE),
    WALL1H2("tileWall1Half2", 1, 1, PartTypeE.FLAGC_HALFTILE),
    WALL2("tileWall2", 1, 1, PartTypeE.FLAGC_WALLTILESM),
    WALL2H1("tileWall2H1", 1, 1, PartTypeE.FLAGC_HALFTILE),
    WALL2H2("tileWall2H2", 1, 1, PartTypeE.FLAGC_HALFTILE),
    WALL3("tileWall3", 1, 1, PartTypeE.FLAGC_WALLTILESM),
    WALL3H1("tileWall3H1", 1, 1, PartTypeE.FLAGC_HALFTILE),
    WALL3H2("tileWall3H2", 1, 1, PartTypeE.FLAGC_HALFTILE),
    /**
     * Passes cost 0 and resolution 2, but the wall rule in the constructor sets its cost to 40.
     */
    ROOF1("tileRoof2", 1, 1, 0, PartTypeE.FLAGC_WALLTILESM, 2),
    ROOF1H1("tileRoof2Half1", 1, 2, PartTypeE.FLAGC_HALFTILE),
    ROOF1H2("tileRoof2Half2", 1, 2, PartTypeE.FLAGC_HALFTILE),
    ROOF1TOP("tileRoof2Top", 1, 1, PartTypeE.FLAGC_WALLTILE),
    /**
     * All trash sizes share one texture and differ only in tile area, from 1x1 up to 10x10.
     */
    TRASH_11("trash", 1, 1, PartTypeE.FLAGC_TRASH),
    TRASH_22("trash", 2, 2, PartTypeE.FLAGC_TRASH),
    TRASH_33("trash", 3, 3, PartTypeE.FLAGC_TRASH),
    TRASH_44("trash", 4, 4, PartTypeE.FLAGC_TRASH),
    TRASH_1010("trash", 10, 10, PartTypeE.FLAGC_TRASH),
    NEXTBTN("nextButton", 1, 1, PartTypeE.FLAG_BACKGROUND),
    PREVBTN("prevButton", 1, 1, PartTypeE.FLAG_BACKGROUND),
    HELPBTN("helpButton", 1, 1, PartTypeE.FLAG_BACKGROUND),
    SAVEBTN("saveButton", 1, 1, PartTypeE.FLAG_BACKGROUND),
    LOADBTN("loadButton", 1, 1, PartTypeE.FLAG_BACKGROUND),
    CATAPULT("catapult",6,4,2000,PartTypeE.FLAGC_OBJECT | PartTypeE.FLAG_CANNON);

    public static final int FLAG_NONE          = 0;
    /**
     * Each flag is a distinct bit from 0 to 18, though they are not declared in bit order; a new
     * flag must take an unused bit, or hasFlag would confuse two flags.
     */
    public static final int FLAG_BACKGROUND    = 1 << 0;
    public static final int FLAG_SEAMLESS      = 1 << 1;
    public static final int FLAG_PAD           = 1 << 2;
    public static final int FLAG_DISPLAYSIZE   = 1 << 4;
    public static final int FLAG_DRAGABLE      = 1 << 5;
    public static final int FLAG_CLICKABLE     = 1 << 6;
    public static final int FLAG_SELECTABLE    = 1 << 3;
    public static final int FLAG_REMOVED       = 1 << 8;
    public static final int FLAG_OBJECT        = 1 << 9;
    public static final int FLAG_WALL          = 1 << 10;
    public static final int FLAG_HALFTILE      = 1 << 11;
    public static final int FLAG_UNIQUE        = 1 << 12;
    public static final int FLAG_TRASH         = 1 << 7;
    public static final int FLAG_CASTLEPART    = 1 << 13;
    public static final int FLAG_DESTRUCTABLE  = 1 << 14;
    public static final int FLAG_MONEYCONTAINER= 1 << 15;
    public static final int FLAG_POWDERKEGCONTAINER= 1 << 16;
    public static final int FLAG_CANNONBALLCONTAINER= 1 << 17;
    public static final int FLAG_CANNON = 1 << 18;

    /**
     * FLAGC_WALLTILESM adds FLAG_SEAMLESS to the wall preset, and FLAGC_UNIQUEOBJ is the only
     * preset that carries FLAG_UNIQUE.
     */
    public static final int FLAGC_UNIQUEOBJ    = FLAG_BACKGROUND | FLAG_PAD | FLAG_DISPLAYSIZE | FLAG_DRAGABLE | FLAG_CLICKABLE | FLAG_OBJECT | FLAG_UNIQUE | FLAG_CASTLEPART;
    public static final int FLAGC_WALLTILE     = FLAG_SELECTABLE | FLAG_DISPLAYSIZE | FLAG_DRAGABLE | FLAG_CLICKABLE | FLAG_WALL | FLAG_CASTLEPART | FLAG_DESTRUCTABLE;
    public static final int FLAGC_WALLTILESM   = FLAGC_WALLTILE | FLAG_SEAMLESS;
    public static final int FLAGC_OBJECT       = FLAG_BACKGROUND | FLAG_PAD | FLAG_DISPLAYSIZE | FLAG_DRAGABLE | FLAG_CLICKABLE | FLAG_OBJECT | FLAG_CASTLEPART;
    public static final int FLAGC_HALFTILE     = FLAG_SELECTABLE | FLAG_DISPLAYSIZE | FLAG_DRAGABLE | FLAG_CLICKABLE | FLAG_HALFTILE | FLAG_CASTLEPART | FLAG_DESTRUCTABLE;
    /**
     * Unlike objects and walls, trash lacks FLAG_CASTLEPART.
     */
    public static final int FLAGC_TRASH        = FLAG_BACKGROUND | FLAG_PAD | FLAG_SELECTABLE | FLAG_DISPLAYSIZE | FLAG_DRAGABLE | FLAG_CLICKABLE | FLAG_TRASH;
    public static final int FLAGC_DRAGANDCLICK = FLAG_DRAGABLE | FLAG_CLICKABLE;

    public static final int UNIQUE_COUNT = 5; // we have 5 unique Elements (flag, king...)

    /**
     * Filled on the first getTextureRegion call and then kept for the life of the constant.
     */
    private TextureRegion textureRegion =  null;
    public final String textureName;
    public final int widthTile;
    public final int heightTile;

    public final int costs;
    public final int resolution;

    /**
     * Private, so callers test bits only through hasFlag.
     */
    private final int flag;

    /**
     * The mask test is nonzero for FLAGC_WALLTILE and FLAGC_HALFTILE types, so ROOF1H1 at 1x2
     * costs 2 * 40 = 80 and WALL1 costs 40. Among all other types, only CANNON_33 (1000) and
     * CATAPULT (2000) pass a nonzero cost.
     */
    PartTypeE(String spriteName, int widthTile, int heightTile, int costs, int flag, int resolution) {
        this.textureName = spriteName;
        this.widthTile = widthTile;
        this.heightTile = heightTile;
        this.flag = flag;
        this.resolution = resolution;
        // walls and half tiles cost by their area
        this.costs = (flag & (FLAG_WALL | FLAG_HALFTILE)) > 0 ? widthTile * heightTile * 40 : costs;
    }

    PartTypeE(String spriteName, int widthTile, int heightTile, int costs, int flag) {
        this(spriteName, widthTile, heightTile, costs, flag, 4);
    }

    PartTypeE(String spriteName, int widthTile, int heightTile, int flag) {
        this(spriteName, widthTile, heightTile, 0, flag, 4);
    }

    public TextureRegion getTextureRegion() {
        // A null result from findRegion leaves the cache empty, so the lookup repeats on the next
        // call.
        if(textureRegion == null) {
            textureRegion = Assets.castleAtlas1.findRegion(textureName);
        }
        return textureRegion;
    }

    /**
     * True only when every bit of the argument is set, so a combined mask such as
     * FLAGC_DRAGANDCLICK needs both of its bits, and FLAG_NONE always matches.
     */
    public boolean hasFlag(int flag) {
        return (this.flag & flag) == flag;
    }
}
