/*
 * Engine stand-in: a named font, a java.awt font rasterised once into a texture.
 */
package com.shavenpuppy.jglib.opengl;

import com.shavenpuppy.jglib.Resource;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class GLFont extends Resource {

	private static final long serialVersionUID = 1L;

	private static final int FIRST = 32, COLUMNS = 16, ROWS = 6;

	private String face = "SansSerif";
	private int size = 12;
	private boolean bold;

	private transient int texture, cellWidth, cellHeight, textureWidth, textureHeight;
	private transient int[] advance;

	public GLFont(String name) {
		super(name);
	}

	private void rasterise() {
		if (advance != null) {
			return;
		}
		Font font = new Font(face, bold ? Font.BOLD : Font.PLAIN, size);
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
		cellWidth = fm.getMaxAdvance() + 2;
		cellHeight = fm.getHeight();
		textureWidth = Integer.highestOneBit(cellWidth * COLUMNS - 1) << 1;
		textureHeight = Integer.highestOneBit(cellHeight * ROWS - 1) << 1;
		BufferedImage image = new BufferedImage(textureWidth, textureHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		advance = new int[COLUMNS * ROWS];
		for (int i = 0; i < advance.length; i ++) {
			char c = (char) (FIRST + i);
			advance[i] = fm.charWidth(c);
			g.drawString(String.valueOf(c), (i % COLUMNS) * cellWidth, (i / COLUMNS) * cellHeight + fm.getAscent());
		}
		ByteBuffer pixels = BufferUtils.createByteBuffer(textureWidth * textureHeight * 4);
		for (int y = 0; y < textureHeight; y ++) {
			for (int x = 0; x < textureWidth; x ++) {
				pixels.put((byte) 255).put((byte) 255).put((byte) 255).put((byte) (image.getRGB(x, y) >>> 24));
			}
		}
		pixels.flip();
		texture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, textureWidth, textureHeight, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
	}

	private int index(char c) {
		return c < FIRST || c >= FIRST + COLUMNS * ROWS ? '?' - FIRST : c - FIRST;
	}

	public int getWidth(String text) {
		rasterise();
		int w = 0;
		for (int i = 0; i < text.length(); i ++) {
			w += advance[index(text.charAt(i))];
		}
		return w;
	}

	public int getHeight() {
		rasterise();
		return cellHeight;
	}

	/** Draws the text in the current colour with its bottom left corner at x, y */
	public void render(String text, int x, int y) {
		rasterise();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glBegin(GL11.GL_QUADS);
		for (int i = 0; i < text.length(); i ++) {
			int g = index(text.charAt(i));
			float u0 = (g % COLUMNS) * cellWidth / (float) textureWidth, u1 = u0 + cellWidth / (float) textureWidth;
			float v0 = (g / COLUMNS) * cellHeight / (float) textureHeight, v1 = v0 + cellHeight / (float) textureHeight;
			GL11.glTexCoord2f(u0, v1);
			GL11.glVertex2i(x, y);
			GL11.glTexCoord2f(u1, v1);
			GL11.glVertex2i(x + cellWidth, y);
			GL11.glTexCoord2f(u1, v0);
			GL11.glVertex2i(x + cellWidth, y + cellHeight);
			GL11.glTexCoord2f(u0, v0);
			GL11.glVertex2i(x, y + cellHeight);
			x += advance[g];
		}
		GL11.glEnd();
	}
}
