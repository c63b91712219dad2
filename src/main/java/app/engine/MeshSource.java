package app.engine;

/**
 * A mesh built from plain arrays; app.render.MeshNode is the one the game creates.
 */
public abstract class MeshSource {
	protected Appearance appearance;
	protected int primitiveType;

	public final Appearance getAppearance() {
		return appearance;
	}

	public abstract Object getMesh();

	public abstract void setMaterial(Appearance material);

	/**
	 * MeshNode returns the index of the first vertex added, or -1 once the mesh is full.
	 */
	public abstract int addPrimitives(short[] vertices, short[] normals, byte[] colors, short[] uvs);

	public abstract void setVertices(short[] values);

	public abstract void setTexCoords(short[] uvs);

	public abstract void setTexCoordsAt(int index, short[] uvs);
}
