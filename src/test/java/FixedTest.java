/*
 * Checks fixed-point numbers that keep three decimal digits in a long, so 1.0 is stored as 1000.
 * It covers conversion, multiply and divide, range checks, the rate-per-tick conversion that
 * FrameTimer relies on, and the table sine and cosine across every quadrant and beyond one full
 * turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Fixed-point arithmetic with three decimals, and its table sine and cosine. */
public class FixedTest
{
    @Test
    public void arithmeticKeepsThreeDecimals()
    {
        assertEquals(3000, Fixed.fromWhole(3));
        // The fraction carries the sign of the whole part: -2 and -300 make -2.300.
        assertEquals(-2300, Fixed.fromParts(-2, -300));
        // Conversion truncates toward zero, so -2.3 gives -2, not -3.
        assertEquals(-2, Fixed.toWhole(-2300));
        // 1.5 × 2.5 = 3.75 and 3 ÷ -2.5 = -1.2, each scaled by 1000.
        assertEquals(3750, Fixed.multiply(1500, 2500));
        assertEquals(-1200, Fixed.divide(3000, -2500));
    }

    @Test
    public void outOfRangePartsAreRefused()
    {
        // Scaling this by 1000 would overflow a long, so it must throw.
        try { Fixed.fromWhole(Long.MAX_VALUE / 100); fail(); } catch (RuntimeException expected) { }
        // A fraction of 1000 would be a full unit, which lies outside the three-digit range.
        try { Fixed.fromParts(1, 1000); fail(); } catch (RuntimeException expected) { }
    }

    @Test
    public void perFrameTurnsARatePerMillisecondIntoARatePerTick()
    {
        long frameDelay = Fixed.fromParts(0, 500); // a tick is 2 ms
        // The rate is divided by the delay: 3.5 ÷ 0.5 = 7, and -0.5 ÷ 0.5 = -1.
        assertEquals(Fixed.fromWhole(7), Fixed.perFrame(Fixed.fromParts(3, 500), frameDelay));
        assertEquals(Fixed.fromWhole(-1), Fixed.perFrame(Fixed.fromParts(0, -500), frameDelay));
        // the same way covered in 100 ms, counted in ticks as FrameTimer counts them
        long ticks = Fixed.multiply(Fixed.fromWhole(100), frameDelay);
        // 100 ms at 0.5 ticks per ms is 50 ticks; 7 per tick × 50 ticks = 350, the same as 3.5 per
        // ms × 100 ms.
        assertEquals(Fixed.multiply(Fixed.fromParts(3, 500), Fixed.fromWhole(100)),
                     Fixed.multiply(Fixed.perFrame(Fixed.fromParts(3, 500), frameDelay), ticks));
    }

    @Test
    public void sineAndCosineFollowTheTableInEveryQuadrant()
    {
        assertEquals(500, Fixed.sin(Fixed.fromWhole(30)));
        assertEquals(1000, Fixed.sin(Fixed.fromWhole(90)));
        // 150° mirrors 30°, 210° negates it, -90° gives -1, and 390° wraps to 30°.
        assertEquals(500, Fixed.sin(Fixed.fromWhole(150)));
        assertEquals(-500, Fixed.sin(Fixed.fromWhole(210)));
        assertEquals(-1000, Fixed.sin(Fixed.fromWhole(-90)));
        assertEquals(500, Fixed.sin(Fixed.fromWhole(390)));
        assertEquals(500, Fixed.cos(Fixed.fromWhole(60)));
        assertEquals(-500, Fixed.cos(Fixed.fromWhole(120)));
        assertEquals(-1000, Fixed.cos(Fixed.fromWhole(180)));
        assertEquals(0, Fixed.cos(Fixed.fromWhole(270)));
        assertEquals(500, Fixed.cos(Fixed.fromWhole(-60)));

        // Every 5° over two turns must match Math.sin and Math.cos within 10 thousandths.
        for (int degrees = -360; degrees <= 360; degrees += 5)
        {
            double radians = Math.toRadians(degrees);
            assertEquals("sin " + degrees, Math.sin(radians) * 1000, Fixed.sin(Fixed.fromWhole(degrees)), 10);
            assertEquals("cos " + degrees, Math.cos(radians) * 1000, Fixed.cos(Fixed.fromWhole(degrees)), 10);
        }
        long between = Fixed.sin(Fixed.fromParts(45, 500));
        // 45.5° falls strictly between the whole-degree values, so fractional degrees are not
        // snapped to a table entry.
        assertTrue(between > Fixed.sin(Fixed.fromWhole(45)) && between < Fixed.sin(Fixed.fromWhole(46)));
    }
}
