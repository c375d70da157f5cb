/*
 * Checks gidrah movement, firing, parachutes and wave progress through the Play helper. Each test
 * jumps to a wave, picks gidrahs by behaviour name, and steps frames or polls a condition with
 * until. until's first argument is a limit, and its boolean result is asserted. The game state is
 * static and shared, so each test sets its own wave first.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.puppygames.applet.Game;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each behaviour moves as its code says in the waves of the data; aliens fire, fall burning
 * after a critical hit, and drop parachutes; meteors fall.
 */
public class AliensTest {

	@BeforeClass
	public static void start() throws Exception {
		// The game opens once for the whole class.
		Play.start();
	}

	@Test
	public void linkedLeftRightRowsTurnAndDescendTogether() {
		Play.wave(0);
		List<Gidrah> rows = Play.gidrahs("leftright");
		// Heights are taken before any movement, so the first descent can be measured from them.
		float[] y = new float[rows.size()];
		for (int i = 0; i < y.length; i ++) {
			y[i] = rows.get(i).getY();
		}
		float vx = rows.get(0).getBehaviourInstance().getVX();
		// After the first row steps down and two more frames pass, every row must have dropped by
		// the same amount and now head against the old vx.
		assertTrue(Play.until(3000, () -> rows.get(0).getY() < y[0]));
		Play.frames(2);
		float drop = y[0] - rows.get(0).getY();
		for (int i = 0; i < y.length; i ++) {
			assertEquals(drop, y[i] - rows.get(i).getY(), 0.01f);
			// The tolerance is 0, so a sign of 1 must become -1, or -1 become 1.
			assertEquals(-Math.signum(vx), Math.signum(rows.get(i).getBehaviourInstance().getVX()), 0f);
		}
	}

	@Test
	public void unlinkedRowsGoOppositeWaysAndWrap() {
		Play.wave(2);
		List<Gidrah> g = Play.gidrahs("leftright.wrap");
		// The first gidrah comes from row 1 and the last from row 2.
		assertEquals(1, g.get(0).getInitialRow());
		assertEquals(2, g.get(g.size() - 1).getInitialRow());
		assertEquals(-Math.signum(g.get(0).getBehaviourInstance().getVX()), Math.signum(g.get(g.size() - 1).getBehaviourInstance().getVX()), 0f);
		// A one-element array lets the lambda keep the last x between polls. A jump of more than
		// half the width counts as a wrap: on a screen 640 wide, x going from 630 to 10 jumps 620,
		// which is more than 320.
		float[] x = {g.get(0).getX()};
		assertTrue("a gidrah wraps to the other side", Play.until(3000, () -> {
			boolean wrapped = Math.abs(g.get(0).getX() - x[0]) > Game.getWidth() / 2;
			x[0] = g.get(0).getX();
			return wrapped;
		}));
	}

	@Test
	public void bouncersBounceOffTheEdgesEvenRowsOneWayOddRowsTheOther() {
		Play.wave(1);
		List<Gidrah> g = Play.gidrahs("bounce");
		Gidrah even = g.get(0), odd = g.get(g.size() - 1);
		assertTrue(even.getBehaviourInstance().getVX() > 0 && odd.getBehaviourInstance().getVX() < 0);
		float vx = even.getBehaviourInstance().getVX();
		// A negative product of the new and old vx marks a bounce. The gidrah must still be on
		// screen, above the floor, and at least 80 below the top.
		assertTrue(Play.until(3000, () -> even.getBehaviourInstance().getVX() * vx < 0));
		assertTrue(even.getX() > 0 && even.getX() < Game.getWidth() && even.getY() > GameScreen.FLOOR && even.getY() < Game.getHeight() - 80);
	}

	@Test
	public void lurchersWaitThenLurchDiagonally() {
		Play.wave(2);
		Gidrah l = Play.gidrahs("lurch").get(0);
		int waits = 0, moves = 0;
		// Runs up to 600 frames and stops early on a critical hit, after which the gidrah falls
		// instead of lurching.
		for (int i = 0; i < 600 && !l.isCritical(); i ++) {
			float x = l.getX(), y = l.getY();
			Play.frames(1);
			float dx = Math.abs(l.getX() - x), dy = Math.abs(l.getY() - y);
			if (dx == 0 && dy == 0) {
				waits ++;
			} else {
				moves ++;
				// A moving frame must change x and y equally, so a step of 2 gives dx 2 and dy 2.
				assertEquals("diagonal steps", dx, dy, 0.001f);
			}
		}
		assertTrue(waits > 0 && moves > 0);
	}

