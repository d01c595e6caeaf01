/*
 * On the first startApp it reads the LANG application property, builds a WheelCanvas and shows it.
 * Later startApp calls only resume the canvas through showNotify. pauseApp forwards to hideNotify,
 * and destroyApp sets canvas state 3.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WheelOfFortuneMIDlet extends MIDlet {
	public static WheelOfFortuneMIDlet instance;
	public static int langLength;
	private GameCanvas canvas;

	public int langDigits[];

	public WheelOfFortuneMIDlet() {
	}

	public void destroyApp(boolean unconditional) {
		this.canvas.setState(3);
	}

	public void pauseApp() {

		this.canvas.hideNotify();
	}

	public void startApp() {
		WheelOfFortuneMIDlet.instance = this;
		if (this.canvas == null) {

			String lg = getAppProperty("LANG");
			int i = 0;
			WheelOfFortuneMIDlet.langLength = 1;
			this.langDigits = new int[1];
			this.langDigits[0] = 1;
			// Each character is parsed as one digit; a non-digit ends parsing with later entries
			// left 0, and the array keeps one spare entry.
			if (lg != null) {
				WheelOfFortuneMIDlet.langLength = lg.length();
				this.langDigits = new int[WheelOfFortuneMIDlet.langLength + 1];

				// one language digit per character of the LANG property
				try {
					for (i = 0; i < WheelOfFortuneMIDlet.langLength; ++i) {
						this.langDigits[i] = Integer.parseInt(lg.substring(i,	i + 1));
					}
				} catch (Exception e) {
				}
			}
			// Lang.language is set only for a one-character value or the default of 1: "2" selects
			// 2, while "12" leaves it unchanged.
			if (WheelOfFortuneMIDlet.langLength == 1)
				Lang.language = this.langDigits[0];

			this.canvas = new WheelCanvas(this);

			Display.getDisplay(this).setCurrent(this.canvas);

		}

		else
			this.canvas.showNotify();
	}

}
