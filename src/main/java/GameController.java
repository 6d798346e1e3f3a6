/*
 * Singleton state machine that maps integer states to screens and forwards loop, key and command
 * calls to the active screen. changeState picks two flags for the target state, and switchTo does
 * the switch: it suspends the canvas, pauses the old screen, builds or reuses the new one, calls
 * startGame and onShow, then registers the new screen as the command listener. State -2 jumps to
 * the stored nextState and -1 exits the MIDlet. State 2 shows a native nickname TextBox with no
 * active screen, so commandAction handles its OK command itself.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class GameController implements Screen
{
  // singleton instance and states
  
  public static final GameController instance = new GameController();
  
  /**
   * Becomes the state that was active before the last switchTo. The options menu stores it as
   * nextState so its back action returns to whichever menu opened it.
   */
  private int previousState;
  private int state;
  /**
   * Target of the -2 state, so it must be set before changeState(-2) runs. SplashScreen sets 2,
   * the nickname step sets 3 and the options menu sets the previous state.
   */
  private int nextState;
  
  private Screen current;
  private GameScreen gameScreen;
  
  private TextBox nickBox;
  
  private GameController () {};
  
  // events
  
  public final synchronized void startGame ()
  {
    changeState(1);
  }
  
  public final synchronized void onShow ()
  {
    if (current != null)
      current.onShow();
  }
  
  public final synchronized void pause ()
  {
    if (current != null)
      current.pause();
  }
  
  public final synchronized void resume ()
  {
    if (current != null)
      current.resume();
  }
  
  // state handling
  
  public final int getPreviousState ()
  {
    return previousState;
  }
  
  public final void setNextState (int state)
  {
    nextState = state;
  }
  
  /**
   * Picks resumeOld and startNew for switchTo. Every state except 4 and 6 uses both flags as true.
   */
  public final void changeState (int state)
  {
    switch (state)
    {
      case 4:
        
        // coming from the running game: do not resume it
        
        if (this.state == 6)
          switchTo(state, false, true);
        else
          switchTo(state, true, true);
        
        break;
      
      // State 6 reuses the game screen that state 5 built, so it is shown again without being
      // restarted.
      case 6:
        
        // keep the game screen, skip startGame()
        
        switchTo(state, true, false);
        break;
        
      default:
        switchTo(state, true, true);
        break;
    }
  }
  
  public final void switchTo (int state, boolean resumeOld, boolean startNew)
  {
    // Switching to the state that is already active does nothing, not even the suspend toggle.
    if (this.state == state)
      return;
    
    // The canvas is toggled here and again at the end of the method, so the screen change happens
    // between the two toggles.
    GameCanvas.instance.toggleSuspend();
    
    // reset old screen
    
    previousState = this.state;
    this.state = state;
    
    if (current != null)
    {
      // The old screen is always paused; resume is called on it only when resumeOld is set.
      current.pause();
      if (resumeOld)
        current.resume();
      // Removes the old screen as listener; a listener is set again below only when the new state
      // has a screen.
      GameCanvas.instance.setCommandListener(null);
    }

    // change screen
    
    switch (state)
    {
      case -2: // go to the stored next state
        
        // Undoes the first toggle before recursing, so the nested switchTo does its own matched
        // pair. Example: the splash sets nextState to 2, then changeState(-2) leads here and on to
        // changeState(2).
        GameCanvas.instance.toggleSuspend();
        changeState(nextState);
        return; // skip onShow()
        
      case -1: // MIDP exit
        try
        {
          GameMIDlet.instance.destroyApp(true);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        
        return; // skip onShow()
        
      case 1:
        
        // Splash image on black for 3000 units of accumulated frame delta.
        current = new SplashScreen("splash.png", 0x000000, 3000);
        break;
      
      case 2:
        
        // After the nickname is confirmed, the -2 jump leads to state 3, the main menu.
        nextState = 3;
        // With no current screen, update, render and handleKey do nothing, and commandAction falls
        // into its state switch.
        current = null;
        
        // Limits the nickname to 16 characters, prefilled with a localized default.
        nickBox = new TextBox(Strings.localize("enter_nick"), Strings.localize("yeti"), 16, TextField.ANY);
        nickBox.addCommand(new Command(Strings.localize("ok"), Command.OK, 1));
        nickBox.setCommandListener(this);
        Display.getDisplay(GameMIDlet.instance).setCurrent(nickBox);
        
        break;
        
      case 3:
        
        current = new MenuScreen(1);
        break;
        
      case 4:
        
        current = new MenuScreen(2);
        break;
        
      case 5:
        
        // The game screen is created once and then reused by the fall-through into case 6.
        if (gameScreen == null)
          gameScreen = new GameScreen();
        // fall through
        
      case 6:
        
        current = gameScreen;
        break;
        
      case 7:
        
        current = new InfoScreen(1);
        break;
        
      case 8:
        
        current = new InfoScreen(2);
        break;
        
      case 9:
        
        current = new MenuScreen(3);
        break;
        
      case 10:
        
        current = new InfoScreen(3);
        break;
        
      default:
        
        current = null;
        break;
    }
    
    if (current != null)
    {
      // Only state 6 passes startNew as false, so only that state skips startGame on the reused
      // game screen.
      if (startNew)
        current.startGame();
      current.onShow();
      // The canvas listener is only set when a screen exists, so the nickname state keeps its own
      // TextBox listener.
      GameCanvas.instance.setCommandListener(current);
    }
    
    GameCanvas.instance.toggleSuspend();
  }
  
  // loop implementation
  
  public final void update (long delta)
  {
    if (current != null)
      current.update(delta);
  }
  
  public final void render (Graphics g)
  {
    if (current != null)
      current.render(g);
  }
  
  // events
  
  public final void handleKey (int keyCode)
  {
    if (current != null)
      current.handleKey(keyCode);
  }
  
  public final void commandAction (Command command, Displayable displayable)
  {
    // Every Screen extends CommandListener, so this cast holds for any current screen.
    if (current != null)
    {
      ((CommandListener) current).commandAction(command, displayable);
    }
    else
    {
      switch (this.state)
      {
        case 2:
          
          // Stores the entered nickname, hands the display back to the canvas, then follows
          // nextState, which state 2 set to 3.
          GameScreen.recordName = this.nickBox.getString();
          this.nickBox = null;
          Display.getDisplay(GameMIDlet.instance).setCurrent(GameCanvas.instance);
          changeState(-2);
          
          break;
      }
    }
  }
}
