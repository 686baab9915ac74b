/*
 * Shows a scroll-shaped backdrop whose two rolled ends slide toward or away from each other, with
 * black bands filling the screen outside them. The constructor loads the atlas and sounds, sizes
 * both ends to the GUI height, and adds all three actors to the shared stage. transitionIn closes
 * the ends, transitionOut opens them or pushes them off screen. remove() only starts a fade, and
 * act performs the real removal and disposal once the left end stops moving.
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.ScreenMgr;

public class ScrollBackground extends Image {

	 /**
	  * Owned by this instance and disposed in act after removal, so it must not be shared with
	  * other users of the same atlas.
	  */
	 private TextureAtlas scrollBgAtlas = null;
	 public Sound closeScrollSound = null;
	 public Sound openScrollSound = null;
	 
	 
	 /**
	  * Duration used by moveTo and by the fade in remove(); each transition call overwrites it
	  * with its own duration.
	  */
	 private float transitionTime = 0.5f;
	 private boolean remove = false;
	 
	 private Image scrollLeft;
	 private Image scrollRight;
	 
	 public ScrollBackground() {
		 // Every atlas page is switched to nearest filtering below, so the scroll art is scaled
		 // without smoothing.
		 scrollBgAtlas = Assets.loadTextureAtlas("packedimages/scrollBg.atlas");
		 closeScrollSound = Assets.newSound("closeScroll");
		 openScrollSound = Assets.newSound("openScroll");
		 
		 setDrawable(new TextureRegionDrawable(scrollBgAtlas.findRegion("scrollBg")));
		 scrollLeft = new ScrollSide(true,scrollBgAtlas.findRegion("scrollLeft"));
		 scrollRight = new ScrollSide(false,scrollBgAtlas.findRegion("scrollRight"));
		  
		 Pixmap pix = new Pixmap(1, 1, Format.RGBA8888);
		 pix.setColor(Color.BLACK);
		 pix.fill();
		 // A 1x1 black pixel that ScrollSide stretches into the side fills.
		 blackTexture = new Texture(pix);
		 pix.dispose();
		 
		 for (AtlasRegion reg : scrollBgAtlas.getRegions()) {
			 reg.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		 }
		 
		 // Keeps each end's proportions while it is scaled to the full GUI height; both ends take
		 // the left end's ratio.
		 float aspectRatio = scrollLeft.getWidth() / scrollLeft.getHeight();
		 float h = Constants.GUI_HEIGHT;
		 scrollLeft.setSize(h*aspectRatio, h);
		 scrollRight.setSize(h*aspectRatio, h);
		 
		 // Runs layout once so the background already has its size and position before it is added
		 // to the stage.
		 validate();
		 ScreenMgr.stage.addActor(ScrollBackground.this);
		 ScreenMgr.stage.addActor(scrollLeft);
		 ScreenMgr.stage.addActor(scrollRight);
		 
		 // Moves the background behind the actors already on the stage; moveTo later brings the
		 // ends to the front.
		 toBack();
	}
	 
	 @Override
	public void layout() {
		float leftX = 0;
		 // The background is centred in a GUI_AVG_WIDTH band that is itself centred on screen.
		 // This reduces to x = (screenW - 1173.9) / 2; for example, a 1920-wide screen gives x ≈
		 // 373.
		 float minX = (ScreenMgr.getW(1f)-Constants.GUI_AVG_WIDTH)/2f;
		leftX = minX;
		 
		 float w = 1173.9f;
		 float h = Constants.GUI_HEIGHT;
		 setSize(w, h);
		 setPosition(((Constants.GUI_AVG_WIDTH-w)/2f) +leftX, 0);
		super.layout();
	}
	
    @Override
    public boolean remove() {
    	if (hasParent()) {
    		// Only starts a fade and sets the flag. The actor stays on the stage until act sees
    		// the transition finished, and the call returns true either way.
    		addAction(Actions.alpha(0f, transitionTime));
    		toFront();
    		remove = true;
    	}
    	return true;
    }
	
    
    @Override
    public void act(float delta) {
    	// Actions advance by a fixed 1/60 s per frame instead of by delta, so durations are
    	// measured at 60 frames per second.
    	super.act(1/60f);
    	// Completion is judged only by the left end having no pending actions; the alpha fade on
    	// this image is not checked.
    	if (remove && isTransitionFinished()) {
    		super.remove();
    		scrollLeft.remove();
    		scrollRight.remove();
    		
    		scrollBgAtlas.dispose();
    		scrollBgAtlas = null;
    		closeScrollSound.dispose();
    		closeScrollSound = null;
    		openScrollSound.dispose();
    		openScrollSound = null;
    		blackTexture.dispose();
    	}
    }
    
    
    public void transitionIn(float dur) {
    	// The ends overlap the centre by 23% of their width. With 200-wide ends on a 1000-wide
    	// screen, left = 500 - 200 + 46 = 346 and right = 454.
    	float xMod = scrollLeft.getWidth()*0.23f;
    	float leftX = ScreenMgr.getW(0.5f) - scrollLeft.getWidth() + xMod;
    	float rightX = ScreenMgr.getW(0.5f) - xMod ;
    	
    	transitionTime = dur;
    	if (dur == 0) {
    		scrollRight.setX(rightX);
    		scrollLeft.setX(leftX);
    	}
    	else {
	    	moveTo(scrollRight, rightX);
	    	moveTo(scrollLeft, leftX);
    	}
    	
    	// The sound plays only when the duration is exactly 0.5; other durations stay silent.
    	if (dur == 0.5f)
    		closeScrollSound.play(GameOptions.masterVolume*GameOptions.effectVolume);
    }
    
    

    public void transitionOut(float dur) {
    	float minX = (ScreenMgr.getW(1f)-Constants.GUI_AVG_WIDTH)/2f;
    	float leftX = minX;
    	float rightX = minX + Constants.GUI_AVG_WIDTH -scrollRight.getWidth();
    	
    	transitionTime = dur;
    	// During removal, or on an instant jump, the ends go fully off screen instead of to the
    	// GUI band edges.
    	if (remove || dur == 0) {
    		leftX = -scrollLeft.getWidth();
    		rightX = ScreenMgr.getW(1f);
    	}
    	
    	if (dur == 0) {
    		scrollRight.setX(rightX);
    		scrollLeft.setX(leftX);
    	}
    	else {
    		moveTo(scrollRight, rightX);
    		moveTo(scrollLeft, leftX);
    	}
    	
    	if (dur == 0.5f)
    		openScrollSound.play(GameOptions.masterVolume*GameOptions.effectVolume);
    	
    }
    
    private void moveTo(Actor a, float x) {
    	// Clears any running move first so a new transition replaces the old one rather than
    	// stacking with it.
    	a.clearActions();
    	a.addAction(Actions.moveTo(x, 0, transitionTime, Interpolation.sineOut));
    	a.toFront();
    }
    
    /**
     * True when the left end has no actions left, including before any transition has started.
     */
    public boolean isTransitionFinished() {
    	return scrollLeft.getActions().size == 0;
    }
    
    Texture blackTexture;
    //damit man keine Lücke hat, werden diese mit schwarz gefüllt
    class ScrollSide extends Image {
    	/**
    	 * Chooses which side of this end gets the black band.
    	 */
    	boolean left  = true;
    	ScrollSide(boolean left, TextureRegion reg) {
    		super(reg);
    		this.left = left;
    	}
    	@Override
    	public void draw(Batch batch, float parentAlpha) {
    		super.draw(batch, parentAlpha);
    		float x = 0;
    		float bgWidth = 0;
    		if (left) {
    			// For the left end, the band runs from x = -2 to 2 px past the end's left edge.
    			// For example, an end at x = 100 gets a band from -2 to 102, so no gap shows at
    			// the seam.
    			x = -2;
    			bgWidth = getX(Align.left)+4f;
    		}
    		else {
    			x = getX(Align.right)-2f;
    			// For the right end, the band runs from 2 px inside its right edge to 2 px past
    			// the screen width.
    			bgWidth = ScreenMgr.getW(1f) - getX(Align.right)+4f;
    		}
    		
    		batch.draw(blackTexture, x, 0, bgWidth, getHeight());
    	}
    }
    
	
}
