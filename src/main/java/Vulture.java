/*
 * Flying sprite that carries the player in and drops them, with a speech bubble for its other
 * states. Its states are 0 (inactive), 1 (carrying), 2 (leaving after the drop), 3 (descending
 * with the bubble), 4 (hovering) and 5 (leaving with the bubble). setState sets speeds and flap
 * rate, update moves the carried player and decides when to drop and when to deactivate, and draw
 * paints the bubble or the carried image before the sprite itself. World positions from 0 to 1000
 * are scaled into the world bounds when drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Vulture extends Sprite
{
  // constants
  
  public static final long flySpeed = Fixed.fromParts(0, -300);
  public static final long jumpSpeed = Fixed.fromParts(0, 500);
  public static final long carryDepth = Fixed.fromWhole(80);
  public static final long bubbleDepth = Fixed.fromWhole(200);

  // Amount of delta to wait until next spawn
  
  private static final int spawnInterval = (int) Fixed.toWhole(
	Fixed.multiply(Fixed.fromWhole(3000), GameCanvas.frameDelay));
  
  /**
   * At least one pixel between lines, even with very small fonts.
   */
  private static final int bubbleGap = Math.max(1, GameCanvas.fontNormal.getHeight() / 4);
  private static final int bubblePadding = GameCanvas.fontNormal.getHeight() / 3;
  
  // members
  
  private Image pinguImage;
  /**
   * One entry per animation frame, so it lines up with getFrameIndex, and it shrinks as the wings
   * rise.
   */
  private int[] flapHeights;
  /**
   * Accumulated delta while carrying, compared against spawnInterval.
   */
  private long elapsed;
  /**
   * Negative, so the bubble is placed above the sprite's position.
   */
  private long bubbleOffset;
  
  // text popup
  
  private String[] lines;
  private int textWidth;
  private Rect bubble;
  private Rect bubbleBorder;
  
  // constructor
  
  public Vulture (World game, int color)
  {
    super(game, color);
    alignFlags = Graphics.BOTTOM | Graphics.HCENTER;

    // load images
    
    try
    {
      // Frames 0, 1, 2, 2, 1, 0 form a looping up-and-down flap of six frames, matching the six
      // entries of flapHeights.
      animation = new Animation(game, this, 120, true);
      
      for (int i = 0; i < 3; i++)
        animation.addFrame(ImageCache.instance.loadImage("vultu_flap_" + i + ".png"));

      for (int i = 2; i >= 0; i--)
        animation.addFrame(ImageCache.instance.loadImage("vultu_flap_" + i + ".png"));
      
      pinguImage = ImageCache.instance.loadImage("pingu.png");
    }
    catch (Exception e)
    {
      animation = null;
      e.printStackTrace();
    }
    
    flapHeights = new int[] { pinguImage.getHeight() * 45 / 100, pinguImage.getHeight() * 35 / 100, pinguImage.getHeight() * 25 / 100, pinguImage.getHeight() * 25 / 100, pinguImage.getHeight() * 35 / 100, pinguImage.getHeight() * 45 / 100 };
    // Stored in the same units as getHeight; draw adds it to the raw Y position.
    bubbleOffset = -getHeight() * 45L / 100L;
    
    setLines(new String[] { "Say it:", "I LOVE VULTURES!" });
    
    // Starts inactive; the game activates it through a later state change.
    setState(0);
  }
  
  // state changes
  
  public final void setState (int state)
  {
    super.setState(state);
    
    switch (state)
    {
      // Hides the sprite and resets the drop timer for the next carry.
      case 0:
        elapsed = 0;
        active = false;
        break;
      
      case 1:
        setSpeedX(flySpeed);
        setSpeedY(jumpSpeed);
        animation.setFrameDuration(120);
        break;
        
      // Both leaving states fly upward with a doubled flap rate.
      case 2:
      case 5:
        setSpeedY(-jumpSpeed);
        animation.setFrameDuration(60);
        break;
        
      case 3:
        // Scales the bubble border's pixel height into the world's 0 to 1000 range and starts that
        // far, plus its own height, above the pacer.
        long bubbleHeight = World.scale(bubbleBorder.getHeight(), game.getBounds().getHeight(), 1000);
        setPosY(game.getPacer().getPosY() - getHeight() - bubbleHeight);
        setSpeedY(jumpSpeed);
        // fall through
        
      case 4:
        setSpeedX(0);
        animation.setFrameDuration(120);
        break;
    }
  }
  
  public final void setLines (String[] lines)
  {
    this.lines = lines;
    
    // create borders
    
    this.textWidth = 0;
    
    for (int i = 0; i < lines.length; i++)
    {
      textWidth = Math.max(textWidth, GameCanvas.fontNormal.stringWidth(lines[i]));
    }
    
    // Example with a 12 pixel font (gap 3, padding 4) and two lines whose widest is 100 pixels:
    // the bubble is 108 wide and (12 + 3) * 2 + 8 - 3 = 35 tall. The border adds 8 more each way,
    // giving 116 by 43.
    this.bubble = new Rect(0, 0,
      textWidth + 2*bubblePadding,
      (GameCanvas.fontNormal.getHeight() + bubbleGap) * lines.length + 2*bubblePadding - bubbleGap);
    
    this.bubbleBorder = new Rect(0, 0,
      bubble.width + 2*bubblePadding,
      bubble.height + 2*bubblePadding);
  }
  
  public final void update (long delta)
  {
    super.update(delta);

    switch (state)
    {
      case 1:
        
        // check with camera
        
        if (getAlignedPosY() > this.game.getPacer().getPosY() + carryDepth)
          setSpeedY(0);
        
        // move player to vulture
        
        Player player = this.game.getPlayer();
        // Keeps the player pinned to the vulture while carried.
        player.setPosX(this.getPosX());
        player.setPosY(this.getPosY());
        
        // wait while above an obstacle of type 0, 1 or 4
        
        elapsed += delta;
        // Once the interval has passed, the player is only dropped where no tree, elephant or
        // giraffe top lies within one obstacle width of the vulture's X.
        if (elapsed > spawnInterval)
        {
          Animal[] obstacles = this.game.getObstacles();
          finder:
          {
            for (int i = 0; i < obstacles.length; i++)
            {
              if ((obstacles[i].getType() == 4 || obstacles[i].getType() == 0 || obstacles[i].getType() == 1)
                && this.getPosX() < obstacles[i].getPosX() + obstacles[i].getWidth()
                && this.getPosX() > obstacles[i].getPosX() - obstacles[i].getWidth())
              {
                // Takes back a third of the interval so the check runs again soon instead of
                // dropping onto the obstacle.
                elapsed -= spawnInterval / 3;
                break finder;
              }
            }
            
            // eventually spawn player
            
            player.setSpeedX(this.getSpeedX());
            player.setSpeedY(0);
            player.setState(1);
            
            setState(2);
          
          }
        }
        
        break;
        
      case 2:
        
        // Deactivates once it is 1000 whole units above the top edge.
        if (this.getPosY() < - Fixed.fromWhole(1000))
          setState(0);
        
        break;
        
      case 3:
        
        // Stops the descent once the aligned position is bubbleDepth below the pacer.
        if (this.getAlignedPosY() > this.game.getPacer().getPosY() + bubbleDepth)
          setSpeedY(0);
        
        break;
        
      case 5:
        
        // Includes the bubble height so the vulture only deactivates after the bubble is also off
        // screen.
        long bubbleHeight = Fixed.fromWhole(World.scale(bubbleBorder.getHeight(), game.getBounds().getHeight(), 1000));
        
        if (this.getPosY() + bubbleHeight < -Fixed.fromWhole(1000))
          setState(0);
        
        break;
    }
  }

  public final void draw (Graphics g)
  {
    Rect bounds = game.getBounds();
    // The vertical offset follows the wing frame, so the bubble and the carried image bob with the
    // flap.
    int flapHeight = flapHeights[animation.getFrameIndex()];
    
    switch (state)
    {
      case 3:
      case 4:
      case 5:
        
        // Centers the bubble horizontally over the sprite after scaling its X from world units
        // into the bounds.
        bubble.x = bounds.x + World.scale((int) Fixed.toWhole(getAlignedPosX() + getWidth() / 2), 1000, bounds.width)
          - (textWidth + 2*bubblePadding) / 2;
        bubble.y = bounds.y + flapHeight + World.scale((int) Fixed.toWhole(getPosY() + bubbleOffset), 1000, bounds.height);
        
        bubbleBorder.x = bubble.x - bubblePadding;
        bubbleBorder.y = bubble.y;
        // The border keeps the unpadded top and the inner box moves down by the padding; the
        // border is padding-wider on each side.
        bubble.y += bubblePadding;
        
        // Light top and left with dark bottom and right on the border, and the reverse on the
        // inner box, giving a raised frame around a sunken panel.
        g.setColor(0x2b1e15); g.fillRect(bubbleBorder.x, bubbleBorder.y, bubbleBorder.width, bubbleBorder.height);
        g.setColor(0x5b3c26); g.fillRect(bubble.x, bubble.y, bubble.width, bubble.height);
        
        g.setColor(0x808080);
        g.drawLine(bubble.x, bubble.y, bubble.x + bubble.width, bubble.y);
        g.drawLine(bubble.x, bubble.y, bubble.x, bubble.y + bubble.height);
        g.setColor(0xb0b0b0);
        g.drawLine(bubble.x + bubble.width, bubble.y, bubble.x + bubble.width, bubble.y + bubble.height);
        g.drawLine(bubble.x, bubble.y + bubble.height, bubble.x + bubble.width, bubble.y + bubble.height);
        
        g.setColor(0xd0d0d0);
        g.drawLine(bubbleBorder.x, bubbleBorder.y, bubbleBorder.x + bubbleBorder.width, bubbleBorder.y);
        g.drawLine(bubbleBorder.x, bubbleBorder.y, bubbleBorder.x, bubbleBorder.y + bubbleBorder.height);
        g.setColor(0x606060);
        g.drawLine(bubbleBorder.x + bubbleBorder.width, bubbleBorder.y, bubbleBorder.x + bubbleBorder.width, bubbleBorder.y + bubbleBorder.height);
        g.drawLine(bubbleBorder.x, bubbleBorder.y + bubbleBorder.height, bubbleBorder.x + bubbleBorder.width, bubbleBorder.y + bubbleBorder.height);
        
        g.setColor(0xcc9900);
        g.setFont(GameCanvas.fontNormal);
        for (int i = 0; i < lines.length; i++)
        {
          // Each line is centered and spaced by font height plus bubbleGap, as in setLines.
          g.drawString(lines[i], bubble.x + bubble.width / 2, bubble.y + (GameCanvas.fontNormal.getHeight() + bubbleGap) * i + bubblePadding, Graphics.HCENTER | Graphics.TOP);
        }
        
        break;
      
      case 1:
        
        // Draws the carried image with its bottom center at the vulture's scaled position.
        g.drawImage(pinguImage,
          bounds.x + World.scale((int) Fixed.toWhole(getPosX()), 1000, bounds.width),
          bounds.y + flapHeight + World.scale((int) Fixed.toWhole(getPosY()), 1000, bounds.height),
          Graphics.BOTTOM | Graphics.HCENTER);
        
        break;
    }
    
    // The sprite is drawn last, so it sits on top of the bubble and the carried image.
    super.draw(g);
  }
}
