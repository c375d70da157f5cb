/*
 * Runs a whole game in one test. After one frame it checks the opening state: level 0 and 24
 * gidrahs. It then drives the ship through Play with keys and the mouse, and asserts on the ship's
 * x, on the Bullet entities and on the score and money of the state object read at the start.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A new game opens on wave 1, and the ship moves and shoots its aliens down.
 */
public class StartTest {

	@Test
	public void firstWaveIsPlayedWithKeysAndMouse() throws Exception {
		Play.start();
		Play.frames(1);
		InvadersGameState state = Invaders.getGameState();
		assertEquals(0, state.getLevel());
		assertEquals(24, Gidrah.getGidrahs().size());
		Player player = GameScreen.getPlayer();
		player.setUltraImmune(true);

		float x = player.getX();
		Play.hold("Right", 30);
		assertTrue("arrow keys move the ship", player.getX() > x);
		x = player.getX();
		Play.xdo("mousemove", "40", "240");
		// Two frames run before x is read again, so the pointer move is handled first.
		Play.frames(2);
		assertTrue("the mouse moves the ship", player.getX() < x);

		Play.hold("1", 2);
		assertTrue("the left button fires", Play.entities(Bullet.class).size() > 0);

		Play.xdo("keydown", "space");
		// Space stays down while until waits for up to 3000 and reports whether a gidrah went.
		assertTrue("the fire key shoots an alien down", Play.until(3000, () -> Gidrah.getGidrahs().size() < 24));
		Play.xdo("keyup", "space");
		// The state object was fetched before any shooting, so the score and money must grow on
		// that same object.
		assertTrue(state.getScore() > 0);
		assertTrue(state.getMoney() > 0);
	}
}
