/*
 * Defines the money powerup. Registering stores the feature in a static slot that getInstance
 * returns. Each powerup it creates, when the ship touches it, adds amount to the game state's
 * money, shows a label of that amount where it was, and pops itself.
 */
package invaders.powerups;

import invaders.GameScreen;
import invaders.Invaders;
import invaders.Player;
import invaders.Powerup;
import invaders.PowerupFeature;
import invaders.Res;

import net.puppygames.applet.effects.LabelEffect;

import org.lwjgl.util.Color;

/**
 * A powerup that gives money
 */
public class MoneyPowerupFeature extends PowerupFeature {

	private static final long serialVersionUID = 1L;

	private static MoneyPowerupFeature instance;

	/** Money given */
	private int amount;

	public MoneyPowerupFeature(String name) {
		super(name);
	}

	protected void doRegister() {
		super.doRegister();
		// The last feature registered holds the slot, and getInstance returns null before any
		// registers.
		instance = this;
	}

	public static MoneyPowerupFeature getInstance() {
		return instance;
	}

	public Powerup createInstance() {
		return new PowerupInstance(this) {
			private static final long serialVersionUID = 1L;

			public void onCollisionWithPlayer(Player player) {
				Invaders.getGameState().addMoney(amount);
				// An amount of 50 shows the text $50.
				LabelEffect label = new LabelEffect(Res.getSmallFont(), "$" + amount, Color.WHITE, Color.YELLOW, 45, 15);
				label.setLocation(getX(), getY());
				label.setVisible(true);
				label.spawn(GameScreen.getInstance());
				pop();
			}
		};
	}
}
