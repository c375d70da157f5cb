package invaders.behaviours;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.sprites.AnimatedAppearanceResource;

import invaders.Behaviour;
import invaders.EnemyBullet;
import invaders.EnemyBulletFeature;
import invaders.GameScreen;
import invaders.Gidrah;
import invaders.SFX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import net.puppygames.applet.Game;
import net.puppygames.applet.effects.Emitter;
import net.puppygames.applet.effects.EmitterFeature;

/**
 * Behaviour used for centipede-like alien
 * who may morph into pods when damaged
 */
public class Centipede extends Behaviour {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every centipede. Consecutive gidrahs created on the same row get positions 1, 2, 3
	 * and so on, so they enter as a chain.
	 */
	private static int lastInitialRow = 0;
	private static int initialPosition;

	private static final int GRID_WIDTH = 40;
	private static final int GRID_HEIGHT = 40;
	/**
	 * Static 40x40 occupancy grid; a cell is true while a pod sits in it. Any position outside the
	 * grid never counts as a pod.
	 */
	private static final boolean [] GRID = new boolean[GRID_WIDTH * GRID_HEIGHT];

	/** Speed at which we move */
	private float speed;

	/** Morph into pod time */
	private int podTime;
	
	/** Pod appearance */
	private String podAppearance;	

	/** Pod bomb */
	private String podBomb;	
	
	/** Pod emitter */
	private String podEmitter;
	
	/** Pod appearance resource */
	private transient AnimatedAppearanceResource podAppearanceResource;
	
	/** Pod bomb */
	private transient EnemyBulletFeature podBombFeature;
	
	/** Pod emitter */
	private transient EmitterFeature podEmitterFeature;
	
	private static class Instance extends Behaviour.Instance implements Compass {

		private static final long serialVersionUID = 1L;

		/** Behaviour that we're an instance of */
		private transient Centipede behaviour;
		
		/** Velocities */
		private float dx; 

		/** Remaining distance to descend */
		private float descent;
		
		/** Position in the sequence */
		private int pos;
		
		public Instance(Centipede behaviour, Gidrah gidrah) {
			super(gidrah);
			this.behaviour = behaviour;
			
			// Even rows head right and odd rows head left.
			if (gidrah.getInitialRow() % 2 == 0) {
				dx = behaviour.speed;
			} else {
				dx = -behaviour.speed;
			}
			
			// Don't autoremove 'cos need to go off bottom of screen
			gidrah.setAutoRemove(false);
			
			// After reset() sets lastInitialRow to -1, the first gidrah always starts a new chain
			// at position 1.
			if (lastInitialRow != gidrah.getInitialRow()) {
				lastInitialRow = gidrah.getInitialRow();
				initialPosition = 1;
			} else {
				initialPosition ++;
			}
			pos = initialPosition;
		}
		
		/**
		 * @see invaders.Behaviour.Instance#init()
		 */
		@Override
		public void init() {
			float y = Game.getHeight() - GameScreen.CEILING;
			float x;
			if (dx > 0) {
				// Append in at left edge
				x = -(pos * gidrah.getRadius() * 2);
			} else {
				// Append in at right edge
				x = Game.getWidth() + (pos * gidrah.getRadius() * 2);
			}
			gidrah.setLocation(x, y);
		}

		/**
		 * @see invaders.Behaviour.Instance#tick()
		 */
		@Override
		protected void doTick() {
			float x = gidrah.getX();
			float y = gidrah.getY();
			
			// Descending: drop 2 x speed per tick until the set distance is used up.
			if (descent > 0) {
				y -= behaviour.speed * 2;
				descent -= behaviour.speed * 2;
				if (descent <= 0) {
					// At the end of a descent: if below the screen, wrap to the top; if at the
					// floor, keep going down so it leaves the screen; if landed on a pod, drop
					// another diameter.
					if (y < -gidrah.getRadius() * 2) {
						// Off the bottom, wrap round to the top
						y = Game.getHeight() + gidrah.getRadius() * 2;
						descent = 0;
					} else if (y <= GameScreen.FLOOR + gidrah.getRadius()) {
						// Down at the bottom, keep descending
						descent = 100;
					} else if (isPodAt(x, y)) {
						descent = gidrah.getRadius() * 2;
					}
				}
			} else {
				float ddx = dx;
				x += ddx;

				/* Bounce horizontally */
				if (x < gidrah.getRadius() && dx < 0) {
					descent = gidrah.getRadius() * 2;
					dx = -dx;
					// Lower by speed less the overshoot. For example, speed 4, radius 8 and x 5
					// give a drop of 1 before x is clamped to 8.
					y -= behaviour.speed - (gidrah.getRadius() - x);
					x = gidrah.getRadius();
				} else if (x > Game.getWidth() - gidrah.getRadius() && dx > 0) {
					descent = gidrah.getRadius() * 2;
					dx = -dx;
					y -= behaviour.speed - (x - (Game.getWidth() - gidrah.getRadius()));
					x = Game.getWidth() - gidrah.getRadius();
				} else if (isPodAt(x + ddx, y)) {
					descent = gidrah.getRadius() * 2;
					dx = -dx;
					y -= behaviour.speed;
				}
			}
			gidrah.setLocation(x, y);
		}
		
