/*
 * Engine stand-in: a named animation, drawn as its blank placeholder.
 */
package com.shavenpuppy.jglib.sprites;

public class Animation extends AnimatedAppearanceResource {

	private static final long serialVersionUID = 1L;

	public Animation(String name) {
		super(name);
	}
}
