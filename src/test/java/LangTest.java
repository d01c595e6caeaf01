/*
 * Checks the LANG property: one digit plays in that language at once, while several open the
 * chooser.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LangTest extends Emulator {
	@Test
	public void oneDigitPlaysInThatLanguageAndEFindsAccents() throws Exception {
		WheelCanvas c = start("2");
		assertEquals(2, Lang.language);
		assertEquals(WheelCanvas.READY, c.mode);
		spinTo(c, 345);
		// Four steps right from A reach E. With È and É that matches four tiles, at 100 each.
		keys(c, RIGHT, 4);
		c.keyPressed(FIRE);
		assertEquals(400, c.score);
		// "CRÈME BRÛLÉE": È, E, É, E at tiles 2, 4, 10, 11
		Image img = shot(c);
		assertTrue(tileShown(img, 2) && tileShown(img, 4) && tileShown(img, 10) && tileShown(img, 11));
		assertFalse(tileShown(img, 0) || tileShown(img, 3) || tileShown(img, 8));
	}

	@Test
	public void severalDigitsOfferAChoice() throws Exception {
		WheelCanvas c = start("13");
		assertEquals(WheelCanvas.CHOOSE, c.mode);
		// DOWN moves to the second digit, which is 3.
		c.keyPressed(DOWN);
		c.keyPressed(FIRE);
		assertEquals(3, Lang.language);
		assertEquals(WheelCanvas.READY, c.mode);
	}
}
