/*
 * Holds the saved model of one game run: the player's upgrades, score, money, level, multipliers,
 * the live entity list and the current phase. tick() is called once per frame. It runs the ESC
 * save countdown, advances the tick counters, lets doPhase() run the handler for the current
 * phase, and then tickAllEntities() removes dead entities and resolves collisions. Normal play
 * leads to an end-of-level pause, a challenge stage (begin, play, end) or a boss fight (wait,
 * fight, defeated), and each of these ends in the shop or in game over. Each canBuyX method checks
 * the same ShopPrices entry that its buyX method charges, indexed by the current upgrade count.
 * Saucer counters held outside this object are saved and restored by writeObject and readObject,
 * and reinit() respawns the entities after a load.
 */
package invaders;

import com.shavenpuppy.jglib.util.Util;

import invaders.behaviours.Centipede;
import invaders.behaviours.Galaxian;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.puppygames.applet.Game;
import net.puppygames.applet.GameState;
import net.puppygames.applet.effects.LabelEffect;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.Color;

/**
 * Model for the game
 */
public class InvadersGameState extends GameState {

	/**
	 * A saved game whose stream carries a different value for this field fails to deserialize.
	 */
	private static final long serialVersionUID = 2L;

	private static final int DEFAULT_SHIELDS = 3;
	/**
	 * Only increaseShields applies this cap. buyShields and the challenge prizes raise shields
	 * limited only by the length of ShopPrices.SHIELDS.
	 */
	private static final int MAX_SHIELDS = 8;
	private static final int MAX_SMARTS = 3;
	private static final int MAX_MULTIPLIER = 9;
	private static final float MULTIPLIER_FACTOR = 0.5f;
	private static final int DIFFICULTY_CAP = 50;

	/**
	 * The smart bomb price starts at 500 and rises 100 per purchase, so it reaches this cap after
	 * 94 purchases.
	 */
	private static final int MAX_SMARTBOMB_PRICE = 9900;
	
	/**
	 * The ESC save waits this many ticks, counted only while the player can collide, before
	 * Game.saveGame runs.
	 */
	private static final int SAVE_DURATION = 45; // Ticks to save game

	private static final int END_OF_LEVEL_DURATION = 180;
	private static final int WAIT_FOR_BOSS_DURATION = 240;
	private static final int BOSS_DEFEATED_DURATION = 360;
	private static final int CHALLENGE_BEGIN_DURATION = 360;
	/**
	 * Challenge length is min(1000, 800 + 10 * level). At level 6 that is 860 ticks, and from
	 * level 20 on it stays at 1000.
	 */
	private static final int CHALLENGE_DURATION = 800; // plus CHALLENGE_DURATION_PER_LEVEL per level
	private static final int CHALLENGE_DURATION_PER_LEVEL = 10;
	private static final int MAX_CHALLENGE_DURATION = 1000;
	/**
	 * The spawn interval is max(15, 70 - 0.33 * level), truncated to int. At level 6 that is
	 * 68.02, giving a saucer every 68 ticks.
	 */
	private static final int CHALLENGE_SPAWN_RATE = 70;
	private static final int MIN_CHALLENGE_SPAWN_RATE = 15;
	private static final float CHALLENGE_SPAWN_RATE_PER_LEVEL = 0.33f;
	private static final int CHALLENGE_END_DURATION = 480;
	private static final int END_OF_GAME_DURATION = 480;
	
	/**
	 * With level 6 the threshold is 10 + 2 = 12, so the 13th counted kill spawns a saucer.
	 */
	private static final int SAUCER_KILLS = 10; // Kill more than this number of baddies (plus level / 3) to get a saucer
	private static final int INITIAL_SAUCER_VALUE = 100;	
	private static final int SAUCER_VALUE_INCREMENT = 100;	

	// State
	
	private transient int saveTick;
	/**
	 * Transient, so a save in progress is never stored and a loaded game starts with no save
	 * pending.
	 */
	private transient boolean saving;

	// Player
	
	private int shields = DEFAULT_SHIELDS;
	/**
	 * These upgrade counts also serve as indexes into the ShopPrices arrays, both for the next
	 * price and for the "-1" not-for-sale check.
	 */
	private int gunPower = 0;
	private int gunReloadRate = 0;
	private int extraBullets = 0;
	private int shipSpeed = 0;
	private int smartBombs = 0;
	private int smartBombPrice = 500; // This amount increases with each purchase
	private int addOn = 0;
	private int score = 0;
	private int money = 0;
	/**
	 * Starts at -1 so that the first nextLevel() call, made from init(), produces level 0.
	 */
	private int level = -1;
	
	/**
	 * Not serialized. reinit() rebuilds it from level with Level.getLevel.
	 */
	private transient Level currentLevel;

	/**
	 * Defaults to 0. The first nextLevel() finds damaged false and raises it to 1.
	 */
	private int multiplier;
	/**
	 * Field initializers run in order, so this reads level as -1 and starts at (−1 + 1) * 4 = 0.
	 * nextLevel then adds 10 per wave.
	 */
	private int totalMultiplier = (level + 1) * 4;
	/**
	 * Set by damageShields during a wave. It decides whether the next wave raises the multiplier,
	 * and nextLevel clears it.
	 */
	private boolean damaged;
	
