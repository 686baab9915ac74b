/*
 * Holds the editor's palette as one cluster of part templates per slot, fills each cluster with
 * its part types, and lays the slots out around the castle table. Slots before TRASH form a row
 * above the table, TRASH through ROOF form a column to its right, and HELP through PREV form a
 * second column beside that. The drag listener queries the trash slot through this class to test
 * drops. Each layout pass ends by refreshing, for the current template of every slot, whether it
 * can be afforded or is blocked by a unique part already in use.
 */
package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;

public class PartList {

    /**
     * Ordinals index the slot array and split the layout, so reordering the constants moves slots
     * between the row and the columns; MAX is only a count.
     */
    public enum PartListEnum {
        CANNON, FLAG, KING, GOLDBAG,
        CANNONBALL, POWDERKEG,
        TRASH,
        WALL1, WALL2, WALL3, ROOF,
        HELP, SAVE, LOAD,
        NEXT, PREV,
        MAX;
    }

    private PartCluster[] parts = new PartCluster[PartListEnum.MAX.ordinal()];

    public PartList() {
        for(int i=0; i<PartListEnum.MAX.ordinal(); i++) {
            parts[i] = new PartCluster();
        }
        parts[PartListEnum.CANNON.ordinal()].add(PartTypeE.CANNON_33, PartTypeE.CATAPULT);
        parts[PartListEnum.FLAG.ordinal()].add(PartTypeE.BANNER_34);
        parts[PartListEnum.KING.ordinal()].add(PartTypeE.KING_34);
        parts[PartListEnum.GOLDBAG.ordinal()].add(PartTypeE.GOLDBAG_33, PartTypeE.GOLDBAG_52, PartTypeE.GOLDBAG_25);
        parts[PartListEnum.CANNONBALL.ordinal()].add(PartTypeE.CANNONBALL_33, PartTypeE.CANNONBALL_52, PartTypeE.CANNONBALL_25);
        parts[PartListEnum.POWDERKEG.ordinal()].add(PartTypeE.POWDERKEG_33, PartTypeE.POWDERKEG_52, PartTypeE.POWDERKEG_25);
        parts[PartListEnum.TRASH.ordinal()].add(PartTypeE.TRASH_22, PartTypeE.TRASH_33, PartTypeE.TRASH_44, PartTypeE.TRASH_1010, PartTypeE.TRASH_11);
        parts[PartListEnum.WALL1.ordinal()].add(PartTypeE.WALL1, PartTypeE.WALL1H1, PartTypeE.WALL1H2);
        parts[PartListEnum.WALL2.ordinal()].add(PartTypeE.WALL2, PartTypeE.WALL2H1, PartTypeE.WALL2H2);
        parts[PartListEnum.WALL3.ordinal()].add(PartTypeE.WALL3, PartTypeE.WALL3H1, PartTypeE.WALL3H2);
        parts[PartListEnum.ROOF.ordinal()].add(PartTypeE.ROOF1, PartTypeE.ROOF1H1, PartTypeE.ROOF1H2, PartTypeE.ROOF1TOP);
        parts[PartListEnum.HELP.ordinal()].add(PartTypeE.HELPBTN);
        parts[PartListEnum.SAVE.ordinal()].add(PartTypeE.SAVEBTN);
        parts[PartListEnum.LOAD.ordinal()].add(PartTypeE.LOADBTN);
        parts[PartListEnum.NEXT.ordinal()].add(PartTypeE.NEXTBTN);
        parts[PartListEnum.PREV.ordinal()].add(PartTypeE.PREVBTN);

        layout();
    }

    public void layout() {
        layoutTop(PartListEnum.TRASH);
        layoutSide(PartListEnum.TRASH, PartListEnum.HELP, 0);
        layoutSide(PartListEnum.HELP, PartListEnum.MAX, 1);
        updateAffordable();
    }

    /**
     * Lays out slots 0 up to end from left to right, and every template in a slot gets the same
     * position and size. With a slot size of 140 and padding of 20, the slots start at x = 0, 160
     * and 320.
     */
    public void layoutTop(PartListEnum end) {
        float startX = 0f;
        // The bottom edge sits just above the top row of table tiles.
        float startY = CastleTable.startY + CastleTable.CASTLE_PART_SIZE * CastleTable.CASTLE_HEIGHT + ScreenMgr.getH(0.007f);
        float padding = ScreenMgr.getH(0.02f);
        float height = ScreenMgr.getH(0.14f);
        float lastWidth = startX;
        for(int i=0; i < end.ordinal(); i++) {
            for(PartActorTemplate obj : parts[i].parts) {
                obj.setSize(height, height);
                obj.setPosition(lastWidth, startY, Align.bottomLeft);
            }
            lastWidth += height + padding;
        }
    }

