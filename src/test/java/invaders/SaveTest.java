package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A game saved with ESC, or by closing the window, resumes at the next start.
 */
public class SaveTest {

	/** What a player sees of the game */
	private static List<Object> figures() {
		InvadersGameState s = Invaders.getGameState();
		List<Object> ret = new ArrayList<>();
		// Level, score, money, shields, gun power, multiplier, and the counts of saucers, powerups
		// and aliens.
		for (Object o : new Object[] {s.getLevel(), s.getScore(), s.getMoney(), s.getShields(), s.getGunPower(), s.getMultiplier(), Saucer.numSaucers(), PowerupFeature.numPowerups(), Gidrah.getGidrahs().size()}) {
			ret.add(o);
		}
		for (Object g : Gidrah.getGidrahs()) {
			ret.add(((Gidrah) g).getBehaviour().getName() + " " + ((Gidrah) g).getX() + "," + ((Gidrah) g).getY());
		}
		return ret;
	}

	/** Where each entity of the game stands, read from the game state, which keeps them once its screen has closed */
	private static List<String> places() {
		List<String> ret = new ArrayList<>();
		for (Object e : Invaders.getGameState().getEntities()) {
			ret.add(e.getClass().getSimpleName() + " " + ((Entity) e).getX() + "," + ((Entity) e).getY());
		}
		return ret;
	}

	@Test
	public void aGameSavedWithEscResumesAtTheNextStart() throws Exception {
		Play.start();
		Play.wave(7);
		InvadersGameState state = Invaders.getGameState();
		state.addMoney(500);
		state.buyGunPower();
		Play.frames(Player.SPAWN_DURATION + 200);
		Saucer saucer = new Saucer();
		saucer.spawn(GameScreen.getInstance());
		new Saucer().spawn(GameScreen.getInstance());
		// One of the two saucers is shot, so the save holds a saucer and a powerup.
		saucer.onCollisionWithBullet(new Bullet(BulletFeature.getGun(0)));
		Play.xdo("keydown", "Escape");
		List<Object> saved = null;
		// Records the figures each frame while the screen is open, so saved is the last view
		// before it closed.
		for (int i = 0; i < 50 && GameScreen.getInstance().isOpen(); i ++) {
			saved = figures();
			Play.frames(1);
		}
		Play.xdo("keyup", "Escape");
		assertFalse("the game ends once saved", GameScreen.getInstance().isOpen());
		assertTrue(Invaders.getSaveFile().exists());

		// This start resumes from the save file and deletes it.
		Invaders.start();
		assertFalse("the save is used up", Invaders.getSaveFile().exists());
		assertTrue(GameScreen.getInstance().isOpen());
		assertEquals(saved, figures());
		Play.frames(10);
		// Unchanged figures after 10 frames would mean the resumed game is frozen.
		assertFalse("the aliens move on", saved.equals(figures()));
	}

	@Test
	public void closingTheWindowSavesAndASavedDeadShipEndsAtOnce() throws Exception {
		Play.start();
		// The request waits for the window's next frame: the program plays a frame, then ends
		Play.closeWindow();
		// main plays until the close request ends it.
		Invaders.main(new String[0]);
		assertTrue("the close saves the game", Invaders.getSaveFile().exists());
		List<String> closed = places();
		Invaders.start();
		assertTrue(GameScreen.getInstance().isOpen());
		assertEquals(closed, places());

		// Removing the ship then exiting saves a game with a dead ship, which must end at the next
		// start.
		GameScreen.getPlayer().remove();
		GameScreen.onExit();
		Invaders.start();
		assertFalse(GameScreen.getInstance().isOpen());
	}
}
