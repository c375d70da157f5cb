/*
 * Engine stand-in: a sprite that a screen allocates and draws in layer order.
 */
package com.shavenpuppy.jglib.sprites;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Sprite implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Sprites read back from a saved game, until a screen opens and takes them */
	private static final List RESTORED = new ArrayList();

	/** The screen's sprite list, while allocated */
	private transient List allocation;
	private int x, y, layer;
	private AnimatedAppearance appearance;
	private boolean visible = true, flash;

	public Sprite(List allocation) {
		this.allocation = allocation;
		allocation.add(this);
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public void setAppearance(AnimatedAppearance appearance) {
		this.appearance = appearance;
	}

	public void setAnimation(Animation animation) {
		setAppearance(animation);
	}

	public void setLocation(int x, int y, int z) {
		this.x = x;
		this.y = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setFlash(boolean flash) {
		this.flash = flash;
	}

	public void deallocate() {
		if (allocation != null) {
			allocation.remove(this);
			allocation = null;
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		RESTORED.add(this);
	}

	/** Puts the sprites read back from a saved game into a screen's sprite list */
	public static void adopt(List allocation) {
		for (Object s : RESTORED) {
			((Sprite) s).allocation = allocation;
		}
		allocation.addAll(RESTORED);
		RESTORED.clear();
	}

	public void render() {
		if (visible && appearance != null) {
			appearance.render(x, y, flash);
		}
	}
}
