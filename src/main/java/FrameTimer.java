/**
 * Measures the time between successive tick calls, divides it by 1000000, scales it by a
 * fixed-point speed factor that defaults to Fixed.fromParts(1, 0), and caps the result at 200;
 * getDelta returns that value until the next tick.
 */
public final class FrameTimer
{
  private SystemClock clock;
  private long scale;
  private long lastTime;
  private long delta;
  
  public FrameTimer (long speed)
  {
    scale = speed;
    clock = new SystemClock();
    lastTime = clock.now();
  }
  
  public FrameTimer ()
  {
    this(Fixed.fromParts(1, 0));
  }
  
  public final void tick ()
  {
    long current = clock.now();
    long elapsed = current - lastTime;
    lastTime = current;
    delta = Fixed.toWhole(Fixed.multiply(Fixed.fromWhole(elapsed / 1000000), scale));
    
    // clamp large frame deltas
    
    if (delta > 200)
      delta = 200;
  }
  
  public final long getDelta ()
  {
    return delta;
  }
}