	// The collection of entities which moves around
	private final ArrayList entities = new ArrayList();
	
	/**
	 * tick counts frames within the current phase and is reset at most phase changes. totalTicks
	 * keeps running until resetTotalTicks.
	 */
	private int tick;
	private int totalTicks;
	private Player player;
	
	/**
	 * Countdown of frames until the next meteor. It is refilled at random from the level's meteor
	 * frequency.
	 */
	private int meteorTick;
	
	// Saucers appear once enough baddies are shot; more are needed on later levels.
	private int saucerKills = 0;

	// Saucer value starts at 100 points, +100 for each extra saucer shot
	private int saucerValue = INITIAL_SAUCER_VALUE;
	
	// The current phase
	private int phase;
	/**
	 * Phase codes handled by doPhase. An unknown value hits its assert.
	 */
	private static final int PHASE_NORMAL = 0;
	private static final int PHASE_END_OF_LEVEL = 1;
	private static final int PHASE_CHALLENGE_BEGIN = 2;
	private static final int PHASE_CHALLENGE = 3;
	private static final int PHASE_CHALLENGE_END = 4;
	private static final int PHASE_WAIT_FOR_BOSS = 5;
	private static final int PHASE_BOSS = 6;
	private static final int PHASE_BOSS_DEFEATED = 7;
	private static final int PHASE_END_OF_GAME = 8;

