/*
 * Engine stand-in: a line of text drawn in a GLFont.
 */
package com.shavenpuppy.jglib.opengl;

import org.lwjgl.util.Rectangle;

public class GLString {

	private GLFont font;
	private String text = "";
	private int x, y;

	/** The capacity is only a hint: longer text is drawn whole */
	public GLString(int capacity) {
	}

	public void setFont(GLFont font) {
		this.font = font;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Rectangle getBounds(Rectangle dest) {
		if (dest == null) {
			dest = new Rectangle();
		}
		dest.setBounds(x, y, font.getWidth(text), font.getHeight());
		return dest;
	}

	public void render() {
		font.render(text, x, y);
	}
}
