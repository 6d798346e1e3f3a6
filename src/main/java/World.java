/*
 * Game world holding every sprite in creation order and, separately, the obstacles. Positions are
 * fixed-point values in a 0 to 1000 space scaled into the bounds. Each update runs the active
 * actors, then the pacer camera, then recycles obstacles that are away from the player to the next
 * or previous X offset of their type's pattern. render clips to the bounds, applies the camera,
 * draws the active actors near the player, then restores the camera and the caller's clip.
 */
import javax.microedition.lcdui.Graphics;

public final class World
{
  /**
   * Fixed-point constants shared with the sprites.
   */
  public static final long gravity = Fixed.fromParts(0, 3);
  public static final long friction = Fixed.fromParts(0, 2);
  
  // obstacle x positions per obstacle type
  
  public static final int[][] patternOffsets = new int[][]
  {
    { // type 0 (tree)
      -6000, -18600,
      -23100, -78000,
      -95100, -118500,
    },
    { // type 1
      1200,  -4560,  -34800,  -41730,  -51540,  -76560,  -106800,  -113550,  -123540,
    },
    { // type 2
      -3840,  -5640,  -7980,  -13020,  -15000,  -17700,  -21930,  -25800,  -29400,  -33900,  -40740,  -43800,  -49020,  -51000,  -53700,  -56400,  -61800,  -65400,  -75840,  -77640,  -79980,  -84840,  -87000,  -89700,
      -93930,  -97800,  -101400,  -105900,  -112740,  -115800,  -120840,  -123000,  -125700,
    },
    { // type 3
      -780,  -10500,  -12750,
      -20400,  -24000,  -27600,  -36780,
      -46500,  -48750,  -56400,
      -60000,  -64500,  -66750,  -74400,
      -81600,  -90780,  -100500,
      -102750,  -110400,  -114000,
    },
    { // type 4 (giraffe top)
      -780,  -10500,  -12750,
      -20400,  -24000,  -27600,  -36780,
      -46500,  -48750,  -56400,
      -60000,  -64500,  -66750,  -74400,
      -81600,  -90780,  -100500,
      -102750,  -110400,  -114000,
    },
    { // type 5
      -780,  -10500,  -12750,
      -20400,  -24000,  -27600,  -36780,
      -46500,  -48750,  -56400,
      -60000,  -64500,  -66750,  -74400,
      -81600,  -90780,  -100500,
      -102750,  -110400,  -114000,
    }
  };
  
  // members
  
  private Rect bounds;
  /**
   * Reused each frame to hold the caller's clip so render can restore it.
   */
  private Rect clipRect;
  
  private Camera pacer;
  
  private Yeti yeti;
  private Player player;
  private Vulture vulture;
  private Animal giraffeTop;
  private Animal tree;
  
  /**
   * Also in actors; this array is only used for the pattern streaming and the vulture's drop
   * check.
   */
  private Animal[] obstacles;
  private Sprite[] actors;
  
  /**
   * Current position in each type's row of patternOffsets. The rows for types 3, 4 and 5 hold the
   * same values, so the giraffe parts always move together.
   */
  private int[] patternIndex;
  
  // constructor and getters
  
  public World (Rect bounds)
  {
    this.bounds = bounds;
    this.clipRect = new Rect();
    
    this.actors = new Sprite[0];
    this.obstacles = new Animal[0];

    this.patternIndex = new int[patternOffsets.length];
    // The camera receives this world, so it is created after the arrays it may read.
    this.pacer = new Camera(this);
  }
  
  public final Rect getBounds ()
  {
    return this.bounds;
  }
  
  public final Camera getPacer ()
  {
    return this.pacer;
  }
  
  public final Animal[] getObstacles ()
  {
    return this.obstacles;
  }
  
  public final Player getPlayer ()
  {
    return this.player;
  }
  
  public final Vulture getVulture ()
  {
    return this.vulture;
  }
  
  public final Animal getGiraffeTop ()
  {
    return this.giraffeTop;
  }
  
  public final Animal getTree ()
  {
    return this.tree;
  }
  
  // create world objects
  
  public final Yeti createYeti ()
  {
    this.yeti = new Yeti(this, 0xff0000);
    addActor(yeti);
    return this.yeti;
  }
  
  public final Player createPlayer ()
  {
    this.player = new Player(this, 0xff0000);
    addActor(player);
    return this.player;
  }
  
  public final Vulture createVulture ()
  {
    this.vulture = new Vulture(this, 0xff0000);
    addActor(vulture);
    return this.vulture;
  }
  
  public final Animal createGiraffeTop ()
  {
    // Stored so getGiraffeTop returns it; the other obstacle factories keep no reference.
    this.giraffeTop = createObstacle(4);
    return this.giraffeTop;
  }
  
