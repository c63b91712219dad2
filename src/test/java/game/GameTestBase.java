package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in this JVM in MicroEmulator's headless host, then stops the canvas's own
 * thread so that a test steps the frames itself: a step, then a paint, as the loop does.
 */
abstract class GameTestBase {
	/**
	 * press takes these as key codes; digit keys are passed as their characters, such as '1'.
	 */
	static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4, KEY_FIRE = -5;
	static final int KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7;

	static GameCanvas canvas;
	static Graphics graphics;

	/** jad: a test descriptor under src/test/resources, or null for none. */
	static void startMidlet(String jad) throws Exception {
		if (jad == null)
			Headless.main(new String[] {"--appclassloader", "system", "game.GuessWhoMIDlet"});
		else
			Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad",
					"src/test/resources/" + jad, "game.GuessWhoMIDlet"});
		Display display = Display.getDisplay(GuessWhoMIDlet.instance);
		// Waits at most 100 × 50 ms = 5 s for the MIDlet to show its canvas. If none appears, the
		// next lines fail on a null canvas.
		for (int i = 0; i < 100 && display.getCurrent() == null; i++)
			Thread.sleep(50);
		canvas = (GameCanvas) display.getCurrent();
		// An off-screen image of the canvas's size gives paint a Graphics to draw into without a
		// screen.
		graphics = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
	}

	/** Stops the canvas's thread and steps to the main menu. */
	static void startAtMenu(String jad) throws Exception {
		startMidlet(jad);
		// The sleep gives the canvas's own thread time to see running false and stop, so it and
		// the test never step frames at once.
		canvas.running = false;
		Thread.sleep(300);
		frameUntil(GameCanvas.MENU);
	}

	static void frame() {
		canvas.step();
		canvas.paint(graphics);
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	static void frameUntil(int screen) {
		// Gives up after 300 frames. The assertion then fails with the screen that was reached.
		for (int i = 0; i < 300 && canvas.screen != screen; i++)
			frame();
		assertEquals(screen, canvas.screen);
		// let the opening transition finish
		frames(12);
	}

	/**
	 * One frame with the key down and one after release, so the step sees the key both held and
	 * let go.
	 */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		frame();
		canvas.keyReleased(keyCode);
		frame();
	}
}
