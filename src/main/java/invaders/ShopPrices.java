/*
 * Upgrade price tables, indexed by how many of that upgrade the player owns; the last entry, -1,
 * marks the maximum, where nothing is left to buy.
 */
package invaders;

/**
 * ShopPrices
 * <p>
 * Prices for things in the shop
 */
public interface ShopPrices {

	// 0 1 2 3 4 5 6 7 8
	public static final int[] SHIELDS = {
		100, 200, 300, 400, 500, 600, 700, 800, -1
	};
	public static final int[] GUN_POWER = {
		100, 200, 400, 800, 1600, 3200, 6400, 9600, -1
	};
	public static final int[] EXTRA_BULLETS = {
		1000, 2000, 4000, 8000, -1
	};
	public static final int[] ADDON = {
		2000, 4000, 6000, 8000, -1  
	};
	public static final int[] SHIP_SPEED = {
		500, 1000, 2000, 4000, -1  
	};
	
	
}
