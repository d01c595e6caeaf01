/*
 * A frame of an image atlas: clipX and clipY locate its source region in img, width and height
 * size it, and x and y offset it from the draw point. draw trims the region to the image and draws
 * it, adding 25 pixels, plus offsetY vertically, when GameCanvas.useOffset is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
	private Image img;

	public short x, y;

	public short width, height;

	public short frameX, frameY;
	public short frameWidth, frameHeight;

	short clipX, clipY;

	Sprite(Image image) {
		this.img = image;
	}

	public final void draw(Graphics g, int x, int y, int transform) {

		// mirroring flags move the frame origin to the opposite side
		x += (transform & 2) != 0 ? -(this.x + width) : this.x;
		y += (transform & 1) != 0 ? -(this.y + height) : this.y;

		int w = width;
		int h = height;

		short srcX = clipX;
		short srcY = clipY;

		// A negative source origin drops the missing columns and moves the destination equally:
		// clipX -3 with width 10 draws 7 columns from column 0 at x - 3.
		if (srcX < 0) {
			w = w + srcX;
			x = x + srcX;
			srcX = 0;
		}

		if (srcY < 0) {
			h = h + srcY;
			y = y + srcY;
			srcY = 0;
		}

		int overflow;
		if ((overflow = srcX + w - img.getWidth()) > 0) {
			w -= overflow;
		}

		if ((overflow = srcY + h - img.getHeight()) > 0) {
			h -= overflow;
		}

		if (w > 0) {
			if (h > 0) {
				if (GameCanvas.useOffset) {
					g.drawRegion(img, srcX, srcY, w, h, transform, x + 25, y
							+ 25 + GameCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
}
