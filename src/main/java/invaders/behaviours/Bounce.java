package invaders.behaviours;

import invaders.Behaviour;
import invaders.GameScreen;
import invaders.Gidrah;
import invaders.SFX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.puppygames.applet.Game;

/**
 * A simple bouncing beastie behaviour
 */
public class Bounce extends Behaviour {

	private static final long serialVersionUID = 1L;

	/** Speed at which we move */
	private float speed;
	
	/** Initial direction */
	private int initialDirection = 1;
	
	/** Rotation */
	private int rotation = 2;
	
	/** Whether we flip on every row */
	private boolean flip;

	/**
	 * Holds the movement state for one gidrah; the tuning values stay on the shared Bounce.
	 */
	private static class BounceInstance extends Behaviour.Instance implements Compass {

		private static final long serialVersionUID = 1L;

		/** Current heading direction */
		int direction;
		
		/** Current rotation */
		int rotation;
		
		/** dx, dy */
		float dx, dy;
		
		/** Was off-screen left/right? */
		boolean safetyX;
		
		/** Was off-screen up/down? */
		boolean safetyY;
		
		/**
		 * This field is not serialized; readObject restores it from the gidrah.
		 */
		transient Bounce behaviour;

		/**
		 * Ctor
		 */
		public BounceInstance(Gidrah gidrah) {
			super(gidrah);
			behaviour = (Bounce) gidrah.getBehaviour();
			direction = behaviour.initialDirection;
			rotation = behaviour.rotation;
			
			if (behaviour.flip) {
				// Left to right on even rows, right to left on odd rows
				if ((gidrah.getInitialRow() & 1) == 1) {
					// Odd rows start one rotation step further round the 8-entry compass and turn
					// the opposite way. For example, direction 1 with rotation 2 becomes direction
					// 3 with rotation -2.
					direction = (direction + rotation) % 8;
					rotation = -rotation;
				}
			}
			
			dx = DX[direction];
			dy = DY[direction];
		}
		
		@Override
		public float getVX() {
			// Speed multiplier: x3 for the last gidrah, x2 when 2 to 4 remain, otherwise x1.
			// doTick repeats these thresholds, so keep the two in step.
			int numGidrahs = Gidrah.getGidrahs().size();
			float speedUp; 
			if (numGidrahs == 1) {
				speedUp = 3;
			} else if (numGidrahs <= 4) {
				speedUp = 2;
			} else {
				speedUp = 1;
			}
			return speedUp * dx * behaviour.speed;
		}
		
		/**
		 * Reads the fields and restores the Behaviour, which is transient
		 * @param in
		 * @throws java.io.IOException
		 * @throws java.lang.ClassNotFoundException
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			// This relies on the inherited gidrah field having been read by defaultReadObject.
			behaviour = (Bounce) gidrah.getBehaviour();
		}

		
		/**
		 * Writes the fields; the Behaviour is transient and not written
		 * @param out
		 * @throws java.io.IOException
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
		}

		/**
		 * @see invaders.Behaviour.Instance#tick()
		 */
		@Override
		protected void doTick() {
			int existingGidrahs = Gidrah.getGidrahs().size();
			float speedUp; 
			if (existingGidrahs == 1) {
				speedUp = 3;
			} else if (existingGidrahs <= 4) {
				speedUp = 2;
			} else {
				speedUp = 1;
			}
			float x = gidrah.getX();
			float y = gidrah.getY();

			/* Bounce horizontally */
			float ddx = speedUp * dx * behaviour.speed;
			float ddy = speedUp * dy * behaviour.speed;
			if (x + ddx < gidrah.getRadius() * 2 || x + ddx > Game.getWidth() - gidrah.getRadius() * 2) {
				// Reverse only on the first tick out of bounds. While it stays out, flipping again
				// each tick would make it jitter at the edge.
				if (!safetyX) {
					dx = -dx;
					ddx = -ddx;
				}
				safetyX = true;
			} else {
				safetyX = false;
			}
			
			/* Bounce vertically */
			if (y + ddy < gidrah.getRadius() * 2 + GameScreen.FLOOR || y + ddy > Game.getHeight() - (gidrah.getRadius() * 2 + GameScreen.CEILING)) {
				if (!safetyY) {
					dy = -dy;
					ddy = -ddy;
				}
				safetyY = true;
			} else {
				safetyY = false;
			}
			
			gidrah.setLocation(x + ddx, y + ddy);
		}
		
	}
	
	public Bounce(String name) {
		super(name);
	}

	/**
	 * @see invaders.Behaviour#createInstance(invaders.Gidrah)
	 */
	@Override
	protected Behaviour.Instance createInstance(Gidrah gidrah) {
		return new BounceInstance(gidrah);
	}

	/**
	 * @see invaders.Behaviour#deathNoise()
	 */
	@Override
	public void deathNoise() {
		SFX.enemyDeathBounce();
	}

}
