/*
 * Engine stand-in: a named key binding from the data, such as
 * <binding class="net.puppygames.applet.Binding" name="shoot.binding" key="SPACE"/>.
 */
package net.puppygames.applet;

import com.shavenpuppy.jglib.Resource;
import com.shavenpuppy.jglib.Resources;

import org.lwjgl.input.Keyboard;

public class Binding extends Resource {

	private static final long serialVersionUID = 1L;

	/** The LWJGL key name */
	private String key;

	public Binding(String name) {
		super(name);
	}

	public static boolean isBindingDown(String name) {
		Binding b = (Binding) Resources.get(name);
		return b != null && Keyboard.isKeyDown(Keyboard.getKeyIndex(b.key));
	}
}
