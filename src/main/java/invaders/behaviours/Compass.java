package invaders.behaviours;

/**
 * The eight directions, counter-clockwise from east with y up: E NE N NW W SW S SE. Even
 * indices are N, E, S and W; odd ones are the diagonals.
 */
interface Compass {

	/**
	 * Diagonals are 1 on both axes, so they are about 1.41 long, not unit length.
	 */
	float[] DX = {1f, 1f, 0f, -1f, -1f, -1f, 0f, 1f};
	float[] DY = {0f, 1f, 1f, 1f, 0f, -1f, -1f, -1f};

}
