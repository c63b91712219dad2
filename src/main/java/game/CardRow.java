/*
 * Draws one row of six cards as a single mesh of six thick boxes and swings each card about its
 * bottom edge. Each draw call moves a card's angle by GameData.speed toward -45 when its turning
 * flag is set, or back toward 90 when it is not, then rewrites that card's vertices in vertexData.
 * Card faces come from GameData's shuffled order through fillUv, and the static backMesh is a
 * larger quad that drawCard moves over one card to show its face. loadAssets has to run before a
 * row is built, since buildMesh reads images and drawCard writes into the static vertices array.
 */
package game;

import app.engine.Appearance;
import app.engine.MeshSource;
import app.engine.Meshes;
import app.render.Renderer;
import app.render.Transform;

public final class CardRow {

	final static int cardWidth;
	final static int cardHeight;
	static {
		// Cards are 112 by 170 units, twice the 56 by 85 texture cell that fillUv cuts out.
		cardWidth = 56 << 1;
		cardHeight = 85 << 1;
	}

	static Appearance[] images = {
		null, null, null, null
	};

	private static MeshSource backMesh;

	private static short[] vertices;

	/**
	 * Twenty UV pairs, one per vertex of a card box; fillUv rewrites only the first four pairs,
	 * the face, and the other pairs stay fixed.
	 */
	private static final short[] uvTable = {
		 0,  85,
		56,  85,
		 0,   0,
		56,   0,
	   224,  47,
	   255,  47,
	   224,   0,
	   255,   0,
	   224,  55,
	   255,  55,
	   224,  47,
	   255,  47,
	   224,  55,
	   255,  55,
	   224,  47,
	   255,  47,
		224,  64,
	   255,  64,
		224,  55,
		255,  55
	};

	static void loadAssets() {
		// Each slot is loaded only while it is null, so repeated calls reuse the appearances
		// already loaded.
		if(images[0] == null)
			images[0] = Meshes.loadAppearance("/res/1.png", 0, 0, 0);
		if(images[1] == null)
			images[1] = Meshes.loadAppearance("/res/2.png", 0, 0, 0);
		if(images[2] == null)
	    images[2] = Meshes.loadAppearance("/res/3.png", 0, 2, 2);
		if(images[3] == null)
	    images[3] = Meshes.loadAppearance("/res/1.png", 0, 2, 0);

		if(backMesh == null) {
			// A quad twice the card size, from x -56 to 168 and y -96 to 244, centred on the
			// card's area.
			int[] vSource = {
				-cardWidth/2 - 0,         -96, 20,
				 cardWidth + cardWidth/2, -96, 20,
				-cardWidth/2 - 0,         cardHeight + cardHeight - 96, 20,
				 cardWidth + cardWidth/2, cardHeight + cardHeight - 96, 20
			};

			vertices = new short[vSource.length];
			for(int i = 0; i < vSource.length; ++i)
				vertices[i] = Meshes.toFixed(vSource[i]);
			short[] texCoords = new short[] {
			  0,  85,
			 56,  85,
			  0,   0,
			 56,   0
			};

			// Every third entry is an x coordinate; adding 128 puts the quad over the first card,
			// matching the first shift in buildMesh.
			for(int i = 0; i < vertices.length; ++i)
				if((i % 3) == 0) {
				  vSource[i] += 128;
				  vertices[i] = Meshes.toFixed(vSource[i]);
				}

			backMesh = Meshes.createMesh(vertices, null, null, texCoords, images[0]);
		}
	}

	private Transform transform = new Transform();
	private MeshSource mesh;

	private int[] angles = new int[6];
	boolean[] turning = new boolean[6];

	private short[] vertexData = new short[60*6];

	private int side;

	/**
	 * side sets the row's depth, 192 units apart per side, and picks which six shuffled entries
	 * the row shows.
	 */
	public CardRow(int side) {
		this.side = side;
		transform.setUnitScale();
		transform.setTranslation(-500, 0, -384 + 6*32*side);
		transform.rotateX(-45);
		
		mesh = buildMesh();
		for(int i = 0; i < 6; ++i)
		  angles[i] = 90;
	}

	public final boolean isRaised(int i) {
		// Bounds are exclusive, so a card resting at exactly 90 or -45 reports false for both
		// checks.
		return angles[i] > 60 && angles[i] < 90;
	}

