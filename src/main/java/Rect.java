/**
 * Mutable axis-aligned rectangle with public integer fields. intersects tests for overlap, and
 * union returns a new rectangle bounding both without changing either one.
 */
public final class Rect
{
  public int x;
  public int y;
  public int width;
  public int height;
  
  public Rect ()
  {
    this(0, 0, 0, 0);
  }
  
  public Rect (int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  public final int getX ()
  {
    return this.x;
  }
  
  public final int getY ()
  {
    return this.y;
  }
  
  public final int getWidth ()
  {
    return this.width;
  }
  
  public final int getHeight ()
  {
    return this.height;
  }
  
  public final void setBounds (int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  /**
   * The comparisons are strict, so rectangles that only touch do not intersect: (0,0,10,10) and
   * (10,0,5,5) give false, because 10 < 0 + 10 fails.
   */
  public final boolean intersects (Rect other)
  {
    return
      (other.x + other.width > x
      && other.y + other.height > y
      && other.x < x + width
      && other.y < y + height);
  }
  
  /**
   * Example: (0,0,10,10) and (5,5,10,10) give (0,0,15,15).
   */
  public final Rect union (Rect other)
  {
    int minX = Math.min(x, other.x);
    int maxX = Math.max(x + width, other.x + other.width);
    
    int minY = Math.min(y, other.y);
    int maxY = Math.max(y + height, other.y + other.height);
    
    return new Rect(minX, minY, maxX - minX, maxY - minY);
  }
}
