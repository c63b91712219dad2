/*
 * Starts the MIDlet with no descriptor and checks the main menu: five entries, none for more
 * games, and the last one stops the canvas and clears the MIDlet instance. Name order runs the
 * exit test last.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A MIDlet started with no descriptor: no "more games" address.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest extends GameTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startAtMenu(null);
	}

	@Test
	public void entriesWithoutTheAddressLeaveOutMoreGames() {
		assertEquals(5, GameData.menuTextIds.length);
		for (int i = 0; i < 5; i++)
			assertFalse(GameData.menuActions[i] == 3);
	}

	@Test
	public void exitStopsTheCanvasAndDestroysTheMidlet() {
		// Up from entry 0 wraps round to the last entry, whose action 5 is exit.
		press(KEY_UP);
		assertEquals(5, GameData.menuActions[canvas.selected]);
		press(KEY_FIRE);
		assertFalse(canvas.running);
		assertNull(GuessWhoMIDlet.instance);
	}
}
