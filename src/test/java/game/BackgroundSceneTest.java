/*
 * Checks that BackgroundScene's 16 particle quads spin in place: over 40 updates each keeps its
 * corner centroid within 2 units on every axis and its corner spread within 5%.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import app.engine.MeshSource;
import app.render.MeshData;

public class BackgroundSceneTest {

	@Test
	public void particlesTurnAboutTheirOwnCentresWithoutChangingSize() throws Exception {
		// Loaded before the scene is built, in the same order GameCanvas.load uses.
		CardRow.loadAssets();
		BackgroundScene scene = new BackgroundScene(0);
		Field field = BackgroundScene.class.getDeclaredField("particleMesh");
		field.setAccessible(true);
		// The array is read once and compared after the updates, so the test relies on update
		// rewriting this same array.
		int[] vertices = ((MeshData) ((MeshSource) field.get(scene)).getMesh()).vertices;
		scene.update();
		int[] before = (int[]) vertices.clone();
		for (int i = 0; i < 40; i++)
			scene.update();
		for (int q = 0; q < 16; q++) {
			for (int axis = 0; axis < 3; axis++)
				assertEquals(centre(before, q, axis), centre(vertices, q, axis), 2.0);
			assertEquals(spread(before, q), spread(vertices, q), spread(before, q) * 0.05);
		}
	}

	private static double centre(int[] v, int quad, int axis) {
		double sum = 0;
		for (int j = 0; j < 4; j++)
			sum += v[quad * 12 + j * 3 + axis];
		return sum / 4;
	}

	/** The summed squared distance of a quad's corners from its centre. */
	private static double spread(int[] v, int quad) {
		double sum = 0;
		for (int j = 0; j < 4; j++)
			for (int axis = 0; axis < 3; axis++) {
				double d = v[quad * 12 + j * 3 + axis] - centre(v, quad, axis);
				sum += d * d;
			}
		return sum;
	}
}
