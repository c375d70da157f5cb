package invaders;

import com.shavenpuppy.jglib.interpolators.LinearInterpolator;
import com.shavenpuppy.jglib.opengl.ColorUtil;
import com.shavenpuppy.jglib.opengl.GLString;
import com.shavenpuppy.jglib.sprites.AnimatedAppearance;

import net.puppygames.applet.Area;
import net.puppygames.applet.Game;
import net.puppygames.applet.Screen;
import net.puppygames.applet.effects.LabelEffect;
import net.puppygames.applet.widgets.PowerDisplay;
import net.puppygames.applet.widgets.PowerDisplayFeature;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Color;
import org.lwjgl.util.Rectangle;

/**
 * The <code>GameScreen</code> is where all the invaders are spawned and removed
 * to/from.
 */
public class GameScreen extends Screen {

	/** Game over dialog ID */
	static final String GAMEOVER = "gameover";

	/**
	 * The ground: the ship stands on it, and nosediving gidrahs, bullets, powerups and emitters
	 * stop at it. CEILING is the margin that gidrahs keep below the top of the screen.
	 */
	public static final float FLOOR = 19f;
	public static final float CEILING = 80f;
	
	private static final long serialVersionUID = 1L;

	/** The current instance of GameScreen */
	private static GameScreen instance;

	private static final Color cachedColor = new Color();
	/**
	 * Scratch rectangle that postRender reuses every frame to measure label widths.
	 */
	private static final Rectangle tempRect = new Rectangle();
	
	/** The background */
	private static Background background;
	
	/** The game state */
	private static InvadersGameState gameState;

	// Stuff copied from the template
	
	private int scoreX;
	private int scoreY;
	private int scoreWidth;

	private int moneyX;
	private int moneyY;
	private int moneyWidth;
	
	private int multX;
	private int multY;
	
	private Rectangle rocketReloadBounds;
	private Rectangle laserReloadBounds;
	
	private Color rocketReloadColor;
	private Color laserReloadColor;
	
	// Widget definitions
	private PowerDisplayFeature shieldPower;
	private PowerDisplayFeature smarts;
	private PowerDisplayFeature ammoDisplay;

	// Label definitions
	private transient GLString scoreLabel;
	private transient GLString moneyLabel;
	private transient GLString multLabel;

	// Widget instances
	private transient PowerDisplay shieldPowerInstance;
	private transient PowerDisplay smartsInstance;

	// Area definitions
	private transient Area shieldsEmpty;
	private transient Area laserReload;
	private transient Area rocketReload;
	
	private transient int rocketTick;
	private transient int rocketTime;
	private transient int laserTick;
	private transient int laserTime;
	
/**
	 * Constructor for GameScreen
	 * @param name
	 */
	public GameScreen(String name) {
		super(name);

	}

	/**
	 * Set the background for this game, this calls init() on the new background
	 * @param b
	 */
	private static void setBackground(Background b) {
		// The background's init receives the registered instance, which is null if no screen has
		// been registered yet.
		background = b;
		if (background != null) {
			background.init(getInstance());
		}
	}

	protected void doRegister() {
		// The static methods below reach the screen through this field and throw
		// NullPointerException unless a screen is registered.
		instance = this;
	}
	
	protected void doDeregister() {
		instance = null;
	}
	
	/**
	 * Handle game logic ticking
	 */
	protected void doTick() {

		// While paused, nothing updates: no game tick, widgets or reload areas.
		if (Invaders.isPaused()) {
			return;
		}

		Invaders.onTicked();

		gameState.tick();

		shieldPowerInstance.setUsed(Invaders.getGameState().getShields());
		smartsInstance.setUsed(Invaders.getGameState().getSmartBombs());
		
		if (Invaders.getGameState().getShields() == 0) {
			// The area may be absent from the screen definition, so it is null-checked. Visibility
			// only changes when it differs from the wanted state.
			if (shieldsEmpty != null && !shieldsEmpty.isVisible()) {
				shieldsEmpty.setVisible(true);
			}
		} else {
			if (shieldsEmpty != null && shieldsEmpty.isVisible() && Invaders.getGameState().getShields() > 0) {
				shieldsEmpty.setVisible(false);
			}
		}

		// Once shown, the reload areas stay visible until onOpen hides them again. Unlike
		// shieldsEmpty, these areas must exist.
		if (Invaders.getGameState().getAddOn() >= 3 && !rocketReload.isVisible()) {
			rocketReload.setVisible(true);
		}
		
		if (Invaders.getGameState().getAddOn() == 4 && !laserReload.isVisible()) {
			laserReload.setVisible(true);
		}
		
	}

