package app.engine;

/**
 * Sizes of the canvas in pixels, set by game.GameCanvas before anything is built or drawn. The
 * view band is the part of the screen that the 3D scene is drawn into.
 */
public final class Screen {
	public static int width;
	public static int height;
	public static int viewTop;
	/**
	 * GameCanvas sets the view band to the whole screen at start.
	 */
	public static int viewWidth;
	public static int viewHeight;
}
