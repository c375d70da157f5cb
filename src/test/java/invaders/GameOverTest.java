/*
 * Drains every shield while the ship is immune, clears the wave, then lets one bullet kill the
 * ship. It checks that game over shows instead of the shop and that the screen closes only after
 * the death period.
 */
package invaders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Losing the last shield at the end of a wave: game over instead of the shop, then the game ends.
 */
public class GameOverTest {

	@Test
	public void losingTheLastShieldEndsTheGame() throws Exception {
		Play.start();
		InvadersGameState state = Invaders.getGameState();
		Player player = GameScreen.getPlayer();
		// Keeps stray hits off the ship while its shields are drained.
		player.setUltraImmune(true);
		while (state.getShields() > 0) {
			state.damageShields();
		}
		Play.frames(200);
		assertTrue(GameScreen.getInstance().getArea("shields_empty").isVisible());
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		Play.frames(2);
		player.setUltraImmune(false);
		// With no shields left, one bullet is enough to kill the ship.
		Play.hitShip();
		assertFalse(player.isAlive());
		assertTrue(GameScreen.getInstance().getArea(GameScreen.GAMEOVER).isVisible());
		Play.frames(200);
		// After 200 frames a cleared wave would normally have gone to the shop.
		assertTrue("no shop for a dead ship", GameScreen.getInstance().isOpen());
		Play.frames(Player.DEAD_DURATION);
		assertFalse("the game has ended", GameScreen.getInstance().isOpen());
	}
}
