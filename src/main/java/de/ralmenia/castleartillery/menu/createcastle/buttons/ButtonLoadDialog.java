/*
 * Lists the castles stored in preferences, sorted by name with their money and part count, and
 * offers load, new, delete and close buttons plus double-tap loading. Loading goes through load(),
 * which asks for confirmation when SaveLoadMgr.changes reports unsaved edits. The confirm dialog
 * then calls load() again with the remembered name, so this second pass loads. The selected index
 * lives in a static field across dialogs, and hide() clears itemList.
 */
package de.ralmenia.castleartillery.menu.createcastle.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.utils.ActorList;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.utils.YesNoDialog;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ButtonLoadDialog extends GameDialog {
	ActorList itemList;
	String loadCastleName;
	private static int lastIndex = 0; // Select old castle again if open Load dialog again
	private ButtonLoadDialog dialog = this;

	public ButtonLoadDialog(final String title) {
		super(title);

		disableBG();
		addItemsToDialog();
		addButtonsToDialog();
		align(Align.left);
		show(ScreenMgr.stage);
		// Size and position are set after show, so they replace whatever placement show applied.
		setSize(ScreenMgr.getWMin(1f), ScreenMgr.getH(0.87f));
		setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.4f), Align.center);
		layout();
		itemList.selectIndex(lastIndex);
	}

	@Override
	public void hide() {
		// remember last index (so it is loaded the next time)
		if (itemList != null)
			lastIndex = itemList.getSelectedIndex();
		super.hide();
		itemList = null;
	}

	void load(String castleName) {
		// Reference comparison: the first request while changes exist stores the name and asks
		// first. The confirm handler passes that same stored String back, so the test fails and
		// the else branch loads and hides. Without unsaved changes the castle loads at once.
		if (loadCastleName != castleName && SaveLoadMgr.changes) {
			loadCastleName = castleName;
			new LoadCastleAcceptOverwrite(true);
		} else {
			SaveLoadMgr.load(castleName);
			hide();
		}
	}

	/** Add buttons to dialog */
	private void addButtonsToDialog() {
		Table buttonTable = new Table();
		// uniform() gives all four buttons the same cell size, one per row.
		buttonTable.defaults().expand().fillX().uniform();
		buttonTable.defaults().pad(ScreenMgr.getH(0.01f));

		// Create buttons
		TextButton loadBtn = new WoodenTextButton(Messages.getString("Load"));
		TextButton newBtn = new WoodenTextButton(Messages.getString("New"));
		TextButton deleteBtn = new WoodenTextButton(Messages.getString("Delete"));
		TextButton cancelBtn = new WoodenTextButton(Messages.getString("Close"));
		// Add on-clicked listener to buttons
		loadBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				load(itemList.getNameOfSelectedItem());
			}

		});
		newBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The empty name goes through the same unsaved-changes check and then loads under
				// that empty name.
				load("");
			}
		});
		deleteBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				new DialogDelete();
			}
		});
		cancelBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});

		// Set size on buttons
		loadBtn.getLabel().setFontScale(ScreenMgr.getScaleD(1.3f));
		newBtn.getLabel().setFontScale(ScreenMgr.getScaleD(1.3f));
		deleteBtn.getLabel().setFontScale(ScreenMgr.getScaleD(1.3f));
		cancelBtn.getLabel().setFontScale(ScreenMgr.getScaleD(1.3f));

		buttonTable.add(loadBtn).row();
		buttonTable.add(newBtn).row();
		buttonTable.add(deleteBtn).row();
		buttonTable.add(cancelBtn);
		dialog.getContentTable().add(buttonTable).fill();
	}

	/** Add castles to dialog */
	private void addItemsToDialog() {
		Map<String, ?> prefMap = Assets.pref.get();
		Iterator<String> prefItems = prefMap.keySet().iterator();
		// The key and value iterators of the same map are walked in step. This pairs each key with
		// its value, because both views follow the map's iteration order.
		Iterator<?> prefValues = prefMap.values().iterator();
		itemList = new ActorList();
		// Tap twice -> Load/play castle
		itemList.addListener(new ClickListener() {
			int indexSel = 0;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The first tap of a double tap records the selection. The second, with tap count
				// 2, loads only if it hits the same item, so a double tap that moves to another
				// item just selects it.
				if (getTapCount() == 2 && indexSel == itemList.getSelectedIndex()) {
					// and tap on selected castle
					load(itemList.getNameOfSelectedItem());
				} else {
					indexSel = itemList.getSelectedIndex();
				}
			}
		});
		itemList.align(Align.left);

		// Order castles alphabetically
		TreeMap<String, String> castles = new TreeMap<String, String>();
		while (prefItems.hasNext() && prefValues.hasNext()) {
			String prefString = prefItems.next();
			Object prefValue = prefValues.next();
			// Skips option entries and non-String values. The TreeMap orders the rest by String
			// natural order, which puts upper case before lower case.
			if (!prefString.startsWith(Assets.optPrefix) && (prefValue instanceof String))
				castles.put(prefString, (String)prefValue);
		}

		// Foreach preference "item"
		for (String prefString : castles.keySet()) {
			String castleDataString = castles.get(prefString);
			String text;

			text = Messages.getString("Name2") + prefString + "\n";
			// extractMoneyValue reads the three money chars after the version char; a value 13
			// chars long counts (13 - 4) / 3 = 3 parts.
			text += Messages.getString("Money") + SaveLoadMgr.extractMoneyValue(castleDataString) + "\n";
			// Past the 4 header chars (version and money), each part takes 3 chars.
			text += Messages.getString("Parts") + ((castleDataString.length() - 4) / 3);

			Label label = new Label(text, Assets.skin);
			label.setFontScale(ScreenMgr.getScaleD(1f));
			Container<Label> container = new Container<Label>(label);
			container.pad(ScreenMgr.getH(0.03f));
			// The container carries the castle key as its actor name.
			container.setName(prefString);
			itemList.addActor(container);
		}

		ScrollPane scrollPane = new ScrollPane(itemList, Assets.skin);
		dialog.getContentTable().add(scrollPane).fill().expand();
	}

	/** Ask if the selected castle should be removed */
	class DialogDelete extends YesNoDialog {
		public DialogDelete() {
			super(	Messages.getString("DeleteCastle"),
					Messages.getString("DeleteCastleMsg")
					+ itemList.getNameOfSelectedItem());
		}

		@Override
		protected void result(Object object) {
			// Only result 0 deletes, first from preferences through SaveLoadMgr.delete and then
			// from the visible list.
			if ((Integer) object == 0) {
				SaveLoadMgr.delete(itemList.getNameOfSelectedItem());
				itemList.removeSelectedIndex();
			}
			super.result(object);
		}
	}

	/** Ask if we should overwrite the current castle */
	class LoadCastleAcceptOverwrite extends YesNoDialog {
		public LoadCastleAcceptOverwrite(boolean hide) {
			super(	Messages.getString("LoadCastle"),
					Messages.getString("LoadCastleMsg"));
		}

		@Override
		protected void result(Object object) {
			if ((Integer) object == 0) {
				load(loadCastleName);
			}
			// Cleared on either answer, so a later load request while changes remain asks again.
			loadCastleName = null;
			super.result(object);
		}
	}

}
