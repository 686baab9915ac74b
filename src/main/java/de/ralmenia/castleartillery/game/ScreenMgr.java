/*
 * Runs every screen on one shared scene2d stage. create builds the stage, skin, back-key handling
 * and the first screen. Each render swaps screens once the scroll transition has finished, then
 * acts and draws the stage. A switch takes two steps: switchScreens parks the current screen in
 * lastScreen and starts the scroll, and a later render removes it and creates the new one, or
 * exits the app when the new one is null.
 */
package de.ralmenia.castleartillery.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.menu.ScrollBackground;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.WorldScreen;

public abstract class ScreenMgr implements ApplicationListener {
	
	/**
	 * Static and shared by all screens; create returns early when it already exists, so the setup
	 * runs only once.
	 */
	public static Stage stage;
	/**
	 * While set, the next keyDown of any key is consumed and the flag cleared, before the keycode
	 * is checked.
	 */
	public static boolean skipNextBackKey = false;
	public static InputMultiplexer inputs = new InputMultiplexer();
	private static BaseScreen currentScreen; // Displayed Screen
	/**
	 * Non-null only from switchScreens until the render that sees the transition finished.
	 */
	private static BaseScreen lastScreen; // Last Screen still active in view
	private static ScrollBackground scrollBg;
	private static final Color clearColor = new Color(0);
	
	protected abstract BaseScreen getFirstScreen();
	
	@Override
	public void create() {
		
		if( stage != null )
			return;
		
		HttpSyncMgr.get().loginPlayer();
		
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		// GUI height is fixed while width may range between min and max, so the size helpers below
		// follow the current device aspect.
		stage = new Stage(new ExtendViewport(Constants.GUI_MIN_WIDTH, Constants.GUI_HEIGHT, Constants.GUI_MAX_WIDTH, Constants.GUI_HEIGHT));
		
		// Prepare Skin
		Assets.loadSkin();
		
		// And BackListener
		Gdx.input.setCatchBackKey(true);
		// Capture listener, so it sees key events on their way down before the focused screen's
		// own listeners.
		stage.addCaptureListener(new InputListener() {
			
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				
				boolean catchIt = false;
				
				if( ScreenMgr.skipNextBackKey == true ) {
					ScreenMgr.skipNextBackKey = false;
					catchIt = true;
				} else if( ScreenMgr.stage.getKeyboardFocus() == ScreenMgr.getCurrentScreen() ) {
					// Back and Escape reach the screen only while it holds keyboard focus, and its
					// onBackPress result decides whether the key is consumed.
					if( keycode == Keys.BACK || keycode == Keys.ESCAPE )
						catchIt = ScreenMgr.getCurrentScreen().onBackPress();
				}
				
				return catchIt;
			}
			
		});
		
		// Start with first Screen
		currentScreen = getFirstScreen();
		currentScreen.create();
		addScreen(currentScreen);
		
		// Show Transition
		if( !(currentScreen instanceof WorldScreen) )
			addScroll(true);
		
		// Process Touch-Input on Stage
		Gdx.input.setInputProcessor(inputs);
		inputs.addProcessor(stage);
		
		new AdManager();
		
