/**
 * Builds one of six obstacle sprites from its type code, loading frames and collision rectangles
 * in the constructor, then runs a small state machine through setState and update. State 0 is the
 * idle, solid pose. State 1 plays the animation and puts the player into state 2; once the frame
 * index reaches 4, it moves to state 2, which pushes the player back with a clamped speed. State 3
 * plays the animation without touching the player. Image load failures are printed, not rethrown,
 * so the constructor still reaches setState(0).
 */
public final class Animal extends Sprite {
	public static final Rect DEFAULT_BOUNDS = new Rect(60, 10, 35, 16);
	/**
	 * Bounds for the player's X speed in state 2: MAX_THROW_SPEED is the floor of the clamp and
	 * MIN_THROW_SPEED the ceiling.
	 */
	private static final long MIN_THROW_SPEED = Fixed.fromParts(-2, -300);
	private static final long MAX_THROW_SPEED = Fixed.fromParts(-2, -800);
	private int type;
	
	public Animal(World g, int color, int type) {
		super(g, color);
		this.type = type;
		alignFlags = Sprite.ALIGN_BOTTOM | Sprite.ALIGN_CENTER_X;
		
		try {
			switch (type) {
			case 0: {
				animation = new Animation(g, this, 1, false);
				animation.addFrame(ImageCache.instance.loadImage("tree.png"));
				animation.setPaused(true);
				// Offsets the sprite vertically by 12% of its height, so a 100-pixel-tall sprite
				// gets 12.
				setOffsetY(getHeight() * 12 / 100);
				addShape(new Rect(51, 29, 6, 63));
				addShape(new Rect(15, 24, 60, 5));
				}
				break;

			case 1: {
				animation = new Animation(g, this, 400, true);
				int[] frames = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 1 };
				for (int i = 0; i < frames.length; i++) {
					animation.addFrame(ImageCache.instance.loadImage("eleph_watch_" + frames[i] + ".png"));
				}
				setOffsetY(getHeight() * 12 / 100);
				addShape(new Rect(28, 8, 44, 85));
				}
				break;
				
			case 2: {
				animation = new Animation(g, this, 120, false);
				int[] frames = new int[] { 0, 1, 2, 2, 2, 2, 2, 1 };
				for (int i = 0; i < frames.length; i++) {
					animation.addFrame(ImageCache.instance.loadImage("snake_look_" + frames[i] + ".png"));
				}
				setOffsetY(getHeight() * 12 / 100);
				addShape(new Rect(10, 10, 80, 80));
				}
				break;
				
			case 3: {
				animation = new Animation(g, this, 1, false);
				animation.addFrame(ImageCache.instance.loadImage("giraf_bottom.png"));
				animation.setPaused(true);
				setOffsetY(getHeight() * 12 / 100);
				addShape(new Rect(20, 0, 50, 15));
				}
				break;
				
			case 4: {
				// Only this type is left-aligned, and setState(0) also gives it negative X and Y
				// offsets.
				alignFlags = Sprite.ALIGN_BOTTOM | Sprite.ALIGN_LEFT;
				animation = new Animation(g, this, 120, false);
				int[] frames = new int[] { 0, 0, 0, 1, 2, 2, 2, 1 };
				for (int i = 0; i < frames.length; i++) {
					animation.addFrame(ImageCache.instance.loadImage("giraf_throw_" + frames[i] + ".png"));
				}
				// Nine frames in all: the eight throw frames at indices 0 to 7 and this still at
				// index 8, which setState(0) shows as the idle pose.
				animation.addFrame(ImageCache.instance.loadImage("giraf_top.png"));
				addShape(DEFAULT_BOUNDS);
				addShape(new Rect(50, 25, 10, 25));
				addShape(new Rect(40, 50, 10, 25));
				addShape(new Rect(30, 75, 10, 25));
				}
				break;
				
			case 5: {
				animation = new Animation(g, this, 1, false);
				animation.addFrame(ImageCache.instance.loadImage("giraf_legs.png"));
				animation.setPaused(true);
				setOffsetY(getHeight() * 12 / 100);
				}
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		setState(0);
	}
	
	public final int getType() {
		return type;
	}
	
	public final void setState(int value) {
		super.setState(value);
		
		switch (value) {
		case 0:
			solid = true;
			
			if (type == 4) {
				// Index 8 is the last frame added in the constructor; the offsets are -25% of the
				// width and -86% of the height.
				animation.setFrameIndex(8);
				setOffsetX(getWidth() * -25 / 100);
				setOffsetY(getHeight() * -86 / 100);
				animation.setPaused(true);
			} else if (type == 2) {
				animation.setFrameIndex(0);
				animation.setPaused(true);
			}
			break;
			
		case 1:
			solid = false;
			animation.setFrameIndex(0);
			animation.setPaused(false);
			game.getPlayer().setState(2);
			break;
			
		case 2: {
			Player player = game.getPlayer();
			// Moves the player one and a half widths toward negative X; a width of 40 moves it by
			// 60.
			player.setPosX(player.getPosX() - getWidth() * 3 / 2);
			// Taking -|speedX| makes the speed non-positive whichever way the player was moving,
			// and the result is then clamped between the two throw speeds.
			player.setSpeedX(Math.max(MAX_THROW_SPEED, Math.min(MIN_THROW_SPEED, -Math.abs(player.getSpeedX()))));
			player.setSpeedY(0);
			player.setState(1);
			}
			break;
			
		case 3:
			solid = false;
			animation.setPaused(false);
			break;
		}
	}
	
	public final void update(long delta) {
		super.update(delta);
		
		switch (state) {
		case 1: {
			int i = animation.getFrameIndex();
			if (i >= 4)
				setState(2);
			}
			// falls through
			
		case 2:
			// Reached directly in state 2 and by fall-through from state 1, so an animation that
			// has ended returns the sprite to state 0.
			if (animation.isFinished()) {
				animation.setPaused(true);
				setState(0);
			}
			// falls through
			
		case 3:
			// Also reached by fall-through from states 1 and 2; this branch rewinds to frame 0
			// before pausing, which the state-2 branch does not.
			if (animation.isFinished()) {
				animation.setFrameIndex(0);
				animation.setPaused(true);
				setState(0);
			}
			break;
		}
	}
}
