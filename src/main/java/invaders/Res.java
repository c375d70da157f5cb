/*
 * Holds the game's named resources and hands them out through static getters that read from one
 * registered instance. The String fields carry resource names such as "shadow.animation" or
 * "saucer.buffer". The transient fields hold the Animation, SpriteImage, GLBaseTexture,
 * EmitterFeature, ALBuffer and other objects that the getters return. doRegister stores the
 * instance in a static field and doDeregister clears it, so instantiate and every getter work only
 * between those two calls and throw NullPointerException outside them. Two getters pick among
 * several fields by number: multiplier sounds by level, and parachute animations by world.
 */
package invaders;

import com.shavenpuppy.jglib.openal.ALBuffer;
import com.shavenpuppy.jglib.opengl.GLBaseTexture;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;
import com.shavenpuppy.jglib.sprites.Animation;
import com.shavenpuppy.jglib.sprites.SpriteImage;

import net.puppygames.applet.effects.EmitterFeature;
import net.puppygames.applet.widgets.PowerDisplayFeature;

/**
 * Resources for Invaders
 */
public class Res extends net.puppygames.applet.Res {

	/** SUID */
	private static final long serialVersionUID = 1L;

	/** The singleton */
	private static Res instance;

	/** The enemy bullet animation */
	private String enemyBullet = "enemybullet.animation";

	/** The player animations */
	private String playerLeft = "player_left.animation";  
	private String playerRight = "player_right.animation";
	private String playerIdle = "player_idle.animation";

	/** The invulnerability effect */
	private String invulnerability = "shield.animation";

	/** The parachute animation */
	private String parachute0 = "invaders_1_parachute.animation";
	private String parachute1 = "invaders_2_parachute.animation";
	private String parachute2 = "invaders_3_parachute.animation";
	private String parachute3 = "invaders_4_parachute.animation";
	private String parachute4 = "invaders_5_parachute.animation";	

	/** The challenge saucer */
	private String challengeSaucer = "challenge_saucer.animation";

	/** The shadow animation */
	private String shadow = "shadow.animation";

	/** The smart bomb grafx */
	private String smartBomb = "smartbomb.texture";

	/** The white pixel */
	private String pixel = "spriteimage.pixel";
	
	/** Emitters */
	private String playerExplosionEmitter = "player_explosion.emitter";
	private String saucerExplosionEmitter = "saucer_explosion.emitter";
	private String challengeSaucerExplosionEmitter = "challenge_saucer_explosion.emitter";

	/** The critical hit emitter */
	private String criticalHitEmitter = "critical_hit.emitter";

	/** The explosion when a parachute is about to be hit */
	private String parachuteExplosionEmitter = "parachute_explosion.emitter";

	/** Turret death */
	private String turretSmokeAndSparksEmitter = "turret_smoke_and_sparks.emitter";
	
	/** Turret explosion */
	private String turretExplosionEmitter = "turret_explosion.emitter";
	
	/** Turret ricochet */
	private String turretRicochetEmitter = "turret_ricochet.emitter";

	/** Parachute collection */
	private String parachuteCollectEmitter = "parachute_collect.emitter";

	/** Alien laser emitter */
	private String alienLaserEmitter = "alien_laser.emitter";
	
	/** Teleport emitter */
	private String teleportEmitter = "teleport.emitter";
	
	/** The saucer sound */
	private String saucerSound = "saucer.buffer";

	/** The invulnerability sound */
	private String invulnerabilitySound = "shield.buffer";

	/** The bonus de-activated sound */
	private String bonusDeactivated = "bonusDeactivated.buffer";
	
	/**
	 * Sound names for multiplier levels 2 through 9. There is no level 1 name, which matches
	 * getMultiplierActiveSound returning null for level 1.
	 */
	private String times2MultiplierActive = "times2MultiplierActive.buffer";
	private String times3MultiplierActive = "times3MultiplierActive.buffer";
	private String times4MultiplierActive = "times4MultiplierActive.buffer";
	private String times5MultiplierActive = "times5MultiplierActive.buffer";
	private String times6MultiplierActive = "times6MultiplierActive.buffer";
	private String times7MultiplierActive = "times7MultiplierActive.buffer";
	private String times8MultiplierActive = "times8MultiplierActive.buffer";
	private String times9MultiplierActive = "times9MultiplierActive.buffer";

