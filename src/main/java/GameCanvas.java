import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// =============================================================================
//
// Class GameCanvas
//
// =============================================================================
public final class GameCanvas extends Canvas
{
    // =========================================================================
    // Constants
    // =========================================================================

    /** Singleton instance. */
    public static final GameCanvas instance = new GameCanvas();

    /** "Normal" used font. */
    public static final Font fontNormal =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** "Bold" used font. */
    public static final Font fontBold =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** "Small" used font. */
    public static final Font fontSmall =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** Frame timer parameter. */
    public static final long frameDelay =
        Fixed.fromParts(0, 500);

    /** Game loop parameter. */
    private static final long idleDelay =
        Fixed.fromWhole(24);

    // =========================================================================
    // Member Variables
    // =========================================================================

    /** Screen / canvas width. */
    public static int screenWidth;

    /** Screen / canvas height. */
    public static int screenHeight;

    /** Update timer. */
    private FrameTimer frameTimer;

    /** Game loop timing. */
    private FrameLimiter frameLimiter;

    /** Game loop thread. */
    private Thread loopThread;

    /** Runs one frame; each frame queues it for the next. */
    private Runnable frameTask;

    /** Pause / resume flag. */
    private boolean paused;

    /** Key press flag. */
    private boolean keyPending;

    /** Last key code. */
    private int lastKey;

    /** High score model. */
    private HighScores highScores;

    /** Whether the game is suspended. */
    private boolean suspended;

    // =========================================================================
    // Constructors
    // =========================================================================

    /** Constructor. */
    private GameCanvas() { }

    // =========================================================================
    // Methods
    // =========================================================================

    /** Call startup code. */
    public synchronized void startGame()
    {
        // Allocate UI resources and load settings.
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The high score object is created before open, so getHighScores is non-null after
        // startGame even when open fails and the exception is ignored.
        highScores = new HighScores("yetisports5", Strings.localize("yeti"), null);
        try { highScores.open(); }
        catch (Exception ex) { /* Ignored. */ }

        // Reset game.
        GameController.instance.startGame();

        // Create timers.
        frameTimer = new FrameTimer(frameDelay);
        // Both timers must exist before the first updateFrame, which resumeThread starts.
        frameLimiter = new FrameLimiter(idleDelay);
    }

    /** Resume the thread. */
    public synchronized void resumeThread()
    {
        GameController.instance.onShow();
        paused = false;
        // The thread is created only on the first resume. Its run executes a single frame, and
        // updateFrame then re-queues frameTask with callSerially, so later frames run on the
        // display's event thread. Later resumes only call notify.
        if (null == loopThread)
        {
            loopThread = new Thread(frameTask = new Runnable()
                {
                public void run()
                {
                    updateFrame();
                }
            });

            // The maximum priority applies only to the thread that runs the first frame.
            loopThread.setPriority(Thread.MAX_PRIORITY);
            loopThread.start();
        }
        else this.notify();

        // Spawn preloader thread.
        Thread preloadThread = new Thread(new Runnable()
            {
                public void run()
                {
                    // A new preload thread is started on every resume. Each file is tried
                    // independently, so a failing image is printed and the rest still load.
                    String[] NAMES =
                    {
                        "eleph_watch_0.png",
                        "eleph_watch_1.png",
                        "eleph_watch_2.png",

                        "giraf_bottom.png",
                        "giraf_legs.png",
                        "giraf_throw_0.png",
                        "giraf_throw_1.png",
                        "giraf_throw_2.png",
                        "giraf_top.png",

                        "grass.png",
                        "kili.png",
                        "pingu.png",
                        "pingu_flipped.png",

                        "pingu_roll_0.png",
                        "pingu_roll_1.png",
                        "pingu_roll_2.png",
                        "pingu_roll_3.png",

                        "snake_look_0.png",
                        "snake_look_1.png",
                        "snake_look_2.png",

                        "tree.png",
                        "tree_small.png",

                        "vultu_flap_0.png",
                        "vultu_flap_1.png",
                        "vultu_flap_2.png",

                        "yeti_drive_0.png",
                        "yeti_drive_1.png",
                        "yeti_drive_2.png",
                        "yeti_drive_3.png",
                        "yeti_drive_4.png",
                        "yeti_drive_5.png",
                        "yeti_drive_6.png"
                    };

                    for (int ii = 0; ii < NAMES.length; ii++)
                    {
                        try { ImageCache.instance.loadImage(NAMES[ii]); }
                        catch (Exception ex) { ex.printStackTrace(); }
                    }
                }
            });

        // Lowest priority so that preloading yields to the game.
        preloadThread.setPriority(Thread.MIN_PRIORITY);
        preloadThread.start();
    }

