package invaders.behaviours;

import com.shavenpuppy.jglib.interpolators.CosineInterpolator;
import com.shavenpuppy.jglib.resources.Range;

import invaders.Behaviour;
import invaders.Gidrah;
import invaders.SFX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.puppygames.applet.Game;

/**
 * Circles about its origin, then dives down the screen and returns home
 */
public class DiveBomb extends Behaviour {

	private static final long serialVersionUID = 1L;

	/** Speed at which we move */
	private float speed;
	
	/** Acceleration */
	private float acceleration;
	
	/**
	 * Distance we go from the initial row
	 */
	private float distance;
	
	/**
	 * Angle of movement
	 */
	private float rotation;
	
	/**
	 * Wait before doing anything
	 */
	private Range wait;

	private static class Instance extends Behaviour.Instance {

		private static final long serialVersionUID = 1L;

		/** The current time */
		private int tick;
		
		/** How many moves so far? */
		private int moves;
		
		/** The velocities */
		private float vx, vy;
		
		/** The origin X, Y */
		private float ox, oy;
		
		/** The current angle */
		private float angle;
		
		/** Phase durations */
		private int returnDuration;
		
		/** Return phase */
		private float rx, ry;
		
		/** Current distance */
		private float dist;
		
		/** Current phase */
		private int phase;
		
		private static final int PHASE_WAIT = 0;
		private static final int PHASE_DIVE = 1;
		private static final int PHASE_RETURN = 2;
		
		/** Behaviour that we're an instance of */
		private transient DiveBomb behaviour;

		/**
		 * Ctor
		 */
		public Instance(DiveBomb behaviour, Gidrah gidrah) {
			super(gidrah);
			this.behaviour = behaviour;
			// Not auto-removed, because the dive leaves the bottom of the screen before wrapping
			// round.
			gidrah.setAutoRemove(false);
			// During the wait phase, tick counts down the wait; the dive starts when it reaches
			// zero.
			tick = (int) behaviour.wait.getValue();
		}

		/**
		 * @see invaders.Behaviour.Instance#init()
		 */
		@Override
		public void init() {
			// Gotcher base
			ox = gidrah.getX();
			oy = gidrah.getY();
		}

		/**
		 * @see invaders.behaviours.DiveBomb.Instance#getVX()
		 */
		public float getVX() {
			return vx;
		}
		
		/**
		 * @see invaders.Behaviour.Instance#tick()
		 */
		@Override
		protected void doTick() {

			float x =  gidrah.getX();
			float y =  gidrah.getY();

			switch (phase) {
				case PHASE_WAIT:
					// Circle about the origin
					tick --;
					if (tick <= 0) {
						phase = PHASE_DIVE;
					}
					
					angle += behaviour.rotation;
					if (dist < behaviour.distance) {
						// The orbit radius grows by distance/60 per tick, so it reaches full size
						// in about 60 ticks; for example, distance 30 grows by 0.5 per tick.
						dist += behaviour.distance / 60;
					}
					float newx = ox + (float) Math.cos(Math.toRadians(angle)) * dist;
					float newy = oy + (float) Math.sin(Math.toRadians(angle)) * dist; 
					// Store the actual per-tick motion so the dive starts with the orbit's
					// velocity.
					vx = newx - x;
					vy = newy - y;
					
					gidrah.setLocation(newx, newy);
					break;
				case PHASE_DIVE:
					// Dive 
					vy = Math.max(-behaviour.speed, vy - behaviour.acceleration);
					y += vy;
					// Horizontal drift decays by 1% per tick.
					vx *= 0.99f;
					x += vx;

					if (x < gidrah.getRadius() || x >= Game.getWidth() - gidrah.getRadius()) {
						vx = -vx;
					}

					if (y < -gidrah.getRadius() * 2) {
						
						// New base for movement
						ox = x;
						
						// Off bottom of screen, off to return trip
						y = Game.getHeight() + gidrah.getRadius() * 2;
						// The return takes as many ticks as the vertical gap needs at full speed,
						// with a minimum of 1 to avoid a divide by zero. For example, y 496, oy
						// 400 and speed 4 give 24 ticks.
						returnDuration = (int) Math.max(1, Math.abs(y - oy) / behaviour.speed);
						rx = x;
						ry = y;
						phase = PHASE_RETURN;
						tick = 0;
					}

					gidrah.setLocation(x, y);
					break;

				case PHASE_RETURN:
					tick ++;
					if (tick >= returnDuration) {
						// Back home
						phase = PHASE_WAIT;
						dist = 0;
						// A fresh wait is drawn from the range on every return home.
						tick = (int) behaviour.wait.getValue();
					} else {
						// Lerp back home from the top of the screen
						float ratio = tick / (float) returnDuration;
						// Cosine easing from the top re-entry point back to home.
						x = CosineInterpolator.instance.interpolate(rx, ox, ratio);
						y = CosineInterpolator.instance.interpolate(ry, oy, ratio);
						gidrah.setLocation(x, y);
					}
					break;
					
				default:
					assert false;
			}
		}
				
		/**
		 * Write the (primitive) fields
		 * @param out
		 * @throws java.io.IOException
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
		}

		/**
		 * Read the primitive fields, then restore the behaviour from the gidrah.
		 * 
		 * @param in
		 * @throws java.io.IOException
		 * @throws java.lang.ClassNotFoundException
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			// The behaviour is not serialized; it is taken from the gidrah once the fields are
			// read.
			behaviour = (DiveBomb) gidrah.getBehaviour();
		}
		
	}
	
	public DiveBomb(String name) {
		super(name);
	}

	/**
	 * @see invaders.Behaviour#createInstance(invaders.Gidrah)
	 */
	@Override
	protected Behaviour.Instance createInstance(Gidrah gidrah) {
		return new Instance(this, gidrah);
	}

	/**
	 * @see invaders.Behaviour#deathNoise()
	 */
	@Override
	public void deathNoise() {
		SFX.enemyDeathGalaxian();
	}

}