	@Test
	public void homingLurchersComeDownOnTheShip() {
		Play.wave(6);
		Gidrah h = Play.gidrahs("lurch.homing").get(0);
		assertTrue("starts at the top or above", h.getY() >= Game.getHeight());
		// The wait ends when it dies or gets within 60 of the ship's height.
		assertTrue(Play.until(3000, () -> !h.isActive() || h.getY() < GameScreen.getPlayer().getY() + 60));
	}

	@Test
	public void diveBombersCircleDiveAndReturnHome() {
		Play.wave(3);
		Gidrah d = Play.gidrahs("divebomb").get(0);
		float ox = d.getX(), oy = d.getY();
		Play.frames(60);
		// After 60 frames it must be 30 from its start, give or take 3. Diving means going 150
		// below home, and returning means coming back within 32 of home height, or dying.
		assertEquals("circling its home", 30f, Math.hypot(d.getX() - ox, d.getY() - oy), 3f);
		assertTrue("dives", Play.until(3000, () -> d.getY() < oy - 150));
		assertTrue("comes back to its height", Play.until(3000, () -> !d.isActive() || Math.abs(d.getY() - oy) < 32));
	}

	@Test
	public void galaxiansArriveAlongTheirPatternJoinAndDive() {
		Play.wave(4);
		for (Gidrah g : Play.gidrahs("galaxian")) {
			assertEquals(240f, g.getY(), 0f);
			// Every galaxian starts at height 240 with x at -20 or 660. Joining means it is on
			// screen, above 300, and at angle 0.
			assertTrue(g.getX() == -20f || g.getX() == 660f);
		}
		Gidrah g = Play.gidrahs("galaxian").get(0);
		assertTrue("joins the formation", Play.until(3000, () -> g.getX() > 0 && g.getX() < Game.getWidth() && g.getY() > 300 && g.getAngle() == 0));
		assertTrue("dives at the ship", Play.until(3000, () -> Play.gidrahs("galaxian").stream().anyMatch(d -> d.getY() < 150)));
	}

	@Test
	public void centipedesEnterFromTheSideTurnAndBurstIntoBombs() {
		Play.wave(5);
		List<Gidrah> c = Play.gidrahs("centipede");
		assertTrue(c.stream().allMatch(g -> g.getX() < 0 || g.getX() > Game.getWidth()));
		Gidrah head = c.get(0);
		float y = head.getY();
		assertTrue("turns down at the edge", Play.until(3000, () -> head.getY() < y));
		Gidrah pod = c.get(c.size() - 1);
		// Gun 0 bullets go straight to the collision handler until the last segment becomes a
		// PodInstance or dies. A live pod must then die within 500 and leave more enemy bullets
		// than before.
		while (pod.isActive() && !pod.getBehaviourInstance().getClass().getSimpleName().equals("PodInstance")) {
			pod.onCollisionWithBullet(new Bullet(BulletFeature.getGun(0)));
		}
		if (pod.isActive()) {
			int bombs = enemyBullets();
			assertTrue(Play.until(500, () -> !pod.isActive()));
			assertTrue("bursts into a bomb", enemyBullets() > bombs);
		}
	}

	@Test
	public void aliensFireBulletsThatFallToTheFloor() {
		Play.wave(0);
		assertTrue(Play.until(1000, () -> enemyBullets() > 0));
		EnemyBullet b = Play.entities(EnemyBullet.class).get(0);
		// The ship, out of the bullet's way, leaves only the floor to stop it
		Player player = GameScreen.getPlayer();
		player.setLocation(player.getX(), Game.getHeight() * 2);
		float y = b.getY();
		Play.frames(1);
		assertTrue(b.getY() < y);
		assertTrue(Play.until(1000, () -> !b.isActive()));
		// Allows 3 of slack above the floor.
		assertTrue(b.getY() <= GameScreen.FLOOR + 3);
	}

	@Test
	public void meteorsFallInWavesThatHaveThem() {
		Play.wave(3);
		// Meteors are told apart by a radius of 4 or more, above the default enemy bullet radius
		// of 3, and by sitting within 10 of the top.
		assertTrue(Play.until(2000, () -> Play.entities(EnemyBullet.class).stream().anyMatch(e -> e.getRadius() >= 4 && e.getY() > Game.getHeight() - 10)));
	}

