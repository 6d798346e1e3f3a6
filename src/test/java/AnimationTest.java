/*
 * Checks how Animation turns elapsed milliseconds into a frame index over three frames of 100 ms
 * each. Looping animations wrap and never finish, one-shot animations hold their last frame and
 * then report finished, and paused ones let time pass without moving.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Frame advance of looping, one-shot and paused animations. */
public class AnimationTest
{
    @BeforeClass
    public static void startPhone() { Phone.start(); }

    /**
     * The tests' numbers show 100 as the time each frame stays: after 99 ms the index is still 0.
     */
    private static Animation threeFrames(boolean looping)
    {
        World world = new World(new Rect(0, 0, 176, 150));
        Animation animation = new Animation(world, new Sprite(world, 0), 100, looping);
        for (int ii = 0; ii < 3; ii++) animation.addFrame(Image.createImage(1, 1));
        return animation;
    }

    @Test
    public void loopingStartsOverAndNeverFinishes()
    {
        Animation animation = threeFrames(true);
        animation.advance(99);
        assertEquals(0, animation.getFrameIndex());
        animation.advance(151); // 250 in all
        // 250 ms divided into 100 ms frames gives index 2.
        assertEquals(2, animation.getFrameIndex());
        animation.advance(100);
        // 350 ms wraps past the 300 ms of all three frames, leaving 50 ms into frame 0.
        assertEquals(0, animation.getFrameIndex());
        animation.advance(1000);
        assertFalse(animation.isFinished());
    }

    @Test
    public void oneShotStopsOnItsLastFrameAndFinishes()
    {
        Animation animation = threeFrames(false);
        animation.advance(100);
        animation.advance(100);
        assertEquals(2, animation.getFrameIndex());
        // After 200 ms the last frame is showing but not yet finished; finishing needs time spent
        // past it.
        assertFalse(animation.isFinished());
        animation.advance(1000);
        assertEquals(2, animation.getFrameIndex());
        assertTrue(animation.isFinished());

        animation.setFrameIndex(0);
        // Moving back to frame 0 clears the finished flag.
        assertFalse(animation.isFinished());
    }

    @Test
    public void pausedHoldsItsFrame()
    {
        Animation animation = threeFrames(true);
        animation.advance(100);
        animation.setPaused(true);
        animation.advance(1000);
        assertEquals(1, animation.getFrameIndex());
        animation.setPaused(false);
        // The paused 1000 ms are dropped, so 100 more ms move only one frame, from 1 to 2.
        animation.advance(100);
        assertEquals(2, animation.getFrameIndex());
    }
}
