/*
 * Holds one side of the match: its castle, money kept in the castle's moneybags, tax rate,
 * population and purchased upgrades. The constructor chooses a controller from the game mode, and
 * a null controller means the local human plays this side. startRound and endRound frame each turn
 * by toggling the GUI bar and stage input, paying the round's tax income and checking whether the
 * side has gone broke. In online play, purchases and round starts made here are sent to the peer
 * as packets.
 */
package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IdentityMap;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.multiplayer.Opcode;
import de.ralmenia.castleartillery.multiplayer.WarpMgr;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.utils.FloatingLabel;
import de.ralmenia.castleartillery.utils.FloatingMoneyLabel;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.gameobjects.Castle;
import de.ralmenia.castleartillery.world.gui.GuiBar;
import de.ralmenia.castleartillery.world.gui.ValueReturnInterface;
import de.ralmenia.castleartillery.world.gui.manage.TaxesWindowFragment;

public class Player implements ValueReturnInterface, Disposable {
	/**
	 * Money below this value ends the game for this side in checkMoney; money between this value
	 * and zero only gives a warning.
	 */
	public static final int				LOSE_MONEY				= -100;

	public static enum PlayerPosition {
		LEFT, RIGHT, WORLD, NEUTRAL
	}

	private GuiBar										guiBar;

	/**
	 * Allows only one ONE_SHOT upgrade per round; endRound clears it.
	 */
	private boolean										hasBoughtOneShot		= false;
	private float											currentTaxes				= 50;		// %
	private float											currentPopulation		= 200;
	private DelayedRemovalArray<UpgradesE>	upgrades						= new DelayedRemovalArray<UpgradesE>();

	public final PlayerPosition						plrPosition;
	public final Castle										castle;
	public final PlayerController					playerController;

