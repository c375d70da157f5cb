package invaders;

import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;

/**
 * A kind of enemy bullet, bomb or meteor
 */
public class EnemyBulletFeature extends Feature {

	private static final long serialVersionUID = 1L;

	private String appearance;

	/** Falling speed */
	private float speed = 2f;
	private float radius = 3f;

	/** Whether shoot brains ignore the difficulty when timing it */
	private boolean notDifficultyAdjusted;

	/** Whether it takes the shooter's horizontal speed */
	private boolean curveBall;

	private transient AnimatedAppearance appearanceResource;

	public EnemyBulletFeature(String name) {
		super(name);
	}

	/**
	 * vx and vy start at 0, so the bullet falls straight at speed until setVX or setVelocity is
	 * called.
	 */
	public EnemyBullet spawn(GameScreen screen) {
		EnemyBullet b = new EnemyBullet(this);
		b.spawn(screen);
		return b;
	}

	boolean isNotDifficultyAdjusted() {
		return notDifficultyAdjusted;
	}

	boolean isCurveBall() {
		return curveBall;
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
}
