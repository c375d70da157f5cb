/*
 * Shows one world's backdrop and keeps the saucer's look for that world. init allocates the
 * backdrop sprite from the screen, and cleanup frees it, so init must run first.
 */
package invaders;

import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;
import com.shavenpuppy.jglib.sprites.Sprite;

/**
 * A world's backdrop and saucer
 */
public class Background extends Feature {

	private static final long serialVersionUID = 1L;

	private String appearance;
	private String saucer;

	private transient AnimatedAppearance appearanceResource;
	private transient AnimatedAppearance saucerAppearance;

	private transient Sprite sprite;

	public Background(String name) {
		super(name);
		setAutoCreated();
	}

	void init(GameScreen screen) {
		sprite = screen.allocateSprite(this);
		// Layer -2 sits one below the add-ons' -1, which their comment marks as behind the ship.
		sprite.setLayer(-2);
		sprite.setAppearance(appearanceResource);
		// Centred on the screen: a screen 640 wide and 480 high puts it at 320, 240.
		sprite.setLocation(Invaders.getWidth() / 2, Invaders.getHeight() / 2, 0);
	}

	void cleanup() {
		// Throws NullPointerException if init has not run.
		sprite.deallocate();
	}

	AnimatedAppearance getSaucerAppearance() {
		return saucerAppearance;
	}
}
