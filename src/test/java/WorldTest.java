import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Obstacles stream along their patterns as the view moves, and stay while in view; the giraffe throws Pingu on. */
public class WorldTest
{
    @BeforeClass
    public static void startPhone() { Phone.start(); }

    /**
     * Pattern offsets are whole units, turned into Fixed to match sprite positions.
     */
    private static long at(int type, int index) { return Fixed.fromWhole(World.patternOffsets[type][index]); }

    @Test
    public void passedObstaclesMoveToTheirNextPlaceAndBack()
    {
        World world = new World(new Rect(0, 0, 176, 150));
        world.createPlayer();
        Animal elephant = world.createElephant();
        Animal tree = world.createTree();
        Animal giraffe = world.createGiraffeTop(); // its type is above the number of obstacles
        Camera camera = world.getPacer();
        assertEquals(at(1, 0), elephant.getPosX());

        // the view moves left, past the elephant at 1200 but not past the tree at -6000
        camera.setVelX(Fixed.fromWhole(-1));
        // With the view at -4000 and moving left, the elephant's place at 1200 is passed but the
        // tree's place at -6000 is not.
        camera.setPosX(Fixed.fromWhole(-4000));
        world.update(1);
        assertEquals(at(1, 1), elephant.getPosX());
        assertEquals(at(0, 0), tree.getPosX());
        // The giraffe also moves on along its own pattern.
        assertEquals(at(4, 1), giraffe.getPosX());

        // an obstacle in view stays where it is
        camera.setPosX(Fixed.fromWhole(-5000));
        // The elephant's new place is in view here, so it must not move again.
        world.update(1);
        assertEquals(at(1, 1), elephant.getPosX());

        // back to the right: the elephant returns to its place before
        camera.setVelX(Fixed.fromWhole(1));
        // Moving right past its old place sends the elephant back one step in its pattern.
        camera.setPosX(Fixed.fromWhole(3000));
        world.update(1);
        assertEquals(at(1, 0), elephant.getPosX());
    }

    @Test
    public void theGiraffeThrowsPinguOnAtHisOwnSpeedWithinItsBounds()
    {
        World world = new World(new Rect(0, 0, 176, 150));
        Player pingu = world.createPlayer();
        Animal giraffe = world.createGiraffeTop();
        pingu.setSpeedX(Fixed.fromParts(-2, -500));
        giraffe.setState(2);
        // Pingu already going faster than the throw keeps his own speed.
        assertEquals(Fixed.fromParts(-2, -500), pingu.getSpeedX());

        pingu.setSpeedX(Fixed.fromParts(0, 500)); // slow, and going back
        giraffe.setState(2);
        // A speed that is too slow or going back is replaced by the throw speed at its bound.
        assertEquals(Fixed.fromParts(-2, -300), pingu.getSpeedX());
    }
}
