/*
 * Drives the main menu by simulated key presses on a canvas whose frames the test steps itself,
 * with one MIDlet started for the whole class from a descriptor that sets an address and a
 * version. Each test picks an entry by its action and then checks the screen, an entry's label,
 * the sound state or printed output. A before-each step returns to the menu with the right soft
 * key, so the tests do not depend on the order they run in.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu of a MIDlet whose descriptor sets the "more games" address and version 2.5.1.
 */
public class MainMenuTest extends GameTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startAtMenu("with-url.jad");
	}

	@Before
	public void backToTheMenu() {
		if (canvas.screen != GameCanvas.MENU) {
			press(KEY_SOFT_RIGHT);
			frameUntil(GameCanvas.MENU);
		}
	}

	private static void choose(int action) {
		// Walks down until the selected entry carries the wanted action; the loop does not end if
		// no entry has that action.
		while (GameData.menuActions[canvas.selected] != action)
			press(KEY_DOWN);
		press(KEY_FIRE);
	}

	@Test
	public void theEntriesAreTheMenuTextIdsWithMoreGames() {
		assertEquals(6, GameData.menuTextIds.length);
		assertEquals("More games", canvas.menuLabel(3));
		// From entry 0, up wraps to the last of the six entries, and down wraps back to 0.
		press(KEY_UP);
		assertEquals(5, canvas.selected);
		press(KEY_DOWN);
		assertEquals(0, canvas.selected);
	}

	@Test
	public void theSoundEntryStartsAndStopsTheMenuMusicAndShowsItsState() {
		choose(1);
		assertTrue(SoundManager.isSoundOn());
		assertTrue(canvas.sound.isPlaying());
		assertEquals("Sound: on", canvas.menuLabel(canvas.selected));
		// With sound on, hiding the canvas stops the music and showing it again restarts it.
		canvas.hideNotify();
		assertFalse(canvas.sound.isPlaying());
		canvas.showNotify();
		assertTrue(canvas.sound.isPlaying());
		press(KEY_FIRE);
		assertFalse(SoundManager.isSoundOn());
		assertFalse(canvas.sound.isPlaying());
		assertEquals("Sound: off", canvas.menuLabel(canvas.selected));
	}

	@Test
	public void helpScrollsDownAndBackUpWithinItsBounds() {
		choose(2);
		frameUntil(GameCanvas.TEXT);
		assertEquals(IdSequenceTables.valueFrom198, canvas.textId);
		// The key is held, not pressed once, so each frame keeps scrolling. The scroll goes
		// negative as the text moves up, and ten more frames leave it unchanged at the bottom.
		canvas.keyPressed(KEY_DOWN);
		frames(100);
		int bottom = canvas.scroll;
		assertTrue(bottom < 0);
		frames(10);
		assertEquals(bottom, canvas.scroll);
		canvas.keyReleased(KEY_DOWN);
		canvas.keyPressed(KEY_UP);
		frames(100);
		canvas.keyReleased(KEY_UP);
		frame();
		assertEquals(5, canvas.scroll);
	}

	@Test
	public void aboutShowsTheTitleAndTheDescriptorsVersion() {
		choose(4);
		frameUntil(GameCanvas.TEXT);
		assertEquals(IdSequenceTables.valueFrom199, canvas.textId);
		assertTrue(GameData.texts[canvas.textId].startsWith("<Card Guess 3D>\nversion 2.5.1\n"));
	}

	@Test
	public void moreGamesAsksTheDeviceToOpenTheDescriptorsAddress() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The request to open the address shows up as printed output. The original stream is
		// restored in finally even when the choice throws.
		System.setOut(new PrintStream(log, true));
		try {
			choose(3);
			// the host hands the address on in a thread of its own
			Thread.sleep(500);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString(), log.toString().indexOf("http://localhost:8080/") >= 0);
	}
}
