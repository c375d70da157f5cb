package invaders;

import net.puppygames.applet.effects.Emitter;
import net.puppygames.applet.effects.EmitterFeature;

/**
 * A parachute dropped by a critically hit gidrah. It drifts to the floor, where it is missed,
 * unless the ship catches it or a bullet bursts it.
 */
public class Parachute extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Half a pixel a tick.
	 */
	private static final float FALL_SPEED = 0.5f;

	/** Waves in each world */
	private static final int WORLD_LEVELS = 20;

	/** Parachutes in play */
	private static int numParachutes;

	/**
	 * Drops a parachute from the gidrah
	 * @param gidrah
	 */
	public Parachute(Gidrah gidrah) {
		// Placed before spawning, so the sprite starts at the gidrah; constructing one puts it
		// straight into play.
		setLocation(gidrah.getX(), gidrah.getY());
		spawn(GameScreen.getInstance());
	}

	public static int getNumParachutes() {
		return numParachutes;
	}

	protected void doSpawn() {
		// One animation per 20 waves: wave 45 uses animation 2.
		setAppearance(Res.getParachuteAnimation(Invaders.getGameState().getLevel() / WORLD_LEVELS));
		numParachutes ++;
	}

	protected void doRespawn() {
		numParachutes ++;
	}

	protected void doRemove() {
		numParachutes --;
	}

	protected void doTick() {
		setLocation(getX(), getY() - FALL_SPEED);
		if (getY() <= GameScreen.FLOOR) {
			SFX.missParachute();
			remove();
		}
	}

	public float getRadius() {
		return 8f;
	}

	public void onCollision(Entity entity) {
	}

	public void onCollisionWithPlayer(Player player) {
		burst(Res.getParachuteCollectEmitter());
	}

	public void onCollisionWithBullet(Bullet bullet) {
		burst(Res.getParachuteExplosionEmitter());
	}

	private void burst(EmitterFeature emitter) {
		Emitter e = emitter.spawn(GameScreen.getInstance());
		e.setLocation(getX(), getY());
		remove();
	}
}