	/** The challenge complete sound */
	private String challengeComplete = "challengeComplete.buffer";
	private String challengePerfect = "challengePerfect.buffer";
	private String challengeBonus1 = "challengeBonus1.buffer";
	private String challengeBonus2 = "challengeBonus2.buffer";

	/** Meteoroids */
	private String meteorSmall = "meteor-small";
	private String meteorMedium = "meteor-medium";
	private String meteorLarge = "meteor-large";

	/** The boss health display */
	private String bossPowerDisplay = "boss.powerdisplay";

	/*
	 * Transients
	 */

	/** The player animations */
	private transient Animation playerLeftAnimation;  
	private transient Animation playerRightAnimation;
	private transient Animation playerIdleAnimation;

	/** The invulnerability effect */
	private transient Animation invulnerabilityAnimation;

	/** The parachute animations */
	private transient Animation parachute0Animation;
	private transient Animation parachute1Animation;
	private transient Animation parachute2Animation;
	private transient Animation parachute3Animation;
	private transient Animation parachute4Animation;

	/** The challenge saucer */
	private transient Animation challengeSaucerAnimation;

	/** The shadow */
	private transient Animation shadowAnimation;

	/** The smart bomb texture */
	private transient GLBaseTexture smartBombTexture;

	/** The pixel image */
	private transient SpriteImage pixelImage;
	
	/** The barrier brick images */
	private transient SpriteImage barrier0Image;
	private transient SpriteImage barrier1Image;
	private transient SpriteImage barrier2Image;
	private transient SpriteImage barrierShadowImage;

	/** The player explosion effect */
	private transient EmitterFeature playerExplosionEmitterFeature;

	/** The saucer explosion effect */
	private transient EmitterFeature saucerExplosionEmitterFeature;

	/** The challenge saucer explosion effect */
	private transient EmitterFeature challengeSaucerExplosionEmitterFeature;

	/** Critical hit emitter */
	private transient EmitterFeature criticalHitEmitterFeature;

	/** The explosion when a parachute is about to be hit */
	private transient EmitterFeature parachuteExplosionEmitterFeature;

	/** Turret death smoke */
	private transient EmitterFeature turretSmokeAndSparksEmitterFeature;
	
	/** Turret death explosion */
	private transient EmitterFeature turretExplosionEmitterFeature;
	
	/** Turret ricochet */
	private transient EmitterFeature turretRicochetEmitterFeature;

	/** Parachute collection emitter */
	private transient EmitterFeature parachuteCollectEmitterFeature;

	/** Alien laser emitter */
	private transient EmitterFeature alienLaserEmitterFeature;
	
	/** Teleport emitter */
	private transient EmitterFeature teleportEmitterFeature;
	
	/** The saucer sound */
	private transient ALBuffer saucerSoundBuffer;

	/** The invulnerability sound */
	private transient ALBuffer invulnerabilitySoundBuffer;

	/** The bonus de-activated sound */
	private transient ALBuffer bonusDeactivatedBuffer;

	/**
	 * Multiplier sounds for levels 2 to 9, returned by getMultiplierActiveSound. No level below 2
	 * or above 9 has a buffer.
	 */
	private transient ALBuffer times2MultiplierActiveBuffer;
	private transient ALBuffer times3MultiplierActiveBuffer;
	private transient ALBuffer times4MultiplierActiveBuffer;
	private transient ALBuffer times5MultiplierActiveBuffer;
	private transient ALBuffer times6MultiplierActiveBuffer;
	private transient ALBuffer times7MultiplierActiveBuffer;
	private transient ALBuffer times8MultiplierActiveBuffer;
	private transient ALBuffer times9MultiplierActiveBuffer;
	
