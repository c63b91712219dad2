package app.engine;

/**
 * The view the renderer draws through; app.render.PerspectiveCamera is the one the game creates.
 */
public abstract class Camera {
	public abstract Object getLayout();

	/**
	 * A copy of the vector in the camera's axes; this renderer's axes are the scene's own.
	 */
	protected float[] convertVector(float[] v) {
		// Always a new three-element array, so callers may change it freely.
		return new float[] {v[0], v[1], v[2]};
	}
}
