/*
 * Places a 100 by 100 mover, moves it 150 units along a whole-number speed, then asks whether it
 * hit a 100 by 100 wall at the origin. A hit reports the side as 1 top, 2 left, 3 bottom or 4
 * right, returns the wall's shape and leaves the mover outside the wall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Collisions between sprites: which side was hit, and where the mover is put back. */
public class SpriteTest
{
    private World world;
    private Sprite mover;
    private Sprite wall;
    /**
     * Kept as a field so the hit shape can be checked by identity.
     */
    private Rect wallShape = new Rect(0, 0, 100, 100);

    @BeforeClass
    public static void startPhone() { Phone.start(); }

    /** Two sprites of 100 x 100 units (no frames: 10 pixels in a world 100 pixels wide). */
    private void place(long fromX, long fromY, long speedX, long speedY)
    {
        world = new World(new Rect(0, 0, 100, 100));
        mover = new Sprite(world, 0);
        mover.addShape(new Rect(0, 0, 100, 100));
        wall = new Sprite(world, 0);
        wall.addShape(wallShape);
        mover.setPosX(Fixed.fromWhole(fromX));
        mover.setPosY(Fixed.fromWhole(fromY));
        mover.setSpeedX(Fixed.fromWhole(speedX));
        mover.setSpeedY(Fixed.fromWhole(speedY));
        mover.update(150); // 150 units along its speed
    }

    @Test
    public void fallingOntoTheWallHitsItsTopAndStaysAbove()
    {
        // Ends at y -50 after 150 units, so the mover's span of -50 to 50 overlaps the wall's 0 to
        // 100.
        place(0, -200, 0, 1);
        assertTrue(mover.collidesWith(wall));
        assertEquals(1, mover.getHitSide());
        assertSame(wallShape, mover.getHitShape());
        assertTrue(mover.getPosY() + mover.getHeight() <= wall.getPosY());
    }

    @Test
    public void eachSideOfTheWallIsTold()
    {
        place(0, 200, 0, -1);
        assertTrue(mover.collidesWith(wall));
        assertEquals("from below", 3, mover.getHitSide());
        assertTrue(mover.getPosY() >= wall.getPosY() + wall.getHeight());

        place(-200, 0, 1, 0);
        assertTrue(mover.collidesWith(wall));
        assertEquals("from the left", 2, mover.getHitSide());
        assertTrue(mover.getPosX() + mover.getWidth() <= wall.getPosX());

        place(200, 0, -1, 0);
        assertTrue(mover.collidesWith(wall));
        assertEquals("from the right", 4, mover.getHitSide());
        assertTrue(mover.getPosX() >= wall.getPosX() + wall.getWidth());
        assertEquals("10 units back, as on the other sides", Fixed.fromWhole(210), mover.getPosX());
    }

    @Test
    public void aFastMoverDoesNotPassThrough()
    {
        place(-400, 0, 4, 0); // from clear of the wall on one side to clear of it on the other
        // After 600 units the mover is at x 200, clear of the wall, yet the hit is still found on
        // the left side.
        assertTrue(mover.collidesWith(wall));
        assertEquals(2, mover.getHitSide());
    }

    @Test
    public void noHitWhenApartOrNotSolid()
    {
        // Ends at x -250, spanning -250 to -150, well short of the wall.
        place(-400, 0, 1, 0);
        assertFalse(mover.collidesWith(wall));

        place(-200, 0, 1, 0);
        // At -50 the boxes overlap, so only the non-solid flag stops the hit.
        wall.solid = false;
        assertFalse(mover.collidesWith(wall));
    }
}
