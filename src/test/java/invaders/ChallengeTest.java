/*
 * Plays up to challenge stages and checks the score bonus and prize each pays for the share of
 * saucers shot. challenge() steps level by level to the stage, clears the wave and shoots saucers
 * up to a percentage. Both tests share one game in state, so whichever runs second starts from the
 * level the first reached.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * After waves 7, 14, 21... a challenge stage of saucers pays a bonus and a prize for the share shot.
 */
public class ChallengeTest {

	/**
	 * Set once by start() and shared by both tests.
	 */
	private static InvadersGameState state;

	@BeforeClass
	public static void start() throws Exception {
		Play.start();
		state = Invaders.getGameState();
	}

	/** Clears the wave and plays the challenge stage, shooting saucers while the share shot stays under the given one */
	private static void challenge(int percent) {
		do {
			// (level + 1) % 8 is the definition of the very next level, so each pass moves one
			// level. The loop stops when level % 7 is 6, e.g. at 6 or 13.
			Play.wave((state.getLevel() + 1) % 8);
		} while (state.getLevel() % 7 != 6);
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		Play.frames(500);
		assertTrue("challenge saucers come", Saucer.getNumberSpawned() > 0);
		while (GameScreen.getInstance().isOpen()) {
			for (Saucer s : Play.entities(Saucer.class)) {
				assertTrue(s.isChallenge());
				// Shoots only if the share after this shot stays within percent. With percent 50,
				// 3 spawned and 1 shot, 200 <= 150 fails, so the saucer is spared.
				if (100 * (Saucer.getNumberShot() + 1) <= percent * Saucer.getNumberSpawned()) {
					s.onCollisionWithBullet(new Bullet(BulletFeature.getGun(0)));
				}
			}
			Play.frames(1);
		}
	}

	@Test
	public void aPerfectStagePaysTheBonusAndAPrize() {
		int score = state.getScore(), money = state.getMoney(), shields = state.getShields(), bullets = state.getExtraBullets(), gun = state.getGunPower(), bombs = state.getSmartBombs();
		challenge(100);
		assertEquals(Saucer.getNumberSpawned(), Saucer.getNumberShot());
		// The bonus is percent shot × 50 × (1 + level / 7). At level 13 a perfect stage pays 100 ×
		// 50 × 2 = 10000.
		assertEquals("100% times the rate", score + 100 * 50 * (1 + state.getLevel() / 7), state.getScore());
		// Counts each prize in its own unit: 1000 money, 2 shields, or one bullet, gun power or
		// smart bomb. The sum must be exactly one.
		assertEquals("one prize", 1, (state.getMoney() - money) / 1000 + (state.getShields() - shields) / 2 + state.getExtraBullets() - bullets + state.getGunPower() - gun + state.getSmartBombs() - bombs);
	}

	@Test
	public void aStageShotUnderThreeQuartersPaysItsShareAndNoPrize() {
		int score = state.getScore(), money = state.getMoney(), shields = state.getShields();
		challenge(50);
		int ratio = 100 * Saucer.getNumberShot() / Saucer.getNumberSpawned();
		// Aiming at 50% keeps the ratio above 0 and below the 75% needed for a prize.
		assertTrue(ratio < 75 && ratio > 0);
		assertEquals(score + ratio * 50 * (1 + state.getLevel() / 7), state.getScore());
		assertEquals(money, state.getMoney());
		assertEquals(shields, state.getShields());
	}
}