	private static final String[] BOSS_MESSAGES = {"SAVE THE EARTH!", "SAVE THE MOON!", "SAVE MARS!", "DEFEAT THE GUARDIAN!", "DESTROY THE ALIEN BRAIN!"};
	/**
	 * Both tables are indexed by level % 100 / 20, which maps boss levels 19, 39, 59, 79 and 99 to
	 * entries 0 through 4.
	 */
	private static final String[] PLANET_NAMES = {"EARTH SECURED!", "MOON SECURED!", "MARS SECURED!", "SATURN CONQUERED!", "ALIEN INVASION THWARTED!"};
	private static final String[] NEXT_PLANET = {"On To The Moon!", "On To Mars!", "Now Invade Saturn!", "To the Alien Homeworld!", "YOU ARE A HERO!"};
	
	
	/**
	 * Activates the next level
	 */
	public void nextLevel() {
		// level is advanced before Level.getLevel so the new wave's data is loaded.
		level++;
		currentLevel = Level.getLevel(level);
		GameScreen.beginLevel();
		totalMultiplier += 10;
		// Only a wave finished without losing a shield raises the multiplier. Any hit both resets
		// it and blocks this increment.
		if (!damaged) {
			incMultiplier();
		}
		damaged = false;
		entities.clear();
		phase = PHASE_NORMAL;
		tick = 0;
		entities.clear();
		// The first meteor countdown is random, so meteors do not start at the same moment every
		// wave.
		meteorTick = Util.random(0, currentLevel.getMeteorFrequency());
		// These static collections are emptied before new gidrahs spawn. Otherwise leftovers would
		// keep tickNormal's "wave cleared" test from passing.
		Gidrah.getGidrahs().clear();
		Centipede.reset();
		// Each wave gets a fresh player, since the entity list was just cleared.
		player = new Player();
		player.spawn(GameScreen.getInstance());
		
		// The label shows the index plus one, so level 0 is announced as "Wave 1".
		LabelEffect newLevelEffect = new LabelEffect(Res.getBigFont(), new StringBuffer("Wave ").append(Invaders.getGameState().getCurrentLevel().getIndex() + 1).toString(), Color.WHITE, Color.BLUE, 320, 120);
		newLevelEffect.setLocation(Invaders.getWidth() / 2, Invaders.getHeight() * 0.8f);
		newLevelEffect.setVisible(true);
		newLevelEffect.spawn(GameScreen.getInstance());
		// The multiplier banner appears only for x2 and above, after a 30-frame delay.
		if (multiplier > 1) {
			LabelEffect le = new LabelEffect(Res.getSmallFont(), new StringBuffer("Times ").append(multiplier).append(" Multiplier Active").toString(), Color.WHITE, Color.BLUE, 320, 120);
			le.setLocation(Game.getWidth() / 2, Invaders.getHeight() * 0.8f - 20);
			le.setVisible(true);
			le.setDelay(30);
			le.setSound(Res.getMultiplierActiveSound(multiplier));
			le.spawn(GameScreen.getInstance());
		}

		// If creating or spawning gidrahs fails, the stack trace is printed and the wave goes on
		// with whatever had already spawned.
		try {
			List gidrahs = currentLevel.createGidrahs();
			for (Iterator i = gidrahs.iterator(); i.hasNext(); ) {
				Gidrah gidrah = (Gidrah) i.next();
				gidrah.spawn(GameScreen.getInstance());
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Player loses a shield
	 */
	public void damageShields() {
		// Any hit resets the multiplier to 1 and marks the wave as damaged, so the next wave does
		// not raise it.
		shields--;
		damaged = true;
		resetMultiplier();
	}
	
	/**
	 * Player regains shields
	 */
	public void increaseShields() {
		// Capped at MAX_SHIELDS (8): with 8 shields this has no effect.
		shields = Math.min(MAX_SHIELDS, shields + 1);
	}
	
	/**
	 * Proceed to the next level
	 */
	public void completeLevel() {
		// Advances the level index and opens the shop.
		level++;
		ShopScreen.show();
	}

	/**
	 * @return The number of levels in the game
	 */
	public int getTotalLevels() {
		return 50;
	}
	
	/**
	 * @return Returns the currentLevel.
	 */
	public Level getCurrentLevel() {
		return currentLevel;
	}
	
	/**
	 * @return Returns the level index.
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * @return Returns the score.
	 */
	public int getScore() {
		return score;
	}
	
	/**
	 * @return Returns the money.
	 */
	public int getMoney() {
		return money;
	}
	
	/**
	 * @return Returns the multiplier.
	 */
	public int getMultiplier() {
		return multiplier;
	}
	
	/**
	 * Increase the multiplier
	 */
	public void incMultiplier() {
		multiplier = Math.min(MAX_MULTIPLIER, multiplier + 1);
	}
	
	/**
	 * Reset the multiplier
	 */
	public void resetMultiplier() {
		multiplier = 1;
	}
	
	
	/**
	 * Add some points 
	 * @param pointsDelta The number of points to add
	 */
	public void addScore(int pointsDelta) {
		// Clamped so a negative delta can never drive the score below zero.
		score += pointsDelta;
		if (score < 0) {
			 score = 0;
		 }
	}


	/**
	 * Add some money
	 * @param moneyDelta The number of "green" to add
	 */
	public void addMoney(int moneyDelta) {
		// Same clamp as addScore: money never goes negative through this method.
		money += moneyDelta;
		if (money < 0) {
			 money = 0;
		 }
	}

	/**
	 * Add an entity
	 * @param entity
	 */
	public void addEntity(Entity entity) {
		// Appends to the list that tickAllEntities scans each frame.
		entities.add(entity);
	}

	/**
	 * @return Returns the addOn.
	 */
	public int getAddOn() {
		return addOn;
	}
	
	/**
	 * @return Returns the gunReloadRate.
	 */
	public int getGunReloadRate() {
		return gunReloadRate;
	}
	
	/**
	 * @return Returns the number of extra "advanced bullets"
	 */
	public int getExtraBullets() {
		return extraBullets;
	}
	
	/**
	 * @return Returns the gunPower.
	 */
	public int getGunPower() {
		return gunPower;
	}
	
	/**
	 * @return Returns the number of shields left.
	 */
	public int getShields() {
		return shields;
	}
	
	/**
	 * @return Returns the current speed of the ship
	 */
	public int getShipSpeed() {
		return shipSpeed;
	}
	
	/**
	 * @return Returns the current speed of the ship
	 */
	public float getShipSpeedPerFrame() {
		// Converts the upgrade count into movement per frame: 0 upgrades gives 1.0, 2 upgrades
		// give 3.0.
		return shipSpeed + 1.0f;
	}
	
	/**
	 * @return Returns the smartBombs.
	 */
	public int getSmartBombs() {
		return smartBombs;
	}
	
	/**
	 * Adjust the smart bombs count
	 * @param delta
	 */
	public void adjustSmartBombs(int delta) {
		// Clamped to the range 0 to MAX_SMARTS (3), so adding to 3 bombs keeps 3.
		smartBombs = Math.max(0, Math.min(MAX_SMARTS, smartBombs + delta));
	}
	
	/**
	 * Buy some better guns 
	 */
	public void buyGunPower() {
		// The post-increment charges the price at the current count, then raises the count. For
		// example, gunPower 0 pays GUN_POWER[0] and becomes 1. canBuyGunPower checks that same
		// entry.
		money -= ShopPrices.GUN_POWER[gunPower++];
	}
	
	/**
	 * Buy some "advanced bullets"
	 */
	public void buyExtraBullets() {
		money -= ShopPrices.EXTRA_BULLETS[extraBullets++];
	}
	
	/**
	 * Buy some shields
	 */
	public void buyShields() {
		// Integer division keeps the factor (1 + level / 100) at 1 for levels 0 to 99, and at 2
		// for levels 100 to 199.
		money -= ShopPrices.SHIELDS[shields++] * (1 + level / 100);
	}
	
	/**
	 * Buy an add-on
	 */
	public void buyAddOn() {
		money -= ShopPrices.ADDON[addOn++];
	}
	
	/**
	 * Buy a smartbomb
	 */
	public void buySmartBomb() {
		// The current price is charged first, then raised by 100 for next time. For example, the
		// first bomb costs 500 and the second 600.
		money -= smartBombPrice;
		smartBombPrice = Math.min(MAX_SMARTBOMB_PRICE, smartBombPrice + 100);
		adjustSmartBombs(1);
	}
	
	/**
	 * Buy some speed
	 */
	public void buyShipSpeed() {
		money -= ShopPrices.SHIP_SPEED[shipSpeed++];
	}
	
	/**
	 * @return <code>true</code> if you can buy more gun power
	 */
	public boolean canBuyGunPower() {
		// A -1 entry marks an upgrade as not for sale. Because money is clamped at zero elsewhere,
		// the -1 test is what blocks that case.
		if (money >= ShopPrices.GUN_POWER[gunPower] && ShopPrices.GUN_POWER[gunPower] != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return <code>true</code> if you can buy more extra bullets
	 */
	public boolean canBuyExtraBullets() {
		if (money >= ShopPrices.EXTRA_BULLETS[extraBullets] && ShopPrices.EXTRA_BULLETS[extraBullets] != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return <code>true</code> if you can buy more shields
	 */
	public boolean canBuyShields() {
		// Uses the same level scaling as buyShields, so the check and the charge agree.
		if (money >= ShopPrices.SHIELDS[shields] * (1 + level / 100) && ShopPrices.SHIELDS[shields] != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return <code>true</code> if you can buy more smartbombs
	 */
	public boolean canBuySmartBombs() {
		// Smart bombs have no price table. Only the count limit and the rising price decide.
		if (money >= smartBombPrice && smartBombs < MAX_SMARTS) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return <code>true</code> if you can buy more add-ons
	 */
	public boolean canBuyAddOns() {
		if (money >= ShopPrices.ADDON[addOn] && ShopPrices.ADDON[addOn] != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return <code>true</code> if you can buy more speed
	 */
	public boolean canBuyShipSpeed() {
		if (money >= ShopPrices.SHIP_SPEED[shipSpeed] && ShopPrices.SHIP_SPEED[shipSpeed] != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Cleanup
	 */
	public void cleanup() {
	}
	
	/**
	 * @return The player
	 */
	public Player getPlayer() {
		return player;
	}
	
	/**
	 * @return Returns the tick.
	 */
	public int getTick() {
		return tick;
	}

	/**
	 * @return Returns the totalTicks.
	 */
	public int getTotalTicks() {
		return totalTicks;
	}
	
	/**
	 * Resets the total ticks
	 */
	public void resetTotalTicks() {
		totalTicks = 0;
	}
	
	/**
	 * Removes inactive entities and tests each entity for collisions only
	 * against those entities which follow it in the list.
	 */
	private void tickAllEntities() {
		// i is advanced by hand: it stays put when the entry at i is removed, so the entry that
		// shifts into that slot is examined next.
		for (int i = 0; i < entities.size(); ) {
			Entity src = (Entity) entities.get(i);
			if (!src.isActive()) {
				entities.remove(i);
				continue;
			}
			// Only entities after src are paired with it, so each pair is tested once per frame.
			// The loop stops as soon as src becomes inactive.
			for (int j = i + 1; j < entities.size() && src.isActive(); ) {
				Entity dest = (Entity) entities.get(j);
				if (!dest.isActive()) {
					// Remove inactive entities
					entities.remove(j);
					continue;
				}
				// The main case!
				if (src.canCollide() && dest.canCollide() && src.isTouching(dest)) {
					// Both sides are notified, src first, so each can react to the other in the
					// same frame.
					src.onCollision(dest);
					dest.onCollision(src);
					if (!src.isActive()) {
						// Decrementing i before the outer i++ lands on the entity that shifted
						// into src's old slot. For example, removing index 2 gives i = 1, then i++
						// makes 2, which is the former index 3.
						entities.remove(i--);
						// We're dead, short-circuit. Otherwise we handle further entities (bad!)
						break;
					}
				}					
				j++;
			}
			i++;
		}
	}
	
	/**
	 * Tick routine - normal play
	 */
	private void tickNormal() {
		// Move galaxians when they follow
		Galaxian.tickGalaxians();
		// Bonus saucers and meteors appear only during normal play.
		doSaucers();
		doMeteors();
		// The wave counts as cleared only when no gidrahs, parachutes, saucers or powerups remain
		// and the player is alive.
		if (Gidrah.getGidrahs().size() == 0 && Parachute.getNumParachutes() == 0 && Saucer.numSaucers() == 0 && PowerupFeature.numPowerups() == 0 && player.isAlive()) {
			tick = 0;

			// The boss test comes first. For example, level 139 satisfies both 139 % 20 == 19 and
			// 139 % 7 == 6, and gets the boss.
			if (level % 20 == 19) {
				
				phase = PHASE_WAIT_FOR_BOSS;
				LabelEffect challengeEffect = new LabelEffect(Res.getBigFont(), "THE ALIEN MOTHERSHIP", Color.YELLOW, Color.RED, 60, WAIT_FOR_BOSS_DURATION);
				challengeEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 40);
				challengeEffect.setVisible(true);
				challengeEffect.spawn(GameScreen.getInstance());
				
				LabelEffect challengeEffect2 = new LabelEffect(Res.getSmallFont(), "Fight To The Death!!!", Color.YELLOW, Color.RED, 60, WAIT_FOR_BOSS_DURATION);
				challengeEffect2.setLocation(Game.getWidth() / 2, Game.getHeight() / 2);
				challengeEffect2.setVisible(true);
				challengeEffect2.spawn(GameScreen.getInstance());
				// The subtitle appears halfway through the 240-frame wait, at frame 120.
				challengeEffect2.setDelay((WAIT_FOR_BOSS_DURATION / 2));

			} else if (level % 7 == 6) {
				
				phase = PHASE_CHALLENGE_BEGIN;
				LabelEffect challengeEffect = new LabelEffect(Res.getBigFont(), "CHALLENGE STAGE", Color.YELLOW, Color.RED, 60, 240);
				challengeEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 40);
				challengeEffect.setVisible(true);
				challengeEffect.spawn(GameScreen.getInstance());
				
				LabelEffect challengeEffect2 = new LabelEffect(Res.getSmallFont(), "Shoot all saucers", Color.YELLOW, Color.RED, 60, 240);
				challengeEffect2.setLocation(Game.getWidth() / 2, Game.getHeight() / 2);
				challengeEffect2.setVisible(true);
				challengeEffect2.spawn(GameScreen.getInstance());
				// The two subtitles are staggered at 120 and 240 frames into the 360-frame intro.
				challengeEffect2.setDelay((CHALLENGE_BEGIN_DURATION / 3));
				
				LabelEffect challengeEffect3 = new LabelEffect(Res.getSmallFont(), "Perfection wins prizes", Color.YELLOW, Color.RED, 60, 240);
				challengeEffect3.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 - 20);
				challengeEffect3.setVisible(true);
				challengeEffect3.spawn(GameScreen.getInstance());
				challengeEffect3.setDelay((CHALLENGE_BEGIN_DURATION * 2 / 3));
	
			} else {
				
				phase = PHASE_END_OF_LEVEL;
				LabelEffect challengeEffect = new LabelEffect(Res.getBigFont(), "Wave Completed", Color.WHITE, Color.BLUE, 60, 240);
				challengeEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2);
				challengeEffect.setVisible(true);
				challengeEffect.spawn(GameScreen.getInstance());
				SFX.waveCompleted();
				
			}
		}
	}
	
	private void tickEndOfLevel() {
		// The player can still die during this pause, so liveness is checked again before going to
		// the shop.
		if (tick >= END_OF_LEVEL_DURATION) {
			if (player.isAlive()) {
				ShopScreen.show();
			} else {
				Game.gameOver();
			}
			return;
		}
	}

	private void tickChallengeBegin() {
		if (tick >= CHALLENGE_BEGIN_DURATION) {
			// tick is reset here, and tick() increments it before doPhase. The first challenge
			// frame therefore sees tick 1, and with a 68-frame interval the first saucer spawns at
			// tick 68.
			phase = PHASE_CHALLENGE;
			tick = 0;
			Saucer.resetChallenge();
		}
	}

	private void tickChallenge() {
		// While within the stage length, a challenge saucer spawns whenever tick is a multiple of
		// the spawn interval.
		if (tick < Math.min(MAX_CHALLENGE_DURATION, CHALLENGE_DURATION + CHALLENGE_DURATION_PER_LEVEL * level)) {
			if (tick % (int)Math.max(MIN_CHALLENGE_SPAWN_RATE, (CHALLENGE_SPAWN_RATE - CHALLENGE_SPAWN_RATE_PER_LEVEL * level)) == 0) {
				Saucer saucer = new Saucer();
				saucer.setChallenge(true);
				saucer.spawn(GameScreen.getInstance());
			}
			return;
		}
		// After spawning stops, the stage waits until every spawned saucer has been removed.
		if (Saucer.getNumberRemoved() < Saucer.getNumberSpawned()) {
			return;
		} 
		// Challenge over
		phase = PHASE_CHALLENGE_END;
		tick = 0;
		
		LabelEffect bonusEffect = new LabelEffect(Res.getBigFont(), "CHALLENGE COMPLETE", Color.YELLOW, Color.RED, 60, 240);
		bonusEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 40);
		bonusEffect.setVisible(true);
		bonusEffect.setSound(Res.getChallengeComplete());
		bonusEffect.spawn(GameScreen.getInstance());

		// Integer percentage of saucers shot, truncated. For example, 7 of 9 gives 700 / 9 = 77.
		int ratio = 100 * Saucer.getNumberShot() / Saucer.getNumberSpawned();
		String message;
		if (ratio == 100) {
			message = "PERFECT!";
		} else {
			message = new StringBuffer().append("Shot ").append(Saucer.getNumberShot()).append(" / ").append(Saucer.getNumberSpawned()).append(" : ").append(ratio).append("%").toString();
		}
		LabelEffect bonusEffect2 = new LabelEffect(Res.getSmallFont(), message, Color.YELLOW, Color.RED, 60, 240);
		bonusEffect2.setLocation(Game.getWidth() / 2, Game.getHeight() / 2);
		bonusEffect2.setVisible(true);
		bonusEffect2.setDelay(120);
		bonusEffect2.setSound(ratio == 100 ? Res.getChallengePerfect():Res.getChallengeBonus1());
		bonusEffect2.spawn(GameScreen.getInstance());
		
		// rate is 50 * (1 + level / 7). Level 6 gives 50 and level 13 gives 100, so 77% at level
		// 13 scores 7700 points.
		int rate = 50 * ((1 + getLevel() / 7));
		int bonus = ratio * rate;
		LabelEffect bonusEffect3 = new LabelEffect(Res.getSmallFont(), new StringBuffer().append("Bonus ").append(ratio).append("% x ").append(rate).append(" = ").append(bonus).append(" points").toString(), Color.YELLOW, Color.RED, 60, 240);
		bonusEffect3.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 - 20);
		addScore(bonus);
		bonusEffect3.setVisible(true);
		bonusEffect3.setDelay(CHALLENGE_END_DURATION / 2);
		bonusEffect3.setSound(Res.getChallengeBonus2());
		bonusEffect3.spawn(GameScreen.getInstance());

		String prize;
		if (ratio == 100) {
			// Perfect :-) Randomly pick some prize
			switch (Util.random(0, 4)) {
			case 0:
				prize = "$1000";
				addMoney(1000);
				break;
			case 1:
				// The limit length - 2 leaves room for the +2, so SHIELDS[shields] stays a valid
				// index for the shop.
				if (shields < ShopPrices.SHIELDS.length - 2) {
					shields += 2;
					prize = "2 Extra Shields";
					break;
				} else {
					prize = "$1000";
					addMoney(1000);
					break;
				}
			case 2:
				if (extraBullets < ShopPrices.EXTRA_BULLETS.length - 1) {
					extraBullets++;
					prize = "Weapons Boost";
					break;
				} else {
					prize = "$1000";
					addMoney(1000);
					break;
				}
			case 3:
				if (gunPower < ShopPrices.GUN_POWER.length - 1) {
					gunPower++;
					prize = "Weapons Boost";
					break;
				} else {
					prize = "$1000";
					addMoney(1000);
					break;
				}
			case 4:
				if (smartBombs == MAX_SMARTS) {
					prize = "$1000";
					addMoney(1000);
					break;
				} else {
					smartBombs++;
					prize = "Extra Smartbomb";
					break;
				}
			default:
				prize = "Nothing";
				assert false;
			}
		} else if (ratio >= 75) {
			// Runner up :-)
			switch (Util.random(0, 2)) {
			case 0:
				prize = "$500";
				addMoney(500);
				break;
			case 1:
				if (shields >= ShopPrices.SHIELDS.length - 1) {
					prize = "$500";
					addMoney(500);
					break;
				} else {
					shields++;
					prize = "Extra Shield";
					break;
				}
			case 2:
				if (smartBombs == MAX_SMARTS) {
					prize = "$500";
					addMoney(500);
					break;
				} else {
					smartBombs++;
					prize = "Extra Smartbomb";
					break;
				}
			default:
				prize = "Nothing";
				assert false;
			}
		} else {
			prize = "No Prizes";
		}
		
		if (prize != null) {
			LabelEffect bonusEffect4 = new LabelEffect(Res.getSmallFont(), prize, Color.YELLOW, Color.RED, 60, 240);
			bonusEffect4.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 - 40);
			bonusEffect4.setVisible(true);
			// The result lines appear one after another at 120, 240 and 360 frames after the stage
			// ends.
			bonusEffect4.setDelay(CHALLENGE_END_DURATION * 3 / 4);
			bonusEffect4.setSound(Res.getChallengeBonus2());
			bonusEffect4.spawn(GameScreen.getInstance());
		}
		
	}
	
	private void tickChallengeEnd() {
		// Shows the shop after 480 frames without checking whether the player is alive, unlike the
		// end-of-level and boss-defeated phases.
		if (tick >= CHALLENGE_END_DURATION) {
			ShopScreen.show();
			return;
		}
	}

	private void tickEndOfGame() {
		// Convert remaining cash into points, a little each tick
		if (money >= 10) {
			addMoney(-10);
			addScore(100);
			SFX.keyTyped();
		}
		// The game ends only once 480 frames have passed and less than $10 remains, so a large
		// balance stretches this phase.
		if (tick >= END_OF_GAME_DURATION && money < 10) {
			Game.gameOver();
			return;
		}
	}

	private void tickWaitForBoss() {
		if (tick >= WAIT_FOR_BOSS_DURATION) {
			// Spawn the boss!
			Behaviour boss = currentLevel.getBoss();
			// The boss is a single Gidrah built from the level's boss behaviour. The phase then
			// switches to the fight.
			Gidrah g = new Gidrah(boss, 0);
			g.spawn(GameScreen.getInstance());
			phase = PHASE_BOSS;
			tick = 0;
		}
	}
	
	/**
	 * Expire the demo
	 */
	private void expireDemo() {
		// Kills the player, sets the "showregister" preference, and moves to the end-of-game
		// phase, where leftover cash is turned into points.
		player.kill();
		LabelEffect nagEffect = new LabelEffect(Res.getBigFont(), "): ): DEMO EXPIRED :( :(", Color.YELLOW, Color.RED, WAIT_FOR_BOSS_DURATION * 2 / 3, WAIT_FOR_BOSS_DURATION);
		nagEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 32);
		nagEffect.setVisible(true);
		nagEffect.spawn(GameScreen.getInstance());
		Game.getPreferences().putBoolean("showregister", true);
		phase = PHASE_END_OF_GAME;
		tick = 0;
	}
	
	private void tickBoss() {
		// On this branch tick rises by two per frame, once in tick() and once here. Starting from
		// 0 it hits exactly 450 on frame 225, and the defeat check below never runs.
		if (!Game.isRegistered() && level >= 39) {
			tick++;
			if (tick == 450) {
				expireDemo();
				return;
			}
		} else {
			// The boss counts as beaten when no gidrahs remain and the player is still alive.
			if (Gidrah.getGidrahs().size() == 0 && player.isAlive()) {
				LabelEffect challengeEffect = new LabelEffect(Res.getBigFont(), "WELL DONE COMMANDER!", Color.YELLOW, Color.RED, 60, BOSS_DEFEATED_DURATION * 2 / 3);
				challengeEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 40);
				challengeEffect.setVisible(true);
				challengeEffect.spawn(GameScreen.getInstance());

				LabelEffect challengeEffect2 = new LabelEffect(Res.getSmallFont(), PLANET_NAMES[level % 100 / 20], Color.YELLOW, Color.RED, 60, BOSS_DEFEATED_DURATION * 2 / 3);
				challengeEffect2.setLocation(Game.getWidth() / 2, Game.getHeight() / 2);
				challengeEffect2.setVisible(true);
				challengeEffect2.spawn(GameScreen.getInstance());
				challengeEffect2.setDelay((BOSS_DEFEATED_DURATION / 3));

				LabelEffect challengeEffect3 = new LabelEffect(Res.getSmallFont(), NEXT_PLANET[level % 100 / 20], Color.YELLOW, Color.RED, 60, BOSS_DEFEATED_DURATION * 2 / 3);
				challengeEffect3.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 - 20);
				challengeEffect3.setVisible(true);
				challengeEffect3.spawn(GameScreen.getInstance());
				challengeEffect3.setDelay((BOSS_DEFEATED_DURATION * 2 / 3));
				
				// Level 99 doubles the score by adding it to itself. Starting tick at -300
				// lengthens the next phase to 660 frames, long enough for the banner delayed by
				// 360 frames to show.
				if (level % 100 == 99) {
					LabelEffect challengeEffect4 = new LabelEffect(Res.getBigFont(), "DOUBLE POINTS!", Color.WHITE, Color.RED, 60, BOSS_DEFEATED_DURATION * 2 / 3);
					challengeEffect4.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 - 45);
					challengeEffect4.setVisible(true);
					challengeEffect4.spawn(GameScreen.getInstance());
					challengeEffect4.setDelay(BOSS_DEFEATED_DURATION);
					addScore(score);
					tick = -300;
				} else {
					tick = 0;
				}
				phase = PHASE_BOSS_DEFEATED;
				SFX.wellDoneCommander();
			}
		}
	}
	
	private void tickBossDefeated() {
		// Same exit as the end-of-level phase: the shop if the player is alive, otherwise game
		// over.
		if (tick >= BOSS_DEFEATED_DURATION) {
			if (player.isAlive()) {
				ShopScreen.show();
			} else {
				Game.gameOver();
			}
			return;
		}
	}
	
	/**
	 * Main tick
	 */
	void tick() {
		// ESC starts a save only while the player can collide and no save is already counting
		// down.
		if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE) && player.canCollide() && !saving) {
			saving = true;
			saveTick = 0;
			LabelEffect saveEffect = new LabelEffect(Res.getBigFont(), "SAVING GAME...", Color.WHITE, Color.BLUE, 22, 22);
			saveEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 32);
			saveEffect.setVisible(true);
			saveEffect.spawn(GameScreen.getInstance());
		}
		// The countdown pauses whenever the player cannot collide. On completion the game is saved
		// and this frame's update is skipped.
		if (saving && player.canCollide()) {
			saveTick++;
			if (saveTick >= SAVE_DURATION) {
				Game.saveGame();
				return;
			}
		}
		
		// Counters advance before doPhase, so a handler sees tick 1 on the first frame after a
		// reset to 0.
		tick++;
		totalTicks++;
		
		doPhase();
		// Phase logic runs first, then inactive entities are dropped and collisions resolved.
		tickAllEntities();

	}
	
