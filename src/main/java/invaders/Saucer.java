/*
 * Flying saucer entity that crosses the screen horizontally in one of two modes, chosen by the
 * challenge flag before spawning: a normal saucer at a fixed height, or a challenge saucer at a
 * random height that may turn back once. Static counters track challenge saucers spawned, shot and
 * removed, and how many normal saucers are live; reinit and resetChallenge overwrite them. Any
 * bullet, laser or smartbomb hit goes through kill, which awards score and drops a powerup only
 * for normal saucers and then removes the entity. doRemove stops the sound and settles the
 * counters.
 */
package invaders;

import com.shavenpuppy.jglib.interpolators.LinearInterpolator;
import com.shavenpuppy.jglib.sound.SoundEffect;
import com.shavenpuppy.jglib.util.Util;

import invaders.powerups.InvulnerabilityPowerupFeature;
import invaders.powerups.MoneyPowerupFeature;
import invaders.powerups.ScorePowerupFeature;
import invaders.powerups.ShieldPowerupFeature;
import invaders.powerups.SmartbombPowerupFeature;
import invaders.powerups.SuperGunPowerupFeature;

import net.puppygames.applet.Game;
import net.puppygames.applet.effects.Emitter;
import net.puppygames.applet.effects.LabelEffect;

import org.lwjgl.util.Color;

public class Saucer extends Entity {

	private static final long serialVersionUID = 1L;

	private static final float CHALLENGE_SPEED = 2f;
	private static final float CHALLENGE_MULTIPLIER = 0.001f;
	private static final float MULTIPLIER = 0.005f;

	private static final float	MIN_SPEED = 0.5f,
								MAX_SPEED = 2f;
	private static final float Y_POS = 280;

	/**
	 * Counters for challenge saucers only, shared by all instances: spawned rises in doSpawn, shot
	 * on each fatal hit, and removed in doRemove.
	 */
	private static int spawned = 0;
	private static int shot = 0;
	private static int removed = 0;
	
	public static void resetChallenge() {
		spawned = 0;
		shot = 0;
		removed = 0;
	}
	
	public static int getNumberShot() {
		return shot;
	}
	
	public static int getNumberSpawned() {
		return spawned;
	}
	
	public static int getNumberRemoved() {
		return removed;
	}
	
	/**
	 * Overwrites all three challenge counters with the given values, where resetChallenge zeroes
	 * them.
	 */
	public static void reinit(int numberSpawned, int numberShot, int numberRemoved) {
		spawned = numberSpawned;
		shot = numberShot;
		removed = numberRemoved;
	}
	
	// Dx is the direction and speed of the saucer
	private float dx;

	// Sound effect
	private transient SoundEffect soundEffect;
	
	// Tick
	private int tick;
	
	// Challenge
	private boolean challenge;
	/**
	 * Set once a challenge saucer has reversed, so doTick turns it back at most once per flight.
	 */
	private boolean bounced;
	
	/**
	 * Live count of normal saucers: incremented in doSpawn and doRespawn and decremented in
	 * doRemove; challenge saucers never change it.
	 */
	private static int numSaucers;

	/**
	 * Must be set before spawning, because doSpawn reads the flag for speed, height, appearance
	 * and counting, and through getRadius for the start margin; doRemove clears it again.
	 */
	public void setChallenge(boolean challenge) {
		this.challenge = challenge;
	}
	
	
	
