/*
 * Defines the shield powerup, whose registered feature getInstance returns. Touching the ship
 * raises the game state's shields and pops the powerup.
 */
package invaders.powerups;

import invaders.Invaders;
import invaders.Player;
import invaders.Powerup;
import invaders.PowerupFeature;

/**
 * A powerup that gives back a shield
 */
public class ShieldPowerupFeature extends PowerupFeature {

	private static final long serialVersionUID = 1L;

	private static ShieldPowerupFeature instance;

	public ShieldPowerupFeature(String name) {
		super(name);
	}

	protected void doRegister() {
		super.doRegister();
		// The last feature registered holds the slot, and getInstance returns null before any
		// registers.
		instance = this;
	}

	public static ShieldPowerupFeature getInstance() {
		return instance;
	}

	public Powerup createInstance() {
		return new PowerupInstance(this) {
			private static final long serialVersionUID = 1L;

			public void onCollisionWithPlayer(Player player) {
				// The game state decides how much a shield rises.
				Invaders.getGameState().increaseShields();
				pop();
			}
		};
	}
}
