/*
 * Starts the MIDlet and leaves the canvas's own thread running. It polls up to 200 times, 50 ms
 * apart, for the thread to reach the main menu, then checks that 24 cards were shuffled and the
 * boards were built.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void midletStartsItsCanvasAndRunsOnToTheMainMenu() throws Exception {
		startMidlet("with-url.jad");
		assertTrue(canvas.running);
		assertTrue(canvas.isShown());
		for (int i = 0; i < 200 && canvas.screen != GameCanvas.MENU; i++)
			Thread.sleep(50);
		assertEquals(GameCanvas.MENU, canvas.screen);
		assertEquals(24, GameData.getShuffled().length);
		assertTrue(canvas.rows[3] != null && canvas.lifts[23] != null);
	}
}
