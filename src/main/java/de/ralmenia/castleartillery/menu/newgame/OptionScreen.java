/*
 * Base for the new-game menu pages. It adds helpers that create black, centered, screen-scaled
 * labels, fit-scaled images from the new-game atlas, and right-aligned row captions in the shared
 * table.
 */
package de.ralmenia.castleartillery.menu.newgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.ScreenMgr;

public abstract class OptionScreen extends BaseScreen
{

	protected Label newLabel(final String text)
	{
		final Label label = new Label(text, Assets.skin);
		label.setColor(Color.BLACK);
		label.setAlignment(Align.center);
		label.setFontScale(ScreenMgr.getScaleD(1f));
		return label;
	}

	protected Image newImage(final String filename)
	{
		final TextureAtlas.AtlasRegion region = Assets.newGameAtlas.findRegion(filename);
		final Image image = new Image(region);
		image.setScaling(Scaling.fit);
		return image;
	}

	/**
	 * Appends a colon and adds the caption without expanding, so the option cell beside it takes
	 * the spare width; the cell is returned for further layout changes.
	 */
	protected Cell<Label> addLeftLabel(final String text)
	{
		final Label label = newLabel(text + ":");
		label.setAlignment(Align.right);
		return table.add(label).expand(false, false);
	}

}
