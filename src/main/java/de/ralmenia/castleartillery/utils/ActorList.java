/*
 * Makes a vertical group in which a click selects the child under the pointer. The chosen index is
 * stored, a highlight is drawn behind that row, and a parent ScrollPane is scrolled to it.
 */
package de.ralmenia.castleartillery.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;

/**
 * Vertikale Liste von Actors, von denen einer per Klick ausgewählt werden
 * kann.
 */
public class ActorList extends VerticalGroup {

	/**
	 * A value of -1 means nothing is selected. Every reader checks the range first, because
	 * children can change without this index being updated.
	 */
	private int selectedActorIndex = -1;

	public Drawable selection;
	
	public ActorList() {
		align(Align.topLeft);
		setTouchable(Touchable.enabled);
		selection = new TextureRegionDrawable(
				Assets.skin.getAtlas().findRegion("simple/selection"));
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The hit test uses the list's own width, so a click anywhere across a row selects
				// it, even beyond the child's text.
				Actor[] actors = getChildren().items;
				for (int ii = 0; ii < getChildren().size; ii++) {
					if (actors[ii].getX() <= x
							&& actors[ii].getY() <= y
							&& actors[ii].getX() + getWidth() > x
							&& actors[ii].getY() + actors[ii].getHeight() > y) {
						selectIndex(ii);
						break;
					}
				}
			}
		});
	}
	
	/**
	 * set the selected item. scroll to the item if necessary
	 */
	public void selectIndex(int index) {
		if (getChildren().size == 0)
			return;
		// An out-of-range index selects the last row: -1 or 7 with 5 children gives 4.
		if (index < getChildren().size && index >= 0)
			selectedActorIndex = index;
		else
			// last index
			selectedActorIndex = getChildren().size - 1;

		// Scrolling only happens when the list is the direct child of a ScrollPane; the scrollbars
		// then stay visible instead of fading.
		if (getParent() instanceof ScrollPane) {
			Actor selectedActor = getChildren().get(selectedActorIndex);
			ScrollPane scrollPane = (ScrollPane) getParent();
			scrollPane.scrollTo(selectedActor.getX(), selectedActor.getY(),
					selectedActor.getWidth(), selectedActor.getHeight(), true,
					true);
			scrollPane.setFadeScrollBars(false);
		}
	}

	/**
	 * returns the current selected index
	 */
	public int getSelectedIndex() {
		return selectedActorIndex;
	}

	public void removeSelectedIndex() {
		if (selectedActorIndex < getChildren().size && selectedActorIndex >= 0) {
			getChildren().get(selectedActorIndex).remove();
		}
	}

	public String getNameOfSelectedItem() {
		if(getChildren().size > selectedActorIndex && selectedActorIndex >= 0)
			return getChildren().get(selectedActorIndex).getName();
		// Returns the actor's name, not its label text, and an empty string when nothing is
		// selected.
		return "";
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Validating first lays out the children, so selected.getY() is current. The highlight is
		// drawn before super.draw, so it lies beneath the rows.
		validate();
		if (getChildren().size > selectedActorIndex && selectedActorIndex >= 0) {
			Actor selected = getChildren().get(selectedActorIndex);
			selection.draw(batch, getX(), getY() + selected.getY(), getWidth(),
					selected.getHeight());
		}
		super.draw(batch, parentAlpha);
	}
}
