/*
 * A player bullet that climbs by its feature's speed each tick and goes when it hits a gidrah or
 * saucer. A static count of limited bullets, raised on spawn and respawn and lowered on remove, is
 * what BulletFeature.spawn reads to cap them.
 */
package invaders;

/**
 * A player's bullet, flying up until it hits a gidrah or a saucer
 */
public class Bullet extends Entity {

	private static final long serialVersionUID = 1L;

	/** Limited bullets on screen */
	private static int numLimited;

	private final BulletFeature feature;

	Bullet(BulletFeature feature) {
		this.feature = feature;
	}

	static int getNumLimited() {
		return numLimited;
	}

	protected void doSpawn() {
		setAppearance(feature.getAppearance());
		// Sharing this with respawn means a loaded bullet is counted just as a new one is.
		doRespawn();
	}

	protected void doRespawn() {
		if (feature.isLimited()) {
			numLimited ++;
		}
	}

	protected void doRemove() {
		if (feature.isLimited()) {
			// Entity.remove returns early once inactive, so this runs once per bullet and the
			// count stays balanced.
			numLimited --;
		}
	}

	protected void doTick() {
		// y grows upwards, so the default speed 6 climbs 6 units a tick.
		setLocation(getX(), getY() + feature.getSpeed());
	}

	int getDamage() {
		return feature.getDamage();
	}

	public float getRadius() {
		return feature.getRadius();
	}

	public void onCollision(Entity entity) {
		// The other entity's onCollisionWithBullet picks the reaction for its own type.
		entity.onCollisionWithBullet(this);
	}

	public void onCollisionWithGidrah(Gidrah gidrah) {
		remove();
	}

	public void onCollisionWithSaucer(Saucer saucer) {
		remove();
	}
}
