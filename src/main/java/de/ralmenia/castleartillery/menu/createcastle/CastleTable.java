package de.ralmenia.castleartillery.menu.createcastle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.utils.FloatingMoneyLabel;

/**
 * Castle table for the create castle screen.
 * This table container of {@link CastleTableTile} which are used to place object on the castle.
 *
 */
public class CastleTable
{
  /**
   * Half-transparent overlays: green marks free tiles, red marks blocked ones and white is
   * neutral.
   */
  public static final Color TILE_GREEN = new Color(0, 1, 0, 0.5f);
  public static final Color TILE_WHITE = new Color(1, 1, 1, 0.5f);
  public static final Color TILE_RED   = new Color(1, 0, 0, 0.5f);
  public static final float CASTLE_RATIO = 1.3529412f;
  /**
   * The tiles array is row-major, so index = y * CASTLE_WIDTH + x. For example, tile (2,1) is
   * index 25.
   */
  public static final int CASTLE_WIDTH = 23;
  public static final int CASTLE_HEIGHT = 17;
  /**
   * Tile edge in pixels, derived from the screen height once when the class loads.
   */
  public static final int CASTLE_PART_SIZE = MathUtils.round(ScreenMgr.getH(0.0447f));
  /**
   * Pixel offset of the grid's bottom-left corner. The constructor sets it and checkOverlap
   * subtracts it.
   */
  public static int startX, startY;

  private static CastleTable instance = null;

  private CastleTableTile[] tiles = new CastleTableTile[CASTLE_WIDTH * CASTLE_HEIGHT];

  /**
   * Constructs the table. A grid of {@link CastleTableTile} {@link Image}'s are added to the table. Each {@link CastleTableTile}
   * has a X and Y number.
   */
  private CastleTable(final Table mainTable)
  {
    int tileNumber = 0;
    int tileX = 0;
    int tileY = 0;

    final TextureRegion blank1x1 = Assets.skin.getAtlas().findRegion("simple/blank1x1");
    startX = (int)ScreenMgr.getH(0.005f);
    startY = (int)ScreenMgr.getH(0.015f);

    final int maxX = (CASTLE_PART_SIZE * CASTLE_WIDTH) + startX;
    final int maxY = (CASTLE_PART_SIZE * CASTLE_HEIGHT) + startY;

    // The loops step by CASTLE_PART_SIZE up to start + size * count. Each row therefore yields
    // exactly CASTLE_WIDTH tiles, filled bottom row first, provided the size is above zero.
    for(int y=startY; y<maxY; y+=CASTLE_PART_SIZE)
    {
      for(int x=startX; x<maxX; x+=CASTLE_PART_SIZE)
      {
        CastleTableTile actor = new CastleTableTile(blank1x1, tileX, tileY);
        actor.setColor(TILE_WHITE);
        actor.setSize(CASTLE_PART_SIZE, CASTLE_PART_SIZE);
        actor.setPosition(x, y, Align.bottomLeft);
        actor.setZIndex(0);
        mainTable.addActor(actor);
        tiles[tileNumber++] = actor;
        tileX++;
      }
      tileX = 0;
      tileY++;
    }
  }

  /**
   * Init static.
   *
   * @param mainTable the main table
   */
  public static void init(final Table mainTable)
  {
    // Later calls keep the first instance and ignore the new table until dispose() clears it.
    if( instance == null )
    {
      instance = new CastleTable(mainTable);
    }
  }

  /**
   * Returns the only instance of this class.
   *
   * @return CastleTable instance
   */
  public static CastleTable get()
  {
    // Null before init and after dispose.
    return instance;
  }

  /**
   * Dispose static.
   */
  public static void dispose()
  {
    instance = null;
  }

  /**
   * Checks whether the area (in tile units) is completely free. Free tiles inside the area
   * are marked as overlapping; with setColor the tiles are colored accordingly.
   */
  public boolean checkOverlapTiles(float xTile, float yTile, float wTile, float hTile, boolean setColor, boolean invertColor )
  {
    // A tile counts as inside when the area covers at least half of it. E.g. xTile 2.4 with wTile
    // 2 takes tiles 2 and 3, but not tile 4.
    final float delta = 0.5f;
    int countFound = 0;
    // Fractional sizes are truncated, so 2.5 x 2 needs 5 tiles. If the area reaches past the grid
    // edge, fewer tiles match and the result is false.
    int countNeed = (int)(wTile * hTile);
    for(int i=0; i<tiles.length; i++)
    {
      final float xp = tiles[i].tileX;
      final float yp = tiles[i].tileY;

      tiles[i].overlap = false;

      if( xTile < xp + delta &&
          xTile + wTile - delta >= xp &&
          yTile < yp + delta &&
          yTile + hTile - delta >= yp)
      {
        if( tiles[i].isInUse() )
        {
          if( setColor == true )
          {
            tiles[i].setColor( ( invertColor ? TILE_GREEN : TILE_RED ) );
            tiles[i].toFront();
            tiles[i].setTouchable(Touchable.disabled);
            // With colouring, every occupied tile lowers the count, so countNeed is never reached.
            // The whole area is still painted.
            countFound--; // to inform that there is not enough space
          }
          else return false;
        }
        else
        {
          if( setColor == true )
          {
            tiles[i].setColor( ( invertColor ? TILE_RED : TILE_GREEN ) );
          }
          tiles[i].setZIndex(0);
          tiles[i].setTouchable(Touchable.enabled);
          tiles[i].overlap = true;
          countFound++;
        }
      }
      else if( setColor == true )
      {
        tiles[i].setNeutral();
      }
    }
    if( countFound == countNeed )
    {
      return true;
    }
    return false;
  }

