/*
 * Engine stand-in: sets the GL colour.
 */
package com.shavenpuppy.jglib.opengl;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.ReadableColor;

public class ColorUtil {

	public static void setGLColor(ReadableColor c) {
		GL11.glColor4ub(c.getRedByte(), c.getGreenByte(), c.getBlueByte(), c.getAlphaByte());
	}
}
