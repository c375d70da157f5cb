/*
 * Checks how each kind of hit costs shields, which states block damage, smart bombs and pause.
 * readyShip puts a test on a fresh level with a vulnerable ship and three shields. All tests share
 * one started game.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import invaders.behaviours.AlienLaserEffect;

import net.puppygames.applet.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.Color;

/**
 * Hits cost the ship shields, smart bombs clear what they reach, and pause freezes the game.
 */
public class ShipTest {

	@BeforeClass
	public static void start() throws Exception {
		Play.start();
	}

	/** A new wave whose ship is alive and past its spawn immunity, with three shields */
	private static Player readyShip() {
		Play.wave(1);
		Player player = GameScreen.getPlayer();
		// Lets the spawn immunity run out before the ship is exposed.
		Play.frames(Player.SPAWN_DURATION + 120);
		while (Invaders.getGameState().getShields() < 3) {
			Invaders.getGameState().increaseShields();
		}
		// Play.wave left the ship ultra-immune, so that is turned off here.
		player.setUltraImmune(false);
		return player;
	}

	@Test
	public void eachKindOfHitCostsAShieldAndTheMultiplier() {
		InvadersGameState state = Invaders.getGameState();
		Player player = readyShip();
		int shields = state.getShields();
		// A multiplier above 1 is needed for the reset to 1 to show.
		assertTrue(state.getMultiplier() > 1);
		Play.hitShip();
		assertEquals("enemy bullet", shields - 1, state.getShields());
		assertEquals(1, state.getMultiplier());

		// Five frames are enough for the short immunity after a hit to pass.
		Play.frames(5);
		Gidrah g = Play.gidrahs("leftright").get(0);
		g.setLocation(player.getX(), player.getY());
		Play.frames(1);
		assertEquals("alien", shields - 2, state.getShields());
		assertFalse("the alien dies", g.isActive());

		Play.frames(5);
		Gidrah above = Play.gidrahs("leftright").get(0);
		// Removes everything but this alien and the ship, so only the laser can hit.
		for (Entity e : Play.entities(Entity.class)) {
			if (e != above && e != player) {
				e.remove();
			}
		}
		above.setLocation(player.getX(), 300);
		new AlienLaserEffect(4f, new Color(255, 0, 255), 20, above).spawn(GameScreen.getInstance());
		Play.frames(20);
		// Twenty frames of one beam cost a single shield, leaving 0 of the 3, so the empty-shields
		// area shows.
		assertEquals("alien laser, once a beam", shields - 3, state.getShields());
		assertTrue(GameScreen.getInstance().getArea("shields_empty").isVisible());
	}

	@Test
	public void immunityInvulnerabilityAndUltraImmunityStopDamage() {
		InvadersGameState state = Invaders.getGameState();
		Player player = readyShip();
		int shields = state.getShields();
		Play.hitShip();
		// The second hit comes in the same immunity window and costs nothing.
		Play.hitShip();
		assertEquals("immune just after a hit", shields - 1, state.getShields());
		Play.frames(5);
		player.enableInvulnerability(30);
		Play.hitShip();
		assertEquals("invulnerable", shields - 1, state.getShields());
		Play.frames(30);
		player.setUltraImmune(true);
		Play.hitShip();
		assertEquals("ultra immune", shields - 1, state.getShields());
		player.setUltraImmune(false);
		Play.hitShip();
		assertEquals(shields - 2, state.getShields());
	}

	@Test
	public void smartBombClearsWhatItReaches() throws Exception {
		InvadersGameState state = Invaders.getGameState();
		readyShip();
		// Keeps the ship unhurt while the saucer and aliens are in play.
		GameScreen.getPlayer().setUltraImmune(true);
		Saucer saucer = new Saucer();
		saucer.spawn(GameScreen.getInstance());
		state.adjustSmartBombs(1);
		int bombs = state.getSmartBombs();
		// Presses the real B key through xdotool for 2 frames.
		Play.hold("b", 2);
		assertEquals(bombs - 1, state.getSmartBombs());
		assertEquals(1, Play.entities(Smartbomb.class).size());
		assertTrue(Play.until(200, () -> Gidrah.getGidrahs().isEmpty() && !saucer.isActive()));
	}

	@Test
	public void pauseFreezesTheGameUntilToggled() throws Exception {
		// Wave 0 means the next level that is 0 mod 8.
		Play.wave(0);
		Gidrah g = (Gidrah) Gidrah.getGidrahs().getFirst();
		Play.hold("p", 1);
		assertTrue(Game.isPaused());
		float x = g.getX();
		// The game tick must also stand still while paused.
		int tick = GameScreen.getTick();
		Play.frames(30);
		assertEquals(x, g.getX(), 0f);
		assertEquals(tick, GameScreen.getTick());
		Play.hold("p", 1);
		assertFalse(Game.isPaused());
		Play.frames(5);
		assertTrue(g.getX() != x);
	}
}
