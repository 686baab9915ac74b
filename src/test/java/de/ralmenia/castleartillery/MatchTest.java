package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.*;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.MenuScreenMain;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.world.WorldMap;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.WorldScreen;
import de.ralmenia.castleartillery.world.common.Player;
import de.ralmenia.castleartillery.world.common.Player.PlayerPosition;
import de.ralmenia.castleartillery.world.gameobject.DestructableGameObject;
import de.ralmenia.castleartillery.world.gameobject.GameObject;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryAmmo;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryController;
import de.ralmenia.castleartillery.world.gameobjects.ArtilleryObj;
import de.ralmenia.castleartillery.world.gameobjects.Cannon;
import de.ralmenia.castleartillery.world.gameobjects.Catapult;
import de.ralmenia.castleartillery.world.gui.GuiBar;
import de.ralmenia.castleartillery.world.terraingenerator.TerrainGenerator;

/** Issue 5: a match against the computer, played as a player from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

	@BeforeClass
	public static void startGame() {
		start();
		waitForScreen(MenuScreenMain.class);
		// A fixed map, so that the shots below fly over the same hills on every run.
		run(() -> GameOptions.rndGenSeed = 4242);
	}

	/** Start → the opponent → Next → the editor with the default castle, its help closed → Next → Yes → the match. */
	static void loadMatch(String opponent) {
		tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		tap(Messages.getString(opponent));
		tap(Messages.getString("MenuScreenNewGame.Next"));
		waitForScreen(MenuCreateCastle.class);
		closeNotice();
		tap(Messages.getString("Next"));
		answer("Yes");
		waitForScreen(WorldScreen.class);
	}

	/** Waits for the dialog's button with this text and taps it. */
	static void answer(String key) {
		String text = Messages.getString(key);
		waitUntil(text, () -> label(text) != null, 10);
		tap(text);
	}

	/** Answers the notice on top with OK and waits until it is gone. */
	static void closeNotice() {
		int open = dialogs();
		answer("OkBtn");
		waitUntil("the notice to close", () -> all(GameDialog.class).size() < open, 5);
	}

	static int dialogs() {
		return run(() -> all(GameDialog.class).size());
	}

	static Player player(PlayerPosition side) {
		return run(() -> WorldMgr.get().getPlayer(side));
	}

	static <T extends ArtilleryObj> T piece(PlayerPosition side, Class<T> type) {
		return run(() -> {
			for( ArtilleryObj a : WorldMgr.get().getPlayer(side).castle.artillerys )
				if( type.isInstance(a) )
					return type.cast(a);
			throw new AssertionError("no " + type.getSimpleName());
		});
	}

	/** The crosshair: the one world actor of no side that takes touches. */
	static GameObject crosshair() {
		return run(() -> {
			for( Actor a : WorldMgr.get().stage.getActors() )
				if( a instanceof GameObject && ((GameObject) a).plrPos == PlayerPosition.NEUTRAL && a.isTouchable() )
					return (GameObject) a;
			throw new AssertionError("no crosshair");
		});
	}

	/** Touches the world actor at its centre, drags it by dx, dy world units and lifts the finger. */
	static void touchWorld(Actor actor, float dx, float dy) {
		run(() -> {
			Vector2 from = screenPos(actor, actor.getWidth() / 2, actor.getHeight() / 2);
			Vector2 to = screenPos(actor, actor.getWidth() / 2 + dx, actor.getHeight() / 2 + dy);
			finger.set(from);
			ScreenMgr.inputs.touchDown((int) from.x, (int) from.y, 0, Buttons.LEFT);
			// The drag starts with the first move, so that one is a finger's first two pixels.
			for( int i = 0; (dx != 0 || dy != 0) && i <= 5; i++ ) {
				if( i == 0 )
					finger.set(to).sub(from).setLength(2).add(from);
				else
					finger.set(from).lerp(to, i / 5f);
				ScreenMgr.inputs.touchDragged((int) finger.x, (int) finger.y, 0);
			}
			ScreenMgr.inputs.touchUp((int) finger.x, (int) finger.y, 0, Buttons.LEFT);
		});
	}

	static void tapWorld(Actor actor) {
		touchWorld(actor, 0, 0);
	}

	/** Taps the button of the bar on screen, once the bar has slid in. */
	static void tapBar(String key) {
		String text = Messages.getString(key);
		Label[] button = new Label[1];
		waitUntil("the bar with " + text, () -> {
			for( Label l : all(Label.class) )
				if( l.getText().toString().equals(text) && l.firstAscendant(GuiBar.class).getActions().size == 0
						&& screenPos(l, 0, 0).x >= 0 && screenPos(l, 0, 0).x < WIDTH )
					return (button[0] = l) != null;
			return false;
		}, 5);
		tap(button[0]);
	}

	/** Waits for a shell on the world stage and follows it until it is gone; returns {start y, highest y, last x, last y, start x}. */
	static float[] followShell(float seconds) {
		waitUntil("a shell", () -> shell() != null, seconds);
		ArtilleryAmmo shell = run(MatchTest::shell);
		float[] path = run(() -> new float[] { shell.getY(), shell.getY(), shell.getX(), shell.getY(), shell.getX() });
		waitUntil("the shell to land", () -> {
			path[1] = Math.max(path[1], shell.getY());
			path[2] = shell.getX();
			path[3] = shell.getY();
			return shell.isRemoved() && !shell.hasParent();
		}, 15);
		return path;
	}

	static ArtilleryAmmo shell() {
		for( Actor a : WorldMgr.get().stage.getActors() )
			if( a instanceof ArtilleryAmmo && !((GameObject) a).isRemoved() )
				return (ArtilleryAmmo) a;
		return null;
	}

	/** Pixels of terrain and castles still standing (alpha above the erased level). */
	static long solidPixels() {
		return run(() -> {
			long n = 0;
			for( Actor a : WorldMgr.get().stage.getActors() )
				if( a instanceof DestructableGameObject )
					n += solid(((DestructableGameObject) a).getPixmap());
			return n;
		});
	}

	static long solid(Pixmap pix) {
		ByteBuffer px = pix.getPixels();
		long n = 0;
		for( int i = 3; i < px.limit(); i += 4 )
			if( (px.get(i) & 0xff) > 51 )
				n++;
		return n;
	}

	@Test
	public void a_loadingShowsTheWelcomeAndStartBeginsTheRound() {
		loadMatch("MenuScreenNewGame.Easy");
		answer("StartGame");
		waitUntil("the round time to run", () -> WorldMgr.get().roundMgr.getRoundTime() < 119, 5);
		assertEquals(PlayerPosition.LEFT, run(() -> WorldMgr.get().roundMgr.currentPlayerPos));
		assertTrue(player(PlayerPosition.RIGHT).isControlled());
		// The same seed gives the same map: the match's terrain equals a fresh generation from the seed.
		assertTrue(run(() -> {
			Pixmap map = new Pixmap(WorldMap.MAP_PIX_WIDTH, WorldMap.MAP_PIX_HEIGHT, Pixmap.Format.RGBA8888);
			new TerrainGenerator(map, 1).create();
			int strip = 0;
			for( Actor a : WorldMgr.get().stage.getActors() )
				if( a instanceof DestructableGameObject && ((GameObject) a).plrPos == PlayerPosition.WORLD ) {
					Pixmap p = ((DestructableGameObject) a).getPixmap();
					for( int x = 0; x < p.getWidth(); x += 3 )
						for( int y = 0; y < p.getHeight(); y += 3 )
							if( p.getPixel(x, y) != map.getPixel(strip * WorldMap.MAP_SPLIT_WIDTH + x, y) )
								return false;
					strip++;
				}
			map.dispose();
			return strip == WorldMap.MAP_PIX_SPLIT_X;
		}));
	}

	@Test
	public void b_tappingOwnPiecesSelectsAndUnselectsThemTheEnemysNot() {
		Cannon cannon = piece(PlayerPosition.LEFT, Cannon.class);
		tapWorld(cannon);
		assertSame(cannon, run(() -> ArtilleryController.get().getBoundCannon()));
		Catapult catapult = piece(PlayerPosition.LEFT, Catapult.class);
		tapWorld(catapult);
		assertSame(catapult, run(() -> ArtilleryController.get().getBoundCannon()));
		tapWorld(catapult);
		assertNull(run(() -> ArtilleryController.get().getBoundCannon()));
		tapWorld(piece(PlayerPosition.RIGHT, Cannon.class));
		assertNull(run(() -> ArtilleryController.get().getBoundCannon()));
	}

	@Test
	public void c_draggingTheCrosshairAimsAndFiringTheCannonCratersTheTarget() {
		Cannon cannon = piece(PlayerPosition.LEFT, Cannon.class);
		tapWorld(cannon);
		GameObject crosshair = crosshair();
		assertTrue(run(crosshair::isVisible));
		// Dragged in front of and below the barrel, the crosshair and the barrel both aim level.
		touchWorld(crosshair, 3, -10);
		assertEquals(0, run(cannon::getRotation), 0.01f);
		// Drag the crosshair to 50 degrees, 10 units from the barrel: the cannon aims there.
		Vector2 d = run(() -> {
			Vector2 at = new Vector2();
			ArtilleryController.get().getCrossHairGoPos(at);
			Vector2 barrel = at.cpy().sub(new Vector2(cannon.getLaunchVelocity() / 1.9f, 0).setAngleDeg(cannon.getRotation()));
			return barrel.add(new Vector2(10, 0).setAngleDeg(50)).sub(at);
		});
		touchWorld(crosshair, d.x, d.y);
		assertEquals(50, run(cannon::getRotation), 1);
		assertEquals(19, run(cannon::getLaunchVelocity), 0.3f);

		Player me = player(PlayerPosition.LEFT);
		float balls = run(() -> me.castle.cannonballs.getQuantity()), kegs = run(() -> me.castle.powderkegs.getQuantity());
		long solid = solidPixels();
		tapBar("GuiBar.Shoot");
		assertEquals(balls - 1, run(() -> me.castle.cannonballs.getQuantity()), 0);
		assertEquals(kegs - run(cannon::getLaunchVelocity) / 28.5f, run(() -> me.castle.powderkegs.getQuantity()), 0.01f);
		float[] path = followShell(2);
		assertTrue("the ball rises and falls " + Arrays.toString(path), path[1] > path[0] + 5 && path[3] < path[1] - 1);
		assertTrue("the target is cratered", solidPixels() < solid - 50);
		waitUntil("the round to go on", () -> WorldMgr.get().roundMgr.isTimeRunning(), 3);
	}

	@Test
	public void d_theCatapultThrowsAKegThatBlastsACrater() {
		Catapult catapult = piece(PlayerPosition.LEFT, Catapult.class);
		tapWorld(catapult);
		Player me = player(PlayerPosition.LEFT);
		float kegs = run(() -> me.castle.powderkegs.getQuantity());
		long solid = solidPixels();
		tapBar("GuiBar.Shoot");
		assertEquals(kegs - 1, run(() -> me.castle.powderkegs.getQuantity()), 0.001f);
		// The arm swings first; then the keg flies and bursts.
		assertNull(run(MatchTest::shell));
		followShell(3);
		assertTrue("the keg blasts a crater", solidPixels() < solid - 500);
	}

	@Test
	public void e_doneHandsTheTurnToTheComputerWhichShootsBack() {
		waitUntil("the round to go on", () -> WorldMgr.get().roundMgr.isTimeRunning(), 3);
		// Both pieces fired: Done passes the turn at once.
		tapBar("GuiBar.Done");
		assertEquals(PlayerPosition.RIGHT, run(() -> WorldMgr.get().roundMgr.currentPlayerPos));
		float[] path = followShell(15);
		assertTrue("its shell goes up and towards us " + Arrays.toString(path), path[1] > path[0] + 2 && path[2] < path[4]);
		// Its round ends by itself and the turn comes back with the notice, unless it took our king.
		waitUntil("the turn back", () -> WorldMgr.get().roundMgr.currentPlayerPos == PlayerPosition.LEFT || WorldMgr.get().gameHasEnd, 30);
		Player me = player(PlayerPosition.LEFT);
		if( run(() -> WorldMgr.get().gameHasEnd) ) {
			assertTrue(run(() -> me.castle.king.isRemoved()));
			return;
		}
		assertTrue(shows(Messages.getString("RoundMgr.RedLeft") + Messages.getString("RoundMgr.NextRoundMsg")));
		closeNotice();
		assertEquals(PlayerPosition.LEFT, run(() -> WorldMgr.get().roundMgr.currentPlayerPos));
		Cannon cannon = piece(PlayerPosition.LEFT, Cannon.class);
		assertFalse(run(cannon::isUsedThisRound));
	}
}