	private void doPhase() {
		switch (phase) {
		case PHASE_NORMAL:
			tickNormal();
			break;
		case PHASE_END_OF_LEVEL:
			tickEndOfLevel();
			break;
		case PHASE_CHALLENGE_BEGIN:
			tickChallengeBegin();
			break;
		case PHASE_CHALLENGE:
			tickChallenge();
			break;
		case PHASE_CHALLENGE_END:
			tickChallengeEnd();
			break;
		case PHASE_WAIT_FOR_BOSS:
			tickWaitForBoss();
			break;
		case PHASE_BOSS:
			tickBoss();
			break;
		case PHASE_BOSS_DEFEATED:
			tickBossDefeated();
			break;
		case PHASE_END_OF_GAME:
			tickEndOfGame();
			break;
		default:
			assert false;
		}
		
	}
	
	private void doSaucers() {
		// Kills counted by bumpSaucer are compared against 10 + level / 3. A spawn resets the
		// count, so the next saucer needs a full new batch of kills.
		if (saucerKills > SAUCER_KILLS + level / 3) {
			saucerKills = 0;
			Saucer saucer = new Saucer();
			saucer.spawn(GameScreen.getInstance());
		}
	}

	/**
	 * Bump the number of saucer kills
	 */
	 public void bumpSaucer() {
		// nextLevel does not reset this count, so kills carry over into the next wave.
		saucerKills++;
	}
	
