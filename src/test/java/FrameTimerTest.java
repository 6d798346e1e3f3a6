/*
 * Checks that FrameTimer turns wall-clock milliseconds into ticks, using the frame delay as ticks
 * per millisecond, and that it clamps long gaps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Update ticks from the clock: milliseconds times the frame delay, at most 200 a frame. */
public class FrameTimerTest
{
    @Test
    public void ticksFollowTheClockAndLongFramesAreClamped() throws Exception
    {
        FrameTimer timer = new FrameTimer(Fixed.fromParts(0, 500));
        timer.tick();
        long before = System.currentTimeMillis();
        Thread.sleep(100);
        timer.tick();
        long slept = System.currentTimeMillis() - before;
        // At 0.5 ticks per ms, 100 ms should give about 50 ticks; the lower bound of 45 allows for
        // clock granularity.
        assertTrue(timer.getDelta() + " ticks for " + slept + " ms", timer.getDelta() >= 45 && timer.getDelta() <= slept / 2 + 5);

        Thread.sleep(1000);
        timer.tick();
        // 1000 ms would be 500 ticks, but the count is clamped to 200.
        assertEquals(200, timer.getDelta());
    }
}
