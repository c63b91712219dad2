/*
 * Plays levels and rounds from a new record store, going once from the main menu to the level list
 * for the whole class. Tests run in name order, and each one starts where the one before it
 * stopped. For example, b ends on the message after a question, c carries on from that message to
 * the phone's question, and d starts from the player's next turn. Helpers drive the round's menu
 * with fixed key sequences and check the phase they land in. Saved progress is read back from the
 * store as one byte per level.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Levels and rounds played through the keys, in order, from a new record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest extends GameTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startAtMenu(null);
		press(KEY_FIRE);
		frameUntil(GameCanvas.LEVELS);
	}

	private static void enterLevel(int index) {
		// Only presses down, so it relies on the selection reaching the index going downward.
		while (canvas.selected != index)
			press(KEY_DOWN);
		press(KEY_FIRE);
		frameUntil(GameCanvas.ROUND);
	}

	/** From the player's turn: the round's menu, the main menu, then play. */
	private static void leaveRoundForLevels() {
		// The left soft key opens the round's menu, its third entry leads to the main menu, and
		// fire on the menu's first entry opens the level list.
		press(KEY_SOFT_LEFT);
		press(KEY_DOWN);
		press(KEY_DOWN);
		press(KEY_FIRE);
		frameUntil(GameCanvas.MENU);
		press(KEY_FIRE);
		frameUntil(GameCanvas.LEVELS);
	}

	private static void guess(int character) {
		// The round menu's second entry enters the guess phase. Right then moves the cursor until
		// the card under it is the wanted character.
		press(KEY_SOFT_LEFT);
		press(KEY_DOWN);
		press(KEY_FIRE);
		assertEquals(GameCanvas.GUESS, canvas.phase);
		while (GameData.getShuffledAt(canvas.cursor) != character)
			press(KEY_RIGHT);
		press(KEY_FIRE);
		assertEquals(GameCanvas.MESSAGE, canvas.phase);
	}

	private static void askFirstTrait() {
		// Takes the round menu's first entry, then the first option at each following step, which
		// ends on the answer message.
		press(KEY_SOFT_LEFT);
		press(KEY_FIRE);
		press(KEY_FIRE);
		press(KEY_FIRE);
		assertEquals(GameCanvas.MESSAGE, canvas.phase);
	}

	private static boolean anyMarked() {
		boolean[][] marks = GameData.getMarks();
		for (int k = 0; k < marks.length; k++)
			for (int i = 0; i < marks[k].length; i++)
				if (marks[k][i])
					return true;
		return false;
	}

	@Test
	public void a_aLevelOpensOnceTheOneBeforeItIsWonAndTheWinIsSaved() {
		// Index 1 is still locked, so after thirty frames the level list is still showing.
		press(KEY_DOWN);
		press(KEY_FIRE);
		frames(30);
		assertEquals("level 2 is locked", GameCanvas.LEVELS, canvas.screen);
		press(KEY_UP);
		press(KEY_FIRE);
		frameUntil(GameCanvas.TEXT);
		assertEquals("the help comes once before the first round", IdSequenceTables.valueFrom198, canvas.textId);
		assertFalse(GameData.isFinished());
		press(KEY_SOFT_RIGHT);
		frameUntil(GameCanvas.ROUND);
		// Guessing the phone's hidden card wins the one-round first level.
		guess(canvas.phoneCard);
		assertEquals(GameCanvas.THEN_LEVELS, canvas.then);
		press(KEY_FIRE);
		frameUntil(GameCanvas.LEVELS);
		assertTrue(GameData.isUnlocked(1, false));
		assertFalse(GameData.isUnlocked(2, false));
		// Seven bytes are saved, one per level, and only the first is set by the win.
		assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0}, SaveStore.getInstance().loadData("3dguesswho"));
	}

	@Test
	public void b_anAnswerTurnsDownExactlyTheCardsThatDisagree() {
		enterLevel(0);
		assertEquals(GameCanvas.TURN, canvas.phase);
		// The count falls from 40 to 39 once the asked trait is marked eliminated.
		assertEquals(40, GameData.countRemaining());
		askFirstTrait();
		int k = canvas.group, i = canvas.choices[0];
		assertTrue(GameData.getEliminated()[k][i]);
		assertEquals(39, GameData.countRemaining());
		boolean yes = GameData.hasBit(canvas.phoneCard, k, i);
		int down = 0;
		// The 24 cards lie six to a row in four rows, so position 13 is row 2, column 1. A card
		// turns down just when its bit differs from the phone card's answer.
		for (int p = 0; p < 24; p++) {
			boolean disagrees = GameData.hasBit(GameData.getShuffledAt(p), k, i) != yes;
			assertEquals(disagrees, canvas.rows[p / 6].turning[p % 6]);
			if (disagrees)
				down++;
		}
		// A count strictly between 0 and 24 shows the question split the board.
		assertTrue(down > 0 && down < 24);
	}

	@Test
	public void c_thePhoneAsksTheTraitNearestHalfAndDropsTheLiftsThatDisagree() {
		press(KEY_FIRE);
		int[][] counters = new int[10][];
		int bestK = -1, bestI = -1;
		boolean[][] marks = GameData.getMarks();
		for (int k = 0; k < marks.length; k++)
			for (int i = 0; i < marks[k].length; i++)
				if (marks[k][i]) {
					// Exactly one trait may be marked as the phone's question.
					assertEquals("one question", -1, bestK);
					bestK = k;
					bestI = i;
				}
		// 24 is the largest |2c-24| for counts from 0 to 24. A trait held by 10 of the 24
		// characters scores |20-24| = 4, and the phone's pick must reach the smallest score among
		// the selectable traits.
		int nearest = 24;
		for (int k = 0; k < marks.length; k++) {
			counters[k] = new int[marks[k].length];
			for (int i = 0; i < marks[k].length; i++) {
				for (int p = 0; p < 24; p++)
					if (GameData.hasBit(p, k, i))
						counters[k][i]++;
				if (GameData.isSelectable(GameData.getTraitIds(true)[k][i]))
					nearest = Math.min(nearest, Math.abs(2 * counters[k][i] - 24));
			}
		}
		assertEquals(nearest, Math.abs(2 * counters[bestK][bestI] - 24));
		boolean yes = GameData.hasBit(canvas.playerCard, bestK, bestI);
		// After ten frames the lifts have settled: disagreeing cards end at offset 0 and the rest
		// at 105.
		frames(10);
		for (int p = 0; p < 24; p++) {
			boolean disagrees = GameData.hasBit(GameData.getShuffledAt(p), bestK, bestI) != yes;
			assertEquals(disagrees ? 0 : 105, canvas.lifts[p].liftOffset);
		}
		press(KEY_FIRE);
		assertEquals(GameCanvas.TURN, canvas.phase);
	}

	@Test
	public void d_withOneCandidateLeftThePhoneNamesItAndTheRoundIsLost() {
		// Lowering every lift except the player's card leaves one candidate, so the phone names
		// that card on its turn.
		for (int p = 0; p < 24; p++)
			if (GameData.getShuffledAt(p) != canvas.playerCard)
				canvas.lifts[p].liftOffset = 0;
		askFirstTrait();
		press(KEY_FIRE);
		assertEquals(GameCanvas.THEN_LEVELS, canvas.then);
		assertTrue(canvas.message.indexOf(GameData.texts[IdSequenceTables.idsFrom123[canvas.playerCard]]) >= 0);
		press(KEY_FIRE);
		frameUntil(GameCanvas.LEVELS);
	}

	@Test
	public void e_aWrongGuessLosesTheRound() {
		enterLevel(0);
		// Adding 1 modulo 24 always picks a different card; 23 gives 0.
		guess((canvas.phoneCard + 1) % 24);
		assertEquals(0, canvas.wins);
		assertEquals(GameCanvas.THEN_LEVELS, canvas.then);
		assertTrue(canvas.message.startsWith(GameData.texts[IdSequenceTables.idsFrom119[3]]));
		press(KEY_FIRE);
		frameUntil(GameCanvas.LEVELS);
		assertFalse(GameData.isUnlocked(2, false));
	}

	@Test
	public void f_aRightGuessInALevelOfThreeRoundsWinsTheRoundOnly() {
		// Winning one round of this level counts one win and moves on to another round, and the
		// next level stays locked.
		enterLevel(1);
		guess(canvas.phoneCard);
		assertEquals(1, canvas.wins);
		assertEquals(GameCanvas.THEN_ROUND, canvas.then);
		press(KEY_FIRE);
		assertEquals(GameCanvas.TURN, canvas.phase);
		assertFalse(GameData.isUnlocked(2, false));
	}

	@Test
	public void g_inTheLowerSeriesThePhoneAsksFirst() {
		leaveRoundForLevels();
		// This level opens with the phone's question already marked and its message showing.
		enterLevel(3);
		assertEquals(GameCanvas.MESSAGE, canvas.phase);
		assertEquals(GameCanvas.THEN_TURN, canvas.then);
		assertTrue(anyMarked());
		press(KEY_FIRE);
		leaveRoundForLevels();
	}

	@Test
	public void h_theKeyCodeOpensTheLevelsAndAWinThenShowsTheEnding() {
		// Entering these key characters twice at the level list unlocks the levels up to index 2
		// and saves 1 for each of the first three.
		int[] code = {'1', '3', '7', '9', '1', '3', '7', '9'};
		for (int i = 0; i < code.length; i++)
			press(code[i]);
		assertTrue(GameData.isUnlocked(2, false));
		assertArrayEquals(new byte[] {1, 1, 1, 0, 0, 0, 0}, SaveStore.getInstance().loadData("3dguesswho"));
		enterLevel(0);
		guess(canvas.phoneCard);
		// With all levels open, this win leads to the ending text instead of the level list.
		assertEquals(GameCanvas.THEN_ENDING, canvas.then);
		press(KEY_FIRE);
		frameUntil(GameCanvas.TEXT);
		assertEquals(IdSequenceTables.valueFrom154, canvas.textId);
	}
}
