/*
 * Checks that Rect overlap needs shared area, not shared edges, and that a union spans both boxes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rectangles that collision shapes are made of. */
public class RectTest
{
    @Test
    public void intersectsOnlyWhereTheAreasOverlap()
    {
        Rect box = new Rect(10, 10, 20, 20);
        assertTrue(box.intersects(new Rect(25, 25, 20, 20)));
        assertTrue(box.intersects(new Rect(15, 15, 2, 2)));
        assertTrue(new Rect(15, 15, 2, 2).intersects(box));
        // The box spans 10 to 30 on each axis, so x 30 only meets its right edge.
        assertFalse("touching edges", box.intersects(new Rect(30, 10, 5, 5)));
        assertFalse("touching edges", box.intersects(new Rect(10, 0, 5, 10)));
        assertFalse(box.intersects(new Rect(40, 40, 5, 5)));
    }

    @Test
    public void unionCoversBoth()
    {
        // Spans x 0 to 25 and y 5 to 20, the outer edges of both boxes.
        Rect union = new Rect(0, 10, 10, 10).union(new Rect(20, 5, 5, 10));
        assertEquals(0, union.x);
        assertEquals(5, union.y);
        assertEquals(25, union.width);
        assertEquals(15, union.height);
    }
}
