/*
 * Checks the castle built on the creation grid before it may be saved. Each placed part is tested
 * against support rules, failing tiles are painted red on the shared CastleTable, and the
 * highest-priority error is shown in a notification dialog. checkAllParts first maps every grid
 * tile to the part covering it, then walks the parts once and sets error flags, using
 * isWallPartSide and isWallPart as its neighbour tests. CastleTable and MenuCreateCastle's main
 * table must exist before the call, since both are reached through their static accessors.
 */
package de.ralmenia.castleartillery.menu.createcastle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.utils.DialogNotify;

public class CastlePartChecks
{
  /**
   * Returns true when every check passes and the layout holds exactly PartTypeE.UNIQUE_COUNT
   * unique parts and at least one cannon; otherwise shows a dialog and returns false.
   */
  public static boolean checkAllParts()
  {
    boolean removeListErrorObjectOnWallLine = false;
    boolean removeListErrorOnlyHalfExposed = false;
    boolean removeListErrorObjectInside = false;
    boolean removeListErrorObjectOnWallBorder = false;
    boolean removeListCannonFound = false;
    int uniqueCount = 0;

    boolean topWallDecorationObject = false;
 
    // Overhanging walls already accepted as leaning on a neighbour; a wall in this list can no
    // longer carry another overhang.
    Array<PartActorCopy> wallTileInUse = new Array<PartActorCopy>();

    // Part covering each tile, indexed [x][y]; empty tiles stay null.
    PartActorCopy[][] partTiles = new PartActorCopy[CastleTable.CASTLE_WIDTH][CastleTable.CASTLE_HEIGHT];

    for (Actor actor : MenuCreateCastle.get().getMainTable().getChildren())
    {
      if( actor instanceof PartActorCopy )
      {
        PartActorCopy part = (PartActorCopy) actor;
        for( int x=0; x<part.widthTile; x++)
        {
          for( int y=0; y<part.heightTile; y++)
          {
            partTiles[part.tileX + x][part.tileY + y] = part;
          }
        }
      }
    }

    PartActorCopy part;
    for (Actor actor : MenuCreateCastle.get().getMainTable().getChildren())
    {
      // Once any error flag is set, the remaining actors are skipped, so counting of unique parts
      // and cannons stops as well; an error message is reported in that case anyway.
      if( removeListErrorObjectOnWallLine      == false &&
          removeListErrorOnlyHalfExposed       == false &&
          removeListErrorObjectInside          == false &&
          removeListErrorObjectOnWallBorder    == false &&
          topWallDecorationObject              == false   )
      {
        if( actor instanceof PartActorCopy == false )
        {
          continue;
        }
        part = (PartActorCopy)actor;

        if(part.type.hasFlag(PartTypeE.FLAG_UNIQUE)==true)
        {
          uniqueCount++;
        }
        if(part.type.hasFlag(PartTypeE.FLAG_CANNON)==true)
        {
          removeListCannonFound = true;
        }

      if(part.type.hasFlag(PartTypeE.FLAG_OBJECT)==true)
        {
          // An object on the bottom row sits on the wall line; this check also guarantees tileY is
          // at least 1 for the lookups below.
          if(part.tileY==0)
          {
            removeListErrorObjectOnWallLine = true;
            for( int x=0; x<part.widthTile; x++)
              CastleTable.get().setTileRed(part.tileX+x, part.tileY);
            continue;
          }
          if(part.type==PartTypeE.BANNER_34)
          {
            // The banner is judged by its centre column: for a part 3 tiles wide at tileX 4, posX
            // is 4 + 1 = 5.
            int posX = part.tileX + (part.widthTile/2);
            PartActorCopy partBelow = partTiles[posX][part.tileY-1];
            if( partBelow != null && partBelow.type.hasFlag(PartTypeE.FLAG_WALL) )
            {
              // Any other part anywhere in the banner's top row counts as a clash, and each of its
              // tiles in that row is marked red.
              int y = part.tileY + part.heightTile - 1;
              for( int x = 0; x < CastleTable.CASTLE_WIDTH; x++)
              {
                if( partTiles[x][y] == null || partTiles[x][y] == part ) continue;
                topWallDecorationObject = true;
                CastleTable.get().setTileRed(x, y);
              }
            }
            else
            {
              removeListErrorObjectOnWallLine = true;
              CastleTable.get().setTileRed(posX, part.tileY);
            }
            continue;
          }

          //Test unten
          for( int x = part.tileX; x < part.tileX + part.widthTile; x++)
          {
            // Each bottom tile needs a wall directly below it.
            if(!isWallPartSide(partTiles, x, part.tileY, 0, -1)) removeListErrorObjectInside = true;
          }
          // Cannons only need wall support below
          if(part.type.hasFlag(PartTypeE.FLAG_CANNON)==true)
          {
            // A cannon lacking support is reported as a wall-line error rather than an inside
            // error.
            removeListErrorObjectOnWallLine = removeListErrorObjectInside;
            removeListErrorObjectInside = false;
            continue;
          }
          //Test links
          for( int y = part.tileY; y < part.tileY + part.heightTile; y++)
          {
            // The left, right and top edges must likewise each touch a wall outside the part, so
            // an ordinary object has to be enclosed by walls.
            if(!isWallPartSide(partTiles, part.tileX, y, -1, 0)) removeListErrorObjectInside = true;
          }
          //Test rechts
          for( int y = part.tileY; y < part.tileY + part.heightTile; y++)
          {
            if(!isWallPartSide(partTiles, part.tileX + part.widthTile - 1, y, 1, 0)) removeListErrorObjectInside = true;
          }
          //Test oben
          for( int x = part.tileX; x < part.tileX + part.widthTile; x++)
          {
            if(!isWallPartSide(partTiles, x, part.tileY + part.heightTile - 1, 0, 1)) removeListErrorObjectInside = true;
          }
        }//Checks Object Wall _ END
        else if(part.type.hasFlag(PartTypeE.FLAG_WALL)==true)
        {
          // A wall resting on another part, or on the bottom row, needs no further check; the
          // tileY guard also keeps the index below from going negative.
          if( part.tileY <= 0 || partTiles[part.tileX][part.tileY-1] != null ) continue;
          PartActorCopy partRight = null;
          PartActorCopy partLeft = null;
          boolean wallLeft = false;
          boolean wallRight = false;
          if( part.tileX < CastleTable.CASTLE_WIDTH-1 )
          {
            partRight = partTiles[part.tileX+1][part.tileY];
          }
          if( part.tileX > 0 )
          {
            partLeft = partTiles[part.tileX-1][part.tileY];
          }
          if( partRight != null && partRight.type.hasFlag(PartTypeE.FLAG_WALL) == true && !wallTileInUse.contains(partRight, true))
          {
            wallRight = true;
          }
          if( partLeft != null && partLeft.type.hasFlag(PartTypeE.FLAG_WALL) == true && !wallTileInUse.contains(partLeft, true))
          {
            wallLeft = true;
          }

          // An overhanging wall is accepted only when exactly one side offers a free wall to lean
          // on. With a wall at (4,3), nothing at (6,3) and nothing below (5,3), the wall at (5,3)
          // passes; with walls on both sides it fails.
          if( wallLeft != wallRight && partRight != partLeft )
          {
            wallTileInUse.add(part);
          }
          else
          {
            CastleTable.get().setTileRed(part.tileX, part.tileY);
            removeListErrorOnlyHalfExposed = true;
          }
        }
        else if(part.type.hasFlag(PartTypeE.FLAG_HALFTILE)==true)
        {
          // A half tile needs a wall on its right, left or below; the bounds tests keep each index
          // inside the grid.
          if( (part.tileX <  CastleTable.CASTLE_WIDTH-1 && isWallPart(partTiles[part.tileX+1][part.tileY]))
           || (part.tileX > 0 && isWallPart(partTiles[part.tileX-1][part.tileY]))
           || (part.tileY > 0 && isWallPart(partTiles[part.tileX][part.tileY-1])))
           continue;
          CastleTable.get().setTileRed(part.tileX, part.tileY);
          removeListErrorObjectOnWallBorder = true;
        }
      }
    }

    String errorMsg = null;
    // Only one message is shown, chosen in this order of priority.
    if( removeListErrorObjectOnWallLine == true )
    {
      errorMsg = Messages.getString("ErrorCastleCreationWalls");
    }
    else if( topWallDecorationObject == true )
    {
      errorMsg = Messages.getString("ErrorCastleCreationBanner");
    }
    else if( removeListErrorOnlyHalfExposed == true )
    {
      errorMsg = Messages.getString("ErrorCastleCreationWalls2");
    }
    else if( removeListErrorObjectOnWallBorder == true )
    {
      errorMsg = Messages.getString("ErrorCastleCreationHalfWall");
    }
    else if( removeListErrorObjectInside == true )
    {
      errorMsg = Messages.getString("ErrorCastleCreationInside");
    }
    else if( uniqueCount != PartTypeE.UNIQUE_COUNT || removeListCannonFound == false )
    {
      // Unique parts must equal PartTypeE.UNIQUE_COUNT exactly, so both too few and too many end
      // up here, as does a castle without a cannon.
      errorMsg = Messages.getString("ErrorCastleCreationObjectsMissing");
    }

    if( errorMsg != null )
    {
      new DialogNotify(Messages.getString("ErrorCastleCreationSave"), errorMsg);
      return false;
    }
    return true;
  }

  /**
   * True only for a non-null part carrying FLAG_WALL.
   */
  public static boolean isWallPart(PartActorCopy wallPart)
  {
    if( wallPart == null || !wallPart.type.hasFlag(PartTypeE.FLAG_WALL) )
    {
      return false;
    }
    return true;
  }

  /**
   * Tests whether the tile one step (dx, dy) from (x, y) holds a wall. A neighbour outside the
   * grid counts as no wall, and on failure tile (x, y) is painted red.
   */
  public static boolean isWallPartSide(PartActorCopy[][] partTiles, int x, int y, int dx, int dy)
  {
    if( x + dx < 0 || x + dx >= CastleTable.CASTLE_WIDTH ||
        y + dy < 0 || y + dy >= CastleTable.CASTLE_HEIGHT ||
        !isWallPart(partTiles[x+dx][y+dy]) )
    {
      CastleTable.get().setTileRed(x, y);
      return false;
    }
    return true;
  }
}
