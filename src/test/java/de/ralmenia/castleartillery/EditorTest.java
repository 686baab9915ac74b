package de.ralmenia.castleartillery;

import static de.ralmenia.castleartillery.GameHarness.run;
import static de.ralmenia.castleartillery.GameHarness.screenPos;
import static de.ralmenia.castleartillery.GameHarness.sleep;
import static de.ralmenia.castleartillery.GameHarness.tap;
import static de.ralmenia.castleartillery.GameHarness.waitForScreen;
import static de.ralmenia.castleartillery.GameHarness.waitUntil;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.CastleTable;
import de.ralmenia.castleartillery.menu.createcastle.CastleTableTile;
import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;
import de.ralmenia.castleartillery.menu.createcastle.SaveLoadMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorCopy;
import de.ralmenia.castleartillery.menu.createcastle.part.PartActorTemplate;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList.PartListEnum;
import de.ralmenia.castleartillery.menu.createcastle.part.PartTypeE;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.utils.GameDialog;

/** What the castle editor's tests share: reaching the editor and a player's touches on it. */
public abstract class EditorTest {

	static String msg(String key) {
		return Messages.getString(key);
	}

	/** Main menu → Start → New game's Next, as a player reaches the editor. */
	static MenuCreateCastle enterEditor() {
		GameHarness.tapImageButton("startBtn");
		waitForScreen(MenuScreenNewGame.class);
		tap(msg("MenuScreenNewGame.Next"));
		return waitForScreen(MenuCreateCastle.class);
	}

	/** Closes what dialogs are open and loads the castle (empty name: an empty grid). */
	static void begin(String castle) {
		run(() -> {
			GameDialog.closeAllDialogs();
			SaveLoadMgr.load(castle);
		});
		noDialog();
	}

	static void noDialog() {
		waitUntil("the dialogs to close", () -> GameHarness.find(GameDialog.class) == null, 5);
	}

	/** Taps the caption with this key in the topmost open dialog. */
	static void press(String key) {
		tap(run(() -> {
			List<GameDialog> open = GameHarness.all(GameDialog.class);
			for( int i = open.size() - 1; i >= 0; i-- )
				if( open.get(i).isTouchable() )
					return labelIn(open.get(i), msg(key), false);
			throw new AssertionError("No dialog open");
		}));
	}

	static Label labelIn(Actor actor, String text, boolean part) {
		if( actor instanceof Label && (part ? ((Label) actor).getText().toString().contains(text) : ((Label) actor).getText().toString().equals(text)) )
			return (Label) actor;
		if( actor instanceof Group )
			for( Actor child : ((Group) actor).getChildren() ) {
				Label found = labelIn(child, text, part);
				if( found != null )
					return found;
			}
		return null;
	}

	/** Whether the topmost open dialog shows this text. */
	static boolean asks(String text) {
		return run(() -> {
			List<GameDialog> open = GameHarness.all(GameDialog.class);
			for( int i = open.size() - 1; i >= 0; i-- )
				if( open.get(i).isTouchable() )
					return labelIn(open.get(i), text, true) != null;
			return false;
		});
	}

	/** Types into the focused text field: clears it, then the name. */
	static void type(String name) {
		run(() -> {
			for( int i = 0; i < 30; i++ )
				ScreenMgr.inputs.keyTyped('\b');
			for( char c : name.toCharArray() )
				ScreenMgr.inputs.keyTyped(c);
		});
	}

	static PartActorTemplate slot(PartListEnum slot) {
		return run(() -> MenuCreateCastle.get().objectList.getPartCluster(slot).get());
	}

	static CastleTableTile tile(int x, int y) {
		return run(() -> {
			for( CastleTableTile t : GameHarness.all(CastleTableTile.class) )
				if( t.tileX == x && t.tileY == y )
					return t;
			throw new AssertionError("No tile " + x + "," + y);
		});
	}

	static PartActorCopy partAt(int x, int y) {
		CastleTableTile t = tile(x, y);
		return run(() -> t.getPart());
	}

	static List<PartActorCopy> parts(PartTypeE type) {
		return run(() -> {
			List<PartActorCopy> found = new ArrayList<PartActorCopy>();
			for( PartActorCopy p : GameHarness.all(PartActorCopy.class) )
				if( type == null || p.type == type )
					found.add(p);
			return found;
		});
	}

	static int money() {
		return run(() -> MenuCreateCastle.get().moneyMgr.getMoney());
	}

	static Vector2 centre(Actor actor) {
		return run(() -> screenPos(actor, actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** Where the finger goes so that a part of w×h tiles lies with its bottom-left on tile x,y. */
	static Vector2 at(int x, int y, int w, int h) {
		CastleTableTile t = tile(x, y);
		return run(() -> screenPos(t, w * CastleTable.CASTLE_PART_SIZE / 2f, h * CastleTable.CASTLE_PART_SIZE / 2f));
	}

	/** Puts a finger on the actor, moves it in steps to the screen point and lifts it there. */
	static void drag(Actor from, Vector2 to) {
		Vector2 a = centre(from);
		run(() -> ScreenMgr.inputs.touchDown((int) a.x, (int) a.y, 0, Buttons.LEFT));
		for( int i = 1; i <= 6; i++ ) {
			float f = i / 6f;
			run(() -> ScreenMgr.inputs.touchDragged((int) (a.x + (to.x - a.x) * f), (int) (a.y + (to.y - a.y) * f), 0));
		}
		run(() -> ScreenMgr.inputs.touchUp((int) to.x, (int) to.y, 0, Buttons.LEFT));
	}

	/** Holds a finger on the actor for longer than a long press. */
	static void longPress(Actor actor) {
		Vector2 a = centre(actor);
		run(() -> ScreenMgr.inputs.touchDown((int) a.x, (int) a.y, 0, Buttons.LEFT));
		sleep(0.8f);
		run(() -> ScreenMgr.inputs.touchUp((int) a.x, (int) a.y, 0, Buttons.LEFT));
	}
}
