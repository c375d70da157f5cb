/*
 * Draws a flickering vertical beam from a gidrah down to the player or the floor, fading out over
 * a fixed number of ticks. Each tick re-reads the gidrah's position, tests the player's horizontal
 * span for a hit and spawns sparks where the beam ends; rendering draws what that tick left
 * behind.
 */
package invaders.behaviours;

import com.shavenpuppy.jglib.interpolators.LinearInterpolator;
import com.shavenpuppy.jglib.util.Util;

import invaders.GameScreen;
import invaders.Gidrah;
import invaders.Res;

import net.puppygames.applet.effects.Effect;
import net.puppygames.applet.effects.Emitter;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Color;

/**
 * The laser effect that extends from Gidrah towards player
 */
public class AlienLaserEffect extends Effect {

	private Gidrah gidrah;
	
	private float width;
	private float x, y;
	private float tx, ty;
	private Color color;
	private int duration;
	private int tick;
	private boolean visible;
	
	/**
	 * Ctor
	 */
	public AlienLaserEffect(float width, Color color, int duration, Gidrah gidrah) {
		this.width = width;
		this.color = color;
		this.duration = duration;
		this.gidrah = gidrah;
	}

	/**
	 * @see net.puppygames.applet.effects.Effect#tick()
	 */
	@Override
	protected void doTick() {
		tick ++;
		// Visibility is re-rolled every tick, so the beam flickers; on a hidden tick there is no
		// hit test, no emitter and no drawing.
		visible = Util.random(0, 3) != 0;
		x = gidrah.getX();
		y = gidrah.getY();
		float r, px;
		if (visible) {
			
			px = GameScreen.getPlayer().getX();
			r = GameScreen.getPlayer().getRadius();
			
			// The beam stops at the player when it hits, otherwise at the ground
			if ((x >= px - r) && (x <= px + r)) {
				GameScreen.getPlayer().onCollisionWithAlienLaser(this);
				ty = 27.0f;
			} else {
				ty = GameScreen.FLOOR;
			}
			tx = x;
			Emitter emitter = Res.getAlienLaserEmitter().spawn(GameScreen.getInstance());
			emitter.setLocation(tx ,ty);
			emitter.setFloor(GameScreen.FLOOR);
		}
	}
	
	/**
	 * @see net.puppygames.applet.effects.Effect#render()
	 */
	@Override
	protected void doRender() {
		if (!visible) {
			return;
		}
		
		// With duration 20 at tick 5, alpha is scaled by 0.75.
		float ratio = LinearInterpolator.instance.interpolate(1, 0, tick / (float) duration);

		GL11.glColor4ub(color.getRedByte(), color.getGreenByte(), color.getBlueByte(), (byte) (color.getAlpha() * ratio));
		GL11.glLineWidth(width);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Additive blending makes the beam brighten whatever lies beneath it.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(tx, ty);
		GL11.glEnd();
		GL11.glLineWidth(1);
	}
	
	/**
	 * @see net.puppygames.applet.Tickable#isActive()
	 */
	@Override
	public boolean isActive() {
		// Ends when the duration runs out or as soon as the firing gidrah is inactive.
		return gidrah.isActive() && tick < duration;
	}

}
