/*
 * Builds the game world step by step, one step per call to load(), so the caller keeps calling it
 * until loadStep is DONE or ERROR. INIT creates the world manager and both players, and unpacks
 * every page of the castle atlas into a pixmap. PLAYER1 and PLAYER2 each load a saved castle into
 * the create-castle table and turn its parts into that player's castle pixmap and game objects.
 * FINISH frees the temporary data and hands the players to WorldMgr, and MAP then generates the
 * terrain. The static castle names must be set before loading, and the atlas pixmaps are shared
 * between INIT and the castle steps.
 */
package de.ralmenia.castleartillery.world;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.ObjectSet;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.menu.createcastle.CastlePartChecks;
import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.container.GoContainer;
import de.ralmenia.castleartillery.world.gameobject.DestructableGoHelper;
import de.ralmenia.castleartillery.world.gameobjects.Banner;
import de.ralmenia.castleartillery.world.gameobjects.Cannon;
import de.ralmenia.castleartillery.world.gameobjects.Castle;
import de.ralmenia.castleartillery.world.gameobjects.Catapult;
import de.ralmenia.castleartillery.world.gameobjects.ExplosionAnim;
import de.ralmenia.castleartillery.world.gameobjects.King;

import java.util.Iterator;

public class WorldLoader {
    /** Names of the castles to load for the left and right player. */
    public static String castleNameLeft = null, castleNameRight = null;
    /**
     * Keyed by the identity of each atlas page's TextureData, so a region's
     * getTexture().getTextureData() finds its unpacked pixmap. Filled in INIT, read while drawing
     * castle parts, and its pixmaps are disposed in cleanup().
     */
    private IdentityMap<TextureData, Pixmap> atlasPixmap;
    public Player[] plr = null;
    public enum LoadStep { INIT, PLAYER1, PLAYER2, FINISH, MAP, DONE, ERROR };
    public LoadStep loadStep = LoadStep.INIT;
    /**
     * Index 0 is created as the LEFT player and index 1 as the RIGHT player. The array is handed
     * to WorldMgr in FINISH.
     */
    public Player[] player = new Player[2];
    
    /** Runs the current load step and advances to the next one. */
    public void load() {
        // Each call runs exactly one case. DONE and ERROR leave loadStep unchanged, so later calls
        // do nothing.
        switch (loadStep) {
            case INIT:
                // initWorldManager() throws if a manager already exists, so the previous game's
                // WorldMgr must be disposed before a new load starts.
                WorldMgr.initWorldManager();
                player[0] = new Player(Player.PlayerPosition.LEFT);
                player[1] = new Player(Player.PlayerPosition.RIGHT);
                atlasPixmap = new IdentityMap<>();
                // Must run before the PLAYER steps, because addPartToCastlePixmap() reads the
                // pixmaps stored here.
                textureToPixmap();
                loadStep = LoadStep.PLAYER1;
                break;

            case PLAYER1:
                // The checks short-circuit, so a null name never reaches SaveLoadMgr. If the name
                // is missing, the load fails or the part check fails, a dialog is shown, temporary
                // data is released and loading stops at ERROR.
                if(castleNameLeft == null || !SaveLoadMgr.load(castleNameLeft) ||
                        !CastlePartChecks.checkAllParts())
                {
                    new DialogNotify("Oops!", "Error while loading castle for player1: "
                            +castleNameLeft);
                    cleanup();
                    loadStep = LoadStep.ERROR;
                } else {
                    // createCastle() reads the parts now in the create-castle main table, so it
                    // must run right after this castle's load and before PLAYER2 loads the other
                    // castle.
                    createCastle(player[0]);
                    loadStep = LoadStep.PLAYER2;
                }
                break;

            case PLAYER2:
                // Same checks as for player1, using the right castle name.
                if(castleNameRight == null || !SaveLoadMgr.load(castleNameRight) ||
                        !CastlePartChecks.checkAllParts())
                {
                    new DialogNotify("Oops!", "Error while loading castle for player2: "
                            +castleNameRight);
                    cleanup();
                    loadStep = LoadStep.ERROR;
                } else {
                    createCastle(player[1]);
                    loadStep = LoadStep.FINISH;
                }
                break;
            case FINISH:
                // Both castles are built at this point, so the atlas pixmaps and the table are no
                // longer needed. The castle names are reset, so the next game must set them again.
                cleanup();
                DestructableGoHelper.loadStarPix();
                ExplosionAnim.hitSound.play(0.0f);
                loadStep = LoadStep.MAP;
                // WorldMgr.getPlayer(), and with it getCurrentPlayer(), read this array, so it has
                // to be set before the world is updated.
                WorldMgr.get().player = player;
                break;

            case MAP:
                // Terrain generation gets its own step, so it runs on a separate call from the
                // castle building.
                WorldMgr.get().worldDebug = new WorldDebug(new WorldMap());
                loadStep = LoadStep.DONE;
                break;
            case DONE:
                break;
            case ERROR:
                break;
        }
    }
    /** Auto-cleanup after loading finish or error. Dispose temp resources
     * and reset static vars.
     */
    private void cleanup() {
        // Disposes each unpacked atlas pixmap. The pixmaps must not be drawn from after this
        // point.
        for(Iterator<TextureData> itr = atlasPixmap.keys().iterator(); itr.hasNext();)
            atlasPixmap.get(itr.next()).dispose();
        
    
        CastleTable.get().removeAllParts();
        MenuCreateCastle.get().dispose();
        castleNameLeft = castleNameRight = null;
    }
    /**
     * prepare() followed by consumePixmap() gives a CPU-side pixmap for each atlas page, which is
     * stored under that page's TextureData.
     */
    private void textureToPixmap() {
        ObjectSet.ObjectSetIterator<Texture> textureItr = Assets.castleAtlas1.getTextures().iterator();
        while(textureItr.hasNext()) {
            Texture texture = textureItr.next();
            TextureData textureData = texture.getTextureData();
            textureData.prepare();
            atlasPixmap.put(textureData, textureData.consumePixmap());
        }
    }
    
