package invaders;

/**
 * A temporary bonus
 */
public abstract class Powerup extends Entity {

}
