/*
 * Turns pointer input on a castle-editor part into edits of the castle grid. Each listener is
 * bound to one part, which is either a template in the part list or a copy already placed on the
 * table. Dragging a template spawns a copy that follows the pointer, and dragging a placed copy
 * first frees its tiles. Every move re-tests overlap with the table and the trash slot, and the
 * release decides whether the copy is trashed, placed, snapped back or dropped. A static flag
 * shared by all listeners allows only one drag at a time, and the nested gesture listener handles
 * taps and long presses.
 */
package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.CastleTableTile;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.utils.Temp;

public class PartDragAndClick extends DragListener {
    /**
     * Shared by every listener, so a second pointer cannot start a drag while one runs; taps are
     * also ignored while it is set.
     */
    private static boolean isDragging = false;
    /**
     * The actor being moved; while a template is dragged this points at the spawned copy, and
     * dragStop resets it to the template.
     */
    PartActor           part;
    PartActorCopy       copy;
    PartActorTemplate   template;

    public PartDragAndClick(PartActor part) {
        this.part = part;
        // Pointer movement within one castle part size still counts as a tap, so small jitter does
        // not start a drag.
        setTapSquareSize(CastleTable.CASTLE_PART_SIZE);

        if(part.type.hasFlag(PartTypeE.FLAG_CLICKABLE)) {
            part.addListener(new ClickDetector());
        }

        if(part instanceof PartActorCopy) {
            copy = (PartActorCopy)part;
        } else if(part instanceof PartActorTemplate) {
            template = (PartActorTemplate)part;
        } else {
            throw new RuntimeException("PartActor is not PartActorTemplate or PartActorCopy");
        }
    }

    @Override
    public void dragStart (InputEvent event, float x, float y, int pointer) {
        if(!part.type.hasFlag(PartTypeE.FLAG_DRAGABLE) || isDragging || (template != null && !template.affordable)) {
            cancel();
            return;
        }

        if(part instanceof PartActorCopy) {
            // Frees the copy's own tiles first, so they do not count as occupied while it moves
            // and later placement checks see them as open.
            CastleTable.get().setFreeTiles(copy.tileX, copy.tileY, copy.widthTile, copy.heightTile);
        } else if(part instanceof PartActorTemplate) {
            // The last argument is true for every type except seamless ones.
            copy = PartActorCopy.create(part.type, part.widthTile, part.heightTile, !part.type.hasFlag(PartTypeE.FLAG_SEAMLESS));
            part = copy;

            // no copy could be created, fall back to the template
            if(part == null) {
                part = template;
                cancel();
                return;
            }
        }

        // Raised above sibling actors so the dragged part draws over the table; dragStop lowers it
        // to 100.
        part.setZIndex(1000);
        isDragging = true;
    }

    @Override
    public void drag (InputEvent event, float x, float y, int pointer) {
        // setPosition works in parent coordinates, so the stage point is converted first;
        // Temp.vector2 is a shared scratch vector.
        part.getParent().parentToLocalCoordinates(Temp.vector2.set(event.getStageX(), event.getStageY()));
        part.setPosition(Temp.vector2.x, Temp.vector2.y, Align.center);
        CastleTable.get().checkOverlap(part.getX(), part.getY(), part.getWidth(), part.getHeight(), part.type.hasFlag(PartTypeE.FLAG_TRASH));
        // Passing true tints the trash slot green while the part hovers over it.
        MenuCreateCastle.get().objectList.checkPartListOverlap(part.getX(), part.getY(), part.getWidth(), part.getHeight(), PartList.PartListEnum.TRASH.ordinal(), true);
    }

    @Override
    public void dragStop (InputEvent event, float x, float y, int pointer) {
        isDragging = false;
        part.setZIndex(100);

        // Branch order matters: trash parts come first, then a drop on the trash slot, then
        // seamless templates, then a valid placement, then snapping an existing copy back, and
        // otherwise the spawned copy is discarded.
        if(part.type.hasFlag(PartTypeE.FLAG_TRASH)) {
            CastleTable.get().checkDragTrash(part.getX(), part.getY(), part.getWidth(), part.getHeight());
        } else if(copy != null && MenuCreateCastle.get().objectList.checkPartListOverlap(part.getX(), part.getY(), part.getWidth(), part.getHeight(), PartList.PartListEnum.TRASH.ordinal(), false)) {
            if(template != null) {
                // A copy spawned by this drag was never placed, so it is removed without the
                // notification that a placed copy gets.
                copy.remove();
            } else {
                copy.removeWithNotification();
            }
        } else if(template != null && part.type.hasFlag(PartTypeE.FLAG_SEAMLESS)) {
            // Seamless types fill every overlapped tile with their own type, so the dragged copy
            // only marks the area and is removed.
            CastleTable.get().setSeamlessTilesAtOverlapTiles(part.type);
            part.remove();
        } else if(copy != null && copy.canITakeThisPlace()) {
            CastleTableTile gridTile = CastleTable.get().getLeftBottomOverlapTile();
            copy.setTilePosition(gridTile.tileX, gridTile.tileY, template != null ? true : false);
            CastleTable.get().setAllOverlapTilesInUse(copy);
        } else if(template == null && copy != null) {
            // The drop spot is invalid, so the overlap check is rerun at the copy's old tiles, and
            // those tiles are marked in use again before the copy moves back.
            CastleTable.get().checkOverlapTiles(copy.tileX, copy.tileY, copy.widthTile, copy.heightTile, false, false);
            CastleTable.get().setAllOverlapTilesInUse(copy);
            copy.setTilePosition(copy.tileX, copy.tileY, false);
        } else {
            part.remove();
        }

        if(template != null) {
            // Restores the template so the next drag from it spawns a fresh copy.
            part = template;
        }
    }

    /**
     * Attached only to clickable types; the settings give a half tap square of getH(0.03f), 0.4 s
     * between counted taps, a 0.5 s long press and a 0.15 s fling limit.
     */
    class ClickDetector extends ActorGestureListener {

        ClickDetector() {
            super(ScreenMgr.getH(0.03f), 0.4f, 0.5f, 0.15f);
        }

        @Override
        public boolean longPress (Actor actor, float x, float y) {
            boolean isDone = false;
            // Only selectable templates toggle selection; returning true consumes the long press
            // so no further gesture fires.
            if(template != null && part.type.hasFlag(PartTypeE.FLAG_SELECTABLE)) {
                if(PartActorTemplate.getSelectedPart() == template) {
                    template.deselectPart();
                } else {
                    template.selectPart();
                }
                isDone = true;
            }
            return isDone;
        }

        @Override
        public void tap (InputEvent event, float x, float y, int count, int button) {
            if(!isDragging()) {
                if(template != null) {
                    template.partCluster.next();
                } else if ((PartActorTemplate.getSelectedPart() != null && PartActorTemplate.getSelectedPart().type.hasFlag(PartTypeE.FLAG_TRASH))) {
                    // A placed copy tapped while a trash template is selected has its tiles freed
                    // and is deleted.
                    CastleTable.get().setFreeTiles(copy.tileX, copy.tileY, copy.widthTile, copy.heightTile);
                    copy.removeWithNotification();
                }
            }
            super.tap(event, x, y, count, button);
        }
    }
}
