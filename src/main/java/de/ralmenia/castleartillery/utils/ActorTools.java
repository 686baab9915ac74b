/*
 * Provides static factories for common UI actors: a centered black label scaled to the screen, and
 * a zoom button made from a texture region.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.world.gui.ZoomButtonListener;

public class ActorTools {

	
	public static Label newLabel(String text){
		Label label = new Label(text, Assets.skin);
		label.setColor(Color.BLACK);
		label.setAlignment(Align.center);
		label.setFontScale(ScreenMgr.getScaleD(0.87f));
		return label;
	}

	/**
	 * Erzeugt aus einer Textur einen Zoom-Button, dessen Bild fit skaliert wird
	 */
	public static Container<Image> newZoomButton(TextureRegion tr) {
		Image img = new Image(tr);
		// Fit scaling keeps the image's aspect ratio inside the container.
		img.setScaling(Scaling.fit);
		Container<Image> con = new Container<Image>(img);
		con.addListener(new ZoomButtonListener(img));
		// Touch is taken by the container and not the image, so clicks over the image reach the
		// ZoomButtonListener on the container.
		con.setTouchable(Touchable.enabled);
		img.setTouchable(Touchable.disabled);
		return con;
	}
	
}
