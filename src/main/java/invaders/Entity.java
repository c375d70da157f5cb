package invaders;

import com.shavenpuppy.jglib.sprites.AnimatedAppearance;
import com.shavenpuppy.jglib.sprites.Sprite;

import invaders.behaviours.AlienLaserEffect;

import java.io.Serializable;

import net.puppygames.applet.Game;
import net.puppygames.applet.Screen;
import net.puppygames.applet.Tickable;

/**
 * Something that moves about the game screen, is drawn with a sprite and collides with other
 * entities as a circle.
 */
public abstract class Entity implements Tickable, Serializable {

	private static final long serialVersionUID = 1L;

	/** Position */
	private float x, y;

	/** Angle, 65536 to a turn */
	private int angle;

	/**
	 * These are serialized, so updateSprite can dress the new sprite again on respawn.
	 */
	private AnimatedAppearance appearance;
	private boolean visible = true;
	private boolean flash;
	private boolean active;

	/** The sprite, allocated on spawn and respawn */
	private transient Sprite sprite;

	/**
	 * Puts the entity into the game
	 * @param screen
	 */
	public void spawn(Screen screen) {
		// Order: the sprite is allocated before doSpawn, so setters called there reach it, and
		// updateSprite then pushes the whole state.
		active = true;
		sprite = screen.allocateSprite(this);
		GameScreen.addEntity(this);
		doSpawn();
		updateSprite();
	}

	/**
	 * Puts a loaded entity back on the screen
	 * @param screen
	 */
	public void respawn(Screen screen) {
		// Only entities still active when saved come back; removed ones stay out.
		if (!active) {
			return;
		}
		sprite = screen.allocateSprite(this);
		// Registers only as a tickable, unlike spawn, which goes through GameScreen.addEntity.
		screen.addTickable(this);
		doRespawn();
		updateSprite();
	}

	public void remove() {
		// A second call returns here, so doRemove and the counters it keeps run once per spawn.
		if (!active) {
			return;
		}
		active = false;
		if (sprite != null) {
			sprite.deallocate();
			sprite = null;
		}
		doRemove();
	}

	/**
	 * Ticks the entity, and removes it once it is well off the screen
	 */
	public void tick() {
		// doTick may remove the entity itself, hence the active check below.
		doTick();
		// The margin is four radii: a bullet of radius 3 goes once it is 12 past an edge.
		float r = getRadius() * 4f;
		if (active && autoRemove() && (x < -r || x > Game.getWidth() + r || y < -r || y > Game.getHeight() + r)) {
			remove();
		}
	}

	/**
	 * The sprite draws the entity
	 */
	public void render() {
	}

	private void updateSprite() {
		// Null before spawn and after remove; setters then only store the state.
		if (sprite != null) {
			// Drawn at whole pixels, while x and y keep the fractional position.
			sprite.setLocation((int) x, (int) y, 0);
			sprite.setAppearance(appearance);
			sprite.setVisible(visible);
			sprite.setFlash(flash);
		}
	}

	public boolean isActive() {
		return active;
	}

	public boolean isTouching(Entity entity) {
		float dx = entity.x - x, dy = entity.y - y, r = getRadius() + entity.getRadius();
		// Compared squared to avoid a root. Circles exactly touching do not count.
		return dx * dx + dy * dy < r * r;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
		updateSprite();
	}

	public void setAppearance(AnimatedAppearance appearance) {
		this.appearance = appearance;
		updateSprite();
	}

	public AnimatedAppearance getAppearance() {
		return appearance;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		updateSprite();
	}

	public void setFlash(boolean flash) {
		this.flash = flash;
		updateSprite();
	}

	public boolean isFlashing() {
		return flash;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getAngle() {
		return angle;
	}

	protected void doSpawn() {
	}

	protected void doRespawn() {
	}

	protected void doRemove() {
	}

	protected abstract void doTick();

	/**
	 * @return whether the entity is removed when it leaves the screen
	 */
	protected boolean autoRemove() {
		return true;
	}

	public boolean canCollide() {
		return true;
	}

	/**
	 * Off by default; the laser hits only entities that turn this on.
	 */
	public boolean canCollideWithLaser() {
		return false;
	}

	public abstract float getRadius();

	/**
	 * Tells the other entity what hit it
	 * @param entity
	 */
	public abstract void onCollision(Entity entity);

	public void onCollisionWithGidrah(Gidrah gidrah) {
	}

	public void onCollisionWithPlayer(Player player) {
	}

	public void onCollisionWithSaucer(Saucer saucer) {
	}

	public void onCollisionWithPowerup(Powerup powerup) {
	}

	public void onCollisionWithBullet(Bullet bullet) {
	}

	public void onCollisionWithSmartbomb(Smartbomb smartBomb) {
	}

	public void onCollisionWithLaser(Laser laser) {
	}

	public void onCollisionWithEnemyBullet(EnemyBullet enemyBullet) {
	}

	public void onCollisionWithAlienLaser(AlienLaserEffect laserEffect) {
	}
}
