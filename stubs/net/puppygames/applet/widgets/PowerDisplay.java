/*
 * Engine stand-in: a row of bars, the first "used" of them filled.
 */
package net.puppygames.applet.widgets;

import net.puppygames.applet.Tickable;

import org.lwjgl.opengl.GL11;

public class PowerDisplay implements Tickable {

	private final PowerDisplayFeature feature;
	private int used, x, y;
	private boolean visible = true, removed;

	PowerDisplay(PowerDisplayFeature feature) {
		this.feature = feature;
		x = feature.location.getX();
		y = feature.location.getY();
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void cleanup() {
		removed = true;
	}

	public void tick() {
	}

	public void render() {
		if (!visible) {
			return;
		}
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		for (int i = 0; i < feature.bars; i ++) {
			int c = i < used ? 255 : 60;
			GL11.glColor4ub((byte) (feature.color.getRed() * c / 255), (byte) (feature.color.getGreen() * c / 255), (byte) (feature.color.getBlue() * c / 255), (byte) 255);
			int bx = x + i * (feature.width + feature.gap);
			GL11.glRecti(bx, y, bx + feature.width, y + feature.height);
		}
	}

	public boolean isActive() {
		return !removed;
	}

	public void remove() {
		removed = true;
	}
}
