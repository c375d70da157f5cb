/*
 * Engine stand-in: a clickable, captioned rectangle of a screen, from the screen's data:
 * <area id="continue" bounds="x,y,w,h" text="CONTINUE" visible="true"/>.
 */
package net.puppygames.applet;

import com.shavenpuppy.jglib.Resource;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Rectangle;

public class Area extends Resource {

	private static final long serialVersionUID = 1L;

	private String id, text = "";
	private Rectangle bounds;
	private boolean visible = true;
	private transient boolean enabled = true;

	String getId() {
		return id;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isHit(int x, int y) {
		return visible && enabled && bounds.contains(x, y);
	}

	void render() {
		if (!visible) {
			return;
		}
		int c = enabled ? 255 : 90;
		GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
		GL11.glColor4ub((byte) c, (byte) c, (byte) c, (byte) 255);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(bounds.getX() + 0.5f, bounds.getY() + 0.5f);
		GL11.glVertex2f(bounds.getX() + bounds.getWidth() - 0.5f, bounds.getY() + 0.5f);
		GL11.glVertex2f(bounds.getX() + bounds.getWidth() - 0.5f, bounds.getY() + bounds.getHeight() - 0.5f);
		GL11.glVertex2f(bounds.getX() + 0.5f, bounds.getY() + bounds.getHeight() - 0.5f);
		GL11.glEnd();
		Res.getSmallFont().render(text, bounds.getX() + (bounds.getWidth() - Res.getSmallFont().getWidth(text)) / 2, bounds.getY() + (bounds.getHeight() - Res.getSmallFont().getHeight()) / 2);
	}
}
