/*
 * Defines the super gun powerup, whose registered feature getInstance returns. Touching the ship
 * hands it duration ticks of automatic fire and pops the powerup.
 */
package invaders.powerups;

import invaders.Player;
import invaders.Powerup;
import invaders.PowerupFeature;

/**
 * A powerup that gives the ship automatic fire for a while
 */
public class SuperGunPowerupFeature extends PowerupFeature {

	private static final long serialVersionUID = 1L;

	private static SuperGunPowerupFeature instance;

	/** Ticks of automatic fire */
	private int duration;

	public SuperGunPowerupFeature(String name) {
		super(name);
	}

	protected void doRegister() {
		super.doRegister();
		// The last feature registered holds the slot, and getInstance returns null before any
		// registers.
		instance = this;
	}

	public static SuperGunPowerupFeature getInstance() {
		return instance;
	}

	public Powerup createInstance() {
		return new PowerupInstance(this) {
			private static final long serialVersionUID = 1L;

			public void onCollisionWithPlayer(Player player) {
				// A duration of 300 in the data gives 300 ticks.
				player.enableSuperGun(duration);
				pop();
			}
		};
	}
}
