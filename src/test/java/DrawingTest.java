/*
 * Checks FontCanvas drawing on off-screen images: the dithered vertical gradient, and a glyph font
 * built from Sprites. Results are read as pixel counts with Emulator.count, on a canvas booted by
 * start.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DrawingTest extends Emulator {
	/**
	 * Red runs from 0 to 0x80 over rows 0 to 64, so row 1 lies 1/64 of the way, at red 2. The test
	 * expects that row split evenly between 0x040000 and black.
	 */
	@Test
	public void gradientKeepsItsEndsAndDithersBetween() throws Exception {
		start(null);
		Image img = Image.createImage(4, 65);
		FontCanvas.fillGradientRect(img.getGraphics(), 0, 0, 4, 65, 0x000000, 0x800000);
		assertEquals(4, count(img, 0, 0, 4, 1, 0x000000));
		assertEquals(4, count(img, 0, 64, 4, 1, 0x800000));
		assertEquals(2, count(img, 0, 1, 4, 1, 0x040000));
		assertEquals(2, count(img, 0, 1, 4, 1, 0x000000));
	}

	// a packed glyph: its code as a step from the glyph before, its frame at clipX of the image
	static Sprite glyph(Image img, int step, int clipX, int height) {
		Sprite s = new Sprite(img);
		// Steps add up from 0, so the test's steps 'A', 1, 3 and 132 give the codes 65, 66, 69 and
		// 201.
		s.y = (short) step;
		s.clipX = (short) clipX;
		s.width = s.frameWidth = 5;
		s.height = (short) height;
		s.frameHeight = 8;
		return s;
	}

	@Test
	public void glyphFontMeasuresAndDrawsLettersAccentsAndTheImage() throws Exception {
		WheelCanvas c = start(null);
		Image font = Image.createImage(20, 8);
		int[] colors = { 0xFF0000, 0x00FF00, 0xFFFF00, 0x0000FF };
		Graphics fg = font.getGraphics();
		// Each frame is a solid 5 by 8 block (red, green, yellow, then blue), so a pixel's colour
		// tells which glyph drew it.
		for (int i = 0; i < 4; ++i) {
			fg.setColor(colors[i]);
			fg.fillRect(i * 5, 0, 5, 8);
		}
		// 'A', 'B', 'E' and the acute accent, glyph 201
		Sprite[] glyphs = { glyph(font, 'A', 0, 8), glyph(font, 1, 5, 8), glyph(font, 3, 10, 8),
				glyph(font, 132, 15, 2) };
		glyphs[3].frameHeight = 255;
		Image img = Image.createImage(60, 40);
		Graphics g = img.getGraphics();
		// Holding the canvas lock keeps its synchronized paint from running on the game thread
		// while the test glyphs are set.
		synchronized (c) {
			c.setGlyphs(glyphs);
			c.drawString(g, "AB", 10, 20, Graphics.TOP | Graphics.LEFT);
			c.drawString(g, "É", 30, 20, Graphics.TOP | Graphics.LEFT);
			c.drawString(g, "@A", 40, 20, Graphics.TOP | Graphics.LEFT);
			// Accented letters measure as their base glyphs, 5 pixels each.
			assertEquals(15, c.stringWidth("ÈÂB"));
			c.setGlyphs(null);
		}
		assertEquals(25, count(img, 10, 20, 5, 5, 0xFF0000));
		assertEquals(25, count(img, 15, 20, 5, 5, 0x00FF00));
		// É draws E at y 20 and the 2-row accent just above it, in rows 18 and 19.
		assertEquals(10, count(img, 30, 18, 5, 2, 0x0000FF));
		assertEquals(25, count(img, 30, 20, 5, 5, 0xFFFF00));
		// '@' has no glyph and draws nothing, yet the A after it lands 9 pixels on, at x 49.
		assertEquals(0, count(img, 40, 20, 9, 8, 0xFF0000));
		assertEquals(25, count(img, 49, 20, 5, 5, 0xFF0000));
	}
}
