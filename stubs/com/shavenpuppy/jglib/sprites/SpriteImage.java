/*
 * Engine stand-in: a named sprite image (missing art: a type only).
 */
package com.shavenpuppy.jglib.sprites;

import com.shavenpuppy.jglib.Resource;

public class SpriteImage extends Resource {

	private static final long serialVersionUID = 1L;

	public SpriteImage(String name) {
		super(name);
	}
}
