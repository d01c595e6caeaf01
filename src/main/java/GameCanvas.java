import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth, screenHeight, screenTop, offsetY;
	public static boolean fullScreen, useOffset;
	// key code of each game action, filled by FontCanvas
	public static final int[] keyMap = new int[30];
	public static byte[] ditherMatrix;

	// from 0xC0 on, two characters a Latin-1 letter: its base letter and its
	// accent, '0' grave, '1' acute, '2' circumflex, '3' tilde, '4' diaeresis,
	// '5' ring, '6' cedilla, '/' none ('/' - '0' is -1)
	private static final String ACCENTS = "A0A1A2A3A4A5./C6E0E1E2E4I0I1I2I4./N3O0O1O2O3O4././U0U1U2U4Y1././"
			+ "a0a1a2a3a4a5./c6e0e1e2e4i0i1i2i4./n3o0o1o2o3o4././u0u1u2u4y1./y4";

	// type of each sound resource /<id>.mid: both MIDI
	public byte[] resourceTypes = new byte[2];

	public SoundPlayer soundPlayer;

	public boolean soundEnabled = true;

	private boolean settingsRead;

	private MIDlet midlet;

	private volatile int state;

	private volatile boolean paused;

	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		syncSettings(false);
	}

	public static byte[] loadResource(String name) {
		try {
			InputStream in = GameCanvas.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b = in.read(); b >= 0; b = in.read()) {
				out.write(b);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static char baseChar(char c) {
		int i = (c - 0xC0) * 2;
		return i >= 0 && i < ACCENTS.length() && ACCENTS.charAt(i) != '.' ? ACCENTS
				.charAt(i) : c;
	}

	public static int accentType(char c) {
		int i = (c - 0xC0) * 2;
		return i >= 0 && i < ACCENTS.length() ? ACCENTS.charAt(i + 1) - '0' : -1;
	}

	public byte[] getSoundData(int id) {
		return loadResource("/" + (id & 0x3ff) + ".mid");
	}

	// reads the sound setting once; writes it when save is true
	public void syncSettings(boolean save) {
		if (this.settingsRead && !save) {
			return;
		}
		this.settingsRead = true;
		try {
			RecordStore rs = RecordStore.openRecordStore("settings", true);
			byte[] rec = { (byte) (this.soundEnabled ? 1 : 0) };
			if (rs.getNumRecords() == 0) {
				rs.addRecord(rec, 0, 1);
			} else if (save) {
				rs.setRecord(1, rec, 0, 1);
			} else {
				this.soundEnabled = rs.getRecord(1)[0] != 0;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void setScreenSize(int w, int h) {
		GameCanvas.screenWidth = w;
		GameCanvas.screenHeight = h;
	}

	public void setState(int state) {
		this.state = state;
		if (state == 3) {
			this.soundPlayer.close();
			this.midlet.notifyDestroyed();
		}
	}

	protected void hideNotify() {
		this.paused = true;
		this.soundPlayer.stopCurrent();
	}

	protected void showNotify() {
		if (!GameCanvas.fullScreen) {
			setFullScreenMode(true);
			GameCanvas.fullScreen = true;
		}
		this.paused = false;
	}

	protected void keyPressed(int keyCode) {
		for (int i = 0; i < keyMap.length; ++i) {
			if (keyMap[i] == keyCode) {
				action(i);
				return;
			}
		}
	}

	// the game's answer to an action: an index of keyMap
	protected abstract void action(int action);

	// one frame of the game
	protected abstract void tick();

	public void run() {
		while (this.state != 3) {
			if (!this.paused) {
				tick();
				repaint();
				this.soundPlayer.run();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
}
