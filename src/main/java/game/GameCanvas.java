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

	static final int LOADING = 0, MENU = 1, TEXT = 2, LEVELS = 3, ROUND = 4;

	// parts of a round: the player's turn, the round's menu, the trait groups, the traits of a
	// group, choosing a card to guess, and a message that waits for a key
	static final int TURN = 0, ROUND_MENU = 1, GROUPS = 2, TRAITS = 3, GUESS = 4, MESSAGE = 5;
	// what follows a message
	static final int THEN_PHONE = 0, THEN_TURN = 1, THEN_ROUND = 2, THEN_LEVELS = 3, THEN_ENDING = 4;

	// the KeyInput bits of '1', '3', '7', '9', twice: typed on the levels screen, it opens them
	private static final int[] LEVEL_CODE = {32, 128, 2048, 8192, 32, 128, 2048, 8192};

	// SoundManager loads one track a call; this is its number of tracks
	private static final int SOUND_TRACKS = 8;
	private static final int FRAME_MILLIS = 50;
	private static final int BACKGROUND = 0x102040, PANEL = 0x0B2A55;

	/**
	 * Read by the frame loop and cleared by stop, which may run on another thread.
	 */
	volatile boolean running = true;
	int screen = LOADING;
	/**
	 * -1 when no change of screen is pending.
	 */
	private int nextScreen = -1;
	private int loadStep;
	int selected;

	// the text screen: help, about or the ending, and the screen it returns to
	int textId;
	int scroll;
	private int textReturn;

	// the level being played: its index in its series, the series, the rounds won in a row
	int level;
	boolean lower;
	int wins;
	// the phone's secret character and the player's, rows of GameData's card table
	int phoneCard;
	int playerCard;
	int phase;
	int[] choices;
	int group;
	int cursor;
	String message;
	int then;
	private int[] nameField = new int[2];
	private int[] guessField = new int[2];

	private BitmapFont font;
	private BitmapFont tagFont;
	private Image frame;
	private ScreenTransition transition;
	SoundManager sound;
	private Renderer renderer;
	private BackgroundScene background;
	/**
	 * Board position p is slot p % 6 of row p / 6: four rows of six make the 24 lifts.
	 */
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
		// Loading happens inside the loop, one part a frame, so the loading text is painted
		// meanwhile.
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
			step();
			repaint();
			// Waits for the paint, so the frame time measured includes drawing.
			serviceRepaints();
			// A frame that took 48 ms leaves 2, which is raised to the 5 ms minimum so the loop
			// always yields.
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
		// While a change is pending, the current screen's own update is skipped, so keys do
		// nothing during the closing transition.
		if (nextScreen >= 0) {
			if (!transition.isClosing()) {
				screen = nextScreen;
				nextScreen = -1;
				// The new screen is set up before it fades in, so a new round is ready by its
				// first painted frame.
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
		case LEVELS:
			updateLevels();
			break;
		case ROUND:
			for (int i = 0; i < lifts.length; i++)
				lifts[i].advance();
			updateRound();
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
		if (screen == ROUND)
			newRound();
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
		// Values 0 to 3 are the fixed parts; 4 to 11 preload the 8 tracks; at 12 the menu is asked
		// for, only once, since step skips load while a change is pending.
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
	 * Up and down move over the entries, fire or the left soft key chooses; GameData.menuActions
	 * gives the action of each entry.
	 */
	private void updateMenu() {
		int count = GameData.menuTextIds.length;
		selected = moveSelection(selected, count);
		if (!KeyInput.isPressed(FIRE | SOFT_LEFT))
			return;
		switch (GameData.menuActions[selected]) {
		case 0:
			go(LEVELS);
			break;
		case 1:
			// Toggles sound; turning it back on restarts the menu's track 0.
			sound.setEnabled(!SoundManager.isSoundOn());
			if (SoundManager.isSoundOn())
				sound.play(0);
			break;
		case 2:
			showText(IdSequenceTables.valueFrom198, MENU);
			break;
		case 3:
			try {
				// A failed request is only logged; the menu stays.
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
		// Adding count keeps the value non-negative before %, so with 5 entries 0 moves up to 4.
		// count must be above 0, as % 0 throws.
		if (KeyInput.isPressed(UP))
			sel = (sel + count - 1) % count;
		if (KeyInput.isPressed(DOWN))
			sel = (sel + 1) % count;
		return sel;
	}

	String menuLabel(int i) {
		String label = GameData.texts[GameData.menuTextIds[i]];
		if (GameData.menuActions[i] == 1)
			label += ": " + GameData.texts[IdSequenceTables.idsFrom6[SoundManager.isSoundOn() ? 0 : 1]];
		return label;
	}

	protected synchronized void paint(Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, Screen.width, Screen.height);
		// The renderer and background exist only after load part 3, so the loading screen draws
		// text alone.
		if (screen == LOADING) {
			font.drawString(g, GameData.texts[IdSequenceTables.valueFrom1], Screen.width / 2, Screen.height / 2, Graphics.HCENTER);
		} else {
			renderer.bindGraphics(g, false);
			if (screen == ROUND)
				drawBoard();
			else
				background.render(renderer);
			renderer.flush();
			renderer.release();
		}
		switch (screen) {
		case MENU:
			String[] items = new String[GameData.menuTextIds.length];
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
		case LEVELS:
			// Each series has a heading row first, so selections 0-2 draw at rows 1-3 and 3-5 at
			// rows 5-7; the / 3 matches three levels a series.
			drawList(g, levelLabels(), selected + 1 + selected / 3);
			drawSoftKeys(g, IdSequenceTables.idsFrom2[0], IdSequenceTables.idsFrom2[1]);
			break;
		case ROUND:
			paintRound(g);
			break;
		}
		// The transition is drawn last, over everything else.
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
		// 24 pixels of frame margin; the first line sits 12 below the top.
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
			font.drawString(g, GameData.texts[rightId], Screen.width - 2, y, Graphics.RIGHT);
	}

	/**
	 * Two series of three levels: the upper and the lower half of the save flags. A locked level
	 * cannot be entered; the first play shows the help once before its round.
	 */
	private void updateLevels() {
		// Checked only on frames with a key press.
		if (KeyInput.anyPressed() && KeyInput.matchesHistory(LEVEL_CODE)) {
			GameData.setAllFlags();
			GameData.save();
		}
		selected = moveSelection(selected, 2 * GameData.sectionSizes.length);
		if (KeyInput.isPressed(SOFT_RIGHT)) {
			go(MENU);
		} else if (KeyInput.isPressed(FIRE | SOFT_LEFT)) {
			// Selection 4, with three levels, gives level 1 of the lower series.
			level = selected % GameData.sectionSizes.length;
			lower = selected >= GameData.sectionSizes.length;
			if (!GameData.isUnlocked(level, lower))
				return;
			wins = 0;
			if (GameData.isFinished()) {
				GameData.clearFinished();
				GameData.save();
				// The text screen returns to ROUND, whose entry starts the round.
				showText(IdSequenceTables.valueFrom198, ROUND);
			} else {
				go(ROUND);
			}
		}
	}

	private String[] levelLabels() {
		int count = GameData.sectionSizes.length;
		// A heading and count labels a series: 8 rows for three levels.
		String[] items = new String[2 * (count + 1)];
		for (int series = 0; series < 2; series++) {
			items[series * (count + 1)] = GameData.texts[IdSequenceTables.idsFrom14[series]];
			for (int i = 0; i < count; i++) {
				String label = GameData.texts[IdSequenceTables.idsFrom111[i]];
				if (!GameData.isUnlocked(i, series == 1))
					label += " " + GameData.texts[IdSequenceTables.idsFrom116[0]];
				items[series * (count + 1) + 1 + i] = label;
			}
		}
		return items;
	}

	/**
	 * A new shuffled board with every card up and every lift back; the phone holds a secret
	 * character and deals the player one. In the lower series the phone asks first.
	 */
	private void newRound() {
		GameData.resetBoard();
		for (int i = 0; i < rows.length; i++)
			rows[i].reset();
		for (int i = 0; i < lifts.length; i++)
			lifts[i].stop(true);
		// nextInt may be negative; >>> 1 clears the sign bit so % gives 0 to 23. The two draws are
		// independent and may give the same character.
		phoneCard = (random.nextInt() >>> 1) % lifts.length;
		playerCard = (random.nextInt() >>> 1) % lifts.length;
		nameField[0] = 0;
		sound.play(3);
		phase = TURN;
		if (lower)
			phoneTurn();
	}

	private void showMessage(String text, int next) {
		message = text;
		then = next;
		phase = MESSAGE;
	}

	private static boolean askable(int k, int i, boolean[][] asked) {
		return !asked[k][i] && GameData.isSelectable(GameData.getTraitIds(true)[k][i]);
	}

	private static String yesNo(boolean yes) {
		return GameData.texts[IdSequenceTables.idsFrom119[yes ? 0 : 1]];
	}

	private static String nameOf(int character) {
		return GameData.texts[IdSequenceTables.idsFrom123[character]];
	}

	/**
	 * A card whose turning flag is set is down or going down.
	 */
	private boolean standing(int position) {
		return !rows[position / 6].turning[position % 6];
	}

	private void updateRound() {
		boolean choose = KeyInput.isPressed(FIRE | SOFT_LEFT);
		boolean back = KeyInput.isPressed(SOFT_RIGHT);
		switch (phase) {
		case TURN:
			if (KeyInput.isPressed(SOFT_LEFT)) {
				phase = ROUND_MENU;
				selected = 0;
			}
			break;
		case ROUND_MENU:
			selected = moveSelection(selected, 3);
			if (back) {
				phase = TURN;
			} else if (choose) {
				if (selected == 0)
					showGroups();
				else if (selected == 1)
					startGuess();
				else
					go(MENU);
			}
			break;
		case GROUPS:
			selected = moveSelection(selected, choices.length);
			if (back) {
				phase = ROUND_MENU;
				selected = 0;
			} else if (choose) {
				showTraits(choices[selected]);
			}
			break;
		case TRAITS:
			selected = moveSelection(selected, choices.length);
			if (back)
				showGroups();
			else if (choose)
				ask(group, choices[selected]);
			break;
		case GUESS:
			if (KeyInput.isPressed(LEFT | UP))
				moveCursor(-1);
			if (KeyInput.isPressed(RIGHT | DOWN))
				moveCursor(1);
			if (back) {
				phase = ROUND_MENU;
				selected = 1;
			} else if (choose) {
				guess(GameData.getShuffledAt(cursor));
			}
			break;
		case MESSAGE:
			if (choose)
				afterMessage();
			break;
		}
	}

	/** The trait groups that still hold a trait the player may ask. */
	private void showGroups() {
		// The player's asked marks; the phone keeps its own in getMarks.
		boolean[][] asked = GameData.getEliminated();
		int[] groups = new int[asked.length];
		int count = 0;
		for (int k = 0; k < asked.length; k++)
			for (int i = 0; i < asked[k].length; i++)
				if (askable(k, i, asked)) {
					// One entry a group, however many of its traits remain.
					groups[count++] = k;
					break;
				}
		// With nothing left to ask, the turn stays open instead of showing an empty list.
		showChoices(groups, count, count > 0 ? GROUPS : TURN);
	}

	private void showTraits(int k) {
		boolean[][] asked = GameData.getEliminated();
		int[] traits = new int[asked[k].length];
		int count = 0;
		for (int i = 0; i < asked[k].length; i++)
			if (askable(k, i, asked))
				traits[count++] = i;
		group = k;
		showChoices(traits, count, TRAITS);
	}

	/** The first count values become the list of the phase given. */
	private void showChoices(int[] values, int count, int next) {
		choices = new int[count];
		System.arraycopy(values, 0, choices, 0, count);
		selected = 0;
		phase = next;
	}

	/**
	 * The player asks trait i of group k: the phone answers from its secret, and every standing
	 * card that disagrees turns down.
	 */
	void ask(int k, int i) {
		// Marked first, so this trait is never offered again.
		GameData.getEliminated()[k][i] = true;
		boolean yes = GameData.hasBit(phoneCard, k, i);
		boolean turned = false;
		for (int p = 0; p < lifts.length; p++)
			if (standing(p) && GameData.hasBit(GameData.getShuffledAt(p), k, i) != yes) {
				rows[p / 6].turning[p % 6] = true;
				turned = true;
			}
		if (turned)
			sound.play(2);
		showMessage(GameData.texts[IdSequenceTables.idsFrom151[0]] + "\n"
				+ GameData.texts[GameData.getTraitIds(true)[k][i]] + "\n"
				+ GameData.texts[IdSequenceTables.idsFrom151[1]] + " " + yesNo(yes), THEN_PHONE);
	}

	/**
	 * The phone's candidates are the positions whose lift has not dropped. With one left it names
	 * it and the round is lost; else it asks the trait it has not asked whose count over them is
	 * nearest half, and drops the lift of every candidate that disagrees with the player's card.
	 */
	void phoneTurn() {
		int[] candidates = new int[lifts.length];
		int count = 0;
		for (int p = 0; p < lifts.length; p++)
			if (!lifts[p].moving && lifts[p].liftOffset == 105)
				candidates[count++] = p;
		// The player's card is on the board and agrees with every answer, so its position is never
		// dropped and count is at least 1.
		if (count == 1) {
			wins = 0;
			sound.play(7);
			showMessage(GameData.texts[IdSequenceTables.valueFrom155] + "\n"
					+ nameOf(GameData.getShuffledAt(candidates[0])) + "\n"
					+ GameData.texts[IdSequenceTables.valueFrom148], THEN_LEVELS);
			return;
		}
		int[][] counters = GameData.clearCounters();
		for (int n = 0; n < count; n++)
			for (int k = 0; k < counters.length; k++)
				for (int i = 0; i < counters[k].length; i++)
					if (GameData.hasBit(GameData.getShuffledAt(candidates[n]), k, i))
						counters[k][i]++;
		boolean[][] asked = GameData.getMarks();
		int bestK = -1, bestI = 0, best = Integer.MAX_VALUE;
		for (int k = 0; k < counters.length; k++)
			for (int i = 0; i < counters[k].length; i++)
				if (askable(k, i, asked) && Math.abs(2 * counters[k][i] - count) < best) {
					best = Math.abs(2 * counters[k][i] - count);
					bestK = k;
					bestI = i;
				}
		// No askable trait is left, so the phone passes.
		if (bestK < 0) {
			showMessage(GameData.texts[IdSequenceTables.valueFrom159], THEN_TURN);
			return;
		}
		asked[bestK][bestI] = true;
		boolean yes = GameData.hasBit(playerCard, bestK, bestI);
		for (int n = 0; n < count; n++)
			if (GameData.hasBit(GameData.getShuffledAt(candidates[n]), bestK, bestI) != yes)
				lifts[candidates[n]].moving = true;
		showMessage(GameData.texts[IdSequenceTables.valueFrom150] + "\n"
				+ GameData.texts[GameData.getTraitIds(true)[bestK][bestI]] + "\n" + yesNo(yes), THEN_TURN);
	}

	private void startGuess() {
		cursor = 0;
		if (!standing(cursor))
			moveCursor(1);
		phase = GUESS;
	}

	/** Moves to the next standing card in the direction given, round the board. */
	private void moveCursor(int direction) {
		for (int n = 0; n < lifts.length; n++) {
			// Adding lifts.length keeps it non-negative going left, so 0 becomes 23. After 24
			// steps with none standing the cursor is back where it began.
			cursor = (cursor + direction + lifts.length) % lifts.length;
			if (standing(cursor))
				break;
		}
		guessField[0] = 0;
	}

	/**
	 * Right wins the round, and the level once its rounds are won in a row; wrong loses it.
	 */
	void guess(int character) {
		if (character != phoneCard) {
			// A loss restarts the run of wins.
			wins = 0;
			sound.play(5);
			showMessage(GameData.texts[IdSequenceTables.idsFrom119[3]] + "\n"
					+ GameData.texts[IdSequenceTables.valueFrom156] + " " + nameOf(phoneCard) + "\n"
					+ GameData.texts[IdSequenceTables.valueFrom148], THEN_LEVELS);
			return;
		}
		wins++;
		// With 3 rounds needed, wins 1 and 2 start another round and 3 completes the level.
		if (wins < GameData.sectionSizes[level]) {
			sound.play(4);
			showMessage(GameData.texts[IdSequenceTables.idsFrom119[2]] + "\n"
					+ GameData.texts[IdSequenceTables.valueFrom147] + "\n"
					+ GameData.texts[IdSequenceTables.idsFrom116[1]] + " " + wins + "/" + GameData.sectionSizes[level], THEN_ROUND);
			return;
		}
		// Saved before the message, so leaving now keeps the level.
		GameData.setFlag(level, lower);
		GameData.save();
		sound.play(6);
		showMessage(GameData.texts[IdSequenceTables.idsFrom119[2]] + "\n"
				+ GameData.texts[IdSequenceTables.valueFrom149], GameData.allFlagsSet() ? THEN_ENDING : THEN_LEVELS);
	}

	private void afterMessage() {
		switch (then) {
		case THEN_PHONE:
			phoneTurn();
			break;
		case THEN_TURN:
			phase = TURN;
			break;
		case THEN_ROUND:
			newRound();
			break;
		case THEN_LEVELS:
			go(LEVELS);
			break;
		case THEN_ENDING:
			showText(IdSequenceTables.valueFrom154, LEVELS);
			break;
		}
	}

	/** The card rows and lifts; while guessing, the chosen card enlarged. */
	private void drawBoard() {
		for (int i = 0; i < rows.length; i++)
			rows[i].draw(renderer);
		for (int i = 0; i < lifts.length; i++)
			lifts[i].draw(renderer);
		if (phase == GUESS) {
			rows[cursor / 6].drawCard(cursor % 6);
			rows[cursor / 6].drawBack(renderer, cursor % 6);
		}
	}

	private void paintRound(Graphics g) {
		int width = Screen.width - 8;
		PanelPainter.drawTextField(g, font, tagFont, GameData.texts[IdSequenceTables.idsFrom106[3]] + " <"
				+ nameOf(playerCard) + ">", nameField, 4, 4, width, lineHeight(), width);
		switch (phase) {
		case TURN:
			font.drawString(g, GameData.texts[IdSequenceTables.valueFrom158], 4, 4 + lineHeight(), 0);
			font.drawString(g, GameData.texts[IdSequenceTables.idsFrom106[4]] + " " + GameData.countRemaining(), 4,
					4 + 2 * lineHeight(), 0);
			drawSoftKeys(g, IdSequenceTables.idsFrom2[2], -1);
			// TURN and MESSAGE draw their own soft keys; the other phases fall through to the pair
			// below.
			return;
		case ROUND_MENU:
			String[] items = new String[3];
			for (int i = 0; i < 3; i++)
				items[i] = GameData.texts[IdSequenceTables.idsFrom106[i]];
			drawList(g, items, selected);
			break;
		case GROUPS:
		case TRAITS:
			items = new String[choices.length];
			for (int i = 0; i < items.length; i++)
				items[i] = GameData.texts[phase == GROUPS ? IdSequenceTables.idsFrom16[choices[i]]
						: GameData.getTraitIds(false)[group][choices[i]]];
			drawList(g, items, selected);
			break;
		case GUESS:
			int y = Screen.height - 3 * lineHeight();
			font.drawString(g, GameData.texts[IdSequenceTables.idsFrom116[2]], 4, y - lineHeight(), 0);
			PanelPainter.drawTextField(g, font, tagFont, "<" + nameOf(GameData.getShuffledAt(cursor)) + ">", guessField,
					4, y, width, lineHeight(), width);
			break;
		case MESSAGE:
			// Room for four lines of message between the frame margins.
			int height = 4 * lineHeight() + 24;
			PanelPainter.drawFramedPanel(g, 8, (Screen.height - height) / 2, Screen.width - 16, height, frame, PANEL);
			font.drawCenteredLines(g, message, 16, (Screen.height - height) / 2 + 8, Screen.width - 32, height - 16, 0);
			drawSoftKeys(g, IdSequenceTables.idsFrom2[0], -1);
			return;
		}
		drawSoftKeys(g, IdSequenceTables.idsFrom2[0], IdSequenceTables.idsFrom2[1]);
	}
}