	private void doMeteors() {
		// A frequency of 0 turns meteors off for the level.
		if (currentLevel.getMeteorFrequency() > 0) {
			meteorTick--;
			if (meteorTick <= 0) {
				meteorTick = Util.random(0, currentLevel.getMeteorFrequency());
				EnemyBulletFeature f;
				// Picks one of three meteor sizes at random.
				switch (Util.random(0, 2)) {
				case 0:
					f = Res.getLargeMeteor();
					break;
				case 1:
					f = Res.getMediumMeteor();
					break;
				default:
					f = Res.getSmallMeteor();
				}

				EnemyBullet meteor = f.spawn(GameScreen.getInstance());
				// If spawn returns null, no meteor is placed this time, but the countdown has
				// already been refilled.
				if (meteor != null) {
					float x = Util.random(0, Game.getWidth());
					// Starts one radius beyond the Game.getHeight() edge, so the meteor enters
					// fully from outside the screen.
					meteor.setLocation(x, Game.getHeight() + meteor.getRadius()); 
					float vx;
					// Drift is toward the middle: x values on the left half move +0.5 and those on
					// the right half move -0.5.
					if (x < Game.getWidth() / 2) {
						vx = 0.5f;
					} else {
						vx = -0.5f;
					}
					meteor.setVelocity(vx, Util.random(0, 5) * 0.5f);
				}				
			}				
		}
	}