	public final boolean isLowered(int i) {
		return angles[i] > -45 && angles[i] < -15;
	}

	public final void draw(Renderer r) {
	    r.renderMesh(mesh, transform);

		// The animation only moves when draw is called; clamping stops the angle exactly at its
		// limit, e.g. -30 with speed 30 moves by 15 to -45.
		for(int i = 0; i < 6; ++i)
			if(turning[i] && angles[i] > -45) {
				int a;
				if(angles[i] - GameData.speed < -45)
					a = 45 + angles[i];
				else
					a = GameData.speed;
				angles[i] -= a;
				updateCard(i);
			} else if(!turning[i] && angles[i] < 90) {
				int a;
				if(angles[i] + GameData.speed > 90)
					a = 90 - angles[i];
				else
					a = GameData.speed;
				angles[i] += a;
				updateCard(i);
			}
	}

	public final void drawBack(Renderer r, int i) {
	    // i only picks the card whose state is checked; the quad drawn sits wherever drawCard last
	    // placed backMesh, under this row's transform.
	    if(turning[i] || angles[i] < 90)
	    	return;
	    r.renderMesh(backMesh, transform);
	}

	/**
	 * Rebuilds the enlarged quad over card i: x shifts by i*128 + 128, so for card 2 the left edge
	 * is -56 + 384 = 328.
	 */
	public final void drawCard(int i) {
		int[] vSource = {
		    -cardWidth/2 - 0,         -96, 20,
		     cardWidth + cardWidth/2, -96, 20,
		    -cardWidth/2 - 0,         cardHeight + cardHeight - 96, 20,
		     cardWidth + cardWidth/2, cardHeight + cardHeight - 96, 20,
		};

		for(int j = 0; j < vSource.length; ++j)
		  vertices[j] = Meshes.toFixed(vSource[j]);
		short[] texCoords = new short[] {
		  0,  85,
		 56,  85,
		  0,   0,
		 56,   0
		};

		for(int j = 0; j < vertices.length; ++j)
			if((j % 3) == 0) {
			  vSource[j] += (i << 7) + 128;
			  vertices[j] = Meshes.toFixed(vSource[j]);
			}

		// Rows with side 0 or 1 use images[0] and the others images[1], as in buildMesh.
		backMesh.setMaterial(images[side < 2 ? 0 : 1]);
		fillUv(texCoords, GameData.getShuffled()[side*6 + i]);
		// Narrows the V span of the face cell by 4 at one end and 10 at the other.
		texCoords[1] -= 4;
		texCoords[3] -= 4;
		texCoords[5] += 10;
		texCoords[7] += 10;
		backMesh.setTexCoords(texCoords);
		backMesh.setVertices(vertices);
	}

	static void fillUv(short[] uv, int value) {
		// Values 12 to 23 map onto the same 4 by 3 grid as 0 to 11; e.g. 7 gives row 1, column 3,
		// so u runs 168 to 224 and v 85 to 170.
		if(value >= 12)
			value -= 12;
		int row = value / 4;
		int column = value % 4;
		uv[0] = (short) (cardWidth/2 * column);
		uv[1] = (short) (cardHeight/2 * (row + 1));
		uv[2] = (short) (uv[0] + cardWidth/2);
		uv[3] = uv[1];
		uv[4] = uv[0];
		uv[5] = (short) (uv[1] - cardHeight/2);
		uv[6] = (short) (uv[4] + cardWidth/2);
		uv[7] = uv[5];
	}

	static void fillDefaultUv(short[] uv) {
		// Writes a fixed region in the same corner order as fillUv.
		uv[0] = 224;
		uv[1] = 255;
		uv[2] = 255;
		uv[3] = uv[1];
		uv[4] = uv[0];
		uv[5] = 205;
		uv[6] = 255;
		uv[7] = uv[5];
	}

