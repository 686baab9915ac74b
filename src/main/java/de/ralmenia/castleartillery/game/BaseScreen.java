/*
 * Abstract screen that is a stage-sized Container around one content Table, with that table's
 * preferred and max size tied to ScreenMgr.getH(0.95f) and ScreenMgr.getWMin(1). Subclasses build
 * the table in create(), and addActor is redirected into it. The show, hide, back, pause and
 * resume hooks are defaults for subclasses to override.
 */
package de.ralmenia.castleartillery.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * <p>Base for every screen
 */
public abstract class BaseScreen extends Container<Table> {
    /**
     * This already holds the Table passed to super, because field initializers run after the super
     * constructor call.
     */
    protected final Table table = getActor();

    public BaseScreen() {
        super(new Table());
        setSize(ScreenMgr.stage.getWidth(),ScreenMgr.stage.getHeight());
        prefHeight(ScreenMgr.getH(0.95f));
        prefWidth(ScreenMgr.getWMin(1));
        maxHeight(ScreenMgr.getH(0.95f));
        maxWidth(ScreenMgr.getWMin(1));
    }

    public abstract void create();

    public BaseScreen show() {
        return this;
    }

    @Override
    public void addActor(Actor actor) {
        //add actors to the screen content table instead of this container
        table.addActor(actor);
    }

    public boolean onBackPress() {
        return false;
    }

    /**
     *
     * @return true  =exit/back happen
     */
    public boolean hide() {
        return true;
    }

    public void pause() {

    }

    public void resume() {

    }

    public Table getMainTable() {
        return getActor();
    }
}
