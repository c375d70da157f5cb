package invaders;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.puppygames.applet.Game;

import org.w3c.dom.Element;

/**
 * A wave: rows of gidrahs, each <row behaviour="..." count="..."/>, its meteors and its boss.
 * The definitions repeat past the last one in the data.
 */
public class Level extends Feature implements Cloneable {

	private static final long serialVersionUID = 1L;

	/** All level definitions, in data order */
	private static final List LEVELS = new ArrayList();

	/** Formation spacing and the top row's distance below the top of the screen */
	private static final int GAP = 40, ROW_HEIGHT = 32, TOP = 100;

	/** Waves in each world */
	private static final int WORLD_LEVELS = 20, WORLDS = 5;

	/** Maximum ticks between meteors, 0 for none */
	private int meteorFrequency;

	private String boss;
	private transient Behaviour bossBehaviour;

	/**
	 * The <row> elements read in load.
	 */
	private transient List rows;

	/** The wave index that this copy of a definition serves */
	private transient int index;

	public Level(String name) {
		super(name);
		setAutoCreated();
	}

	public void load(Element element, Loader loader) throws Exception {
		super.load(element, loader);
		rows = XMLUtil.getChildren(element, "row");
	}

	protected void doRegister() {
		LEVELS.add(this);
	}

	protected void doDeregister() {
		LEVELS.remove(this);
	}

	/**
	 * @return the level for any wave index from 0
	 */
	static Level getLevel(int index) {
		try {
			// The index wraps over the definitions. Each call gets its own clone, so setting index
			// leaves the shared definition alone. With 8 definitions, wave 8 uses level.0 with
			// index 8. With no definitions, % 0 throws ArithmeticException.
			Level level = (Level) ((Level) LEVELS.get(index % LEVELS.size())).clone();
			level.index = index;
			return level;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the gidrahs of the wave, each placed in its formation slot
	 */
	List createGidrahs() {
		List ret = new ArrayList();
		Set behaviours = new HashSet();
		for (int row = 0; row < rows.size(); row ++) {
			Element e = (Element) rows.get(row);
			Behaviour b = (Behaviour) Resources.get(e.getAttribute("behaviour"));
			// doOnNewLevel runs once per behaviour per wave, even when several rows use it.
			if (behaviours.add(b)) {
				b.doOnNewLevel();
			}
			// A count of 0 gives an empty row.
			int count = XMLUtil.getInt(e, "count");
			for (int i = 0; i < count; i ++) {
				Gidrah g = new Gidrah(b, row);
				// Centres each row: a count of 5 puts gidrahs at -2 to 2 gaps from the middle, and
				// 4 at -1.5 to 1.5. Rows step down 32 from 100 below the top.
				g.setLocation(Game.getWidth() / 2 + (i - (count - 1) / 2f) * GAP, Game.getHeight() - TOP - row * ROW_HEIGHT);
				ret.add(g);
			}
		}
		return ret;
	}

	Background getBackground() {
		// One backdrop per 20 waves, cycling through 5 worlds: wave 20 gives background.1 and wave
		// 100 background.0.
		return (Background) Resources.get("background." + index / WORLD_LEVELS % WORLDS);
	}

	int getMeteorFrequency() {
		return meteorFrequency;
	}

	int getIndex() {
		return index;
	}

	Behaviour getBoss() {
		return bossBehaviour;
	}
}
