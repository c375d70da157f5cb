package invaders;

import org.lwjgl.opengl.GL11;

/**
 * The laser add-on's beam: it rises from the ship and hurts everything above it that a laser can
 * hit, every tick while it lasts
 */
public class Laser extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Ticks of life.
	 */
	private static final int DURATION = 30;
	private static final float WIDTH = 6f;

	private int tick;

	protected void doSpawn() {
		SFX.laserBeam();
		follow();
	}

	/** Keeps the beam on the ship */
	private void follow() {
		setLocation(GameScreen.getPlayer().getX(), GameScreen.getPlayer().getY());
	}

	protected void doTick() {
		follow();
		// Lasts DURATION ticks, 30, and ends early if the ship dies.
		if (++ tick > DURATION || !GameScreen.getPlayer().isAlive()) {
			remove();
			return;
		}
		// Iterates over a copy, so hit handlers may change the list.
		Object[] entities = Invaders.getGameState().getEntities().toArray();
		for (int i = 0; i < entities.length; i ++) {
			Entity e = (Entity) entities[i];
			// Hits only laser-hittable entities above the beam's base whose circle overlaps the
			// 6-wide column. A radius of 8 is hit within 11 of the centre line.
			if (e.isActive() && e.canCollideWithLaser() && e.getY() > getY() && Math.abs(e.getX() - getX()) < e.getRadius() + WIDTH / 2) {
				e.onCollisionWithLaser(this);
			}
		}
	}

	public boolean canCollide() {
		// Kept out of circle collisions; it hits through doTick instead.
		return false;
	}

	public float getRadius() {
		return WIDTH / 2;
	}

	public void onCollision(Entity entity) {
		entity.onCollisionWithLaser(this);
	}

	public void render() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Fades from alpha 255 to 127 over its life, 191 at tick 15.
		GL11.glColor4ub((byte) 255, (byte) 64, (byte) 255, (byte) (255 - 128 * tick / DURATION));
		GL11.glRectf(getX() - WIDTH / 2, getY(), getX() + WIDTH / 2, Invaders.getHeight());
	}
}
