import javax.microedition.lcdui.Graphics;

// =============================================================================
//
// Class Sprite
//
// =============================================================================
public class Sprite
{
    // =========================================================================
    // Constants
    // =========================================================================

    // Sprite alignment (NOTE: combination of top / bottom and left / right).
    public static final int ALIGN_CENTER_X = 0x01;
    /**
     * The flags are separate bits and may be combined. The getters test centre first, then right
     * or bottom, and otherwise fall back to left or top, so ALIGN_LEFT and ALIGN_TOP are never
     * tested.
     */
    public static final int ALIGN_CENTER_Y = 0x02;
    public static final int ALIGN_LEFT = 0x04;
    public static final int ALIGN_RIGHT = 0x08;
    public static final int ALIGN_TOP = 0x10;
    public static final int ALIGN_BOTTOM = 0x20;

    // =========================================================================
    // Member Variables
    // =========================================================================

    /** Parent level. */
    protected World game;

    /** Current state. */
    protected int state;

    /** Whether this sprite is active. */
    protected boolean active;

    /** Horizontal position. */
    protected long posX;

    /** Vertical position. */
    protected long posY;

    /** Horizontal speed. */
    protected long speedX;

    /** Vertical speed. */
    protected long speedY;

    /** Horizontal position of the last update. */
    protected long originX;

    /** Vertical position of the last update. */
    protected long originY;

    /** Horizontal speed of the last update. */
    protected long prevSpeedX;

    /** Vertical speed of the last update. */
    protected long prevSpeedY;

    /** Sprite width of the last update. */
    protected long refWidth;

    /** Sprite height of the last update. */
    protected long refHeight;

    /** Horizontal position correction during drawing. */
    protected long offsetX;

    /** Vertical position correction during drawing. */
    protected long offsetY;

    /** Attached animation. */
    protected Animation animation;

    /** Sprite alignment. */
    protected int alignFlags;

    /** Sprite colour. */
    protected int color;

    /** Shapes to use for collision detection (in percent of the sprite size). */
    protected Rect[] shapes;

    /** Shape of the other sprite hit in the last collision. */
    protected Rect hitShape;

    /** Collision side. */
    protected int hitSide;

    /** Whether this is a solid sprite or not. */
    protected boolean solid;

    // Shapes for collision calculation.
    private Rect boundsA;
    /**
     * Scratch rectangles reused by collidesWith to avoid allocating per check. Their contents are
     * valid only within one call.
     */
    private Rect boundsB;

    // =========================================================================
    // Constructors
    // =========================================================================

    /**
     * Constructor.
     * @param game parent level
     * @param color sprite colour
     */
    public Sprite(World game, int color)
    {
        // Save parameters.
        this.game = game;
        this.color = color;

        active = true;
        alignFlags = Sprite.ALIGN_TOP | Sprite.ALIGN_LEFT;
        // With no shapes, collidesWith returns false until addShape is called.
        shapes = new Rect[0];
        solid = true;

        boundsA = new Rect();
        boundsB = new Rect();
    }

    // =========================================================================
    // Methods
    // =========================================================================

    /**
     * Getter.
     * @return  state
     */
    public final int getState() { return state; }

    /**
     * Getter.
     * @return  true if active
     */
    public final boolean isActive() { return active; }

    /**
     * Check whether an object is near the player.
     * @return true if object is near the player
     */
    public final boolean isNearPlayer()
    {
        Camera camera = game.getPacer();

        // The view spans 1000 whole units from the camera x. A sprite counts as near when its
        // right edge reaches the view's left edge and its left edge lies before the view's right
        // edge.
        return (getAlignedPosX() + getOffsetX() + getWidth()) >= camera.getPosX() &&
            (getAlignedPosX() + getOffsetX()) < (camera.getPosX() + Fixed.fromWhole(1000));
    }

    /**
     * Getter.
     * @return true if this is a solid sprite
     */
    public final boolean isSolid() { return solid; }

    /**
     * Getter.
     * @return horizontal sprite position
     */
    public final long getPosX() { return posX; }

    /**
     * Getter for the sprite's alignment position.
     * @return aligned horizontal screen position
     */
    public final long getAlignedPosX()
    {
        if ((alignFlags & Sprite.ALIGN_CENTER_X) == Sprite.ALIGN_CENTER_X)
        {
            return getPosX() - getWidth() / 2;
        }
        else if ((alignFlags & Sprite.ALIGN_RIGHT) == Sprite.ALIGN_RIGHT)
        {
            return getPosX() - getWidth();
        }
        else return getPosX();
    }

    /**
     * Getter.
     * @return horizontal drawing offset
     */
    public final long getOffsetX() { return offsetX; }

