package de.ralmenia.castleartillery.world.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.container.GoContainer;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gameobjects.Castle;
import de.ralmenia.castleartillery.world.gui.manage.purchase.PurchaseItem;

/**
 * Class for computer ai.
 * It handles all action the computer did in one round and will start a single task in one call of the update function.
 * The completeness of an action is getting checked in the next update cycle.
 */
public class ComputerAI implements PlayerController {

    /**
     * Defines how long we wait after an action is completed.
     */
    private final float WAIT_TIME = 1.0f;

    /**
     * Current time used to define if we need to do next action.
     */
    private float currTime = 0.0f;

    /**
     * How long we will wait to update our game
     */
    private float waitTime = WAIT_TIME;

    /**
     * Reference on player.
     */
    private final Player player;

    /**
     * Current action of the ai.
     */
    private AiAction aiAction;

    /**
     * Class for aiming and shooting.
     */
    private final ComputerAiming computerAiming;

    /**
     * One of these is picked at random on each upgrade step, so their order here does not matter.
     */
    private UpgradesE[] availableUpgrades = new UpgradesE[]{
            UpgradesE.EXPLOSIVE_CANNONBALL,
            UpgradesE.CASTLE_PROTECTION,
            UpgradesE.HOLLOW_BALL,
            UpgradesE.REDUCE_GUNPOWDER_CONSUMPTION,
            UpgradesE.SATISFACTION,
            UpgradesE.STEEL_BALL
    };

    public ComputerAI(Player player) {
        this.player = player;
        computerAiming = new ComputerAiming(player);

        // Start action in first run
        aiAction = AiAction.START;
    }

    /**
     * Runs one step per call once the wait has elapsed. Steps that set the default wait pause one
     * second afterwards. The others leave waitTime at 0, so aiming and shooting advance every
     * frame.
     */
    @Override
    public void updateGame(float deltaTime) {
        currTime += deltaTime;

        if( waitTime > currTime ) {
            return;
        }

        // Both values are reset on every executed step, so leftover time never carries into the
        // next wait.
        waitTime = 0.0f;
        currTime = 0.0f;

        boolean setDefaultWait = false;
        Castle castle = player.castle;

        // Per round: START, BUY_CANNONS, SELECT_CANNON, BUY_BANNER, AIM_OPPONENT, the three
        // purchase steps, SHOOT_CANNON, then back to SELECT_CANNON for the next unused cannon.
        // CHECK_TAX and END run once no cannon is left.
        switch(aiAction) {
            case START:
                nextAiAction();
                setDefaultWait = true;
                break;
            case BUY_CANNONS:
                // A failed artillery purchase jumps straight to END, so the tax is not adjusted
                // that round.
                if( buyArtillery() ) {
                    nextAiAction();
                    setDefaultWait = true;
                } else {
                    // Nothing to do
                    aiAction = AiAction.END;
                }
                break;
            case SELECT_CANNON:
                // Select the cannon we will aim with
                if( selectCannon() ) {
                    nextAiAction();
                    setDefaultWait = true;
                } else {
                    // Nothing to do
                    aiAction = AiAction.CHECK_TAX;
                }
                break;
            case BUY_BANNER:
                // Purchase steps always advance; they wait only when something was bought.
                setDefaultWait = buyBanner();
                nextAiAction();
                break;
            // Stays on this step while the aim animation runs. No wait is set, so it is updated
            // every frame.
            case AIM_OPPONENT:
                // Aim at the opponent player and set animation start if finished
                if( computerAiming.updateAim(deltaTime) ) {
                    nextAiAction();
                    setDefaultWait = true;
                }
                break;
            case BUY_CANNONBALLS:
                setDefaultWait = buyContainerItem(castle.cannonballs, PurchaseItem.CANNONBALL);
                nextAiAction();
                break;
            case BUY_POWDERKEGS:
                setDefaultWait = buyContainerItem(castle.powderkegs, PurchaseItem.POWDERKEG);
                nextAiAction();
                break;
            case BUY_UPGRADES:
                setDefaultWait = buyUpgrade();
                nextAiAction();
                break;
            case SHOOT_CANNON:
                // Update the current animation and finish us if it is finished
                if( computerAiming.updateShoot(deltaTime) ) {
                    // Loops back so every remaining cannon gets its own shot. The loop ends only
                    // once each shot cannon counts as used this round.
                    aiAction = AiAction.SELECT_CANNON;
                    setDefaultWait = true;
                }
                break;
            case CHECK_TAX:
                checkTax();
                nextAiAction();
                break;
            case END:
                // Reset before finishing so the next round starts from the top.
                aiAction = AiAction.START;
                WorldMgr.get().roundMgr.finishRound();
                break;
        }

        if( setDefaultWait ) {
            waitTime = WAIT_TIME;
        }
    }

    /**
     * Set next action for AI.
     */
    private void nextAiAction() {
        // Follows the enum declaration order, so reordering AiAction reorders the AI. END has no
        // successor and stays put.
        int nextOrdinal = aiAction.ordinal() + 1;
        if(nextOrdinal < AiAction.aiActionValues.length) {
            aiAction = AiAction.aiActionValues[nextOrdinal];
        }
    }

