package invaders.behaviours;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.interpolators.LinearInterpolator;
import com.shavenpuppy.jglib.resources.Range;
import com.shavenpuppy.jglib.util.FPMath;
import com.shavenpuppy.jglib.util.Util;

import invaders.Behaviour;
import invaders.GameScreen;
import invaders.Gidrah;
import invaders.SFX;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.puppygames.applet.Game;

/**
 * Galaxian spawning
 */
public class Galaxian extends Behaviour {

	private static final long serialVersionUID = 1L;

	/**
	 * Drives one gidrah through arrival along a Pattern, joining, formation, the start of a dive
	 * and the dive itself. The pattern is transient and restored by name in readObject.
	 */
	private static class Instance extends Behaviour.Instance implements Compass {

		private static final long serialVersionUID = 1L;

		private transient Galaxian behaviour;

		/** Phase */
		private int phase;

		/** Tick */
		private int tick;

		/** Distance moved so far */
		private float distanceMovedSoFar;

		/** Move index */
		private int lastMoveIndex;

		/** Dive segment */
		private int segment;

		/** Velocity X */
		private float vx;

		/** Formation X */
		private float formationX;

		/** Formation Y */
		private float formationY;

		/** Join X */
		private float joinX;

		/** Join Y */
		private float joinY;

		/** Join duration */
		private float joinTime;

		/** The path taken */
		private transient Pattern pattern;

		/**
		 * @param behaviour
		 * @param gidrah
		 */
		public Instance(Galaxian behaviour, Gidrah gidrah) {
			super(gidrah);
			this.behaviour = behaviour;
			gidrah.setAutoRemove(false);

			// lastInitialRow is static, so consecutive gidrahs in the same initial row share one
			// pattern, and a change of row advances every Galaxian to the next pattern.
			if (lastInitialRow != gidrah.getInitialRow()) {
				lastInitialRow  = gidrah.getInitialRow();
				pattern = Pattern.getNextPattern();
			} else {
				pattern = Pattern.getCurrentPattern();
			}

		}

		/**
		 * @see invaders.Behaviour.Instance#init()
		 */
		public void init() {
			super.init();

			// Positioning
			formationX = gidrah.getX();
			formationY = gidrah.getY();
			gidrah.setLocation(pattern.getStartX(), pattern.getStartY());
			// A negative tick delays arrival by DELAY/speed ticks for each gidrah set up before
			// this one. For example, the third gidrah (numGidrahs 2) at speed 2 gets -(2*24/2) =
			// -24 and waits 24 ticks.
			tick = (int) -(behaviour.numGidrahs * DELAY / behaviour.speed);
			behaviour.numGidrahs++;
		}

		/**
		 * @see invaders.Behaviour.Instance#doTick()
		 */
		protected void doTick() {
			switch (phase) {
			case PHASE_ARRIVAL:
				doTickArrival();
				break;

			case PHASE_JOIN:
				doJoin();
				break;

			case PHASE_FORMATION:
				doTickFormation();
				break;

			case PHASE_START_DIVE:
				doTickStartDive();
				break;

			case PHASE_DIVE:
				doTickDive();
				break;

			default:
				assert false;
			}
		}

		/**
		 * Do tick for arrival phase
		 */
		private void doTickArrival() {
			tick++;
			if (tick < 0) {
				return;
			}
			Pattern.Move move = pattern.getMoveAt(distanceMovedSoFar, lastMoveIndex);
			if (move == null) {
				joinFormation();
			} else {
				// The sprite faces a quarter turn off the direction of travel.
				gidrah.setAngle(move.getAngle() + FPMath.QUARTER);
				float x = gidrah.getX();
				float y = gidrah.getY();

				// Convert to radians first
				double angleInRadians = move.getAngle() * Math.PI / 32768.0;
				x += Math.cos(angleInRadians) * behaviour.speed;
				// Leaving more than four radii past either side re-enters from the other side.
				if (x < -gidrah.getRadius() * 4f) {
					x = Game.getWidth() + gidrah.getRadius() * 4f;
				} else if (x > Game.getWidth() + gidrah.getRadius() * 4f) {
					x = -gidrah.getRadius() * 4f;
				}
				y += Math.sin(angleInRadians) * behaviour.speed;
				gidrah.setLocation(x, y);

				// Increase distance moved
				distanceMovedSoFar += behaviour.speed;

				// Next tick's lookup in getMoveAt starts from this index instead of from the first
				// move.
				this.lastMoveIndex = move.getIndex();
			}
		}

		/** Initialise join */
		private void joinFormation() {
			gidrah.setAngle(0);
			phase = PHASE_JOIN;
			joinX = gidrah.getX();
			joinY = gidrah.getY();
			float dx = formationX - joinX;
			float dy = formationY - joinY;

			// Distance to the formation slot
			double distance = Math.sqrt(dx * dx + dy * dy);
			// At least one tick, so tick/joinTime in doJoin is never a division by zero and the
			// join always ends. For example, 50 px at speed 2 takes 25 ticks.
			joinTime = Math.max(1, (int) (distance / behaviour.speed));

			tick = 0;
		}

