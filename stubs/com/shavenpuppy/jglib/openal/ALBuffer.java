/*
 * Engine stand-in: a named sound. There is no audio device here, so it holds no samples.
 */
package com.shavenpuppy.jglib.openal;

import com.shavenpuppy.jglib.Resource;

public class ALBuffer extends Resource {

	private static final long serialVersionUID = 1L;

	public ALBuffer(String name) {
		super(name);
	}
}
