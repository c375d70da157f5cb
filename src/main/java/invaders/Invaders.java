package invaders;

import com.shavenpuppy.jglib.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.puppygames.applet.Game;

/**
 * The game: loads the data, then resumes the saved game or starts a new one.
 */
public class Invaders extends Game {

	/** The current game */
	private static InvadersGameState gameState;

	/**
	 * Opens the window and plays until the game ends or the window is closed
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		start();
		run();
	}

	/**
	 * Opens the window, loads the data and begins a game
	 * @throws Exception
	 */
	static void start() throws Exception {
		open(new Invaders());
		// Data is loaded before the game state is made or read, as init and reinit use the loaded
		// features.
		Resources.load(Invaders.class.getResourceAsStream("/invaders.xml"));
		Res.instantiate();
		File file = getSaveFile();
		if (file.exists()) {
			// A saved game is used up as it is resumed
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				gameState = (InvadersGameState) in.readObject();
			} finally {
				// Deleted even when reading fails, so a bad save is not retried at the next start;
				// the exception still ends start.
				in.close();
				file.delete();
			}
			// Called only after the whole state has been read.
			gameState.reinit();
		} else {
			gameState = new InvadersGameState();
			gameState.init();
		}
	}

	/**
	 * @return the saved game's file, in the player's settings folder
	 */
	static File getSaveFile() {
		return new File(System.getProperty("user.home"), ".invaders/game.sav");
	}

	public static InvadersGameState getGameState() {
		return gameState;
	}

	/**
	 * Called on every unpaused game tick; nothing in the game needs it yet
	 */
	public static void onTicked() {
	}

	protected void onGameOver() {
		GameScreen.gameOver();
	}

	/**
	 * Writes the game, then ends it
	 */
	protected void onSaveGame() {
		File file = getSaveFile();
		// Creates the .invaders folder the first time.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(gameState);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace(System.err);
			// A half-written file is removed, so the next start begins a new game.
			file.delete();
		}
		// The game ends whether or not the write succeeded.
		endGame();
	}

	protected void onExit() {
		GameScreen.onExit();
	}
}
