package invaders;

import net.puppygames.applet.Game;

/**
 * Starts the game as the program does and plays it frame by frame, pressing real keys and mouse
 * buttons in its window through xdotool.
 */
class Play {

	/** Starts the game afresh from Invaders' own start */
	static void start() throws Exception {
		// Without a save file, start() begins a new game instead of resuming one.
		Invaders.getSaveFile().delete();
		Invaders.start();
	}

	/**
	 * Leaves for the shop and continues to the next wave whose definition in the data is this
	 * one, with a ship that nothing hurts
	 */
	static void wave(int definition) {
		// Always advances at least one level. From level 5 with definition 1 it passes 6, 7 and 8,
		// and stops at 9.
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
			// Inactive entities can still be listed in the game state, so they are filtered out.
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
		// Placed 5 above the ship so the next frame's collision hits it.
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
		// waitFor only covers xdotool itself; the sleep gives the X server time to deliver the
		// event.
		new ProcessBuilder(command).inheritIO().start().waitFor();
		Thread.sleep(100);
		// The window reads input at the end of a frame, so the next frame sees it
		frames(2);
	}

	/** Sends the window a WM_DELETE_WINDOW message, as a window manager's close button does */
	private static final String CLOSE_WINDOW = String.join("\n",
			"import ctypes as c, sys",
			"x = c.CDLL('libX11.so.6')",
			"x.XOpenDisplay.restype = c.c_void_p",
			"x.XInternAtom.restype = c.c_ulong",
			"x.XInternAtom.argtypes = [c.c_void_p, c.c_char_p, c.c_int]",
			"x.XSendEvent.argtypes = [c.c_void_p, c.c_ulong, c.c_int, c.c_long, c.c_void_p]",
			"x.XCloseDisplay.argtypes = [c.c_void_p]",
			"class ClientMessage(c.Structure):",
			"    _fields_ = [('type', c.c_int), ('serial', c.c_ulong), ('send_event', c.c_int), ('display', c.c_void_p),",
			"        ('window', c.c_ulong), ('message_type', c.c_ulong), ('format', c.c_int), ('data', c.c_long * 17)]",
			"d = x.XOpenDisplay(None)",
			"w = int(sys.argv[1])",
			"e = ClientMessage(33, 0, 1, None, w, x.XInternAtom(d, b'WM_PROTOCOLS', 0), 32)",
			"e.data[0] = x.XInternAtom(d, b'WM_DELETE_WINDOW', 0)",
			"x.XSendEvent(d, w, 0, 0, c.byref(e))",
			"x.XCloseDisplay(d)");

	/** Asks the game's window to close from outside the JVM, and waits until the request is sent */
	static void closeWindow() throws Exception {
		// Exact window title match. Scanner.next() takes the first id and throws if none is found.
		Process search = new ProcessBuilder("xdotool", "search", "--name", "^Invaders$").start();
		String window = new java.util.Scanner(search.getInputStream()).next();
		// A nonzero exit of the script means the event was not sent.
		if (new ProcessBuilder("python3", "-c", CLOSE_WINDOW, window).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("the close request was not sent");
		}
	}

	/** Clicks the left mouse button at x, y in the game's coordinates (y up) */
	static void click(int x, int y) throws Exception {
		// X counts y downward, so y is flipped: with height 480, game y 50 becomes 430.
		xdo("mousemove", String.valueOf(x), String.valueOf(Game.getHeight() - y));
		xdo("click", "1");
	}

	/** Holds a key or mouse button (mouse "1") for a number of frames */
	static void hold(String key, int frames) throws Exception {
		// A leading digit marks a mouse button, as in "1"; anything else is a key name.
		boolean mouse = Character.isDigit(key.charAt(0));
		xdo(mouse ? "mousedown" : "keydown", key);
		frames(frames);
		xdo(mouse ? "mouseup" : "keyup", key);
	}

	/** Frames until the condition holds, at most a number of them */
	static boolean until(int frames, java.util.function.BooleanSupplier condition) {
		// Checks before each frame, so a condition already true plays no frame. The final check
		// covers the last frame played.
		for (int i = 0; i < frames; i ++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Game.frame();
		}
		return condition.getAsBoolean();
	}
}
