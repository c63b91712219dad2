package game;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.Screen;
import app.font.BitmapFont;
import app.keys.KeyInput;
import app.render.PerspectiveCamera;
import app.render.Renderer;

/**
 * The full-screen canvas and its frame loop: it creates and joins the parts of the game and runs
 * its screens. Every change of screen goes through the transition: close, then open.
 */
public final class GameCanvas extends Canvas implements Runnable {

	static Random random = new Random();

	// KeyInput bits of the keys the screens read
	static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 0x100000;
	static final int SOFT_LEFT = 0x10000, SOFT_RIGHT = 0x20000;

	static final int LOADING = 0, MENU = 1, TEXT = 2;

	// SoundManager loads one track a call; this is its number of tracks
	private static final int SOUND_TRACKS = 8;
	private static final int FRAME_MILLIS = 50;
	private static final int BACKGROUND = 0x102040, PANEL = 0x0B2A55;

	volatile boolean running = true;
	int screen = LOADING;
	private int nextScreen = -1;
	private int loadStep;
	int selected;

	// the text screen: help, about or the ending, and the screen it returns to
	int textId;
	int scroll;
	private int textReturn;

	private BitmapFont font;
	private BitmapFont tagFont;
	private Image frame;
	private ScreenTransition transition;
	SoundManager sound;
	private Renderer renderer;
	private BackgroundScene background;
	CardRow[] rows = new CardRow[4];
	CardLift[] lifts = new CardLift[24];

	public GameCanvas() {
		setFullScreenMode(true);
		Screen.width = Screen.viewWidth = getWidth();
		Screen.height = Screen.viewHeight = getHeight();
		font = loadFont("/res/common/font0.fnt");
		tagFont = loadFont("/res/common/font1.fnt");
		frame = ScreenTransition.loadImage("/res/common/frame.png");
		transition = new ScreenTransition(Screen.width, Screen.height);
		sound = new SoundManager();
		new Thread(this).start();
	}

	static void logError(Exception e) {
		e.printStackTrace();
	}

	private BitmapFont loadFont(String path) {
		return new BitmapFont(new DataInputStream(getClass().getResourceAsStream(path)));
	}

