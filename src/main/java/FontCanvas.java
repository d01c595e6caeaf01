/*
 * Draws and measures text, and fills gradient rectangles with ordered dithering. Text uses bitmap
 * glyph sprites once setGlyphs has supplied a table, and otherwise the medium plain system font.
 * Public text calls copy their characters into one shared char buffer, which grows on demand, then
 * go through measureChars and drawChars. Those two find each glyph by binary search on its
 * character code. The first glyph slots double as font metrics, and the constructor fixes a 320 by
 * 240 screen and fills the key map.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class FontCanvas extends GameCanvas {
	private Sprite[] glyphs;
	private char[] charBuffer;
	private Font font;
	/**
	 * Horizontal shift in pixels applied to a base letter after its accent glyph is drawn;
	 * drawChar sets it to 2 for codes above 127 and drawString resets it to 0, so it holds
	 * whichever of the two ran last.
	 */
	private int accentOffset = 0;
	static final int EMPTY_INTS[] = new int[0];
	static final int[] coordsRow1 = new int[] { 0x69, 160, 211 };
	static final int[] coordsRow2 = new int[] { 0x6D, 160, 211 };
	static final int[] coordsRow3 = new int[] { 0x99, 174 };
	static final int[] coordsRow4 = new int[] { 0x8f, 98 };
	static final int[] coordsRow5 = new int[] { 0xA7, 174 };
	static final int[] coordsRow6 = new int[] { 0xB1, 98 };
	static final int[] coordsRow7 = new int[] { 160, 114 };
	static final int[] coordsRow8 = new int[] { 160, 118 };
	static final int COORDTABLE[][] = { { coordsRow1[0], 146 },
			{ coordsRow1[1], 146 }, { coordsRow1[2], 146 } };
	static final int[] coordsRow9 = new int[] { 127, 136, 192 };
	static final int[] extraCoords = new int[0];
	static final int[] extraOffsets;
	static final int[] extraSteps;
	static final int[][] positionTable;
	static final int[][] sizeTable;
	static final int[][] layoutTable;

	static {
		extraOffsets = new int[0];
		extraSteps = new int[0];
		positionTable = new int[0][];
		sizeTable = new int[0][];
		layoutTable = new int[0][];
	}

	/**
	 * Codes above 127 are measured as their base letter, so an accented character reports the
	 * width of its unaccented form.
	 */
	public final int charWidth(char par) {
		if (par > 127) {
			par = GameCanvas.baseChar(par);
		}

		ensureBuffer(1);
		charBuffer[0] = par;
		return measureChars(charBuffer, 0, 1);
	}

	public final void drawChar(Graphics g, char ch, int x, int y, int anchor) {
		ensureBuffer(1);
		charBuffer[0] = ch;

		if (ch > 127) {
			accentOffset = 2;
		} else
			accentOffset = 0;
		drawChars(g, charBuffer, 0, 1, x, y, anchor);
	}


	public final void drawString(Graphics g, String text, int x, int y,
			int anchor) {
		int len = text.length();
		ensureBuffer(len);

		for (int i = 0; i < len; ++i) {
			charBuffer[i] = text.charAt(i);
		}

		accentOffset = 0;
		drawChars(g, charBuffer, 0, len, x, y, anchor);
	}

	public final int getLineHeight() {
		return glyphs != null ? glyphs[0].frameHeight : font.getHeight();
	}

	/**
	 * Installs the glyph table, or null to fall back to the system font; slot 0's frameHeight is
	 * the line height, slot 1's the baseline and slot 2's the advance for characters without a
	 * glyph, so the table needs at least four entries.
	 */
	public final void setGlyphs(Sprite[] glyphs) {
		this.glyphs = glyphs;

		// a frameHeight of 255 in glyph 3 marks a table not yet unpacked
		if (this.glyphs != null && glyphs[3].frameHeight == 255) {

			// Clearing the marker stops a second call with the same array from unpacking it again.
			// Each glyph's x and y hold a packed code delta, and the running sum becomes the
			// glyph's code in frameX, so deltas 65, 1, 1 give codes 65, 66, 67; x and y then take
			// frameX and frameY as draw offsets.
			glyphs[3].frameHeight = 0;
			int pos = 0;

			for (int i = 0; i < glyphs.length; ++i) {
				Sprite glyph = glyphs[i];
				pos += ((glyph.x << 8) + (glyph.y & 0xff));
				glyph.x = glyph.frameX;
				glyph.y = glyph.frameY;
				glyph.frameX = (short) pos;
			}
		}

	}

	public final int stringWidth(String text) {
		return this.measureString(text, 0, text.length());
	}

	public final int measureString(String text, int offset, int len) {
		this.ensureBuffer(len);

		for (int i = 0; i < len; ++i) {
			this.charBuffer[i] = text.charAt(offset + i);

			if (this.charBuffer[i] > 127) {
				this.charBuffer[i] = GameCanvas
						.baseChar(this.charBuffer[i]);
			}
		}

		return this.measureChars(this.charBuffer, 0, len);
	}

	public static void fillTriangle(Graphics g, int x_0, int y_0, int x_1,
			int y_1, int x_2, int y_2) {
		g.fillTriangle(x_0, y_0, x_1, y_1, x_2, y_2);
	}

	/**
	 * Fills a vertical gradient from fromColor on the top row to toColor on the bottom row,
	 * keeping six bits per channel and dithering the rest; returns at once when w or h is zero.
	 */
	public static void fillGradientRect( Graphics g, int left, int top,
			int w, int h, int fromColor, int toColor) {
		if (w == 0 || h == 0) {
			return;
		}

		int[] arr;

		int fromR = fromColor >> 16 & 252;
		int fromG = fromColor >> 8 & 252;
		int fromB = fromColor & 252;
		int dR = (toColor >> 16 & 252) - fromR;
		int dG = (toColor >> 8 & 252) - fromG;
		int dB = (toColor & 252) - fromB;

		// The 8 by 8 threshold matrix is read once from the /dither resource and cached on
		// GameCanvas.
		if (GameCanvas.ditherMatrix == null) {
			GameCanvas.ditherMatrix = GameCanvas.loadResource("/dither");
		}

		int hCount = h;
		// Only a strip at most 4 columns wide is computed, because the dither lookup uses columns
		// 0 to 3; drawRGB then repeats it across the width.
		int batchW = Math.min(4, w);
		arr = new int[batchW * hCount];

		for (int y = 0; y < hCount; ++y) {
			// Example: fromR 0, toR 100 and h 51 give row 1 the value 100 * 1 / 50 = 2, whose low
			// bits make dotR 128, so pixels whose matrix value is under 128 round up to 4 and the
			// rest down to 0; max(1, ...) keeps a one-row fill from dividing by zero.
			int r = fromR + dR * y / Math.max(1, hCount - 1);
			int gV = fromG + dG * y / Math.max(1, hCount - 1);
			int bV = fromB + dB * y / Math.max(1, hCount - 1);

			int r4 = r & 3;
			int g4 = gV & 3;
			int b4 = bV & 3;

			int coarseR = r - r4;
			int coarseG = gV - g4;
			int coarseB = bV - b4;

			int dotR = r4 << 6;
			int dotG = g4 << 6;
			int dotB = b4 << 6;

			// ordered dithering of the two dropped low bits of each channel
			for (int x = 0; x < batchW; ++x) {
				int ditherVal = GameCanvas.ditherMatrix[(y & 7) << 3
						| x] & 255;
				int finalR = coarseR + (dotR > ditherVal ? 4 : 0);
				int finalG = coarseG + (dotG > ditherVal ? 4 : 0);
				int finalB = coarseB + (dotB > ditherVal ? 4 : 0);
				arr[x + y * batchW] = 0xFF000000
						| (finalR > 255 ? 255 : finalR) << 16
						| (finalG > 255 ? 255 : finalG) << 8
						| (finalB > 255 ? 255 : finalB);
			}
		}

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		// Clipping trims the last strip when w is not a multiple of the strip width, e.g. w 10
		// draws strips at 0, 4 and 8 with the third cut to 2 columns; the caller's clip is
		// restored afterwards.
		g.clipRect(left, top, w, h);

		for (int remainingW = w; remainingW > 0; remainingW -= batchW) {
			g.drawRGB(arr, 0, batchW, left, top, batchW, hCount, false);
			left += batchW;
		}


		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Sets the shared GameCanvas screen to 320 by 240 with no top offset and fills the key map;
	 * entries 42, 35 and 48 to 57 are the standard MIDP codes for star, pound and the digit keys.
	 */
	public FontCanvas( MIDlet midlet) {
		super(midlet);

		GameCanvas.screenWidth = 320;
		GameCanvas.screenHeight = 240;
		GameCanvas.screenTop = 0;

		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		this.setScreenSize(GameCanvas.screenWidth, GameCanvas.screenHeight);

		GameCanvas.fullScreen = false;

		GameCanvas.keyMap[1] = -1;
		GameCanvas.keyMap[2] = -3;
		GameCanvas.keyMap[5] = -4;
		GameCanvas.keyMap[6] = -2;
		GameCanvas.keyMap[8] = -5;
		GameCanvas.keyMap[10] = 42;
		GameCanvas.keyMap[15] = -11;
		GameCanvas.keyMap[3] = 35;
		GameCanvas.keyMap[4] = -8;
		GameCanvas.keyMap[16] = 48;
		GameCanvas.keyMap[17] = 49;
		GameCanvas.keyMap[18] = 50;
		GameCanvas.keyMap[19] = 51;
		GameCanvas.keyMap[20] = 52;
		GameCanvas.keyMap[21] = 53;
		GameCanvas.keyMap[22] = 54;
		GameCanvas.keyMap[23] = 55;
		GameCanvas.keyMap[24] = 56;
		GameCanvas.keyMap[25] = 57;
		GameCanvas.keyMap[27] = -6;
		GameCanvas.keyMap[29] = -7;
	}

	private void ensureBuffer(int len) {
		if (charBuffer == null || charBuffer.length < len) {
			charBuffer = new char[len];
		}
	}

	/**
	 * Binary search on the code setGlyphs stored in frameX; returns null when no glyph has that
	 * code.
	 */
	private Sprite findGlyph(char ch) {
		Sprite glyph;

		int l = 0;
		int h = glyphs.length - 1;

		// glyphs are sorted by their character code
		while (l <= h) {
			int m = l + h >> 1;
			char ch2 = (char) glyphs[m].frameX;

			if (ch2 < ch) {
				l = m + 1;
			} else {
				if (ch2 <= ch) {
					glyph = glyphs[m];

					return glyph;
				}

				h = m - 1;
			}
		}

		return null;
	}

	/**
	 * Characters without a glyph advance by slot 2's frameHeight; with no glyph table the system
	 * font measures, and an empty run returns 0 without calling it.
	 */
	private int measureChars(char[] str, int offset, int len) {
		int w = 0;

		if (glyphs != null) {
			int to = offset + len;

			while (offset < to) {
				Sprite glyph = findGlyph(str[offset]);
				w += (glyph != null) ? glyph.frameWidth : glyphs[2].frameHeight;

				++offset;
			}
			return w;
		}
		if (len == 0) {
			return 0;
		}
		return font.charsWidth(str, offset, len);
	}


	private void drawChars(Graphics g, char[] str, int offset, int len,
			int x, int y, int anchor) {

		// Glyphs draw from their top, so BASELINE moves y up by the baseline height and BOTTOM by
		// a full line height.
		if ((anchor & Graphics.BASELINE) != 0) {
			y -= (glyphs != null) ? glyphs[1].frameHeight : font.getBaselinePosition();
		} else {

			if ((anchor & Graphics.BOTTOM) != 0) {
				y -= getLineHeight();
			}
		}

		if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
			// HCENTER is bit 1 and RIGHT is not, so the shift halves the width for centring and
			// keeps it whole for right alignment: a 40-pixel run moves 20 left when centred and 40
			// when right-aligned.
			x -= measureChars(str, 0, len) >> (anchor & 1);
		}

		if (glyphs != null) {
			while (offset < len) {

				// '@' draws the S.png image, loaded on each occurrence, and advances a fixed 9
				// pixels even when loading fails.
				if (str[offset] == '@') {

					try {
						g.drawImage(Image.createImage("/S.png"),
								x, y + 1, Graphics.TOP | Graphics.LEFT);
					} catch (Exception e) {

						System.out.println("Cannot create image S.png");
					}
					x += 9;
				} else {

					// The accent glyph has code accent type plus 200. Bases below 90 raise it 2
					// pixels, and base 85 drawn with accentOffset 0 lowers it 1 and moves it 3
					// right. Type 6 is instead drawn under the letter afterwards. The buffer entry
					// is overwritten with the base letter.
					int accent = -1;
					// accented characters: draw the accent glyph, then the base letter
					if (str[offset] > 127 && str[offset] != 191
							&& str[offset] != 161 && str[offset] != 223) {
						char base = GameCanvas.baseChar(str[offset]);

						accent = GameCanvas.accentType(str[offset]);
						int diff = 0;

						Sprite glyph = null;

						if (base < 90) {

							diff = 2;
						}

						if (accent >= 0) {

							if (accent != 6) {
								glyph = findGlyph((char) (accent + 200));

								if (glyph != null) {

									if (base < 90) {
										if (base == 85 && accentOffset == 0) {
											--diff;
										}

										glyph.draw(g, x - (accent == 2 || accent == 3 || accent == 4 ? 1: 0) + (base == 85? accentOffset == 0 ? 3 : 0: 0), y - diff, 0);
									} else {
										glyph.draw(g, x + (accent == 4 ? 1 : 0), y - diff, 0);
									}

								}

							}

							str[offset] = base;
							x -= accentOffset;
							glyph = null;
						}
					}

					// Codes 191, 161 and 223, which skip the accent split, are drawn with the
					// glyphs stored under 208, 207 and 209.
					if (str[offset] == 191) {
						str[offset] = (char) 208;
					}

					if (str[offset] == 161) {
						str[offset] = (char) 207;
					}

					if (str[offset] == 223) {
						str[offset] = (char) 209;
					}

					Sprite glyph;
					if ((glyph = findGlyph(str[offset])) != null) {

						glyph.draw(g, x, y, 0);

						// midX is the base letter's centre, where the type-6 mark, glyph 206, is
						// drawn near the bottom of the line, one pixel further left for 'c'.
						int midX = x + glyph.frameWidth / 2;
						x += glyph.frameWidth;

						if (accent == 6
								&& (glyph = findGlyph((char) 206)) != null) {
							glyph.draw(g, midX - 1
									- (str[offset] == 'c' ? 1 : 0), y - 3 + getLineHeight(), 0);
							glyph = null;
						}
					}

					else {
						if (str[offset] == '.'
								&& (glyph = findGlyph('\u00d2')) != null) {
							glyph.draw(g, x, y, 0);
						}

						x += glyphs[2].frameHeight;
					}
				}

				++offset;
			}

			return;
		}

		if (len != 0) {

			// x and y already include the anchor shift, so the system font draws with LEFT | TOP;
			// the font is set only when the Graphics holds a different one.
			if (g.getFont() != font) {
				g.setFont(font);
			}

			g.drawChars(str, 0, len, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}

}