    /** Create the castle of the player from the parts in the main table.
     * Plain parts are drawn into the castle pixmap (every tile has 30px), special parts
     * (banner, artillery, king, containers) become game objects at their world position.
     */
    private void createCastle(Player player) {
        // initXY() sets castle.x and castle.y, which serve as the world origin for every
        // positioned part below.
        player.castle.initXY();
        // Receives only the destructible parts and is passed to castle.create() with the money at
        // the end.
        Pixmap pix = new Pixmap(Castle.CASTLE_PIX_WIDTH, Castle.CASTLE_PIX_HEIGHT, Pixmap.Format.RGBA8888);
        pix.setFilter(Pixmap.Filter.BiLinear);

        for(Actor actor : MenuCreateCastle.get().getMainTable().getChildren())
        {
            // Only part copies are handled; any other actor in the main table is skipped.
            if(actor instanceof PartActorCopy == false) continue;
            PartActorCopy part = (PartActorCopy)actor;
            
            // Destructible parts are drawn into the pixmap and skip the mirroring and world
            // positioning that follow, so their tileX is never mirrored.
            if(part.type.hasFlag(PartTypeE.FLAG_DESTRUCTABLE)) {
                addPartToCastlePixmap(pix, part);
                continue;
            }
			
            /** Mirror the part horizontally for the right player. */
            if(player.plrPosition == Player.PlayerPosition.RIGHT)
                part.tileX = (CastleTable.CASTLE_WIDTH - part.widthTile) - part.tileX;
                
            // tileX has already been mirrored for the right player: for example, if CASTLE_WIDTH
            // were 10, a part 2 tiles wide at tileX 1 becomes 10 - 2 - 1 = 7. World position is
            // the tile times CASTLE_WORLD_TILE plus the castle origin, with a small constant
            // subtracted on x only.
            float x = part.tileX * Castle.CASTLE_WORLD_TILE + player.castle.x - 0.023188407f;
            float y = part.tileY * Castle.CASTLE_WORLD_TILE + player.castle.y;
            float w = part.widthTile * Castle.CASTLE_WORLD_TILE;
            float h = part.heightTile * Castle.CASTLE_WORLD_TILE;
            
            // A second banner or king part replaces the earlier object, while each cannon and
            // catapult is added to the artillery list.
            if(part.type == PartTypeE.BANNER_34) {
                player.castle.banner = new Banner(x, y, w, h, player.plrPosition);
            } else if (part.type == PartTypeE.CANNON_33) {
                player.castle.artillerys.add(new Cannon(x, y, w, h, player.plrPosition));
            } else if (part.type == PartTypeE.CATAPULT) {
                player.castle.artillerys.add(new Catapult(x, y, w, h, player.plrPosition));
            } else if (part.type == PartTypeE.KING_34) {
                player.castle.king = new King(x, y, w, h, player.plrPosition);
            } else if (part.type.hasFlag(PartTypeE.FLAG_CANNONBALLCONTAINER)) {
                // Containers take their tile size from the part type, not from the part copy. The
                // capacity argument is 1 for cannonballs, 300 for moneybags and 1 for powder kegs.
                player.castle.cannonballs = new GoContainer(x, y,
                        part.type.widthTile, part.type.heightTile,
                        player.plrPosition, 1, GoContainer.ContainerType.CANNONBALL);
            } else if (part.type.hasFlag(PartTypeE.FLAG_MONEYCONTAINER)) {
                player.castle.moneybags = new GoContainer(x, y,
                        part.type.widthTile, part.type.heightTile,
                        player.plrPosition, 300, GoContainer.ContainerType.GOLDBAG);
            } else if (part.type.hasFlag(PartTypeE.FLAG_POWDERKEGCONTAINER)) {
                player.castle.powderkegs = new GoContainer(x, y,
                        part.type.widthTile, part.type.heightTile,
                        player.plrPosition, 1, GoContainer.ContainerType.POWDERKEG);
            } else if (part.type.hasFlag(PartTypeE.FLAG_CASTLEPART)) {
                // A part with FLAG_CASTLEPART that no branch above handles stops loading with an
                // exception. Parts with none of the checked flags are skipped silently.
                throw new RuntimeException("Unhandled PartType found in createCastlePixmap(): " + part.type);
            }
        } // for all parts in main table
        
        // The money left in the create-castle menu for the loaded castle is handed to the castle
        // together with the finished pixmap.
        float money = MenuCreateCastle.get().moneyMgr.getMoney();
        player.castle.create(pix, money);
    }
    
