/*
 * Turns key events into per-update edge state. press and release keep a live bit set and queue a
 * snapshot of it. Each update call consumes one snapshot, or the live set once the queue is empty,
 * to find newly pressed bits. update also spots the same key set pressed again within three
 * updates, and keeps an eight-slot history of pressed masks that shifts in a zero after 101
 * updates with no press. All state is static, so every caller shares one input stream.
 */
package app.keys;

import javax.microedition.lcdui.Canvas;

public final class KeyInput {

	private static int[] bitMasks = {
		1, 
		2, 
		4,
		8, 
		0x100000, 
		0x10000,
		0x20000, 
		16, 
		32,
		1, 
		128,
		4, 
		0x100000,
		8,
		2048,
		2,
		8192, 
		16384, 
		32768,
		0x40000
	};
	private static int heldKeys;
	private static int pressedKeys;
	private static int pendingTap;
	private static int lastPressedKey;
	private static int framesSincePress;
	private static int keysDown;
	/**
	 * Six slots with one always left empty to tell full from empty, so at most five snapshots
	 * wait; queueRead equal to queueWrite means empty.
	 */
	private static int[] keyQueue = new int[6];
	private static int queueWrite;
	private static int queueRead;
	private static int repeatDelay;
	private static int[] recentHistory = new int[8];

	private KeyInput() {
	}

	/**
	 * Clears key state and the queue but leaves recentHistory and repeatDelay as they are.
	 */
	public static void reset() {
		heldKeys = 0;
		pressedKeys = 0;
		pendingTap = 0;
		lastPressedKey = 0;
		framesSincePress = 0;
		keysDown = 0;
		for (int i = 0; i < 6; i++) {
			keyQueue[i] = 0;
		}
		queueRead = 0;
		queueWrite = 0;
	}

	private static boolean enqueue(int key) {
		// A full buffer drops the snapshot; keysDown still holds the change, so a later snapshot
		// or the empty-queue fallback catches up.
		if ((queueWrite + 1) % 6 == queueRead) {
			return false;
		}
		keyQueue[queueWrite] = key;
		queueWrite = (queueWrite + 1) % 6;
		return true;
	}

	public static void update() {
		int key;
		if (queueWrite == queueRead) {
			key = keysDown;
		} else {
			key = keyQueue[queueRead];
			queueRead = (queueRead + 1) % 6;
		}
		// Bits set now but not on the previous update: held 0b01 and key 0b11 give pressed 0b10.
		pressedKeys = ~heldKeys & key;
		heldKeys = key;
		framesSincePress++;
		if (pressedKeys != 0) {
			// framesSincePress counts updates since the last press, so an identical press one to
			// three updates later counts as a repeat; clearing lastPressedKey makes a third press
			// start a new pair.
			if (lastPressedKey != 0 && framesSincePress < 4
					&& lastPressedKey == pressedKeys) {
				pendingTap = pressedKeys;
				lastPressedKey = 0;
			} else {
				framesSincePress = 0;
				pendingTap = 0;
				lastPressedKey = pressedKeys;
			}
		} else if (pendingTap != 0) {
			pendingTap = 0;
		}
		// The countdown set by recordHistory skips 100 updates; on the next one a zero is shifted
		// in and the countdown restarts.
		if (repeatDelay > 0) {
			repeatDelay--;
			return;
		}
		recordHistory(0);
	}

	/**
	 * Matches against the oldest slots first, so only a full eight-entry pattern ends at the
	 * newest press; a longer pattern throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean matchesHistory(int[] history) {
		for (int i = 0; i < history.length; i++) {
			if (history[i] != recentHistory[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean isHeld(int key) {
		if ((heldKeys & key) != 0) {
			return true;
		}
		return false;
	}

	public static boolean anyPressed() {
		if (pressedKeys != 0) {
			return true;
		}
		return false;
	}

	public static boolean isPressed(int key) {
		if ((pressedKeys & key) != 0) {
			return true;
		}
		return false;
	}

	public static void press(int key) {
		int mask = mapKey(key);
		keysDown |= mask;
		enqueue(keysDown);
		// An unmapped key gives mask 0, so it queues an unchanged snapshot and still shifts a 0
		// into the history.
		recordHistory(mask);
	}

	public static void release(int key) {
		keysDown &= ~mapKey(key);
		enqueue(keysDown);
	}

	private static void recordHistory(int mask) {
		for (int idx = 0; idx < 7; idx++) {
			recentHistory[idx] = recentHistory[idx + 1];
		}
		recentHistory[7] = mask;
		repeatDelay = 100;
	}

	private static int mapKey(int key) {
		switch (key) {
		case -1:
			return bitMasks[0];
		case -2:
			return bitMasks[1];
		case -3:
			return bitMasks[2];
		case -4:
			return bitMasks[3];
		case Canvas.KEY_NUM0:
			return bitMasks[7];
		case Canvas.KEY_NUM1:
			return bitMasks[8];
		case Canvas.KEY_NUM2:
			return bitMasks[9];
		case Canvas.KEY_NUM3:
			return bitMasks[10];
		case Canvas.KEY_NUM4:
			return bitMasks[11];
		case Canvas.KEY_NUM5:
			return bitMasks[12];
		case Canvas.KEY_NUM6:
			return bitMasks[13];
		case Canvas.KEY_NUM7:
			return bitMasks[14];
		case Canvas.KEY_NUM8:
			return bitMasks[15];
		case Canvas.KEY_NUM9:
			return bitMasks[16];
		case Canvas.KEY_STAR:
			return bitMasks[17];
		case Canvas.KEY_POUND:
			return bitMasks[18];
		case -5:
			return bitMasks[4];
		case -6:
			return bitMasks[5];
		case -7:
			return bitMasks[6];
		}
		return 0;
	}
}
