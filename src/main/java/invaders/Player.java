/*
 * Runs the player's ship through three phases: spawning, alive and dead. Each tick, doTick
 * dispatches on phase. While spawning or alive the ship reads mouse and key bindings to move, fire
 * bullets and drop smart bombs, and counts down its supergun, invulnerability and immunity timers.
 * Collisions with enemy bullets, alien lasers and Gidrahs all go through damage(), which drains
 * shields and calls kill() once they fall below zero. After the dead phase runs its course, the
 * ship removes itself and ends the game.
 */
package invaders;

import com.shavenpuppy.jglib.sound.SoundEffect;
import com.shavenpuppy.jglib.sprites.Animation;
import com.shavenpuppy.jglib.sprites.Sprite;

import invaders.behaviours.AlienLaserEffect;

import net.puppygames.applet.Binding;
import net.puppygames.applet.Game;
import net.puppygames.applet.effects.Emitter;
import net.puppygames.applet.effects.LabelEffect;
import net.puppygames.applet.effects.StrobeEffect;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.Color;

/**
 * The player entity.
 */
public class Player extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Ticks between repeated shots while the shoot button is held without the supergun; with the
	 * pre-decrement counting in doAliveTick, a held button fires once every 21 ticks.
	 */
	public static final int BULLET_DELAY = 20;

	private static final float NORMAL_RADIUS = 12f;
	private static final float SHIELD_RADIUS = 30f;

	// The phases
	int phase;
		/**
		 * Phase values held in phase; only PHASE_ALIVE makes the ship collidable.
		 */
		static final int PHASE_SPAWNING = 0;
		static final int PHASE_ALIVE = 1;
		static final int PHASE_DEAD = 2;

	/**
	 * Shared counter for the spawning and dead phases; it is reset to 0 whenever the phase changes
	 * so each phase counts from zero.
	 */
	int tick;
	int bulletTick = 0;
	boolean wasShooting;

	int smartTick = 0;
	static final int SMART_DELAY = 60;
	static final int SPAWN_DURATION = 60;
	static final int EXIT_DURATION = 120;
	static final int DEAD_DURATION = 500;

	/**
	 * Ticks of post-hit immunity during which damage() ignores hits and the ship flickers; set to
	 * 120 on spawn, 30 on respawn and IMMUNE_TIME after a hit.
	 */
	private int immune;

	private static final int IMMUNE_TIME = 4;

	private boolean wasDamaged = false;

	private int superGunTick;

	private Sprite invulnerabilitySprite;
	private transient SoundEffect invulnerabilitySound;
	private int invulnTick;

	private Sprite[] addonSprite;

	private boolean ultraImmune;

	private transient AlienLaserEffect lastLaserEffect;

	public Player() {
	}

	/**
	 * Turn on the supergun
	 * @param duration
	 */
	public void enableSuperGun(int duration) {
		// Durations add up, so collecting a second supergun while one is active extends it.
		superGunTick += duration;
	}

	/**
	 * Enable invulnerability
	 * @param duration
	 */
	public void enableInvulnerability(int duration) {
		// Like the supergun, durations stack; the shield sprite and sound are only acquired if not
		// already held.
		invulnTick += duration;
		if (invulnerabilitySprite == null) {
			// Get a sprite
			invulnerabilitySprite = GameScreen.getInstance().allocateSprite(this);
			if (invulnerabilitySprite == null) {
				// With no sprite available the ticks are still credited, but no shield sprite or
				// sound is set up this time.
				return;
			}
			invulnerabilitySprite.setLayer(3);
			invulnerabilitySprite.setAppearance(Res.getInvulnerabilityAppearance());
		}
		if (invulnerabilitySound == null) {
			invulnerabilitySound = Invaders.allocateSound(Res.getInvulnerabilitySound());
		}
	}

	/**
	 * @see invaders.Entity#doSpawn()
	 */
	@Override
	protected void doSpawn() {
		immune = 120;
		setLocation(Invaders.getWidth() / 2, GameScreen.FLOOR);
		setVisible(true);
		phase = PHASE_SPAWNING;
		tick = 0;
		setAppearance(Res.getPlayerIdleAnimation());
		// A fresh ship must wait 30 ticks before it can smart bomb.
		smartTick = Player.SMART_DELAY / 2;
		addonSprite = new Sprite[4];
		// One sprite per owned add-on, initialised by the matching AddonFeature and later kept on
		// the ship's position each alive tick.
		for (int i = 0; i < Invaders.getGameState().getAddOn(); i ++) {
			addonSprite[i] = GameScreen.getInstance().allocateSprite(this);
			AddonFeature.getAddon(i).init(addonSprite[i]);
		}
	}

	/**
	 * @see invaders.Entity#doRespawn()
	 */
	@Override
	protected void doRespawn() {
		immune = 30;
		if (isInvulnerable()) {
			// The sound field is transient, so serialization does not keep it; a new sound is
			// allocated while invulnerability time remains.
			invulnerabilitySound = Game.allocateSound(Res.getInvulnerabilitySound());
		}
	}

	/**
	 * @return whether the player is alive
	 */
	public boolean isAlive() {
		return phase != Player.PHASE_DEAD;
	}

	/**
	 * @return whether the player is invulnerable
	 */
	public boolean isInvulnerable() {
		return invulnTick > 0;
	}

	/**
	 * @see invaders.Entity#doRemove()
	 */
	@Override
	protected void doRemove() {
		if (invulnerabilitySprite != null) {
			invulnerabilitySprite.deallocate();
			invulnerabilitySprite = null;
		}
		if (invulnerabilitySound != null) {
			invulnerabilitySound.deactivate();
			invulnerabilitySound = null;
		}
		// All four slots are checked because fewer add-ons than slots may have been allocated.
		for (int i = 0; i < 4; i ++) {
			if (addonSprite[i] != null) {
				addonSprite[i].deallocate();
				addonSprite[i] = null;
			}
		}
	}

	/**
	 * @see invaders.Entity#doTick()
	 */
	@Override
	protected void doTick() {
		switch (phase) {
		case PHASE_SPAWNING:
			// Fall through
			doSpawnTick();
		case PHASE_ALIVE:
			doAliveTick();
			break;
		case PHASE_DEAD:
			doDeadTick();
			break;
		}
	}

	/**
	 * Do the spawning tick
	 */
	void doSpawnTick() {
		tick ++;
		// Becomes alive on the 61st spawning tick, once tick exceeds SPAWN_DURATION.
		if (tick > Player.SPAWN_DURATION) {
			tick = 0;
			phase = PHASE_ALIVE;
		}
	}

	/**
	 * Do the alive tick
	 */
	void doAliveTick() {
		float vx = 0f;
		// Mouse movement wins over keys; the delta is scaled by a quarter and capped at twice the
		// key speed, e.g. DX 40 gives 10, capped to 6 when the ship speed is 3.
		float mdx = Mouse.getDX() / 4f;

		Animation newAnim;
		if (mdx < 0f) {
			vx = Math.max(-Invaders.getGameState().getShipSpeedPerFrame() * 2f, mdx);
			newAnim = Res.getPlayerLeftAnimation();
		} else if (mdx > 0f) {
			vx = Math.min(Invaders.getGameState().getShipSpeedPerFrame() * 2f, mdx);
			newAnim = Res.getPlayerRightAnimation();
		} else if (Binding.isBindingDown("move.left.binding") || Binding.isBindingDown("move.left.binding.alt")) {
			vx = -Invaders.getGameState().getShipSpeedPerFrame();
			newAnim = Res.getPlayerLeftAnimation();
		} else if (Binding.isBindingDown("move.right.binding") || Binding.isBindingDown("move.right.binding.alt")) {
			vx = Invaders.getGameState().getShipSpeedPerFrame();
			newAnim = Res.getPlayerRightAnimation();
		} else {
			vx = 0f;
			newAnim = Res.getPlayerIdleAnimation();
		}

		// Stops the ship at either screen edge using the normal radius, e.g. at x 14 moving -3 the
		// target 11 is below 12, so it stays put and shows the idle animation.
		if ((getX() + vx < Player.NORMAL_RADIUS && vx < 0f) || (getX() + vx >= Invaders.getWidth() - Player.NORMAL_RADIUS && vx > 0f)) {
			vx = 0f;
			newAnim = Res.getPlayerIdleAnimation();
		}

		if (getAppearance() != newAnim) {
			setAppearance(newAnim);
		}

		setLocation(getX() + vx, getY());
		for (int i = 0; i < addonSprite.length; i ++) {
			if (addonSprite[i] != null) {
				addonSprite[i].setLocation((int) getX(), (int) getY(), 0);
			}
		}

		// With the supergun, fire() resets bulletTick to 4, so a held button shoots every fifth
		// tick.
		if (superGunTick > 0) {
			if (bulletTick > 0) {
				bulletTick --;
			} else {
				if (Binding.isBindingDown("shoot.binding") || Binding.isBindingDown("shoot.binding.alt") || Mouse.isButtonDown(0)) {
					fire();
				}
			}
		} else {
			if (Binding.isBindingDown("shoot.binding") || Binding.isBindingDown("shoot.binding.alt") || Mouse.isButtonDown(0)) {
				// The first press fires immediately; holding then repeats every BULLET_DELAY plus
				// one ticks, and releasing clears the delay so the next press fires at once.
				if (!wasShooting) {
					fire();
					wasShooting = true;
					bulletTick = Player.BULLET_DELAY;
				} else {
					if (bulletTick > 0) {
						bulletTick --;
					} else {
						fire();
						bulletTick = Player.BULLET_DELAY;
					}
				}
			} else {
				wasShooting = false;
				bulletTick = 0;
			}
		}

		tickAddons();

		// Counted down after the shooting step, so the last supergun tick still fires rapidly.
		if (superGunTick > 0) {
			superGunTick --;
		}

		if (invulnTick > 0) {
			invulnTick --;
			if (invulnTick == 0) {
				// Switch it off
				if (invulnerabilitySound != null) {
					invulnerabilitySound.deactivate();
					invulnerabilitySound = null;
				}
				if (invulnerabilitySprite != null) {
					invulnerabilitySprite.deallocate();
					invulnerabilitySprite = null;
				}
			} else {
				// Update sprite
				if (invulnerabilitySprite != null) {
					invulnerabilitySprite.setLocation((int) getX(), (int) getY() + 16, 0);
				}
				// Flash invulnerability
				if (invulnTick < 60) {
					if (invulnerabilitySprite != null) {
						// In the final 59 ticks the shield blinks, and its sound mutes in step,
						// toggling every four ticks through bit 4 of the counter.
						invulnerabilitySprite.setVisible((invulnTick & 4) == 0);
					}
					if (invulnerabilitySound != null) {
						invulnerabilitySound.setGain((invulnTick & 4) == 0 ? Game.getSFXVolume() : 0f, Game.class);
					}
				}
			}
		}

		if (smartTick > 0) {
			smartTick --;
		} else {
			// smartTick only blocks until it reaches zero; smartBomb() itself checks the bomb
			// count.
			if (Binding.isBindingDown("smartbomb.binding") || Binding.isBindingDown("smartbomb.binding.alt") || Mouse.isButtonDown(1)) {
				smartBomb();
			}
		}
		if (immune > 0) {
			immune --;
			// Flickers every two ticks while immune, and the add-on sprites copy the ship's flash
			// state.
			setFlash((immune & 2) == 2);
			for (int i = 0; i < addonSprite.length; i ++) {
				if (addonSprite[i] != null) {
					addonSprite[i].setFlash(isFlashing());
				}
			}
			return;
		}
	}

	/**
	 * Fire a bullet
	 */
	void fire() {
		BulletFeature bf;
		if (superGunTick > 0) {
			// Supergun shots set their own short cooldown here, which the supergun branch of
			// doAliveTick counts down.
			bulletTick = 4;
			bf = BulletFeature.getSuperGun();
		} else {
			bf = BulletFeature.getGun(Invaders.getGameState().getGunPower());
		}
		// Spawning can yield null, in which case no bullet appears and the cooldown still applies.
		Bullet b = bf.spawn(GameScreen.getInstance());
		if (b == null) {
			return;
		}
		b.setLocation(getX(), getY() + 32f);
	}

	/**
	 * Tick all add ons
	 */
	private void tickAddons() {
		for (int i = 0; i < Invaders.getGameState().getAddOn(); i ++) {
			AddonFeature.getAddon(i).tick();
		}
	}

	/**
	 * Smart bomb!!!!!
	 */
	void smartBomb() {
		if (Invaders.getGameState().getSmartBombs() == 0) {
			return;
		}
		Invaders.getGameState().adjustSmartBombs(-1);

		// Blocks a further smart bomb for 60 ticks.
		smartTick = Player.SMART_DELAY;

		Smartbomb b = new Smartbomb(getX(), getY());
		SFX.smartBomb();
		b.spawn(GameScreen.getInstance());
	}

	/**
	 * Do the dead tick
	 */
	void doDeadTick() {
		tick ++;
		// After 501 dead ticks the ship is removed and the game ended; kill() has already called
		// gameOver at death.
		if (tick > Player.DEAD_DURATION) {
			remove();
			Invaders.endGame();
		}
	}

	@Override
	public boolean canCollide() {
		return phase == PHASE_ALIVE;
	}

	@Override
	public boolean canCollideWithLaser() {
		return false;
	}

	@Override
	public float getRadius() {
		// While invulnerable the shield makes the ship a larger collision target, 30 instead of
		// 12.
		if (invulnTick > 0) {
			return Player.SHIELD_RADIUS;
		}
		return Player.NORMAL_RADIUS;
	}

	@Override
	public void onCollision(Entity entity) {
		// Double dispatch: the other entity decides how it reacts to hitting the player.
		entity.onCollisionWithPlayer(this);
	}

	/**
	 * @see invaders.Entity#onCollisionWithEnemyBullet(invaders.EnemyBullet)
	 */
	@Override
	public void onCollisionWithEnemyBullet(EnemyBullet enemyBullet) {
		damage();
	}

	/**
	 * @see invaders.Entity#onCollisionWithAlienLaser(invaders.behaviours.AlienLaserEffect)
	 */
	@Override
	public void onCollisionWithAlienLaser(AlienLaserEffect laserEffect) {
		// A laser touches the ship over many ticks; remembering the last one makes each beam
		// damage only once, unless another laser hits in between.
		if (laserEffect == lastLaserEffect) {
			return;
		}
		lastLaserEffect = laserEffect;
		damage();
	}

	/**
	 * @see invaders.Entity#onCollisionWithGidrah(invaders.Gidrah)
	 */
	@Override
	public void onCollisionWithGidrah(Gidrah gidrah) {
		damage();
	}

	/**
	 * The player is damaged
	 */
	private void damage() {
		// Three independent guards: the ultra-immune flag, post-hit immunity and invulnerability
		// each block all damage.
		if (ultraImmune) {
			return;
		}
		if (immune > 0) {
			return;
		}
		if (invulnTick > 0) {
			return;
		}
		// Sampled before shields are damaged, so the deactivation notice reflects the multiplier
		// as it stood when the hit landed.
		boolean deactivate = Invaders.getGameState().getMultiplier() > 1;
		Invaders.getGameState().damageShields();
		immune = Player.IMMUNE_TIME;
		StrobeEffect se = new StrobeEffect(Color.RED, 60);
		SFX.playerDamaged();
		se.spawn(GameScreen.getInstance());
		// Shields at zero still survive; only a negative count kills the ship.
		if (Invaders.getGameState().getShields() < 0) {
			kill();
		} else {
			if (deactivate) {
				deactivateBonus();
			}
		}
	}

	/**
	 * Show that the multiplier has been deactivated
	 */
	public void deactivateBonus() {
		LabelEffect le = new LabelEffect(Res.getSmallFont(), "Multiplier Deactivated", Color.YELLOW, Color.GREEN, 80, 40);
		le.setVelocity(0f, 1f);
		// Rises at one unit per tick and slows to a standstill after 125 ticks.
		le.setAcceleration(0f, -0.008f);
		le.setLocation(getX(), getY());
		le.setVisible(true);
		le.setSound(Res.getBonusDeactivatedSound());
		le.spawn(GameScreen.getInstance());
	}

	/**
	 * Kill the player
	 */
	void kill() {
		// Returns early if the ship is already dead, so a second hit in the same frame does not
		// repeat the explosion or game-over call.
		if (phase == PHASE_DEAD) {
			return;
		}
		phase = PHASE_DEAD;
		tick = 0;
		setVisible(false);
		// Shield resources are released at once because the dead phase never runs the alive tick
		// that would otherwise expire them.
		if (invulnTick > 0) {
			if (invulnerabilitySprite != null) {
				invulnerabilitySprite.deallocate();
				invulnerabilitySprite = null;
			}
			if (invulnerabilitySound != null) {
				invulnerabilitySound.deactivate();
				invulnerabilitySound = null;
			}
			invulnTick = 0;
		}
		SFX.playerDeath();
		Emitter e = Res.getPlayerExplosionEmitter().spawn(GameScreen.getInstance());
		e.setLocation(getX(), getY());
		// Debris lands on the floor the ship stood on.
		e.setFloor(GameScreen.FLOOR);
		for (int i = 0; i < 4; i ++) {
			if (addonSprite[i] != null) {
				addonSprite[i].deallocate();
				addonSprite[i] = null;
			}
		}
		Invaders.gameOver();
	}

	/**
	 * @param ultraImmune
	 */
	public void setUltraImmune(boolean ultraImmune) {
		this.ultraImmune = ultraImmune;
	}

	/**
	 * @return whether the supergun is active
	 */
	public boolean hasSuperGun() {
		return superGunTick > 0;
	}

}
