/*
 * Checks when the saucer appears, what shooting it scores and the powerup it drops. drop() fixes
 * the shield and alien counts, shoots a fresh saucer, moves its powerup onto the ship and returns
 * the caught feature, so the second test can sample the choice rules under each condition. Both
 * tests share one started game.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import invaders.powerups.InvulnerabilityPowerupFeature;
import invaders.powerups.MoneyPowerupFeature;
import invaders.powerups.ScorePowerupFeature;
import invaders.powerups.ShieldPowerupFeature;
import invaders.powerups.SmartbombPowerupFeature;
import invaders.powerups.SuperGunPowerupFeature;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saucers come after enough kills and drop the powerup that Saucer.kill picks; each powerup does
 * its work when the ship catches it.
 */
public class SaucerTest {

	@BeforeClass
	public static void start() throws Exception {
		Play.start();
	}

	/**
	 * Keeps hitting with gun-0 bullets until the entity is inactive, however many hits it takes.
	 */
	private static void shoot(Entity e) {
		while (e.isActive()) {
			e.onCollisionWithBullet(new Bullet(BulletFeature.getGun(0)));
		}
	}

	@Test
	public void saucerComesAfterKillsAndShootingItScoresAndDropsAPowerup() {
		Play.wave(1);
		InvadersGameState state = Invaders.getGameState();
		// The bound is inclusive, so this makes 11 + level / 3 kills; at level 1 that is 11.
		for (int i = 0; i <= 10 + state.getLevel() / 3; i ++) {
			shoot((Gidrah) Gidrah.getGidrahs().getFirst());
		}
		Play.frames(1);
		assertEquals(1, Saucer.numSaucers());
		Saucer saucer = Play.entities(Saucer.class).get(0);
		assertEquals(280f, saucer.getY(), 0f);
		assertEquals(GameScreen.getSaucerAppearance(), saucer.getAppearance());

		Play.frames(60);
		int score = state.getScore(), value = state.getSaucerValue();
		// Fires a real bullet 10 units below the saucer, so the game's own collision does the kill
		// within a few frames.
		BulletFeature.getGun(0).spawn(GameScreen.getInstance()).setLocation(saucer.getX(), saucer.getY() - 10);
		assertTrue(Play.until(10, () -> !saucer.isActive()));
		// The score rises by the saucer value times the multiplier, and each saucer shot raises
		// the value by 100.
		assertEquals(score + value * state.getMultiplier(), state.getScore());
		assertEquals(value + 100, state.getSaucerValue());
		assertEquals(1, PowerupFeature.numPowerups());
		Powerup p = Play.entities(Powerup.class).get(0);
		// An uncaught powerup disappears within 400 frames.
		assertTrue("falls to the floor and pops", Play.until(400, () -> !p.isActive()));

		// A saucer still flying when the last alien goes keeps the wave open until it leaves the
		// screen.
		Saucer missed = new Saucer();
		missed.spawn(GameScreen.getInstance());
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		Play.frames(300);
		assertTrue("the wave waits for the saucer", GameScreen.getInstance().isOpen());
		assertTrue("a saucer goes when it leaves the screen", Play.until(2000, () -> Saucer.numSaucers() == 0));
	}

	/** @return the feature of the powerup that a shot saucer drops, with this many shields and aliens */
	private static PowerupFeature drop(int shields, int aliens) {
		InvadersGameState state = Invaders.getGameState();
		// Sets the shields to exactly the wanted count, one step at a time in either direction.
		while (state.getShields() > shields) {
			state.damageShields();
		}
		while (state.getShields() < shields) {
			state.increaseShields();
		}
		// Trims aliens from the end of the list until only the wanted number remain.
		while (Gidrah.getGidrahs().size() > aliens) {
			((Gidrah) Gidrah.getGidrahs().getLast()).remove();
		}
		Saucer saucer = new Saucer();
		saucer.spawn(GameScreen.getInstance());
		shoot(saucer);
		PowerupFeature.PowerupInstance p = (PowerupFeature.PowerupInstance) Play.entities(Powerup.class).get(0);
		Player player = GameScreen.getPlayer();
		// Puts the powerup on the ship, so the next frame catches it.
		p.setLocation(player.getX(), player.getY());
		Play.frames(1);
		assertTrue("caught", !p.isActive());
		return p.feature;
	}

	@Test
	public void eachPowerupFollowsTheChoiceRulesAndDoesItsWork() {
		Play.wave(1);
		InvadersGameState state = Invaders.getGameState();
		Player player = GameScreen.getPlayer();
		// Waits out the spawn period before any powerup is caught.
		Play.frames(Player.SPAWN_DURATION + 1);

		int bombs = state.getSmartBombs();
		// With no shields, 9 aliens give a smart bomb and 5 aliens give a shield, which takes the
		// shields from 0 to 1.
		assertEquals(SmartbombPowerupFeature.getInstance(), drop(0, 9));
		assertEquals(bombs + 1, state.getSmartBombs());
		assertEquals(ShieldPowerupFeature.getInstance(), drop(0, 5));
		assertEquals(1, state.getShields());

		Set<PowerupFeature> seen = new HashSet<>();
		// With one shield and 5 aliens the drop varies, so up to 200 drops are sampled until all
		// four kinds have been seen.
		for (int i = 0; i < 200 && seen.size() < 4; i ++) {
			int money = state.getMoney(), score = state.getScore();
			PowerupFeature f = drop(1, 5);
			seen.add(f);
			if (f == SuperGunPowerupFeature.getInstance()) {
				assertTrue(player.hasSuperGun());
			} else if (f == InvulnerabilityPowerupFeature.getInstance()) {
				assertTrue(player.isInvulnerable());
			} else if (f == MoneyPowerupFeature.getInstance()) {
				assertEquals(money + 500, state.getMoney());
			} else {
				assertEquals(ScorePowerupFeature.getInstance(), f);
				assertTrue(state.getScore() >= score + 1000);
			}
			Play.frames(Player.BULLET_DELAY);
		}
		assertEquals(new HashSet<>(Arrays.asList(SuperGunPowerupFeature.getInstance(), InvulnerabilityPowerupFeature.getInstance(), MoneyPowerupFeature.getInstance(), ScorePowerupFeature.getInstance())), seen);

		// With only 4 aliens, every drop is money or score.
		for (int i = 0; i < 50; i ++) {
			PowerupFeature f = drop(1, 4);
			assertTrue("few aliens: money or score", f == MoneyPowerupFeature.getInstance() || f == ScorePowerupFeature.getInstance());
		}
	}
}
