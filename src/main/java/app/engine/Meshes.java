/*
 * Static factories that build the app.render classes behind the engine's abstract Appearance,
 * MeshSource and FigureSource types, so the rest of the game never names those classes.
 */
package app.engine;

import app.render.FigureNode;
import app.render.MeshNode;
import app.render.TexturedAppearance;

/**
 * Creates the meshes, figures and appearances of the game.
 */
public final class Meshes {
	/**
	 * A narrowing cast keeps only the low 16 bits, so 70000 becomes 4464.
	 */
	public static short toFixed(int value) {
		return (short) value;
	}

	public static Appearance loadAppearance(String path, int unused1, int shade, int unused2) {
		return new TexturedAppearance(0, path, unused1, shade, unused2);
	}

	public static MeshSource allocateMesh(Appearance material, int vertexCount) {
		return new MeshNode(0, material, vertexCount);
	}

	public static MeshSource createMesh(short[] vertices, short[] normals, byte[] colors, short[] uvs, Appearance material) {
		return new MeshNode(vertices, normals, colors, uvs, 0, material);
	}

	public static FigureSource loadFigure(String path, String type) {
		return new FigureNode(path);
	}
}
