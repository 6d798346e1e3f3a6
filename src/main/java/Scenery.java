// =============================================================================
//
// Class Scenery
//
// =============================================================================
public final class Scenery extends Sprite
{
    // =========================================================================
    // Member Variables
    // =========================================================================

    /** Scenery kind (0 = small tree, 1 and 2 = grass). */
    private int kind;

    // =========================================================================
    // Constructors
    // =========================================================================

    /**
     * Constructor.
     * @param game  parent level
     * @param color sprite colour
     * @param kind  scenery kind
     */
    public Scenery(World game, int color, int kind)
    {
        super(game, color);

        this.kind = kind;
        // With right and bottom alignment, posX and posY mark the right and bottom edges of the
        // image.
        alignFlags = Sprite.ALIGN_BOTTOM | Sprite.ALIGN_RIGHT;
        // There is a single frame and the animation is paused, so the frame never changes and the
        // duration of 1 has no effect.
        animation = new Animation(game, this, 1, false);
        animation.setPaused(true);

        try
        {
            switch (kind)
            {
                case 0: {
                    animation.addFrame
                        (ImageCache.instance.loadImage("tree_small.png"));
                    break;
                }

                // Case 1 falls through into case 2, so it also loads the grass image but is
                // anchored by its left edge.
                case 1: {
                    alignFlags = Sprite.ALIGN_BOTTOM | Sprite.ALIGN_LEFT;
                }

                case 2: {
                    animation.addFrame
                        (ImageCache.instance.loadImage("grass.png"));
                    break;
                }
            }
        }

        catch (Exception e) { e.printStackTrace(); }
    }

    // =========================================================================
    // Methods
    // =========================================================================

    /** @see Sprite.update(long). */
    public final void update(long elapsed)
    {
        // The base update records the origin and moves the sprite by its speed; the lines below
        // then replace posX.
        super.update(elapsed);

        Camera camera = game.getPacer();
        switch (kind)
        {
            case 0: {
                // The position relative to the camera is |camera/2 mod (1000 units + width)|, so
                // the tree moves at half the camera's rate and wraps once it has moved that far.
                setPosX(camera.getPosX() + Math.abs
                    ((camera.getPosX() / 2) % (Fixed.fromWhole(1000) + getWidth())));
                break;
            }

            case 1:
            case 2: {
                // Grass stays within one image width of the camera, cycling through that width at
                // twice the camera's rate.
                setPosX(camera.getPosX() + Math.abs ((camera.getPosX() << 1) % (getWidth())));
                break;
            }
        }
    }

} // End class Scenery
