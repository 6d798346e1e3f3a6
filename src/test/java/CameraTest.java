/*
 * Checks the camera that tracks a sprite at a fixed offset: with smoothing asked for it approaches
 * step by step until settled, and without it it is settled at once and follows each move exactly.
 * Once detached, it moves by its own velocity. JUnit builds a new instance for each test, so every
 * test gets a fresh world, camera and target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The camera that follows Pingu: smooth approach, settling, then following directly; free scrolling. */
public class CameraTest
{
    @BeforeClass
    public static void startPhone() { Phone.start(); }

    private World world = new World(new Rect(0, 0, 176, 150));
    /**
     * The world's pacer is the camera under test.
     */
    private Camera camera = world.getPacer();
    private Sprite target = new Sprite(world, 0);

    private void approach()
    {
        // Steps of 20 ms, at most 1000 of them; each step must shrink the distance to the goal
        // (target x minus 800) unless the camera has settled.
        for (int ii = 0; ii < 1000 && !camera.isSettled(); ii++)
        {
            long before = Math.abs(camera.getPosX() - (target.getPosX() - Fixed.fromWhole(800)));
            camera.update(20);
            long after = Math.abs(camera.getPosX() - (target.getPosX() - Fixed.fromWhole(800)));
            assertTrue("closer with every step", after < before || camera.isSettled());
        }
        assertTrue(camera.isSettled());
        // Settled means within 10 whole units of target x minus 800.
        assertEquals(Fixed.toWhole(target.getPosX()) - 800, Fixed.toWhole(camera.getPosX()), 10);
    }

    @Test
    public void approachesTheTargetFromEitherSideThenSettles()
    {
        target.setPosX(Fixed.fromWhole(5000));
        // The true flag asks for the smooth approach; with the target at 5000 the camera must move
        // upward, so it reports increasing.
        camera.attach(target, Fixed.fromWhole(800), 0, 1, true);
        assertFalse(camera.isSettled());
        camera.update(20);
        assertTrue(camera.isIncreasing());
        approach();

        target.setPosX(Fixed.fromWhole(-5000));
        camera.attach(target, Fixed.fromWhole(800), 0, 1, true);
        camera.update(20);
        assertTrue(camera.isDecreasing());
        approach();
    }

    @Test
    public void settledCameraFollowsTheTargetDirectly()
    {
        camera.attach(target, Fixed.fromWhole(800), 0, 1, false);
        // With false the camera is settled at once.
        assertTrue(camera.isSettled());
        camera.update(20);
        long before = camera.getPosX();
        target.setPosX(target.getPosX() - Fixed.fromWhole(1234));
        camera.update(20);
        // A settled camera moves by exactly the target's 1234, with no easing.
        assertEquals(before - Fixed.fromWhole(1234), camera.getPosX());
    }

    @Test
    public void detachedCameraScrollsAtItsOwnSpeed()
    {
        camera.attach(target, Fixed.fromWhole(800), 0, 1, false);
        camera.detach();
        camera.setVelX(Fixed.fromWhole(-1));
        long before = camera.getPosX();
        camera.update(50);
        // A velocity of -1 whole unit over update(50) moves the camera by -50 units.
        assertEquals(before - Fixed.fromWhole(50), camera.getPosX());
        assertTrue(camera.isDecreasing());
    }
}