    /** Add copy of selected part type to castle pixmap. Use table x/y position * 30.0f for pixmap.drawPixmap() method
     * and any image split setting (resolution) from part type. */
    private void addPartToCastlePixmap(Pixmap pix, PartActorCopy part) {
        // The source pixels come from the unpacked atlas page that holds this part type's region.
        TextureRegion region = part.type.getTextureRegion();
        Pixmap srcPix = atlasPixmap.get(region.getTexture().getTextureData());
        
        int srcy = region.getRegionY(), srcx = region.getRegionX();
        int srcWidth = region.getRegionWidth();
        int srcHeight = region.getRegionHeight();
        int dstx = MathUtils.round(part.tileX * Castle.CASTLE_PIX_TILE);
        // Pixmap rows run downward from the top, so the row is counted from the top edge of the
        // table. For example, if CASTLE_HEIGHT were 10, a part 2 tiles high at tileY 0 starts (10
        // - 2 - 0) = 8 tiles down.
        int dsty = MathUtils.round((CastleTable.CASTLE_HEIGHT - part.heightTile - part.tileY) * Castle.CASTLE_PIX_TILE);
        int dstWidth = MathUtils.round(part.widthTile * Castle.CASTLE_PIX_TILE);
        int dstHeight = MathUtils.round(part.heightTile * Castle.CASTLE_PIX_TILE);
        
        // draw split part of image
        if(part.type.hasFlag(PartTypeE.FLAG_SEAMLESS)) {
            // For seamless types, the region is split into a resolution x resolution grid, and the
            // cell is chosen by the tile position modulo the grid size, counted upward from the
            // region's bottom row. For example, with resolution 2 and a 60x60 region, a tile at
            // tileX 3, tileY 0 takes column 1, row 2 - 1 - 0 = 1, so srcx = regionX + 30 and srcy
            // = regionY + 30.
            int splitDiv = part.type.resolution;
            srcWidth = region.getRegionWidth()/splitDiv;
            srcHeight = region.getRegionHeight()/splitDiv;
            int partRegionX = part.tileX % splitDiv;
            srcx = region.getRegionX() + srcWidth * partRegionX;
            int partRegionY = splitDiv - 1 - part.tileY % splitDiv;
            srcy = region.getRegionY() + srcHeight * partRegionY;
        }
        
        // drawPixmap scales the source rectangle to the destination size, so one cell of a
        // seamless region fills a whole tile.
        pix.drawPixmap(srcPix, srcx, srcy, srcWidth, srcHeight, dstx, dsty, dstWidth, dstHeight);
    }
}