    /**
     * Getter.
     * @return vertical sprite position
     */
    public final long getPosY() { return posY; }

    /**
     * Getter for the sprite's alignment position.
     * @return aligned vertical screen position
     */
    public final long getAlignedPosY()
    {
        if ((alignFlags & Sprite.ALIGN_CENTER_Y) == Sprite.ALIGN_CENTER_Y)
        {
            return getPosY() - getHeight() / 2;
        }
        else if ((alignFlags & Sprite.ALIGN_BOTTOM) == Sprite.ALIGN_BOTTOM)
        {
            return getPosY() - getHeight();
        }
        else return getPosY();
    }

    /**
     * Getter.
     * @return vertical drawing offset
     */
    public final long getOffsetY() { return offsetY; }

    /**
     * Getter.
     * @return scaled sprite width
     */
    public final long getWidth()
    {
        // 10 is used only when there is no animation. The pixel size is scaled with the bounds
        // size and 1000, the reverse argument order of Animation.draw, and returned in fixed
        // point.
        int frameWidth = 10;
        if (null != animation)
            frameWidth = animation.getFrame().getWidth();

        // Scale frame width to match level scaling.
        return Fixed.fromWhole(World.scale(frameWidth, game.getBounds().width, 1000));
    }

    /**
     * Getter.
     * @return scaled sprite height
     */
    public final long getHeight()
    {
        int frameHeight = 10;
        if (null != animation)
            frameHeight = animation.getFrame().getHeight();

        // Scale frame height to match level scaling.
        return Fixed.fromWhole(World.scale(frameHeight, game.getBounds().height, 1000));
    }

    /**
     * Getter.
     * @return horizontal speed
     */
    public final long getSpeedX() { return speedX; }

    /**
     * Getter.
     * @return vertical speed
     */
    public final long getSpeedY() { return speedY; }

    /**
     * Getter.
     * @return horizontal position of the last update.
     */
    public final long getOriginX() { return originX; }

    /**
     * Getter for the sprite's aligned position of the last update.
     * @return aligned horizontal screen position
     */
    public final long getAlignedOriginX()
    {
        // Uses refWidth so that a frame size change in this update does not shift the previous
        // box.
        if ((alignFlags & Sprite.ALIGN_CENTER_X) == Sprite.ALIGN_CENTER_X)
        {
            return getOriginX() - getRefWidth() / 2;
        }
        else if ((alignFlags & Sprite.ALIGN_RIGHT) == Sprite.ALIGN_RIGHT)
        {
            return getOriginX() - getRefWidth();
        }
        else return getOriginX();
    }

    /**
     * Getter.
     * @return vertical position of the last update.
     */
    public final long getOriginY() { return originY; }

    /**
     * Getter for the sprite's aligned position of the last update.
     * @return aligned vertical screen position
     */
    public final long getAlignedOriginY()
    {
        if ((alignFlags & Sprite.ALIGN_CENTER_Y) == Sprite.ALIGN_CENTER_Y)
        {
            return getOriginY() - getRefHeight() / 2;
        }
        else if ((alignFlags & Sprite.ALIGN_BOTTOM) == Sprite.ALIGN_BOTTOM)
        {
            return getOriginY() - getRefHeight();
        }
        else return getOriginY();
    }

    /**
     * Getter.
     * @return horizontal speed of the last update.
     */
    public final long getPrevSpeedX() { return prevSpeedX; }

    /**
     * Getter.
     * @return vertical speed of the last update.
     */
    public final long getPrevSpeedY() { return prevSpeedY; }

    /**
     * Getter.
     * @return width of the last update.
     */
    public final long getRefWidth() { return refWidth; }

    /**
     * Getter.
     * @return height of the last update.
     */
    public final long getRefHeight() { return refHeight; }