    /**
     * Lays out slots from start up to end, top down, in a column to the right of the table;
     * sideIndex shifts the column right by one slot width plus the table padding.
     */
    public void layoutSide(PartListEnum start, PartListEnum end, int sideIndex) {
        float paddingTile = ScreenMgr.getH(0.013f);
        float paddingTable = ScreenMgr.getH(0.008f);
        float size = ScreenMgr.getH(0.14f);
        float startX = CastleTable.startX  + CastleTable.CASTLE_PART_SIZE * CastleTable.CASTLE_WIDTH + paddingTable;
        startX += sideIndex * (size + paddingTable);
        float startY = CastleTable.startY  + CastleTable.CASTLE_PART_SIZE * CastleTable.CASTLE_HEIGHT;
        float lastHeight = startY;
        for(int i=start.ordinal(); i < end.ordinal(); i++) {
            for(PartActorTemplate obj : parts[i].parts) {
                obj.setSize(size, size);
                // Top-left alignment hangs the first slot from the table's top edge, and each
                // later slot drops by size plus paddingTile.
                obj.setPosition(startX, lastHeight, Align.topLeft);
            }
            lastHeight -= size + paddingTile;
        }
    }

    public PartCluster getPartCluster(PartListEnum partListEnum) {
        return parts[partListEnum.ordinal()];
    }

    /**
     * Tests a rectangle in slot coordinates against the slot's current template, using shared
     * static scratch rectangles. An overlap also deselects that template if it is selected. The
     * drag listener calls this with setColor true while moving, to tint the slot green, and with
     * false on release, which clears the tint and returns the hit.
     */
    public boolean checkPartListOverlap(float x, float y, float w, float h, int partListIndex, boolean setColor) {
        PartActorTemplate slotTemplate = parts[partListIndex].get();
        Rectangle.tmp.set(x, y, w, h);
        Rectangle.tmp2.set(slotTemplate.getX(), slotTemplate.getY(), slotTemplate.getWidth(), slotTemplate.getHeight());
        boolean overlap = Rectangle.tmp.overlaps(Rectangle.tmp2);
        if(overlap && PartActorTemplate.getSelectedPart() == slotTemplate) {
            slotTemplate.deselectPart();
        }
        if(overlap && setColor) {
            slotTemplate.image.setColor(CastleTable.TILE_GREEN);
        } else if(slotTemplate.image.getColor().equals(CastleTable.TILE_GREEN)) {
            slotTemplate.image.setColor(Color.WHITE);
        }
        return overlap;
    }

    /**
     * Checks only each slot's current template: it is unaffordable while its cluster's unique part
     * is in use, and otherwise when its cost exceeds the money held.
     */
    public void updateAffordable() {
        for(PartCluster part: parts) {
            PartActorTemplate partTem = part.get();
            if(partTem.partCluster.uniqueInUse) {
                partTem.setAffordable(false);
            } else {
                partTem.setAffordable(part.get().type.costs <= MenuCreateCastle.get().moneyMgr.getMoney());
            }
        }
    }

    /**
     * Returns whether a part of this type may be placed (use true), or records its release (use
     * false). Non-unique types always pass. For a unique type, the first cluster that lists it is
     * used: claiming it while in use fails, and anything else sets the flag and refreshes
     * affordability. The flag belongs to the cluster, so placing GOLDBAG_33 also blocks GOLDBAG_52
     * and GOLDBAG_25.
     */
    public boolean updateUniqueInUse(final PartTypeE type, boolean use) {
        if(type.hasFlag(PartTypeE.FLAG_UNIQUE)) {
            for(PartCluster part: parts) {
                for(int i=0; i<part.parts.size; i++) {
                    if(part.parts.get(i).type == type) {
                        if(use && part.uniqueInUse) {
                            return false; // we can not use the unique resource more than one time
                        } else {
                            part.uniqueInUse = use;
                            updateAffordable();
                            return true;
                        }
                    }
                }
            }
            // Reached when no cluster lists the unique type.
            return false; // this type can be created only unique
        } else {
            return true; // this type could be created multiple time without any problem
        }
    }
}
