import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =============================================================================
//
// Class Animation
//
// =============================================================================
public final class Animation
{
    // =========================================================================
    // Member Variables
    // =========================================================================

    /** Parent level. */
    private World level;

    /** Attached sprite. */
    private Sprite owner;

    /** Individual frames. */
    private Image[] frames;

    /** Index of current frame. */
    private int frameIndex;

    /** Time each frame is active. */
    private int frameDuration;

    /** Total elapsed time. */
    private long elapsed;

    /** Whether the animation has finished painting all frames. */
    private boolean finished;

    /** True = loop animation, false = stop at last frame. */
    private boolean looping;

    /** Pause the animation at its current frame, if true. */
    private boolean paused;

    /** Whether the frame index has changed in the last update. */
    private boolean frameChanged;

    // =========================================================================
    // Constructors
    // =========================================================================

    /**
     * Constructor.
     * @param level  parent level
     * @param owner  associated sprite
     * @param frameDuration    time each frame is active
     * @param looping true = loop animation, false = stop at last frame
     */
    public Animation(World level, Sprite owner, int frameDuration, boolean looping)
    {
        // Level and sprite are kept only so draw can read the level bounds and the owner's
        // position.
        this.level = level;
        this.owner = owner;

        this.frameDuration = frameDuration;
        this.looping = looping;

        // Starts with no frames. getFrame returns null until addFrame has run, and draw and
        // looping advance need at least one frame.
        frames = new Image[0];

        elapsed = 0;
        // Reads as changed until the first advance call, which clears it before anything else.
        frameChanged = true;
    }

    // =========================================================================
    // Methods
    // =========================================================================

    /**
     * Getter.
     * @return  frame index
     */
    public int getFrameIndex() { return frameIndex; }

    /**
     * Getter.
     * @return current frame image
     */
    public Image getFrame()
    {
        return (frames.length > 0)?frames[frameIndex]:null;
    }

    /**
     * Getter.
     * @return whether the animation has finished painting all frames.
     */
    public boolean isFinished() { return finished; }

    /**
     * Setter.
     * @param frameIndex  frame index
     */
    public void setFrameIndex(int frameIndex)
    {
        // Clearing elapsed gives the chosen frame a full duration. Clearing finished lets a
        // stopped non-looping animation run again.
        this.frameIndex = frameIndex; elapsed = 0; finished = false;
    }

    /**
     * Setter.
     * @param paused whether the animation should be paused
     */
    public void setPaused(boolean paused) { this.paused = paused; }

    /**
     * Setter.
     * @param frameDuration frame duration
     */
    public void setFrameDuration(int frameDuration)
    {
        this.frameDuration = frameDuration;
    }

    /**
     * Add an image frame to the animation.
     * @param frame frame image
     */
    public void addFrame(Image frame)
    {
        frames = ArrayUtil.append(frames, frame);
    }

    /**
     * Update times and frame indices.
     * @param elapsedTime elapsed time since the last update
     */
    public void advance(long elapsedTime)
    {
        // Cleared on every call, so it only describes the latest advance. A paused call leaves it
        // false.
        frameChanged = false;

        if (paused) return;

        elapsed += elapsedTime;

        if (elapsed < frameDuration) return;

        // Catches up when elapsedTime spans several durations. Looping with duration 100 and
        // elapsed 250 moves two frames and keeps 50.
        while (elapsed >= frameDuration)
        {
            if (looping)
            {
                // Wraps from the last frame back to frame 0.
                frameIndex = (frameIndex + 1) % frames.length;
                frameChanged = true;
                elapsed -= frameDuration;
            }
            else
            {
                if (frameIndex < frames.length - 1)
                {
                    ++frameIndex; frameChanged = true;
                    // The modulo drops every remaining whole duration, so a non-looping animation
                    // steps at most one frame per call. With duration 100 and elapsed 250 it moves
                    // one frame and keeps 50.
                    elapsed %= frameDuration;
                }
                else
                {
                    // Stays on the last frame. finished remains true until setFrameIndex is
                    // called.
                    finished = true;
                    elapsed %= frameDuration; break;
                }
            }
        }
    }

    /**
     * Paint the current frame.
     * @param canvas graphics context to use
     */
    public void draw(Graphics canvas)
    {
        // Sprite coordinates are scaled with 1000 and the bounds size, the reverse argument order
        // of Sprite.getWidth, and then offset by the bounds origin.
        Rect bounds = level.getBounds();

        // Calculate display position.
        int posX = bounds.getX() + World.scale
            (
             (int)Fixed.toWhole(owner.getAlignedPosX() + owner.getOffsetX()),
             1000, bounds.getWidth()
             );
        int posY = bounds.getY() + World.scale
            (
             (int)Fixed.toWhole(owner.getAlignedPosY() + owner.getOffsetY()),
             1000, bounds.getHeight()
             );

        canvas.drawImage(frames[frameIndex], posX, posY, Graphics.TOP | Graphics.LEFT);
    }

} // End class Animation