		/** Join formation */
		private void doJoin() {
			tick++;
			float ratio = tick / joinTime;
			float oldX = gidrah.getX();
			float oldY = gidrah.getY();
			// The target includes the shared drifting formation offset, so the gidrah lands where
			// its slot is now.
			float newX = LinearInterpolator.instance.interpolate(joinX, formationX + formationOffsetX, ratio);
			float newY = LinearInterpolator.instance.interpolate(joinY, formationY + formationOffsetY, ratio);
			double angle = Math.atan2(newY - oldY, newX - oldX);
			gidrah.setAngle(FPMath.fpYaklyDegrees(angle) + FPMath.QUARTER);
			gidrah.setLocation(newX, newY);
			if (tick >= joinTime) {
				phase = PHASE_FORMATION;
				// Stay in formation for at least MIN_FORMATION_TIME ticks before diving.
				tick = Math.max(MIN_FORMATION_TIME, (int) behaviour.formationTime.getValue());
				gidrah.setAngle(0);
			}
		}

		/**
		 * Do tick for formation phase
		 */
		private void doTickFormation() {
			// With fewer than 5 gidrahs left, the countdown runs ten times faster, so survivors
			// dive sooner.
			if (Gidrah.getGidrahs().size() < 5) {
				tick -= 10;
			} else {
				--tick;
			}
			if (tick <= 0) {
				startDive();
			} else {
				gidrah.setLocation(formationX + formationOffsetX, formationY + formationOffsetY);
			}
		}

		/** Start dive */
		private void startDive() {
			phase = PHASE_START_DIVE;
			tick = 0;
			segment = 0;
		}

		/**
		 * Do tick for start dive phase
		 */
		private void doTickStartDive() {
			float x = gidrah.getX();
			float y = gidrah.getY();

			int angle = gidrah.getAngle();
			// Each tick moves speed px along the sprite angle turned a further quarter.
			double angleInRadians = (angle + FPMath.QUARTER) * Math.PI / 32768.0;
			x += Math.cos(angleInRadians) * behaviour.speed;
			y += Math.sin(angleInRadians) * behaviour.speed;

			gidrah.setLocation(x, y);

			// Has the segment length been covered?
			tick++;
			// Each segment lasts START_DIVE_SEGMENT_DISTANCE/speed ticks and then turns by a
			// sixteenth. After START_DIVE_SEGMENTS segments the turn totals half. At speed 2 that
			// is 2 ticks per segment, 16 in all.
			if (tick >= START_DIVE_SEGMENT_DISTANCE / behaviour.speed) {
				angle += START_DIVE_SEGMENT_ANGLE;
				gidrah.setAngle(angle);
				segment++;
				tick = 0;

				if (segment >= START_DIVE_SEGMENTS) {
					phase = PHASE_DIVE;
					// Ticks until the first horizontal correction toward the player.
					tick = (int) behaviour.dodgeTime.getValue();
					vx = 0;
				}
			}
		}

		/**
		 * Do tick for dive phase
		 */
		private void doTickDive() {
			float oldX = gidrah.getX();
			float oldY = gidrah.getY();
			float newX = oldX + vx;
			float newY = oldY - behaviour.speed;

			if (newX < -gidrah.getRadius() * 4f) {
				newX = Game.getWidth() + gidrah.getRadius() * 4f;
			} else if (newX > Game.getWidth() + gidrah.getRadius() * 4f) {
				newX = - gidrah.getRadius() * 4f;
			}
			// After falling below the screen, reappear above the top. Rejoin formation only while
			// more than three gidrahs remain; otherwise the phase stays at dive.
			if (newY < -gidrah.getRadius() * 4f) {
				newY = Game.getHeight() + gidrah.getRadius() * 4f;

				gidrah.setLocation(newX, newY);
				// OK thats it. Come back
				if (Gidrah.getGidrahs().size() > 3) {
					joinFormation();
				}
			} else {
				gidrah.setLocation(newX, newY);

				double angle = Math.atan2(newY - oldY, newX - oldX);
				gidrah.setAngle(FPMath.fpYaklyDegrees(angle) + FPMath.QUARTER);

				--tick;
				if (tick <= 0) {
					tick = (int) behaviour.dodgeTime.getValue();
					if (GameScreen.getPlayer().getX() < gidrah.getX()) {
						// Steer toward the player's x in quarter-speed steps, clamped to ±speed.
						// At speed 4, vx goes 0, -1, -2, -3, -4 and then stays there.
						vx = Math.max(vx - behaviour.speed / 4f, -behaviour.speed);
					} else {
						vx = Math.min(vx + behaviour.speed / 4f, behaviour.speed);
					}
				}
			}
		}

		/**
		 * @see Compass#getVX()
		 */
		public float getVX() {
			return vx;
		}

