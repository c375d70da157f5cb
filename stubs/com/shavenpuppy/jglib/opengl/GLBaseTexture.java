/*
 * Engine stand-in: a named texture. Missing art: it holds only the colour it is drawn in.
 */
package com.shavenpuppy.jglib.opengl;

import com.shavenpuppy.jglib.Resource;

import org.lwjgl.util.Color;

public class GLBaseTexture extends Resource {

	private static final long serialVersionUID = 1L;

	private Color color = new Color(255, 255, 255, 255);

	public GLBaseTexture(String name) {
		super(name);
	}

	public Color getColor() {
		return color;
	}
}
