package invaders;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.openal.ALBuffer;
import com.shavenpuppy.jglib.sound.SoundEffect;
import com.shavenpuppy.jglib.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import net.puppygames.applet.Game;
import net.puppygames.applet.effects.Emitter;
import net.puppygames.applet.effects.LabelEffect;
import net.puppygames.applet.widgets.PowerDisplay;

import org.lwjgl.util.Color;

/**
 * Gidrah (alien, enemy) superclass.
 */
public class Gidrah extends Entity {

	private static final long serialVersionUID = 1L;

	/** Boss spawn speed */
	private static final float BOSS_SPAWN_SPEED = 0.5f;

	/** Boss spawn end */
	private static final int BOSS_SPAWN_END = 200;

	/** All enemies */
	private static final LinkedList GIDRAHS = new LinkedList();

	/** Offscreen ticks before self-destruct */
	private static final int OFFSCREEN_DEATH = 10 * 60;

	/** Maximum Y velocity when nose diving */
	private static final float MAX_VY = -3.0f;

	/** Nosediving acceleration */
	private static final float ACCELERATION = 0.02f;

	/** Deceleration */
	private static final float DECELERATION = 0.99f;

	/** VX Range */
	private static final float VX_RANGE = 0.5f;

	/** Chance for critical hit (N in 20), can be reduced by multiplier */
	private static final int CRITICAL_HIT_COUNT = 19;

	/** Chance for parachute if critically hit (N in 30) */
	private static final int PARACHUTE_COUNT = 29;

	/** Critical hit counter */
	private static int criticalHitCounter;

	/** Parachute counter */
	private static int parachuteCounter;

	/** Our behaviour */
	private transient Behaviour behaviour;

	/** Our behaviour instance data */
	private Behaviour.Instance behaviourInstance;

	/** Hit points */
	private int hitPoints;
	private int initialHitPoints;
	
	/** Don't nosedive if hit */
	private boolean dontNoseDive;
	
	/** The master alien */
	private Gidrah master;

	/** The initial row */
	private int initialRow;

	/** Set if dying a fiery death!  */
	private boolean critical;

	/** Nosediving velocity */
	private float nosediveVX;
	private float nosediveVY;

	/** The emitter used for the burning hull effect on a critical hit */
	private transient Emitter criticalHitEmitter;

	/** Flash effect */
	private int flashTick;

	/** If offscreen, time to self-destruct */
	private int offscreen;

	/** Gidrah turrets */
	private Turret[] turret;

	/** Smartbomb that hit us so only one hit is applied by a powerful bomb */
	private Smartbomb hitBySmartBomb;

	/** Should it automatically be removed? */
	private boolean autoRemove = true;

	/** Sound effect instance */
	private transient SoundEffect soundEffect;

	/** Boss phased */
	private int phase;
	private static final int PHASE_SPAWN = 0;
	private static final int PHASE_NORMAL = 1;
	
	/** Bullet currently immune to */
	private Bullet immune;
	
	/** Boss power display instance */
	private transient PowerDisplay powerDisplayInstance;

	/** Sound effect used while this gidrah is alive */
	private transient ALBuffer soundResource;

	/** Construct a gidrah
	 * @param b
	 * @param initialRow
	 */
	public Gidrah(Behaviour b, int initialRow) {

		behaviour = b;
		this.initialRow = initialRow;

		int mult = Invaders.getGameState().getTotalMultiplier();
		// Integer division: a total multiplier of 85 adds 2 hit points, and a boss gets a further
		// 42.
		hitPoints = b.getHitPoints() + (mult / 40); // Minor increase in difficulty over time
		if (b.isBoss()) {
			hitPoints += (mult / 2); // Major increase in difficulty over time
		}
		// Kept as the denominator for the boss power display.
		initialHitPoints = hitPoints;

	}
	
	/** 
	 * @param s
	 */
	public void setSound(final ALBuffer s) {
		soundResource = s;
		// Stops the previous sound before allocating the new one, so only one plays per gidrah.
		if (soundEffect != null) {
			soundEffect.stop(Game.class);
			soundEffect = null;
		}
		if (soundResource != null) {
			soundEffect = Game.allocateSound(soundResource);
		}
	}
	
