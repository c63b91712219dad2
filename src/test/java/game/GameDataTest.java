/*
 * Checks GameData's level unlocking, the loading of saved flags, SaveStore's record bookkeeping
 * and the board shuffle; the MIDlet starts only for its record store.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the levels and the board; the MIDlet runs for its record store.
 */
public class GameDataTest extends GameTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startMidlet(null);
		// Ends the canvas frame loop, so only the tests drive GameData.
		canvas.running = false;
	}

	@Test
	public void eachHalfOfTheFlagsOpensItsOwnSeries() {
		// Level 0 of each series opens at once; level n opens once flag n-1 of its own series is
		// set.
		assertTrue(GameData.isUnlocked(0, true));
		assertFalse(GameData.isUnlocked(1, true));
		GameData.setFlag(0, true);
		assertTrue(GameData.isUnlocked(1, true));
		assertFalse(GameData.isUnlocked(1, false));
		assertFalse(GameData.isUnlocked(2, true));
		assertFalse("no fourth level", GameData.isUnlocked(3, false));
	}

	@Test
	public void loadTakesSavedFlagsOnlyWhenTheirLengthMatches() {
		SaveStore store = SaveStore.getInstance();
		store.clearStores();
		// Three bytes is not the flag length, so the record is dropped; the seven-byte one below
		// is taken, and its first two flags open level 2 of the series with lower false.
		store.saveData("3dguesswho", new byte[] {1, 1, 1});
		GameData.load();
		assertFalse(GameData.isUnlocked(2, false));
		store.clearStores();
		store.saveData("3dguesswho", new byte[] {1, 1, 0, 0, 0, 0, 0});
		GameData.load();
		assertTrue(GameData.isUnlocked(2, false));
	}

	@Test
	public void anUpdateRewritesOnlyItsOwnTitleWhenTheStoresAreOutOfStep() throws Exception {
		SaveStore store = SaveStore.getInstance();
		store.clearStores();
		// a data record with no title, as a title write that failed leaves it
		RecordStore data = RecordStore.openRecordStore("lq_3dumc_db", true);
		data.addRecord(new byte[] {9}, 0, 1);
		data.closeRecordStore();
		store.saveData("a", new byte[] {1});
		store.saveData("b", new byte[] {2});
		// Rewriting a must not touch b's record, even with a data record that has no title.
		store.saveData("a", new byte[] {3});
		assertArrayEquals(new byte[] {3}, store.loadData("a"));
		assertArrayEquals(new byte[] {2}, store.loadData("b"));
	}

	@Test
	public void theShuffleKeepsTheTwoHalvesOfTheBoardApart() {
		for (int n = 0; n < 20; n++) {
			GameData.resetBoard();
			boolean[] seen = new boolean[24];
			for (int p = 0; p < 24; p++) {
				int card = GameData.getShuffledAt(p);
				// Positions 0 to 11 hold only cards 0 to 11, and 12 to 23 only cards 12 to 23;
				// seen makes sure no card appears twice.
				assertEquals(p < 12, card < 12);
				assertFalse(seen[card]);
				seen[card] = true;
			}
		}
	}
}
