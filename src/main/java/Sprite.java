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

	public final void draw(Graphics g, int x, int y, int anchor) {

		// mirroring flags move the frame origin to the opposite side
		x += (anchor & 2) != 0 ? -(this.x + width) : this.x;
		y += (anchor & 1) != 0 ? -(this.y + height) : this.y;

		int l = width;
		int m = height;

		short n = clipX;
		short i1 = clipY;

		if (n < 0) {
			l = l + n;
			x = x + n;
			n = 0;
		}

		if (i1 < 0) {
			m = m + i1;
			y = y + i1;
			i1 = 0;
		}

		int overflow;
		if ((overflow = n + l - img.getWidth()) > 0) {
			l -= overflow;
		}

		if ((overflow = i1 + m - img.getHeight()) > 0) {
			m -= overflow;
		}

		if (l > 0) {
			if (m > 0) {
				if (GameCanvas.useOffset) {
					g.drawRegion(img, n, i1, l, m, anchor, x + 25, y
							+ 25 + GameCanvas.offsetY, 20);
				} else {
					g.drawRegion(img, n, i1, l, m, anchor, x, y, 20);
				}
			}
		}
	}
}
