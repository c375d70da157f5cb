/*
 * Resource describing one shop upgrade row. load reads the animation name of each bar child
 * element, doCreate resolves those names into animations, and spawn builds a display on a screen.
 * The display holds one sprite per bar, laid out gap apart, and shows owned levels with each bar's
 * own animation and the rest with the unused animation. It can also right-align a price label
 * within priceWidth. spawn runs init, setLocation and setUsed(0) in that order, because
 * setLocation needs the sprites and price string that init creates.
 */
package invaders;

import com.shavenpuppy.jglib.Resource;
import com.shavenpuppy.jglib.Resources;
import com.shavenpuppy.jglib.opengl.GLString;
import com.shavenpuppy.jglib.resources.Feature;
import com.shavenpuppy.jglib.sprites.Animation;
import com.shavenpuppy.jglib.sprites.Sprite;
import com.shavenpuppy.jglib.util.XMLUtil;

import java.util.Iterator;
import java.util.List;

import net.puppygames.applet.Screen;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.w3c.dom.Element;

public class ShopPowerDisplayFeature extends Feature {

	private static final long serialVersionUID = 1L;
	
	// Animation resources
	private String[] barAnimation;
	private String unusedAnimation;
	// Gap between those bars
	private int gap;
	// Offset added to position
	private Point offset;

	/**
	 * Where spawn places the row; load asserts it is present.
	 */
	private Point location;
	/**
	 * Right edge of the price text, measured from the row's x; -1 disables the price.
	 */
	private int priceWidth;
	
	// Layer
	private int layer;
	

	// Resolved animation
	private transient Animation[] barAnimationResource;
	private transient Animation unusedAnimationResource;
	
	/**
	 * Constructor for ShopPowerDisplayFeature
	 */
	public ShopPowerDisplayFeature() {
		setAutoCreated();
	}

	/**
	 * Constructor for ShopPowerDisplayFeature
	 */
	public ShopPowerDisplayFeature(String name) {
		super(name);
		setAutoCreated();
	}
	
	/* (non-Javadoc)
	 * @see com.shavenpuppy.jglib.resources.Feature#load(org.w3c.dom.Element, com.shavenpuppy.jglib.Resource.Loader)
	 */
	public void load(Element xml, Resource.Loader loader)
			throws Exception {
		super.load(xml, loader);
		
		List l = XMLUtil.getChildren(xml, "bar");
		barAnimation = new String[l.size()];
		int count = 0;
		for (Iterator i = l.iterator(); i.hasNext(); ) {
			// Bars keep document order, so the first listed is the first bar; getText is given a
			// placeholder for a bar element without text.
			Element element = (Element) i.next();
			barAnimation[count++] = XMLUtil.getText(element, "--missing bar animation--");
		}
		
		// With no offset in the XML the bars sit at the location. A priceWidth of -1 turns the
		// price off: no string is allocated and the price methods return early.
		if (offset == null) {
			offset = new Point();
		}
		assert location != null : this;
	}
	
	/* (non-Javadoc)
	 * @see com.shavenpuppy.jglib.resources.Feature#doCreate()
	 */
	protected void doCreate() throws Exception {
		super.doCreate();
		
		// One resolved animation per bar name, at the same index that setUsed uses.
		barAnimationResource = new Animation[barAnimation.length];
		for (int i = 0; i < barAnimation.length; i ++) { 
			barAnimationResource[i] = (Animation) Resources.get(barAnimation[i]);
		}
	}
	
	public ShowPowerDisplay spawn(Screen screen) {
		ShowPowerDisplay ret = new ShowPowerDisplay() {
			
			Sprite[] sprite;
			GLString priceString;
			
			int x, y;
			
			// -1 never matches a real count, so the first setUsed always updates every sprite.
			int used = -1;
			/**
			 * @see invaders.ShowPowerDisplay#setUsed(int)
			 */
			public void setUsed(int used) {
				if (this.used == used) {
					return;
				}
				this.used = used;
				// With 3 bars and used 1, sprite 0 shows bar animation 0 and sprites 1 and 2 show
				// the unused one; used above the bar count lights all bars, and a negative used
				// lights none.
				for (int i = 0; i < Math.min(sprite.length, used); i ++) {
					sprite[i].setAnimation(barAnimationResource[i]);
				}
				for (int i = Math.max(0, used) ; i < sprite.length; i ++) {
					sprite[i].setAnimation(unusedAnimationResource);
				}
			}
			
			/**
			 * @see invaders.ShowPowerDisplay#setLocation(int, int)
			 */
			public void setLocation(int x, int y) {
				this.x = x;
				this.y = y;
				
				// The price uses the stored x. The loop then walks its own copy of x, so with x
				// 100 and gap 12 the bars sit at 100, 112 and 124, plus offset.
				updatePriceLocation();
				for (int i = 0; i < sprite.length; i ++) {
					sprite[i].setLocation(x + offset.getX(), y + offset.getY(), 0);
					x += gap;
				}
			}
			
			public void setPrice(int price) {
				if (priceWidth == -1) {
					return;
				}

				// -1 means nothing is for sale and blanks the label.
				if (price == -1) {
					priceString.setText("");				
				} else {
					priceString.setText("$" + price);				
				}
				updatePriceLocation();
			}
			
			private void updatePriceLocation() {
				if (priceWidth == -1) {
					return;
				}
				Rectangle r = priceString.getBounds(null);
				// Right-aligns the text so it ends at x + priceWidth: x 100, priceWidth 80 and
				// text width 30 put it at 150.
				priceString.setLocation(x + priceWidth - r.getWidth(), y);
			}
			
			/**
			 * @see invaders.ShowPowerDisplay#render()
			 */
			public void render() {
				if (priceWidth == -1) {
					return;
				}
				priceString.render();
			}
			
			public void init(Screen screen) {
				// Allocate some sprites!
				sprite = new Sprite[barAnimation.length];
				for (int i = 0; i < sprite.length; i ++) {
					sprite[i] = screen.allocateSprite(this);
					if (sprite[i] == null) {
						// Running out of screen sprites fails the whole display.
						throw new RuntimeException("Ran out of sprites");
					}
					sprite[i].setLayer(layer);
				}
				
				if (priceWidth == -1) {
					return;
				}

				priceString = new GLString(6);
				priceString.setFont(Res.getSmallFont());
			}
			
			public void cleanup() {
				// Guarded so a second cleanup does nothing; only the sprites are released here.
				if (sprite == null) {
					return;
				}
				for (int i = 0; i < sprite.length; i ++) {
					sprite[i].deallocate();
				}
				sprite = null;
			}
		};
		ret.init(screen);
		ret.setLocation(location.getX(), location.getY());
		ret.setUsed(0);
		return ret;
	}
}
