/*
 * Decides when a gidrah shoots. spawn gives each gidrah a ShootBrainInstance whose countdown drops
 * by one per tick call; at zero it fires one enemy bullet from the gidrah's position and draws a
 * new countdown. Countdown length comes from the tick range, the total multiplier and how few
 * gidrahs remain. When serialized, an instance stores its feature by name if it has one, so a
 * restored game shares the named resource.
 */
package invaders;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.resources.Range;
import com.shavenpuppy.jglib.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ShootBrainFeature
 * <p>
 * This determines when a Gidrah shoots.
 */
public class ShootBrainFeature extends Feature {

	private static final long serialVersionUID = 1L;

	/** Ticks range for the shot, taken along with difficulty factor and number of gidrahs */
	private Range range;

	/** Bullet to spawn */
	private String bullet;
	/**
	 * Read by every instance for the difficulty switch, bullet spawning and the curve-ball check;
	 * transient, so it is not written when this feature is serialized.
	 */
	transient private EnemyBulletFeature bulletFeature;
	
	private static class ShootBrainInstance implements ShootBrain {
		
		private static final long serialVersionUID = 1L;

		/** The gidrah */
		private final Gidrah gidrah;
		
		/** The tick */
		private int tick;
		
		/** Our feature */
		transient private ShootBrainFeature feature;
		
		/**
		 * Constructor for ShootBrainInstance
		 */
		ShootBrainInstance(Gidrah gidrah, ShootBrainFeature feature) {
			this.gidrah = gidrah;
			this.feature = feature;
			initTick();
			// Halving the first countdown makes a new gidrah's first shot come sooner than later
			// ones.
			tick /= 2;
		}
		
		/**
		 * Init ticker
		 */
		private void initTick() {
			if (feature.bulletFeature.isNotDifficultyAdjusted()) {
				tick = (int) feature.range.getValue();
			} else {
				// Adjusted countdown: random from min to max - total multiplier / 2, with that
				// upper bound never below twice min and the result never below min. With min 60
				// and max 300, a total multiplier of 200 gives 60..200; 600 gives 0, raised to
				// 120.
				int minMax = (int) feature.range.getMin() * 2;
				tick = Math.max((int) feature.range.getMin(), Util.random((int) feature.range.getMin(), Math.max(minMax, ((int) feature.range.getMax()) - Invaders.getGameState().getTotalMultiplier() / 2)));
				final int numGidrahs = Gidrah.getGidrahs().size();
				// Fewer gidrahs shoot faster: one left gives an eighth, two to four a quarter, and
				// up to the current multiplier a half; the product truncates, so 100 becomes 12
				// for a lone gidrah.
				if (numGidrahs == 1) {
					tick *= 0.125f;
				} else if (numGidrahs <= 4) {
					tick *= 0.25f;
				} else if (numGidrahs <= Invaders.getGameState().getMultiplier()) {
					tick *= 0.5f;
				}
			}
		}
		
		public void tick() {
			if (--tick <= 0) {
				fire();
			}
		}
		
		/**
		 * Fire!
		 */
		private void fire() {
			initTick();
			
			EnemyBullet b = feature.bulletFeature.spawn(GameScreen.getInstance());
			b.setLocation(gidrah.getX(), gidrah.getY());
			
			// Curve balls take the gidrah's horizontal velocity from its behaviour.
			if (feature.bulletFeature.isCurveBall()) {
				b.setVX(gidrah.getBehaviourInstance().getVX());
			}
		}
		
		/* (non-Javadoc)
		 * @see java.io.Serializable#writeObject(java.io.ObjectOutputStream)
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			// A named feature is stored as its name and looked up again in readObject; an unnamed
			// one is serialized whole. The leading boolean tells readObject which form follows.
			if (feature.getName() != null) {
				out.writeBoolean(true);
				out.writeUTF(feature.getName());
			} else {
				out.writeBoolean(false);
				out.writeObject(feature);
			}
		}
		
		/* (non-Javadoc)
		 * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			try {
				boolean loadedFromResource = in.readBoolean();
				if (loadedFromResource) {
					String name = in.readUTF();
					feature = (ShootBrainFeature) Resources.get(name);
				} else {
					feature = (ShootBrainFeature) in.readObject();
					// A deserialized feature skipped its transient fields, so create() is run on
					// it.
					feature.create();
				}
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
		}
	}
	
	/**
	 * Constructor for ShootBrainFeature
	 */
	public ShootBrainFeature() {
	}

	/**
	 * Constructor for ShootBrainFeature
	 */
	public ShootBrainFeature(String name) {
		super(name);
	}

	/**
	 * Spawns a new instance
	 */
	public ShootBrain spawn(Gidrah gidrah) {
		return new ShootBrainInstance(gidrah, this);
	}
}
