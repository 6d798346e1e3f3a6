/*
 * Runs a game of seven drives as a state machine held in state. State 0 builds a level, 1 shows
 * the vulture's round message, 2 chooses between preview and aiming, 3 pans the camera ahead, 4
 * and 5 swing the angle and power gauges, 6 is the drive in flight, and 7 reports the total and
 * any high score. setState does each state's entry work. update runs the timers and gauges and
 * starts the next round when a drive ends. handleKey skips or locks the current step. The gauges
 * wait for the shared pacer camera to settle.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Scene {
	public static boolean previewOn = true;
	public static boolean trailOn = true;
	public static String recordName = Strings.localize("yeti");
	
	private static final long PREVIEW_SPEED = Fixed.perFrame(Fixed.fromParts(0, -500), GameCanvas.frameDelay);
	private static final int PREVIEW_TIME = (int) Fixed.toWhole(Fixed.multiply(Fixed.fromWhole(4000), GameCanvas.frameDelay));
	private static final long ANGLE_SPEED = Fixed.fromParts(0, 100);
	private static final long POWER_SPEED = Fixed.fromParts(0, 100);
	
	private static final int bottomBarHeight = 4 + GameCanvas.fontNormal.getHeight();
	/**
	 * Tests the widest expected bar text, a 7/7 round and a four-digit distance; if it does not
	 * fit, the drive caption is left off the background and the round label moves to x = 2.
	 */
	private static final boolean driveLabelFits = 4 + GameCanvas.fontNormal.stringWidth(Strings.localize("drive") + Integer.toString(7) + "/" + Integer.toString(7) +
																			    " " + Strings.localize("dist") + "9999") <= GameCanvas.screenWidth;
	private static final int driveLabelX = driveLabelFits ? 2 + GameCanvas.fontNormal.stringWidth(Strings.localize("drive")) : 2;
	private static final String teeText = Strings.localize("tee");
	private static final Command startCommand = new Command(Strings.localize("start"), Command.ITEM, 2);
	private static final Command backCommand = new Command(Strings.localize("back"), Command.BACK, 1);

	/**
	 * Current game state
	 */
	private int state;
	/** 
	 * The level
	 */
	private World level;
	/**
	 * The yeti
	 */
	private Yeti yeti;
	/** 
	 * Camera target
	 */
	private Player player;
	/**
	 * Game narrator
	 */
	private Vulture vulture;
	/** 
	 * Time scheduling for the state machine
	 */
	private int stateTimer;
	private int elapsed;
	/**
	 * Power/angle for gauges
	 */
	private long angle;
	private long power;
	/**
	 * Direction flag shared by both gauges: true while the value is falling.
	 */
	private boolean reversing;
	/**
	 * Current score and round
	 */
	private int roundStartScore;
	/**
	 * Scores are in tenths, so 1234 is shown as 123.4; roundStartScore holds the score at the last
	 * launch, and the difference is that drive's result.
	 */
	private int score;
	private int round;
	private String roundLabel;

	/**
	 * Loads and creates all the game objects
	 */
	public void startGame() {
		// create level
		level = new World(new Rect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - bottomBarHeight));
		
		// init gauge and score
		angle = 0;
		power = 0;
		// -600 is what update's formula gives at player X = 0, so the bar shows the tee text until
		// the ball moves.
		score = -600;
		
		// create background image: sky, mountains, tree, ground, snow, etc.
		ImageCache.instance.remove("background.png");
		System.gc();
		
		final Image background = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		final Graphics rg = background.getGraphics();

		// On displays with 4096 colours or fewer, the sky is one flat colour instead of two
		// gradients; either way it covers the top 76% of the level.
		if (Display.getDisplay(GameMIDlet.instance).numColors() <= 4096) {
			rg.setColor(0x97bee5);
			rg.fillRect(0, 0, level.getBounds().getWidth(), level.getBounds().getHeight() * 76 / 100);
		} else {
			// sky + mountains + main tree
			GameCanvas.fillGradient(rg, 0, level.getBounds().getWidth(), 0, level.getBounds().getHeight() * 74 / 100, 206, 220, 242, 97, 161, 216, true);
			GameCanvas.fillGradient(rg, 0, level.getBounds().getWidth(), level.getBounds().getHeight() * 74 / 100, level.getBounds().getHeight() * 76 / 100, 97, 161, 216, 49, 114, 44, true);
		}
		
		// Lower bands run from 76% to 88% and from 88% to 100% of the level height, each starting
		// with the colour the previous gradient ends with.
		GameCanvas.fillGradient(rg, 0, level.getBounds().getWidth(), level.getBounds().getHeight() * 76 / 100, level.getBounds().getHeight() * 88 / 100, 49, 114, 44, 121, 148, 32, true);
		GameCanvas.fillGradient(rg, 0, level.getBounds().getWidth(), level.getBounds().getHeight() * 88 / 100, level.getBounds().getHeight() * 100 / 100, 121, 148, 32, 188, 134, 76, true);
		
		// snow peak
		try {
			rg.drawImage(ImageCache.instance.loadImage("kili.png"), level.getBounds().getWidth() / 2, level.getBounds().getHeight() * 76 / 100, Graphics.BOTTOM | Graphics.HCENTER);
			ImageCache.instance.remove("kili.png");
		} catch(Exception e) {}

		// bottom bar
		GameCanvas.fillGradient(rg, 0, GameCanvas.screenWidth, level.getBounds().getHeight(), GameCanvas.screenHeight, 52, 84, 24, 122, 107, 52, true);
		rg.setColor(0x9ebb93);
		rg.setFont(GameCanvas.fontNormal);
		if (driveLabelFits) {
			rg.drawString(Strings.localize("drive"), 2, GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		}
		rg.drawString(Strings.localize("dist"), GameCanvas.screenWidth - 2 - GameCanvas.fontNormal.stringWidth("9999"), GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);

		// Static bar captions are baked into this image; render only draws the changing round
		// label and distance on top.
		ImageCache.instance.put("background.png", background);
		
		// create small tree
		level.createSmallTree();
		
		// create obstacles
		level.createGiraffeBottom();
		level.createGiraffeTop();
		level.createTree();
		level.createElephant();
		level.createSnake();
		
		// create game objects
		yeti = level.createYeti();		
		player = level.createPlayer();
		level.createGiraffeLegs();
		vulture = level.createVulture();
				
		// create grass
		level.createGrass();
		
		// create pacer
		level.getPacer().setPosX(0);
		level.getPacer().setPosY(Fixed.fromWhole(-950));
		// Follows the player on X only (mask 1), with an X offset of 800 whole units, easing in
		// rather than snapping.
		level.getPacer().attach(player, Fixed.fromWhole(800), 0, 1, true);
		
		// Must come last, because nextRound enters state 1, which uses the vulture and the pacer's
		// position.
		round = 0;
		nextRound();
	}
	
	public void onShow() {
		GameCanvas.instance.addCommand(startCommand);
		GameCanvas.instance.addCommand(backCommand);
		GameController.instance.setNextState(4);
	}
	
	public void pause() {
		GameCanvas.instance.removeCommand(startCommand);
		GameCanvas.instance.removeCommand(backCommand);
	}
	
	public void commandAction(Command c, Displayable d) {
		if (c == startCommand) {
			setState(0);
		} else {
			GameController.instance.changeState(-2);
		}
	}
	
	public void update(long delta) {
		// update score
		score = (int) (-Fixed.toWhole(player.getPosX()) * 10 / 18) - 600;
		
		switch (state) {
		// player's round title
		case 1:
			elapsed += delta;
			if (elapsed > stateTimer) {
				setState(2);
			}
			break;

		// aiming
		case 2:
			// State 2 lasts one update; the preview is offered only from the second round on.
			vulture.setState(5);
			
			if (previewOn && round > 1) {
				setState(3);
			} else {
				setState(4);
			}
			break;

		// trajectory preview
		case 3:
			elapsed += delta;
			if (elapsed > stateTimer) {
				setState(4);
			}
			break;

		// gauge 1
		case 4:
			if (!level.getPacer().isSettled())
				break;
			
			if (reversing)
				angle -= ANGLE_SPEED * delta;
			else
				angle += ANGLE_SPEED * delta;
			
			// Bounces between 0 and 90, clamping at each end and flipping direction; render uses
			// the whole value as degrees of arc.
			if (Fixed.toWhole(angle) <= 0) {
				angle = 0;
				reversing = false;
			} else if (Fixed.toWhole(angle) >= 90) {
				angle = Fixed.fromWhole(90);
				reversing = true;
			}
			break;

		// gauge 2
		case 5:
			if (!level.getPacer().isSettled())
				break;
			
			// reversing carries over from the angle gauge, so power may start by falling; the
			// clamp at 0 then flips it on the first update.
			if (reversing)
				power -= POWER_SPEED * delta;
			else
				power += POWER_SPEED * delta;
			
			if (Fixed.toWhole(power) <= 0) {
				power = 0;
				reversing = false;
			} else if (Fixed.toWhole(power) >= 100) {
				power = Fixed.fromWhole(100);
				reversing = true;
			}
			break;
		}
		
		// update objects
		level.update(delta);
		
		// end of the drive: start the next round
		if (state == 6 && player.getState() == 3) {
			player.setState(0);
			nextRound();
		}
	}
	
	public void render(Graphics g) {
		try {
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			
			// background: skies, mountains, etc.
			final Rect bounds = level.getBounds(); 
			g.drawImage(ImageCache.instance.loadImage("background.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
			
			// main canvas (clipped)
			level.render(g);

			// score and round
			g.setFont(GameCanvas.fontNormal);
			g.setColor(0xffffff);
			g.drawString(roundLabel, driveLabelX, GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
			// A score of 0 or less shows the tee text; otherwise only whole units are shown, so
			// 4057 shows 405.
			final String roundText = (score <= 0) ? teeText : Integer.toString(score / 10);
			g.drawString(roundText, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
	
			// gauges
			switch (state) {
			// gauges 1 and 2
			case 4: 
			case 5: {
				if (!level.getPacer().isSettled())
					break;
				
				g.setFont(GameCanvas.fontSmall);
	
				// Gauge size is 30% of the mean of the level's width and height; 240×300 bounds
				// give 81, gaugeX = x + 192 − 40 − 5 and gaugeY = y + 285 − 40.
				final int gaugeRad = (bounds.getWidth() + bounds.getHeight()) / 2 * 30 / 100;
				final int gaugeX = bounds.getX() + bounds.getWidth() * 80 / 100 - gaugeRad / 2 - gaugeRad / 16;
				final int gaugeY = bounds.getY() + bounds.getHeight() * 95 / 100 - gaugeRad / 2;
				final int gaugeDeg = 90;
				final int gaugeStart = 180;

				// angle gauge
				g.setColor(0);
				// Dark quarter arc from 180° sweeping −90° up to the top; the inner arc sweeps
				// −angle degrees over it.
				g.fillArc(gaugeX, gaugeY, gaugeRad, gaugeRad, gaugeStart, -gaugeDeg);
				if (state == 4)
					g.setColor(0xffff00);
				else 
					g.setColor(0xd0d292);
				g.fillArc(gaugeX + 1, gaugeY + 1, gaugeRad - 4, gaugeRad - 4, gaugeStart, (int) -Fixed.toWhole(angle));
				g.setColor(0);
				
				// power gauge
				g.fillRect(gaugeX + gaugeRad / 2 + gaugeRad / 8, gaugeY, gaugeRad / 4, gaugeRad / 2 );
				g.setColor(0xffff00);
				final int barWidth = gaugeRad / 4 - 2;
				// Power 50 with gaugeRad 81 gives (40 − 2) × 50 / 100 = 19 pixels, drawn upward
				// from the bar's bottom.
				final int barHeight = (gaugeRad / 2 - 2) * (int) Fixed.toWhole(power) / 100; 
				
				g.fillRect(gaugeX + 1 + gaugeRad / 2 + gaugeRad / 8, gaugeY + 1 + (gaugeRad / 2 - 2) - barHeight, barWidth, barHeight);

				// labels
				String label = state == 4 ? Strings.localize("angle") : Strings.localize("power");
				g.setColor(0);
				// Each label is drawn black one pixel down and right, then drawn again in colour,
				// which gives a shadow.
				g.drawString(label, gaugeX - gaugeRad / 8 + 1, gaugeY + gaugeRad / 2 + 1, Graphics.RIGHT | Graphics.BOTTOM);

				if (state == 4)
					g.setColor(0xffff00);
				else
					g.setColor(0xffff00);
				g.drawString(label, gaugeX - gaugeRad / 8, gaugeY + gaugeRad / 2, Graphics.RIGHT | Graphics.BOTTOM);
				
				break;
			}

			// trajectory preview
			case 3:
				// The caption blinks: it shows for four of every five 300-unit slices of elapsed.
				if (((elapsed / 300) % 5) < 4) {
					g.setFont(GameCanvas.fontSmall);
					final int x = bounds.getX() + GameCanvas.fontSmall.getHeight() / 2;
					final int y = bounds.getY() + GameCanvas.fontSmall.getHeight() / 2;
					g.setColor(0);
					g.drawString(Strings.localize("preview"), x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xffffff);
					g.drawString(Strings.localize("preview"), x, y, Graphics.LEFT | Graphics.TOP);
				}
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any key advances the step; keys in states 0, 2 and 6 are ignored.
	 */
	public void handleKey(int key) {
		switch (state) {
		case 1:
			setState(2);
			break;
			
		case 3:
			setState(4);
			break;
			
		case 4:
			if (!level.getPacer().isSettled())
				break;
			
			setState(5);
			break;
			
		case 5:
			setState(6);
			break;
			
		case 7:
			setState(0);
			break;
		}
	}
	
	/**
	 * Updates the state machine.
	 */
	private void setState(int newState) {
		// state is assigned before the entry work, so a nested chain such as 0 → startGame →
		// nextRound → setState(1) leaves the newest state in place.
		state = newState;
		
		switch (newState) {
		// new level is required
		case 0:
			// startGame runs between a pair of toggleSuspend calls, which must stay paired.
			GameCanvas.instance.toggleSuspend();
			startGame();
			GameCanvas.instance.toggleSuspend();
			break;
			
		// player's round title
		case 1: {
			elapsed = 0;
			
			String[] lines;
			if (round <= 1) {
				stateTimer = 1000;
				lines = new String[] { Strings.localize("ready") };	
				vulture.setLines(lines);
				vulture.setPosX(-Fixed.fromWhole(300));
				vulture.alignY(level.getPacer().getPosY() + Vulture.bubbleDepth);
				vulture.setState(4);
			} else {
				stateTimer = 3000;
				int lastScore = score - roundStartScore;
				String caption = null;
				// Captions by drive result in tenths: 5000 and up gets nice, 7500 great, 10000
				// impressive, 12500 perfect, and 0 or less the laugh; 8123 gives great and the
				// line last812.3.
				if (lastScore <= 0)
					caption = Strings.localize("muahahaha");
				else if (lastScore >= 12500)
					caption = Strings.localize("perfect");
				else if (lastScore >= 10000)
					caption = Strings.localize("impressive");
				else if (lastScore >= 7500)
					caption = Strings.localize("great");
				else if (lastScore >= 5000)
					caption = Strings.localize("nice");
				
				lines = caption == null ? new String[1] : new String[2];
				lines[0] = Strings.localize("last") 
						 + Integer.toString(lastScore / 10) 
						 + "." + Integer.toString(Math.abs(lastScore) % 10);
				if (caption != null)
					lines[1] = caption;
				vulture.setLines(lines);	
				vulture.setPosX(level.getPacer().getPosX() + Fixed.fromWhole(1000) / 2);
				vulture.setState(3);
			}
			}
			break;
			
		// trajectory preview
		case 3:
			// attach resets velocity and offset, then detach drops the target, so the camera
			// drifts at PREVIEW_SPEED for PREVIEW_TIME.
			level.getPacer().attach(player, Fixed.fromWhole(800), 0, 1, true);
			level.getPacer().detach();
			level.getPacer().setVelX(PREVIEW_SPEED);
			
			elapsed = 0;
			stateTimer = PREVIEW_TIME;
			break;
		
		// gauge 1: angle
		case 4:
			// Re-attaching smoothly eases the camera back from the preview before the gauges
			// appear.
			level.getPacer().attach(player, Fixed.fromWhole(800), 0, 1, true);
			angle = 0;
			power = 0;
			yeti.setState(1);
			break;
			
		// let's go yeti!
		case 6:
			roundStartScore = score;
			yeti.setIntensity(power);
			yeti.setAngle(angle);
			yeti.setState(2);
			break;
		
		// game over
		case 7: {
			String[] lines;
			
			// check top entries
			final HighScores s = GameCanvas.instance.getHighScores();
			boolean newRecord = false;
			try {
				// High-score errors are printed and treated as no record.
				newRecord = s.qualifies(score);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			if (newRecord) {
				lines = new String[2];
				lines[1] = Strings.localize("new_highscore");
				try {
					s.add(score, recordName);
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				lines = new String[1];
			}

			// qualifies and add have already received the unclamped score; only the total shown is
			// raised to 0.
			if (score < 0)
				score = 0;
			lines[0] = Strings.localize("total") 
					 + Integer.toString(score / 10) 
					 + "." + Integer.toString(Math.abs(score) % 10);
			vulture.setLines(lines);	
			vulture.setPosX(level.getPacer().getPosX() + Fixed.fromWhole(1000) / 2);
			vulture.setState(3);
			}
			break;
			
		}
	}
	
	private void nextRound() {
		// Rounds 1 to 7 go to state 1; the call after round 7 goes to game over.
		if (round < 7) {
			round++;
			
			roundLabel = new StringBuffer().append(round).append("/").append(7).toString();
			setState(1);
		} else {
			setState(7);
		}
	}
}
