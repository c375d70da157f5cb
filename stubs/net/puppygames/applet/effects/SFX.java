/*
 * Engine stand-in: the game's sound effects (no audio device here: nothing plays).
 */
package net.puppygames.applet.effects;

import com.shavenpuppy.jglib.resources.Feature;

public class SFX extends Feature {

	private static final long serialVersionUID = 1L;

	public static void keyTyped() {
	}
}
