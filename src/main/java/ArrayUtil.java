import javax.microedition.lcdui.Image;

// =============================================================================
//
// Class ArrayUtil
//
// =============================================================================
public final class ArrayUtil
{
    // =========================================================================
    // Constructors
    // =========================================================================

    // Private ctor.
    private ArrayUtil() { }

    // =========================================================================
    // Methods
    // =========================================================================

    /**
     * Add a shape to the set.
     * @param  shapes  set of shapes
     * @param  shape   shape to append
     * @return appended set of shapes
     */
    public static final Rect[] append(Rect[] shapes, Rect shape)
    {
        // Always allocates a new array one element longer and copies the old one. The input is
        // left unchanged, so callers must keep the returned array. A null element is stored as
        // given, and a null array throws.
        Rect[] newShapes = new Rect[shapes.length + 1];
        System.arraycopy(shapes, 0, newShapes, 0, shapes.length);
        newShapes[shapes.length] = shape;

        return newShapes;
    }

    /**
     * Add a sprite to the set.
     * @param  sprites set of sprites
     * @param  sprite  sprite to append
     * @return appended set of sprites
     */
    public static final Sprite[] append(Sprite[] sprites, Sprite sprite)
    {
        // Same copy-and-grow rule as the Rect version: one allocation and a full copy per call.
        Sprite[] newSprites = new Sprite[sprites.length + 1];
        System.arraycopy(sprites, 0, newSprites, 0, sprites.length);
        newSprites[sprites.length] = sprite;

        return newSprites;
    }

    /**
     * Add an animal to the set.
     * @param  animals set of animals
     * @param  animal  animal to append
     * @return appended set of animals
     */
    public static final Animal[] append(Animal[] animals, Animal animal)
    {
        // Same copy-and-grow rule: the caller must replace its array with the result.
        Animal[] newAnimals = new Animal[animals.length + 1];
        System.arraycopy(animals, 0, newAnimals, 0, animals.length);
        newAnimals[animals.length] = animal;

        return newAnimals;
    }

    /**
     * Add an image frame to the animation.
     * @param  frames set of frames
     * @param  frame  frame image
     * @return appended set of frames
     */
    public static final Image[] append(Image[] frames, Image frame)
    {
        // Used by Animation.addFrame. Each added frame costs a full copy of the frame array.
        Image[] newFrames = new Image[frames.length + 1];
        System.arraycopy(frames, 0, newFrames, 0, frames.length);
        newFrames[frames.length] = frame;

        return newFrames;
    }

} // End class ArrayUtil
