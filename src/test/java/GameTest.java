/*
 * Plays the game through key presses on the emulated canvas and checks mode, score, the used
 * letters and tiles, plus pause and exit. Each test starts a fresh MIDlet, and spinTo fixes where
 * the wheel stops.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest extends Emulator {
	@Test
	public void startsFullScreenOnTheBoard() throws Exception {
		WheelCanvas c = start(null);
		assertEquals(1, Lang.language);
		assertEquals(320, c.getWidth());
		Image img = shot(c);
		// The top-left pixel has the gradient's start colour, and tile 0 is still blank.
		assertEquals(1, count(img, 0, 0, 1, 1, 0x102060));
		assertFalse(tileShown(img, 0));
	}

	@Test
	public void roundRevealsLettersAndScores() throws Exception {
		WheelCanvas c = start(null);
		spinTo(c, 345);
		assertEquals(WheelCanvas.PICK, c.mode);
		assertEquals(100, c.wedge());
		// Fifteen steps right from A and one back land on O. GOOD MORNING holds O three times, at
		// tiles 1, 2 and 6, so the score is 3 × 100 = 300.
		keys(c, RIGHT, 15);
		keys(c, LEFT, 1);
		c.keyPressed(FIRE);
		assertEquals(300, c.score);
		Image img = shot(c);
		assertTrue(tileShown(img, 1) && tileShown(img, 2) && tileShown(img, 6));
		assertFalse(tileShown(img, 0));

		// The guess moved the picker on to P, which the puzzle lacks, so the 500 wedge adds
		// nothing.
		spinTo(c, 315);
		assertEquals(500, c.wedge());
		c.keyPressed(FIRE);
		assertEquals(300, c.score);
		assertEquals(WheelCanvas.READY, c.mode);

		// Angle 195 gives (360 - 195) / 30 = 5, the Bankrupt wedge.
		spinTo(c, 195);
		assertEquals(0, c.score);
		assertEquals(WheelCanvas.READY, c.mode);
	}

	@Test
	public void solvedPuzzleBringsTheNext() throws Exception {
		WheelCanvas c = start(null);
		// With these letters used, only G stays hidden, so guessing G solves the puzzle.
		for (char l : "ODMRNI".toCharArray()) {
			c.used[l - 'A'] = true;
		}
		spinTo(c, 345);
		c.letter = 'G' - 'A';
		c.keyPressed(FIRE);
		assertEquals(WheelCanvas.SOLVED, c.mode);
		assertTrue(tileShown(shot(c), 0));
		c.keyPressed(FIRE);
		assertEquals(1, c.puzzle);
		assertFalse(c.used['O' - 'A']);
		assertEquals(WheelCanvas.READY, c.mode);
	}

	@Test
	public void pauseStopsTheLoopAndResumeGoesOn() throws Exception {
		WheelCanvas c = start(null);
		c.keyPressed(FIRE);
		waitFor(() -> c.soundPlayer.playingIndex == 0);
		WheelOfFortuneMIDlet.instance.pauseApp();
		assertNotEquals(Player.STARTED, player(c, 0).getState());
		// The first sleep lets any frame already under way end; after that, the paused loop must
		// leave the angle alone.
		Thread.sleep(100);
		int angle = c.angle;
		Thread.sleep(300);
		assertEquals(angle, c.angle);
		WheelOfFortuneMIDlet.instance.startApp();
		// A speed of at least 20 keeps the wheel turning after the few frames before the pause.
		waitFor(() -> c.angle != angle);
	}

	@Test
	public void exitClosesSoundAndEndsTheLoop() throws Exception {
		WheelCanvas c = start(null);
		c.keyPressed(FIRE);
		// EXIT comes while the wheel still has speed, so an angle that stays put shows the loop
		// has ended.
		c.keyPressed(EXIT);
		Thread.sleep(100);
		int angle = c.angle;
		Thread.sleep(300);
		assertEquals(angle, c.angle);
		assertNull(player(c, 0));
		assertNotSame(WheelOfFortuneMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
