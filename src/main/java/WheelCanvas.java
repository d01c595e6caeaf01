/*
 * Runs a one-player wheel game: a language menu when the MIDlet lists several languages, then
 * rounds of spin, pick a letter and reveal. Key actions arrive through action() on the event
 * thread, while the thread started in the constructor calls tick() and repaint every frame. All
 * three share mode, angle, speed, score and the used letters, so each is synchronized on the
 * canvas. Mode goes from CHOOSE to READY, from READY to SPIN on FIRE, from SPIN to PICK or back to
 * READY when the wheel stops, from PICK to READY or SOLVED, and from SOLVED to READY on FIRE.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class WheelCanvas extends FontCanvas {
	// cash value of each of the 12 wedges, clockwise; 0 is Bankrupt
	static final int[] WEDGES = { 100, 500, 250, 800, 300, 0, 600, 150, 1000,
			400, 700, 200 };

	static final int[] COLORS = { 0xE03030, 0xF0C020, 0x30A040, 0x3060E0 };

	static final int CHOOSE = 0, READY = 1, SPIN = 2, PICK = 3, SOLVED = 4;

	// the wheel's centre and radius; the pointer stands over its top
	static final int CX = 88, CY = 146, R = 86;

	private final Random random = new Random();

	private int[] langDigits;

	int mode, choice, angle, speed, score, letter, puzzle;

	boolean[] used = new boolean[26];

	public WheelCanvas(WheelOfFortuneMIDlet midlet) {
		super(midlet);
		this.langDigits = midlet.langDigits;
		// With a single language there is nothing to choose, so play starts at once.
		this.mode = WheelOfFortuneMIDlet.langLength > 1 ? CHOOSE : READY;

		new SoundPlayer(this, 2);
		this.soundPlayer.playSound(0, 0, 1, 0);
		this.soundPlayer.playSound(1, 1, 1, 0);

		// The game loop runs on its own thread from here, so every field it reads must be set
		// before this start.
		new Thread(this).start();
	}

	// the value of the wedge under the pointer
	int wedge() {
		// Wedge i is drawn from angle + 30 i, clockwise from the top, so the wedge under the
		// pointer is (360 - angle) / 30, and % 360 maps angle 0 to wedge 0. For example, angle 345
		// gives 15 / 30 = 0, worth 100, and angle 195 gives 165 / 30 = 5, Bankrupt.
		return WEDGES[(360 - this.angle) % 360 / 30];
	}

	private boolean shown(char c) {
		// A character shows once its letter is used, or if, after its accent is stripped, it is
		// not A to Z, as with spaces. So É shows once E is used.
		c = GameCanvas.baseChar(c);
		return c < 'A' || c > 'Z' || this.used[c - 'A'];
	}

	// moves the picker to the next unused letter, step 1 right, 25 left
	private void pick(int step) {
		do {
			// Step 25 is one back modulo 26, so from A it wraps to Z. The do-while moves at least
			// once and skips used letters.
			this.letter = (this.letter + step) % 26;
		} while (this.used[this.letter]);
	}

	/**
	 * Marks the letter used before the loop, so that matched characters count as shown; SOLVED
	 * stays only if no other letter is hidden. On GOOD MORNING at wedge 100, O matches three times
	 * and adds 300.
	 */
	private void guess() {
		String p = Lang.PUZZLES[Lang.language][this.puzzle];
		char c = (char) ('A' + this.letter);
		int count = 0;

		this.used[this.letter] = true;
		this.mode = SOLVED;
		for (int i = 0; i < p.length(); ++i) {
			if (GameCanvas.baseChar(p.charAt(i)) == c) {
				++count;
			} else if (!shown(p.charAt(i))) {
				this.mode = READY;
			}
		}

		this.score += wedge() * count;
		if (count > 0) {
			this.soundPlayer.queueSlot(1);
		}
		// Moving the picker on from the guessed letter makes the next PICK open on an unused
		// letter.
		if (this.mode == READY) {
			pick(1);
		}
	}

	protected synchronized void action(int action) {
		// Exit (29) and the sound toggle (3) work in every mode; the rest depend on mode, and FIRE
		// is action 8.
		if (action == 29) {
			setState(3);
		} else if (action == 3) {
			this.soundPlayer.setEnabled(!this.soundPlayer.isEnabled());
		} else if (this.mode == CHOOSE) {
			int n = WheelOfFortuneMIDlet.langLength;
			if (action == 1 || action == 6) {
				// Action 1 steps back by adding n - 1, and action 6 steps forward; with n = 2
				// either one flips between the two entries.
				this.choice = (this.choice + (action == 1 ? n - 1 : 1)) % n;
			} else if (action == 8) {
				// Choice indexes langDigits, so with LANG 13 the second entry sets language 3.
				Lang.language = this.langDigits[this.choice];
				this.mode = READY;
			}
		} else if (this.mode == PICK) {
			if (action == 2 || action == 5) {
				pick(action == 2 ? 25 : 1);
			} else if (action == 8) {
				guess();
			}
		} else if (action == 8 && this.mode == SOLVED) {
			// Wraps to the first puzzle after the last one. Clearing used and letter gives a blank
			// board with the picker on A.
			this.puzzle = (this.puzzle + 1) % Lang.PUZZLES[Lang.language].length;
			this.used = new boolean[26];
			this.letter = 0;
			this.mode = READY;
		} else if (action == 8 && this.mode == READY) {
			// Speed runs from 20 to 44. As tick drops it by one a frame, the wheel turns speed
			// (speed + 1) / 2 degrees in all: 210 to 990.
			this.speed = 20 + this.random.nextInt(25);
			this.mode = SPIN;
			this.soundPlayer.queueSlot(0);
		}
	}

	// the wheel turns by its speed, which drops by one a frame
	protected synchronized void tick() {
		if (this.speed > 0) {
			this.angle = (this.angle + this.speed) % 360;
			if (--this.speed == 0) {
				// The wedge is checked only when the wheel stops. Bankrupt wipes the score and
				// asks for a new spin; any other value lets the player pick.
				if (wedge() == 0) {
					this.score = 0;
					this.mode = READY;
				} else {
					this.mode = PICK;
				}
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		FontCanvas.fillGradientRect(g, 0, 0, GameCanvas.screenWidth,
				GameCanvas.screenHeight, 0x102060, 0x60A0E0);

		if (this.mode == CHOOSE) {
			// Names are listed 30 pixels apart, the chosen one on a yellow box 16 pixels wider
			// than the name and centred at x 160. The return skips the board and the wheel.
			for (int i = 0; i < WheelOfFortuneMIDlet.langLength; ++i) {
				String name = Lang.TEXTS[this.langDigits[i]][Lang.NAME];
				if (i == this.choice) {
					int w = stringWidth(name) + 16;
					g.setColor(0xF0C020);
					g.fillRect(160 - w / 2, 60 + i * 30, w, 24);
				}
				g.setColor(0xFFFFFF);
				drawString(g, name, 160, 64 + i * 30, Graphics.TOP
						| Graphics.HCENTER);
			}
			return;
		}

		// the board: a tile a letter, blank until the letter is found
		String p = Lang.PUZZLES[Lang.language][this.puzzle];
		// Tiles are 22 pixels apart and centred: a 12-character puzzle on a 320-wide screen starts
		// at 28, so tile i fills from 29 + 22 i. Spaces get no tile.
		int x = (GameCanvas.screenWidth - p.length() * 22) / 2;
		for (int i = 0; i < p.length(); ++i, x += 22) {
			if (p.charAt(i) != ' ') {
				g.setColor(0xFFFFFF);
				g.fillRect(x + 1, 8, 20, 28);
				g.setColor(0);
				if (shown(p.charAt(i))) {
					drawChar(g, p.charAt(i), x + 11, 14, Graphics.TOP
							| Graphics.HCENTER);
				}
			}
		}

		for (int i = 0; i < 12; ++i) {
			// Each wedge is a triangle from the centre to two rim points 30 degrees apart. Sin for
			// x and minus cos for y put 0 degrees at the top and turn clockwise, which matches
			// wedge().
			double a = Math.toRadians(this.angle + i * 30);
			double b = Math.toRadians(this.angle + i * 30 + 30);
			// Bankrupt is black; the other wedges cycle through the four colours.
			g.setColor(WEDGES[i] == 0 ? 0 : COLORS[i & 3]);
			FontCanvas.fillTriangle(g, CX, CY, CX + (int) (R * Math.sin(a)),
					CY - (int) (R * Math.cos(a)), CX + (int) (R * Math.sin(b)),
					CY - (int) (R * Math.cos(b)));
		}
		g.setColor(0xFFFFFF);
		// The pointer's base lies 10 pixels above the rim, and its tip reaches 6 pixels into the
		// wheel.
		FontCanvas.fillTriangle(g, CX - 8, CY - R - 10, CX + 8, CY - R - 10,
				CX, CY - R + 6);

		int value = wedge();
		drawString(g, Lang.text(Lang.SCORE) + ": " + this.score, 182, 50,
				Graphics.TOP | Graphics.LEFT);
		drawString(g, value == 0 ? Lang.text(Lang.BANKRUPT) : "" + value, 182,
				74, Graphics.TOP | Graphics.LEFT);
		// No prompt is shown while the wheel spins.
		if (this.mode != SPIN) {
			drawString(g, Lang.text(this.mode == READY ? Lang.SPIN
					: this.mode == PICK ? Lang.PICK : Lang.SOLVED), 182, 98,
					Graphics.TOP | Graphics.LEFT);
		}
		if (this.mode == PICK) {
			drawString(g, "<", 212, 130, Graphics.TOP | Graphics.LEFT);
			g.fillRect(230, 124, 20, 28);
			g.setColor(0);
			drawChar(g, (char) ('A' + this.letter), 240, 130, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			drawString(g, ">", 260, 130, Graphics.TOP | Graphics.LEFT);
		}
		drawString(g, Lang.text(this.soundPlayer.isEnabled() ? Lang.SOUND_ON
				: Lang.SOUND_OFF), 182, 196, Graphics.TOP | Graphics.LEFT);
		drawString(g, Lang.text(Lang.EXIT), GameCanvas.screenWidth - 4,
				GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
