/*
 * Makes a label that floats upward with a sideways sway, fades out and removes itself. It is added
 * to a given group or to the focused window. The text-only constructor places it at the mouse
 * pointer and keeps it left of 80% of the screen width.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;

/**
 * Ein Label welches nach oben schwebt und dann verschwindet. Nur mit einem Text erzeugt, wird es an der aktuellen Mausposition gestartet.
 */
public class FloatingLabel extends Label {

	/**
	 * The style is loaded from the skin on first use and then shared by all instances.
	 */
	private static LabelStyle style;

	private static LabelStyle getDefaultStyle() {
		if(style == null)
			style = Assets.skin.get("default", LabelStyle.class);
		return style;
	}
	
	public FloatingLabel(String text) {
		this(0, 0, text, null, true);
		// The pointer is converted from screen to stage coordinates and then to the parent's local
		// coordinates. A parent is present because the main constructor has already added the
		// label.
		ScreenMgr.stage.screenToStageCoordinates(Temp.vector2.set(Gdx.input.getX(), Gdx.input.getY()));
		getParent().stageToLocalCoordinates(Temp.vector2);
		setPosition(Temp.vector2.x, Temp.vector2.y);
		
		// The right edge is kept within 80% of the screen width: with a width of 1000, x 750 and a
		// preferred width of 100, x becomes 700.
		if(getX() + getPrefWidth() > ScreenMgr.getW(0.8f))
			setX(ScreenMgr.getW(0.8f) - getPrefWidth());
	}

	public FloatingLabel(float x, float y, String text, Group addToGroup, boolean isNegative) {
		super(text, getDefaultStyle());
		setFontScale(ScreenMgr.getScaleD(1.3f));
		setTouchable(Touchable.disabled);
		setPosition(x, y);
		if(addToGroup == null)
			addToFocusWindow();
		else
			addToGroup.addActor(this);
		if (isNegative)
			setColor(Color.RED);
		else
			setColor(Color.BLACK);
		// Four rises of 0.1 screen height per second, each with a ±0.015 sway, run alongside a 2s
		// delay and a 1s fade. The label is therefore removed after 3 seconds, before the fourth
		// rise ends.
		addAction(Actions.parallel(
				Actions.repeat(4, Actions.parallel(Actions.moveBy(0, ScreenMgr.getH(0.1f), 1), 
						Actions.sequence(
						Actions.moveBy(ScreenMgr.getH(0.015f), 0, 0.5f, Interpolation.sine),
						Actions.moveBy(ScreenMgr.getH(-0.015f), 0, 0.5f, Interpolation.sine)))), 
				Actions.sequence(Actions.delay(2f), Actions.fadeOut(1), Actions.removeActor())));
	}

	public void addToFocusWindow() {
		Actor focusActor = ScreenMgr.stage.getKeyboardFocus();
		// Notify dialogs are skipped as hosts; without a suitable focused group, the label goes to
		// the current screen's main table.
		if (focusActor != null && focusActor instanceof Group && !(focusActor instanceof DialogNotify))
			((Group) focusActor).addActor(this);
		else
			ScreenMgr.getCurrentScreen().getMainTable().addActor(this);

	}


	@Override 
	public boolean remove() {
		// Clearing first drops the pending actions and listeners before the label is detached.
		clear();
		return super.remove();
	}
}
