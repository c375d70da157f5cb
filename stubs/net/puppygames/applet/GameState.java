/*
 * Engine stand-in: the base of a game's saved state.
 */
package net.puppygames.applet;

import java.io.Serializable;

public class GameState implements Serializable {

	private static final long serialVersionUID = 1L;
}