		/**
		 * called when this gidrah has been damaged. 
		 */
		@Override
		public void onDamaged() {
			// Each hit has an even chance to morph.
			if (Math.random() < 0.5) {
				// Morph into a pod
				morphIntoPod();
			}
		}
		
		public float getVX() {
			return dx;
		}
				
		/**
		 * @see java.io.Serializable
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			// The behaviour is saved by name and looked up in Resources on read; non-IO failures
			// there are rethrown as IOException.
			out.writeUTF(behaviour.getName());
		}

		/**
		 * @see java.io.Serializable
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			try {
				behaviour = (Centipede) Resources.get(in.readUTF());
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
			
		}

		/**
		 * Morph into a pod
		 */
		private void morphIntoPod() {
			// Replacing the behaviour fixes the pod to the nearest grid cell at the moment it
			// morphs.
			gidrah.setBehaviourInstance(new PodInstance(behaviour, gidrah, getQuantizedX(gidrah.getX()), getQuantizedY(gidrah.getY())));
		}
		
	}
	
	/**
	 * @param x
	 * @return the current x grid tile we're in
	 */
	private static int getQuantizedX(float x) {
		int gridSquareWidth  = Game.getWidth() / GRID_WIDTH;
		// Adding half a cell before integer division rounds to the nearest cell. For example,
		// width 800 gives cells of 20; x 29 maps to cell 1 and x 31 to cell 2.
		int xx = (int) x + (gridSquareWidth / 2);
		xx /= gridSquareWidth;
		return xx;
	}

	/**
	 * @param y
	 * @return the current y grid tile we're in
	 */
	private static int getQuantizedY(float y) {
		int gridSquareHeight = Game.getHeight() / GRID_HEIGHT;
		int yy = (int) y + (gridSquareHeight / 2);
		yy /= gridSquareHeight;
		return yy;
	}

	/**
	 * @param x
	 * @param y
	 * @return whether there is a pod occupying this space
	 */
	private static boolean isPodAt(float x, float y) {
		int xx = getQuantizedX(x);
		int yy = getQuantizedY(y);
		int idx = getGridIndex(xx, yy);
		if (idx == -1) {
			return false;
		}
		return GRID[idx];
	}
	
	/**
	 * @param xx
	 * @param yy
	 * @return an index into the array grid, or -1 if outside the grid
	 */
	private static int getGridIndex(int xx, int yy) {
		if (xx < 0 || xx >= GRID_WIDTH || yy < 0 || yy >= GRID_HEIGHT) {
			return -1;
		}
		return xx + yy * GRID_WIDTH;
	}

	/**
	 * Behaviour for a morphed centipede
	 */
	private static class PodInstance extends Behaviour.Instance implements Compass {

		private static final long serialVersionUID = 1L;
		
		/** Behaviour */
		private transient Centipede behaviour;
		
		/** X, Y grid square position */
		private int gridx, gridy;
		
		/** Life time */
		private int tick;

		/**
		 * Ctor
		 */
		public PodInstance(Centipede behaviour, Gidrah gidrah, int gridx, int gridy) {
			super(gidrah);
			this.behaviour = behaviour;
			this.gridx = gridx;
			this.gridy = gridy;
			
			// A pod outside the grid is not recorded, so it never blocks centipedes.
			int idx = getGridIndex(gridx, gridy);
			if (idx != -1) {
				GRID[idx] = true;
			}
			gidrah.setAppearance(behaviour.podAppearanceResource);
			gidrah.setDontNoseDive(true);
		}
		
		/**
		 * @see invaders.Behaviour.Instance#tick()
		 */
		@Override
		protected void doTick() {
			tick ++;
			
			// Once podTime has passed, the pod bursts: an emitter, a bomb, then removal, which
			// frees its grid cell in onRemove.
			if (tick > behaviour.podTime) {

				Emitter emitter = behaviour.podEmitterFeature.spawn(GameScreen.getInstance());
				emitter.setLocation(gidrah.getX(), gidrah.getY());
			
				EnemyBullet bomb = behaviour.podBombFeature.spawn(GameScreen.getInstance());
				bomb.setLocation(gidrah.getX(), gidrah.getY());
				gidrah.remove();
			}
		}
		
		@Override
		protected void onRemove() {
			int idx = getGridIndex(gridx, gridy);
			if (idx != -1) {
				GRID[idx] = false;
			}
		}

		/**
		 * @see invaders.behaviours.Centipede.Instance#getVX()
		 */
		public float getVX() {
			return 0;
		}
		
		/**
		 * @see java.io.Serializable
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			out.writeUTF(behaviour.getName());
		}

		/**
		 * @see java.io.Serializable
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			try {
				behaviour = (Centipede) Resources.get(in.readUTF());
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
			
		}
		
	}
	
	public Centipede(String name) {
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
	 * Clears the pod grid and the row sequencing
	 */
	public static void reset() {
		// The grid is static, so it must be cleared between games or stale pods keep blocking.
		Arrays.fill(GRID, false);
		initialPosition = 0;
		lastInitialRow = -1;
		
	}
	
	/**
	 * @see invaders.Behaviour#deathNoise()
	 */
	@Override
	public void deathNoise() {
		SFX.enemyDeathCentipede();
	}


}
