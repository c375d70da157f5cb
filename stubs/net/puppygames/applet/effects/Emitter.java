/*
 * Engine stand-in: a burst of particles flying out from a point, fading over the feature's
 * duration and stopping at the floor.
 */
package net.puppygames.applet.effects;

import org.lwjgl.opengl.GL11;

public class Emitter extends Effect {

	private final EmitterFeature feature;
	private float x, y, floor = Float.NEGATIVE_INFINITY;
	private int tick;

	Emitter(EmitterFeature feature) {
		this.feature = feature;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setFloor(float floor) {
		this.floor = floor;
	}

	public boolean isActive() {
		return super.isActive() && tick < feature.duration;
	}

	protected void doTick() {
		tick ++;
	}

	protected void doRender() {
		float alpha = 1f - tick / (float) feature.duration;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4ub(feature.color.getRedByte(), feature.color.getGreenByte(), feature.color.getBlueByte(), (byte) (feature.color.getAlpha() * alpha));
		GL11.glPointSize(2f);
		GL11.glBegin(GL11.GL_POINTS);
		for (int i = 0; i < feature.particles; i ++) {
			double a = i * 2.0 * Math.PI / feature.particles;
			GL11.glVertex2f(x + (float) Math.cos(a) * feature.speed * tick, Math.max(floor, y + (float) Math.sin(a) * feature.speed * tick));
		}
		GL11.glEnd();
	}
}