	private void updateCard(int i) {
		// Angle 90 puts the free edge straight up at y 170, z 0; angle 0 lays it flat at y 0, z
		// 170.
		double s = Math.sin(Math.toRadians(angles[i]));
		double c = Math.cos(Math.toRadians(angles[i]));
		
		// y and z of the vertices that swing with the card, 20 vertices per card
		int vertexOffset = i * 60;
		vertexData[vertexOffset + 58] = vertexData[vertexOffset + 55] =
				vertexData[vertexOffset + 46] = vertexData[vertexOffset + 31] =
				vertexData[vertexOffset + 22] = vertexData[vertexOffset + 19] = (short) (cardHeight* s);
		vertexData[vertexOffset + 59] = vertexData[vertexOffset + 56] =
				vertexData[vertexOffset + 47] = vertexData[vertexOffset + 32] =
				vertexData[vertexOffset + 23] = vertexData[vertexOffset + 20] = (short) (cardHeight* c);
		// These vertices lie on the card's 20-unit-thick side; adding (-c, s) times 20 keeps that
		// thickness square to the face, e.g. at 90 degrees y = 170 and z = 20.
		vertexData[vertexOffset + 52] = vertexData[vertexOffset + 49] =
				vertexData[vertexOffset + 43] = vertexData[vertexOffset + 34] =
				vertexData[vertexOffset + 10] = vertexData[vertexOffset + 7] = (short) (cardHeight* s - c*20);
		vertexData[vertexOffset + 53] = vertexData[vertexOffset + 50] =
				vertexData[vertexOffset + 44] = vertexData[vertexOffset + 35] =
				vertexData[vertexOffset + 11] = vertexData[vertexOffset + 8] = (short) (cardHeight* c + s*20);
		// Bottom-edge vertices on the thick side move only by the thickness offset; hinge vertices
		// with y and z of 0 are never rewritten.
		vertexData[vertexOffset + 37] = vertexData[vertexOffset + 28] =
				vertexData[vertexOffset + 4] = vertexData[vertexOffset + 1] = (short) (-c*20);
	    vertexData[vertexOffset + 38] = vertexData[vertexOffset + 29] =
	    		vertexData[vertexOffset + 5] = vertexData[vertexOffset + 2] = (short) ( s*20);

		// The whole six-card array is sent again even when only one card moved.
		mesh.setVertices(vertexData);
	}

	private MeshSource buildMesh() {
		int[] vSource = {
		    0,             0,              20,
		    0 + cardWidth, 0,              20,
		    0,             0 + cardHeight, 20,
		    0 + cardWidth, 0 + cardHeight, 20,

		    0 + cardWidth, 0,              0,
		    0,             0,              0,
		    0 + cardWidth, 0 + cardHeight, 0,
		    0,             0 + cardHeight, 0,

		    0,             0,              0,
		    0,             0,              20,
		    0,             0 + cardHeight, 0,
		    0,             0 + cardHeight, 20,

		    0 + cardWidth, 0,              20,
		    0 + cardWidth, 0,              0,
		    0 + cardWidth, 0 + cardHeight, 20,
		    0 + cardWidth, 0 + cardHeight, 0,

		    0,             0 + cardHeight, 20,
		    0 + cardWidth, 0 + cardHeight, 20,
		    0,             0 + cardHeight, 0,
		    0 + cardWidth, 0 + cardHeight, 0
		};

		short[] vertices = new short[vSource.length];
		for(int i = 0; i < vSource.length; ++i)
			vertices[i] = Meshes.toFixed(vSource[i]);

		// Room for 20 vertices times six cards, 120 in all.
		MeshSource mesh = Meshes.allocateMesh(
		  images[side < 2 ? 0 : 1],
		  vertices.length/3 * 6);
		int offset = side*6;
		int[] shuffled = GameData.getShuffled();

		for(int i = 0; i < 6; ++i) {
			for(int j = 0; j < vertices.length; ++j) {
				if((j % 3) == 0) {
				  // The 128 shift builds up across cards, so card i starts at x = 128*(i + 1).
				  vSource[j] += 128;
				  vertices[j] = Meshes.toFixed(vSource[j]);
				}
				// vertexData keeps its own copy so updateCard can later rewrite one card in place.
				vertexData[j + i*vertices.length] = vertices[j];
			}
			
			// uvTable is shared, so its first eight entries are rewritten for each card before
			// addPrimitives reads it.
			fillUv(uvTable, shuffled[offset + i]);
			mesh.addPrimitives(vertices, null, null, uvTable);
		}

		return mesh;
	}

	final void reset() {
		int offset = side*6;
		int[] shuffled = GameData.getShuffled();
		for(int i = 0; i < 6; ++i) {
			// Clearing turning lets later draw calls swing every card back up to 90; each card's
			// face UVs start at vertex 20*i.
			turning[i] = false;
			fillUv(uvTable, shuffled[offset + i]);
			mesh.setTexCoordsAt(20*i, uvTable);
		}
	}
}
