package invaders;

import com.shavenpuppy.jglib.opengl.ColorUtil;

import org.lwjgl.opengl.GL11;

/**
 * A ring that grows from the ship across the whole screen, hitting everything it reaches
 */
public class Smartbomb extends Entity {

	private static final long serialVersionUID = 1L;

	/** Growth per tick */
	private static final float GROWTH = 8f;

	/** Gone once it is this big */
	private static final float MAX_RADIUS = 800f;

	private float radius;

	public Smartbomb(float x, float y) {
		// Starts at radius 0 and grows 8 a tick, so it lasts 101 ticks before passing 800.
		setLocation(x, y);
	}

	protected void doTick() {
		radius += GROWTH;
		if (radius > MAX_RADIUS) {
			remove();
		}
	}

	protected boolean autoRemove() {
		// It leaves only by growing past MAX_RADIUS.
		return false;
	}

	public float getRadius() {
		return radius;
	}

	public void onCollision(Entity entity) {
		entity.onCollisionWithSmartbomb(this);
	}

	public void render() {
		ColorUtil.setGLColor(Res.getSmartBombTexture().getColor());
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glLineWidth(4f);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		// 64 points, PI/32 apart, go once around the circle.
		for (int i = 0; i < 64; i ++) {
			GL11.glVertex2f(getX() + radius * (float) Math.cos(i * Math.PI / 32), getY() + radius * (float) Math.sin(i * Math.PI / 32));
		}
		GL11.glEnd();
		// Restores the default width for later drawing.
		GL11.glLineWidth(1f);
	}
}
