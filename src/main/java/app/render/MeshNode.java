package app.render;

import app.engine.Appearance;
import app.engine.MeshSource;

/**
 * Builds vertex, normal, colour and UV arrays for Graphics3D.renderPrimitives, growing by
 * addPrimitives calls.
 */
public final class MeshNode extends MeshSource {
	private int vertexStride;
	private int vertexCount;
	private int verticesFilled;
	private boolean noTexCoords;
	private MeshData data;

	public MeshNode(int unused, Appearance material, int count) {
		noTexCoords = false;
		vertexStride = 3;
		// Always initialised as quads, so vertexStride becomes 4 and count holds quads.
		init(1, material, count);
	}

	public MeshNode(short[] vertices, short[] normals, byte[] colors,
			short[] uvs, int unused, Appearance material) {
		noTexCoords = false;
		vertexStride = 3;
		init(1, material,
				vertices.length / 3);
		addPrimitives(vertices, normals, colors, uvs);
	}

	public final Object getMesh() {
		return data;
	}

	private void init(int primitiveType, Appearance material, int numVertices) {
		data = new MeshData();
		super.primitiveType = primitiveType;
		setMaterial(material);
		if (primitiveType == 0) {
			MeshData.orFlags(data, 50331648);
			vertexStride = 3;
		} else if (primitiveType == 1) {
			MeshData.orFlags(data, 67108864);
			vertexStride = 4;
		}
		vertexCount = numVertices;
		// count is whole primitives; e.g. 24 vertices with stride 4 gives 6 quads.
		data.count = vertexCount / vertexStride;
		data.vertices = new int[vertexCount * 3];
	}

	public final int addPrimitives(short[] vertices, short[] normals,
			byte[] colors, short[] uvs) {
		if (vertices == null) {
			return -1;
		}
		int count = vertices.length / 3;
		// Rejects a batch that would overrun the capacity given at init; nothing is copied then.
		if (verticesFilled + count > vertexCount) {
			return -1;
		}
		// base is in ints, three per vertex.
		int base = verticesFilled * 3;
		for (int k = 0; k < vertices.length; k++) {
			data.vertices[k + base] = vertices[k];
		}
		if (normals != null) {
			// A vertex array standing in for the normals (an earlier batch without them) is not
			// written into.
			if (data.normals == null || data.normals == data.vertices) {
				data.normals = new int[vertexCount * 3];
			}
			for (int k = 0; k < normals.length; k++) {
				data.normals[k + base] = normals[k];
			}
		}
		if (colors != null) {
			setFaceColors(colors);
		}
		if (uvs != null) {
			setTexCoordsAt(verticesFilled, uvs);
		}
		if (super.primitiveType == 0) {
		} else if (super.primitiveType == 1) {
			// Vertex order of each new quad is rewritten from the caller's order; setVertices
			// repeats this for a full replace.
			flipQuads(data.vertices, verticesFilled / 4, count / 4);
		}
		if (normals != null) {
			// One normal per vertex sets 768; one per face sets 512.
			if (normals.length == vertices.length) {
				MeshData.orFlags(data, 768);
			} else if (super.primitiveType == 0 && normals.length == count
					|| super.primitiveType == 1
					&& normals.length / 3 == count / 4) {
				MeshData.orFlags(data, 512);
			}
		} else if (data.normals == null) {
			// With no normals so far the vertex array doubles as the normal array.
			data.normals = data.vertices;
		}
		if (colors == null && data.colors == null) {
			// A one-entry white array until a batch brings colours; setFaceColors treats length 1
			// as a placeholder and replaces it.
			int[] white = { 0xffffff };
			data.colors = white;
		}
		if (uvs != null) {
			noTexCoords = false;
		} else {
			noTexCoords = true;
			if (data.texCoords == null) {
				data.texCoords = new int[vertexCount << 1];
			}
		}
		verticesFilled += count;
		// Returns the first vertex index of this batch.
		return verticesFilled - count;
	}

	public final void setMaterial(Appearance material) {
		appearance = material;
		MeshData.orFlags(data, ((TexturedAppearance) appearance)
				.getShadeFlags());
	}