	/** The challenge complete sound */
	private transient ALBuffer challengeCompleteBuffer;
	private transient ALBuffer challengePerfectBuffer;
	private transient ALBuffer challengeBonus1Buffer;
	private transient ALBuffer challengeBonus2Buffer;
	
	/*
	 * Meteor threats
	 */
	private transient EnemyBulletFeature meteorSmallFeature;
	private transient EnemyBulletFeature meteorMediumFeature;
	private transient EnemyBulletFeature meteorLargeFeature;

	/*
	 * External GFX
	 */

	/** The boss health display feature */
	private transient PowerDisplayFeature bossPowerDisplayFeature;

	/*
	 * Methods
	 */

	/**
	 * Creates the registered singleton.
	 * @throws Exception
	 */
	public static void instantiate() throws Exception {
		// Calls create on the instance that doRegister stored, so this must run after
		// registration. With no instance registered, instance is null and this throws
		// NullPointerException.
		instance.create();
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.Res#doRegister()
	 */
	protected void doRegister() {
		// The superclass registration runs first, so the static field is set only if that call
		// returns without throwing.
		super.doRegister();
		instance = this;
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.Res#doDeregister()
	 */
	protected void doDeregister() {
		// The field is cleared before the superclass deregisters. Any getter called while
		// super.doDeregister runs sees a null instance and throws NullPointerException.
		instance = null;
		super.doDeregister();
	}

	/**
	 * Like every getter below, this reads one field of the registered instance and returns
	 * whatever it currently holds, null included if the field is unset.
	 */
	public static Animation getPlayerIdleAnimation() {
		return instance.playerIdleAnimation;
	}

	public static Animation getPlayerLeftAnimation() {
		return instance.playerLeftAnimation;
	}

	public static Animation getPlayerRightAnimation() {
		return instance.playerRightAnimation;
	}

	public static GLBaseTexture getSmartBombTexture() {
		return instance.smartBombTexture;
	}

	public static SpriteImage getPixel() {
		return instance.pixelImage;
	}

	/**
	 * Emitter getters such as this return the object held in the instance field, so every call
	 * gets the same EmitterFeature while that field is unchanged.
	 */
	public static EmitterFeature getPlayerExplosionEmitter() {
		return instance.playerExplosionEmitterFeature;
	}

	public static EmitterFeature getSaucerExplosionEmitter() {
		return instance.saucerExplosionEmitterFeature;
	}

	public static ALBuffer getSaucerSound() {
		return instance.saucerSoundBuffer;
	}

	/**
	 * Returns the Animation field under the wider AnimatedAppearance type. getShadowAppearance
	 * does the same for the shadow animation.
	 */
	public static AnimatedAppearance getInvulnerabilityAppearance() {
		return instance.invulnerabilityAnimation;
	}

	public static ALBuffer getInvulnerabilitySound() {
		return instance.invulnerabilitySoundBuffer;
	}

	/**
	 * Level 2 returns the times2 buffer and level 9 the times9 buffer. Any level outside 2 to 9,
	 * such as 0, 1, 10 or a negative value, returns null, so callers must check the result before
	 * playing it.
	 */
	public static ALBuffer getMultiplierActiveSound(int level) {
		switch (level) {
			case 2 : 
				return instance.times2MultiplierActiveBuffer;
			case 3 : 
				return instance.times3MultiplierActiveBuffer;
			case 4 : 
				return instance.times4MultiplierActiveBuffer;
			case 5 : 
				return instance.times5MultiplierActiveBuffer;
			case 6 : 
				return instance.times6MultiplierActiveBuffer;
			case 7 : 
				return instance.times7MultiplierActiveBuffer;
			case 8 : 
				return instance.times8MultiplierActiveBuffer;
			case 9 : 
				return instance.times9MultiplierActiveBuffer;
			default:
				return null;
		}
	}

	public static ALBuffer getBonusDeactivatedSound() {
		return instance.bonusDeactivatedBuffer;
	}

	/**
	 * The small, medium and large meteors are typed as EnemyBulletFeature objects, so the meteors
	 * share the enemy bullet feature type.
	 */
	public static EnemyBulletFeature getSmallMeteor() {
		return instance.meteorSmallFeature;
	}

	public static EnemyBulletFeature getMediumMeteor() {
		return instance.meteorMediumFeature;
	}

	public static EnemyBulletFeature getLargeMeteor() {
		return instance.meteorLargeFeature;
	}

	public static EmitterFeature getCriticalHitEmitter() {
		return instance.criticalHitEmitterFeature;
	}

	/**
	 * world % 5 cycles through five parachute animations. World 7 gives 7 % 5 = 2, so
	 * parachute2Animation, and world 5 wraps back to parachute0Animation. A negative world leaves
	 * a negative remainder, e.g. -1 % 5 = -1, which falls through to the default.
	 */
	public static Animation getParachuteAnimation(int world) {
		switch (world % 5) {
			case 0:
				return instance.parachute0Animation;
			case 1:
				return instance.parachute1Animation;
			case 2:
				return instance.parachute2Animation;
			case 3:
				return instance.parachute3Animation;
			case 4:
				return instance.parachute4Animation;
			// Reached only for a negative world. With assertions on this throws AssertionError;
			// otherwise the caller gets null.
			default:
				assert false;
				return null;
		}
	}

	public static EmitterFeature getParachuteExplosionEmitter() {
		return instance.parachuteExplosionEmitterFeature;
	}

	/**
	 * Each of the four challenge sounds (perfect, two bonuses and complete) has its own getter.
	 * Unlike the multiplier sounds, none is chosen by number.
	 */
	public static ALBuffer getChallengePerfect() {
		return instance.challengePerfectBuffer;
	}

	public static ALBuffer getChallengeBonus1() {
		return instance.challengeBonus1Buffer;
	}

	public static ALBuffer getChallengeBonus2() {
		return instance.challengeBonus2Buffer;
	}

	public static ALBuffer getChallengeComplete() {
		return instance.challengeCompleteBuffer;
	}

	public static Animation getChallengeSaucer() {
		return instance.challengeSaucerAnimation;
	}

	public static EmitterFeature getChallengeSaucerExplosionEmitter() {
		return instance.challengeSaucerExplosionEmitterFeature;
	}

	public static EmitterFeature getTurretSmokeAndSparksEmitter() {
		return instance.turretSmokeAndSparksEmitterFeature;
	}

	public static EmitterFeature getTurretExplosionEmitterFeature() {
		return instance.turretExplosionEmitterFeature;
	}

	public static EmitterFeature getTurretRicochetEmitterFeature() {
		return instance.turretRicochetEmitterFeature;
	}

	/**
	 * This is the only getter that returns a PowerDisplayFeature. Its field is transient like the
	 * other loaded objects.
	 */
	public static PowerDisplayFeature getBossPowerDisplay() {
		return instance.bossPowerDisplayFeature;
	}

	public static EmitterFeature getParachuteCollectEmitter() {
		return instance.parachuteCollectEmitterFeature;
	}

	public static EmitterFeature getAlienLaserEmitter() {
		return instance.alienLaserEmitterFeature;
	}

	public static EmitterFeature getTeleportEmitter() {
		return instance.teleportEmitterFeature;
	}

	/**
	 * The three brick variants and the brick shadow are reached by separate getters rather than by
	 * an index, unlike the parachute and multiplier lookups.
	 */
	public static SpriteImage getBrick0Image() {
		return instance.barrier0Image;
	}

	public static SpriteImage getBrick1Image() {
		return instance.barrier1Image;
	}

	public static SpriteImage getBrick2Image() {
		return instance.barrier2Image;
	}

	public static SpriteImage getBrickShadowImage() {
		return instance.barrierShadowImage;
	}

	public static AnimatedAppearance getShadowAppearance() {
		return instance.shadowAnimation;
	}

}
