/*
 * Plays to the mothership and checks its descent, its laser and the reward for shooting it down.
 * Play.wave skips whole waves with an ultra-immune ship. The test then clears the aliens so the
 * boss comes, drops immunity only while waiting for the laser to land, restores it, and shoots the
 * boss until it is inactive.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * After wave 20 the mothership descends, fires its laser, and once shot down leads to the shop.
 */
public class BossTest {

	@Test
	public void theMothershipDescendsFiresItsLaserAndIsDefeated() throws Exception {
		Play.start();
		InvadersGameState state = Invaders.getGameState();
		// Each call lands on the next level that is 3 mod 8, so the loop steps through 3 and 11
		// and stops exactly at 19.
		while (state.getLevel() < 19) {
			Play.wave(3);
		}
		// Walks a copied array, so removing aliens cannot disturb iteration over the live list.
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		// Once the wave is cleared, the only gidrah left is the boss.
		assertTrue(Play.until(300, () -> Gidrah.getGidrahs().size() == 1));
		Gidrah boss = (Gidrah) Gidrah.getGidrahs().getFirst();
		assertTrue(boss.getBehaviour().isBoss());
		assertTrue(boss.getY() > 400);
		assertFalse("cannot be hit while it descends", boss.canCollide());
		assertTrue(Play.until(1000, () -> boss.canCollide()));

		Player player = GameScreen.getPlayer();
		player.setUltraImmune(false);
		int shields = state.getShields();
		// Each frame removes enemy bullets and keeps the ship under the boss, so only the laser
		// can cost the shield.
		assertTrue("its laser hits the ship", Play.until(600, () -> {
			for (EnemyBullet b : Play.entities(EnemyBullet.class)) {
				b.remove();
			}
			player.setLocation(boss.getX(), player.getY());
			return state.getShields() < shields;
		}));
		player.setUltraImmune(true);

		int score = state.getScore(), money = state.getMoney();
		while (boss.isActive()) {
			boss.onCollisionWithBullet(new Bullet(BulletFeature.getGun(0)));
		}
		// Shooting the boss down pays 1000 points and 1000 money.
		assertEquals(score + 1000, state.getScore());
		assertEquals(money + 1000, state.getMoney());
		assertTrue("then the shop", Play.until(400, () -> !GameScreen.getInstance().isOpen()));
	}
}
