package de.ralmenia.castleartillery;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.utils.IActivityRequestHandler;
import standin.SyncServer;

/**
 * Runs the game as the program joins it, on libGDX's headless backend: a GL double that answers
 * "compiled" and "linked" stands in for the GPU, and a 1280x720 screen for the display. Tests drive
 * it as a player does, with touches at a widget's position and key presses.
 */
public final class GameHarness {

	public static final int WIDTH = 1280, HEIGHT = 720;
	public static CastleArtillery game;
	/** Where the finger last touched the screen; the world camera reads it from the input. */
	public static final Vector2 finger = new Vector2();
	private static volatile Throwable failure;

	private GameHarness() {
	}

	/** Starts the stand-in sync server on this port (0: a free one) and points the game at it. */
	public static SyncServer startSyncServer(int port) throws IOException {
		SyncServer server = SyncServer.start(port);
		System.setProperty("sync.url", "http://127.0.0.1:" + server.getPort() + "/http-sync.php");
		return server;
	}

	/** Starts the game with fresh preferences; returns once its first frame has run. */
	public static void start() {
		start(null);
	}

	public static void start(IActivityRequestHandler handler) {
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, method, args) -> {
			String name = method.getName();
			if( name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen") )
				return 1;
			if( (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS) )
				((IntBuffer) args[2]).put(0, 1);
			Class<?> type = method.getReturnType();
			return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == float.class ? (Object) 0f : type == String.class ? "" : null;
		});
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = "prefs-" + UUID.randomUUID() + "/";
		game = new CastleArtillery(handler);
		new HeadlessApplication(new ApplicationListener() {
			@Override
			public void create() {
				// The headless backend reports no screen, never resizes and keeps no touch position; a
				// device does all three.
				final com.badlogic.gdx.Graphics graphics = Gdx.graphics;
				Gdx.graphics = new MockGraphics() {
					@Override
					public int getWidth() {
						return WIDTH;
					}

					@Override
					public int getHeight() {
						return HEIGHT;
					}

					@Override
					public float getDeltaTime() {
						return graphics.getDeltaTime();
					}
				};
				Gdx.input = new MockInput() {
					@Override
					public int getX() {
						return (int) finger.x;
					}

					@Override
					public int getY() {
						return (int) finger.y;
					}
				};
				guard(() -> {
					game.create();
					game.resize(WIDTH, HEIGHT);
				});
			}

			@Override
			public void render() {
				guard(game::render);
			}

			@Override
			public void resize(int width, int height) {
			}

			@Override
			public void pause() {
				game.pause();
			}

			@Override
			public void resume() {
				game.resume();
			}

			@Override
			public void dispose() {
			}
		}, config);
		run(() -> null);
	}

	private static void guard(Runnable r) {
		try {
			r.run();
		} catch( Throwable t ) {
			failure = t;
			throw t;
		}
	}

	/** Runs the call on the game thread at the start of the next frame and returns its result. */
	public static <T> T run(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch( Throwable t ) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(20, TimeUnit.SECONDS);
		} catch( Exception e ) {
			throw new AssertionError(failure != null ? failure : e);
		}
	}

	public static void run(Runnable r) {
		run(() -> {
			r.run();
			return null;
		});
	}

	/** Waits until the condition, checked on the game thread, holds. */
	public static void waitUntil(String what, Callable<Boolean> condition, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while( !run(condition) ) {
			if( System.currentTimeMillis() > end )
				fail("Timed out waiting for " + what + (failure != null ? ": " + failure : ""));
			sleep(0.05f);
		}
	}

	public static void sleep(float seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch( InterruptedException e ) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the scroll has shown the current screen of the given class. */
	public static <T> T waitForScreen(Class<T> type) {
		// The screen joins the stage once the closing scroll has finished; then the scroll opens.
		waitUntil(type.getSimpleName(), () -> type.isInstance(ScreenMgr.getCurrentScreen()) && ScreenMgr.getCurrentScreen().hasParent()
				&& ScreenMgr.isTransitionFinished(), 15);
		return type.cast(ScreenMgr.getCurrentScreen());
	}

	/** Touches the screen at the middle of the actor and lifts the finger, as a player taps. */
	public static void tap(Actor actor) {
		run(() -> touch(actor));
	}

	private static void touch(Actor actor) {
		finger.set(screenPos(actor, actor.getWidth() / 2, actor.getHeight() / 2));
		ScreenMgr.inputs.touchDown((int) finger.x, (int) finger.y, 0, Buttons.LEFT);
		ScreenMgr.inputs.touchUp((int) finger.x, (int) finger.y, 0, Buttons.LEFT);
	}

	/** The screen position of a point in the actor's own coordinates. */
	public static Vector2 screenPos(Actor actor, float x, float y) {
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
	}

	/** Taps the topmost visible label with this text (a button's caption taps the button). */
	public static void tap(String text) {
		run(() -> {
			Label label = label(text);
			if( label == null )
				fail("No label \"" + text + "\" on the stage");
			touch(label);
		});
	}

	/** Taps the main menu's image button whose picture is the skin's drawable of this name. */
	public static void tapImageButton(String drawable) {
		tap(run(() -> {
			for( ImageButton button : all(ImageButton.class) )
				if( button.getStyle().imageUp == Assets.skin.getDrawable(drawable) )
					return button;
			throw new AssertionError("No button " + drawable);
		}));
	}

	/** Presses and releases a key, as a player does with Back or Escape. */
	public static void key(int keycode) {
		run(() -> {
			ScreenMgr.inputs.keyDown(keycode);
			ScreenMgr.inputs.keyUp(keycode);
		});
	}

	/** All visible actors of this class on the stage. Call on the game thread. */
	public static <T extends Actor> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(ScreenMgr.stage.getRoot(), type, found);
		return found;
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
		if( !actor.isVisible() )
			return;
		if( type.isInstance(actor) )
			found.add(type.cast(actor));
		if( actor instanceof Group )
			for( Actor child : ((Group) actor).getChildren() )
				collect(child, type, found);
	}

	/** The first visible actor of this class on the stage, or null. Call on the game thread. */
	public static <T extends Actor> T find(Class<T> type) {
		List<T> found = all(type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The topmost visible label with this text, or null: a dialog that is fading out lies below
	 * the one opened after it. Call on the game thread.
	 */
	public static Label label(String text) {
		Label found = null;
		for( Label label : all(Label.class) )
			if( label.getText().toString().equals(text) )
				found = label;
		return found;
	}

	/** Whether a visible label with this text is on the stage. */
	public static boolean shows(String text) {
		return run(() -> label(text) != null);
	}
}
