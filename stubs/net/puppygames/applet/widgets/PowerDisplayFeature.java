/*
 * Engine stand-in: a bar display from the data: where it is, how many bars, their size, gap
 * and colour.
 */
package net.puppygames.applet.widgets;

import com.shavenpuppy.jglib.resources.Feature;

import net.puppygames.applet.Screen;

import org.lwjgl.util.Color;
import org.lwjgl.util.Point;

public class PowerDisplayFeature extends Feature {

	private static final long serialVersionUID = 1L;

	Point location = new Point();
	int bars = 10, width = 6, height = 10, gap = 2;
	Color color = new Color(255, 255, 255, 255);

	public PowerDisplayFeature(String name) {
		super(name);
	}

	public PowerDisplay spawn(Screen screen) {
		PowerDisplay ret = new PowerDisplay(this);
		screen.addTickable(ret);
		return ret;
	}
}
