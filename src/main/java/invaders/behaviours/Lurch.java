package invaders.behaviours;

import com.shavenpuppy.jglib.util.Util;

import invaders.Behaviour;
import invaders.GameScreen;
import invaders.Gidrah;
import invaders.Invaders;
import invaders.SFX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.puppygames.applet.Game;

/**
 * Lurch chaotically around the screen
 */
public class Lurch extends Behaviour {

	private static final long serialVersionUID = 1L;

	/** Minimum height above player to attack from, if we home */
	private static int MIN_HOMING_HEIGHT = 60;

	/** Speed we move at */
	private float speed;

	/** Time to move */
	private int move;

	/** Time to wait */
	private int wait;

	/** Diagonal? */
	private boolean diagonal;

	/** Homing? */
	private boolean homing;

	/** Extra clearance above the ground */
	private float floor = 64f;

	/** Prefer top? */
	private boolean preferTop;

	/**
	 * Per-instance data
	 */
	private static class Instance extends Behaviour.Instance implements Compass {

		private static final long serialVersionUID = 1L;

		/** Phase counter */
		private int tick;

		/** Waiting/moving? */
		private boolean waiting;

		/** Current direction */
		private int direction;

		/** dx, dy */
		private float dx, dy;

		/** Back reference */
		private transient Lurch behaviour;

		/**
		 * Constructor for Instance.
		 * @param gidrah
		 */
		public Instance(Lurch behaviour, Gidrah gidrah) {
			super(gidrah);

			this.behaviour = behaviour;

			// Start waiting
			waiting = true;
			// A negative random start staggers the first wait across instances.
			tick = - Util.random(0, behaviour.wait);
		}

		/**
		 * @see invaders.Behaviour.Instance#init()
		 */
		public void init() {
			if (behaviour.homing) {
				gidrah.setAutoRemove(false);
				// Start above the top of the screen with a stagger
				gidrah.setLocation(Util.random(0, Game.getWidth()),
						Game.getHeight() + 16f * gidrah.getInitialRow() + Util.random(0, 13));
				// Each initial row waits 60 ticks longer. Each step of multiplier shortens the
				// delay by 3 ticks.
				tick = -gidrah.getInitialRow() * 60 + Invaders.getGameState().getMultiplier() * 3;
			}
		}

		/**
		 * Choose direction to move in.
		 * Tries up to four directions; if none is safe the gidrah is killed.
		 */
		private void chooseDirection() {

			if (!behaviour.homing) {
				// Grab a direction that works
				if (behaviour.preferTop && (Math.random() < 0.75)) {
					if (behaviour.diagonal) {
						direction = Util.random(0, 1) * 2 + 1;
					} else {
						direction = Util.random(0, 2) * 2;
					}
				} else {
					direction = Util.random(0, 3) * 2; // N S E W but not NW NE SW SE
					if (behaviour.diagonal) {
						direction ++;
					}
				}

				// Rotate through the directions until one is safe
				int count = 0; // Try 4 times max
				boolean safe;
				do {
					// Stepping by two keeps the same parity, so four tries cover the four
					// directions of that kind. %8 keeps the index in 0..7.
					direction += 2;
					direction %= 8;
					dx = DX[direction] * behaviour.speed;
					dy = DY[direction] * behaviour.speed;

					// Test distance
					float ddx = dx * behaviour.move;
					float ddy = dy * behaviour.move;

					// The whole move of behaviour.move ticks must stay inside the margins: radius
					// from the sides, radius+FLOOR+floor above the bottom, radius+CEILING below the
					// top.
					safe = (gidrah.getX() + ddx > gidrah.getRadius()) &&
						   (gidrah.getY() + ddy > gidrah.getRadius() + GameScreen.FLOOR + behaviour.floor) &&
						   (gidrah.getX() + ddx < Game.getWidth() - gidrah.getRadius()) &&
						   (gidrah.getY() + ddy < Game.getHeight() - (gidrah.getRadius() + GameScreen.CEILING));

				} while (!safe && (++count < 4));

				// We may not actually be safe.... in which case we kill the enemy
				if (!safe) {
					gidrah.criticalHit();
				}
			} else {
				// Homing. Approach the player
				dx = GameScreen.getPlayer().getX() - gidrah.getX();
				dy = GameScreen.getPlayer().getY() - gidrah.getY();
				// Within MIN_HOMING_HEIGHT above the player, or below it, there is no horizontal
				// motion. Below the player, aim downward instead.
				if (dy > -MIN_HOMING_HEIGHT) {
					dx = 0;
				}
				if (dy > 0) {
					dy = -100f;
				}
				double dist = Math.sqrt(dx * dx + dy * dy);
				dx *= behaviour.speed;
				dy *= behaviour.speed;
				// Scale the direction so each step is speed px long.
				dx /= dist;
				dy /= dist;
			}
		}

		/**
		 * @see invaders.Behaviour.Instance#doTick()
		 */
		protected void doTick() {
			// Increment tick
			++tick;

			if (waiting) {
				if (tick < behaviour.wait) {
					return; // Still waiting
				} else {
					tick = 0;
					waiting = false;
					chooseDirection();
				}
			}

			// Once move ticks have passed, go back to waiting.
			if (tick < behaviour.move) {
				// Move by the current step
				gidrah.setLocation(gidrah.getX() + dx, gidrah.getY() + dy);

				// Wrap back to the top when leaving the bottom of the screen
				if (gidrah.getY() < -gidrah.getRadius() * 2f) {
					gidrah.setLocation(gidrah.getX(), Game.getHeight() + gidrah.getRadius() * 2f);
				}
			} else {
				tick = 0;
				waiting = true;
			}
		}

		/**
		 * @see Compass#getVX()
		 */
		public float getVX() {
			if (waiting) {
				return 0f;
			}
			return dx;
		}

		/**
		 * @see java.io.Serializable#writeObject(java.io.ObjectOutputStream)
		 */
		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
		}

		/**
		 * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
		 */
		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();

			// Get back-reference to behaviour
			this.behaviour = (Lurch) gidrah.getBehaviour();
		}

	}

	/**
	 * Constructor for Lurch.
	 * @param name
	 */
	public Lurch(String name) {
		super(name);
	}

	/**
	 * @see invaders.Behaviour#createInstance(invaders.Gidrah)
	 */
	protected Behaviour.Instance createInstance(Gidrah gidrah) {
		return new Instance(this, gidrah);
	}

	/**
	 * @see invaders.Behaviour#deathNoise()
	 */
	public void deathNoise() {
		SFX.enemyDeathLurch();
	}
}
