/*
 * Engine stand-in: a number range from the data, "min,max".
 */
package com.shavenpuppy.jglib.resources;

import java.io.Serializable;

public class Range implements Serializable {

	private static final long serialVersionUID = 1L;

	private final float min, max;

	public Range(float min, float max) {
		this.min = min;
		this.max = max;
	}

	/** @return a random value from min to max */
	public float getValue() {
		return min + (float) Math.random() * (max - min);
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}
}
