package de.ralmenia.castleartillery.menu.createcastle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorTemplate;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;

/**
 * Castle table tile (xy) for the create castle screen.
 *
 */
public class CastleTableTile extends Image
{
  /** True if the tile lies inside the last checked area and is free. */
  public boolean overlap = false;
  /** The tile position in the grid. */
  public final int tileX, tileY;
  /** The in used by part actor copy. */
  private PartActorCopy inUsedByPart;

  /**
   * Instantiates a new castle table tile.
   *
   * @param img
   *          the img
   * @param tileX
   *          the tile x
   * @param tileY
   *          the tile y
   */
  CastleTableTile(TextureRegion img, int tileX, int tileY)
  {
    super(img);
    this.tileX = tileX;
    this.tileY = tileY;
    // Each tile handles both taps and drag starts.
    addListener(new TapDetector());
    addListener(new DragDetector());
  }

  /**
   * Sets the neutral.
   */
  void setNeutral()
  {
    // Undoes the colouring, front placement and disabled touch left by setTileRed and the overlap
    // checks.
    setColor(CastleTable.TILE_WHITE);
    setZIndex(0);
    setTouchable(Touchable.enabled);
  }

  /**
   * Checks if is in used.
   *
   * @return true, if is in used
   */
  public boolean isInUse()
  {
    return inUsedByPart != null;
  }

  /**
   * Sets the in used.
   *
   * @param part
   *          the new in used
   */
  public void setInUse(PartActorCopy part)
  {
    inUsedByPart = part;
  }

  /**
   * Gets the part.
   *
   * @return the part
   */
  public PartActorCopy getPart()
  {
    return inUsedByPart;
  }

  /**
   * Starts a drag on the small part placed on this tile by simulating a touch at its center.
   *
   * @return true, if a drag was started
   */
  public boolean fireDragStartEvent()
  {
    // No drag when the part is larger than 2 tiles in both directions. A 2x3 part still drags, but
    // a 3x3 part does not.
    if( inUsedByPart == null || (inUsedByPart.widthTile > 2 && inUsedByPart.heightTile > 2) )
      return false;

    // Stage.touchDown expects screen coordinates, so the part's centre goes from parent to stage
    // to screen space.
    Vector2 stagePos = new Vector2(inUsedByPart.getX(Align.center), inUsedByPart.getY(Align.center));
    inUsedByPart.getParent().localToStageCoordinates(stagePos);
    ScreenMgr.stage.stageToScreenCoordinates(stagePos);
    // touchDown followed by touchDragged at the same point delivers pointer 0 to whatever actor
    // lies there.
    ScreenMgr.stage.touchDown((int)stagePos.x, (int)stagePos.y, 0, 0);
    ScreenMgr.stage.touchDragged((int)stagePos.x, (int)stagePos.y, 0);
    return true;
  }

  /**
   * The Class TapDetector.
   */
  class TapDetector extends ClickListener
  {
    /*
     * (non-Javadoc)
     *
     * @see
     * com.badlogic.gdx.scenes.scene2d.utils.ClickListener#clicked(com.badlogic.gdx.scenes.scene2d.InputEvent, float,
     * float)
     */
    @Override
    public void clicked(InputEvent event, float x, float y)
    {
      PartActorTemplate actorTemplate = PartActorTemplate.getSelectedPart();
      if( actorTemplate != null )
      {
        // The checked area has the selected template's size and is centred on this tile's
        // bottom-left corner.
        float width = actorTemplate.widthTile * CastleTable.CASTLE_PART_SIZE;
        float height = actorTemplate.heightTile * CastleTable.CASTLE_PART_SIZE;

        if(actorTemplate.type.hasFlag(PartTypeE.FLAG_TRASH)==true)
        {
          CastleTable.get().checkDragTrash(getX()-width/2, getY()-height/2, width, height); //getX,getY => Left Bottom
        }
        else
        {
          boolean overlap = CastleTable.get().checkOverlap(getX()-width/2, getY()-height/2, width, height, false);
          // Flag-2 types fill every free tile of the area, even when the whole area was not free.
          if(actorTemplate.type.hasFlag(PartTypeE.FLAG_SEAMLESS)==true)
          {
            CastleTable.get().setSeamlessTilesAtOverlapTiles(actorTemplate.type);
          }
          else if(overlap == true)
          {
            // Reached only when the whole area was free, which getLeftBottomOverlapTile needs to
            // find a tile.
            final CastleTableTile gridTile = CastleTable.get().getLeftBottomOverlapTile();
            final PartActorCopy newPart = PartActorCopy.create(actorTemplate.type, actorTemplate.widthTile, actorTemplate.heightTile, true );
            if( newPart != null )
            {
              newPart.setTilePosition(gridTile.tileX, gridTile.tileY, true);
              CastleTable.get().setAllOverlapTilesInUse(newPart);
            }
          }
        }
      }
    }
  }

  /**
   * The Class DragDetector.
   */
  class DragDetector extends DragListener
  {
    @Override public void dragStart(InputEvent event, float x, float y, int pointer)
    {
      // The drag is handed to the part on a neighbouring tile, and cancelling the event stops the
      // tile from handling it further.
      CastleTable.get().findPartActorCopy(tileX, tileY);
      event.cancel();
    }
  }
}
