/*
 * Engine stand-in: a visual effect that lives on a screen until it is done.
 */
package net.puppygames.applet.effects;

import net.puppygames.applet.Screen;
import net.puppygames.applet.Tickable;

public abstract class Effect implements Tickable {

	private boolean removed;

	public void spawn(Screen screen) {
		screen.addTickable(this);
	}

	public final void tick() {
		doTick();
	}

	public final void render() {
		doRender();
	}

	public boolean isActive() {
		return !removed;
	}

	public void remove() {
		removed = true;
	}

	protected abstract void doTick();

	protected abstract void doRender();
}
