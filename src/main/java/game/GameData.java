/*
 * Holds the game's shared static state: settings, section progress flags saved through SaveStore,
 * a trait bit table for 24 characters, per-trait board arrays, the 24-entry shuffled deck and the
 * main menu entries. initTexts must run first, since it allocates counters, eliminated and marks,
 * which resetBoard, countRemaining and clearCounters then walk. resetBoard deals a new shuffle
 * that CardRow reads through getShuffled.
 */
package game;

import app.font.StringTableReader;

public final class GameData {

	static int speed = 30;
	static boolean audioEnabled = true;
	static int liftMin = -80;

	static boolean isSelectable(int id) {
	  // Listed ids give false; every other id, unknown ones included, gives true.
	  switch(id) {
	    case 100:
	    case 101:
	    case 102:
	    case 104:
	    case 115:
	    case 116:
	    case 117:
	    case 121:
	    case 122:
	    case 123:
	    case 124:
	    case 125:
	    case 126:
	    	return false;
	  }
	  return true;
	}

	static boolean isFinished() {
		// saveFlags holds three upper-section flags at indexes 0 to 2, three lower ones at 3 to 5
		// and this finished flag at 6.
		return saveFlags[sectionSizes.length << 1] > 0;
	}

	static void clearFinished() {
		saveFlags[sectionSizes.length << 1] = 0;
	}

	static void setFlag(int sectionId, boolean lower) {
	    // Ids of 3 or more are ignored; e.g. setFlag(1, true) sets index 4.
	    if(sectionId < sectionSizes.length) {
	      if(lower)
	        sectionId += sectionSizes.length;
	      saveFlags[sectionId] = 1;
	    }
	}

	static boolean isUnlocked(int sectionId, boolean lower) {
		// A section is unlocked by the flag of the one before it in the same half: isUnlocked(2,
		// false) reads index 1 and isUnlocked(1, true) reads index 3.
		if(sectionId < 1)
			return true;

	    if(sectionId < sectionSizes.length) {
	    	if(lower)
				sectionId += sectionSizes.length;
	    	if(saveFlags[sectionId - 1] > 0)
		      return true;
		  return false;
	    }
	    return false;
	}

	static boolean allFlagsSet() {
		// Only the three upper-section flags are checked; the lower ones and the finished flag are
		// ignored.
		for(int i = 0; i < sectionSizes.length; ++i)
			if(saveFlags[i] < 1)
				return false;
		return true;
	}

	static void setAllFlags() {
		for(int i = 0; i < sectionSizes.length; ++i)
			saveFlags[i] = 1;
	}

	static final int[] sectionIds = {8, 9, 10};
	static final int[] sectionSizes = {1, 3, 5};

	private static byte[] saveFlags = {
	  0, 0, 0, 0, 0, 0, 1
	};

	public static void save() {
	    SaveStore ss = SaveStore.getInstance();
	    // Clears existing stores before writing the seven flag bytes under one key.
	    ss.clearStores();
	    ss.saveData("3dguesswho", saveFlags);
	}

	public static void load() {
		SaveStore ss = SaveStore.getInstance();
		byte[] data = null;
	    // Data of any other length, or no data, leaves the current flags unchanged.
	    if((data = ss.loadData("3dguesswho")) != null)
	    	if(data.length == saveFlags.length)
	    		for (int i = 0; i < saveFlags.length; i++)
	    			saveFlags[i] = data[i];
	}

	/**
	 * Read once, when the class is initialised.
	 */
	static String[] texts = new StringTableReader().readStringTable("/res/common/txt.lang");