    /** Pause the thread. */
    public synchronized void pauseGame()
    {
        GameController.instance.pause();
        paused = true;
    }

    /** Stop the game and free resources. */
    public synchronized void stopGame()
    {
        GameController.instance.resume();
        paused = true;
        // A null loopThread ends the frame chain: updateFrame checks it before running and before
        // re-queuing.
        loopThread = null;
        this.notify();
    }

    /**
     * Getter.
     * @return high scores
     */
    public final HighScores getHighScores() { return highScores; }

    /** Toggle suspension. */
    public final void toggleSuspend()
    {
        // Only update and paint are skipped. The frame loop, key handling and the timer keep
        // running.
        suspended = !suspended;
    }

    /**
     * Update the Game.
     * @param elapsedTime  elapsed time since the last tick
     */
    public final void tick(long elapsedTime)
    {
        if (suspended) return;
        GameController.instance.update(elapsedTime);
    }

    /**
     * Paint.
     * @param canvas canvas to draw to
     */
    public final void paint(Graphics canvas)
    {
        if (suspended) return;
        GameController.instance.render(canvas);
    }

    /** @see Canvas.keyPressed(int). */
    protected final void keyPressed(int keyCode)
    {
        // Only the latest key is kept. Several presses between two frames reach handleKey as one,
        // the last.
        keyPending = true; lastKey = keyCode;
    }

    /**
     * Fill a 2D area with a gradient.
     * @param canvas         graphics context
     * @param startX         horizontal start pos
     * @param endX           horizontal end pos
     * @param startY         vertical start pos
     * @param endY           vertical end pos
     * @param red1           red start color
     * @param green1         green start color
     * @param blue1          blue start color
     * @param red2           red end color
     * @param green2         green end color
     * @param blue2          blue end color
     * @param invertGradient true = vertical gradient, false = horizontal gradient
     */
    public static final void fillGradient
        (
         Graphics canvas,
         int startX,
         int endX,
         int startY,
         int endY,
         int red1,
         int green1,
         int blue1,
         int red2,
         int green2,
         int blue2,
         boolean invertGradient
         )
    {
        // Swap coordinates.
        if (false == invertGradient)
        {
            // For a horizontal gradient the axes are swapped, so the loop below always walks the
            // gradient axis. startX and endX then hold the perpendicular range.
            final int tmpX = startX; startX = startY; startY = tmpX;
            final int tmpY = endX; endX = endY; endY = tmpY;
        }

        // Paint gradient.
        for (int ii = startY; ii < endY; ii++)
        {
            canvas.setColor
                (
                 red1 + (red2 - red1) * (ii - startY) / (endY - startY),
                 green1 + (green2 - green1) * (ii - startY) / (endY - startY),
                 blue1 + (blue2 - blue1) * (ii - startY) / (endY - startY)
                 );

            if (false == invertGradient)
            {
                canvas.fillRect(ii, startX, 1, endX - startX);
            }
            else canvas.fillRect(startX, ii, endX - startX, 1);
        }
    }

    /** Used internally as separate thread's run() method. */
    private void updateFrame()
    {
        if (null != loopThread)
        {
            // Process key input.
            frameTimer.tick();
            // Keys are handled before the update so that the input affects this frame.
            if (keyPending)
            {
                GameController.instance.handleKey(lastKey);
                keyPending = false;
            }

            // Update GameCanvas and repaint it.
            tick(frameTimer.getDelta());
            repaint();
            // A throttle failure is printed, and the frame is still re-queued.
            try { frameLimiter.throttle(); }
            catch (Exception e) { e.printStackTrace(); }

            // Checked again because stopGame may have cleared loopThread while this frame ran.
            if (null != loopThread) Display.getDisplay(GameMIDlet.instance).callSerially(frameTask);
        }
    }

} // End class GameCanvas
