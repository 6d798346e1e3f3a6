/*
 * Ties the MIDlet lifecycle to the single GameCanvas instance. The constructor registers the first
 * MIDlet and runs canvas startup once. startApp resumes the loop thread and puts the canvas on
 * screen. pauseApp pauses the game, and destroyApp stops the loop before reporting destruction.
 * startGame must run before resumeThread, because the loop it starts uses the timers that
 * startGame creates.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// =============================================================================
//
// Class GameMIDlet
//
// =============================================================================
public final class GameMIDlet extends MIDlet
{
    // =========================================================================
    // Member Variables
    // =========================================================================

    /** Singleton instance. */
    public static GameMIDlet instance;

    // =========================================================================
    // Constructors
    // =========================================================================

    /** Constructor. */
    public GameMIDlet()
    {
        // A second construction returns here, so the first instance stays registered and startup
        // is not run again.
        if (null != instance) return;
        instance = this;
        // This has to happen before startApp, because updateFrame calls frameTimer and
        // frameLimiter, and only startGame creates them.
        GameCanvas.instance.startGame();
    }

    // =========================================================================
    // Methods
    // =========================================================================

    /** @see javax.microedition.midlet.MIDlet.startApp(). */
    protected void startApp() throws MIDletStateChangeException
    {
        // On the first call this starts the loop thread, and on later calls it notifies it; every
        // call also starts a new low-priority image preloader.
        GameCanvas.instance.resumeThread();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    /** @see javax.microedition.midlet.MIDlet.pauseApp(). */
    protected void pauseApp() { GameCanvas.instance.pauseGame(); }

    /** @see javax.microedition.midlet.MIDlet.destroyApp(boolean). */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        // stopGame clears the loop thread, so the next queued updateFrame does nothing and stops
        // rescheduling itself; notifyDestroyed then reports the MIDlet as gone.
        GameCanvas.instance.stopGame(); System.gc(); notifyDestroyed();
    }

} // End class GameMIDlet
