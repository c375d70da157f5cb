/*
 * Engine stand-in: a screen of the game. One screen is open at a time; the open one ticks its
 * tickables and draws its sprites, tickables and areas every frame.
 */
package net.puppygames.applet;

import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.Sprite;
import com.shavenpuppy.jglib.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.input.Mouse;
import org.w3c.dom.Element;

public abstract class Screen extends Feature {

	private static final long serialVersionUID = 1L;

	private static Screen open;

	/** While the open screen ticks, a screen to open or the end of the game waits for the tick to finish */
	private static Screen pending;
	private static boolean ticking, ending;

	private final List areas = new ArrayList();
	private final transient List sprites = new ArrayList();
	private final transient List tickables = new ArrayList();

	public Screen(String name) {
		super(name);
	}

	static Screen getOpen() {
		return open;
	}

	public void load(Element element, Loader loader) throws Exception {
		super.load(element, loader);
		for (Object o : XMLUtil.getChildren(element, "area")) {
			Area area = new Area();
			area.load((Element) o, loader);
			areas.add(area);
		}
	}

	protected void doCreate() throws Exception {
		doCreateScreen();
	}

	protected void doCreateScreen() throws Exception {
	}

	protected void onOpen() {
	}

	protected void doCleanup() {
	}

	protected void doTick() {
	}

	protected void postRender() {
	}

	protected void onClicked(String id) {
	}

	/** Marks the screen the game starts on; the stand-in starts on whichever the game opens */
	public void setDefaultScreen() {
	}

	/** Keyboard focus for an area; the stand-in's areas are clicked with the mouse only */
	public void requestFocus(Area area) {
	}

	/** Closes the open screen and opens this one, creating it first if need be */
	public void open() {
		if (ticking) {
			pending = this;
			return;
		}
		if (open == this) {
			return;
		}
		try {
			create();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (open != null) {
			close();
		}
		open = this;
		Sprite.adopt(sprites);
		onOpen();
	}

	/** Closes the open screen, removing what it holds */
	static void close() {
		if (ticking) {
			ending = true;
			return;
		}
		Screen s = open;
		open = null;
		s.doCleanup();
		for (Object t : s.tickables.toArray()) {
			((Tickable) t).remove();
		}
		s.tickables.clear();
		s.sprites.clear();
	}

	public boolean isOpen() {
		return open == this;
	}

	public Area getArea(String id) {
		for (Object a : areas) {
			if (((Area) a).getId().equals(id)) {
				return (Area) a;
			}
		}
		return null;
	}

	public void setVisible(String id, boolean visible) {
		getArea(id).setVisible(visible);
	}

	public void addTickable(Tickable tickable) {
		tickables.add(tickable);
	}

	public Sprite allocateSprite(Object owner) {
		return new Sprite(sprites);
	}

	/** Clicks the first visible, enabled area at x, y */
	void click(int x, int y) {
		for (Object a : areas) {
			if (((Area) a).isHit(x, y)) {
				onClicked(((Area) a).getId());
				return;
			}
		}
	}

	/** Ticks the open screen, then opens or closes what the tick asked for */
	static void tickOpen() {
		ticking = true;
		try {
			open.tick();
		} finally {
			ticking = false;
		}
		Screen next = pending;
		pending = null;
		if (ending) {
			ending = false;
			close();
		} else if (next != null) {
			next.open();
		}
	}

	private void tick() {
		while (Mouse.next()) {
			if (Mouse.getEventButton() == 0 && Mouse.getEventButtonState() && pending == null) {
				click(Mouse.getEventX(), Mouse.getEventY());
			}
		}
		doTick();
		if (Game.isPaused()) {
			return;
		}
		for (Object t : tickables.toArray()) {
			if (((Tickable) t).isActive()) {
				((Tickable) t).tick();
			}
		}
		for (int i = tickables.size(); -- i >= 0; ) {
			if (!((Tickable) tickables.get(i)).isActive()) {
				tickables.remove(i);
			}
		}
	}

	void render() {
		Collections.sort(sprites, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Sprite) a).getLayer() - ((Sprite) b).getLayer();
			}
		});
		for (Object s : sprites) {
			((Sprite) s).render();
		}
		for (Object t : tickables) {
			((Tickable) t).render();
		}
		for (Object a : areas) {
			((Area) a).render();
		}
		postRender();
	}
}
