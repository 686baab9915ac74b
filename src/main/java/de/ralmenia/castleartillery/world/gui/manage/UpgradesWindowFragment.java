/*
 * Builds a scrollable upgrade shop inside the fragment's table. create() wraps an item table in a
 * scroll pane, and loadContentTable() fills that table with three titled rows of upgrade tiles.
 * Each tile is an image above a name-and-cost label, and carries an ItemClickedListener that dims
 * the tile when the current player cannot buy the upgrade. Clicking a tile opens a yes/no purchase
 * dialog, or a notice if a non-upgradeable upgrade is already owned. A confirmed purchase rebuilds
 * the whole table, so costs and dimming reflect the new state.
 */
package de.ralmenia.castleartillery.world.gui.manage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.YesNoDialog;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.UpgradesE;

public class UpgradesWindowFragment extends WindowFragment {
	private Table itemTable = null;
	
	public UpgradesWindowFragment(Table table) {
		super(table);
	}

	@Override
	public void create() {
		table.setBackground((Drawable) null);
		
		itemTable = new Table();
		// These defaults apply to every cell that addRow adds later, so titles and row containers
		// stretch across the scroll pane's width.
		itemTable.defaults().fill().expand();
		
		// Reloads after a purchase refill this same itemTable, so the scroll pane wrapping it
		// never has to be rebuilt.
		loadContentTable();
		
		ScrollPane scrollPane = new ScrollPane(itemTable, Assets.skin);
		// Keeps the scrollbars permanently visible instead of fading them out after scrolling.
		scrollPane.setFadeScrollBars(false);
		
		table.add(scrollPane).expand().fill();
	}
	
	void loadContentTable() {
		// Clearing is required because this method runs again after every purchase; without it,
		// all three rows would be appended a second time.
		itemTable.clear();
		addUniqueRow();
		addUpgradeableRow();
		addPermanentRow();
	}
	
	private void addUniqueRow() {
		Table rowTable = new Table();
		addItem(rowTable, UpgradesE.SIGHT_DEVICE);
		addItem(rowTable, UpgradesE.EXPLOSIVE_CANNONBALL);
		addRow(Messages.getString("UpgradesWindowFragment.Round"), rowTable);
	}
	
	private void addPermanentRow() {
		Table rowTable = new Table();
		addItem(rowTable, UpgradesE.CASTLE_PROTECTION);
		addItem(rowTable, UpgradesE.REDUCE_GUNPOWDER_CONSUMPTION);
		addRow(Messages.getString("UpgradesWindowFragment.Permanent"), rowTable);
	}
	
	private void addUpgradeableRow() {
		Table rowTable = new Table();
		addItem(rowTable, UpgradesE.HOLLOW_BALL);
		addItem(rowTable, UpgradesE.STEEL_BALL);
		addItem(rowTable, UpgradesE.SATISFACTION);
		addRow(Messages.getString("UpgradesWindowFragment.Expandable"), rowTable);
	}
	
	private void addRow(String text, Table rowTable) {
		Label lblTitle = new Label(text, Assets.skin);
		lblTitle.setAlignment(Align.left);
		// Each category takes two rows of itemTable: the title label, then a left-aligned
		// container holding the tiles, so the tiles sit at the left of the expanded cell instead
		// of centered.
		itemTable.add(lblTitle).row();
		
		Container<Table> conItemRow = new Container<Table>(rowTable);
		conItemRow.align(Align.left);
		itemTable.add(conItemRow).padBottom(ScreenMgr.getH(0.05f)).row();
	}
	
	private void addItem(Table rowTable, UpgradesE upgrade) {
		VerticalGroup vg = new VerticalGroup();
		Container<Image> image = new Container<Image>(new Image(upgrade.region));
		image.getActor().setScaling(Scaling.fit);
		image.prefSize(ScreenMgr.getH(0.15f), ScreenMgr.getH(0.15f));
		vg.addActor(image);

		// The cost is concatenated directly before the localized currency suffix, on a second line
		// below the name.
		Label lbl = new Label(upgrade.name + "\n" + upgrade.costs + Messages.getString("UpgradesWindowFragment.Euro"), Assets.skin);
		lbl.setFontScale(ScreenMgr.getScaleD(.5f));
		lbl.setAlignment(Align.center);
		vg.addActor(lbl);
		
		rowTable.add(vg).padRight(ScreenMgr.getH(0.025f)).padLeft(ScreenMgr.getH(0.025f));
		
		// The listener's constructor calls checkBuyable immediately, so the dim state is fixed
		// when the tile is built and only changes when loadContentTable recreates the tiles.
		vg.addListener(new ItemClickedListener(upgrade, vg));
	}
	
	class ItemClickedListener extends ClickListener {
		final UpgradesE upgrade;
		final Actor actor;
		
		ItemClickedListener(UpgradesE upgrade, Actor actor) {
			this.upgrade = upgrade;
			this.actor = actor;
			
			checkBuyable();
		}
		
		void checkBuyable() {
			// Only unaffordable tiles are touched, and their alpha drops to half; tiles that can
			// be bought keep their default colour.
			if(!WorldMgr.get().getCurrentPlayer().checkBuyUpgrade(upgrade, false))
				actor.getColor().a = 0.5f;
		}
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			String desc = upgrade.getDesc();
			// Upgradeable upgrades can always be offered again, while the other kinds are only
			// offered while the player owns none; otherwise a notice reports them as already
			// active.
			if(upgrade.type == UpgradesE.UpgradeType.UPGRADEABLE || WorldMgr.get().getCurrentPlayer().getUpgradeCount(upgrade)==0) {
				new YesNoDialog(upgrade.name, desc + Messages.getString("UpgradesWindowFragment.BuyQ1") + upgrade.costs + Messages.getString("UpgradesWindowFragment.BuyQ2")) {
					@Override
					protected void result(Object object) {
						// A result of 0 is treated as the confirming answer. The dialog is closed,
						// the upgrade is bought for the current player, and the content table is
						// rebuilt so tile dimming is recomputed.
						if ((Integer) object == 0) {
							cancel();
							hide();
							WorldMgr.get().getCurrentPlayer().buyUpgrade(ItemClickedListener.this.upgrade);
							loadContentTable();
						}
						super.result(object);
					}
				};
			} else {
				new DialogNotify(upgrade.name , desc + Messages.getString("UpgradesWindowFragment.Active"));
			}
		}
	}
}