	/**
	 * Twenty-four rows, one per character, each with ten columns matching the ten trait rows of
	 * traitLabels and traitQuestions.
	 */
	private static byte[][] cardTable = {
		{2, 1, 1, 80, 0, 0, 2, 2, 68, 8}, {2, 1, 2, -126, 0, 0, 2, 2, 65, 8},
		{1, 1, 1, 68, 5, 0, 1, 1, 34, 8}, {1, 2, 1, -120, 0, 0, 2, 1, 36, 1}, {2, 1, 2, 96, 0, 0, 2, 2, 80, 6},
		{1, 1, 2, -112, 17, 0, 2, 2, 72, 8}, {1, 1, 1, -96, 0, 33, 2, 2, 0, 2}, {2, 1, 1, -120, 0, 0, 2, 2, 68, 4},
		{2, 2, 1, -120, 0, 0, 2, 2, 0, 8}, {1, 1, 2, -126, 0, 0, 1, 2, 65, 8}, {1, 1, 1, 1, 0, 0, 2, 1, 40, 8},
		{1, 1, 1, 66, 3, 3, 2, 2, 0, 8}, {2, 2, 1, 68, 0, 0, 1, 1, 66, 2}, {1, 1, 1, -124, 0, 0, 1, 1, 66, 1},
		{1, 2, 1, 68, 0, 5, 1, 2, 34, 8}, {1, 1, 1, 1, 33, 0, 2, 1, 80, 2}, {2, 1, 1, -120, 0, 0, 2, 2, 0, 5},
		{1, 2, 1, 1, 9, 9, 2, 2, 68, 8}, {1, 1, 1, -126, 3, 0, 1, 2, 0, 8}, {1, 1, 1, -96, 0, 0, 1, 1, 80, 8},
		{1, 1, 2, 1, 0, 0, 2, 2, 34, 2}, {1, 1, 1, 1, 0, 17, 2, 2, 40, 8}, {1, 1, 1, -126, 0, 0, 1, 2, 65, 1},
		{2, 1, 1, -126, 0, 0, 2, 2, 0, 7}
	};

	static boolean hasBit(int character, int group, int trait) {
	   // Tests bit trait of one entry of the table; for the value 68, bits 2 and 6 are set.
	   return (cardTable[character][group] & (1 << trait)) != 0;
	}

	private static int[][] traitLabels = {
		IdSequenceTables.idsFrom26, IdSequenceTables.idsFrom28, IdSequenceTables.idsFrom30, IdSequenceTables.idsFrom32,
		IdSequenceTables.idsFrom40, IdSequenceTables.idsFrom46, IdSequenceTables.idsFrom52, IdSequenceTables.idsFrom54,
		IdSequenceTables.idsFrom56, IdSequenceTables.idsFrom63
	};
	private static int[][] traitQuestions = {
		IdSequenceTables.idsFrom66, IdSequenceTables.idsFrom68, IdSequenceTables.idsFrom70, IdSequenceTables.idsFrom72,
		IdSequenceTables.idsFrom80, IdSequenceTables.idsFrom86, IdSequenceTables.idsFrom92, IdSequenceTables.idsFrom94,
		IdSequenceTables.idsFrom96, IdSequenceTables.idsFrom103
	};

	/**
	 * Both tables share row order, so one trait row index picks either its label list or its
	 * matching question list.
	 */
	static int[][] getTraitIds(boolean questions) {
		if(questions)
			return traitQuestions;
		else
			return traitLabels;
	}

	static private int[][] counters;
	static private boolean[][] eliminated;
	static private boolean[][] marks;

	static void resetBoard() {
		for(int row = 0; row < eliminated.length; ++row)
			for(int i = 0; i < eliminated[row].length; ++i) {
				marks[row][i] = false;
				eliminated[row][i] = false;
			}
	    // The deck goes back to identity before shuffling, so each deal starts from the same
	    // order.
	    for(int i = 0; i < 24; ++i)
	    	shuffled[i] = i;
	    // Halves are shuffled apart, so values 0 to 11 stay in slots 0 to 11, read by rows with
	    // side 0 and 1, and 12 to 23 stay in slots 12 to 23.
	    shuffle(0, 12);
	    shuffle(12, 24);
	}

	static int countRemaining() {
		int numRemaining = 0;
		for(int row = 0; row < eliminated.length; ++row)
			for(int i = 0; i < eliminated[row].length; ++i)
				if(!eliminated[row][i])
					++numRemaining;
		return numRemaining;
	}