    /**
     * Return if we finished the buy commands or not.
     * @return  Return false if we finished and nothing to do
     */
    private boolean buyArtillery() {
        Array<ArtilleryObj> artillerys = player.castle.artillerys;
        PurchaseItem cannonItem = PurchaseItem.CANNON;
        PurchaseItem catapultItem = PurchaseItem.CATAPULT;

        int workingArtilleryCount = getWorkingArtilleryCount();
        // && binds tighter than ||. Buy when no artillery works, or when a removed slot exists and
        // money exceeds 1.3 times a cannon's cost, e.g. cost 100 needs more than 130.
        if( workingArtilleryCount == 0 || artillerys.size > workingArtilleryCount && player.getMoney() > cannonItem.getCosts() * 1.3f ) {
            // Only buy if our money is greater than 1.3 then the cost of a cannon.
            for( int i = 0; i < artillerys.size; ++i ) {
                // Check if we have space to add an artillery
                if( artillerys.get(i).isRemoved() ) {
                    // First check the cannon
                    if( cannonItem.canBuy(1.0f, false, player)) {
                        cannonItem.buyItem(1.0f, player);
                        player.showBuy(-cannonItem.getCosts());
                        ++workingArtilleryCount;
                        // At most one piece per call, and BUY_CANNONS runs once per round.
                        break;
                    } else if( catapultItem.canBuy(1.0f, false, player)) {
                        // Otherwise check the catapult
                        catapultItem.buyItem(1.0f, player);
                        player.showBuy(-catapultItem.getCosts());
                        ++workingArtilleryCount;
                        break;
                    } else {
                        // Nothing to buy abort
                        return (workingArtilleryCount != 0);
                    }
                }
            }
        }
        // Returns false only when nothing could be bought and no artillery works. An empty
        // artillery list also ends here with true.
        return true;
    }

    /**
     * Get the amount of properly working cannons.
     * @return  Count of working cannons
     */
    private int getWorkingArtilleryCount() {
        Array<ArtilleryObj> artillerys = player.castle.artillerys;
        int workingArtilleryCount = 0;
        for( int i = 0; i < artillerys.size; ++i ) {
            if( !artillerys.get(i).isRemoved() ) {
                ++workingArtilleryCount;
            }
        }
        return workingArtilleryCount;
    }

    /**
     * Buy an item for a container.
     * @param container  For which container this item must be bought.
     * @param item       Which item should be bought
     * @return           Return true if we bought something
     */
    private boolean buyContainerItem(GoContainer container, PurchaseItem item) {
        boolean bought = false;
        int sumCosts = 0;
        float amountNeeded = 1.0f;
        while( true ) {
            float money = player.getMoney();
            float quantity = container.getQuantity();
            // Always buy one if the container is empty. amountNeeded is 0 after the first
            // purchase, so further buys need the quantity below a quarter of maxQuantity and money
            // above one cannon's cost, e.g. maxQuantity 40 keeps buying up to 10. The loop ends
            // only when canBuy or these conditions turn false.
            if( item.canBuy(1.0f, false, player) && ( ( quantity < amountNeeded || ( ( container.maxQuantity / 4.0f ) > quantity && money > PurchaseItem.CANNON.getCosts() ) ) ) ) {
                item.buyItem(1.0f, player);
                sumCosts += item.getCosts();
                --amountNeeded;
            } else {
                break;
            }
        }

        if( sumCosts > 0.0f ) {
            player.showBuy(-sumCosts);
            bought = true;
        }

        return bought;
    }

    /**
     * Buy a banner if it is possible and return true if we need to wait for infrastructure.
     * @return Return true if we need to wait for infrastructure
     */
    private boolean buyBanner() {
        boolean bought = false;
        PurchaseItem banner = PurchaseItem.BANNER;
        // Returns true only on a purchase, so BUY_BANNER waits only then.
        if( banner.canBuy(1.0f, false, player)) {
            banner.buyItem(1.0f, player);
            player.showBuy(-banner.getCosts());
            bought = true;
        }
        return bought;
    }

    /**
     * Set a cannon to use for the current animation.
     * @return Return true if we found a cannon
     */
    private boolean selectCannon() {
        Array<ArtilleryObj> cannons = player.castle.artillerys;
        // The first artillery that is neither removed nor used this round is bound, in the
        // castle's list order.
        for( int i = 0; i < cannons.size; ++i ) {
            ArtilleryObj cannon = cannons.get(i);
            if( !cannon.isRemoved() && !cannon.isUsedThisRound() ) {
                ArtilleryController.get().bindToCannon(cannon);
                return true;
            }
        }
        return false;
    }

    /**
     * Update the tax based on money the player have.
     */
    private void checkTax() {
        // Fewer moneybags mean higher tax: 80 bags give 90, 800 give 0, and more than 800 gives a
        // negative value.
        float newTax = 100.0f - (0.125F * player.castle.moneybags.getQuantity());
        player.setCurrentTaxes(newTax);
        Log.debug("AI: Set tax to "+newTax);
    }

    /**
     * Buy a upgrade if we have money for that.
     * @return  Return true if we bought an upgrade
     */
    private boolean buyUpgrade() {
        if( player.getMoney() >= ( PurchaseItem.CANNON.getCosts() * 1.3f ) ) {
            // MathUtils.random(int) includes the upper bound, so length-1 covers every index.
            // There is one attempt per step; a refused upgrade leaves the step without a purchase.
            int rnd = MathUtils.random(availableUpgrades.length-1);
            if( player.buyUpgrade(availableUpgrades[rnd]) ) {
                player.showBuy(-availableUpgrades[rnd].costs);
                return true;
            }
        }
        return false;
    }

    /**
     * Declaration order is the step order used by nextAiAction.
     */
    private enum AiAction {
        START,
        BUY_CANNONS,
        SELECT_CANNON,
        BUY_BANNER,
        AIM_OPPONENT,
        BUY_CANNONBALLS,
        BUY_POWDERKEGS,
        BUY_UPGRADES,
        SHOOT_CANNON,
        CHECK_TAX,
        END;

        /**
         * Cached so nextAiAction does not clone the values array on each step.
         */
        static AiAction []aiActionValues = AiAction.values();
    }

    public enum Difficulty {
        EASY,
        NORMAL,
        HARD,
        EXTREM
    }
}
