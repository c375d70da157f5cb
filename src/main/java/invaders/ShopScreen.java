/*
 * Shop screen where money is spent on upgrades. doRegister stores the single instance, which
 * show() lazily creates and opens. Creation builds the money label and creates the six display
 * features, and each opening spawns one display per upgrade and refreshes them. A click on a buy
 * area calls the matching game-state purchase and then update, which re-derives enabled areas, bar
 * counts, prices and the money text from the game state, so the screen keeps no copy of the
 * player's holdings. doCleanup releases the displays, and postRender draws the money and price
 * labels.
 */
package invaders;

import com.shavenpuppy.jglib.opengl.GLFont;
import com.shavenpuppy.jglib.opengl.GLString;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import net.puppygames.applet.Screen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class ShopScreen extends Screen {

	public static final long serialVersionUID = 1L;
	
	/** Instance */
	private static ShopScreen instance;
	/**
	 * Integer format with grouping, so 12345 prints as 12,345 in an English locale.
	 */
	private static NumberFormat nf = DecimalFormat.getIntegerInstance();
	static {
		nf.setGroupingUsed(true);
	}
	
	/** Area identifiers */
	private static final String BUY_SHIELDS = "buy_shields";
	private static final String BUY_GUN_POWER = "buy_gun_power";
	private static final String BUY_EXTRA_BULLETS = "buy_extra_bullets";
	private static final String BUY_SMARTBOMBS = "buy_smartbombs";
	private static final String BUY_ADDONS = "buy_addons";
	private static final String BUY_SHIP_SPEED = "buy_ship_speed";
	private static final String CONTINUE = "continue";
	
	
	// Power displays for monies
	private ShopPowerDisplayFeature shieldsDisplay;
	private ShopPowerDisplayFeature gunPowerDisplay;
	private ShopPowerDisplayFeature extraBulletsDisplay;
	private ShopPowerDisplayFeature smartBombsDisplay;
	private ShopPowerDisplayFeature addOnsDisplay;
	private ShopPowerDisplayFeature shipSpeedDisplay;
	
	/**
	 * Font name and position for the money label; doCreateScreen gives moneyFontResource to the
	 * label and places it at these coordinates.
	 */
	private String moneyFont;
	private int moneyX, moneyY;
	
	// Instances
	private transient ShowPowerDisplay shieldsInstance;
	private transient ShowPowerDisplay gunPowerInstance;
	private transient ShowPowerDisplay extraBulletsInstance;
	private transient ShowPowerDisplay smartBombsInstance;
	private transient ShowPowerDisplay addOnsInstance;
	private transient ShowPowerDisplay shipSpeedInstance;
	
	// Font resource
	private transient GLFont moneyFontResource;
	
	// Money label
	private transient GLString moneyLabel;
	/**
	 * Constructor for ShopScreen
	 */
	public ShopScreen(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#doRegister()
	 */
	protected void doRegister() {
		instance = this;
	}

	/**
	 * Show the shop screen
	 */
	public static void show() {
		// show() relies on doRegister having set instance. A failed create is only printed, and
		// open() still runs.
		if (!instance.isCreated()) {
			try {
				instance.create();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		instance.open();
	}
	
	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#doCreateScreen()
	 */
	protected void doCreateScreen() throws Exception {
		moneyLabel = new GLString(8);
		moneyLabel.setFont(moneyFontResource);
		moneyLabel.setLocation(moneyX, moneyY);
		
		// The display features are created here, so onOpen can spawn from them.
		shieldsDisplay.create();
		gunPowerDisplay.create();
		extraBulletsDisplay.create();
		smartBombsDisplay.create();
		addOnsDisplay.create();
		shipSpeedDisplay.create();
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#onClicked(java.lang.String)
	 */
	protected void onClicked(String id) {
		if (BUY_SHIELDS.equals(id)) {
			Invaders.getGameState().buyShields();
			update();
		} else if (BUY_EXTRA_BULLETS.equals(id)) {
			Invaders.getGameState().buyExtraBullets();
			update();
		} else if (BUY_GUN_POWER.equals(id)) {
			Invaders.getGameState().buyGunPower();
			update();
		} else if (BUY_SMARTBOMBS.equals(id)) {
			Invaders.getGameState().buySmartBomb();
			update();
		} else if (BUY_ADDONS.equals(id)) {
			Invaders.getGameState().buyAddOn();
			update();
		} else if (BUY_SHIP_SPEED.equals(id)) {
			Invaders.getGameState().buyShipSpeed();
			update();
		} else if (CONTINUE.equals(id)) {
			// Continue moves the game state to the next level and needs no refresh here.
			Invaders.getGameState().nextLevel();
		}
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#onOpen()
	 */
	protected void onOpen() {
		// Fresh displays for each opening, released again in doCleanup; they must exist before
		// update runs.
		shieldsInstance = shieldsDisplay.spawn(this);
		extraBulletsInstance = extraBulletsDisplay.spawn(this);
		gunPowerInstance = gunPowerDisplay.spawn(this);
		smartBombsInstance = smartBombsDisplay.spawn(this);
		addOnsInstance = addOnsDisplay.spawn(this);
		shipSpeedInstance = shipSpeedDisplay.spawn(this);
		requestFocus(null);
		update();
	}

	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#doCleanup()
	 */
	protected void doCleanup() {
		shieldsInstance.cleanup();
		extraBulletsInstance.cleanup();
		gunPowerInstance.cleanup();
		smartBombsInstance.cleanup();
		addOnsInstance.cleanup();
		shipSpeedInstance.cleanup();
		shieldsInstance = null;
		extraBulletsInstance = null;
		gunPowerInstance = null;
		smartBombsInstance = null;
		addOnsInstance = null;
		shipSpeedInstance = null;
	}

	/** Debounce */
	boolean mDown;
	
	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#doTick()
	 */
	protected void doTick() {
		if (Keyboard.isKeyDown(Keyboard.KEY_M)) {
			if (!mDown) {
			}
		}
		mDown = false;
	}
	
	private void update() {
		// On each refresh, every buy area is enabled or disabled by the game state's matching
		// can-buy check.
		getArea(BUY_SHIELDS).setEnabled(Invaders.getGameState().canBuyShields());
		getArea(BUY_EXTRA_BULLETS).setEnabled(Invaders.getGameState().canBuyExtraBullets());
		getArea(BUY_GUN_POWER).setEnabled(Invaders.getGameState().canBuyGunPower());
		getArea(BUY_SMARTBOMBS).setEnabled(Invaders.getGameState().canBuySmartBombs());
		getArea(BUY_ADDONS).setEnabled(Invaders.getGameState().canBuyAddOns());
		getArea(BUY_SHIP_SPEED).setEnabled(Invaders.getGameState().canBuyShipSpeed());
		
		shieldsInstance.setUsed(Invaders.getGameState().getShields());
		extraBulletsInstance.setUsed(Invaders.getGameState().getExtraBullets());
		gunPowerInstance.setUsed(Invaders.getGameState().getGunPower());
		smartBombsInstance.setUsed(Invaders.getGameState().getSmartBombs());
		addOnsInstance.setUsed(Invaders.getGameState().getAddOn());
		shipSpeedInstance.setUsed(Invaders.getGameState().getShipSpeed());
		
		// Prices are looked up by the count owned, so a maxed upgrade reads the -1 entry and its
		// label goes blank. Shields also scale by 1 + level / 100 in integer division: 2 shields
		// at level 150 cost 300 × 2 = 600, while any level under 100 leaves the price unchanged.
		if (ShopPrices.SHIELDS[Invaders.getGameState().getShields()] == -1) {
			shieldsInstance.setPrice(-1);			
		} else {
			shieldsInstance.setPrice(ShopPrices.SHIELDS[Invaders.getGameState().getShields()]*(1+Invaders.getGameState().getLevel()/100));
		}
		extraBulletsInstance.setPrice(ShopPrices.EXTRA_BULLETS[Invaders.getGameState().getExtraBullets()]);
		gunPowerInstance.setPrice(ShopPrices.GUN_POWER[Invaders.getGameState().getGunPower()]);
		// The smart bomb price comes from the game state rather than a table.
		smartBombsInstance.setPrice(Invaders.getGameState().getSmartBombPrice());
		addOnsInstance.setPrice(ShopPrices.ADDON[Invaders.getGameState().getAddOn()]);
		shipSpeedInstance.setPrice(ShopPrices.SHIP_SPEED[Invaders.getGameState().getShipSpeed()]);
		
		// Money is reformatted after every change, for example as $12,345.
		moneyLabel.setText("$" + nf.format(Invaders.getGameState().getMoney()));
	}
	
	/* (non-Javadoc)
	 * @see net.puppygames.applet.Screen#postRender()
	 */
	protected void postRender() {
		// Texturing and alpha blending with GL_REPLACE draw the font glyphs with their own colours
		// and alpha.
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);
		
		moneyLabel.render();
		// A display's render() draws only its price text, and draws nothing for a row without a
		// price.
		shieldsInstance.render();
		extraBulletsInstance.render();
		gunPowerInstance.render();
		smartBombsInstance.render();
		addOnsInstance.render();
		shipSpeedInstance.render();
	}
}
