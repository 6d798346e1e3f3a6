/*
 * Drives the player sprite: the constructor loads facing and rolling animations, setState reacts
 * to the stopped and finished states, and update moves the sprite only in state 1. There it hands
 * off to the vulture once high enough, reacts to the first colliding nearby animal, applies
 * gravity in the air or friction on the ground, and picks a roll or idle animation from the speed.
 * Y grows downward, so the ground is posY 0. draw adds a ground shadow shaded by height.
 */
import javax.microedition.lcdui.Graphics;

public final class Player extends Sprite {

	/**
	 * Speed limits in Fixed units; fromParts(0,500) is 500, i.e. 0.5.
	 */
	private static final long maxFallSpeed=Fixed.fromParts(0L, 500L);
	private static final long minSlideSpeed=Fixed.fromParts(0L, 400L);
	private static final long stopSlideSpeed=Fixed.fromParts(1L, 500L);
	private static final long stopFallSpeed=Fixed.fromParts(0L, 800L);

	private Animation idleAnim;
	private Animation idleFlippedAnim;
	private Animation rollAnim;
	private Animation rollReverseAnim;

	public Player(World game, int color){
		super(game,color);
		this.alignFlags=Graphics.BOTTOM|Graphics.HCENTER;

		// If any image fails to load, idleAnim and rollAnim are nulled but the state is still set.
		try{
			this.idleAnim=new Animation(game, this, 1, false);
			idleAnim.addFrame(ImageCache.instance.loadImage("pingu.png"));
			this.animation=idleAnim;
			this.setOffsetY(this.getHeight()*40L/100L);
			this.idleFlippedAnim=new Animation(game, this, 1, false);
			idleFlippedAnim.addFrame(ImageCache.instance.loadImage("pingu_flipped.png"));
			this.rollAnim=new Animation(game, this,70,true);
			for(int i=0;i<4;i++){
				rollAnim.addFrame(ImageCache.instance.loadImage("pingu_roll_"+i+".png"));
			}
			this.rollReverseAnim=new Animation(game, this,70,true);
			for(int i=3;i>=0;i--){
				rollReverseAnim.addFrame(ImageCache.instance.loadImage("pingu_roll_"+i+".png"));
			}
			this.addShape(new Rect(10,20,80,60));
		}catch(Exception e){
			idleAnim=null;
			rollAnim=null;
			e.printStackTrace();
		}
		this.setState(0);
	}

	public void setState(int value){
		super.setState(value);
		switch(value){
			case 2:
				this.active=false;
				break;
			// Stopping zeroes both speeds and swaps the roll animation for the idle one facing the
			// same way.
			case 3:
				this.setSpeedX(0L);
				this.setSpeedY(0L);
				// flip
				if(animation==rollReverseAnim){
					this.animation=idleFlippedAnim;
				}else if(animation==rollAnim){
					this.animation=idleAnim;
				}
				this.setOffsetY(this.getHeight()*40L/100L);
				break;
		}
	}

