/*
 * Engine stand-in: a named particle emitter from the data: particle count, speed, lifetime and
 * colour.
 */
package net.puppygames.applet.effects;

import com.shavenpuppy.jglib.resources.Feature;

import net.puppygames.applet.Screen;

import org.lwjgl.util.Color;

public class EmitterFeature extends Feature {

	private static final long serialVersionUID = 1L;

	int particles = 8;
	float speed = 1f;
	int duration = 30;
	Color color = new Color(255, 255, 255, 255);

	public EmitterFeature(String name) {
		super(name);
	}

	public Emitter spawn(Screen screen) {
		Emitter e = new Emitter(this);
		e.spawn(screen);
		return e;
	}
}
