/*
 * Plays the game's sound effects and music through static methods that read from one registered
 * instance. The String fields hold buffer resource names, and the transient ALBuffer fields hold
 * the buffers those methods use. doRegister stores the instance and doDeregister clears it, so
 * every play method works only while an instance is registered. Each effect method passes one
 * buffer to Game.allocateSound. gameMusic picks one of nine music buffers by world and passes it
 * to Game.playMusic.
 */
package invaders;

import com.shavenpuppy.jglib.openal.ALBuffer;

import net.puppygames.applet.Game;

/**
 * All our SFX
 */
public class SFX extends net.puppygames.applet.effects.SFX {

	/** SUID */
	private static final long serialVersionUID = 1L;
	
	/** The instance */
	private static SFX instance;

	/** The data buffers */
	private String playerDeath = "playerdeath.buffer";
	private String playerDamaged = "playerdamaged.buffer";
	private String enemyDeathLeftRight = "enemydeathleftright.buffer";
	private String enemyDeathBounce = "enemydeathbounce.buffer";
	private String enemyDeathStatic = "enemydeathstatic.buffer";
	private String enemyDeathRotating = "enemydeathrotating.buffer";
	private String enemyDeathLurch = "enemydeathlurch.buffer";
	private String enemyDeathRandom = "enemydeathrandom.buffer";
	private String enemyDeathGalaxian = "enemydeathgalaxian.buffer";
	private String enemyDeathCentipede = "enemydeathcentipede.buffer";
	private String ricochet = "ricochet.buffer";
	private String smartBomb = "smartBomb.buffer";
	private String collectPowerup = "collectPowerup.buffer";
	private String laserBeam = "laserBeam.buffer";
	private String multiplierDeactivated = "multiplierDeactivated.buffer";
	/**
	 * Alien laser has separate powerup and fire sounds, played by alienLaserPowerup and
	 * alienLaserFire.
	 */
	private String alienLaserPowerup = "alienlaserpowerup.buffer";
	private String alienLaserFire = "alienlaserfire.buffer";
	private String enemyMineLanded = "enemyMineLanded.buffer";
	private String missParachute = "missParachute.buffer";
	private String skillBonus = "skillBonus.buffer";
	private String waveCompleted = "waveCompleted.buffer";
	private String wellDoneCommander = "wellDoneCommander.buffer";
	private String enemyBombDetonated = "enemyBombDetonated.buffer";
	
	/**
	 * Nine track names, music00 to music08, one for each remainder of world % 9 in gameMusic.
	 */
	private String gameMusic0 = "music00.buffer";
	private String gameMusic1 = "music01.buffer";
	private String gameMusic2 = "music02.buffer";
	private String gameMusic3 = "music03.buffer";
	private String gameMusic4 = "music04.buffer";
	private String gameMusic5 = "music05.buffer";
	private String gameMusic6 = "music06.buffer";
	private String gameMusic7 = "music07.buffer";
	private String gameMusic8 = "music08.buffer";
	
	/**
	 * These are marked transient, so default Java serialization skips the buffers and writes only
	 * the non-transient fields, such as the name Strings above.
	 */
	private transient ALBuffer playerDeathBuffer;
	private transient ALBuffer playerDamagedBuffer;
	private transient ALBuffer collectPowerupBuffer;

	private transient ALBuffer enemyDeathLeftRightBuffer;
	private transient ALBuffer enemyDeathBounceBuffer;
	private transient ALBuffer enemyDeathStaticBuffer;
	private transient ALBuffer enemyDeathLurchBuffer;
	private transient ALBuffer enemyDeathRandomBuffer;
	private transient ALBuffer enemyDeathCentipedeBuffer;
	private transient ALBuffer enemyDeathGalaxianBuffer;
	private transient ALBuffer enemyDeathRotatingBuffer;
	private transient ALBuffer ricochetBuffer;
	private transient ALBuffer smartBombBuffer;
	private transient ALBuffer laserBeamBuffer;
	private transient ALBuffer alienLaserPowerupBuffer;
	private transient ALBuffer alienLaserFireBuffer;
	private transient ALBuffer enemyMineLandedBuffer;
	private transient ALBuffer missParachuteBuffer;
	private transient ALBuffer skillBonusBuffer;
	
	private transient ALBuffer waveCompletedBuffer;
	private transient ALBuffer wellDoneCommanderBuffer;
	private transient ALBuffer enemyBombDetonatedBuffer;
	
	/**
	 * Nine music buffers. gameMusic reads exactly one of them per call with a non-negative world.
	 */
	private transient ALBuffer gameMusic0Buffer;
	private transient ALBuffer gameMusic1Buffer;
	private transient ALBuffer gameMusic2Buffer;
	private transient ALBuffer gameMusic3Buffer;
	private transient ALBuffer gameMusic4Buffer;
	private transient ALBuffer gameMusic5Buffer;
	private transient ALBuffer gameMusic6Buffer;
	private transient ALBuffer gameMusic7Buffer;
	private transient ALBuffer gameMusic8Buffer;

