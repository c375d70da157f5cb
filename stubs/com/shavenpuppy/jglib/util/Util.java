/*
 * Engine stand-in: random numbers.
 */
package com.shavenpuppy.jglib.util;

import java.util.Random;

public class Util {

	private static final Random RANDOM = new Random();

	/** @return a random int from min to max, both inclusive */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
