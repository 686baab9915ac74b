package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.world.WorldMgr;

/**
 * Each constant looks up its texture in Assets.gameAtlas when the enum loads, so the atlas must be
 * ready before first use.
 */
public enum UpgradesE {
	SIGHT_DEVICE(Messages.getString("UpgradesE.Crosshair"), 500, "crosshair", UpgradeType.ONE_SHOT, Messages.getString("UpgradesE.CrosshairMsg")), //$NON-NLS-1$ //$NON-NLS-2$
	EXPLOSIVE_CANNONBALL(Messages.getString("UpgradesE.ExplBall"), 400, "gui/explosiveBall", UpgradeType.ONE_SHOT, Messages.getString("UpgradesE.ExplBallMsg")), //$NON-NLS-1$ //$NON-NLS-2$
	SATISFACTION(Messages.getString("UpgradesE.Satisfaction"), 100, "gui/satisfaction", UpgradeType.UPGRADEABLE, 5, 50, Messages.getString("UpgradesE.SatisfactionMsg")), //$NON-NLS-1$ //$NON-NLS-2$
	HOLLOW_BALL(Messages.getString("UpgradesE.HollowBall"), 100, "gui/hollowBall", UpgradeType.UPGRADEABLE, 5, 50, Messages.getString("UpgradesE.HollowBallMsg")), //$NON-NLS-1$ //$NON-NLS-2$
	STEEL_BALL(Messages.getString("UpgradesE.SteelBall"), 100, "gui/steelBall", UpgradeType.UPGRADEABLE, 5, 50, Messages.getString("UpgradesE.SteelBallMsg")), //$NON-NLS-1$ //$NON-NLS-2$
	REDUCE_GUNPOWDER_CONSUMPTION(Messages.getString("UpgradesE.PowderOptimization"), 500, "powderkeg", UpgradeType.PERMANENT, 50, 50, Messages.getString("UpgradesE.PowderOptimizationMsg")), //$NON-NLS-1$ //$NON-NLS-2$
	CASTLE_PROTECTION(Messages.getString("UpgradesE.Shield"), 500, "gui/protection", UpgradeType.PERMANENT, 50, 50, Messages.getString("UpgradesE.ShieldMsg")); //$NON-NLS-1$ //$NON-NLS-2$

	public static final int FLAG_ONE_ROUND = 0x1;
	public static final int FLAG_UPGRADEABLE = 0x2;
	public static final int FLAG_PERMANENT = 0x4;
	public static final int FLAG_BUYABLE = 0x8;
	public static enum UpgradeType{
		ONE_SHOT, UPGRADEABLE, PERMANENT, BUYABLE
	}
	public final String name;
	public final int costs;
	public final TextureRegion region;
	public final UpgradeType type;
	private final String description;

	/**
	 * Der Bonus den dieses {@link UpgradesE} bringt. Wird je nach Typ anders verwertet.
	 */
	public final float bonusPct;

	/**
	 * Maximaler Prozentsatz den ein nutzbares Upgrade besitzen kann.
	 */
	public final float maxBonusPct;

	/**
	 * One-shot upgrades get a bonus of 10 and a cap of 100.
	 */
	private UpgradesE(String name, int costs, String texName, UpgradeType type, String description) {
		this(name, costs, texName, type, 10, 100, description);
	}

	private UpgradesE(String name, int costs, String texName, UpgradeType type, float bonusPct, float maxBonusPct, String description) {
		this.name = name;
		this.costs = costs;
		region = Assets.gameAtlas.findRegion(texName);
		this.type = type;
		this.description = description;
		this.bonusPct = bonusPct;
		this.maxBonusPct = maxBonusPct;

		// PERMANENT must reach its cap with one purchase, and UPGRADEABLE must not. A constant
		// that breaks this fails enum loading.
		if(type == UpgradeType.PERMANENT && bonusPct != maxBonusPct){
			throw new RuntimeException("Upgrade "+this+" is "+type+" but bonusPct != maxBonusPct");
		}
		if(type == UpgradeType.UPGRADEABLE && bonusPct == maxBonusPct){
			throw new RuntimeException("Upgrade "+this+" is "+type+" but bonusPct == maxBonusPct");
		}
	}

	/**
	 * For UPGRADEABLE and PERMANENT, description needs one format placeholder for the percent
	 * text. UPGRADEABLE also appends the current player's count and total, e.g. 3 × 5 = 15%. This
	 * total is not capped, unlike getBonus.
	 */
	public String getDesc(){
		String desc;
		if(type == UpgradeType.UPGRADEABLE || type == UpgradeType.PERMANENT){
			final String pctText = (int)bonusPct+"%";
			desc = String.format(description, pctText);
		}
		else{
			desc = description;
		}
		if(type == UpgradeType.UPGRADEABLE){
			final int count = WorldMgr.get().getCurrentPlayer().getUpgradeCount(this);
			desc += Messages.getString("UpgradesE.CurrentUpgradeState")+count+" ("+(int)(count*bonusPct)+"%)"; //$NON-NLS-1$
		}
		return desc;
	}

	/**
	 * Gibt einen Wert zwischen 0 und 1 zurück. Wenn {@link #type} {@link UpgradeType#UPGRADEABLE} oder {@link UpgradeType#PERMANENT}.
	 * @param inverse	Falls {@code true}, dann wird anstatt des Bonus das Gegenteil
	 * 					verwendet. Z.B. es wurden 30% Schaden abgezogen. Wird {@code inverse} nun auf true gesetzt,
	 * 					dann werden nur noch 70% Schaden abgezogen. Falls inverse false ist, dann gilt natürlich das
	 * 					Gegenteil.
	 */
	public float getBonus(Player player, boolean inverse){
		// Example: HOLLOW_BALL with 3 upgrades gives 15, so 0.15, or 0.85 with inverse. With 12
		// upgrades, 60 is clamped to 50, giving 0.5.
		float bonus = player.getUpgradeCount(this) * bonusPct;
		// Wert auf maxBonusPct begrenzen
		bonus = MathUtils.clamp(bonus, 0, maxBonusPct) / 100f;
		if(inverse)
			bonus = 1f - bonus;
		return bonus;
	}
}
