/*
 * Drives the shop with real mouse clicks at the positions in its data, then checks purchases,
 * prices and how upgrades act in play. All tests share one started game, so each builds on the
 * money, level and upgrades left by earlier ones. toShop clears the wave and waits until the game
 * screen closes, which is when the shop is showing.
 */
package invaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.shavenpuppy.jglib.Resources;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Mouse;

/**
 * Wave 1 cleared leads to the shop; its clicks buy upgrades that work in the next wave.
 */
public class ShopTest {

	/** Centres of the shop's areas in the data */
	private static final int BUY_X = 130, SHIELDS_Y = 365, GUN_POWER_Y = 315, EXTRA_BULLETS_Y = 265, SMARTBOMBS_Y = 215, ADDONS_Y = 165, SHIP_SPEED_Y = 115;

	/**
	 * Set once by start() and shared by every test.
	 */
	private static InvadersGameState state;

	@BeforeClass
	public static void start() throws Exception {
		Play.start();
		state = Invaders.getGameState();
	}

	private static void toShop() {
		for (Object g : Gidrah.getGidrahs().toArray()) {
			((Gidrah) g).remove();
		}
		// The shop is up once the game screen has closed, within 400 frames.
		assertTrue(Play.until(400, () -> !GameScreen.getInstance().isOpen()));
	}

	@Test
	public void clearingAWaveOpensTheShopAndItsUpgradesWorkInTheNextWave() throws Exception {
		// Sets money to exactly one of each first purchase. The shield price is indexed by the
		// current shield count, so 0 money left proves each was charged once.
		state.addMoney(ShopPrices.SHIELDS[state.getShields()] + ShopPrices.GUN_POWER[0] + ShopPrices.EXTRA_BULLETS[0] + state.getSmartBombPrice() + ShopPrices.SHIP_SPEED[0] - state.getMoney());
		toShop();
		assertFalse("the mouse is free", Mouse.isGrabbed());
		// Play.click takes y upward and flips it to the window's downward y.
		Play.click(BUY_X, SHIELDS_Y);
		Play.click(BUY_X, GUN_POWER_Y);
		Play.click(BUY_X, EXTRA_BULLETS_Y);
		Play.click(BUY_X, SMARTBOMBS_Y);
		Play.click(BUY_X, SHIP_SPEED_Y);
		assertEquals(0, state.getMoney());
		assertEquals(4, state.getShields());
		assertEquals(1, state.getGunPower());
		assertEquals(1, state.getExtraBullets());
		assertEquals(1, state.getSmartBombs());
		assertEquals(1, state.getShipSpeed());

		// Clicking at 320, 50 leaves the shop and starts level 1.
		Play.click(320, 50);
		assertTrue(GameScreen.getInstance().isOpen());
		assertEquals(1, state.getLevel());
		Player player = GameScreen.getPlayer();
		player.setUltraImmune(true);
		float x = player.getX();
		Play.hold("Right", 10);
		// The key stays down through the 10 held frames and some of the frames xdo plays. About 11
		// frames at 2 units each gives 22, within 2.
		assertEquals("ship speed", x + 2f * 11, player.getX(), 2f);
		Play.hold("space", 1);
		Play.hold("space", 1);
		// One extra bullet allows two shots on screen at once but not a third.
		assertEquals("two bullets at once", 2, Play.entities(Bullet.class).size());
		assertEquals("gun power", BulletFeature.getGun(1).getDamage(), Play.entities(Bullet.class).get(0).getDamage());
		Play.hold("space", 1);
		assertEquals("but not three", 2, Play.entities(Bullet.class).size());
	}

	@Test
	public void pricesAreChargedAndEndAndShieldsCostMoreFromWave101() throws Exception {
		// Goes through the shop each time, so the next wave played is 101.
		while (state.getLevel() < 100) {
			ShopScreen.show();
			state.nextLevel();
		}
		int shields = state.getShields();
		// Money is set to twice the listed shield price, so 0 left afterwards shows the doubled
		// charge.
		state.addMoney(ShopPrices.SHIELDS[shields] * 2 - state.getMoney());
		ShopScreen.show();
		Play.click(BUY_X, SHIELDS_Y);
		assertEquals(shields + 1, state.getShields());
		assertEquals("twice the price", 0, state.getMoney());
		int bullets = state.getExtraBullets();
		Play.click(BUY_X, EXTRA_BULLETS_Y);
		// With no money left, the purchase is refused and nothing changes.
		assertEquals("no money, no bullets", bullets, state.getExtraBullets());

		Play.click(320, 50);
		state.addMoney(100000);
		ShopScreen.show();
		// Each purchase costs the price at the current count, e.g. the third bullet costs
		// EXTRA_BULLETS[2]. The loop stops at the last index.
		while (state.getExtraBullets() < ShopPrices.EXTRA_BULLETS.length - 1) {
			int money = state.getMoney(), price = ShopPrices.EXTRA_BULLETS[state.getExtraBullets()];
			Play.click(BUY_X, EXTRA_BULLETS_Y);
			assertEquals(money - price, state.getMoney());
		}
		int money = state.getMoney();
		Play.click(BUY_X, EXTRA_BULLETS_Y);
		// A click past the last level charges nothing.
		assertEquals("nothing past the last", money, state.getMoney());
	}

	@Test
	public void eachAddOnFiresOnItsOwnReload() throws Exception {
		state.addMoney(20000);
		ShopScreen.show();
		// Four clicks take the add-on level to 4.
		for (int i = 0; i < 4; i ++) {
			Play.click(BUY_X, ADDONS_Y);
		}
		assertEquals(4, state.getAddOn());
		Play.click(320, 50);
		GameScreen.getPlayer().setUltraImmune(true);
		Play.xdo("keydown", "space");
		// Holds fire 300 frames, then waits up to 300 more for the laser's own reload.
		Play.frames(300);
		assertTrue("laser", Play.until(300, () -> Play.entities(Laser.class).size() > 0));
		Play.xdo("keyup", "space");
		float x = GameScreen.getPlayer().getX();
		// Side guns fire 20 units either side of the ship, and rockets have damage 6 and radius 4.
		assertTrue("side guns", Play.entities(Bullet.class).stream().anyMatch(b -> b.getX() == x - 20));
		assertTrue(Play.entities(Bullet.class).stream().anyMatch(b -> b.getX() == x + 20));
		assertTrue("rockets", Play.entities(Bullet.class).stream().anyMatch(b -> b.getDamage() == 6 && b.getRadius() == 4f));
		assertTrue(GameScreen.getInstance().getArea("rocketreload").isVisible());
		assertTrue(GameScreen.getInstance().getArea("laserreload").isVisible());
	}

	@Test
	public void aPricedDisplayWithNoOffsetInTheDataSpawns() throws Exception {
		// Loads a display definition with no offset attribute from an inline XML string. Spawning
		// it, setting a price and cleaning it up must all finish without throwing.
		Resources.load(new ByteArrayInputStream(("<resources><display class=\"invaders.ShopPowerDisplayFeature\" name=\"plain.display\""
				+ " location=\"236,358\" priceWidth=\"90\" gap=\"16\" unusedAnimation=\"bar_unused.animation\"><bar>bar.animation</bar></display></resources>").getBytes()));
		ShowPowerDisplay display = ((ShopPowerDisplayFeature) Resources.get("plain.display")).spawn(GameScreen.getInstance());
		display.setPrice(100);
		display.cleanup();
	}
}
