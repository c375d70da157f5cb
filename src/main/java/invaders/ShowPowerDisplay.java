/*
 * Shop upgrade row: init first, then updates and render, then cleanup.
 */
package invaders;

import net.puppygames.applet.Screen;

public interface ShowPowerDisplay {

	void setUsed(int used);
	void setLocation(int x, int y);

	void init(Screen screen);
	
	void render();
	void setPrice(int price);
	
	void cleanup();
}
