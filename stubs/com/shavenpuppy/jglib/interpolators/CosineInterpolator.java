/*
 * Engine stand-in: interpolation that eases in and out along half a cosine.
 */
package com.shavenpuppy.jglib.interpolators;

public class CosineInterpolator {

	public static final CosineInterpolator instance = new CosineInterpolator();

	public float interpolate(float a, float b, float ratio) {
		return LinearInterpolator.instance.interpolate(a, b, (1f - (float) Math.cos(ratio * Math.PI)) / 2f);
	}
}