	/**
	 * Write this thing
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		// behaviour is transient, so its resource name is written ahead of the default fields.
		// readObject must read in the same order.
		out.writeUTF(behaviour.getName());
		
		out.defaultWriteObject();

	}

	/**
	 * Read this thing
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		try {
			behaviour = (Behaviour) Resources.get(in.readUTF());
			in.defaultReadObject();
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Other failures, such as the resource not being a Behaviour, become an IOException
			// carrying only the message.
			throw new IOException(e.getMessage());
		}
		
	}

	/**
	 * Spawn
	 */
	protected void doSpawn() {

		GIDRAHS.add(this);

		behaviourInstance = behaviour.init(this, initialRow);

		if (behaviour.isBoss()) {
			// The boss starts centred just above the top edge and slides down during the spawn
			// phase in doTick.
			setLocation(Game.getWidth() / 2, Game.getHeight() + getRadius());
			powerDisplayInstance = Res.getBossPowerDisplay().spawn(GameScreen.getInstance());
			// 10 is a full display. damage later sets 10 * hitPoints / initialHitPoints.
			powerDisplayInstance.setUsed(10);
		}
		init(getX(), getY());

	}

	/**
	 * Respawn
	 */
	protected void doRespawn() {

		GIDRAHS.add(this);

		behaviour.reinit(this);

		if (behaviour.isBoss()) {
			powerDisplayInstance = Res.getBossPowerDisplay().spawn(GameScreen.getInstance());
			powerDisplayInstance.setUsed(10);
			powerDisplayInstance.setVisible(false);
		}

		// The emitter is transient, so a gidrah saved mid-nosedive needs it recreated.
		if (critical) {
			createCriticalHitEmitter();
		}
		
	}
	
	/**
	 * Remove
	 */
	protected void doRemove() {
		// Null if removed before doSpawn ran.
		if (behaviourInstance != null) {
			behaviourInstance.onRemove();
		}

		GIDRAHS.remove(this);
		if (criticalHitEmitter != null) {
			criticalHitEmitter.remove();
		}

		if (powerDisplayInstance != null) {
			powerDisplayInstance.cleanup();
			powerDisplayInstance = null;
		}
		if (soundEffect != null) {
			soundEffect.stop(Game.class);
			soundEffect = null;
		}
	}

	/** 
	 * Get all gidrahs
	 * @return
	 */
	public static LinkedList getGidrahs() {
		return GIDRAHS;
	}

	/**
	 * Set behaviour instance
	 * @param instance
	 */
	public void setBehaviourInstance(Behaviour.Instance instance) {
		behaviourInstance = instance;
	}

	/**
	 * Get behaviour
	 * @return
	 */
	public Behaviour getBehaviour() {
		return behaviour;
	}

	/**
	 * Get behaviour instance
	 * @return
	 */
	public Behaviour.Instance getBehaviourInstance() {
		return behaviourInstance;
	}
	
	/**
	 * Set hit points
	 */
	public void setHitPoints(int hitPoints) {
		this.hitPoints = hitPoints;
	}

	/**
	 * Cannot collide sometimes
	 * @see invaders.Entity#canCollide()
	 */
	public boolean canCollide() {
		// A boss cannot be hit while descending in the spawn phase.
		if (behaviour.isBoss()) {
			if (phase == PHASE_NORMAL) {
				return true;
			}
			return false;
		}

		return behaviourInstance.canCollide();
	}

	/* (non-Javadoc)
	 * @see invaders.Entity#canCollideWithLaser()
	 */
	public boolean canCollideWithLaser() {
		return canCollide();
	}

	/**
	 * @param entity 
	 * @see invaders.Entity#onCollision(invaders.Entity)
	 */
	public void onCollision(Entity entity) {
		entity.onCollisionWithGidrah(this);
	}

	public void onCollisionWithBullet(Bullet bullet) {
		// Stops one bullet from damaging repeatedly while it overlaps. Only the last bullet is
		// remembered.
		if (bullet == immune) {
			return;
		}
		damage(bullet.getDamage(), true);
		immune = bullet;
	}

	public void onCollisionWithSmartbomb(Smartbomb smartBomb) {
		// Each smartbomb hits once for 30 points, awards no money, and does not affect bosses.
		if (hitBySmartBomb != smartBomb && !behaviour.isBoss()) {
			hitBySmartBomb = smartBomb;
			damage(30, false);
		}
	}

	/**
	 * Hit by the laser
	 * @see invaders.Entity#onCollisionWithLaser(invaders.Laser)
	 */
	public void onCollisionWithLaser(Laser laser) {
		damage(1, true); // Laser damage
	}
	