	/* (non-Javadoc)
	 * @see invaders.Entity#doSpawn()
	 */
	protected void doSpawn() {
		if (challenge) {
			// Challenge speed grows with the total multiplier and has no cap: at 500 it is 2 + 500
			// × 0.001 = 2.5 units per tick.
			dx = CHALLENGE_SPEED + Invaders.getGameState().getTotalMultiplier() * CHALLENGE_MULTIPLIER;
		} else {
			// Normal speed is 0.005 × total multiplier, clamped to 0.5..2: 50 gives 0.25, raised
			// to 0.5; 200 gives 1.0; 600 gives 3.0, capped at 2.
			dx = Math.min(MAX_SPEED, Math.max(MIN_SPEED, MULTIPLIER * Invaders.getGameState().getTotalMultiplier()));
		}
		float x, y;
		// Even odds of flying leftwards from beyond the right edge or rightwards from beyond the
		// left edge, starting two radii past that edge.
		if (Math.random() < 0.5) {
			dx = -dx;
			x = Invaders.getWidth() + getRadius() * 2;
		} else {
			x = -getRadius() * 2;
		}
		
		if (challenge) {
			++spawned;
			// Challenge saucers fly at a random height; lower ones go faster
			y= Util.random(83, Game.getHeight() - 80);
			// ratio is 0 at the lowest spawn height 83 and 1 at Game.getHeight() - 80; it picks an
			// interpolated factor between 1 and 0.2, plus a random extra below one third, which
			// then scales dx.
			float ratio = (y - 83) / (Game.getHeight() - 80 - 83);
			
			dx *= (LinearInterpolator.instance.interpolate(1, 0.2f, ratio) + Math.random() / 3);
			setAppearance(Res.getChallengeSaucer());
		} else {
			++numSaucers;
			y = Y_POS;
			setAppearance(GameScreen.getSaucerAppearance());
		}
		setLocation(x, y);
		// Each spawn allocates the saucer sound; doRemove stops and drops it.
		soundEffect = Invaders.allocateSound(Res.getSaucerSound());
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#doRespawn()
	 */
	protected void doRespawn() {
		// Make sound again
		soundEffect = Invaders.allocateSound(Res.getSaucerSound());
		
		// soundEffect is transient, so serialization does not carry it and it is allocated afresh
		// above; normal saucers also rejoin numSaucers to balance the decrement in doRemove.
		if (!challenge) {
			++numSaucers;
		}
	}
	
	/* (non-Javadoc)
	 * @see invaders.Entity#canCollide()
	 */
	public boolean canCollide() {
		return true;
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#canCollideWithLaser()
	 */
	public boolean canCollideWithLaser() {
		return true;
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#onCollision(invaders.Entity)
	 */
	public void onCollision(Entity entity) {
		// Double dispatch: the other entity's onCollisionWithSaucer decides what the hit means for
		// it.
		entity.onCollisionWithSaucer(this);
	}
	/* (non-Javadoc)
	 * @see invaders.Entity#onCollisionWithBullet(invaders.Bullet)
	 */
	public void onCollisionWithBullet(Bullet bullet) {
		// Bullets, lasers and smartbombs all follow this rule: a challenge hit only counts toward
		// shot, while a normal hit earns score and a powerup.
		if (challenge) {
			++shot;
		}
		kill(!challenge);
	}
	
	/**
	 * With award true, adds saucer value × multiplier to the score and then advances the saucer
	 * value for the next one; value 50 at multiplier 3 adds 150 and shows the label 50x3, while at
	 * multiplier 1 the label is just 50.
	 */
	private void kill(boolean award) {
		if (award) {
			InvadersGameState gameState = Invaders.getGameState();
			int mult = gameState.getMultiplier();
			int pts = gameState.getSaucerValue();
			gameState.nextSaucerValue();
			gameState.addScore(pts * mult);
			LabelEffect effect = new LabelEffect(Res.getSmallFont(),	pts + (mult > 1 ? "x" + mult : ""), Color.WHITE, Color.RED, 90, 30);
			effect.spawn(GameScreen.getInstance());
			effect.setLocation((int)getX(), (int)getY());
		}
		
		Emitter e;
		if (challenge) {
			e = Res.getChallengeSaucerExplosionEmitter().spawn(GameScreen.getInstance());
		} else {
			e = Res.getSaucerExplosionEmitter().spawn(GameScreen.getInstance());
		}
		// The explosion and any powerup appear where the saucer was hit, before remove() takes it
		// away.
		e.setLocation(getX(), getY());
		
		// Spawn a powerup
		Powerup p;
		if (!challenge) {
			// With no shields left: more than 8 gidrahs gives a smartbomb, fewer than 6 a shield,
			// and 6 to 8 a random draw where 0 is a shield and 1 to 3 are invulnerability.
			if (Invaders.getGameState().getShields() == 0) {
				if (Gidrah.getGidrahs().size() > 8) {
					p = SmartbombPowerupFeature.getInstance().createInstance();
				} else if (Gidrah.getGidrahs().size() < 6) {
					p = ShieldPowerupFeature.getInstance().createInstance();
				} else {
					switch (Util.random(0,3)) {
					case 0: p = ShieldPowerupFeature.getInstance().createInstance(); break;
					case 1: 
					case 2:
					case 3: p = InvulnerabilityPowerupFeature.getInstance().createInstance(); break;
					default: p = null; assert false; break;
					}
				}
			} else {
				// With shields, more than 4 gidrahs draws from 0 to 7 (super gun, invulnerability,
				// money on 2 or 3, score on 4 to 7); otherwise 0 gives money and 1 to 3 give
				// score.
				if (Gidrah.getGidrahs().size() > 4) {
					switch (Util.random(0,7)) {
					case 0: p = SuperGunPowerupFeature.getInstance().createInstance(); break;
					case 1: p = InvulnerabilityPowerupFeature.getInstance().createInstance(); break;
					case 2: 
					case 3: p = MoneyPowerupFeature.getInstance().createInstance(); break;
					case 4: 
					case 5:
					case 6:
					case 7: p = ScorePowerupFeature.getInstance().createInstance(); break;
					default: p = null; assert false; break;
					}
				} else {
					switch (Util.random(0,3)) {
					case 0: p = MoneyPowerupFeature.getInstance().createInstance(); break;
					case 1: 
					case 2:
					case 3: p = ScorePowerupFeature.getInstance().createInstance(); break;
					default: p = null; assert false; break;
					}
				}
			}
			p.spawn(GameScreen.getInstance());
			p.setLocation(getX(), getY());
		}
		
		remove();
	}
	
	/* (non-Javadoc)
	 * @see invaders.Entity#onCollisionWithSmartbomb(invaders.Smartbomb)
	 */
	public void onCollisionWithSmartbomb(Smartbomb smartBomb) {
		if (challenge) {
			++shot;
		}
		kill(!challenge);
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#onCollisionWithLaser(invaders.Laser)
	 */
	public void onCollisionWithLaser(Laser laser) {
		if (challenge) {
			++shot;
		}
		kill(!challenge);
	}
	
	/* (non-Javadoc)
	 * @see invaders.Entity#getRadius()
	 */
	public float getRadius() {
		// Challenge saucers are larger, which also widens their off-screen start margin in
		// doSpawn.
		return challenge ? 10 : 8;
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#doTick()
	 */
	protected void doTick() {
		setLocation(getX() + dx, getY());
		
		if (challenge) {
			++tick;
			// A challenge saucer may reverse only after 90 ticks, and then with a 0.25% chance
			// each tick. It declines while still in the 30% band it entered from: with width 640,
			// a left-moving saucer at x 500 (above 448) keeps going.
			if (!bounced && tick > 90 && Math.random() < 0.0025) {
				if (dx < 0 && getX() > Game.getWidth() * 0.7f) {
					
				} else if (dx > 0 && getX() < Game.getWidth() * 0.3f) {
					
				} else {
					bounced = true;
					// Reversing also slows it: dx 2.4 becomes -1.8.
					dx *= -0.75f;
					tick = 0;
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#doRemove()
	 */
	protected void doRemove() {
		// The sound may be null, so it is checked, and it is dropped after stopping.
		if (soundEffect != null) {
			soundEffect.stop(Game.class);
			soundEffect = null;
		}
		
		if (challenge) {
			++removed;
			// Clearing the flag means this object spawns as a normal saucer next time unless
			// setChallenge(true) is called again.
			challenge = false;
		} else {
			--numSaucers;
		}
	}
	
	public static int numSaucers() {
		return numSaucers;
	}

	public boolean isChallenge() {
		return challenge;
	}
}