		/**
		 * @see java.io.Serializable#writeObject(java.io.ObjectOutputStream)
		 */
		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
			// The transient pattern is saved as its resource name.
			stream.writeUTF(pattern.getName());
		}

		/**
		 * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
		 */
		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();

			// Get the behaviour
			behaviour = (Galaxian) gidrah.getBehaviour();

			// Get the pattern
			try {
				pattern = (Pattern) Resources.get(stream.readUTF());
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				// Any other lookup failure becomes an IOException that keeps only the message.
				throw new IOException(e.getMessage());
			}
		}

		/**
		 * @see invaders.Behaviour.Instance#onDamaged()
		 */
		public void onDamaged() {
			if (phase == PHASE_FORMATION) {
				// A hit in formation starts a dive half the time.
				if (Math.random() < 0.5) {
					startDive();
				}
			}
		}
	}

	// Phases:
	// Arrive using pattern
	// Suddenly leave pattern and slide into formation (maybe)


	/** Phase - arrival */
	private static final int PHASE_ARRIVAL = 0;

	/** Phase - join formation */
	private static final int PHASE_JOIN = 1;

	/** Phase - in formation */
	private static final int PHASE_FORMATION = 2;

	/** Phase - start of dive */
	private static final int PHASE_START_DIVE = 3;

	/** Phase - dive */
	private static final int PHASE_DIVE = 4;

	/** Speed when flying in */
	private float speed;

	/** Formation speed */
	private static final float FORMATION_SPEED = 0.25f;

	/** Maximum x/y offset */
	private static int MAX_OFFSET = 32;

	/** Delay between galaxians */
	private static final int DELAY = 24;

	/** Formation offset X */
	private static float formationOffsetX;

	/** Formation offset Y */
	private static float formationOffsetY;

	/** Original offset X */
	private static float originalOffsetX;

	/** Original offset Y */
	private static float originalOffsetY;

	/** Target offset X */
	private static float targetOffsetX;

	/** Target offset Y */
	private static float targetOffsetY;

	/** Formation tick */
	private static int formationTick;

	/** Formation dist */
	private static int formationDistance;

	/** Min formation time */
	private static final int MIN_FORMATION_TIME = 60;

	/** Distance in px */
	private static final float START_DIVE_SEGMENT_DISTANCE = 4f;

	/** Angle of each segment */
	private static final int START_DIVE_SEGMENT_ANGLE = FPMath.SIXTEENTH;

	/** Number of segments */
	private static final int START_DIVE_SEGMENTS = 8;

	/** Dodge time (ticks between changes of horizontal speed while diving) */
	private Range dodgeTime;

	/** Formation time */
	private Range formationTime;

	/** Dodge */
	private int dodge;

	/** Number of gidrahs */
	private transient int numGidrahs;

	/** Last initial row */
	private static int lastInitialRow;

	/**
	 * Constructor for Galaxian.
	 * @param name
	 */
	public Galaxian(String name) {
		super(name);
	}

	/**
	 * @see invaders.Behaviour#createInstance(invaders.Gidrah)
	 */
	protected Behaviour.Instance createInstance(Gidrah gidrah) {
		return new Instance(this, gidrah);
	}

	/**
	 * @see invaders.Behaviour#doOnNewLevel()
	 */
	protected void doOnNewLevel() {
		super.doOnNewLevel();
		// Restart the arrival stagger so the first gidrah of a level has no delay.
		numGidrahs = 0;
	}


	/**
	 * Tick all galaxians
	 */
	public static void tickGalaxians() {
		// Moves the shared formation offset toward a random target at FORMATION_SPEED px per tick.
		// From (0,0) to (8,6) is 10 px, which takes 40 ticks. A new target is picked only when
		// formationTick exceeds formationDistance, so the ratio below never divides by zero.
		++formationTick;
		if (formationTick > formationDistance) {
			formationTick = 0;
			originalOffsetX = formationOffsetX;
			originalOffsetY = formationOffsetY;
			targetOffsetX = Util.random(-MAX_OFFSET, MAX_OFFSET);
			// Vertical drift range is half the horizontal.
			targetOffsetY = Util.random(-MAX_OFFSET, MAX_OFFSET) / 2;
			float dx = targetOffsetX - originalOffsetX;
			float dy = targetOffsetY - originalOffsetY;
			formationDistance = (int) (Math.sqrt(dx * dx + dy * dy) / FORMATION_SPEED);
		} else {
			float ratio = (float) formationTick / formationDistance;
			formationOffsetX = LinearInterpolator.instance.interpolate(originalOffsetX, targetOffsetX, ratio);
			formationOffsetY = LinearInterpolator.instance.interpolate(originalOffsetY, targetOffsetY, ratio);
		}
	}

	/**
	 * @see invaders.Behaviour#deathNoise()
	 */
	public void deathNoise() {
		SFX.enemyDeathGalaxian();
	}

}
