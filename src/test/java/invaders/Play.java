package invaders;

import net.puppygames.applet.Game;

/**
 * Starts the game as the program does and plays it frame by frame, pressing real keys and mouse
 * buttons in its window through xdotool.
 */
class Play {

	/** Starts the game afresh from Invaders' own start */
	static void start() throws Exception {
		Invaders.getSaveFile().delete();
		Invaders.start();
	}

	/**
	 * Leaves for the shop and continues to the next wave whose definition in the data is this
	 * one, with a ship that nothing hurts
	 */
	static void wave(int definition) {
		do {
			ShopScreen.show();
			Invaders.getGameState().nextLevel();
		} while (Invaders.getGameState().getLevel() % 8 != definition);
		GameScreen.getPlayer().setUltraImmune(true);
	}

	/** @return the gidrahs in play with this behaviour */
	static java.util.List<Gidrah> gidrahs(String behaviour) {
		java.util.List<Gidrah> ret = new java.util.ArrayList<>();
		for (Object g : Gidrah.getGidrahs()) {
			if (((Gidrah) g).getBehaviour().getName().equals(behaviour)) {
				ret.add((Gidrah) g);
			}
		}
		return ret;
	}

	/** @return the active entities of this type */
	static <T> java.util.List<T> entities(Class<T> type) {
		java.util.List<T> ret = new java.util.ArrayList<>();
		for (Object e : Invaders.getGameState().getEntities()) {
			if (type.isInstance(e) && ((Entity) e).isActive()) {
				ret.add(type.cast(e));
			}
		}
		return ret;
	}

	/** Drops an enemy bullet on the ship */
	static void hitShip() {
		Player player = GameScreen.getPlayer();
		EnemyBullet b = ((EnemyBulletFeature) com.shavenpuppy.jglib.Resources.get("enemy.bullet")).spawn(GameScreen.getInstance());
		b.setLocation(player.getX(), player.getY() + 5);
		frames(1);
	}

	static void frames(int n) {
		for (int i = 0; i < n; i ++) {
			Game.frame();
		}
	}

	/** Runs xdotool, then lets the window take in what it did */
	static void xdo(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		new ProcessBuilder(command).inheritIO().start().waitFor();
		Thread.sleep(100);
		// The window reads input at the end of a frame, so the next frame sees it
		frames(2);
	}

	/** Clicks the left mouse button at x, y in the game's coordinates (y up) */
	static void click(int x, int y) throws Exception {
		xdo("mousemove", String.valueOf(x), String.valueOf(Game.getHeight() - y));
		xdo("click", "1");
	}

	/** Holds a key or mouse button (mouse "1") for a number of frames */
	static void hold(String key, int frames) throws Exception {
		boolean mouse = Character.isDigit(key.charAt(0));
		xdo(mouse ? "mousedown" : "keydown", key);
		frames(frames);
		xdo(mouse ? "mouseup" : "keyup", key);
	}

	/** Frames until the condition holds, at most a number of them */
	static boolean until(int frames, java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < frames; i ++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Game.frame();
		}
		return condition.getAsBoolean();
	}
}
