/*
 * Builds the main menu: a logo above a three-column button table whose buttons open the new game,
 * settings, online and sponsor screens or quit. The back key and the exit button both call
 * switchScreens with null, and ScreenMgr then ends the app after the transition.
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.utils.BetterImageButton;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.WoodenTextButton;
import de.ralmenia.castleartillery.world.gui.DialogRateGame;

import java.nio.charset.Charset;

public class MenuScreenMain extends BaseScreen {
	
	@Override
	public void create() {
		
		// Check Charset
		if( !Charset.defaultCharset().displayName().equals("UTF-8") )
			Log.error("UTF-8 not set!");
		
		// Logo
		Image gameLogo = new Image(Assets.skin, "gameLogo");
		gameLogo.setScaling(Scaling.fit);
		
		// Start Button
		BetterImageButton startBtn = new BetterImageButton(
				Assets.skin.getDrawable("startBtn"),
				Assets.skin.getDrawable("startBtnDown"));
        startBtn.addListener(new ClickListener() {
        	@Override
        	public void clicked (InputEvent event, float x, float y) {
        		ScreenMgr.switchScreens(new MenuScreenNewGame());
        	}
        });
        
        // Settings Button
		BetterImageButton settingBtn = new BetterImageButton(
				Assets.skin.getDrawable("settingBtn"),
				Assets.skin.getDrawable("settingBtnDown"));
        settingBtn.addListener(new ClickListener() {
        	@Override
        	public void clicked (InputEvent event, float x, float y) {
        		ScreenMgr.switchScreens(new MenuScreenOption());
        	}
        });
        
        // Online Button
		BetterImageButton onlineBtn = new BetterImageButton(
				Assets.skin.getDrawable("onlineBtn"),
				Assets.skin.getDrawable("onlineBtnDown"));
        onlineBtn.addListener(new ClickListener() {
        	@Override
        	public void clicked (InputEvent event, float x, float y) {
        		// The online menu opens only when checkInternet(true) returns true.
        		if( HttpSyncMgr.get().checkInternet(true) )
        			ScreenMgr.switchScreens(new MenuScreenOnlineOptions());
        	}
        });
		
        // Sponsor Button
		MainMenuButton sponsorBtn = new MainMenuButton(Messages.getString("SupportBtn"));
        sponsorBtn.addListener(new ClickListener() {
        	@Override
        	public void clicked (InputEvent event, float x, float y) {
        		ScreenMgr.switchScreens(new SponsorScreen());
        	}
        });
		
		// Exit Button
		BetterImageButton buttonExit = new BetterImageButton(
				Assets.skin.getDrawable("exitBtn"),
				Assets.skin.getDrawable("exitBtnDown"));
		buttonExit.addListener(new ClickListener() {
        	@Override
        	public void clicked (InputEvent event, float x, float y) {
        		// Takes the same path as the back key; handle marks the click as consumed.
        		onBackPress();
        		event.handle();
        	}
        });
		
		Table btnTable = new Table();
		// Later cells default to a square of a quarter of the stage height; start and sponsor each
		// span all three columns.
		btnTable.defaults().fill().expand().size(ScreenMgr.getH(0.25f));
		btnTable.add(startBtn).colspan(3).row();
		btnTable.add(buttonExit).left();
		btnTable.add(settingBtn);
		btnTable.add(onlineBtn).right().row();
		// Overrides the square with 40% of the minimum GUI width by a tenth of the stage height.
		btnTable.add(sponsorBtn).colspan(3).size(ScreenMgr.getWMin(0.4f), ScreenMgr.getH(0.1f));
		
		table.defaults().expand().fill();
		table.add(gameLogo).row();
		// Defaults apply only to cells added afterwards, so this 98% width reaches the button
		// table but not the logo.
		table.defaults().width(ScreenMgr.getWMin(0.98f)).expand().fill();
		table.add(btnTable).padBottom(ScreenMgr.getH(0.01f));
		
		// Rate game box
		DialogRateGame.checkDisplayDialog();
	}
	
	/**
	 * Text button whose font grows with stage height, e.g. at height 1050 the scale is 1050 / 700
	 * * 1.5 = 2.25.
	 */
	class MainMenuButton extends WoodenTextButton {
		
		public MainMenuButton( String text ) {
			super(text);
			getLabel().setFontScale( ScreenMgr.getScaleD(1.5f) );
		}
			
	}
	
	@Override
	public boolean onBackPress() {
		// Null as the target makes ScreenMgr exit the app once the transition ends; true marks the
		// key consumed.
		ScreenMgr.switchScreens(null);
		return true;
	}
	
}
