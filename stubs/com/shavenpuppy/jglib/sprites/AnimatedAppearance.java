/*
 * Engine stand-in: what a sprite looks like.
 */
package com.shavenpuppy.jglib.sprites;

public interface AnimatedAppearance {

	/** Draws the appearance centred at x, y */
	void render(int x, int y, boolean flash);
}
