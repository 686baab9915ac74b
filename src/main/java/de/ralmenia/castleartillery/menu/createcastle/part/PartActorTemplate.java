/*
 * Entries of the editor's part list, each tied to the PartCluster that cycles its variants. The
 * constructor adds decorations by type flag. A single static selection, changed through selectPart
 * and deselectPart, keeps at most one template blue, and setAffordable fades unaffordable
 * templates and drops their selection.
 */
package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.Temp;

/**
 * Stores info about this element in the element list
 *
 */
public class PartActorTemplate extends PartActor {

	/**
	 * Shared by every FLAG_BACKGROUND template; it is built on first use and then reused with the
	 * same scale and 60 % white tint.
	 */
	private static NinePatch blankBorder = null;

	boolean affordable = true;
	final PartCluster partCluster;

	public PartActorTemplate(final PartTypeE type, final int widthTile, final int heightTile, final PartCluster partCluster) {
		super(type, widthTile, heightTile, true);
		this.partCluster = partCluster;

		if (type.hasFlag(PartTypeE.FLAG_REMOVED)) {
			throw new RuntimeException("PartTemplate " + type + " is not available! Please remove it from PartList");
		}

		if (type.hasFlag(PartTypeE.FLAG_DISPLAYSIZE)) {
			// Shows the tile size, e.g. "3X3" for a 3 by 3 cave, stacked over the image and
			// aligned to its bottom.
			Label resolution = new Label(widthTile + "X" + heightTile, Assets.skin.get("whiteOutline", Label.LabelStyle.class));
			resolution.setAlignment(Align.bottom);
			resolution.setFontScale(ScreenMgr.getScale(1f));

			getActor().addActor(resolution);
		}

		if (type.hasFlag(PartTypeE.FLAG_BACKGROUND)) {
			// Create the border only once, it requires the Skin
			if (blankBorder == null) {
				blankBorder = Assets.skin.getAtlas().createPatch("simple/blankBorder1x1");

				float f = ScreenMgr.getScale(3f);
				blankBorder.scale(f, f);
				blankBorder.setColor(Temp.color.set(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.6f));
			}

			setBackground(new NinePatchDrawable(blankBorder), false);
		}

		if (type.hasFlag(PartTypeE.FLAG_PAD)) {
			pad(ScreenMgr.getH(0.007f));
		}
	}

	/**
	 * Unaffordable templates are drawn half transparent and lose the selection. Affordable ones
	 * are drawn plain, or blue while selected.
	 */
	public void setAffordable(boolean b) {
		affordable = b;
		if (b) {
			image.setColor(getSelectedPart() == this ? Color.BLUE : Color.WHITE);
		} else {
			if (getSelectedPart() == this)
				deselectPart();
			image.setColor(1f, 1f, 1f, 0.5f);
		}
	}

	public void selectPart() {
		// Deselecting the previous holder resets its tint to white, so only one template stays
		// blue.
		if (selectedPart != null)
			selectedPart.deselectPart();
		image.setColor(Color.BLUE);
		selectedPart = this;
	}

	public void deselectPart() {
		image.setColor(Color.WHITE);
		// Clears the shared selection whatever it holds. setAffordable and PartCluster.next call
		// this only after checking that this template is the selected one.
		selectedPart = null;
	}

	private static PartActorTemplate selectedPart = null;

	public static PartActorTemplate getSelectedPart() {
		return selectedPart;
	}
}
