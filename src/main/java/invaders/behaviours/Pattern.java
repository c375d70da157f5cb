package invaders.behaviours;

import com.shavenpuppy.jglib.Resource;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.util.XMLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Element;

/**
 * A flight pattern
 */
public class Pattern extends Feature {

	private static final long serialVersionUID = 1L;

	/** All patterns */
	private static List PATTERNS = new ArrayList(16);

	/** Current pattern */
	private static int current;

	/** Start position */
	private int x, y;

	/** Moves */
	private List moves;

	/** Total distance */
	private int totalDistance;

	/**
	 * A move
	 */
	public static class Move implements Serializable {

		private static final long serialVersionUID = 1L;

		/** The index */
		private final int index;

		/** Angle */
		private final int angle;

		/** Length of move */
		private final int distance;

		/** Distance covered after this move */
		private final int totalDistance;

		/**
		 * Constructor for Move.
		 */
		public Move(int index, int angle, int distance, int totalDistance) {
			this.index = index;
			this.angle = angle;
			this.distance = distance;
			// Stores the cumulative distance at the end of this move. Moves of 10 and 20 store 10
			// and 30.
			this.totalDistance = totalDistance + distance;
		}

		/**
		 * @return Returns the index.
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * @return Returns the angle.
		 */
		public int getAngle() {
			return angle;
		}

		/**
		 * @return Returns the distance.
		 */
		public int getDistance() {
			return distance;
		}
	}

	/**
	 * Constructor for Pattern.
	 * @param name
	 */
	public Pattern(String name) {
		super(name);
	}

	/**
	 * @return the x
	 */
	public int getStartX() {
		return x;
	}

	/**
	 * @return the y
	 */
	public int getStartY() {
		return y;
	}

	/**
	 * @see com.shavenpuppy.jglib.Resource#load(org.w3c.dom.Element, com.shavenpuppy.jglib.Resource.Loader)
	 */
	public void load(Element element, Resource.Loader loader) throws Exception {
		super.load(element, loader);

		List children = XMLUtil.getChildren(element, "move");
		moves = new ArrayList(children.size());
		int count = 0;
		for (Iterator iter = children.iterator(); iter.hasNext(); ) {
			Element child = (Element) iter.next();

			// The "a" attribute is shifted left 12 bits, so each unit is 4096 angle units; a=4
			// gives 16384.
			Move move = new Move(count++, XMLUtil.getInt(child, "a") << 12, XMLUtil.getInt(child, "d"), totalDistance);
			totalDistance += move.getDistance();

			moves.add(move);
		}

	}

	/**
	 * Get a move based on distance
	 * Starts from lastIndex
	 */
	public Move getMoveAt(float distanceMovedSoFar, int lastIndex) {
		// Null once the pattern is finished, which Galaxian treats as the cue to join formation.
		// Also null for negative distance.
		if ((distanceMovedSoFar >= totalDistance) || (distanceMovedSoFar < 0)) {
			// Distance exceeded - bail out
			return null;
		}

		// Now iterate to see which move we should be doing
		// Watch out for bad intervals (shouldn't happen, but just in case)
		for (ListIterator iter = moves.listIterator(lastIndex); iter.hasNext(); ) {
			Move move = (Move) iter.next();
			if (distanceMovedSoFar <= move.totalDistance) {
				return move;
			}
		}

		// Default bear trap
		assert false;
		return null;

	}

	/**
	 * @see com.shavenpuppy.jglib.Resource#doRegister()
	 */
	protected void doRegister() {
		super.doRegister();
		PATTERNS.add(this);
	}

	/**
	 * @see com.shavenpuppy.jglib.Resource#doDeregister()
	 */
	protected void doDeregister() {
		super.doDeregister();
		PATTERNS.remove(this);
	}

	/**
	 * Gets the current pattern
	 * @return a Pattern
	 */
	public static Pattern getCurrentPattern() {
		return (Pattern) PATTERNS.get(current);
	}

	/**
	 * Gets the next pattern
	 * @return a Pattern
	 */
	public static Pattern getNextPattern() {
		// Wraps round to the first pattern. With no patterns registered, % 0 throws
		// ArithmeticException.
		current = (current + 1) % PATTERNS.size();
		return (Pattern) PATTERNS.get(current);
	}

}
