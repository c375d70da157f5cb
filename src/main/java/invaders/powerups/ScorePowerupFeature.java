/*
 * Defines the score powerup. Registering stores the feature in a static slot that getInstance
 * returns. Each powerup it creates, when the ship touches it, adds amount to the game state's
 * score, shows that number as a label where it was, and pops itself.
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
 * A powerup that gives points
 */
public class ScorePowerupFeature extends PowerupFeature {

	private static final long serialVersionUID = 1L;

	private static ScorePowerupFeature instance;

	/** Points given */
	private int amount;

	public ScorePowerupFeature(String name) {
		super(name);
	}

	protected void doRegister() {
		super.doRegister();
		// The last feature registered holds the slot, and getInstance returns null before any
		// registers.
		instance = this;
	}

	public static ScorePowerupFeature getInstance() {
		return instance;
	}

	public Powerup createInstance() {
		return new PowerupInstance(this) {
			private static final long serialVersionUID = 1L;

			public void onCollisionWithPlayer(Player player) {
				Invaders.getGameState().addScore(amount);
				// String.valueOf shows an amount of 50 as 50, with no dollar sign.
				LabelEffect label = new LabelEffect(Res.getSmallFont(), String.valueOf(amount), Color.WHITE, Color.RED, 45, 15);
				label.setLocation(getX(), getY());
				label.setVisible(true);
				label.spawn(GameScreen.getInstance());
				pop();
			}
		};
	}
}
