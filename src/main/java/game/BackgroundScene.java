/*
 * Animates a 3D backdrop of three figures and sixteen textured quads. The constructor builds the
 * quad mesh first, then loads two figure meshes and reuses the second one for the third slot. Each
 * update call rotates the whole quad set, moves each figure along z and wraps it back to its start
 * depth once it passes minZ, then spins each quad about its own centre and pushes the new vertices
 * to the shared mesh. render only draws the current state, so update must run between frames for
 * anything to move.
 */
package game;

import app.engine.Appearance;
import app.engine.FigureSource;
import app.engine.Meshes;
import app.engine.MeshSource;
import app.engine.Screen;
import app.render.Renderer;
import app.render.Transform;

public final class BackgroundScene {

	private static int minZ = -500;
	private FigureSource[] meshes;
	private Transform[] transforms = {new Transform(), new Transform(), new Transform()};
	private static int farDistance = 400;
	/**
	 * Reset depths: figures 0 and 1 return to one farDistance beyond Screen.height, and figure 2
	 * to twice that, so it trails the others.
	 */
	private int[] startZ = {Screen.height + farDistance, Screen.height + farDistance, Screen.height + (farDistance << 1)};
	private int[] zPos = {0, 0, 0};

	/**
	 * Per-update z step and z rotation; figure 0 moves at half the speed of the other two.
	 */
	private int[] zSpeed = {-1, -2, -2};
	/**
	 * transformed and baseVerts hold 4 vertices of 3 coordinates per quad, so 12 shorts each.
	 * baseVerts is not changed after createParticles, so rotation errors do not build up across
	 * frames.
	 */
	private short[] transformed;
	private short[] baseVerts;
	private int particleCount = 16;
	private Transform[] rotations;
	private Transform[] particleXf;
	private static int[] boxSize = {400, 400, 400};
	private static float[] tempMatrix = new float[16];
	private Transform worldXf = new Transform();
	private MeshSource particleMesh;

	public BackgroundScene(int cardIndex) {

		// These arrays must exist before createParticles runs, because it fills rotations,
		// particleXf and baseVerts.
		this.transformed = new short[12 * this.particleCount];
		this.baseVerts = new short[12 * this.particleCount];
		this.rotations = new Transform[this.particleCount];
		this.particleXf = new Transform[this.particleCount];

		this.particleMesh = createParticles();

		String[] paths = {"/res/T_2.mesh", "/res/T_3.mesh"};
		String[] types = {"obj", "obj"};
		this.meshes = new FigureSource[this.transforms.length];
		for (int i = 0; i < 2; i++) {
			this.meshes[i] = Meshes.loadFigure(paths[i], types[i]);
			// use the third CardRow image as texture
			this.meshes[i].setMaterial(CardRow.images[2]);
			// The first two figures start 200 units nearer than their reset depth, so their first
			// pass arrives sooner.
			this.zPos[i] = this.startZ[i] - 200;
			this.transforms[i].setTranslation(0.0F, 0.0F, this.zPos[i]);
		}
		// The third slot shares the second figure's mesh and differs only by its transform and
		// start depth.
		this.meshes[2] = this.meshes[1];
		this.zPos[2] = this.startZ[2];
		this.transforms[2].setTranslation(0.0F, 0.0F, this.zPos[2]);
	}

	public final void render(Renderer renderer) {
		// Render particles
		renderer.renderMesh(this.particleMesh, this.worldXf);
		// Render the figures
		for (int i = 0; i < this.meshes.length; i++) {
			renderer.renderFigure(this.meshes[i], this.transforms[i]);
		}
	}