	static boolean[][] getEliminated() {
		return eliminated;
	}

	static boolean[][] getMarks() {
		return marks;
	}

	/**
	 * Zeroes and returns the shared array itself, so the caller's writes change GameData's
	 * counters.
	 */
	static int[][] clearCounters() {
		for(int row = 0; row < counters.length; ++row)
			for(int i = 0; i < counters[row].length; ++i)
				counters[row][i] = 0;
		return counters;
	}

	private static int[] shuffled = new int[24];

	static int[] getShuffled() {
		return shuffled;
	}

    private static void shuffle(int start, int end) {
    	int len = end - start;
    	for(int i = start; i < end; ++i) {
    		// The unsigned shift drops the sign bit so the modulo lands in 0 to len - 1; each slot
    		// swaps with a random slot in the same half.
    		int pos = start + (GameCanvas.random.nextInt() >>> 1) % len;
    		int swap = shuffled[i];
    		shuffled[i] = shuffled[pos];
    		shuffled[pos] = swap;
    	}
    }

    static int getShuffledAt(int index) {
    	return shuffled[index];
    }

    static int[] menuTextIds;
    static int[] menuActions;

    static void initTexts(boolean urlEnabled, String version) {
		// Board arrays get one row per trait, each as long as that trait's label list.
		counters = new int[traitLabels.length][];
		eliminated = new boolean[traitLabels.length][];
		marks = new boolean[traitLabels.length][];
		for(int row = 0; row < counters.length; ++row) {
			counters[row] = new int[traitLabels[row].length];
			eliminated[row] = new boolean[traitLabels[row].length];
			marks[row] = new boolean[traitLabels[row].length];
		}

	    int len = IdSequenceTables.idsFrom8.length;
	    // Entry 1 is dropped when audio is off and entry 3 is dropped unless urlEnabled, so the
	    // fill below writes exactly len slots.
	    if(!audioEnabled)
	    	len--;
	    if(!urlEnabled)
	    	len--;

	    // menuActions keeps each entry's own index, so with audio and url both off the entries are
	    // 0, 2, 4 and 5 and callers still act on the same codes.
	    menuTextIds = new int[len];
	    menuActions = new int[len];
	    int j = 0;
	    menuTextIds[j] = IdSequenceTables.idsFrom8[0];
	    menuActions[j++] = 0;
	    if(audioEnabled) {
	    	menuTextIds[j] = IdSequenceTables.idsFrom8[1];
	    	menuActions[j++] = 1;
	    }
	    menuTextIds[j] = IdSequenceTables.idsFrom8[2];
	    menuActions[j++] = 2;
	    if(urlEnabled) {
	    	menuTextIds[j] = IdSequenceTables.idsFrom8[3];
	    	menuActions[j++] = 3;
	    }
	    menuTextIds[j] = IdSequenceTables.idsFrom8[4];
	    menuActions[j++] = 4;
	    menuTextIds[j] = IdSequenceTables.idsFrom8[5];
	    menuActions[j++] = 5;

	    StringBuffer strbuf;
	    (strbuf = new StringBuffer(40)).append('<');
	    len = texts[0].length();
	    for(j = 0; j < len; ++j) {
	    	char ch = texts[0].charAt(j);
	    	if(ch == '\u0414')
	            strbuf.append('\u0434');
	        else
	            strbuf.append(ch);
	      }
	    strbuf.append('>');
	    strbuf.append('\n');
	    strbuf.append("version ");
	    strbuf.append(version);
	    strbuf.append('\n');
	    strbuf.append(texts[IdSequenceTables.valueFrom199]);
	    texts[IdSequenceTables.valueFrom199] = strbuf.toString();
	    (strbuf = new StringBuffer(40)).append(texts[IdSequenceTables.valueFrom153]);
	    strbuf.append('\n');
	    strbuf.append(texts[IdSequenceTables.valueFrom154]);
	    texts[IdSequenceTables.valueFrom154] = strbuf.toString();
	  }
}
