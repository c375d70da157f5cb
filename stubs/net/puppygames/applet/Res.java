/*
 * Engine stand-in: the game's shared resources, here its two fonts.
 */
package net.puppygames.applet;

import com.shavenpuppy.jglib.opengl.GLFont;
import com.shavenpuppy.jglib.resources.Feature;

public class Res extends Feature {

	private static final long serialVersionUID = 1L;

	private static Res instance;

	private String smallFont, bigFont;
	private transient GLFont smallFontResource, bigFontResource;

	protected void doRegister() {
		instance = this;
	}

	protected void doDeregister() {
		instance = null;
	}

	public static GLFont getSmallFont() {
		return instance.smallFontResource;
	}

	public static GLFont getBigFont() {
		return instance.bigFontResource;
	}
}
