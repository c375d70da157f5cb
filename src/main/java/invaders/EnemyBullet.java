package invaders;

/**
 * An enemy bullet, falling at its feature's speed plus its own velocity until it meets the ship
 * or the floor
 */
public class EnemyBullet extends Entity {

	private static final long serialVersionUID = 1L;

	private final EnemyBulletFeature feature;

	/** Sideways speed and extra falling speed */
	private float vx, vy;

	EnemyBullet(EnemyBulletFeature feature) {
		this.feature = feature;
	}

	protected void doSpawn() {
		setAppearance(feature.getAppearance());
	}

	public void setVX(float vx) {
		this.vx = vx;
	}

	public void setVelocity(float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
	}

	protected void doTick() {
		// y grows up the screen, so speed and vy both pull the bullet down. With vx 1, speed 2 and
		// vy 0.5 it moves 1 right and 2.5 down each tick.
		setLocation(getX() + vx, getY() - feature.getSpeed() - vy);
		// Removed at or below the floor, even without touching the ship.
		if (getY() <= GameScreen.FLOOR) {
			remove();
		}
	}

	public float getRadius() {
		return feature.getRadius();
	}

	public void onCollision(Entity entity) {
		entity.onCollisionWithEnemyBullet(this);
	}

	public void onCollisionWithPlayer(Player player) {
		remove();
	}
}
