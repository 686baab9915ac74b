/*
 * Wooden-skinned scene2d dialog with its own title header, a close button and a translucent
 * content background, where Escape and Back give resultKeyNo. The constructor builds the title,
 * but the header, close button and padding fit wait for the first draw(), when the dialog's size
 * is known. After that, draw() also moves the dialog down when its header would stick out above
 * the stage. Buttons deliver Integer results through result(). The close button sends
 * resultButtonNo and then hides the dialog, unless result() called cancel(), which it learns from
 * the cancelHide flag.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.world.gui.ZoomButtonListener;

public class GameDialog extends Dialog {
	/**
	 * Result codes: 0 for yes, 1 for Escape or Back, 2 for the close button or a No button.
	 */
	public final static int resultYes = 0;
	public final static int resultKeyNo = 1;
	public final static int resultButtonNo = 2;
	public final static Color bgColor = new Color(0.1f, 0.1f, 0.1f, 0.8f);
	/**
	 * One sprite is shared by every dialog, so tinting it in a constructor sets the colour for all
	 * content tables that draw it.
	 */
	public final static Sprite spriteBg = Assets.skin.getAtlas().createSprite("simple/blank1x1");
	/**
	 * Set to 60% of the title header height, and left at zero when there is no title; it enlarges
	 * the top padding and the keep-on-screen margin.
	 */
	private float extraPaddingTop;
	/**
	 * Stays true until the first draw() builds the header.
	 */
	private boolean addHeader = true;
	/**
	 * Set by cancel(), then read and cleared by the close button listener.
	 */
	boolean cancelHide = false;
	/**
	 * Null when the title is empty, so every use is guarded or happens only in the title branch.
	 */
	private final Container<Label> lblCon;

	/**
	 * The title must not be null, because isEmpty() is called on it; the base dialog gets an empty
	 * title, and this class draws its own label in lblCon.
	 */
	public GameDialog(String title) {
		super("", Assets.skin, "wooden");
		setClip(false);
		if (!title.isEmpty()) {
			Label titleLabel = new Label(title, new Label.LabelStyle(super.getStyle().titleFont, super.getStyle().titleFontColor));
			lblCon = new Container<Label>(titleLabel);
			addTitleHeader();
		} else {
			lblCon = null;
		}
		// Escape
		key(Keys.ESCAPE, GameDialog.resultKeyNo);
		key(Keys.BACK, GameDialog.resultKeyNo);
		setMovable(false);

		spriteBg.setColor(bgColor);
		getContentTable().setBackground(new SpriteDrawable(spriteBg));
	}

	public void disableBG() {
		getContentTable().setBackground((Drawable) null);
	}

	@Override
	public Dialog show(Stage stage) {
		getColor().a = 0.0f;
		super.show(stage);
		// The height is set to the sum of its parts, for example 60 for buttons, 200 for content,
		// 80 top pad and 20 bottom pad gives 360.
		setHeight(getButtonTable().getHeight() + getContentTable().getHeight() + getPadTop() + getPadBottom());
		return this;
	}

	@Override
	public Dialog button(String text, Object object) {
		// Every text button becomes a WoodenTextButton, which plays the click sound on touch.
		return button(new WoodenTextButton(text), object);
	}

	@Override
	protected void result(Object object) {
		// Every result object must be an Integer, since the cast throws on other types and
		// unboxing throws on null.
		if ((Integer) object == resultKeyNo)
			ScreenMgr.skipNextBackKey = true;
		super.result(object);
	}

	/**
	 * Adds a top header with title and controls
	 */
	private void addHeader() {
		checkBackgroundNinePatchPadding();
		positionTitleHeader();
		// Width and height are read after the padding fit, which may have resized the dialog.
		float w = getWidth();
		float h = getHeight();

		Container<Image> closeBtn = new Container<Image>(new Image(Assets.skin, "windowCloseBtn"));
		Image image = closeBtn.getActor();
		image.setScaling(Scaling.fill);
		// The image ignores touches, so the enclosing container is the one that receives clicks.
		image.setTouchable(Touchable.disabled);
		closeBtn.setTouchable(Touchable.enabled);
		closeBtn.prefSize(ScreenMgr.getH(0.1f), ScreenMgr.getH(0.1f));
		closeBtn.setSize(ScreenMgr.getH(0.1f), ScreenMgr.getH(0.1f));
		closeBtn.setPosition(w * 0.96f, h * 0.98f, Align.center);
		closeBtn.addListener(new closeBtnListener(image));
		addActor(closeBtn);
	}

	private void addTitleHeader() {
		final Label titleLabel = lblCon.getActor();
		titleLabel.setAlignment(Align.center);
		titleLabel.setFontScale(ScreenMgr.getScaleD(1.3f));
		final NinePatch titlePatch = Assets.skin.getAtlas().createPatch("windowHeader");
		lblCon.setBackground(new NinePatchDrawable(titlePatch));
		float padding = 1.3f;
		float widthLbl, heightLbl;
		// The header keeps the patch's aspect ratio. For a label of 100x30 and a 200x50 patch, the
		// width is 130 and the height 32.5; since 30*1.3=39 exceeds 32.5, the height becomes 39
		// and the width 156.
		widthLbl = titleLabel.getPrefWidth() * padding;
		heightLbl = widthLbl / (titlePatch.getTotalWidth() / titlePatch.getTotalHeight());
		if ((titleLabel.getPrefHeight() * padding) > heightLbl) {
			heightLbl = titleLabel.getPrefHeight() * padding;
			widthLbl = heightLbl * (titlePatch.getTotalWidth() / titlePatch.getTotalHeight());
		}
		lblCon.setSize(widthLbl, heightLbl);
		extraPaddingTop = heightLbl * 0.6f;
		// Dragging the header moves the whole dialog, even though setMovable(false) turns off the
		// built-in dragging.
		lblCon.addListener(new DragWindow());
		addActor(lblCon);
	}

	private void positionTitleHeader() {
		if (lblCon != null) {
			float w = getWidth();
			float h = getHeight();
			lblCon.setPosition(w / 2, h * 0.95f, Align.center);
		}
	}

	@Override
	public void cancel() {
		cancelHide = true;
		super.cancel();
	}

	/*
	 * Set correct padding for the dialog (fits even NinePatch border)
	 */
	private void checkBackgroundNinePatchPadding() {
		if (getStyle().background instanceof NinePatchDrawable) {
			final NinePatch ninePatch = ((NinePatchDrawable) getStyle().background).getPatch();
			// Each nine-patch pad is scaled by the ratio of the dialog size to the patch size. The
			// dialog grows by the extra pad and moves back by half of it, so its centre stays put.
			// A 100-wide patch with padLeft 10 on a 300-wide dialog gives pad 30, 20 more width
			// and a 10 shift left.
			float paddingScaleX = getWidth() / ninePatch.getTotalWidth();
			float paddingScaleY = getHeight() / ninePatch.getTotalHeight();

			float pad = ninePatch.getPadLeft() * paddingScaleX;
			moveBy((pad - ninePatch.getPadLeft()) / -2, 0);
			sizeBy(pad - ninePatch.getPadLeft(), 0);
			padLeft(pad);

			pad = ninePatch.getPadRight() * paddingScaleX;
			moveBy((pad - ninePatch.getPadRight()) / -2, 0);
			sizeBy(pad - ninePatch.getPadRight(), 0);
			padRight(pad);

			// The top pad also reserves room for the title header.
			pad = (ninePatch.getPadTop() * paddingScaleY) + extraPaddingTop;
			moveBy(0, (pad - ninePatch.getPadTop()) / -2);
			sizeBy(0, pad - ninePatch.getPadTop());
			padTop(pad);

			pad = ninePatch.getPadBottom() * paddingScaleY;
			moveBy(0, (pad - ninePatch.getPadBottom()) / -2);
			sizeBy(0, pad - ninePatch.getPadBottom());
			padBottom(pad);
		}
		// This runs even without a nine-patch background, so the layout is always recomputed.
		invalidateHierarchy();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (addHeader) {
			addHeader = false;
			addHeader();
		}
		// The dialog has to be on a stage here, because getStage() is dereferenced.
		float parentHeight = getStage().getHeight();

		// Keep dialog on screen
		if (getTop() + (extraPaddingTop * 0.4f) > parentHeight)
			setY(parentHeight - getHeight() - (extraPaddingTop * 0.4f));
		super.draw(batch, parentAlpha);
	}

	/**
	 * Gives the inner listener classes the enclosing dialog.
	 */
	GameDialog getGameWindow() {
		return this;
	}

	@Override
	public void pack() {
		// A full pack happens only at exactly 150 by 150; any other size is kept and only laid out
		// again.
		if (getWidth() != 150 || getHeight() != 150) {
			// Already sized: only lay out again
			validate();
		} else {
			super.pack();
		}
	}

	@Override
	public void hide(Action action) {
		// Touch is turned off first, so clicks during the hide animation are ignored.
		setTouchable(Touchable.disabled);
		super.hide(action);
	}

	public static void closeAllDialogs() {
		SnapshotArray<Actor> children = ScreenMgr.stage.getRoot().getChildren();
		// begin() and end() loop over a snapshot, so children that hide(null) removes don't
		// disturb the loop. Only direct children of the stage root are reached.
		Actor[] actors = children.begin();
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] instanceof GameDialog) {
				((GameDialog) actors[i]).hide(null);
			}
		}
		children.end();
	}

	class DragWindow extends DragListener {
		/**
		 * Last stage position of the pointer; stage coordinates are used because local ones shift
		 * as the dialog moves.
		 */
		float stageX, stageY;

		public void dragStart(InputEvent event, float x, float y, int pointer) {
			stageX = event.getStageX();
			stageY = event.getStageY();
		}

		public void drag(InputEvent event, float x, float y, int pointer) {
			// The dialog moves by the change since the last event, and then the reference point is
			// updated.
			getGameWindow().moveBy(event.getStageX() - stageX, event.getStageY() - stageY);
			stageX = event.getStageX();
			stageY = event.getStageY();
		}
	};

	class closeBtnListener extends ZoomButtonListener {

		public closeBtnListener(Actor target) {
			super(target);
		}

		@Override
		public void clicked(final InputEvent event, final float x, final float y) {
			WoodenTextButton.playBtnSnd();
			// The result is sent before hide, so a cancel() inside result() can stop the hide. The
			// flag is reset before and after every click, since a button's cancel() leaves it set.
			cancelHide = false;
			// Sends resultButtonNo, the same code as a No button.
			getGameWindow().result(resultButtonNo);
			if (!cancelHide)
				getGameWindow().hide();
			cancelHide = false;
		}
	}
}
