/*
 * Engine stand-in: fixed-point angles, 65536 to a turn.
 */
package com.shavenpuppy.jglib.util;

public class FPMath {

	public static final int QUARTER = 16384;
	public static final int SIXTEENTH = 4096;

	public static int fpYaklyDegrees(double radians) {
		return (int) (radians * 32768.0 / Math.PI);
	}
}
