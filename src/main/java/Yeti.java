/**
 * Swings at the player and launches it using the power and angle set before a drive. State 0 idles
 * on frame 0, and state 1 moves the yeti to the player. State 2 plays the 11-frame swing (images 3
 * to 0, then 0 to 6) and switches to state 3 at index 6. State 3 sets the player's speed and
 * returns to state 0 when the animation ends. Speed runs from MIN_DRIVE_SPEED to MAX_DRIVE_SPEED
 * by intensity / 100, with the 0–100 power as a fraction, and is split by the cos and sin of the
 * angle.
 */
public final class Yeti extends Sprite {
	private static final long MIN_DRIVE_SPEED = Fixed.fromParts(-1, -500);
	private static final long MAX_DRIVE_SPEED = Fixed.fromParts(-3, -500);
	
	private long intensity;
	private long angle;
	
	public Yeti(World g, int color) {
		super(g, color);
		alignFlags = Sprite.ALIGN_BOTTOM | Sprite.ALIGN_CENTER_X;
		
		try {
			animation = new Animation(g, this, 80, false);
			for (int i = 3; i >= 0; i--)
				animation.addFrame(ImageCache.instance.loadImage("yeti_drive_" + i + ".png"));
			for (int i = 0; i <= 6; i++)
				animation.addFrame(ImageCache.instance.loadImage("yeti_drive_" + i + ".png"));
			setOffsetX(getWidth() * -5 / 100);
		} catch(Exception e) {
			animation = null;
			e.printStackTrace();
		}
		
		setState(0);
	}
	
	public final void setState(int value) {
		super.setState(value);
		// Only states 1 and 3 use player; state 0, which the constructor sets, does not.
		final Player player = game.getPlayer();
		
		switch (value) {
		// sleep
		case 0:
			animation.setFrameIndex(0);
			animation.setPaused(true);
			break;
		// move to the player
		case 1:
			setPosX(player.getPosX());
			setPosY(player.getPosY());
			break;
		// swing
		case 2:
			animation.setPaused(false);
			break;
		// hit the player
		case 3:
			player.setState(1);
			player.setSpeedX(Fixed.multiply(MIN_DRIVE_SPEED + Fixed.multiply((MAX_DRIVE_SPEED - MIN_DRIVE_SPEED), intensity / 100), Fixed.cos(angle)));
			player.setSpeedY(Fixed.multiply(MIN_DRIVE_SPEED + Fixed.multiply((MAX_DRIVE_SPEED - MIN_DRIVE_SPEED), intensity / 100), Fixed.sin(angle)));
			break;
		}
	}
	
	public final void setIntensity(long value) {
		intensity = value;
	}

	public final void setAngle(long value) {
		angle = value;
	}
	
	public final void update(long delta) {
		super.update(delta);
		
		switch (state) {
		case 2: {
			final int i = animation.getFrameIndex();
			if (i >= 6)
				setState(3);
			}
			break;
			
		case 3:
			if (animation.isFinished()) {
				setState(0);
			}
			break;
		}
	}
}
