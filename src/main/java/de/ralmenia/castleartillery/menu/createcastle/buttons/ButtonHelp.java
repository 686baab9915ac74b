/*
 * Turns a part-list button into a help control with two gestures. A click opens a dialog with a
 * wrapped hint and a two-column grid of six help topics. Dragging creates an image that follows
 * the pointer and lights up the part list tiles under its centre; on release it shows a notice for
 * the tile it lands on. The drag callbacks share dragImg, so dragStart must run before drag or
 * dragStop, and dragStop removes the image again.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActor;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.HelpTextButton;
import de.ralmenia.castleartillery.utils.Temp;

public class ButtonHelp extends ButtonListener {

	public ButtonHelp(PartActor button) {
		super(button, Messages.getString("Help"));
		button.addListener(new DragHelp());
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		showDialog();
	}

	void showDialog() {
		GameDialog dialog = new GameDialog(Messages.getString("Help"));

		final Label label = new Label(Messages.getString("HelpBtnClick"), Assets.skin);
		label.setFontScale(ScreenMgr.getScaleD(0.8f));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// Width and maximum height both use getH(1f) and the minimum height getH(0.1f), so the
		// wrapped text stays inside that box.
		dialog.getContentTable().add(label)
			.width(ScreenMgr.getH(1f))
			.minHeight(ScreenMgr.getH(0.1f))
			.maxHeight(ScreenMgr.getH(1f))
			.fill()
			.row();

		// Table
		Table table = new Table();
		// Every cell expands and fills, so the six topic buttons share the table in three rows of
		// two.
		table.defaults().expand().fill().pad(ScreenMgr.getH(0.01f));
		table.add(new HelpTextButton(
				Messages.getString("HelpIcon"),
				Messages.getString("HelpMoveIcon")));
		table.add(new HelpTextButton(
				Messages.getString("HelpCommon"),
				Messages.getString("HelpDragDrop")));
		table.row();
		table.add(new HelpTextButton(
				Messages.getString("HelpPart1"),
				Messages.getString("HelpObjects")));
		table.add(new HelpTextButton(
				Messages.getString("HelpPart2"),
				Messages.getString("HelpPartInside")));
		table.row();
		table.add(new HelpTextButton(
				Messages.getString("HelpWalls"),
				Messages.getString("HelpHalfWalls")));
		table.add(new HelpTextButton(
				Messages.getString("HelpBanner"),
				Messages.getString("HelpBannerMsg")));

		dialog.getContentTable().add(table);
		dialog.show(ScreenMgr.stage);
	}

	class DragHelp extends DragListener {

		Image dragImg;

		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			dragImg = new Image(PartTypeE.HELPBTN.getTextureRegion());
			dragImg.setScaling(Scaling.fit);
			dragImg.setSize(ScreenMgr.getH(0.1f), ScreenMgr.getH(0.1f));
			MenuCreateCastle.get().getMainTable().addActor(dragImg);
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			// Converts the pointer's stage position into the parent's coordinates through the
			// shared Temp.vector2, then centres the image on it; the vector is scratch space, so
			// its value is only meaningful right after this call.
			dragImg.getParent().parentToLocalCoordinates(Temp.vector2.set(
					event.getStageX(), event.getStageY()));
			dragImg.setPosition(Temp.vector2.x, Temp.vector2.y, Align.center);
			// Runs on every drag movement, so the highlighting follows the image.
			overlap();
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			// MAX means no hit: if no tile overlaps the image centre, the switch falls to default
			// and no notice appears.
			PartList.PartListEnum part = PartList.PartListEnum.MAX;
			// Search the part list tile under the dragged help image
			for (int i = 0; i < PartList.PartListEnum.MAX.ordinal(); i++) {
				// Probes a 1 by 1 area at the image centre; getX and getY are the lower left
				// corner, hence the added half width and height. Unlike overlap(), this pass uses
				// false and does not skip HELP, and the first overlapping index wins.
				if (MenuCreateCastle.get().objectList.checkPartListOverlap(
						dragImg.getX()	+ dragImg.getWidth() / 2,
						dragImg.getY()	+ dragImg.getHeight() / 2,
						1, 1, i, false)) {
					part = PartList.PartListEnum.values()[i];
					break;
				}
			}

			String helpMsg = null;
			switch (part) {
				case TRASH:
					helpMsg = Messages.getString("HelpTrash");
					break;
				case GOLDBAG:
					helpMsg = Messages.getString("HelpMoney");
					break;
				case KING:
					helpMsg = Messages.getString("HelpKing");
					break;
				case CANNON:
					helpMsg = Messages.getString("HelpCannon");
					break;
				case CANNONBALL:
					helpMsg = Messages.getString("HelpCannonballs");
					break;
				case POWDERKEG:
					helpMsg = Messages.getString("HelpCannonpowder");
					break;
				case SAVE:
					helpMsg = Messages.getString("HelpSave");
					break;
				case LOAD:
					helpMsg = Messages.getString("HelpLoad");
					break;
				case PREV:
					helpMsg = Messages.getString("HelpSettings");
					break;
				case NEXT:
					helpMsg = Messages.getString("HelpStart");
					break;
				case FLAG:
					helpMsg = Messages.getString("HelpBannerWind");
					break;
				case ROOF:
					helpMsg = Messages.getString("HelpWallsRoof");
					break;
				// All three wall entries show the same message.
				case WALL1:
					helpMsg = Messages.getString("HelpWallSwitch");
					break;
				case WALL2:
					helpMsg = Messages.getString("HelpWallSwitch");
					break;
				case WALL3:
					helpMsg = Messages.getString("HelpWallSwitch");
					break;
				default:
					break;
			}

			if (helpMsg != null)
				new DialogNotify("", helpMsg);

			// Runs on every drop, whether or not a notice was shown, before the image leaves the
			// table.
			MenuCreateCastle.get().objectList.updateAffordable();
			dragImg.remove();
		}

		/**
		 * Checks each list index except HELP against the image centre with the flag set to true;
		 * the returned overlap is ignored, because this pass is only for the highlighting.
		 */
		void overlap() {
			// Foreach part box/list tile
			for (int i = 0; i < PartList.PartListEnum.MAX.ordinal(); i++) {
				// Don't highlight ourself
				if (PartList.PartListEnum.HELP.ordinal() != i)
					MenuCreateCastle.get().objectList.checkPartListOverlap(
						dragImg.getX()	+ dragImg.getWidth() / 2,
						dragImg.getY()	+ dragImg.getHeight() / 2,
						1, 1, i, true);
			}
		}
	}

}
