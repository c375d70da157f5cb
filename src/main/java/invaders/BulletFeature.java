package invaders;

import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;

/**
 * A kind of player bullet: the gun tiers "gun.0", "gun.1"..., the supergun, and the add-ons'
 */
public class BulletFeature extends Feature {

	private static final long serialVersionUID = 1L;

	private String appearance;
	/**
	 * Pixels per tick, upward.
	 */
	private float speed = 6f;
	private float radius = 3f;
	private int damage = 1;

	/** Whether it counts towards the 1 + extra bullets that may be on screen at once */
	private boolean limited;

	private transient AnimatedAppearance appearanceResource;

	public BulletFeature(String name) {
		super(name);
		setAutoCreated();
	}

	static BulletFeature getSuperGun() {
		return (BulletFeature) Resources.get("supergun");
	}

	/**
	 * gunPower 2 gives "gun.2".
	 */
	static BulletFeature getGun(int gunPower) {
		return (BulletFeature) Resources.get("gun." + gunPower);
	}

	/**
	 * @return a new bullet, or null if too many limited bullets are on screen already
	 */
	Bullet spawn(GameScreen screen) {
		// The check is >, so at most 1 + extra limited bullets are on screen. With 0 extra
		// bullets, a second one is refused while one is flying.
		if (limited && Bullet.getNumLimited() > Invaders.getGameState().getExtraBullets()) {
			return null;
		}
		Bullet b = new Bullet(this);
		b.spawn(screen);
		return b;
	}

	AnimatedAppearance getAppearance() {
		return appearanceResource;
	}

	float getSpeed() {
		return speed;
	}

	float getRadius() {
		return radius;
	}

	int getDamage() {
		return damage;
	}

	boolean isLimited() {
		return limited;
	}
}
