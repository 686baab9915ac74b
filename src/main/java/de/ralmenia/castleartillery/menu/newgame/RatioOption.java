/*
 * Row of selectable items, each carrying its option value as user object, with a translucent frame
 * drawn behind the selected one. A click selects the child under its x position. Selecting writes
 * the value to GameOptions and raises a one-shot changed flag. When a partner row is linked
 * through messWithRatio, selecting also dims the partner and hides its frame.
 */
package de.ralmenia.castleartillery.menu.newgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.GameOptions;

public class RatioOption extends Table
{
	/**
	 * Shared by every instance; the first constructor call builds it from the skin atlas at 40%
	 * alpha.
	 */
	private static Drawable selectRectDraw = null;
	RatioOption messWithRatio = null;
	private boolean changed = false;
	private boolean lastClicked = true;
	private int selectedIndex = 0;
	boolean toFront = true;

	public RatioOption()
	{
		addListener(new ClickRatioBtn());
		defaults().fill().expand();

		if (selectRectDraw == null)
		{
			final NinePatch blankNP = Assets.skin.getAtlas().createPatch("simple/blankBorder1x1");
			blankNP.getColor().a = 0.4f;
			selectRectDraw = new NinePatchDrawable(blankNP);
		}

	}

	/**
	 * Read-and-clear: returns true once for each actual change of the selected index.
	 */
	public boolean changed()
	{
		boolean result = false;
		if (changed)
		{
			changed = false;
			result = true;
		}

		return result;
	}

	public void addItem(final Actor actor, final Object option)
	{
		actor.setUserObject(option);
		add(actor);
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha)
	{
		// The frame is drawn before the children, so it sits behind them. At least one item must
		// exist, since index 0 is drawn even before any setOption call.
		if (messWithRatio == null || lastClicked)
		{
			if (toFront)
			{
				toFront();
				toFront = false;
			}

			final Actor actor = getChildren().get(selectedIndex);
			selectRectDraw.draw(batch, getX() + actor.getX(), getY() + actor.getY(), actor.getWidth(), actor.getHeight());
		}

		super.draw(batch, parentAlpha);
	}

	/**
	 * Matches by reference. With no matching item, nothing is selected or written.
	 */
	public void setOption(final Object option)
	{
		final SnapshotArray<Actor> children = getChildren();
		for (int i = 0; i < children.size; i++)
		{
			final Object userObject = children.get(i).getUserObject();
			if (userObject == option)
			{
				setOption(i, userObject);
				break;
			}
		}
	}

	void setOption(final int index, final Object option)
	{
		if (selectedIndex != index)
		{
			changed = true;
		}

		selectedIndex = index;
		lastClicked = true;

		if (messWithRatio != null)
		{
			messWithRatio.lastClicked = false;
			messWithRatio.getColor().a = 0.5f;
		}
		getColor().a = 1f;

		GameOptions.setOption(option);
	}

	class ClickRatioBtn extends ClickListener
	{
		@Override
		public void clicked(final InputEvent event, final float x, final float y)
		{
			final SnapshotArray<Actor> children = getChildren();
			for (int i = 0; i < children.size; i++)
			{
				final Actor child = children.get(i);
				// x is in this table's coordinates, the same space as the children's positions.
				// For example, with items spanning 0 to 50 and 50 to 100, a click at 75 selects
				// index 1, and a click exactly on a border selects nothing.
				if (child.getX() < x && child.getX(Align.right) > x)
				{
					setOption(i, child.getUserObject());
					break;
				}
			}
		}
	}

}