  /**
   * Same as {@link #checkOverlapTiles} but with pixel coordinates; the tiles are colored.
   */
  public boolean checkOverlap(float x, float y, float w, float h, boolean invertColor )
  {
    // Converts pixels to tile units but keeps the fraction, so the half-tile rule decides which
    // tiles count.
    x = (x-CastleTable.startX) / CastleTable.CASTLE_PART_SIZE;
    y = (y-CastleTable.startY) / CastleTable.CASTLE_PART_SIZE;
    w = w / CastleTable.CASTLE_PART_SIZE;
    h = h / CastleTable.CASTLE_PART_SIZE;

    return checkOverlapTiles(x,y,w,h,true,invertColor);
  }

  /**
   * Tries the position itself, then one tile up and down, then left and right, then the four
   * diagonals. It stops at the first free fit, so overlap stays marked for that position.
   */
  public boolean checkOverlapExperimental( float xTile, float yTile, float wTile, float hTile)
  {
    if(checkOverlapTiles(xTile,yTile,wTile,hTile,false,false)==true) return true;
    for(int i=1;i>-2; i-=2)
    {
      if(checkOverlapTiles(xTile,yTile+i,wTile,hTile,false,false)==true) return true;
    }
    for(int i=1;i>-2; i-=2)
    {
      if(checkOverlapTiles(xTile+i,yTile,wTile,hTile,false,false)==true) return true;
    }
    for(int i=1;i>-2; i-=2)
    {
      for(int j=1;j>-2; j-=2)
      {
        if(checkOverlapTiles(xTile+i,yTile+j,wTile,hTile,false,false)==true) return true;
      }
    }
    return false;
  }

  public void setSeamlessTilesAtOverlapTiles(PartTypeE type)
  {
    // Only flag-2 types are placed tile by tile. Any other type is ignored.
    if( !type.hasFlag(PartTypeE.FLAG_SEAMLESS) ) return;

    float xpos = 0;
    float ypos = 0;
    int count = 0;
    for(int i=0; i<tiles.length; i++)
    {
      if( tiles[i].overlap )
      {
        // One part is created per marked tile, and the first part's position anchors the cost
        // label. E.g. 6 tiles at cost 5 shows -30.
        PartActorCopy part = PartActorCopy.create(type);
        if( part != null)
        {
          tiles[i].setInUse(part);
          part.setTilePosition(tiles[i].tileX, tiles[i].tileY, false);
          if(count==0)
          {
            xpos = part.getX();
            ypos = part.getY();
          }
          count++;
        }
      }
      tiles[i].setNeutral();
    }
    FloatingMoneyLabel.createLabel(xpos, ypos, -(count * type.costs));
  }

  /**
   * Frees all tiles which are in the space on x/y with the size w/h,
   * to make them available.
   */
  public void setFreeTiles( int x, int y, int w, int h)
  {
    // Half-open ranges: tiles x to x+w-1 and y to y+h-1 are freed.
    for(int i=0; i<tiles.length; i++)
    {
      final int xp = tiles[i].tileX;
      final int yp = tiles[i].tileY;

      if( x <= xp &&
          x + w > xp &&
          y <= yp &&
          y + h > yp)
      {
        tiles[i].setInUse(null);
      }
    }
  }

  public void setAllTilesNeutral()
  {
    for(int i=0; i<tiles.length; i++)
    {
      tiles[i].setNeutral();
    }
  }

  /**
   * Returns the left bottom {@link CastleTableTile} of the group of overlapping {@link CastleTableTile}s.
   * @return the castle table tile
   */
  public CastleTableTile getLeftBottomOverlapTile()
  {
    // Row-major order reaches the leftmost marked tile of the lowest row first. The method throws
    // when no tile is marked.
    CastleTableTile gridTile = null;
    for (int i=0; i < tiles.length; i++)
    {
      if( tiles[i].overlap )
      {
        if( gridTile==null ) gridTile = tiles[i];
        if( tiles[i].tileX < gridTile.tileX && tiles[i].tileY < gridTile.tileY )
        {
          gridTile = tiles[i];
        }
        // Only the look is reset. overlap stays set for setAllOverlapTilesInUse.
        tiles[i].setNeutral();
      }
    }
    if( gridTile == null ) throw new RuntimeException("getLeftBottomGreenTile nothing found. Was checkOverlap called and checked?");
    return gridTile;
  }