	final void update() {
		// Rotate particle world
		this.worldXf.rotateZ(-1.0f);
		// Move the figures
		for (int i = 0; i < this.meshes.length; i++) {
			// Example at speed 1: figure 0 starts at Screen.height + 200 and needs Screen.height +
			// 701 updates to reach -501. The next update puts it back at startZ.
			if (this.zPos[i] < minZ) {
				this.transforms[i].setUnitScale();
				this.zPos[i] = this.startZ[i];
				this.transforms[i].setTranslation(0.0f, 0.0f, zPos[i]);
			} else {
				this.zPos[i] += this.zSpeed[i];
				this.transforms[i].rotateZ(this.zSpeed[i]);
				this.transforms[i].setTranslation(0.0f, 0.0f, this.zSpeed[i]);
			}
		}
		// Spin the particles
		for (int i = 0; i < this.particleCount; i++) {
			// particleXf accumulates this quad's fixed random rotation step on every update.
			this.particleXf[i].mul(this.rotations[i]);
			int baseIdx = i * 12;
			float[] centroid = new float[3];
			for (int j = 0; j < 4; j++) {
				int pos = baseIdx + j * 3;
				centroid[0] += this.baseVerts[pos];
				centroid[1] += this.baseVerts[pos + 1];
				centroid[2] += this.baseVerts[pos + 2];
			}
			// The average of the four corners is the point each quad spins around.
			centroid[0] *= 0.25f;
			centroid[1] *= 0.25f;
			centroid[2] *= 0.25f;
			// Only entries 0-2, 4-6 and 8-10 are read. They act as the rows of a 3x3 rotation
			// applied to each corner's offset from the centre; translation entries are ignored.
			this.particleXf[i].toMatrixArray(tempMatrix);
			for (int j = 0; j < 4; j++) {
				int pos = baseIdx + j * 3;
				float dx = this.baseVerts[pos] - centroid[0];
				float dy = this.baseVerts[pos + 1] - centroid[1];
				float dz = this.baseVerts[pos + 2] - centroid[2];
				this.transformed[pos] = (short) (dx * tempMatrix[0] + dy * tempMatrix[1] + dz * tempMatrix[2] + centroid[0]);
				this.transformed[pos + 1] = (short) (dx * tempMatrix[4] + dy * tempMatrix[5] + dz * tempMatrix[6] + centroid[1]);
				this.transformed[pos + 2] = (short) (dx * tempMatrix[8] + dy * tempMatrix[9] + dz * tempMatrix[10] + centroid[2]);
			}
		}
		this.particleMesh.setVertices(this.transformed);
	}

	/**
	 * Builds one mesh holding particleCount copies of a 120 by 180 template quad, filling
	 * rotations, particleXf and baseVerts along the way.
	 */
	private MeshSource createParticles() {
		int[] quadSize = {-60, -90, 0, 60, -90, 0, -60, 90, 0, 60, 90, 0};
		short[] quadVerts = new short[quadSize.length];
		int i;
		for (i = 0; i < quadSize.length; i++)
			quadVerts[i] = Meshes.toFixed(quadSize[i]);
		Appearance particleMaterial = Meshes.loadAppearance("/res/wen.png", 0, 1, 2);
		short[] uvFront = {0, 0, 32, 0, 0, 63, 32, 63};
		short[] uvBehind = {32, 0, 63, 0, 32, 63, 63, 63};
		MeshSource particles = Meshes.allocateMesh(particleMaterial, particleCount * (quadVerts.length / 3));

		int[] tempVec = {0, 0, 0};
		// Fixed positions for the first particles, the rest are placed randomly
		int[][] presetPositions = {{-boxSize[0] / 2, -boxSize[1] / 2, 0}, {-boxSize[0] / 2, boxSize[1] / 2, 0},
				{boxSize[0] / 2, -boxSize[1] / 2, 0}, {boxSize[0] / 2, boxSize[1] / 2, 0},
				{-boxSize[0], 0, -boxSize[2]}, {-boxSize[0], 0, boxSize[2]}, {boxSize[0], 0, -boxSize[2]},
				{boxSize[0], 0, boxSize[2]}, {0, -boxSize[1] / 3, -boxSize[2] / 3}, {0, -boxSize[1] / 3, boxSize[2] / 3},
				{0, boxSize[1] / 3, -boxSize[2] / 3}, {0, boxSize[1] / 3, boxSize[2] / 3}};
		for (int particleIdx = 0; particleIdx < particleCount; particleIdx++) {
			this.rotations[particleIdx] = new Transform();
			// nextInt() % 3 can be negative, so each axis step lies in -2..2.
			this.rotations[particleIdx].rotateX(GameCanvas.random.nextInt() % 3);
			this.rotations[particleIdx].rotateY(GameCanvas.random.nextInt() % 3);
			this.rotations[particleIdx].rotateZ(GameCanvas.random.nextInt() % 3);
			this.particleXf[particleIdx] = new Transform();
			// The 12 presets place quads 0-11. Quads 12-15 get random offsets strictly between
			// -boxSize and boxSize on each axis.
			if (particleIdx < presetPositions.length) {
				tempVec[0] = presetPositions[particleIdx][0];
				tempVec[1] = presetPositions[particleIdx][1];
				tempVec[2] = presetPositions[particleIdx][2];
			} else {
				tempVec[0] = GameCanvas.random.nextInt() % boxSize[0];
				tempVec[1] = GameCanvas.random.nextInt() % boxSize[1];
				tempVec[2] = GameCanvas.random.nextInt() % boxSize[2];
			}

			int pos = quadVerts.length * particleIdx;
			// baseVerts stores each quad at its offset, while the mesh receives the untranslated
			// template. update later overwrites the mesh vertices from baseVerts.
			for (i = 0; i < quadVerts.length; i++)
				this.baseVerts[i + pos] = (short)(tempVec[i % 3] + quadVerts[i]);

			// The first half of the quads use the left half of the texture (uvFront) and the rest
			// use the right half.
			particles.addPrimitives(quadVerts, null, null, particleIdx < this.particleCount / 2 ? uvFront : uvBehind);
		}
		return particles;
	}
}