  public final Animal createGiraffeBottom ()
  {
    return createObstacle(3);
  }
  
  public final Animal createGiraffeLegs ()
  {
    return createObstacle(5);
  }
  
  public final Animal createSnake ()
  {
    return createObstacle(2);
  }
  
  public final Animal createElephant ()
  {
    return createObstacle(1);
  }
  
  public final Animal createTree ()
  {
    this.tree = createObstacle(0);
    return this.tree;
  }
  
  // actions
  
  public final void createSmallTree ()
  {
    // Scenery actor placed at fixed world coordinates.
    Sprite a1 = createActor(0);
    a1.setPosX(-Fixed.fromWhole(500));
    a1.setPosY(-Fixed.fromWhole(120));
  }
  
  public final void createGrass ()
  {
    Sprite a1 = createActor(1);
    Sprite a2 = createActor(2);
    a1.setPosY(Fixed.fromWhole(70));
    a2.setPosY(Fixed.fromWhole(70));
  }
  
  // scaling utility method
  
  public static int scale (int value, int maxValue, int newMaxValue)
  {
    // Multiplies before dividing so integer truncation happens only once: scale(333, 1000, 240) =
    // 79920 / 1000 = 79. The product must fit in an int, and maxValue must not be zero.
    return (value * newMaxValue) / maxValue;
  }
  
  // priv steps
  
  private Animal createObstacle (int type)
  {
    Animal obstacle = new Animal(this, 0xff0000, type);
    // Every new obstacle starts at the first offset of its type's pattern.
    obstacle.setPosX(Fixed.fromWhole(patternOffsets[type][0]));
    addObstacle(obstacle);
    addActor(obstacle);
    return obstacle;
  }
  
  private Scenery createActor (int type)
  {
    Scenery scenery = new Scenery(this, 0xff0000, type);
    addActor(scenery);
    return scenery;
  }
  
  private void addActor (Sprite actor)
  {
    // Appending fixes the draw order: actors created later are painted on top.
    this.actors = ArrayUtil.append(this.actors, actor);
  }
  
  private void addObstacle (Animal obstacle)
  {
    this.obstacles = ArrayUtil.append(this.obstacles, obstacle);
    // Resets the shared pattern position for this type, in step with the start position set above.
    this.patternIndex[obstacle.getType()] = 0;
  }
  
  // loop
  
  public final void update (long delta)
  {
    // Inactive actors are skipped entirely.
    for (int i = 0; i < actors.length; i++)
    {
      if (actors[i].isActive())
        actors[i].update(delta);
    }
    
    // Moved before the streaming so the checks use this frame's camera position.
    pacer.update(delta);
    
    // stream obstacles
    
    for (int i = 0; i < obstacles.length; i++)
    {
      // Obstacles near the player are never moved, so one cannot jump while it is in play.
      if (!obstacles[i].isNearPlayer())
      {
        int type = obstacles[i].getType();

        if (pacer.isDecreasing())
        {
          // As the pacer moves toward lower X, an obstacle left behind at a higher X moves to the
          // next, more negative offset. Example: a tree at -6000 moves to -18600, and at the last
          // entry it stays where it is.
          if (obstacles[i].getPosX() > pacer.getPosX() && patternIndex[type] + 1 < patternOffsets[type].length) {
            patternIndex[type]++;
            obstacles[i].setPosX(Fixed.fromWhole(patternOffsets[type][patternIndex[type]]));
            obstacles[i].setState(0);
          }
        }  
        else if (pacer.isIncreasing())
        {
          // Mirror case: an obstacle behind a rising pacer steps back to the previous offset,
          // stopping at index 0.
          if (obstacles[i].getPosX() < pacer.getPosX() && patternIndex[type] - 1 >= 0) {
            patternIndex[type]--;
            obstacles[i].setPosX(Fixed.fromWhole(patternOffsets[type][patternIndex[type]]));
            obstacles[i].setState(0);
          }
        }
      }
    }
  }
  
  public final void render (Graphics g)
  {
    // store old clip
    
    clipRect.setBounds(g.getClipX(), g.getClipY(),
                 g.getClipWidth(), g.getClipHeight());
    
    // scope clip
    
    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
    // The camera transform is applied inside the bounds clip and removed before that clip is
    // restored.
    pacer.applyCamera(g);
    
    // paint actors
    
    for (int i = 0; i < actors.length; i++)
    {
       // Only actors that are both near the player and active are drawn.
       if (actors[i].isNearPlayer() && actors[i].isActive())
         actors[i].draw(g);
    }
    
    // reset clip
    
    pacer.resetCamera(g);
    g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
  }
}
