/*
 * Shows an image centered on a solid color until the summed frame deltas reach the duration, then
 * moves to the state set in onShow.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Scene
{
  // members
  
  private Image image;
  private int color;
  private int duration;
  private int elapsed;
  
  // constructor
  
  public SplashScreen (String imgName, int bgColor, int duration)
  {
    try
    {
      // The image is removed from the cache right after loading, so only this screen keeps a
      // reference to it. If loading fails, image stays null and render only fills the background.
      this.image = ImageCache.instance.loadImage(imgName);
      
      // drop the image from the cache again
      
      ImageCache.instance.remove(imgName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    this.color = bgColor;
    this.duration = duration;
  }
  
  // loop
  
  public final void onShow ()
  {
    // State 2 is the nickname prompt; the -2 jump in update leads there.
    GameController.instance.setNextState(2);
  }
  
  public final void update (long delta)
  {
    // A negative duration keeps the splash up forever. Example: with 3000, deltas of 200 reach the
    // limit after 15 updates.
    if (duration >= 0)
    {
      elapsed += delta;
      
      if (elapsed >= duration)
        GameController.instance.changeState(-2);
    }
  }
  
  public final void render (Graphics g)
  {
    g.setColor(color);
    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    
    if (image != null)
      g.drawImage(image, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
  }
}
