package invaders.behaviours;

import invaders.Behaviour;
import invaders.Gidrah;
import invaders.Invaders;
import invaders.SFX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.puppygames.applet.Game;

/**
 * Advance left and right, descending at the end of each line
 */
public class LeftRight extends Behaviour {

	private static final long serialVersionUID = 1L;

	/**
	 * Per-instance data
	 */
	private static class LeftRightInstance extends Behaviour.Instance {

		private static final long serialVersionUID = 1L;

		/** Initial X location */
		float initialX;

		/** Initial Y location */
		float initialY;

		/** Ignore left/right edge */
		boolean ignoreEdge;

		/** Direction */
		float direction; // This really only applies for unlinked behaviours, but is always set up, just in case...

		/** Attached behaviour */
		transient LeftRight behaviour;

		/** Used for serialising the behaviour's yOffset */
		float yOffsetSerialized;

		/**
		 * Constructor for LeftRightInstance.
		 * @param gidrah
		 */
		public LeftRightInstance(Gidrah gidrah) {
			super(gidrah);
			behaviour = (LeftRight) gidrah.getBehaviour();
		}

		/**
		 * @see invaders.Behaviour.Instance#init()
		 */
		public void init() {
			initialX = gidrah.getX();
			initialY = gidrah.getY();
			// Every new instance resets the shared yOffset.
			behaviour.yOffset = 0f;
			direction = behaviour.direction;
			if (behaviour.flip) {
				// With flip, odd initial rows start in the opposite direction.
				if ((gidrah.getInitialRow() & 1) == 1) {
					direction = -direction;
				}
			}
		}

		/**
		 * @return the horizontal velocity
		 */
		public float getVX() {
			int numGidrahs = Gidrah.getGidrahs().size();
			float speedUp;
			// Bosses never speed up. Others move 2x with four or fewer gidrahs left and 3x with
			// one.
			if (behaviour.isBoss()) {
				speedUp = 1f;
			} else {
				if (numGidrahs == 1) {
					speedUp = 3f;
				} else if (numGidrahs <= 4) {
					speedUp = 2f;
				} else {
					speedUp = 1f;
				}
			}
			return (behaviour.link ? behaviour.direction : direction) * behaviour.speed * speedUp;
		}

		/**
		 * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
		 */
		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
			behaviour = (LeftRight) gidrah.getBehaviour();
			// yOffset is transient on the behaviour, so each instance carries a copy to restore
			// it.
			behaviour.yOffset = yOffsetSerialized;
		}

		/**
		 * @see java.io.Serializable#writeObject(java.io.ObjectOutputStream)
		 */
		private void writeObject(ObjectOutputStream stream) throws IOException {
			yOffsetSerialized = behaviour.yOffset;
			stream.defaultWriteObject();
		}

		/**
		 * @see invaders.Behaviour.Instance#doTick()
		 */
		protected void doTick() {
			// After a linked edge hit, the first instance to tick reverses the shared direction
			// once for all.
			if (behaviour.flipNext) {
				behaviour.flipNext = false;
				behaviour.direction = -behaviour.direction;
			}

			int numGidrahs = Gidrah.getGidrahs().size();
			float speedUp;
			// Same thresholds as getVX: bosses never speed up.
			if (behaviour.isBoss()) {
				speedUp = 1f;
			} else if (numGidrahs == 1) {
				speedUp = 3f;
			} else if (numGidrahs <= 4) {
				speedUp = 2f;
			} else {
				speedUp = 1f;
			}
			float x = gidrah.getX();
			float y = initialY + behaviour.yOffset + (float) Math.cos(Math.toDegrees(initialX + x * behaviour.yfreq)) * behaviour.yamp;
			float d = (behaviour.link ? behaviour.direction : direction) * behaviour.speed * speedUp;
			x += d;
			boolean descend = false;
			if (behaviour.bounce) {
				// Skip the edge test for one tick after a bounce, so a gidrah still past the edge
				// does not flip straight back.
				if (ignoreEdge) {
					ignoreEdge = false;
				} else if (x < gidrah.getRadius() * 2f) {
					if (behaviour.link) {
						behaviour.flipNext = true;
					} else {
						direction = -direction;
					}
					descend = true;
					ignoreEdge = true;
				} else if (x > Invaders.getWidth() - gidrah.getRadius() * 2f) {
					if (behaviour.link) {
						behaviour.flipNext = true;
					} else {
						direction = -direction;
					}
					descend = true;
					ignoreEdge = true;
				}
			} else {
				if (x < -gidrah.getRadius() * 2f) {
					// Without bounce, wrap to the other side and step down by descent plus
					// speed-up.
					x += Game.getWidth() + gidrah.getRadius() * 3f;
					initialY -= behaviour.descent + speedUp;
				} else if (x > Invaders.getWidth() + gidrah.getRadius() * 2f) {
					x -= Game.getWidth() + gidrah.getRadius() * 3f;
					initialY -= behaviour.descent + speedUp;
				}
			}
			if (descend) {
				if (behaviour.link) {
					// Linked descent goes into the shared yOffset, so all linked gidrahs drop
					// together.
					behaviour.yOffset -= behaviour.descent + speedUp;
				} else {
					initialY -= behaviour.descent + speedUp;
				}
			}
			gidrah.setLocation(x, y);
		}
	}

	/** Our speed */
	private float speed = 1f;

	/** Descent rate */
	private float descent = 0f;

	/** Direction */
	private float direction = 1f;

	/** Bounce */
	private boolean bounce;

	/** Linked to all other leftright behaviours? */
	private boolean link;

	/** Flip every other row? */
	private boolean flip;

	/** Frequency of y effect */
	private float yfreq;

	/** Amplitude of y effect */
	private float yamp;

	/** Link offset for y changes */
	private transient float yOffset;

	/** When this happens, we should jump all gidrahs to descend */
	private transient boolean flipNext;

	/**
	 * @param name
	 */
	public LeftRight(String name) {
		super(name);
	}

	/**
	 * @see invaders.Behaviour#createInstance(invaders.Gidrah)
	 */
	protected Behaviour.Instance createInstance(Gidrah gidrah) {
		return new LeftRightInstance(gidrah);
	}

	/**
	 * @see invaders.Behaviour#deathNoise()
	 */
	public void deathNoise() {
		SFX.enemyDeathLeftRight();
	}
}