  /**
   * Marks all overlapping tiles as used by the given part.<br>
   * called after {@link CastleTable#checkOverlap(float, float, float, float, boolean)}
   *
   * @param part Copy Object which is on the table
   */
  public void setAllOverlapTilesInUse(PartActorCopy part)
  {
    for(int i=0; i<tiles.length; i++)
    {
      if( tiles[i].overlap )
      {
        tiles[i].setInUse(part);
      }
    }
  }

  /**
   * Checks collision for position and size x,y,w,h (world coordinate => px).<br>
   * That is important for selling/deleting {@link CastleTable} objects.
   */
  public void checkDragTrash(float x, float y, float w, float h)
  {
    int sellValue = 0;
    // Parts are collected first and removed after the loop, so the child list isn't changed while
    // it is being iterated.
    Array<PartActorCopy> removeList = new Array<PartActorCopy>();
    for (Actor actor : MenuCreateCastle.get().getMainTable().getChildren())
    {
      if( actor instanceof PartActorCopy == false)
      {
        continue;
      }
      final PartActorCopy copyPart = (PartActorCopy)actor;

      final float xp = copyPart.getX();
      final float yp = copyPart.getY();
      final float wp = copyPart.getWidth() / 2;
      final float hp = copyPart.getHeight() / 2;

      // A part is hit when the rectangle reaches past half of its width and height.
      if( x < xp + wp &&
          x + w - wp >= xp &&
          y < yp + hp &&
          y + h - hp >= yp)
      {
        // Parts with flag 128 skip freeing tiles.
        if( !copyPart.type.hasFlag(PartTypeE.FLAG_TRASH) )
        {
          setFreeTiles(copyPart.tileX, copyPart.tileY, copyPart.widthTile, copyPart.heightTile);
        }
        removeList.add(copyPart);
        sellValue += copyPart.type.costs;
      }
    }
    setAllTilesNeutral();
    for(int i=0; i<removeList.size; i++)
    {
      removeList.get(i).remove();
    }
    // Shows the summed costs of all removed parts at the rectangle's corner, which is 0 when
    // nothing was hit.
    FloatingMoneyLabel.createLabel(x, y, sellValue);
  }

  /**
   * Remove all castle parts from the castle and clear the tiles' marks.
   */
  public void removeAllParts()
  {
    Array<Actor> removeList = new Array<Actor>();
    for (Actor actor : MenuCreateCastle.get().getMainTable().getChildren())
    {
      if( actor instanceof PartActorCopy == false)
        continue;
      removeList.add(actor);
    }
    for(int i=0; i<removeList.size; i++)
    {
      removeList.get(i).remove();
    }
    for(int i=0; i<tiles.length; i++)
    {
      tiles[i].setInUse(null);
      tiles[i].overlap = false;
      tiles[i].setNeutral();
    }
  }

  public void setTileRed(int xTile, int yTile)
  {
    // No bounds check, so callers must pass coordinates inside the grid.
    final CastleTableTile tile = tiles[( yTile * CASTLE_WIDTH ) + xTile];
    tile.setColor(TILE_RED);
    tile.toFront();
    tile.setTouchable(Touchable.disabled);
  }

  /**
   * Tries the eight neighbours in order: up and down, then left and right, then the diagonals. The
   * tile itself is never tried, and the first neighbour that starts a drag ends the search.
   */
  public void findPartActorCopy(int tileX, int tileY)
  {
    for(int i=1;i>-2; i-=2)
    {
      if(findPartActorCopyHelper(tileX,tileY+i)==true) return;
    }
    for(int i=1;i>-2; i-=2)
    {
      if(findPartActorCopyHelper(tileX+i,tileY)==true) return;
    }
    for(int i=1;i>-2; i-=2)
    {
      for(int j=1;j>-2; j-=2)
      {
        if(findPartActorCopyHelper(tileX+i,tileY+j)==true) return;
      }
    }
  }
  private boolean findPartActorCopyHelper( int tileX, int tileY )
  {
    // Neighbours outside the grid are skipped.
    if(tileX < 0 || tileX >= CASTLE_WIDTH || tileY < 0 || tileY >= CASTLE_HEIGHT) return false;
    CastleTableTile tile = tiles[( tileY * CASTLE_WIDTH ) + tileX];
    if(tile != null)
    {
      if(tile.fireDragStartEvent() == true)
      {
        return true;
      }
    }
    return false;
  }
}