		// Load Options
		GameOptions.init();
		
	}
	
	@Override
	public void render() {
		
		// Check for transition next/last Screen
		long timeNano = TimeUtils.nanoTime();
		HttpSyncMgr.get().update(Gdx.graphics.getDeltaTime());
		if( lastScreen != null && isTransitionFinished() ) {
			
			removeLastScreen();
			// A null target, as sent by the main menu's back press, ends the app here instead of
			// showing a screen.
			if( currentScreen == null ) {
				exitApp();
				return;
			}
			// Added before create, show and validate so the new screen gets keyboard and scroll
			// focus first.
			addScreen(currentScreen);
			currentScreen.create();
			currentScreen.show();
			currentScreen.validate();
			
			scrollBg.transitionOut(0.5f);
		}
		
		// clear the screen with the given RGB color (black)
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// measure
		long timeNanoAct = TimeUtils.nanoTime();
		stage.act();
		// Dividing nanoseconds by one million gives milliseconds, so 2,500,000 ns becomes 2.5.
		float actFrameTime = (float)((double)(TimeUtils.nanoTime() - timeNanoAct) / 1000000);
		
		// draw
		stage.draw();
		
		// Show Debug Info on Screen
		DebugRenderer.get().update((float)((double)(TimeUtils.nanoTime() - timeNano) / 1000000), actFrameTime);
	}
	
	private void exitApp() {
		// Pausing first runs the game-time update and the screen's pause before the exit; Android
		// also ends the process.
		pause();
		Gdx.app.exit();
		if (Gdx.app.getType() == Application.ApplicationType.Android)
			System.exit(0);
	}
	
	private static void removeLastScreen() {
		// Removed from the stage only when hide returns true, but the reference is cleared either
		// way.
		if( lastScreen.hide() ) lastScreen.remove();
		lastScreen = null;
	}
	
	private static void addScreen(BaseScreen screen) {
		stage.addActor(screen);
		stage.setKeyboardFocus(screen);
		stage.setScrollFocus(screen);
	}
	
	/*
	 * Transitioning
	 */
	public static boolean isTransitionFinished() {
		return scrollBg.isTransitionFinished();
	}
	
	public static void removeScroll() {
		if( scrollBg != null ) scrollBg.remove();
	}
	
	/**
	 * Always makes a new scroll; on first start it transitions in with zero time and out over 1.5
	 * seconds.
	 */
	public static void addScroll(boolean firstTime) {
		
		scrollBg = new ScrollBackground();
		
		if( firstTime ) {
			scrollBg.transitionIn(0f);
			scrollBg.transitionOut(1.5f);
		} else
			scrollBg.transitionOut(0f);
	}
	
	public static void switchScreens( BaseScreen newScreen, float timeSeconds ) {
		// A target of the same class as the current screen is only logged; null skips this check
		// and leads to the exit path.
		if( newScreen != null && newScreen.getClass() == currentScreen.getClass() ) {
			Log.error("switchScreens: Current screen is equal to last screen!");
		} else {
			// If the previous switch is still pending, its old screen is dropped first, so at most
			// one old screen waits.
			if( lastScreen != null )
				removeLastScreen();
			lastScreen = currentScreen;
			currentScreen = newScreen;
			lastScreen.setTouchable(Touchable.disabled);
			scrollBg.transitionIn(timeSeconds);
			
			if( lastScreen != null )
				lastScreen.setTouchable(Touchable.disabled);
			
			AdManager.displayInterstitial();
		}
	}
	
	public static void switchScreens( BaseScreen newScreen ) {
		switchScreens( newScreen, 0.5f );
	}
	
	/*
	 * Screen-Size and Scaling
	 */
	public static float getLeft(float mul) {
		// Left edge of the centred minimum-width area plus an offset, e.g. stage width 1600,
		// minimum 1280, mul 0.5 gives 160 + 640 = 800.
		return (stage.getWidth() - Constants.GUI_MIN_WIDTH)/2 + Constants.GUI_MIN_WIDTH * mul;
	}
	
	public static float getWMin(float mul) {
		return Constants.GUI_MIN_WIDTH * mul;
	}
	
	public static float getW(float mul) {
		return stage.getWidth() * mul;
	}
	
	public static float getH(float mul) {
		return stage.getHeight() * mul;
	}
	
	public static float getScale(float mul) {
		// Height 1080 gives 1080 / 720 = 1.5 times mul.
		return stage.getHeight() / 720f * mul;
	}
	
	public static float getScaleD(float mul) {
		return stage.getHeight() / 700f * mul;
	}
	
	@Override
	public void resize (int width, int height) {
		
		// Get difference between old and new World-Size
		float offsetW = stage.getViewport().getWorldWidth();
		float offsetH = stage.getViewport().getWorldHeight();
		// Passing true recentres the camera; half the size change then moves each top-level actor
		// to stay centred, e.g. width 1280 to 1600 shifts all 160 right.
		stage.getViewport().update(width, height, true);
		offsetW = (stage.getViewport().getWorldWidth() - offsetW) * 0.5f;
		offsetH = (stage.getViewport().getWorldHeight() - offsetH) * 0.5f;
		
		// Center Actors on Stage
		Array<Actor> actors = stage.getActors();
		for( int i = 0; i < actors.size; i++ )
			actors.get(i).moveBy(offsetW, offsetH);
	}
	
	@Override
	public void pause () {
		// Game time is updated on pause; resume restarts its start time from the current clock.
		HttpSyncMgr.get().updateGametime();
		if( currentScreen != null )
			currentScreen.pause();
	}

	@Override
	public void resume () {
		HttpSyncMgr.get().startAppTime = TimeUtils.millis();
		if( currentScreen != null )
			currentScreen.resume();
	}

	@Override
	public void dispose () {
		stage.dispose();
		WorldMgr worldMgr = WorldMgr.get();
		if( worldMgr != null )
			worldMgr.dispose();
	}
	
	public static BaseScreen getCurrentScreen() {
		return currentScreen;
	}
	
}
