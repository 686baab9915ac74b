/*
 * Acts as the tab strip of the management window. A highlight image sits at child 0, and the tab
 * actors after it carry WindowFragment user objects that build into one shared table.
 * selectedIndex picks a child, and each draw moves the highlight under it and updates its
 * fragment. The first draw creates the initial fragment, and a click switches tabs and rebuilds
 * the shared table.
 */
package de.ralmenia.castleartillery.world.gui.manage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.utils.WoodenTextButton;

class ManageHeader extends Table {
	private boolean init = true;

	int selectedIndex;

	private Image backgroundPush;

	ManageHeader(int firstFragmentIndex) {
		selectedIndex = firstFragmentIndex;
		defaults().expand().fill();

		setBackground(new NinePatchDrawable(Assets.skin.getPatch("tabBg")));//$NON-NLS-1$
		backgroundPush = new Image(Assets.skin.getPatch("tabBgPush")); //$NON-NLS-1$
		// Untouchable so the click loop skips it, even though it lies under the selected tab.
		backgroundPush.setTouchable(Touchable.disabled);
		addActor(backgroundPush);

		addListener(new Click());
	}

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		Actor actor = getChildren().get(selectedIndex);

		backgroundPush.setBounds(actor.getX(), 0, actor.getWidth(), getHeight());

		if (actor.getUserObject() instanceof WindowFragment) {
			WindowFragment frag = (WindowFragment) actor.getUserObject();
			// The first fragment is built lazily on the first draw, since the tab actors are only
			// added after the constructor runs.
			if (init) {
				init = false;
				createFrag(frag);
			}

			frag.update();
		}

		super.drawChildren(batch, parentAlpha);
	}

	void createFrag(Object objFrag) {
		if (objFrag instanceof WindowFragment) {
			WindowFragment frag = (WindowFragment) objFrag;
			frag.table.pad(0);
			frag.table.defaults().fill().expand().uniform(false, false);
			// Clears the shared table so the previous fragment's widgets are removed before the
			// new one builds.
			frag.table.clear();
			frag.create();
		}
	}

	class Click extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {

			SnapshotArray<Actor> children = getChildren();

			for (int i = 0, n = children.size; i < n; i++) {
				Actor child = children.get(i);

				// Only x is tested against each child's span, with strict bounds, so a click
				// exactly on a border selects nothing; reselecting the current tab plays no sound
				// and rebuilds nothing.
				if ((child.getX() < x) && (child.getX(Align.right) > x)
						&& child.isTouchable()) {
					if (selectedIndex != i) {
						WoodenTextButton.playBtnSnd();
						selectedIndex = i;
						createFrag(child.getUserObject());
					}
					break;
				}
			}

		}
	}
}