	/**
	 * Fancy entry routine
	 */
	public void init() {
		GameScreen.beginGame(this);
		// Takes level from -1 to 0 and spawns the first wave before the welcome text is shown.
		nextLevel();

		doInitMessages("SAVE THE HUMAN RACE!", "Hit ESC to save game and quit");
	}
	
	private void doInitMessages(String big, String small) {
		LabelEffect newLevelEffect = new LabelEffect(Res.getBigFont(), big, Color.WHITE, Color.RED, 40, 160);
		newLevelEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 60);
		newLevelEffect.setVisible(true);
		newLevelEffect.spawn(GameScreen.getInstance());

		LabelEffect hintEffect = new LabelEffect(Res.getSmallFont(), small, Color.WHITE, Color.RED, 40, 160);
		hintEffect.setDelay(30);
		hintEffect.setLocation(Game.getWidth() / 2, Game.getHeight() / 2 + 20);
		hintEffect.setVisible(true);
		hintEffect.spawn(GameScreen.getInstance());
	}

	/**
	 * Reinit the game state from model data
	 */
	public void reinit() {
		GameScreen.beginGame(this);

		// Rebuilds the transient level data. tick, phase and the entity list come from the saved
		// fields, so play resumes mid-phase.
		currentLevel = Level.getLevel(level);
		doInitMessages("RESUMING GAME", "Hit ESC to save game and quit");
		
		// Rebuild entities
		for (Iterator i = entities.iterator(); i.hasNext(); ) {
			Entity entity = (Entity) i.next();
			// Each deserialized entity is re-attached to the new GameScreen instance.
			entity.respawn(GameScreen.getInstance());
		}
		
		GameScreen.beginLevel();
		// A save with no player or an inactive one cannot be resumed, so the game is ended
		// instead.
		if (player == null || !player.isActive()) {
			Game.endGame();
			return;
		}
	}

	/**
	 * @return Returns the entities.
	 */
	public ArrayList getEntities() {
		// Returns the live list that tickAllEntities modifies each frame.
		return entities;
	}
	
	/**
	 * @return Returns the saucerValue.
	 */
	public int getSaucerValue() {
		return saucerValue;
	}
	
	/**
	 * Increment the saucer value
	 */
	public void nextSaucerValue() {
		// Each call adds 100: 100, 200, 300 and so on.
		saucerValue += SAUCER_VALUE_INCREMENT;
	}

	/**
	 * @return The extra point multiplier for successive alien victories
	 */
	public int getTotalMultiplier() {
		return totalMultiplier;
	}

	/**
	 * @param stream The stream we're writing to
	 * @throws IOException If problem
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The non-transient fields are written first, then the three Saucer counters. readObject
		// must read them in the same order.
		stream.defaultWriteObject();
		
		stream.writeInt(Saucer.getNumberSpawned());
		stream.writeInt(Saucer.getNumberShot());
		stream.writeInt(Saucer.getNumberRemoved());
	}
	
	/**
	 * @param stream The stream we're reading from
	 * @throws IOException If problem
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Read the entity list etc
		stream.defaultReadObject();
		
		// Read back the saucer counters
		int saucersSpawned = stream.readInt();
		int saucersShot = stream.readInt();
		int saucersRemoved = stream.readInt();

		// Puts the counters back into Saucer, so a challenge stage loaded mid-way can still
		// compare removed, shot and spawned counts.
		Saucer.reinit(saucersSpawned, saucersShot, saucersRemoved);
	}

	/**
	 * @return Returns the smartBombPrice.
	 */
	public int getSmartBombPrice() {
		return smartBombPrice;
	}
}
