/*
 * Engine stand-in: the host program. It opens a 640x480 LWJGL window and runs 60 frames a
 * second on the open screen; sound and music play nothing (no audio device here).
 */
package net.puppygames.applet;

import com.shavenpuppy.jglib.openal.ALBuffer;
import com.shavenpuppy.jglib.sound.SoundEffect;

import java.util.prefs.Preferences;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public abstract class Game {

	private static final int WIDTH = 640, HEIGHT = 480;

	private static Game game;

	private static boolean paused, pauseDown;

	/** Opens the window for this game, unless it is open already */
	protected static void open(Game g) throws LWJGLException {
		game = g;
		if (Display.isCreated()) {
			return;
		}
		Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
		Display.setTitle(g.getClass().getSimpleName());
		Display.create();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, WIDTH, 0, HEIGHT, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Runs frames while a screen is open, until the window is closed */
	protected static void run() {
		// LWJGL clears the close request as it reports it, so its answer is kept
		boolean closeRequested = false;
		while (Screen.getOpen() != null && !(closeRequested = Display.isCloseRequested())) {
			frame();
			Display.sync(60);
		}
		if (closeRequested) {
			game.onExit();
		}
		Display.destroy();
	}

	/** One frame: the pause key, the open screen's tick, then drawing */
	public static void frame() {
		if (Binding.isBindingDown("pause.binding")) {
			if (!pauseDown) {
				paused = !paused;
			}
			pauseDown = true;
		} else {
			pauseDown = false;
		}
		if (Screen.getOpen() != null) {
			Screen.tickOpen();
		}
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		if (Screen.getOpen() != null) {
			Screen.getOpen().render();
		}
		Display.update();
	}

	public static boolean isPaused() {
		return paused;
	}

	public static int getWidth() {
		return WIDTH;
	}

	public static int getHeight() {
		return HEIGHT;
	}

	public static SoundEffect allocateSound(ALBuffer buffer) {
		return new SoundEffect();
	}

	public static void playMusic(ALBuffer buffer, int fade) {
	}

	public static float getSFXVolume() {
		return 1f;
	}

	public static Preferences getPreferences() {
		return Preferences.userNodeForPackage(game.getClass());
	}

	/** The licence check: this stand-in has no key, so the game is never registered */
	public static boolean isRegistered() {
		return false;
	}

	public static void gameOver() {
		game.onGameOver();
	}

	public static void saveGame() {
		game.onSaveGame();
	}

	/** Ends the game: its screen closes, and with it the window */
	public static void endGame() {
		if (Screen.getOpen() != null) {
			Screen.close();
		}
	}

	protected abstract void onGameOver();

	protected abstract void onSaveGame();

	/** Called when the window is closed */
	protected abstract void onExit();
}
