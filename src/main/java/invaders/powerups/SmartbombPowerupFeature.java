/*
 * Defines the smart bomb powerup, whose registered feature getInstance returns. Touching the ship
 * adds one smart bomb to the game state and pops the powerup.
 */
package invaders.powerups;

import invaders.Invaders;
import invaders.Player;
import invaders.Powerup;
import invaders.PowerupFeature;

/**
 * A powerup that gives a smart bomb
 */
public class SmartbombPowerupFeature extends PowerupFeature {

	private static final long serialVersionUID = 1L;

	private static SmartbombPowerupFeature instance;

	public SmartbombPowerupFeature(String name) {
		super(name);
	}

	protected void doRegister() {
		super.doRegister();
		// The last feature registered holds the slot, and getInstance returns null before any
		// registers.
		instance = this;
	}

	public static SmartbombPowerupFeature getInstance() {
		return instance;
	}

	public Powerup createInstance() {
		return new PowerupInstance(this) {
			private static final long serialVersionUID = 1L;

			public void onCollisionWithPlayer(Player player) {
				// Exactly one bomb is added per pickup, whatever the feature's data.
				Invaders.getGameState().adjustSmartBombs(1);
				pop();
			}
		};
	}
}