	/**
	 * Damage helper method
	 * @param points Number of hit points to take
	 */
	private void damage(int points, boolean awardMoney) {

		parachuteCounter++;
		criticalHitCounter++;

		// The counter is shared. With multiplier 1, the 19th qualifying damage call since the last
		// critical triggers it, and with multiplier 4, the 16th.
		if (!dontNoseDive && Invaders.getGameState().getLevel() > 0 && !behaviour.isBoss() && !critical && criticalHitCounter > CRITICAL_HIT_COUNT - Invaders.getGameState().getMultiplier()) {
			criticalHitCounter = 0;

			criticalHit();

			// After surviving the critical hit, we have this many hitpoints left.
			hitPoints = points + 1;
		}

		hitPoints -= points;
		setFlash(true);
		flashTick = 2;

		if (hitPoints <= 0) {
			kill(true, awardMoney);
		} else {
			SFX.ricochet();
			Emitter e = behaviour.getRicochetEmitter().spawn(GameScreen.getInstance());
			e.setLocation(getX(), getY());
			if (powerDisplayInstance != null) {
				// Integer maths: 7 of 20 hit points shows 3.
				powerDisplayInstance.setUsed(10 * hitPoints / initialHitPoints);
			}
			behaviourInstance.onDamaged();
		}

	}

	/**
	 * Critical hit time
	 */
	public void criticalHit() {

		critical = true;

		// Only checked on a critical hit, but the counter advances on every damage call.
		if (parachuteCounter > PARACHUTE_COUNT - Invaders.getGameState().getMultiplier()) {
			parachuteCounter = 0;
			new Parachute(this);
		}

		createCriticalHitEmitter();

		setAngle(Util.random(-8192, 8192));

		// Keeps the behaviour's horizontal speed plus a random offset in [-0.5, 0.5).
		nosediveVX = behaviourInstance.getVX() + ((float) (Math.random() * VX_RANGE * 2 - VX_RANGE));
		// Falls at -0.1 and accelerates by 0.02 per tick up to -3, reaching it after about 145
		// ticks.
		nosediveVY = -0.1f;
	}

	/**
	 * Create the burning hull emitter, if not already present
	 */
	private void createCriticalHitEmitter() {

		if (criticalHitEmitter != null) {
			return;
		}

		criticalHitEmitter = Res.getCriticalHitEmitter().spawn(GameScreen.getInstance());
		criticalHitEmitter.setFloor(GameScreen.FLOOR);
		criticalHitEmitter.setLocation(getX(), getY());

	}

	/**
	 * Collide with player, player wins
	 * @see invaders.Entity#onCollisionWithPlayer(invaders.Player)
	 */
	public void onCollisionWithPlayer(Player player) {
		// Kills without score or money because award is false.
		if (behaviour != null && !behaviour.isBoss()) {
			kill(false, true);
		}
	}
	
	/**
	 * Kill it
	 * @param award
	 */
	private void kill(boolean award, boolean awardMoney) {

		// Guards against being killed twice, for example by several hits in one tick.
		if (!isActive()) {
			return;
		}

		Invaders.getGameState().bumpSaucer();

		if (powerDisplayInstance != null) {
			powerDisplayInstance.cleanup();
			powerDisplayInstance = null;
		}
		
		if (award) {

			// A boss ignores the multiplier and pays a fixed 1000 bounty. For example, 20 points
			// at multiplier 3 give 60 score and 20 money.
			int mult = behaviour.isBoss() ? 1 : Invaders.getGameState().getMultiplier();
			int bounty = behaviour.isBoss() ? 1000 : behaviour.getPoints();
			int pts = behaviour.getPoints() * mult;
			Invaders.getGameState().addScore(pts);
			if (awardMoney) { 
				Invaders.getGameState().addMoney(bounty);
			}
			
			if (mult > 1 && awardMoney) {

				LabelEffect effect = new LabelEffect(Res.getSmallFont(), String.valueOf(pts), Color.WHITE, Color.RED, 45, 15);
				effect.spawn(GameScreen.getInstance());
				effect.setLocation((int) getX(), (int) getY() + 7);
				effect.setVelocity(0f, 0.5f);
				effect.setAcceleration(0f, -0.0075f);
				LabelEffect effect2 = new LabelEffect(Res.getSmallFont(), "$" + String.valueOf(bounty), Color.WHITE, Color.YELLOW, 45, 15);
				effect2.spawn(GameScreen.getInstance());
				effect2.setLocation((int) getX(), (int) getY() - 7);
				effect2.setVelocity(0f, 0.5f);
				effect2.setAcceleration(0f, -0.0075f);

				if (critical) {
					LabelEffect effect3 = new LabelEffect(Res.getSmallFont(), "SKILL BONUS 500x" + mult, Color.WHITE, Color.RED, 45, 15);
					effect3.spawn(GameScreen.getInstance());
					effect3.setLocation((int) getX(), (int) getY() - 20);
					effect3.setVelocity(0f, 0.5f);
					effect3.setAcceleration(0f, -0.0075f);
					SFX.skillBonus();
					// The skill bonus is 500 times the multiplier. It is only reached when money
					// is awarded.
					Invaders.getGameState().addScore(500 * mult);
				}

			} else {

				LabelEffect effect = new LabelEffect(Res.getSmallFont(), String.valueOf(pts), Color.WHITE, Color.RED, 45, 15);
				effect.spawn(GameScreen.getInstance());
				effect.setLocation((int) getX(), (int) getY());
				effect.setVelocity(0f, 0.5f);
				effect.setAcceleration(0f, -0.0075f);
				
				if (critical && awardMoney) {
					LabelEffect effect3 = new LabelEffect(Res.getSmallFont(), mult > 1 ? "SKILL BONUS 500x" + mult : "SKILL BONUS 500", Color.WHITE, Color.RED, 45, 15);
					effect3.spawn(GameScreen.getInstance());
					effect3.setLocation((int) getX(), (int) getY() - 10);
					effect3.setVelocity(0f, 0.5f);
					effect3.setAcceleration(0f, -0.0075f);
					SFX.skillBonus();
					Invaders.getGameState().addScore(500);
				}
			}
			
			// Only called for awarded kills, not for floor impacts or player collisions.
			behaviourInstance.onKilled();
		}

		behaviour.deathNoise();

		Emitter e = behaviour.getExplosionEmitter().spawn(GameScreen.getInstance());
		e.setLocation(getX(), getY());
		
		remove();
		
	}

