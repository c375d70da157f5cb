/*
 * Engine stand-in: the whole screen flashes in a colour that fades over the duration.
 */
package net.puppygames.applet.effects;

import net.puppygames.applet.Game;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.ReadableColor;

public class StrobeEffect extends Effect {

	private final ReadableColor color;
	private final int duration;
	private int tick;

	public StrobeEffect(ReadableColor color, int duration) {
		this.color = color;
		this.duration = duration;
	}

	public boolean isActive() {
		return super.isActive() && tick < duration;
	}

	protected void doTick() {
		tick ++;
	}

	protected void doRender() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4ub(color.getRedByte(), color.getGreenByte(), color.getBlueByte(), (byte) (96 * (duration - tick) / duration));
		GL11.glRecti(0, 0, Game.getWidth(), Game.getHeight());
	}
}
