/*
 * Engine stand-in: something that an open screen ticks and draws every frame.
 */
package net.puppygames.applet;

public interface Tickable {

	void tick();

	void render();

	boolean isActive();

	/** Called when the screen closes */
	void remove();
}
