/*
 * Checks sound slots: spinning and finding a letter start their players, and the sound toggle
 * blocks playback and carries over to new canvases. It also drives SoundPlayer's own calls on a
 * spare slot.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends Emulator {
	@Test
	public void spinAndFoundLetterStartTheirSounds() throws Exception {
		WheelCanvas c = start(null);
		spinTo(c, 345);
		waitFor(() -> c.soundPlayer.playingIndex == 0);
		assertEquals(Player.STARTED, player(c, 0).getState());
		// Fourteen steps right reach O, found three times, so slot 1 starts and slot 0 stops.
		keys(c, RIGHT, 14);
		c.keyPressed(FIRE);
		waitFor(() -> c.soundPlayer.playingIndex == 1);
		assertEquals(Player.STARTED, player(c, 1).getState());
		assertNotEquals(Player.STARTED, player(c, 0).getState());
	}

	@Test
	public void soundOffStartsNothingAndIsKept() throws Exception {
		WheelCanvas c = start(null);
		c.keyPressed(POUND);
		assertFalse(c.soundPlayer.isEnabled());
		c.keyPressed(FIRE);
		Thread.sleep(200);
		assertEquals(-1, c.soundPlayer.playingIndex);
		assertNotEquals(Player.STARTED, player(c, 0).getState());

		// New canvases read the stored setting, which is off here. Pressing # turns it on again,
		// so the next canvas starts with sound on; setState(3) ends each extra canvas's loop and
		// sound.
		WheelCanvas next = new WheelCanvas(WheelOfFortuneMIDlet.instance);
		assertFalse(next.soundPlayer.isEnabled());
		next.keyPressed(POUND);
		next.setState(3);
		next = new WheelCanvas(WheelOfFortuneMIDlet.instance);
		assertTrue(next.soundPlayer.isEnabled());
		next.setState(3);
	}

	@Test
	public void slotsPlayBytesStopAndClose() throws Exception {
		WheelCanvas c = start(null);
		SoundPlayer s = c.soundPlayer;
		// Slot 9 gets raw MIDI bytes and is run directly, outside the game loop.
		s.playBytes(9, GameCanvas.loadResource("/1.mid"), (byte) 0, 1, 0);
		s.queueSlot(9);
		s.run();
		assertEquals(9, s.playingIndex);
		assertEquals(Player.STARTED, player(c, 9).getState());
		// The test expects stopSlot(-1) to empty every slot from 0 to 9, and playSound after close
		// to make no player.
		s.stopSlot(-1);
		for (int i = 0; i < 10; ++i) {
			assertNull(player(c, i));
		}
		s.close();
		s.playSound(0, 0, 1, 0);
		assertNull(player(c, 0));
	}
}
