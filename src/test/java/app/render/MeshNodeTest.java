/*
 * Exercises MeshNode's quad batches: addPrimitives appends into a fixed-capacity MeshData, storing
 * each quad with its third and fourth vertex swapped and returning the batch's first vertex or -1
 * when full. Colours, normals, UVs and setVertices are checked as well.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MeshNodeTest {

	/**
	 * Twelve consecutive values from base: the x, y, z of four vertices.
	 */
	private static short[] quad(int base) {
		short[] v = new short[12];
		for (int i = 0; i < 12; i++)
			v[i] = (short) (base + i);
		return v;
	}

	/**
	 * The order MeshNode stores a quad in: vertices 0 and 1 stay, and vertex 3 (base+9 to base+11)
	 * comes before vertex 2 (base+6 to base+8).
	 */
	private static int[] flipped(int base) {
		return new int[] {base, base + 1, base + 2, base + 3, base + 4, base + 5,
				base + 9, base + 10, base + 11, base + 6, base + 7, base + 8};
	}

	private static int[] part(int[] a, int from, int len) {
		int[] out = new int[len];
		System.arraycopy(a, from, out, 0, len);
		return out;
	}

	@Test
	public void eachAddedQuadHasItsLastTwoVerticesSwappedInPlace() {
		MeshNode mesh = new MeshNode(0, new TexturedAppearance(0, null, 0, 0, 0), 8);
		// Four vertices a quad, so the first batch starts at vertex 0 and the second at 4; a
		// capacity of 8 holds exactly two quads.
		assertEquals(0, mesh.addPrimitives(quad(0), null, null, new short[] {0, 1, 2, 3, 4, 5, 6, 7}));
		assertEquals(4, mesh.addPrimitives(quad(100), null, null, new short[] {10, 11, 12, 13, 14, 15, 16, 17}));
		MeshData data = (MeshData) mesh.getMesh();
		assertEquals(2, data.count);
		assertArrayEquals(flipped(0), part(data.vertices, 0, 12));
		assertArrayEquals(flipped(100), part(data.vertices, 12, 12));
		// Two UV values a vertex, so within each quad the swap exchanges the pairs 4,5 and 6,7.
		assertArrayEquals(new int[] {0, 1, 2, 3, 6, 7, 4, 5, 10, 11, 12, 13, 16, 17, 14, 15}, data.texCoords);
		// full: a third quad is refused
		assertEquals(-1, mesh.addPrimitives(quad(200), null, null, null));
	}

	@Test
	public void setVerticesFlipsAFullReplacementAndIgnoresAnyOtherLength() {
		MeshNode mesh = new MeshNode(quad(0), null, null, null, 0, new TexturedAppearance(0, null, 0, 0, 0));
		mesh.setVertices(quad(50));
		assertArrayEquals(flipped(50), ((MeshData) mesh.getMesh()).vertices);
		// Six values is not the 12 the mesh holds, so the vertices keep what the last call set.
		mesh.setVertices(new short[6]);
		assertArrayEquals(flipped(50), ((MeshData) mesh.getMesh()).vertices);
	}

	/** Four RGBA vertices a quad, each quad's red value given. */
	private static byte[] reds(int[] red) {
		// 16 bytes a quad; every fourth byte is a vertex's red, and the rest stay zero.
		byte[] c = new byte[red.length * 16];
		for (int i = 0; i < c.length; i += 4)
			c[i] = (byte) red[i / 16];
		return c;
	}

	@Test
	public void eachBatchColoursItsOwnFacesAndALaterBatchWithoutColoursKeepsThem() {
		MeshNode mesh = new MeshNode(0, new TexturedAppearance(0, null, 0, 0, 0), 16);
		mesh.addPrimitives(quad(0), null, reds(new int[] {10}), null);
		short[] twoQuads = new short[24];
		mesh.addPrimitives(twoQuads, null, reds(new int[] {100, 200}), null);
		mesh.addPrimitives(quad(0), null, null, null);
		int[] colors = ((MeshData) mesh.getMesh()).colors;
		// One colour a quad, not a vertex, with red packed into bits 16 to 23; the fourth quad,
		// added without colours, stays 0.
		assertArrayEquals(new int[] {10 << 16, 100 << 16, 200 << 16, 0}, colors);
	}

	@Test
	public void aLaterBatchKeepsTheVerticesAndUvsOfTheEarlierOnes() {
		MeshNode mesh = new MeshNode(0, new TexturedAppearance(0, null, 0, 0, 0), 8);
		mesh.addPrimitives(quad(0), null, null, new short[] {0, 1, 2, 3, 4, 5, 6, 7});
		short[] normals = new short[12];
		Arrays.fill(normals, (short) 7);
		// Only the second quad gets normals, so the check reads indices 12 to 23, its own slots.
		mesh.addPrimitives(quad(100), normals, null, null);
		MeshData data = (MeshData) mesh.getMesh();
		assertArrayEquals(flipped(0), part(data.vertices, 0, 12));
		assertArrayEquals(flipped(100), part(data.vertices, 12, 12));
		int[] sevens = new int[12];
		Arrays.fill(sevens, 7);
		assertArrayEquals(sevens, part(data.normals, 12, 12));
		assertArrayEquals(new int[] {0, 1, 2, 3, 6, 7, 4, 5}, part(data.texCoords, 0, 8));
	}
}