	/** 
	 * @see invaders.Entity#getRadius()
	 */
	public float getRadius() {
		return behaviour.getRadius();
	}

	/**
	 * Tick
	 * @see com.shavenpuppy.jglib.sprites.Tickable#doTick()
	 */
	protected void doTick() {

		if (behaviour.isBoss()) {
			// A boss descends 0.5 per tick until y is at most 200. The early return skips flashing
			// and behaviour ticks meanwhile. For example, starting at 512 takes 624 ticks.
			if (phase == PHASE_SPAWN) {

				setLocation(getX(), getY() - BOSS_SPAWN_SPEED);
				if (powerDisplayInstance != null) {
					powerDisplayInstance.setLocation((int) getX() - 29, (int) getY() + 36);
				}

				if (getY() <= BOSS_SPAWN_END) {
					phase = PHASE_NORMAL;
					behaviourInstance.init();
				} else {
					return;
				}
			}

		} else if (!autoRemove() && !critical && (getX() < -getRadius() || getX() > Game.getWidth() + getRadius() || getY() < -getRadius() || getY() > Game.getHeight() + getRadius())) {
			// Only gidrahs with autoRemove off are counted. After 600 ticks offscreen they are
			// forced into a critical hit.
			offscreen++;
			if (offscreen > OFFSCREEN_DEATH) {
				criticalHit();
			}
		} else {
			offscreen = 0;
		}

		if (flashTick > 0) {
			flashTick--;
			if (flashTick == 0) {
				setFlash(false);
			}
		}

		if (critical) {
			if (nosediveVY > MAX_VY) {
				nosediveVY -= ACCELERATION;
			}

			nosediveVX *= DECELERATION;

			setLocation(getX() + nosediveVX, getY() + nosediveVY);
			// criticalHitEmitter is non-null here because criticalHit and doRespawn create it
			// whenever critical is set.
			criticalHitEmitter.setLocation(getX(), getY());

			if (getY() <= GameScreen.FLOOR + getRadius()) {
				// Hitting the floor gives no score.
				kill(false, true);
			}
		} else {

			behaviourInstance.tick();

		}

		if (powerDisplayInstance != null) {
			// Keeps the boss power display 30 pixels left of and 36 above the boss.
			powerDisplayInstance.setLocation((int) getX() - 15 * 2, (int) getY() + 36);
		}

	}

	/**
	 * @param gidrah
	 */
	public final void setMaster(Gidrah gidrah) {
		master = gidrah;
	}

	/**
	 * @return
	 */
	public final Gidrah getMaster() {
		return master;
	}

	/**
	 * Get initial row
	 * @return
	 */
	public int getInitialRow() {
		return initialRow;
	}

	/**
	 * @param b
	 */
	public void setAutoRemove(boolean b) {
		autoRemove = b;
	}

	/** 
	 * @return
	 */
	protected boolean autoRemove() {
		return autoRemove;
	}

	/**
	 * Initialise location and behaviour
	 * @param x
	 * @param y
	 */
	private void init(final float x, final float y) {
		this.setLocation(x, y);
		behaviourInstance.init();
	}
	
	/**
	 * @return Returns true if this alien is the target of a critical hit
	 */
	public boolean isCritical() {
		return critical;
	}

	/**
	 * @param b
	 */
	public void setDontNoseDive(boolean b) {
		dontNoseDive  = b;
	}
}
