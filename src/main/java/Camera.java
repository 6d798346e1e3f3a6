/*
 * Keeps a view position in fixed-point units and applies it to a Graphics as a translation. The
 * position either follows a target sprite or drifts at a set velocity. attach chooses between
 * easing toward the target and snapping to it at once; update eases until the gap is under 10
 * whole units, then snaps on every call. With no target, update moves the position by velocity
 * times delta. update saves the previous position first, and isDecreasing and isIncreasing compare
 * against it.
 */
import javax.microedition.lcdui.Graphics;

public final class Camera {
	public static final long minStep = Fixed.perFrame(Fixed.fromParts(3, 500), GameCanvas.frameDelay);
	
	protected World game;
	protected Sprite target;
	protected int axisMask;
	protected boolean settled;
	protected long prevPosX, prevPosY;
	protected long posX, posY;
	protected long velX, velY;
	protected long offsetX, offsetY;
	
	public Camera(World game) {
		this.game = game;
	}
	
	public final long getPosX() {
		return posX;
	}
	
	public final long getPosY() {
		return posY;
	}
	
	public final boolean isDecreasing() {
		return posX < prevPosX;
	}
	
	public final boolean isIncreasing() {
		return posX > prevPosX;
	}
	
	public final boolean isSettled() {
		return settled;
	}
	
	public final void setPosX(long value) {
		posX = value;
	}
	
	public final void setPosY(long value) {
		posY = value;
	}
	
	public final void setVelX(long value) {
		velX = value;
	}
	
	public final void attach(Sprite target, long offsetX, long offsetY,
							 int axisMask, boolean smooth) {
		this.target = target;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.axisMask = axisMask;
		// Velocity is cleared, so a later detach starts from rest unless setVelX is called.
		velX = 0;
		velY = 0;
		if (smooth) {
			settled = false;	
		} else {
			snapToTarget();
			settled = true;
		}		
	}
	
	public final void detach() {
		target = null;
	}
	
	public final void update(long delta) {
		prevPosX = posX;
		prevPosY = posY;
		
		if (this.target != null) {
			if (settled) {
				snapToTarget();
			} else {		
				long targetX = target.getPosX() - offsetX;
				long targetOriginX = target.getOriginX() - offsetX;
				
				if (posX < targetX) {
					// The step is distance × delta / 700 but never below minStep; a distance of
					// 7000 with delta 10 gives 100. When the target moves the same way, the gap
					// between its origin and its position is added so the camera keeps up.
					posX += Math.max((targetX - posX) * delta / 7 / 100, minStep);
					if (target.getSpeedX() > 0)
						posX += (targetOriginX - targetX);
				} else if (posX > targetX) {
					posX -= Math.max((posX - targetX) * delta / 7 / 100, minStep);
					if (target.getSpeedX() < 0)
						posX -= (targetOriginX - targetX);
				}
				
				// close enough to the target: follow it directly from now on
				if (Fixed.toWhole(Math.abs(posX - targetX)) < 10)
					settled = true;
			}
		} else {
			posX += velX * delta;
			posY += velY * delta;
		}
	}
	
	public final void applyCamera(Graphics g) {
		final Rect bounds = game.getBounds();
		g.translate(World.scale(-(int) Fixed.toWhole(posX), 1000, bounds.width), 
					World.scale(-(int) Fixed.toWhole(posY), 1000, bounds.height));
	}
	
	public final void resetCamera(Graphics g) {
		// Translating by the negated current translation puts the origin back at 0,0.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}
	
	private void snapToTarget() {
		// bit 1: follow on X, bit 2: follow on Y
		if ((axisMask & 1) == 1) {
			posX = target.getAlignedPosX() + target.getWidth() / 2 - offsetX;
		}

		if ((axisMask & 2) == 2) {
			posY = target.getAlignedPosY() + target.getHeight() / 2 - offsetY;
		}
	}
}