	public void update(long duration){
		super.update(duration);
		switch(this.state){
			case 1: {
				//
				// Check if the drive is done
				//
				if(this.getPosY()<-Fixed.fromWhole(1050L)){
					// Above 1050 units the player is deactivated and the vulture starts from the
					// same spot; returning skips the rest of this update.
					this.setState(2);
					Vulture vulture=game.getVulture();
					vulture.setPosX(this.getPosX());
					vulture.setPosY(this.getPosY());
					vulture.setState(1);
					return;
				}
				//
				// Check for sprite collisions
				//
				Animal[] animals=game.getObstacles();
				for(int i=0;i<animals.length;i++){
					if(!animals[i].isNearPlayer()){
						continue;
					}
					if(!this.collidesWith(animals[i])){
						continue;
					}
					int type=animals[i].getType();
					// Type 2 pushes sideways by the whole-unit offset from the animal and launches
					// upward: with speeds 1200 and 600, speedY becomes -(1800/6+1600) = -1900.
					if(type==2){
						this.setSpeedX(this.getSpeedX()+(this.getPosX()-animals[i].getPosX())/Fixed.fromWhole(1L));
						this.setSpeedY((-1L)*((Math.abs(this.getSpeedY())+Math.abs(this.getSpeedX()))/6L+Fixed.fromParts(1L, 600L)));
						animals[i].setState(3);
					}else if(type==4 && this.getHitShape()==Animal.DEFAULT_BOUNDS){
						game.getGiraffeTop().setState(1);
					}else{
						switch(this.getHitSide()){
							case 1: // bottom -> up
								if(this.getSpeedY()>0L){
									if(type==1){
										// Type 1 bounces up with 0.6 of the combined speed and
										// sets speedX to -1.1 times its size: speedY 1000 and
										// speedX 900 give -780 and -990.
										this.setSpeedY(Fixed.multiply(Math.abs(this.getSpeedY())+Math.abs(this.getSpeedX()/3L),Fixed.fromParts(0L,-600L)));
										this.setSpeedX((-(int)Fixed.sign(this.getSpeedX())*this.getSpeedX())*110L/100L);
									}else{
										this.setSpeedY((-this.getSpeedY())*30L/100L);	
									}
								}
								break;
							case 2: // right -> left
								if(this.getSpeedX()>0L){
									// Side and top hits reverse the speed into the obstacle and
									// keep 30% of it.
									this.setSpeedX((-this.getSpeedX())*30L/100L);
								}
								break;	
							case 3: // top -> down
								if(this.getSpeedY()<0L){
									this.setSpeedY((-this.getSpeedY())*30L/100L);
								}
								break;
							case 4: // left -> right
								if(this.getSpeedX()<0L){
									this.setSpeedX((-this.getSpeedX())*30L/100L);
								}
								break;
						}
					}
					break;
				}
				//
				// Compute speeds
				//
				if(this.getPosY()<0L){
					this.setSpeedY(this.getSpeedY()+World.gravity*duration);
				}else{
					this.setPosY(0L);
					// near the giraffe or the tree: keep a minimum sliding speed instead of braking
					Sprite giraffe=game.getGiraffeTop();
					Sprite tree=game.getTree();
					if ((this.getPosX()<=giraffe.getPosX()+giraffe.getWidth()*2L/3L && this.getPosX()>=giraffe.getPosX()-giraffe.getWidth()*2L/3L)
							|| (this.getPosX()<=tree.getPosX()+tree.getWidth()*2L/3L && this.getPosX()>=tree.getPosX()-tree.getWidth()*2L/3L)){
						// just make sure we slide in the correct direction
						if(Math.abs(this.getSpeedX())<minSlideSpeed){
							// sign(0) is 1, so a stopped player near the giraffe or tree is pushed
							// right at minSlideSpeed.
							this.setSpeedX(((int)Fixed.sign(this.getSpeedX()))*minSlideSpeed);
						}
					}else{
						int dir=(int)Fixed.sign(this.getSpeedX());
						this.setSpeedX(this.getSpeedX()-dir*World.friction*duration);
						// Friction that carries the speed past zero stops the player (state 3).
						if(dir>0 && this.getSpeedX()<0L){
							this.setState(3);
						}else if(dir<0 && this.getSpeedX()>0L){
							this.setState(3);
						}
					}
					if(this.getSpeedY()>maxFallSpeed){
						// A landing faster than maxFallSpeed bounces back up at a third of the
						// speed.
						this.setSpeedY(-this.getSpeedY()/3L);
					}
				}
				boolean goingRight=this.getSpeedX()>0L;
				boolean goingLeft=this.getSpeedX()<0L;
				if(Math.abs(this.getSpeedX())>stopSlideSpeed || Math.abs(this.getSpeedY())>stopFallSpeed){
					if(goingRight){
						this.animation=this.rollReverseAnim;
					}else{
						this.animation=this.rollAnim;
					}
					this.setOffsetY(this.getHeight()*20L/100L);
				}else{
					// At exactly zero horizontal speed the current idle facing is kept.
					if(goingRight){
						this.animation=this.idleFlippedAnim;
					}else if(goingLeft){
						this.animation=this.idleAnim;
					}
					this.setOffsetY(this.getHeight()*40L/100L);
				}
				break;
			}
		}
	}

	public void draw(Graphics g){
		long startDepth=Fixed.fromWhole(-500L);
		// The shadow shows only below 500 units high; its colour runs from 0x40 grey at posY 0
		// toward the ground colour at -500, e.g. at -250 red is 64+62=126.
		if(this.getPosY()>startDepth){
			Rect dest=game.getBounds();
			int groundR=188;
			int groundG=134;
			int groundB=76;
			int shadowR=0x40;
			int shadowG=0x40;
			int shadowB=0x40;
			g.setColor(shadowR+Math.abs((int)(((groundR-shadowR)*this.getPosY())/startDepth)),shadowG+Math.abs((int)(((groundG-shadowG)*this.getPosY())/startDepth)),shadowB+Math.abs((int)(((groundB-shadowB)*this.getPosY())/startDepth)));
			// Coordinates are scaled from a 1000-unit world to the game bounds; the shadow sits at
			// ground level and is a third of the sprite height.
			g.fillRoundRect(
					dest.x+World.scale((int)Fixed.toWhole(this.getAlignedPosX()),1000,dest.width),
					dest.y+World.scale(0,1000,dest.height),
					World.scale((int)Fixed.toWhole(this.getWidth()),1000,dest.width),
					World.scale((int)Fixed.toWhole(this.getHeight())/3,1000,dest.height),
					6,
					6);
		}
		super.draw(g);
	}

}