	public Player(PlayerPosition pos) {
		plrPosition = pos;
		castle = new Castle(plrPosition);

		// COMPUTER_COMPUTER gives every side an AI, PLAYER_COMPUTER gives one to the side that is
		// not local, and PLAYER_ONLINE gives the non-local side a MultiplayerController.
		if ((GameOptions.gameMode == RoundMgr.GameMode.PLAYER_COMPUTER && pos != GameOptions.playerPosition) ||
				GameOptions.gameMode == RoundMgr.GameMode.COMPUTER_COMPUTER) {
			playerController = new ComputerAI(this);
		} else if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_ONLINE && pos != GameOptions.playerPosition) {
			playerController = new MultiplayerController(this);
		} else {
			playerController = null;
		}
	}

	public boolean buyUpgrade(UpgradesE upgrade) {
		boolean bought = true;
		// Dialogs are shown only for the local human; a controlled side, such as one replaying a
		// remote purchase, buys silently.
		if (checkBuyUpgrade(upgrade, !isControlled())) {
			consumeMoney(upgrade.costs, true);
			upgrades.add(upgrade);
			if (upgrade.type == UpgradesE.UpgradeType.ONE_SHOT) {
				hasBoughtOneShot = true;
			}
			// The key "upgrade" must match the one MultiplayerController.handleBuyUpgrade reads on
			// the peer.
			if (WorldMgr.get().canSendOnlinePacket()) {
				IdentityMap<String, Object> data = new IdentityMap<String, Object>();
				data.put("upgrade", upgrade.ordinal());
				WarpMgr.get().sendPacket(Opcode.BUY_UPGRADE, data);
			}
		} else {
			bought = false;
		}
		return bought;
	}

	public boolean checkBuyUpgrade(UpgradesE upgrade, boolean showMsg) {
		boolean allowed = false;
		// Leaving exactly zero money is allowed; any lower balance rejects the purchase.
		if (getMoney() - upgrade.costs < 0) {
			if (showMsg) {
				new DialogNotify(Messages.getString("Player.NotBuyable"), Messages.getString("Player.NotEnough"));
			}
		} else {
			if (upgrade.type == UpgradesE.UpgradeType.ONE_SHOT && hasBoughtOneShot) {
				if (showMsg) {
					new DialogNotify(Messages.getString("Player.NotBuyable"), Messages.getString("Player.UpgradeRound"));
				}
			} else {
				for (int i = 0; i < upgrades.size; i++) {
					UpgradesE ownedUpgrade = upgrades.get(i);
					// A PERMANENT upgrade can be owned only once.
					if (upgrade.type == UpgradesE.UpgradeType.PERMANENT && ownedUpgrade == upgrade) {
						if (showMsg) {
							new DialogNotify(Messages.getString("Player.NotBuyable"), Messages.getString("Player.BuyableOnce"));
						}
						return allowed;
					}
				}
				// Stacking stops at the bonus cap: with bonusPct 10 and maxBonusPct 30, a third
				// copy is allowed (2·10 = 20 < 30) but a fourth is not (3·10 = 30).
				if (getUpgradeCount(upgrade) * upgrade.bonusPct >= upgrade.maxBonusPct) {
					if (showMsg) {
						new DialogNotify(Messages.getString("Player.NotBuyable"), Messages.getString("Player.MaxExtReached"));
					}
				} else {
					allowed = true;
				}
			}
		}
		return allowed;
	}

	public int getUpgradeCount(UpgradesE upgrade) {
		int count = 0;
		for (int i = 0; i < upgrades.size; i++) {
			if (upgrades.get(i) == upgrade) {
				count++;
			}
		}
		return count;
	}

	public void consumeMoney(float amount, boolean showLabel) {
		castle.moneybags.consume(amount);
		if (showLabel) {
			showBuy(-amount);
		}
	}

	public float getMoney() {
		return castle.moneybags.getQuantity();
	}

	public void checkCastleOverlapHit() {
		float divisor = 1;
		// Only whole units of accumulated overlap hit kill citizens; the fraction is kept, so 3.7
		// kills 3 and leaves 0.7 for later hits.
		int populationDied = (int) (castle.castleGo.getOverlapHit() / divisor);
		if (populationDied != 0) {
			modAndShowPopulation(-populationDied);
		}
		castle.castleGo.setOverlapHit(castle.castleGo.getOverlapHit() - populationDied * divisor);
	}

	public void endRound() {
		toogleGuiBar(true, true);

		hasBoughtOneShot = false;
	}

	public boolean removeUpgrade(UpgradesE upgrade) {
		return upgrades.removeValue(upgrade, true);
	}

	public void startRound() {
		// The peer sets its start flag when it receives GAME_NEXT_ROUND_START; this side sets its
		// own flag right after sending.
		if (WorldMgr.get().canSendOnlinePacket()) {
			WarpMgr.get().sendPacket(Opcode.GAME_NEXT_ROUND_START, null);
			WorldMgr.get().roundMgr.setStartRound(true);
		}

		toogleGuiBar(false, true);

		for (int i = 0; i < castle.artillerys.size; i++) {
			castle.artillerys.get(i).setUsedInThisRound(false);
		}

		// The stage takes no input while an AI or remote controller plays; otherwise only its
		// children take touches.
		if (isControlled()) {
			WorldMgr.get().stage.getRoot().setTouchable(Touchable.disabled);
		} else {
			WorldMgr.get().stage.getRoot().setTouchable(Touchable.childrenOnly);
		}
		// Income is added before the money check, so a round's taxes can lift a side back above
		// the limit.
		roundReward();
		checkMoney();
	}

	private void checkMoney() {
		float money = getMoney();
		if (money < LOSE_MONEY) {
			castle.king.die(Messages.getString("Player.NoMoneyGameEnd"));
		} else if (money < 0 && !isControlled()) {
			new DialogNotify(Messages.getString("Player.Warning"), Messages.getString("Player.WarningMoney") + LOSE_MONEY + Messages.getString("Player.MoneyLostWarning"));
		}
	}

	private void roundReward() {
		float moneyRound = TaxesWindowFragment.calcModMoney(getCurrentPopulation(), getCurrentTaxes());
		castle.moneybags.modify(moneyRound);

		showBuy(moneyRound);

		modAndShowPopulation(TaxesWindowFragment.calcModPopulation(this));
	}

	public boolean isControlled() {
		return playerController != null;
	}

	public void update(float delta) {
		if (isControlled()) {
			playerController.updateGame(delta);
		}
	}

	public void showBuy(float costs) {
		setLabelToPlayer(FloatingMoneyLabel.createLabel(0, ScreenMgr.getH(0.3f), (int) costs));
	}

	public void modAndShowPopulation(float mod) {
		setCurrentPopulation(getCurrentPopulation() + mod);
		// The value is cast to int, which cuts toward zero, so -3.6 shows as "-3"; zero or more
		// gets a "+" prefix.
		String text = (mod >= 0 ? "+" : "") + ((int) mod) + Messages.getString("Player.Citizens");
		setLabelToPlayer(new FloatingLabel(0, ScreenMgr.getH(0.2f), text, null, mod < 0 ? true : false));
	}

	private void setLabelToPlayer(Label label) {
		if (label != null) {
			int align;
			// LEFT labels sit at 10% of the screen width, aligned left; every other position uses
			// 90%, aligned right, and keeps the label's y.
			if (plrPosition == PlayerPosition.LEFT) {
				align = Align.left;
			} else {
				align = Align.right;
			}
			label.setPosition(plrPosition == PlayerPosition.LEFT ? ScreenMgr.getW(0.1f) : ScreenMgr.getW(0.9f), label.getY(), align);
		}
	}

	public void setGuiBar(GuiBar guiBar) {
		this.guiBar = guiBar;
	}

	public void toogleGuiBar(boolean hide, boolean block) {
		// Without block, a bar whose input is disabled is left alone; with block, its input is
		// disabled when hidden and enabled when shown.
		if (guiBar != null && (guiBar.getTouchable() != Touchable.disabled || block)) {
			if (block) {
				guiBar.setTouchable(hide ? Touchable.disabled : Touchable.enabled);
			}
			guiBar.toogleBar(hide);
		}
	}

	public float getCurrentPopulation() {
		return currentPopulation;
	}

	public void setCurrentPopulation(float currentPopulation) {
		// Population never drops below zero.
		this.currentPopulation = currentPopulation < 0 ? 0 : currentPopulation;
	}

	public float getCurrentTaxes() {
		return currentTaxes;
	}

	public void setCurrentTaxes(float currentTaxes) {
		if (currentTaxes > 100) {
			currentTaxes = 100;
		} else if (currentTaxes < 0) {
			currentTaxes = 0;
		}
		this.currentTaxes = currentTaxes;
	}

	@Override
	public float getValue() {
		return getCurrentPopulation();
	}

	@Override
	public void dispose() {
		// Only a controller that is Disposable is released; a MultiplayerController uses this to
		// unregister itself.
		if (playerController instanceof Disposable) {
			((Disposable) playerController).dispose();
		}
	}
}
