/*
 * Plays one match against the easy computer opponent, which startMatch starts once. The tests run
 * in name order because each one leaves the match as the next one expects. a closes the welcome
 * and checks the press-and-release buttons. c uses up the cannon. d opens the manage window and
 * adds money, which f spends before closing the window. i exits to the main menu. Touches go
 * straight into ScreenMgr.inputs at actors' screen centres, and game state is read through run,
 * reusing the helpers of MatchTest and GameHarness.
 */
package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static de.ralmenia.castleartillery.MatchTest.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.Player.PlayerPosition;
import de.ralmenia.castleartillery.world.common.Updateable;
import de.ralmenia.castleartillery.world.common.UpgradesE;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryAmmo;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.Cannon;
import de.ralmenia.castleartillery.world.gameobjects.Catapult;
import de.ralmenia.castleartillery.world.gui.PauseDialog;
import de.ralmenia.castleartillery.world.gui.manage.ManageWindow;

/** Issue 5 and 4: the rules and error paths of a match against the computer, and its buttons. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchRulesTest {

	/**
	 * The left, human player, set in startMatch and read by money and by the stock and upgrade
	 * checks.
	 */
	static Player me;

	@BeforeClass
	public static void startMatch() {
		start();
		waitForScreen(MenuScreenMain.class);
		loadMatch("MenuScreenNewGame.Easy");
		answer("StartGame");
		me = player(PlayerPosition.LEFT);
	}

	/**
	 * Sends only the touchDown or only the touchUp at the actor's centre, pointer 0 and left
	 * button, so a test can inspect the state between press and release.
	 */
	static void press(Actor actor, boolean down) {
		run(() -> {
			Vector2 p = screenPos(actor, actor.getWidth() / 2, actor.getHeight() / 2);
			if( down )
				ScreenMgr.inputs.touchDown((int) p.x, (int) p.y, 0, Buttons.LEFT);
			else
				ScreenMgr.inputs.touchUp((int) p.x, (int) p.y, 0, Buttons.LEFT);
		});
	}

	static float money() {
		return run(me::getMoney);
	}

	@Test
	public void a_barButtonsZoomWhilePressedAndActOnReleaseAsDoesTheCloseButton() {
		waitUntil("the welcome closed", () -> find(GameDialog.class) == null, 5);
		Label manage = run(() -> label(Messages.getString("GuiBar.Manage")));
		// The icon that zooms is the first child of the table that holds the Manage label.
		Actor image = run(() -> ((Table) manage.getParent()).getChildren().first());
		press(manage, true);
		// While the button is held, its icon is scaled above 1 and no window is open yet; only the
		// release acts.
		assertTrue(run(image::getScaleX) > 1);
		assertNull(run(() -> find(ManageWindow.class)));
		press(manage, false);
		assertEquals(1, run(image::getScaleX), 0);
		waitUntil("the manage window", () -> find(ManageWindow.class) != null, 2);

		closeWithX();
		waitUntil("the window to close", () -> find(ManageWindow.class) == null, 2);
	}

	@Test
	public void b_firingWithNoPieceSelectedAsksToSelectOne() {
		tapBar("GuiBar.Shoot");
		waitUntil("the notice", () -> label(Messages.getString("GuiBar.Select")) != null, 2);
		assertNull(run(MatchTest::shell));
		closeNotice();
	}

	@Test
	public void c_aShellLeavingTheWorldIsRemovedAndTheRoundGoesOnButThePieceIsUsed() {
		Cannon cannon = piece(PlayerPosition.LEFT, Cannon.class);
		tapWorld(cannon);
		// Full force at 45 degrees carries the ball over the enemy castle and off the map: the
		// crosshair, 7.5 out at 45 degrees, is dragged on outwards past the greatest distance, 15.
		Vector2 d = new Vector2(9, 0).setAngleDeg(45);
		touchWorld(crosshair(), d.x, d.y);
		assertEquals(28.5f, run(cannon::getLaunchVelocity), 0);
		// Zoomed in with the mouse wheel, the camera has room to follow the ball.
		run(() -> ScreenMgr.inputs.scrolled(0, -5));
		assertEquals(0.5f, run(() -> WorldMgr.get().camera.camera.zoom), 0.01f);
		tapBar("GuiBar.Shoot");
		waitUntil("the ball", () -> MatchTest.shell() != null, 2);
		ArtilleryAmmo ball = run(MatchTest::shell);
		// Once the ball falls back below the top of the camera's dead zone, the camera holds its
		// height: the ball's highest y, the camera's y then, and its highest y after.
		float[] top = { -1, 0, 0 };
		Updateable track = delta -> {
			float y = WorldMgr.get().camera.camera.position.y;
			// While the ball is at or above its highest y so far, both camera heights are reset to
			// the current one; after the apex, top[2] only grows, so equality means the camera
			// never rose while the ball fell.
			if( ball.getY() >= top[0] ) {
				top[0] = ball.getY();
				top[1] = top[2] = y;
			} else if( !ball.isRemoved() )
				top[2] = Math.max(top[2], y);
		};
		// As a registered Updateable, track samples every world update rather than only the polls
		// of waitUntil.
		run(() -> WorldMgr.get().registerUpdate(track));
		waitUntil("the ball to leave", () -> !ball.hasParent(), 10);
		run(() -> WorldMgr.get().unregisterUpdate(track));
		assertEquals("the camera's height while the ball falls", top[1], top[2], 0);
		assertTrue(run(ball::isOutOfWorld));
		waitUntil("the round to go on", () -> WorldMgr.get().roundMgr.isTimeRunning(), 2);
		// The camera, which followed the ball off to the right, goes back to the castle.
		float left = run(() -> WorldMgr.get().camera.camera.position.x) - 5;
		waitUntil("the camera back at the castle", () -> WorldMgr.get().camera.camera.position.x < left, 5);
		// Scrolling back by 5 undoes the zoom of -5 before the next tests.
		run(() -> ScreenMgr.inputs.scrolled(0, 5));
		assertEquals(PlayerPosition.LEFT, run(() -> WorldMgr.get().roundMgr.currentPlayerPos));
		// Fired once this round, the cannon refuses a second shot.
		tapWorld(cannon);
		tapBar("GuiBar.Shoot");
		waitUntil("the notice", () -> label(Messages.getString("ArtilleryObj.AlreadyUsed")) != null, 2);
		assertNull(run(MatchTest::shell));
		closeNotice();
	}

	@Test
	public void d_theBuyTabSellsUpToTheStockAndOnlyForMoney() {
		float balls = run(() -> me.castle.cannonballs.getQuantity()), money = money();
		tapBar("GuiBar.Manage");
		// The buy button's text is the price 50 followed by the currency string.
		String ball = "50" + Messages.getString("PurchaseFragment.Euro");
		waitUntil("the buy tab", () -> label(ball) != null, 2);
		tap(ball);
		assertEquals(balls + 1, run(() -> me.castle.cannonballs.getQuantity()), 0);
		assertEquals(money - 50, money(), 0);
		// With the store now full, a second tap is refused and charges nothing.
		tap(ball);
		assertTrue(shows(Messages.getString("PurchaseItem.StockFull")));
		assertEquals(money - 50, money(), 0);
		// With room in the store again but only 40 left, the ball is refused.
		run(() -> me.castle.cannonballs.consume(1));
		// The player is left with 40, below the price of 50.
		run(() -> me.castle.moneybags.consume(me.getMoney() - 40));
		tap(ball);
		assertTrue(shows(Messages.getString("PurchaseItem.NoMoney")));
		assertEquals(40, money(), 0);
		assertEquals(balls, run(() -> me.castle.cannonballs.getQuantity()), 0);
		// Money for the upgrades below.
		run(() -> me.castle.moneybags.add(2000));
	}

	@Test
	public void e_theTaxTabSetsTheTaxAndPreviewsNextTurn() {
		tap(Messages.getString("ManageWindow.Tax"));
		waitUntil("the slider", () -> find(Slider.class) != null, 2);
		// The slider value is set directly; the wait below checks that the player's tax follows
		// it.
		run(() -> find(Slider.class).setValue(80));
		waitUntil("the tax", () -> me.getCurrentTaxes() == 80, 2);
		// 200 citizens at 80 % pay 640, less 200 upkeep; the high tax drives 15 away.
		waitUntil("the preview", () -> label("+440") != null && label("200-15") != null, 2);
		// The income preview shows in green and the citizen loss in red.
		assertEquals(Color.GREEN, run(() -> label("+440").getColor()));
		assertEquals(Color.RED, run(() -> label("200-15").getColor()));
	}

	@Test
	public void f_theUpgradeTabSellsOneSingleUseUpgradePerTurn() {
		tap(Messages.getString("ManageWindow.Upgrade"));
		float money = money();
		// The first upgrade of the turn is bought for 500; the second, asked for in the same turn,
		// is refused with the UpgradeRound notice, and the money stays unchanged.
		tapUpgrade(UpgradesE.SIGHT_DEVICE);
		answer("Yes");
		assertEquals(1, (int) run(() -> me.getUpgradeCount(UpgradesE.SIGHT_DEVICE)));
		assertEquals(money - 500, money(), 0);
		tapUpgrade(UpgradesE.EXPLOSIVE_CANNONBALL);
		answer("Yes");
		waitUntil("the refusal", () -> label(Messages.getString("Player.UpgradeRound")) != null, 2);
		assertEquals(0, (int) run(() -> me.getUpgradeCount(UpgradesE.EXPLOSIVE_CANNONBALL)));
		assertEquals(money - 500, money(), 0);
		closeNotice();
		closeWithX();
	}

	static void tapUpgrade(UpgradesE upgrade) {
		// An upgrade button reads its name, a newline, its cost and the currency string.
		String text = run(() -> upgrade.name + "\n" + upgrade.costs + Messages.getString("UpgradesWindowFragment.Euro"));
		waitUntil(text, () -> label(text) != null, 2);
		tap(text);
	}

	@Test
	public void g_withoutBallsOrPowderNothingFires() {
		Cannon cannon = piece(PlayerPosition.LEFT, Cannon.class);
		Catapult catapult = piece(PlayerPosition.LEFT, Catapult.class);
		// With no powder, both pieces are refused with their own notice. The 5 kegs given back are
		// still there after the cannon is refused for lack of balls, so that refusal uses no
		// powder.
		run(() -> me.castle.powderkegs.consume(me.castle.powderkegs.getQuantity()));
		fireRefused(cannon, "Cannon.NoPowder");
		fireRefused(catapult, "Catapult.NoPowder");
		run(() -> me.castle.powderkegs.add(5));
		run(() -> me.castle.cannonballs.consume(me.castle.cannonballs.getQuantity()));
		fireRefused(cannon, "Cannon.NoBalls");
		assertEquals(5, run(() -> me.castle.powderkegs.getQuantity()), 0);
	}

	static void fireRefused(Actor piece, String notice) {
		// The piece is tapped only when it is not already bound, since tapping the bound piece
		// again unselects it.
		if( run(() -> ArtilleryController.get().getBoundCannon()) != piece )
			tapWorld(piece);
		tapBar("GuiBar.Shoot");
		waitUntil(notice, () -> label(Messages.getString(notice)) != null, 2);
		assertNull(run(MatchTest::shell));
		closeNotice();
	}

	@Test
	public void h_doneWithAnUnusedPieceAsksFirst() {
		tapBar("GuiBar.Done");
		// The catapult is still unused this round, so Done asks first; answering No must keep the
		// turn and the running clock.
		answer("No");
		sleep(0.2f);
		assertEquals(PlayerPosition.LEFT, run(() -> WorldMgr.get().roundMgr.currentPlayerPos));
		assertTrue(run(() -> WorldMgr.get().roundMgr.isTimeRunning()));
	}

	@Test
	public void i_pauseFreezesTheMatchAndItsExitLeavesForTheMainMenu() {
		tapBar("GuiBar.Pause");
		waitUntil("the pause dialog", () -> find(PauseDialog.class) != null, 2);
		float time = run(() -> WorldMgr.get().roundMgr.getRoundTime());
		sleep(0.3f);
		// The round time counts down, so an unchanged value after 0.3 seconds shows the pause
		// holds it.
		assertEquals(time, run(() -> WorldMgr.get().roundMgr.getRoundTime()), 0);
		tap(Messages.getString("PauseDialog.Continue"));
		waitUntil("the time to run", () -> WorldMgr.get().roundMgr.getRoundTime() < time, 2);
		tapBar("GuiBar.Pause");
		answer("PauseDialog.Exit");
		// Exit asks for confirmation; after Yes, WorldMgr.get returns null.
		answer("Yes");
		waitForScreen(MenuScreenMain.class);
		assertNull(run(WorldMgr::get));
	}

	/** The top dialog's close button, once drawn: a cross that zooms while pressed and closes the dialog on release. */
	static void closeWithX() {
		// A one-element array lets the wait's lambda hand the found container back.
		Container<?>[] close = new Container<?>[1];
		waitUntil("the close button", () -> (close[0] = closeButton()) != null, 2);
		Actor cross = close[0].getActor();
		press(close[0], true);
		assertTrue(run(cross::getScaleX) > 1);
		press(close[0], false);
		assertEquals(1, run(cross::getScaleX), 0);
	}

	static Container<?> closeButton() {
		Container<?> found = null;
		// The loop keeps the last match in the order of all, and only a cross whose enclosing
		// GameDialog is touchable.
		for( Container<?> c : all(Container.class) )
			if( c.getActor() instanceof Image && ((Image) c.getActor()).getDrawable() == Assets.skin.getDrawable("windowCloseBtn") 
					&& c.firstAscendant(GameDialog.class).isTouchable() )
				found = c;
		return found;
	}
}
