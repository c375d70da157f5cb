package invaders;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.AnimatedAppearanceResource;
import com.shavenpuppy.jglib.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.puppygames.applet.Screen;
import net.puppygames.applet.effects.Emitter;
import net.puppygames.applet.effects.EmitterFeature;

/**
 * Temporary bonuses that drift to the bottom of the screen and are collected by the player
 */
public abstract class PowerupFeature extends Feature {

	// All powerups
	private static final List POWERUPS = new ArrayList();

	// The speed at which the powerup falls
	private static final float FALL_SPEED = 2f;

	// How long the powerup waits on the floor before popping
	private static final int WAIT_DURATION = 60;

	// How many powerups currently active in the world
	private static int numPowerups;

	private String appearance;

	private String collectEmitter;

	private transient AnimatedAppearanceResource appearanceResource;

	private transient EmitterFeature collectEmitterFeature;

	/**
	 * A spawned powerup
	 */
	protected abstract static class PowerupInstance extends Powerup {

		/** Our feature */
		protected PowerupFeature feature;

		/** On the floor? */
		private boolean onFloor;

		/** Tick */
		private int tick;

		protected PowerupInstance(PowerupFeature feature) {
			this.feature = feature;
		}

		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
			// The feature is stored by resource name and looked up again on load, instead of being
			// serialized with the instance.
			stream.writeUTF(feature.getName());
		}

		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
			try {
				feature = (PowerupFeature) Resources.get(stream.readUTF());
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				// Any lookup failure is rewrapped as an IOException to fit the readObject
				// signature.
				throw new IOException(e.getMessage());
			}
		}

		/**
		 * @see invaders.Entity#doSpawn()
		 */
		@Override
		protected final void doSpawn() {
			setAppearance(feature.appearanceResource);
			// Every spawn and respawn must be paired with a removal so numPowerups stays accurate
			// across save and load.
			numPowerups ++;
		}

		/**
		 * @see invaders.Entity#doRespawn()
		 */
		@Override
		protected void doRespawn() {
			numPowerups ++;
		}

		/**
		 * @see invaders.Entity#doRemove()
		 */
		@Override
		protected final void doRemove() {
			numPowerups --;
		}

		@Override
		public final void onCollision(Entity entity) {
			entity.onCollisionWithPowerup(this);
		}

		/**
		 * Collect this powerup and remove it
		 */
		protected final void pop() {
			SFX.collectPowerup();
			if (feature.collectEmitterFeature != null) {
				Emitter e = feature.collectEmitterFeature.spawn(GameScreen.getInstance());
				e.setLocation(getX(), getY());
			}
			remove();
		}

		/**
		 * @see invaders.Entity#doTick()
		 */
		@Override
		protected final void doTick() {
			if (onFloor) {
				tick ++;
				// Wait for a while before despawning
				if (tick > WAIT_DURATION) {
					pop();
				}

			} else {
				// Fall!
				setLocation(getX(), getY() - FALL_SPEED);
				if (getY() <= GameScreen.FLOOR) {
					onFloor = true;
				}
			}
		}

		/**
		 * @see invaders.Entity#canCollide()
		 */
		@Override
		public boolean canCollide() {
			return true;
		}

		/**
		 * @see invaders.Entity#canCollideWithLaser()
		 */
		@Override
		public boolean canCollideWithLaser() {
			return false;
		}

		/**
		 * @see invaders.Entity#getRadius()
		 */
		@Override
		public float getRadius() {
			return 8f;
		}

	}

	/**
	 * @param name
	 */
	public PowerupFeature(String name) {
		super(name);
		// Marked auto-created so the feature is built and registered, adding it to POWERUPS for
		// createRandom.
		setAutoCreated();
	}

	/**
	 * @see com.shavenpuppy.jglib.resources.Feature#doRegister()
	 */
	@Override
	protected void doRegister() {
		POWERUPS.add(this);
	}

	/**
	 * @see com.shavenpuppy.jglib.resources.Feature#doDeregister()
	 */
	@Override
	protected void doDeregister() {
		POWERUPS.remove(this);
	}

	/**
	 * Create a random powerup
	 * @param screen
	 * @return a Powerup, already spawned
	 */
	public static Powerup createRandom(Screen screen) {
		// Picks uniformly from the registered features, with both ends inclusive; an empty list
		// gives an invalid index.
		PowerupFeature pf = (PowerupFeature) POWERUPS.get(Util.random(0, POWERUPS.size() - 1));

		Powerup ret = pf.createInstance();
		ret.spawn(screen);
		return ret;
	}

	/**
	 * @return a new instance
	 */
	protected abstract Powerup createInstance();

	/**
	 * @return how many powerups there are currently active in the world
	 */
	public static int numPowerups() {
		return numPowerups;
	}

}
