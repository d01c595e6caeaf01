import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.app.Headless;

// starts WheelOfFortuneMIDlet in MicroEmulator, in-process, and drives its canvas
public class Emulator {
	static final int FIRE = -5, LEFT = -3, RIGHT = -4, DOWN = -2, POUND = 35, EXIT = -7;

	static WheelCanvas start(String lang) throws Exception {
		System.setProperty("java.awt.headless", "true");
		File jad = File.createTempFile("wheel", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write(lang == null ? "MIDlet-Name: Wheel\n" : "LANG: " + lang + "\n");
		w.close();
		if (WheelOfFortuneMIDlet.instance != null) {
			WheelOfFortuneMIDlet.instance.destroyApp(true);
			WheelOfFortuneMIDlet.instance = null;
			// lets the launcher that this starts paint before the next device is made
			Thread.sleep(200);
		}
		Headless.main(new String[] { "--resizableDevice", "320", "240", "--rms", "memory", "--propertiesjad",
				jad.getPath(), "--appclassloader", "system", "WheelOfFortuneMIDlet" });
		final Display display = Display.getDisplay(WheelOfFortuneMIDlet.instance);
		waitFor(() -> display.getCurrent() instanceof WheelCanvas && display.getCurrent().getHeight() == 240);
		return (WheelCanvas) display.getCurrent();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); ++i) {
			Thread.sleep(50);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	// FIRE, then the wheel is made to stop at the given angle on the next frame
	static void spinTo(WheelCanvas c, int angle) throws InterruptedException {
		c.keyPressed(FIRE);
		synchronized (c) {
			c.speed = 1;
			c.angle = angle - 1;
		}
		waitFor(() -> c.mode != WheelCanvas.SPIN);
	}

	static void keys(WheelCanvas c, int code, int times) {
		for (int i = 0; i < times; ++i) {
			c.keyPressed(code);
		}
	}

	static Player player(WheelCanvas c, int slot) throws Exception {
		Field f = SoundPlayer.class.getDeclaredField("players");
		f.setAccessible(true);
		return ((Player[]) f.get(c.soundPlayer))[slot];
	}

	static Image shot(WheelCanvas c) {
		Image img = Image.createImage(320, 240);
		c.paint(img.getGraphics());
		return img;
	}

	// whether tile i of a 12-letter puzzle (x = 29 + 22 i, y 8 to 35) shows its letter
	static boolean tileShown(Image img, int i) {
		return count(img, 29 + 22 * i, 8, 20, 28, 0xFFFFFF) < 20 * 28;
	}

	// the number of pixels of a colour in a rectangle of the image
	static int count(Image img, int x, int y, int w, int h, int color) {
		int[] rgb = new int[w * h];
		int n = 0;
		img.getRGB(rgb, 0, w, x, y, w, h);
		for (int p : rgb) {
			n += (p & 0xFFFFFF) == color ? 1 : 0;
		}
		return n;
	}
}
