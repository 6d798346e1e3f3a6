/*
 * Keeps one instance of each loaded image in a Hashtable keyed by name. On a miss, loadImage reads
 * the resource "/" + name and stores it; put and remove store or evict any object. If createImage
 * throws an IOException, the exception reaches the caller and nothing is cached.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// cache for loaded images and other objects
  
public final class ImageCache 
{
  public static final ImageCache instance = new ImageCache();
  private Hashtable cache;
  
  private ImageCache () {
    cache = new Hashtable();
  }
  
  public final Image loadImage (String name) throws IOException
  {
    Image image = (Image) cache.get(name);
    
    if (image == null)
    {
      image = Image.createImage("/" + name);
      cache.put(name, image);
    }
    
    return image;
  }
  
  public final void put (String key, Object res)
  {
    cache.put(key, res);
  }
  
  public final Object remove (String key)
  {
    return cache.remove(key);
  }
}
