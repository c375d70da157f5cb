/*
 * Engine stand-in: a text label centred on its location. After its delay it shows for the
 * first duration, then fades out over the second, moving by its velocity and acceleration.
 */
package net.puppygames.applet.effects;

import com.shavenpuppy.jglib.openal.ALBuffer;
import com.shavenpuppy.jglib.opengl.GLFont;

import net.puppygames.applet.Game;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.ReadableColor;

public class LabelEffect extends Effect {

	private final GLFont font;
	private final String text;
	private final ReadableColor top, bottom;
	private final int duration, fade;
	private float x, y, vx, vy, ax, ay;
	private boolean visible;
	private int delay, tick;
	private ALBuffer sound;

	public LabelEffect(GLFont font, String text, ReadableColor top, ReadableColor bottom, int duration, int fade) {
		this.font = font;
		this.text = text;
		this.top = top;
		this.bottom = bottom;
		this.duration = duration;
		this.fade = fade;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setVelocity(float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
	}

	public void setAcceleration(float ax, float ay) {
		this.ax = ax;
		this.ay = ay;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setSound(ALBuffer sound) {
		this.sound = sound;
	}

	public boolean isActive() {
		return super.isActive() && tick < duration + fade;
	}

	protected void doTick() {
		if (delay > 0) {
			delay --;
			return;
		}
		if (tick ++ == 0 && sound != null) {
			Game.allocateSound(sound);
		}
		x += vx;
		y += vy;
		vx += ax;
		vy += ay;
	}

	protected void doRender() {
		if (!visible || delay > 0 || tick == 0) {
			return;
		}
		float alpha = tick < duration ? 1f : 1f - (tick - duration) / (float) fade;
		int lx = (int) x - font.getWidth(text) / 2, ly = (int) y - font.getHeight() / 2;
		GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
		GL11.glColor4ub(bottom.getRedByte(), bottom.getGreenByte(), bottom.getBlueByte(), (byte) (255 * alpha));
		font.render(text, lx + 1, ly - 1);
		GL11.glColor4ub(top.getRedByte(), top.getGreenByte(), top.getBlueByte(), (byte) (255 * alpha));
		font.render(text, lx, ly);
	}
}