	/* (non-Javadoc)
	 * @see net.puppygames.applet.effects.SFX#doRegister()
	 */
	protected void doRegister() {
		// Superclass registration runs before the static field is set, so the instance is stored
		// only after that call succeeds.
		super.doRegister();
		instance = this;
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.effects.SFX#doDeregister()
	 */
	protected void doDeregister() {
		// Unlike Res, the superclass deregisters first and the field is cleared afterwards, so
		// play methods still find the instance while super.doDeregister runs.
		super.doDeregister();
		instance = null;
	}

	/**
	 * Each play method like this one reads a buffer from the registered instance and hands it to
	 * Game.allocateSound. With no instance registered, instance is null and the call throws
	 * NullPointerException before reaching Game.
	 */
	public static void playerDeath() {
		Game.allocateSound(instance.playerDeathBuffer);
	}

	/**
	 * The eight enemyDeath methods differ only in which buffer they pass. The caller chooses the
	 * variant; nothing here picks one.
	 */
	public static void enemyDeathLeftRight() {
		Game.allocateSound(instance.enemyDeathLeftRightBuffer);
	}

	public static void enemyDeathBounce() {
		Game.allocateSound(instance.enemyDeathBounceBuffer);
	}

	public static void enemyDeathRotating() {
		Game.allocateSound(instance.enemyDeathRotatingBuffer);
	}

	public static void enemyDeathCentipede() {
		Game.allocateSound(instance.enemyDeathCentipedeBuffer);
	}

	public static void enemyDeathGalaxian() {
		Game.allocateSound(instance.enemyDeathGalaxianBuffer);
	}

	public static void enemyDeathLurch() {
		Game.allocateSound(instance.enemyDeathLurchBuffer);
	}

	public static void enemyDeathRandom() {
		Game.allocateSound(instance.enemyDeathRandomBuffer);
	}

	public static void enemyDeathStatic() {
		Game.allocateSound(instance.enemyDeathStaticBuffer);
	}

	public static void ricochet() {
		Game.allocateSound(instance.ricochetBuffer);
	}

	public static void smartBomb() {
		Game.allocateSound(instance.smartBombBuffer);
	}

	public static void collectPowerup() {
		Game.allocateSound(instance.collectPowerupBuffer);
	}

	public static void laserBeam() {
		Game.allocateSound(instance.laserBeamBuffer);
	}

	public static void alienLaserPowerup() {
		Game.allocateSound(instance.alienLaserPowerupBuffer);
	}

	public static void alienLaserFire() {
		Game.allocateSound(instance.alienLaserFireBuffer);
	}

	public static void playerDamaged() {
		Game.allocateSound(instance.playerDamagedBuffer);
	}

	public static void enemyMineLanded() {
		Game.allocateSound(instance.enemyMineLandedBuffer);
	}

	public static void missParachute() {
		Game.allocateSound(instance.missParachuteBuffer);
	}

	public static void skillBonus() {
		Game.allocateSound(instance.skillBonusBuffer);
	}

	/**
	 * Wave and bonus cues go through the same allocateSound path as combat effects; none of them
	 * uses playMusic.
	 */
	public static void waveCompleted() {
		Game.allocateSound(instance.waveCompletedBuffer);
	}

	public static void wellDoneCommander() {
		Game.allocateSound(instance.wellDoneCommanderBuffer);
	}

	public static void enemyBombDetonated() {
		Game.allocateSound(instance.enemyBombDetonatedBuffer);
	}

	/**
	 * world % 9 picks the track: world 10 gives 10 % 9 = 1, so music01. Every track is given the
	 * same 180 in Game.playMusic. A negative world leaves a negative remainder, e.g. -3 % 9 = -3,
	 * which reaches the default. That raises an assertion error when assertions are on, and
	 * otherwise no music call is made.
	 */
	public static void gameMusic(int world) {
		switch (world % 9) {
			case 0: 
				Game.playMusic(instance.gameMusic0Buffer, 180);
				// The break stops fall-through. Without it, case 0 would also call playMusic for
				// every later track down to music08.
				break;
			case 1: 
				Game.playMusic(instance.gameMusic1Buffer, 180);
				break;
			case 2: 
				Game.playMusic(instance.gameMusic2Buffer, 180);
				break;
			case 3: 
				Game.playMusic(instance.gameMusic3Buffer, 180);
				break;
			case 4: 
				Game.playMusic(instance.gameMusic4Buffer, 180);
				break;
			case 5: 
				Game.playMusic(instance.gameMusic5Buffer, 180);
				break;
			case 6: 
				Game.playMusic(instance.gameMusic6Buffer, 180);
				break;
			case 7: 
				Game.playMusic(instance.gameMusic7Buffer, 180);
				break;
			case 8: 
				Game.playMusic(instance.gameMusic8Buffer, 180);
				break;
			default: 
				assert false;
		}
	}

}