	protected void doCleanup() {
		if (background != null) {
			background.cleanup();
			background = null;
		}
		// These instances only exist after onOpen has spawned them.
		shieldPowerInstance.cleanup();
		smartsInstance.cleanup();
		shieldPowerInstance = null;
		smartsInstance = null;
		// Releases the mouse grab taken in onOpen.
		Mouse.setGrabbed(false);
	}
	
	protected void onOpen() {
		shieldPowerInstance = shieldPower.spawn(this);
		smartsInstance = smarts.spawn(this);
		rocketReload.setVisible(false);
		laserReload.setVisible(false);
		Mouse.setGrabbed(true);
	}
	
	/**
	 * @return
	 */
	public static int getTick() {
		return gameState.getTick();
	}
	
	/**
	 * Get the total ticks and reset it
	 * @return
	 */
	public static int getTotalTicks() {
		// Reads the total and then resets the counter, so a second call does not return the same
		// total.
		int oldTotalTicks = gameState.getTotalTicks();
		gameState.resetTotalTicks();
		return oldTotalTicks;
	}

	/**
	 * Begin the next level. Starts up the music, background etc.
	 */
	public static void beginLevel() {

		// Add GameScreen if not added already
		instance.open();

		// Relies on beginGame having set gameState first.
		SFX.gameMusic(gameState.getLevel());
		setBackground(gameState.getCurrentLevel().getBackground());
		
	}

	/**
	 * @param gameState 
	 */
	public static void beginGame(InvadersGameState gameState) {
		// Must run before beginLevel or any tick, since every static accessor uses this field.
		GameScreen.gameState = gameState;
		// Hides the dialog left over from a previous game over.
		instance.setVisible(GAMEOVER, false);
		instance.open();
	}
	
	public static void gameOver() {
		LabelEffect gameOverEffect = new LabelEffect(Res.getBigFont(), "Game Over", Color.WHITE, Color.RED, 320, 120);
		gameOverEffect.setLocation(Invaders.getWidth() / 2, Invaders.getHeight() / 2);
		gameOverEffect.setVisible(true);
		gameOverEffect.spawn(instance);
		Invaders.playMusic(null, 180);
		instance.setVisible(GAMEOVER, true);
	}
	
	/**
	 * Create any custom (non-preloaded) resources here. Throw an exception if something goes wrong.
	 * @throws Exception
	 */
	protected void doCreateScreen() throws Exception {

		scoreLabel = new GLString(16);
		scoreLabel.setLocation(scoreX, scoreY);
		scoreLabel.setFont(Res.getSmallFont());
		moneyLabel = new GLString(16);
		moneyLabel.setLocation(moneyX, moneyY);
		moneyLabel.setFont(Res.getSmallFont());
		multLabel = new GLString(2);
		multLabel.setLocation(multX, multY);
		multLabel.setFont(Res.getSmallFont());
		
		shieldsEmpty = getArea("shields_empty");
		rocketReload = getArea("rocketreload");
		laserReload = getArea("laserreload");

		setDefaultScreen();
	}

	/**
	 * Late render any extra stuff like text.
	 */
	protected void postRender() {

		// Alpha blending covers both the bars and the text. MODULATE lets the current colour tint
		// textured glyphs.
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);