	/**
	 * Ends the frame loop and closes the players.
	 */
	void stop() {
		running = false;
		sound.closeAll();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				step();
				repaint();
				serviceRepaints();
			} catch (Exception e) {
				logError(e);
			}
			long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void keyPressed(int keyCode) {
		KeyInput.press(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KeyInput.release(keyCode);
	}

	protected void hideNotify() {
		sound.pause();
	}

	protected void showNotify() {
		sound.resume();
	}

	/**
	 * One frame of the game's state; the screen that was asked for is entered once the closing
	 * transition has covered the screen.
	 */
	synchronized void step() {
		KeyInput.update();
		if (background != null)
			background.update();
		if (nextScreen >= 0) {
			if (!transition.isClosing()) {
				screen = nextScreen;
				nextScreen = -1;
				enter();
				transition.startFadeIn();
			}
			return;
		}
		switch (screen) {
		case LOADING:
			load();
			break;
		case MENU:
			updateMenu();
			break;
		case TEXT:
			if (KeyInput.isPressed(FIRE | SOFT_LEFT | SOFT_RIGHT))
				go(textReturn);
			break;
		}
	}

	private void go(int next) {
		nextScreen = next;
		transition.startFadeOut();
	}

	private void enter() {
		selected = 0;
		if (screen == MENU)
			sound.play(0);
	}

	private void showText(int id, int returnTo) {
		textId = id;
		scroll = 5;
		textReturn = returnTo;
		go(TEXT);
	}

	/**
	 * One part a frame: the save data, the card art, the board, the scene, then one track a
	 * frame; then the main menu.
	 */
	private void load() {
		switch (loadStep++) {
		case 0:
			GameData.load();
			break;
		case 1:
			CardRow.loadAssets();
			break;
		case 2:
			for (int i = 0; i < rows.length; i++)
				rows[i] = new CardRow(i);
			for (int i = 0; i < lifts.length; i++)
				lifts[i] = new CardLift(i);
			break;
		case 3:
			PerspectiveCamera camera = new PerspectiveCamera();
			camera.setFrustum(10, 5000);
			renderer = new Renderer();
			renderer.setCamera(camera);
			background = new BackgroundScene(0);
			break;
		default:
			if (loadStep <= 4 + SOUND_TRACKS)
				sound.preload();
			else
				go(MENU);
		}
	}

	/**
	 * Up and down move over the entries, fire or the left soft key chooses; GameData.levelIndices
	 * gives the action of each entry.
	 */
	private void updateMenu() {
		int count = GameData.levelValues.length;
		selected = moveSelection(selected, count);
		if (!KeyInput.isPressed(FIRE | SOFT_LEFT))
			return;
		switch (GameData.levelIndices[selected]) {
		case 1:
			sound.setEnabled(!SoundManager.isSoundOn());
			if (SoundManager.isSoundOn())
				sound.play(0);
			break;
		case 2:
			showText(IdSequenceTables.valueFrom198, MENU);
			break;
		case 3:
			try {
				GuessWhoMIDlet.instance.platformRequest(GuessWhoMIDlet.instance.serverUrl);
			} catch (Exception e) {
				logError(e);
			}
			break;
		case 4:
			showText(IdSequenceTables.valueFrom199, MENU);
			break;
		case 5:
			GuessWhoMIDlet.quit();
			break;
		}
	}

	private static int moveSelection(int sel, int count) {
		if (KeyInput.isPressed(UP))
			sel = (sel + count - 1) % count;
		if (KeyInput.isPressed(DOWN))
			sel = (sel + 1) % count;
		return sel;
	}

	String menuLabel(int i) {
		String label = GameData.texts[GameData.levelValues[i]];
		if (GameData.levelIndices[i] == 1)
			label += ": " + GameData.texts[IdSequenceTables.idsFrom6[SoundManager.isSoundOn() ? 0 : 1]];
		return label;
	}

	protected synchronized void paint(Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, Screen.width, Screen.height);
		if (screen == LOADING) {
			font.drawString(g, GameData.texts[IdSequenceTables.valueFrom1], Screen.width / 2, Screen.height / 2, 1);
		} else {
			renderer.bindGraphics(g, false);
			background.render(renderer);
			renderer.flush();
			renderer.release();
		}
		switch (screen) {
		case MENU:
			String[] items = new String[GameData.levelValues.length];
			for (int i = 0; i < items.length; i++)
				items[i] = menuLabel(i);
			drawList(g, items, selected);
			drawSoftKeys(g, IdSequenceTables.idsFrom2[0], -1);
			break;
		case TEXT:
			scroll = PanelPainter.drawFramedScrollList(g, font, tagFont, frame, PANEL,
					GameData.texts[textId].toCharArray(), null, scroll, 8, 8, Screen.width - 16,
					Screen.height - 16 - lineHeight(), true);
			drawSoftKeys(g, -1, IdSequenceTables.idsFrom2[1]);
			break;
		}
		if (transition.isClosing())
			transition.paintClose(g);
		else
			transition.paintOpen(g);
	}

	private int lineHeight() {
		return font.getAscent() + font.getLineSpacing();
	}

	/**
	 * A framed panel in the middle of the screen with one line an entry; the selected entry is
	 * drawn in the tag font.
	 */
	private void drawList(Graphics g, String[] items, int sel) {
		int width = Screen.width - 32;
		int height = items.length * lineHeight() + 24;
		int y = (Screen.height - height) / 2;
		PanelPainter.drawFramedPanel(g, 16, y, width, height, frame, PANEL);
		for (int i = 0; i < items.length; i++) {
			int x = (Screen.width - font.measureString(items[i])) / 2;
			font.drawMixedString(g, i == sel ? "<" + items[i] + ">" : items[i], x, y + 12 + i * lineHeight(), 0, tagFont);
		}
	}

	private void drawSoftKeys(Graphics g, int leftId, int rightId) {
		int y = Screen.height - lineHeight();
		if (leftId >= 0)
			font.drawString(g, GameData.texts[leftId], 2, y, 0);
		if (rightId >= 0)
			font.drawString(g, GameData.texts[rightId], Screen.width - 2, y, 8);
	}
}
