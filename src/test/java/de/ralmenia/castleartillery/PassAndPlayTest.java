/*
 * Plays a pass-and-play match on one device in three ordered steps: both players set up castles,
 * the left player hands the device over with Done, and the right catapult, loaded with an
 * explosive keg, destroys the left cannon and king and ends the match. The tests share the running
 * game and depend on name order. aimAt and landing find the force for a shot by simulating the
 * shell with the game's own gravity and wind, so the single real shot comes down on the target.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.MatchTest.*;
import static de.ralmenia.castleartillery.MatchRulesTest.closeWithX;
import static de.ralmenia.castleartillery.MatchRulesTest.tapUpgrade;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.buttons.ButtonLoadDialog;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.WorldScreen;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.Player.PlayerPosition;
import de.ralmenia.castleartillery.world.common.UpgradesE;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gameobjects.Cannon;
import de.ralmenia.castleartillery.world.gameobjects.Catapult;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainSettings;

/** Issue 5: pass-and-play, two castles on one device, to the end of the match. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PassAndPlayTest {

	@BeforeClass
	public static void startGame() {
		start();
		waitForScreen(MenuScreenMain.class);
	}

	@Test
	public void a_theLeftThenTheRightPlayerBuildsACastleAndTheMatchLoads() {
		// Low hills, so the shots below are not stopped by a peak.
		GameOptions.setOption(TerrainSettings.EnvType.HILL);
		tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		tap(Messages.getString("MenuScreenNewGame.PassnPlay"));
		tap(Messages.getString("MenuScreenNewGame.Next"));
		waitForScreen(MenuCreateCastle.class);
		// The left player is asked to build first.
		assertTrue(run(() -> label(Messages.getString("PlayerLeft") + Messages.getString("MsgCreateCastle")) != null));
		closeNotice();
		tap(Messages.getString("Next"));
		// Confirms that the left castle is finished.
		answer("Yes");
		// The editor empties for the right player, who loads a saved castle.
		waitUntil("the right player's turn", () -> label(Messages.getString("PlayerRight") + Messages.getString("MsgCreateCastle")) != null, 5);
		closeNotice();
		tap(Messages.getString("Load"));
		// The load dialog lists saved castles as actors named by their key.
		waitUntil("the castles", () -> ScreenMgr.stage.getRoot().findActor("Pattern 1") != null, 5);
		tap(run(() -> ScreenMgr.stage.getRoot().<Actor> findActor("Pattern 1")));
		// The Load text appears both on the editor's button and inside the dialog; only the label
		// inside ButtonLoadDialog confirms the choice.
		tap(run(() -> {
			for( Label l : all(Label.class) )
				if( l.getText().toString().equals(Messages.getString("Load")) && l.firstAscendant(ButtonLoadDialog.class) != null )
					return l;
			return null;
		}));
		waitUntil("the dialog to close", () -> find(ButtonLoadDialog.class) == null, 5);
		tap(Messages.getString("Next"));
		answer("Yes");
		waitForScreen(WorldScreen.class);
		answer("StartGame");
		assertFalse(player(PlayerPosition.LEFT).isControlled());
		assertFalse(player(PlayerPosition.RIGHT).isControlled());
	}

	@Test
	public void b_doneHandsTheDeviceOverWithANotice() {
		tapBar("GuiBar.Done");
		answer("Yes");
		waitUntil("the notice", () -> label(Messages.getString("RoundMgr.BlueRight") + Messages.getString("RoundMgr.NextRoundMsg")) != null, 5);
		closeNotice();
		// After the notice the turn belongs to the right side.
		assertEquals(PlayerPosition.RIGHT, run(() -> WorldMgr.get().roundMgr.currentPlayerPos));
		// Now the left pieces are not to be touched.
		tapWorld(piece(PlayerPosition.LEFT, Cannon.class));
		// Tapping a left piece binds nothing to the controller.
		assertNull(run(() -> ArtilleryController.get().getBoundCannon()));
	}

	@Test
	public void c_anExplosiveKegOnTheLeftCannonTakesItsKingAndMoneyAndEndsTheMatch() {
		tapBar("GuiBar.Manage");
		tap(Messages.getString("ManageWindow.Upgrade"));
		tapUpgrade(UpgradesE.EXPLOSIVE_CANNONBALL);
		answer("Yes");
		closeWithX();
		Player left = player(PlayerPosition.LEFT);
		// Left money before the shot, to compare with afterwards.
		float money = run(left::getMoney);
		Catapult catapult = piece(PlayerPosition.RIGHT, Catapult.class);
		Cannon target = piece(PlayerPosition.LEFT, Cannon.class);
		tapWorld(catapult);
		aimAt(catapult, run(() -> target.getX(1)), run(() -> target.getY(1)));
		tapBar("GuiBar.Shoot");
		followShell(8);
		assertTrue(run(target::isRemoved));
		assertTrue(run(() -> left.castle.king.isRemoved()));
		assertTrue("the money bags are hit", run(left::getMoney) < money);
		Player right = player(PlayerPosition.RIGHT);
		// The bought keg is spent by this one shot, leaving a count of 0.
		assertEquals(0, (int) run(() -> right.getUpgradeCount(UpgradesE.EXPLOSIVE_CANNONBALL)));

		waitUntil("game over", () -> label(Messages.getString("King.GameOver")) != null, 6);
		assertTrue(shows(Messages.getString("King.Left") + Messages.getString("King.LostKing") + Messages.getString("King.Right")
				+ Messages.getString("King.WonGame")));
		assertTrue(shows(Messages.getString("King.Rounds") + ":"));
		assertTrue(shows(Messages.getString("King.GameTime") + ":"));
		tap(Messages.getString("King.Exit"));
		waitForScreen(MenuScreenMain.class);
		// Leaving the match clears the world, so WorldMgr.get returns null.
		assertNull(run(WorldMgr::get));
	}

	/**
	 * Aims the selected piece through the controller so that its shell comes down through (x, y),
	 * moved as the world moves it: gravity and the wind, in steps of 1/60 s. Steep angles first.
	 */
	static void aimAt(ArtilleryObj piece, float x, float y) {
		run(() -> {
			// dir turns "short of the target" into one test for both sides: a left piece fires
			// towards larger x, a right piece towards smaller x.
			float dir = piece.plrPos == PlayerPosition.LEFT ? 1 : -1;
			// Tries 60, 50, 40 and 30 degrees.
			for( int angle = 60; angle >= 30; angle -= 10 ) {
				float lo = 2, hi = 28.5f;
				// If even the greatest force, 28.5, comes down short at this angle, the next
				// flatter angle is tried.
				if( (x - landing(piece, angle, hi, y)) * dir > 0 )
					continue;
				// Bisects the force between 2 and 28.5; 30 halvings shrink that 26.5 range to
				// about 2.5e-8.
				for( int i = 0; i < 30; i++ ) {
					float mid = (lo + hi) / 2;
					// A short landing raises lo, otherwise hi drops, so hi always reaches at least
					// to the target.
					if( (x - landing(piece, angle, mid, y)) * dir > 0 )
						lo = mid;
					else
						hi = mid;
				}
				// landing sets the controller's aim as a side effect, so this call leaves the aim
				// at hi and not at the last mid tried.
				landing(piece, angle, hi, y);
				return null;
			}
			// No angle from 60 down to 30 reaches the target.
			throw new AssertionError("out of reach");
		});
	}

	/** Where the shell, fired with this aim, comes down to height y. */
	static float landing(ArtilleryObj piece, int angle, float force, float y) {
		// Sets the real aim, and calcVelocity then derives the piece's velocity0 from it.
		ArtilleryController.get().setCrossHairGo(angle * MathUtils.degRad, force);
		piece.calcVelocity();
		// A keg starts with its corner at the launch point, a ball with its centre.
		Vector2 p = ArtilleryController.get().getLaunchPos().cpy().add(piece instanceof Catapult ? 0.4f : 0, piece instanceof Catapult ? 0.4f : 0);
		// The simulation works on copies and leaves the piece's own vectors untouched.
		Vector2 v = piece.velocity0.cpy();
		// Steps until the shell is falling below y; the -10 floor ends the loop for a shell that
		// never gets back down to y.
		while( (v.y > 0 || p.y > y) && p.y > -10 ) {
			v.mulAdd(GameObject.gravity, 1 / 60f);
			// Wind acts as a sideways acceleration, applied per 1/60 s step.
			v.x += WorldMgr.get().wind.getX() / 60f;
			p.mulAdd(v, 1 / 60f);
		}
		// The x at which the shell came down through height y.
		return p.x;
	}
}
