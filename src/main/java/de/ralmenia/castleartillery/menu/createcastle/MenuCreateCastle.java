package de.ralmenia.castleartillery.menu.createcastle;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.BaseScreen;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.createcastle.part.PartList;
import de.ralmenia.castleartillery.menu.newgame.MenuScreenNewGame;
import de.ralmenia.castleartillery.utils.DialogNotify;
import de.ralmenia.castleartillery.world.common.RoundMgr;

/**
 * The Class MenuCreateCastle.
 */
public class MenuCreateCastle extends BaseScreen
{
  /**
   * Static, so outside pass-and-play mode the intro dialog appears once per process.
   */
  private static boolean showDialogNotify = true;
  private static MenuCreateCastle instance;
  /**
   * Static guard: create() builds the table and loads the default castle only once until dispose()
   * clears it.
   */
  private static boolean created = false;
  /** Money label showing the current credits during the creation of the castle. */
  public MoneyLabel moneyMgr;
  /** Selectable list of objects.*/
  public PartList objectList;
  /** in Player vs Player game mode, this flag is true for the left castle and false for the right castle.*/
  public boolean passNPlayLeftCastle = true;

  /**
   * Constructor.
   */
  private MenuCreateCastle()
  {
    instance = this;
  }

  /* (non-Javadoc)
   * @see de.ralmenia.castleartillery.game.BaseScreen#create()
   */
  @Override
  public void create()
  {
    if( !created )
    {
      getMainTable().align(Align.center);
      getMainTable().setOrigin(Align.center);

      CastleTable.init(getMainTable());
      moneyMgr = new MoneyLabel();
      objectList = new PartList();
      created = true;
      // Loaded only after the table, money label and part list exist.
      SaveLoadMgr.load(Assets.pref.getString("option_defaultCastle", ""));
    }
  }

  /**
   * Releases the castle table and resets the screen state.
   */
  public void dispose()
  {
    CastleTable.dispose();
    SaveLoadMgr.castleName = null;
    created = false;
    // After this, get() builds a fresh screen and create() runs its setup again.
    instance = null;
  }

  /* (non-Javadoc)
   * @see de.ralmenia.castleartillery.game.BaseScreen#onBackPress()
   */
  @Override
  public boolean onBackPress()
  {
    // Leaving the screen resets the side so the next pass-and-play setup starts with the left
    // castle.
    if( passNPlayLeftCastle == false )
    {
      passNPlayLeftCastle = true;
    }
    ScreenMgr.switchScreens(new MenuScreenNewGame());
    return true;
  }

  /* (non-Javadoc)
   * @see de.ralmenia.castleartillery.game.BaseScreen#show()
   */
  @Override
  public BaseScreen show()
  {
    // Uses instance rather than this. Both are the same object while get() is the only path to the
    // constructor.
    instance.setVisible(true);
    instance.setTouchable(Touchable.enabled);
    showNotificationForCurrentCastle();

    return instance;
  }

  private void showNotificationForCurrentCastle()
  {
    // In PLAYER_PLAYER mode the dialog appears on every show, prefixed with the side being built.
    if( showDialogNotify || GameOptions.gameMode == RoundMgr.GameMode.PLAYER_PLAYER )
    {
      showDialogNotify = false;
      String text = Messages.getString("MsgCreateCastle");
      if (GameOptions.gameMode == RoundMgr.GameMode.PLAYER_PLAYER )
      {
        if( passNPlayLeftCastle )
        {
          text = Messages.getString("PlayerLeft") + text;
        }
        else
        {
          text = Messages.getString("PlayerRight") + text;
        }
      }
      new DialogNotify(Messages.getString("CastleCreationTitle"), text);
    }
  }

  /* (non-Javadoc)
   * @see de.ralmenia.castleartillery.game.BaseScreen#hide()
   */
  @Override
  public boolean hide()
  {
    instance.setVisible(false);
    return false;
  }

  /**
   * Gets the only instance, creating it if needed.
   *
   * @return the create castle screen
   */
  public static MenuCreateCastle get()
  {
    // The constructor stores itself in instance.
    if( instance == null )
    {
      new MenuCreateCastle();
    }
    return instance;
  }
}
