/*
 * Engine stand-in: straight-line interpolation.
 */
package com.shavenpuppy.jglib.interpolators;

public class LinearInterpolator {

	public static final LinearInterpolator instance = new LinearInterpolator();

	public float interpolate(float a, float b, float ratio) {
		return a + (b - a) * ratio;
	}
}
