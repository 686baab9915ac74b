/*
 * Base for castle-editor parts: a Container around a Stack whose first child is the type's texture
 * image, sized by tile counts. The constructor attaches click behaviour by type and adds the part
 * to the main table of MenuCreateCastle. That menu must therefore exist before any part is built.
 */
package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.buttons.ButtonHelp;
import de.ralmenia.castleartillery.menu.createcastle.buttons.ButtonLoad;
import de.ralmenia.castleartillery.menu.createcastle.buttons.ButtonNext;
import de.ralmenia.castleartillery.menu.createcastle.buttons.ButtonPrev;
import de.ralmenia.castleartillery.menu.createcastle.buttons.ButtonSave;

/**
 * The base class for PartActorTemplate and PartActorCopy
 *
 */
public abstract class PartActor extends Container<Stack> {

	public final PartTypeE type;
	public final int widthTile, heightTile;

	/**
	 * A tintable image shared with subclasses. Templates colour it for selection and
	 * affordability, and copies draw seamless tiles in its colour.
	 */
	final Image image;

	public PartActor(final PartTypeE type, final int widthTile, final int heightTile, final boolean isTemplate) {
		super(new Stack());
		this.type = type;
		this.widthTile = widthTile;
		this.heightTile = heightTile;

		final Stack stack = getActor();

		// Pixel size is tiles times CastleTable.CASTLE_PART_SIZE, so a 2 by 3 part is two part
		// sizes wide and three high.
		setSize(CastleTable.CASTLE_PART_SIZE * widthTile, CastleTable.CASTLE_PART_SIZE * heightTile);

		image = new Image(type.getTextureRegion());
		image.setScaling(Scaling.fit);
		stack.add(image);

		// Set Buttons
		if (type == PartTypeE.SAVEBTN) {
			addListener(new ButtonSave(this));
		} else if (type == PartTypeE.LOADBTN) {
			addListener(new ButtonLoad(this));
		} else if (type == PartTypeE.NEXTBTN) {
			addListener(new ButtonNext(this));
		} else if (type == PartTypeE.PREVBTN) {
			addListener(new ButtonPrev(this));
		} else if (type == PartTypeE.HELPBTN) {
			addListener(new ButtonHelp(this));
		}

		if (type.hasFlag(PartTypeE.FLAG_DRAGABLE) || type.hasFlag(PartTypeE.FLAG_CLICKABLE)) {
			addListener(new PartDragAndClick(this));
		}

		setZIndex(100);
		MenuCreateCastle.get().getMainTable().addActor(this);
		fill();
	}
}
