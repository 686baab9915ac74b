/*
 * Shows a centred loading label and, once the transition into it has finished, advances a
 * WorldLoader one step per frame. When loading is done it switches to the world screen, and on
 * error it goes back to the main menu.
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.world.WorldLoader;
import de.ralmenia.castleartillery.world.WorldMgr;
import de.ralmenia.castleartillery.world.WorldScreen;

public class MenuScreenLoading extends BaseScreen {

	private WorldLoader worldLoader = null;
	
	@Override
	public void create() {
		
		Label loadingLabel = new Label(Messages.getString("Loading"), Assets.skin);
		getMainTable().align(Align.center);
		getMainTable().setOrigin(Align.center);
		getMainTable().add(loadingLabel);
	}
	
	@Override
	public void act(float delta) {
		
		// Load next part of World
		if( ScreenMgr.isTransitionFinished() && ScreenMgr.getCurrentScreen() == this ) {
			
			// The loader is made on the first qualifying frame and its steps begin on the next
			// one.
			if( worldLoader == null )
				worldLoader = new WorldLoader();
			
			else switch( worldLoader.loadStep ) {
			
				case INIT:
				case MAP:
				case FINISH:
				case PLAYER1:
				case PLAYER2:
					worldLoader.load();
					break;
				
				case DONE:
					ScreenMgr.switchScreens(new WorldScreen());
					break;
				
				case ERROR:
					WorldMgr.get().dispose();
					ScreenMgr.switchScreens(new MenuScreenMain());
					break;
				
			}
			
		}
		
		super.act(delta);
	}
	
	@Override
	public boolean onBackPress() {
		ScreenMgr.switchScreens(new MenuScreenMain());
		return true;
	}
	
}
