/*
 * Device stand-in: a playing sound. There is no audio device here, so it plays nothing.
 */
package com.shavenpuppy.jglib.sound;

public class SoundEffect {

	public void stop(Object owner) {
	}

	public void deactivate() {
	}

	public void setGain(float gain, Object owner) {
	}
}
