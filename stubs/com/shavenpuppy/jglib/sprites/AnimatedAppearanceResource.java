/*
 * Engine stand-in: a named appearance. Missing art is a blank placeholder: a quad of the size
 * and colour that the data declares.
 */
package com.shavenpuppy.jglib.sprites;

import com.shavenpuppy.jglib.Resource;
import com.shavenpuppy.jglib.opengl.ColorUtil;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Color;
import org.lwjgl.util.ReadableColor;

public class AnimatedAppearanceResource extends Resource implements AnimatedAppearance {

	private static final long serialVersionUID = 1L;

	private int width = 16, height = 16;
	private Color color = new Color(255, 255, 255, 255);

	public AnimatedAppearanceResource(String name) {
		super(name);
	}

	public void render(int x, int y, boolean flash) {
		ColorUtil.setGLColor(flash ? ReadableColor.WHITE : color);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2i(x - width / 2, y - height / 2);
		GL11.glVertex2i(x + width - width / 2, y - height / 2);
		GL11.glVertex2i(x + width - width / 2, y + height - height / 2);
		GL11.glVertex2i(x - width / 2, y + height - height / 2);
		GL11.glEnd();
	}
}
