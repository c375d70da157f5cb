package invaders;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;
import com.shavenpuppy.jglib.sprites.Sprite;

import net.puppygames.applet.Binding;

import org.lwjgl.input.Mouse;

/**
 * An add-on bought in the shop, "addon.0" to "addon.3": drawn with the ship, it fires its own
 * bullets, rockets or laser on its own reload while the fire key is held
 */
public class AddonFeature extends Feature {

	/**
	 * Written with the saved game, as the class is serialized.
	 */
	private static final long serialVersionUID = 1L;

	private String appearance;
	private String bullet;

	/** Ticks between shots */
	private int reload = 30;

	/** Where its shots leave, from the ship's centre */
	private int xOffset;

	/** Whether it shows its reload in the rocket bar, or fires the laser and shows it in the laser bar */
	private boolean rocket, laser;

	/**
	 * Transient, so a saved game holds none of these.
	 */
	private transient AnimatedAppearance appearanceResource;
	private transient BulletFeature bulletFeature;

	/** Ticks since the last shot */
	private transient int tick;

	public AddonFeature(String name) {
		super(name);
		setAutoCreated();
	}

	static AddonFeature getAddon(int index) {
		return (AddonFeature) Resources.get("addon." + index);
	}

	/**
	 * Dresses the sprite that the ship gives this add-on
	 * @param sprite may be null
	 */
	void init(Sprite sprite) {
		// A fresh add-on waits out a full reload before its first shot.
		tick = 0;
		if (sprite != null) {
			// Behind the ship
			sprite.setLayer(-1);
			sprite.setAppearance(appearanceResource);
		}
	}

	/**
	 * Reloads, and fires if the fire key is held
	 */
	void tick() {
		// Counts up to reload, then holds there until fire is held: with a reload of 30 it fires
		// at most once every 31 ticks.
		if (tick < reload) {
			tick ++;
		} else if (Binding.isBindingDown("shoot.binding") || Binding.isBindingDown("shoot.binding.alt") || Mouse.isButtonDown(0)) {
			tick = 0;
			Player player = GameScreen.getPlayer();
			if (laser) {
				new Laser().spawn(GameScreen.getInstance());
			} else {
				Bullet b = bulletFeature.spawn(GameScreen.getInstance());
				// Null when too many limited bullets are on screen; the shot is lost but the
				// reload has already restarted.
				if (b != null) {
					// Leaves 16 above the ship's centre, xOffset to the side.
					b.setLocation(player.getX() + xOffset, player.getY() + 16f);
				}
			}
		}
		// The bar is fed every tick, so it also shows a full reload while the add-on waits for the
		// key.
		if (rocket) {
			GameScreen.setRocketReload(tick, reload);
		} else if (laser) {
			GameScreen.setLaserReload(tick, reload);
		}
	}
}