	public final void setVertices(short[] values) {
		// Only a full-length replacement is accepted; other lengths are silently ignored.
		if (data.vertices.length != values.length) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			data.vertices[i] = values[i];
		}
		if ((MeshData.getFlags(data) & 0x3000000) == 0
				&& (MeshData.getFlags(data) & 0x4000000) != 0) {
			flipQuads(data.vertices, 0, verticesFilled / 4);
		}
	}

	/**
	 * Writes the texture coordinates from the first vertex on.
	 */
	public final void setTexCoords(short[] uvs) {
		if (data.texCoords == null) {
			data.texCoords = new int[uvs.length];
		}
		for (int i = 0; i < uvs.length; i++) {
			data.texCoords[i] = uvs[i];
		}
		if (super.primitiveType == 0) {
		} else if (super.primitiveType == 1) {
			swapUvs(data.texCoords, 0, verticesFilled / 4);
		}
	}

	public final void setTexCoordsAt(int index, short[] uvs) {
		if (data.texCoords == null) {
			data.texCoords = new int[vertexCount << 1];
		}
		for (int i = 0; i < uvs.length; i++) {
			data.texCoords[i + (index << 1)] = uvs[i];
		}
		if (super.primitiveType == 0) {
		} else if (super.primitiveType == 1) {
			// index is a vertex index, so index/4 is the first quad; eight UV values per quad.
			swapUvs(data.texCoords, index / 4, uvs.length / 8);
		}
	}

	// averages the RGBA bytes of each face's vertices into one packed RGB colour
	public final void setFaceColors(byte[] colors) {
		int index = verticesFilled;
		if (data.colors == null || data.colors.length == 1) {
			data.colors = new int[data.count];
		}
		// index is the batch's first vertex, so this makes it the batch's first face.
		index /= vertexStride;
		int faceCount = colors.length / 4 / vertexStride;
		for (int face = 0; face < faceCount; face++) {
			// A face takes 4 bytes a vertex (16 for a quad); its first three RGBA vertices are
			// averaged, the fourth vertex of a quad is not.
			int at = face * 4 * vertexStride;
			int red = ((colors[at] & 0xff) + (colors[at + 4] & 0xff) + (colors[at + 8] & 0xff)) / 3;
			int green = ((colors[at + 1] & 0xff)
					+ (colors[at + 5] & 0xff) + (colors[at + 9] & 0xff)) / 3;
			int blue = ((colors[at + 2] & 0xff)
					+ (colors[at + 6] & 0xff) + (colors[at + 10] & 0xff)) / 3;
			data.colors[face + index] = red << 16 | green << 8
					| blue;
		}
	}

	// swaps the third and fourth vertex of each quad
	private static void flipQuads(int[] array, int start, int count) {
		for (int q = start; q < start + count; q++) {
			int t0 = array[q * 12 + 6];
			int t1 = array[q * 12 + 7];
			int t2 = array[q * 12 + 8];
			array[q * 12 + 6] = array[q * 12 + 9];
			array[q * 12 + 7] = array[q * 12 + 10];
			array[q * 12 + 8] = array[q * 12 + 11];
			array[q * 12 + 9] = t0;
			array[q * 12 + 10] = t1;
			array[q * 12 + 11] = t2;
		}
	}

	// swaps the third and fourth texture coordinate of each quad
	private static void swapUvs(int[] array, int start, int count) {
		for (int q = start; q < start + count; q++) {
			int t0 = array[(q << 3) + 4];
			int t1 = array[(q << 3) + 5];
			array[(q << 3) + 4] = array[(q << 3) + 6];
			array[(q << 3) + 5] = array[(q << 3) + 7];
			array[(q << 3) + 6] = t0;
			array[(q << 3) + 7] = t1;
		}
	}

	/**
	 * Each call ORs more bits into the stored flags; they are never cleared.
	 */
	public final int getRenderFlags() {
		if (!noTexCoords) {
			MeshData.orFlags(data, 0x3000);
		} else {
			MeshData.orFlags(data, 2048);
		}
		return MeshData.getFlags(data)
				| ((TexturedAppearance) appearance).getShadeFlags();
	}
}
