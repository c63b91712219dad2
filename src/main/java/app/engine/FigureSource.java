package app.engine;

/**
 * A figure loaded from a file; app.render.FigureNode is the one the game creates.
 */
public abstract class FigureSource {
	protected Appearance appearance;

	/**
	 * Final, so every subclass reports the material kept in the appearance field.
	 */
	public final Appearance getAppearance() {
		return appearance;
	}

	public abstract Object getFigure();

	public abstract void setMaterial(Appearance material);
}
