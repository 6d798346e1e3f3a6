/*
 * Callbacks that GameController forwards to the active screen; as a CommandListener, each screen
 * can also receive canvas commands.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public interface Screen extends CommandListener
{
  public void startGame ();
  public void onShow ();
  public void pause ();
  public void resume ();
  public void update (long delta);
  public void render (Graphics g);
  public void handleKey (int keyCode);
}
