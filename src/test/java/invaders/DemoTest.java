/*
 * Plays an unregistered game to level 39 and clears it. It checks that the ship dies, the register
 * prompt is flagged, leftover money turns into points and the game ends.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.puppygames.applet.Game;

import org.junit.Test;

/**
 * The game is not registered, so the demo ends at the mothership after wave 40.
 */
public class DemoTest {

	@Test
	public void theDemoExpiresAtTheSecondMothership() throws Exception {
		Play.start();
		InvadersGameState state = Invaders.getGameState();
		while (state.getLevel() < 39) {
			// Lands on levels 7, 15, 23, 31 and then 39.
			Play.wave(7);
		}
		// Sets money to exactly 1000, whatever it was.
		state.addMoney(1000 - state.getMoney());
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		Player player = GameScreen.getPlayer();
		assertTrue("the ship dies", Play.until(1000, () -> !player.isAlive()));
		assertTrue(Game.getPreferences().getBoolean("showregister", false));
		int score = state.getScore();
		Play.frames(100);
		assertEquals("money turns into points", 0, state.getMoney());
		// The 1000 money becomes 10000 points, 10 per unit.
		assertEquals(score + 10000, state.getScore());
		assertTrue(GameScreen.getInstance().getArea(GameScreen.GAMEOVER).isVisible());
		assertTrue("the game ends", Play.until(600, () -> !GameScreen.getInstance().isOpen()));
	}
}