    /**
     * Collision handler.
     * @param other other sprite to check collision with
     * @return true on collision
     */
    public final boolean collidesWith(Sprite other)
    {
        // Only the other sprite's solid flag is checked, never this sprite's.
        if (null == other || !other.isSolid()) return false;

        // Determine reference boxes.
        int originLeft = (int)Fixed.toWhole(getAlignedOriginX() + getOffsetX());
        int originTop = (int)Fixed.toWhole(getAlignedOriginY() + getOffsetY());

        int thisLeft = (int)Fixed.toWhole(getAlignedPosX() + getOffsetX());
        int thisTop = (int)Fixed.toWhole(getAlignedPosY() + getOffsetY());
        int thisWidth = (int)Fixed.toWhole(getWidth());
        int thisHeight = (int)Fixed.toWhole(getHeight());

        for (int ii = 0; ii < shapes.length; ii++)
        {
            // Recompute collision shape in previous and current position.
            boundsA.setBounds
                (
                 originLeft + thisWidth * shapes[ii].getX() / 100,
                 originTop + thisHeight * shapes[ii].getY() / 100,
                 thisWidth * shapes[ii].getWidth() / 100,
                 thisHeight * shapes[ii].getHeight() / 100
                 );
            boundsB.setBounds
                (
                 thisLeft + thisWidth * shapes[ii].getX() / 100,
                 thisTop + thisHeight * shapes[ii].getY() / 100,
                 thisWidth * shapes[ii].getWidth() / 100,
                 thisHeight * shapes[ii].getHeight() / 100
                 );

            // The union spans the previous and current box, so a sprite that passed through the
            // other between updates is still caught.
            Rect union = boundsA.union(boundsB);

            // boundsB is reused for the other sprite's shape, so the union must be taken before
            // this loop.
            for (int jj = 0; jj < other.shapes.length; jj++)
            {
                // Recompute collision shape in current position.
                int otherPosX = (int)Fixed.toWhole(other.getAlignedPosX() + other.getOffsetX());
                int otherPosY = (int)Fixed.toWhole(other.getAlignedPosY() + other.getOffsetY());
                int otherWidth = (int)Fixed.toWhole(other.getWidth());
                int otherHeight = (int)Fixed.toWhole(other.getHeight());

                boundsB.setBounds
                    (
                     otherPosX + otherWidth * other.shapes[jj].getX() / 100,
                     otherPosY + otherHeight * other.shapes[jj].getY() / 100,
                     otherWidth * other.shapes[jj].getWidth() / 100,
                     otherHeight * other.shapes[jj].getHeight() / 100
                     );

                // first is the previous box, so the side is judged from where this sprite was
                // before it moved.
                final Rect first = boundsA, second = boundsB;
                if (union.intersects(second))
                {
                    hitShape = other.shapes[jj];

                    int horizontalGap = 0, verticalGap = 0;

                    // A gap of 0 or less means overlap on that axis. With first x 0, width 10 and
                    // second x 5, the gap is -5.
                    if (first.x <= second.x) horizontalGap = second.x - (first.x + first.width);
                    else horizontalGap = first.x - (second.x + second.width);
                    if (first.y <= second.y) verticalGap = second.y - (first.y + first.height);
                    else verticalGap = first.y - (second.y + second.height);

                    // Determine collision side (1 = above, 2 = left of, 3 = below,
                    // 4 = right of the other sprite).
                    if (horizontalGap <= 0 && first.y <= second.y)
                    {
                        hitSide = 1; // This was above the other.
                    }
                    else if (horizontalGap <= 0 && first.y >= second.y + second.height)
                    {
                        hitSide = 3; // This was below the other.
                    }
                    else if (verticalGap <= 0 && first.x <= second.x)
                    {
                        hitSide = 2; // This was left of the other.
                    }
                    else if (verticalGap <= 0 && first.x >= second.x + second.width)
                    {
                        hitSide = 4; // This was right of the other.
                    }
                    else if (Math.abs(getPrevSpeedY()) > Math.abs(getPrevSpeedX()))
                    {
                        if (getPrevSpeedY() > 0) hitSide = 1;
                        else hitSide = 3;
                    }
                    else
                    {
                        if (getPrevSpeedX() > 0) hitSide = 2;
                        else hitSide = 4;
                    }

                    // Reposition relative to the position of the last update.
                    switch (hitSide)
                    {
                        // Restores the previous bottom edge less 10 units and the previous x. The
                        // other cases likewise pull back 10 units on their axis and restore the
                        // other axis.
                        case 1: {
                            alignY
                                (
                                 getAlignedOriginY() + getRefHeight() -
                                 getHeight() - Fixed.fromWhole(10)
                                 );

                            alignX(getAlignedOriginX());
                            break;
                        }

                        case 2: {
                            alignX
                                (
                                 getAlignedOriginX() + getRefWidth() -
                                 getWidth() - Fixed.fromWhole(10)
                                 );

                            alignY(getAlignedOriginY());
                            break;
                        }

                        case 3: {
                            alignY
                                (
                                 getAlignedOriginY() + getRefHeight() -
                                 getHeight() + Fixed.fromWhole(10)
                                 );

                            alignX(getAlignedOriginX());
                            break;
                        }

                        case 4: {
                            alignX
                                (
                                 getAlignedOriginX() + getRefWidth() -
                                 getWidth() + Fixed.fromWhole(10)
                                 );

                            alignY(getAlignedOriginY());
                            break;
                        }
                    }

                    // Stops at the first hit. hitShape and hitSide are written only on a hit, so
                    // after a false return they keep the values from the last hit.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Getter.
     * @return  hit shape
     */
    public final Rect getHitShape() { return hitShape; }

    /**
     * Getter.
     * @return  hit side
     */
    public final int getHitSide() { return hitSide; }

    /**
     * Setter.
     * @param posX new horizontal position
     */
    public final void setPosX(long posX) { this.posX = posX; }

    /**
     * Setter.
     * @param posY new vertical position
     */
    public final void setPosY(long posY) { this.posY = posY; }

    /**
     * Set the horizontal position from an aligned position.
     * @param posX new horizontal position
     */
    public final void alignX(long posX)
    {
        // Reverse of getAlignedPosX, using the current width.
        if ((alignFlags & Sprite.ALIGN_CENTER_X) == Sprite.ALIGN_CENTER_X)
        {
            setPosX(posX + getWidth() / 2);
        }
        else if ((alignFlags & Sprite.ALIGN_RIGHT) == Sprite.ALIGN_RIGHT)
        {
            setPosX(posX + getWidth());
        }
        else setPosX(posX);
    }

    /**
     * Set the vertical position from an aligned position.
     * @param posY new vertical position
     */
    public final void alignY(long posY)
    {
        if ((alignFlags & Sprite.ALIGN_CENTER_Y) == Sprite.ALIGN_CENTER_Y)
        {
            setPosY(posY + getHeight() / 2);
        }
        else if ((alignFlags & Sprite.ALIGN_BOTTOM) == Sprite.ALIGN_BOTTOM)
        {
            setPosY(posY + getHeight());
        }
        else setPosY(posY);
    }

    /**
     * Setter.
     * @param speedX new horizontal speed
     */
    public final void setSpeedX(long speedX) { this.speedX = speedX; }

    /**
     * Setter.
     * @param speedY new vertical speed
     */
    public final void setSpeedY(long speedY) { this.speedY = speedY; }

    /**
     * Setter.
     * @param originX horizontal position of the last update
     */
    public final void setOriginX(long originX) { this.originX = originX; }

    /**
     * Setter.
     * @param originY vertical position of the last update
     */
    public final void setOriginY(long originY) { this.originY = originY; }

    /**
     * Setter.
     * @param prevSpeedX horizontal speed of the last update.
     */
    public final void setPrevSpeedX(long prevSpeedX) { this.prevSpeedX = prevSpeedX; }

    /**
     * Setter.
     * @param prevSpeedY vertical speed of the last update.
     */
    public final void setPrevSpeedY(long prevSpeedY) { this.prevSpeedY = prevSpeedY; }

    /**
     * Setter.
     * @param refWidth sprite width of the last update
     */
    public final void setRefWidth(long refWidth) { this.refWidth = refWidth; }

    /**
     * Setter.
     * @param refHeight sprite height of the last update
     */
    public final void setRefHeight(long refHeight) { this.refHeight = refHeight; }

    /**
     * Setter.
     * @param offsetX drawing position offset
     */
    public final void setOffsetX(long offsetX) { this.offsetX = offsetX; }

    /**
     * Setter.
     * @param offsetY drawing position offset
     */
    public final void setOffsetY(long offsetY) { this.offsetY = offsetY; }

    /**
     * Change the current entity state.
     * @param state new state to set
     */
    public void setState(int state)
    {
        // Any state change reactivates the sprite.
        this.state = state; active = true;
    }

    /**
     * Update this sprite.
     * @param elapsedTime elapsed time since the last update
     */
    public void update(long elapsedTime)
    {
        // Advance animation.
        if (null != animation) animation.advance(elapsedTime);

        // Update values.
        setOriginX(getPosX());
        // The animation advances first, so the reference size below is taken from the new frame.
        // Origin, speed and size are recorded before moving so that collidesWith can roll back to
        // them.
        setOriginY(getPosY());
        setPrevSpeedX(getSpeedX());
        setPrevSpeedY(getSpeedY());
        setRefWidth(getWidth());
        setRefHeight(getHeight());

        // The speed is added once per elapsed time unit with no rescaling, so it is in position
        // units per time unit.
        setPosX(getPosX() + getSpeedX() * elapsedTime);
        setPosY(getPosY() + getSpeedY() * elapsedTime);
    }

    /**
     * Paint the sprite using the given graphics context.
     * @param canvas graphics context to use
     */
    public void draw(Graphics canvas)
    {
        // A sprite without an animation draws nothing.
        if (null != animation) animation.draw(canvas);
    }

    /**
     * Add a shape to the set of shapes.
     * @param shape shape to set
     */
    protected final void addShape(Rect shape)
    {
        // Copy-and-grow: every added shape replaces the array.
        shapes = ArrayUtil.append(shapes, shape);
    }

} // End class Sprite