		// Render the reload progress bars, if need be
		if (Invaders.getGameState().getAddOn() >= 3) {
			// Texturing is off so the quad is a solid fill in the reload colour.
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glBegin(GL11.GL_QUADS);
				// The bar width is the bounds width times tick/time. For example, width 40, tick
				// 15 and time 60 give 10 pixels. rocketTime stays 0 until setRocketReload is
				// called, and float division then yields NaN or infinity rather than an exception.
				int w = (int) LinearInterpolator.instance.interpolate(0.0f, rocketReloadBounds.getWidth(), (float) rocketTick / rocketTime);
				ColorUtil.setGLColor(rocketReloadColor);
				GL11.glVertex2i(rocketReloadBounds.getX(), rocketReloadBounds.getY());
				GL11.glVertex2i(rocketReloadBounds.getX() + w, rocketReloadBounds.getY());
				GL11.glVertex2i(rocketReloadBounds.getX() + w, rocketReloadBounds.getY() + rocketReloadBounds.getHeight());
				GL11.glVertex2i(rocketReloadBounds.getX(), rocketReloadBounds.getY() + rocketReloadBounds.getHeight());
			GL11.glEnd();
		}
		
		if (Invaders.getGameState().getAddOn() == 4) {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glBegin(GL11.GL_QUADS);
				int w = (int) LinearInterpolator.instance.interpolate(0.0f, laserReloadBounds.getWidth(), (float) laserTick / laserTime);
				ColorUtil.setGLColor(laserReloadColor);
				GL11.glVertex2i(laserReloadBounds.getX(), laserReloadBounds.getY());
				GL11.glVertex2i(laserReloadBounds.getX() + w, laserReloadBounds.getY());
				GL11.glVertex2i(laserReloadBounds.getX() + w, laserReloadBounds.getY() + laserReloadBounds.getHeight());
				GL11.glVertex2i(laserReloadBounds.getX(), laserReloadBounds.getY() + laserReloadBounds.getHeight());
			GL11.glEnd();
		}
		
		// Texturing and white colour are restored so the text is not tinted by the bar colour.
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		ColorUtil.setGLColor(Color.WHITE);

		// render text labels
		
		scoreLabel.setText(String.valueOf(Invaders.getGameState().getScore()));
		moneyLabel.setText(String.valueOf(Invaders.getGameState().getMoney()));
		// Right-aligns the text in its box. For example, x 10, width 100 and text width 36 place
		// it at 74.
		scoreLabel.setLocation(scoreX + scoreWidth - scoreLabel.getBounds(tempRect).getWidth(), scoreY);
		scoreLabel.render();
		moneyLabel.setLocation(moneyX + moneyWidth - moneyLabel.getBounds(tempRect).getWidth(), moneyY);
		moneyLabel.render();
		int mult = Invaders.getGameState().getMultiplier();
		// The multiplier label is drawn only when it is above 1.
		if (mult > 1) {
			multLabel.setText(String.valueOf(mult));
			multLabel.render();
		}

	}
	
	/**
	 * Get the player instance
	 * @return
	 */
	public static Player getPlayer() {
		return gameState.getPlayer();
	}
	
	/**
	 * @param entity
	 */
	public static void addEntity(Entity entity) {
		// The entity is ticked by the screen and also recorded in the game state.
		instance.addTickable(entity);
		gameState.addEntity(entity);
	}
	
	public static GameScreen getInstance() {
		return instance;
	}
	
	/**
	 * Called on exit; saves the game if the screen is open
	 */
	public static void onExit() {

		// Only saves while a game screen is open.
		if (instance != null && instance.isOpen()) {
			Game.saveGame();
		}
	}

	/**
	 * @return
	 */
	public static AnimatedAppearance getSaucerAppearance() {
		return background.getSaucerAppearance();
	}

	/**
	 * @param tick
	 * @param time
	 */
	public static void setLaserReload(int tick, int time) {
		// Called statically, so a screen must be registered.
		instance.laserTick = tick;
		instance.laserTime = time;
	}

	/**
	 * @param tick
	 * @param time
	 */
	public static void setRocketReload(int tick, int time) {
		instance.rocketTick = tick;
		instance.rocketTime = time;
	}

}
