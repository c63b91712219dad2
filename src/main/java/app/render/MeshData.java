/*
 * Holds a mesh's vertex, normal, colour and texture-coordinate arrays, its primitive count, and a
 * flag word that orFlags only adds bits to.
 */
package app.render;

public final class MeshData {
	public int[] vertices;
	public int[] normals;
	public int[] colors;
	public int[] texCoords;
	private int flags;
	public int count;

	static int orFlags(MeshData data, int bits) {
		return data.flags |= bits;
	}

	static int getFlags(MeshData data) {
		return data.flags;
	}
}