	@Test
	public void criticalHitSendsAnAlienDownAndParachutesAreCaughtShotOrMissed() {
		Play.wave(1);
		InvadersGameState state = Invaders.getGameState();
		Gidrah g = Play.gidrahs("leftright").get(0);
		int score = state.getScore();
		// It must fall, die at the floor, and leave the score unchanged.
		g.criticalHit();
		assertTrue(Play.until(2000, () -> !g.isActive()));
		assertTrue("dies at the floor", g.getY() <= GameScreen.FLOOR + g.getRadius() + 3);
		assertEquals("without points", score, state.getScore());

		Player player = GameScreen.getPlayer();
		// Player.SPAWN_DURATION frames pass before the ship is asked to catch anything.
		Play.frames(Player.SPAWN_DURATION + 1);
		Gidrah over = Play.gidrahs("leftright").get(0);
		// Dropped 40 above the ship and falling 0.5 a tick, the parachute needs under 80 ticks,
		// well inside 200.
		over.setLocation(player.getX(), player.getY() + 40);
		new Parachute(over);
		assertEquals(1, Parachute.getNumParachutes());
		assertTrue("caught", Play.until(200, () -> Parachute.getNumParachutes() == 0));

		over.setLocation(100, 100);
		new Parachute(over);
		// A bullet 40 below the parachute climbs into it.
		BulletFeature.getGun(0).spawn(GameScreen.getInstance()).setLocation(100, 60);
		assertTrue("shot", Play.until(30, () -> Parachute.getNumParachutes() == 0));

		over.setLocation(500, 60);
		Parachute missed = new Parachute(over);
		assertTrue("missed at the floor", Play.until(200, () -> !missed.isActive()));
		assertTrue(missed.getY() <= GameScreen.FLOOR);
	}

	@Test
	public void aWaveEndsOnlyWhenNothingIsLeftThenTheShopLeadsToTheNextWithTheMultiplierUp() {
		InvadersGameState state = Invaders.getGameState();
		// Steps to waves in 0 to 7 until the level is neither 6 mod 7 nor 19 mod 20.
		do {
			Play.wave((state.getLevel() + 1) % 8);
		} while (state.getLevel() % 7 == 6 || state.getLevel() % 20 == 19);
		int level = state.getLevel(), multiplier = state.getMultiplier();
		Gidrah last = (Gidrah) Gidrah.getGidrahs().getFirst();
		last.setLocation(500, 40);
		new Parachute(last);
		// toArray gives a separate array, so the removals do not disturb the loop.
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		Play.frames(200);
		// The parachute keeps the screen open past 200 frames, and the screen closes once the
		// parachute is gone.
		assertTrue("a parachute holds the wave", GameScreen.getInstance().isOpen());
		assertTrue(Play.until(1500, () -> !GameScreen.getInstance().isOpen()));
		ShopScreen.show();
		state.nextLevel();
		assertEquals(level + 1, state.getLevel());
		// The multiplier rises by one, capped at 9, so 3 becomes 4 and 9 stays 9. Damaging the
		// shields before nextLevel drops it back to 1.
		assertEquals(Math.min(9, multiplier + 1), state.getMultiplier());
		state.damageShields();
		ShopScreen.show();
		state.nextLevel();
		assertEquals("a damaged wave resets it", 1, state.getMultiplier());
	}

	@Test
	public void levelsRepeatPastTheLastWithTheirOwnIndexAndWorld() {
		// Wave 8 wraps to level.0 but keeps index 8, and 8/20 = 0 gives background.0. Wave 20
		// gives background.1. Wave 100 gives 100/20 % 5 = 0 for background.0, and 100 % 8 = 4 for
		// level.4.
		Level eight = Level.getLevel(8);
		assertEquals("level.0", eight.getName());
		assertEquals(8, eight.getIndex());
		assertEquals("background.0", eight.getBackground().getName());
		assertEquals("background.1", Level.getLevel(20).getBackground().getName());
		assertEquals("background.0", Level.getLevel(100).getBackground().getName());
		assertEquals("level.4", Level.getLevel(100).getName());
	}

	private static int enemyBullets() {
		// Counts meteors as well, since they are EnemyBullets too.
		return Play.entities(EnemyBullet.class).size();
	}
}
