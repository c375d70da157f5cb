/*
 * Engine stand-in: a resource that describes something the game spawns.
 */
package com.shavenpuppy.jglib.resources;

import com.shavenpuppy.jglib.Resource;

public class Feature extends Resource {

	private static final long serialVersionUID = 1L;

	public Feature() {
	}

	public Feature(String name) {
		super(name);
	}
}
