package invaders;

import java.io.Serializable;

/**
 * ShootBrain
 * <p>
 * Brain that deals with shooting
 */
public interface ShootBrain extends Serializable {

	/**
	 * This method is called every tick.
	 */
	void tick(); 

}
