package invaders;

import com.shavenpuppy.jglib.openal.ALBuffer;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;

import invaders.behaviours.AlienLaserEffect;

import java.io.Serializable;

import net.puppygames.applet.effects.EmitterFeature;

import org.lwjgl.util.Color;

/**
 * How a kind of gidrah looks, how tough it is and what it is worth; its Instance moves one gidrah.
 */
public abstract class Behaviour extends Feature {

	private static final long serialVersionUID = 1L;

	private int hitPoints = 1;
	private int points = 10;
	private float radius = 8f;
	private boolean boss;

	private String appearance;
	private String sound;
	private String ricochetEmitter;
	private String explosionEmitter;
	private String shootBrain;

	/** The alien laser, fired every laserInterval ticks after laserCharge ticks of charging, if laserDuration is set */
	private int laserInterval, laserCharge, laserDuration;
	private float laserWidth = 2f;
	private Color laserColor;

	/**
	 * Transient, so a saved game holds none of these.
	 */
	private transient AnimatedAppearance appearanceResource;
	private transient ALBuffer soundBuffer;
	private transient EmitterFeature ricochetEmitterFeature;
	private transient EmitterFeature explosionEmitterFeature;
	private transient ShootBrainFeature shootBrainFeature;

	/**
	 * The state of one gidrah following a behaviour
	 */
	public abstract static class Instance implements Serializable {

		private static final long serialVersionUID = 1L;

		/** The gidrah */
		protected Gidrah gidrah;

		/** When it shoots, if it does */
		private ShootBrain shootBrain;

		/** Ticks towards the next alien laser */
		private int laserTick;

		protected Instance(Gidrah gidrah) {
			this.gidrah = gidrah;
		}

		/**
		 * Called once the gidrah is in place
		 */
		public void init() {
		}

		void tick() {
			// The gidrah moves before it shoots or charges its laser.
			doTick();
			if (shootBrain != null) {
				shootBrain.tick();
			}
			Behaviour b = gidrah.getBehaviour();
			// A laserDuration of 0 turns the alien laser off, and a gidrah that isn't active stops
			// counting.
			if (b.laserDuration > 0 && gidrah.isActive()) {
				// The power-up sound plays on reaching laserInterval and the beam fires
				// laserCharge ticks later, then the count restarts. Interval 100 and charge 20
				// give the sound at tick 100 and the beam at tick 120.
				if (++ laserTick == b.laserInterval) {
					SFX.alienLaserPowerup();
				} else if (laserTick >= b.laserInterval + b.laserCharge) {
					laserTick = 0;
					SFX.alienLaserFire();
					new AlienLaserEffect(b.laserWidth, b.laserColor, b.laserDuration, gidrah).spawn(GameScreen.getInstance());
				}
			}
		}

		/**
		 * Moves the gidrah one tick.
		 */
		protected abstract void doTick();

		/**
		 * The sign gives the direction of travel.
		 */
		public abstract float getVX();

		boolean canCollide() {
			return true;
		}

		public void onDamaged() {
		}

		void onKilled() {
		}

		protected void onRemove() {
		}
	}

	protected Behaviour(String name) {
		super(name);
		setAutoCreated();
	}

	/**
	 * Gives the gidrah its looks and sound, and an instance of this behaviour with its shoot
	 * brain
	 */
	Instance init(Gidrah gidrah, int initialRow) {
		gidrah.setAppearance(appearanceResource);
		gidrah.setSound(soundBuffer);
		Instance instance = createInstance(gidrah);
		if (shootBrainFeature != null) {
			// Each gidrah gets its own shoot brain, so gidrahs sharing a behaviour shoot
			// independently.
			instance.shootBrain = shootBrainFeature.spawn(gidrah);
		}
		return instance;
	}

	/**
	 * Restores a loaded gidrah's sound
	 */
	void reinit(Gidrah gidrah) {
		// Unlike init, this makes no new Instance or shoot brain; the loaded gidrah keeps its own.
		gidrah.setSound(soundBuffer);
	}

	protected abstract Instance createInstance(Gidrah gidrah);

	/**
	 * Called once at the start of each wave that uses this behaviour
	 */
	protected void doOnNewLevel() {
	}

	public abstract void deathNoise();

	public boolean isBoss() {
		return boss;
	}

	int getHitPoints() {
		return hitPoints;
	}

	int getPoints() {
		return points;
	}

	float getRadius() {
		return radius;
	}

	EmitterFeature getRicochetEmitter() {
		return ricochetEmitterFeature;
	}

	EmitterFeature getExplosionEmitter() {
		return explosionEmitterFeature;
	}
}
